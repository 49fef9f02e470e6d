/*
 * Static string transforms: a keyed character mask, standard and URL-safe Base64 over UTF-8, and a
 * reverse-then-Base64 form, plus lookups of the package name and version code. All of the keyed
 * methods delegate to xor, and the paired methods combine it with Base64, so each decoder must get
 * exactly the form its own encoder produced.
 */
package app.pridevex.vpncore.mountainXv2ray.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The encodings behind PrefAccessor. The keyed forms (sN, Nx, PbX, Ap, sEn) turn each character by the
 * key's characters, which undoes itself; xQ/xO, EnEx/DeEx, enS/deS and eX/dX are encode/decode pairs.
 */
public final class PrefUtil {
    private PrefUtil() {
    }

    static String xor(String key, String text) {
        if (key == null || key.isEmpty()) return text;
        char[] out = text.toCharArray();
        // Only the low five bits of each key character are used, with the key repeating over the
        // text; with key "ab", 'a' gives 1 and 'b' gives 2, so "xy" becomes "y{". Applying the
        // same key twice restores the text, and a null or empty key leaves it unchanged.
        for (int i = 0; i < out.length; i++) out[i] ^= key.charAt(i % key.length()) & 0x1f;
        return new String(out);
    }

    static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String unB64(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String sN(String key, String text) {
        return xor(key, text);
    }

    public static String Nx(String key, String text) {
        return xor(key, text);
    }

    public static String PbX(String key, String text) {
        return xor(key, text);
    }

    public static String Ap(String key, String text) {
        return xor(key, text);
    }

    public static String sEn(String key, String text) {
        return xor(key, text);
    }

    public static String xQ(String key, String text) {
        return b64(xor(key, text));
    }

    public static String xO(String key, String text) {
        return xor(key, unB64(text));
    }

    public static String EnEx(String text) {
        // The text is reversed before Base64, so DeEx reverses after decoding; "abc" is stored as
        // the Base64 of "cba".
        return b64(new StringBuilder(text).reverse().toString());
    }

    public static String DeEx(String text) {
        return new StringBuilder(unB64(text)).reverse().toString();
    }

    public static String enS(String text) {
        return b64(text);
    }

    public static String deS(String text) {
        return unB64(text);
    }

    public static String eX(String text) {
        // The URL-safe alphabet uses '-' and '_' in place of '+' and '/', so only dX can read what
        // eX writes.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String dX(String text) {
        return new String(Base64.decode(text, Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
    }

    /** The app's id: its package name. */
    public static String aX(Context context) {
        return context.getPackageName();
    }

    /** The app's build: its version code. */
    public static String aBx(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the deprecated int form; if the lookup fails, the result is an empty
            // string.
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
