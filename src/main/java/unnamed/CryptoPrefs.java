package unnamed;

import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;
import java.util.Iterator;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoPrefs {

    public static final String logTag = StringDecoder.decode("", "");
    public final SharedPreferences prefs;
    public byte[] salt;
    public SecretKey secretKey;
    public IvParameterSpec ivSpec;
    public String keyAlgorithm;
    public String prefix = StringDecoder.decode("", "");

    public CryptoPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
        init(false);
    }

    public final void saveSalt() {
        byte[] bytes = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(bytes);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(buildKey(StringDecoder.decode("", ""), StringDecoder.decode("", "")), Base64.encodeToString(bytes, Base64.NO_WRAP));
        edit.apply();
    }

    public final byte[] loadSalt() {
        byte[] result = null;
        try {
            String stored = prefs.getString(buildKey(StringDecoder.decode("", ""), StringDecoder.decode("", "")), null);
            if (stored != null) {
                result = Base64.decode(stored, Base64.DEFAULT);
            }
        } catch (Exception e) {
        }
        return result;
    }

    public final String buildKeyPrefix(String moduleName) {
        if (moduleName != null) {
            return String.format(StringDecoder.decode("", ""), this.prefix, moduleName);
        } else {
            return String.format(StringDecoder.decode("", ""), this.prefix);
        }
    }

    public final String buildKey(String moduleName, String id) {
        return String.format(StringDecoder.decode("", ""), this.prefix, moduleName, id);
    }

    public void init(boolean overwrite) {
        this.keyAlgorithm = StringDecoder.decode("", "");
        byte[] iv = {(byte) 214, (byte) 225, (byte) 139, (byte) 101, (byte) 25, (byte) 119, (byte) 127, (byte) 37, (byte) 121, (byte) 202, (byte) 46, (byte) 49, (byte) 221, (byte) 208, (byte) 184, (byte) 97};
        String password = StringDecoder.decode("", "");
        this.salt = null;
        if (!overwrite) {
            this.salt = loadSalt();
        }
        if (overwrite || this.salt == null) {
            removeKeysWithPrefix(null);
            saveSalt();
            this.salt = loadSalt();
        }
        if (this.salt != null) {
                try {
                    this.secretKey = new SecretKeySpec(SecretKeyFactory.getInstance(StringDecoder.decode("", "")).generateSecret(new PBEKeySpec(password.toCharArray(), this.salt, 16, 128)).getEncoded(), this.keyAlgorithm);
                    this.ivSpec = new IvParameterSpec(iv);
                    return;
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                }
        }
        this.secretKey = null;
        this.prefix = null;
    }


    public void removeKeysWithPrefix(String moduleName) {
        SharedPreferences.Editor edit = this.prefs.edit();
        Iterator<String> it = this.prefs.getAll().keySet().iterator();
        String keyPrefix = buildKeyPrefix(moduleName);
        while (it.hasNext()) {
            String next = it.next();
            if (next.startsWith(keyPrefix)) {
                edit.remove(next);
            }
        }
        edit.apply();
    }

    public void removeKey(String moduleName, String id) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.remove(buildKey(moduleName, id));
        edit.apply();
    }
}
