package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.Normalizer;
import java.util.Random;
import java.util.Scanner;

public class ConfigUtils {

    public static Context appContext;
    public static VpnSettings settings;

    public ConfigUtils(Context context) {
        appContext = context.getApplicationContext();
        settings = VpnSettings.getInstance(getAppContext());
    }

    public static String readFileWithLimit(InputStream inputStream, long limitKb, String filePath) throws IOException {
        try {
            Reader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();

            char[] buffer = new char[4096];
            int length;

            while ((length = reader.read(buffer, 0, buffer.length)) > 0) {
                builder.append(buffer, 0, length);

                if (limitKb > 0 && builder.length() > limitKb) {
                    throw new ReadLimitException(filePath, limitKb);
                }
            }

            return builder.toString();
        } finally {
            inputStream.close();
        }
    }

    public static String getContentFromUri(Context context, Uri uri) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            ContentResolver resolver = context.getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();
    }

    public static boolean renameFile(String source, String target) {
        if (source != null && target != null) {
            return new File(source).renameTo(new File(target));
        } else {
            return false;
        }
    }

    public static String decodeSecret(String shifted) {
        try {
            return !shifted.isEmpty() && !settings.isDecodingDisabled() ?
                    decryptLegacy(SecretBox.decrypt(encryptKeyE(shifted), getStoredKey()))
                    : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String hexDecode(String hex) {
        String alphabet = CryptoUtil.alphabet;
        char[] chars = hex.toCharArray();

        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((alphabet.indexOf(chars[i * 2]) << 4) + (alphabet.indexOf(chars[i * 2 + 1])));
        }

        return new String(bytes);
    }

    public static String decryptStored(String value) {
        if (value.isEmpty()) {
            return "";
        }
        String key = loadStoredKey();
        try {
            return PrefAccessor.getOptionValue(key, value);
        } catch (Exception e) {
            return StringDecoder.decode("", "");
        }
    }

    public static String loadStoredKey() {
        try {
            return settings.getSavedNote();
        } catch (Exception e) {
            return "";
        }
    }

    public static void writeFile(Context context, String filename, String content) throws IOException {
        FileOutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE);

        try {
            stream.write(content.getBytes());
        } finally {
            stream.close();
        }
    }

    public static File copyAssetToFiles(Context context) {
        try {
            File outputFile = new File(context.getFilesDir(), StringDecoder.decode("", ""));
            try (InputStream inputStream = context.getAssets().open(StringDecoder.decode("", ""));
                 OutputStream outputStream = new FileOutputStream(outputFile)) {

                byte[] buffer = new byte[1024];
                int length;

                while ((length = inputStream.read(buffer, 0, buffer.length)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
            }

            return outputFile;
        } catch (Exception e) {
            return null;
        }
    }

    public static String encryptKeyA(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.getEncryptedPref(settings.getNicknameValue(), text)
                : "";
    }

    public static String encryptKeyB(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.getNativePref(settings.getNativeKey(), text)
                : "";
    }

    public static String encryptKeyC(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.getPref(settings.getSecondaryIdentity(), text)
                : "";
    }

    public static String encryptKeyD(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.getAppPref(settings.getFullIdentity(), text)
                : "";
    }

    public static String encryptKeyE(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.getSecurePref(settings.getEncryptedConfig(), text)
                : "";
    }

    public static String decryptLegacy(String text) {
        Scrambler scrambler = new Scrambler();
        scrambler.setRule(new ScrambleRule());
        int key = Integer.parseInt(getStoredKey());
        return scrambler.shift(scrambler.shift(text, key), key);
    }

    public static boolean copyTextToClipboard(Context context, String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode("", ""));
            clipboard.setPrimaryClip(ClipData.newPlainText(StringDecoder.decode("", ""), text));
            return true;
        } catch (Exception e) {
            Logger.logError(e.getMessage());
            return false;
        }
    }

    public static String getStoredKey() {
        return settings.getCachedIp();
    }

    public static String encryptStored(String value) {
        if (value.isEmpty()) {
            return "";
        }
        String key = loadStoredKey();
        try {
            return PrefAccessor.getExtraValue(key, value);
        } catch (Exception e) {
            return StringDecoder.decode("", "");
        }
    }

    public static String encodeBase64(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.decryptData(text)
                : "";
    }

    public static String decodeBase64(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.decryptString(text)
                : "";
    }

    public static String getParentPath(String path) {
        return path != null ? new File(path).getParent() : null;
    }

    public static String hashValue(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.encryptData(text)
                : "";
    }

    public static String signValue(String text) {
        return text != null && !text.isEmpty()
                ? PrefAccessor.encryptString(text)
                : "";
    }

    public static String rotateLetters(String text) {
        StringBuilder builder = new StringBuilder();
        for (char ch : text.toCharArray()) {
            if (!Character.isLetter(ch)) {
                builder.append(ch);
            } else if (Character.isUpperCase(ch)) {
                builder.append((char) ((ch - 60) % 26 + 'A'));
            } else if (Character.isLowerCase(ch)) {
                builder.append((char) ((ch - 92) % 26 + 'a'));
            }
        }
        return builder.toString();
    }

    public static String buildBlankString(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            builder.append(StringDecoder.decode("", ""));
        }
        return builder.toString();
    }

    public static void refreshKeyA(Context context) {
        try {
            String key = PrefAccessor.getAppBuild(context);
            if (!key.equals(settings.getCachedIp())) {
                settings.setCachedIp(key);
            }
        } catch (Exception ignored) {
        }
    }

    public static void refreshKeyB(Context context) {
        try {
            String id = PrefAccessor.getAppId(context);
            if (!id.equals(settings.getSavedNote())) {
                settings.setSavedNote(id);
            }
        } catch (Exception ignored) {
        }
    }

    public static Context getAppContext() {
        return appContext == null ? PrideVexApplication.getInstance() : appContext;
    }

    public static class ReadLimitException extends IOException {
        public ReadLimitException(String filePath, long limitKb) {
            super(String.format(PrideVexApplication.getResourceString(ResourceIds.READ_LIMIT_MESSAGE), filePath, limitKb));
        }
    }

    public static String pickRandomSegment(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        if (!text.contains(StringDecoder.decode("", ""))) {
            return text.trim();
        }

        String[] segments = text.split(StringDecoder.decode("", ""));
        if (segments.length == 0) {
            return text.trim();
        }
        int index = new Random().nextInt(segments.length);
        return segments[index].trim();
    }

    public static String readAsset(Context context, String assetPath) throws IOException {
        return readFileWithLimit(context.getResources().getAssets().open(assetPath), 0L, assetPath);
    }

    public static String readClipboard(Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(StringDecoder.decode("", ""));
        if (clipboardManager != null && clipboardManager.hasPrimaryClip()) {
            CharSequence clipText = clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(context);
            if (clipText != null) {
                return clipText.toString();
            }
        }
        return null;
    }

    public static String readInternalFile(Context context, String fileName) throws IOException {
        return readFileWithLimit(context.openFileInput(fileName), 0L, fileName);
    }

    public static String readFileOrAsset(BaseActivity activity, String filename) {
        try {
            File file = new File(activity.getFilesDir(), filename);
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int length;
            Reader reader;
            if (file.exists()) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(activity.getAssets().open(filename)));
            }

            try {
                while ((length = reader.read(buffer, 0, buffer.length)) > 0) {
                    builder.append(buffer, 0, length);
                }
            } finally {
                reader.close();
            }

            return decodeSecret(builder.toString());
        } catch (Exception e) {
            Toast.makeText(activity, StringDecoder.decode("", "") + e.getMessage(), Toast.LENGTH_LONG).show();
            return null;
        }
    }

    public static String readRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        Scanner scanner = new Scanner(inputStream, StringDecoder.decode("", "")).useDelimiter(StringDecoder.decode("", ""));

        StringBuilder builder = new StringBuilder();
        while (scanner.hasNext()) {
            builder.append(scanner.next());
        }
        scanner.close();

        return builder.toString();
    }

    /* The code's own encoding of stored values. The readers pass through what a setter stored as it is,
       and turn back what encodeValue, encodeText and encodeLink wrote (marked by ENCODED). */
    public static final String ENCODED = "enc:";

    public static String clean(String text) {
        return text == null ? "" : text;
    }

    public static String decode(String text) {
        text = clean(text);
        if (!text.startsWith(ENCODED)) return text;
        return new String(Base64.decode(text.substring(ENCODED.length()), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    public static String unscramble(String text) {
        return clean(text);
    }

    public static String normalize(String text) {
        return Normalizer.normalize(clean(text), Normalizer.Form.NFC);
    }

    public static String finish(String text) {
        return clean(text);
    }

    public static String unpack(String text) {
        return clean(text);
    }

    public static String restore(String text) {
        return clean(text);
    }

    public static String unescape(String text) {
        return clean(text);
    }

    public static String normalizeValue(String text) {
        return normalize(decode(text));
    }

    /** A key for CryptoUtil: the SHA-256 of the given material, in hex. */
    public static String deriveKey(String material) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(clean(material).getBytes(StandardCharsets.UTF_8))) {
                hex.append(CryptoUtil.alphabet.charAt((b >> 4) & 15)).append(CryptoUtil.alphabet.charAt(b & 15));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String transform(String text) {
        return deriveKey(new StringBuilder(clean(text)).reverse().toString());
    }

    /** Hides a secret in a log line: one star a character. */
    public static String mask(String text) {
        return clean(text).replaceAll(".", "*");
    }

    public static String encodeValue(String text) {
        return ENCODED + Base64.encodeToString(clean(text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeValue(String text) {
        return decode(text);
    }

    public static String encodeText(String text) {
        return encodeValue(text);
    }

    public static String decodeText(String text) {
        return decode(text);
    }

    /** A shareable link body: URL-safe Base64 of the text. */
    public static String encodeLink(String text) {
        return Base64.encodeToString(clean(text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static String decodeLink(String text) {
        return new String(Base64.decode(clean(text), Base64.NO_WRAP | Base64.URL_SAFE), StandardCharsets.UTF_8);
    }
}
