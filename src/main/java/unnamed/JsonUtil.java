/*
 * Serializes any object to indented JSON with Gson, leaving characters such as < and = unescaped;
 * a new Gson is built on each call.
 */
package unnamed;

import com.google.gson.GsonBuilder;

/** Writes config objects as JSON. */
public final class JsonUtil {
    public static final JsonUtil INSTANCE = new JsonUtil();

    private JsonUtil() {
    }

    public final String toJson(Object value) {
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(value);
    }
}
