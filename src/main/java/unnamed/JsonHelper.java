package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Reads a JSON text that a link carries into a tree, to be written inside a config. */
public final class JsonHelper {
    public static final JsonHelper INSTANCE = new JsonHelper();

    private JsonHelper() {
    }

    /** The JSON tree of the text, or null when there is none or it is not JSON. */
    public final JsonElement toJson(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Malformed text throws a RuntimeException, so bad text and absent text both come back as
        // null.
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
