package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The app's encryption of the addresses and keys it stores (SecretBox under a key derived from keyMaterial). */
public final class CryptoUtil {
    public static final String keyMaterial = StringDecoder.decode("", "");
    public static final String seed = StringDecoder.decode("", "");
    public static final String alphabet = "0123456789abcdef";

    private CryptoUtil() {
    }

    /**
     * Empty text stays empty instead of being sealed. Any failure to seal is rethrown unchecked.
     */
    public static String encrypt(String text) {
        try {
            return text.isEmpty() ? "" : SecretBox.encrypt(text, ConfigUtils.deriveKey(keyMaterial));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens values with the key derived from keyMaterial, the same key encrypt uses.
     */
    public static String decrypt(String text) {
        return decrypt(text, ConfigUtils.deriveKey(keyMaterial));
    }

    /** Gives back what encrypt sealed; "" for "" and for text that was not sealed under this key. */
    public static String decrypt(String text, String key) {
        try {
            return text == null || text.isEmpty() ? "" : SecretBox.decrypt(text, key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String decryptName(String name) {
        return decrypt(name);
    }

    /**
     * Plain Base64 to UTF-8 text; nothing is decrypted here.
     */
    public static String decode(String base64) {
        return new String(Base64.decode(base64, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * The key comes before the text, so hash(t, k) is the key derived from k + t.
     */
    public static String hash(String text, String key) {
        return ConfigUtils.deriveKey(key + text);
    }

    public static String derive(String text) {
        return ConfigUtils.deriveKey(text);
    }
}
