// Stand-in for the V2Ray core (a native proxy engine that can't be had here): it takes the outbound
// config that the app builds, reads the server it names, logs it and counts as running until stopped.
package v2raycore;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class V2RayCore {
    /** The config the core runs with, or null when it is stopped. */
    public static volatile String runningConfig;

    private V2RayCore() {
    }

    public static void start(String outboundJson) {
        JsonObject outbound = JsonParser.parseString(outboundJson).getAsJsonObject();
        JsonObject server = outbound.getAsJsonObject("settings").getAsJsonArray("vnext").get(0).getAsJsonObject();
        System.out.println("v2ray core stand-in: " + outbound.get("protocol").getAsString() + " to "
                + server.get("address").getAsString() + ":" + server.get("port").getAsInt());
        runningConfig = outboundJson;
    }

    public static void stop() {
        runningConfig = null;
    }
}
