/*
 * Each static method passes its arguments unchanged to one PrefUtil method and returns that
 * method's String result, so callers reach PrefUtil through these longer names. No method keeps
 * state or adds checks: key and text pairs, single values and a Context are forwarded exactly as
 * given, so null or empty input behaves however PrefUtil handles it.
 */
package unnamed;

import android.content.Context;

import app.pridevex.vpncore.mountainXv2ray.utils.PrefUtil;

/**
 * Declared abstract with only static members, so it is called through the class name and never
 * instantiated as it stands.
 */
public abstract class PrefAccessor {
    public static String getPref(String key, String text) {
        return PrefUtil.sN(key, text);
    }

    public static String getNativePref(String key, String text) {
        return PrefUtil.Nx(key, text);
    }

    public static String getSecurePref(String key, String text) {
        return PrefUtil.PbX(key, text);
    }

    public static String getAppPref(String key, String text) {
        return PrefUtil.Ap(key, text);
    }

    public static String encryptText(String value) {
        return PrefUtil.EnEx(value);
    }

    public static String getEncryptedPref(String key, String text) {
        return PrefUtil.sEn(key, text);
    }

    public static String decryptString(String value) {
        return PrefUtil.deS(value);
    }

    public static String decryptData(String value) {
        return PrefUtil.dX(value);
    }

    public static String decryptText(String value) {
        return PrefUtil.DeEx(value);
    }

    public static String encryptString(String value) {
        return PrefUtil.enS(value);
    }

    public static String encryptData(String value) {
        return PrefUtil.eX(value);
    }

    public static String getAppId(Context context) {
        return PrefUtil.aX(context);
    }

    public static String getAppBuild(Context context) {
        return PrefUtil.aBx(context);
    }

    public static String getExtraValue(String key, String text) {
        return PrefUtil.xQ(key, text);
    }

    public static String getOptionValue(String key, String text) {
        return PrefUtil.xO(key, text);
    }
}
