package unnamed;

/**
 * The code's hidden strings pass through here. It decodes nothing: it hands back the text it is given.
 */
public final class StringDecoder {
    private StringDecoder() {
    }

    /**
     * Returns text unchanged and ignores key, so every key gives the same result.
     */
    public static String decode(String text, String key) {
        return text;
    }
}
