/*
 * Encrypts and decrypts strings with AES-128 in CBC mode with PKCS5 padding. The key is the first
 * 16 bytes of the SHA-256 hash of the key text. Each encryption draws a fresh 16-byte IV and puts
 * it in front of the cipher text before Base64 encoding, and decrypt splits that layout apart
 * again.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES of the values the app keeps: Base64 of a random IV and the cipher text, under a key hashed from the given text. */
public final class SecretBox {
    private SecretBox() {
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] sealed = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(text.getBytes(StandardCharsets.UTF_8));
        // Layout: bytes 0 to 15 hold the IV and the rest is cipher text. For example, a 5-byte
        // text pads to one 16-byte block, making 32 bytes, or 44 Base64 characters.
        byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
        System.arraycopy(sealed, 0, out, 16, sealed.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // 32 bytes is the smallest sealed value: the IV plus one padded block, since PKCS5 always
        // adds at least one byte of padding.
        if (in.length < 32) throw new IllegalArgumentException("not a sealed value");
        byte[] plain = cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16);
        return new String(plain, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Taking 16 of the 32 hash bytes gives AES-128, and the same text always yields the same
        // key.
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
