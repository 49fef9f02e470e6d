package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import com.belvetec.ang.dto.EConfigType;
import com.belvetec.ang.dto.ProfileItem;
import com.belvetec.ang.util.Utils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import v2raycore.V2RayCore;

/** vless links to V2Ray outbounds, the query parameters, the V2Ray start and the Hysteria2 core. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    /**
     * Goes through JSON text, so the assertions see the field names JsonUtil writes rather than
     * the property names of the outbound object.
     */
    private static JsonObject outbound(ProfileItem profile) {
        return JsonParser.parseString(JsonUtil.INSTANCE.toJson(VlessConfigParser.INSTANCE.toOutbound(profile))).getAsJsonObject();
    }

    /**
     * Scans every entry LogStore currently holds, rendering each message with the given context.
     */
    private static boolean logged(Context context, String text) {
        return Arrays.stream(LogStore.getLogEntries()).anyMatch(e -> e.getMessage(context).contains(text));
    }

    /**
     * A baseline VLESS profile on port 443 with a fixed UUID as password and method "none". Only
     * network and security vary between tests, and null security means none is set.
     */
    private static ProfileItem vless(String network, String security) {
        ProfileItem profile = ProfileItem.Companion.create(EConfigType.VLESS);
        profile.setServer("vpn.example.test");
        profile.setServerPort("443");
        profile.setPassword("b831381d-6324-4d53-ad4f-8cda48b30811");
        profile.setMethod("none");
        profile.setNetwork(network);
        profile.setSecurity(security);
        return profile;
    }

    @Test
    public void linkIsReadIntoAProfile() throws Exception {
        // The bracketed IPv6 host comes back without brackets, and the percent-encoded fragment is
        // decoded into the remarks. The part before "@" becomes the password.
        ProfileItem profile = VlessConfigParser.INSTANCE.parseUri("vless://b831381d-6324@[2001:db8::1]:8443?type=tcp#Home%20node");
        assertEquals("Home node", profile.getRemarks());
        assertEquals("2001:db8::1", profile.getServer());
        assertEquals("8443", profile.getServerPort());
        assertEquals("b831381d-6324", profile.getPassword());
        // A link with no query string gives null instead of a profile.
        assertNull(VlessConfigParser.INSTANCE.parseUri("vless://b831381d-6324@vpn.example.test:443#no-query"));
    }

    @Test
    public void queryParametersSetTransportAndInsecure() {
        ProfileItem plain = ProfileItem.Companion.create(EConfigType.VLESS);
        // With an empty map the network defaults to "tcp", security stays null, and the true
        // argument shows up as insecure TRUE.
        VlessConfigParser.INSTANCE.applyQueryParams(plain, Collections.emptyMap(), true);
        assertEquals("tcp", plain.getNetwork());
        assertEquals(Boolean.TRUE, plain.getInsecure());
        assertNull(plain.getSecurity());

        // the parameter names are hidden strings, so one value stands for all of them
        Map<String, String> split = new HashMap<>();
        split.put(StringDecoder.decode("", ""), "splithttp");
        ProfileItem xhttp = ProfileItem.Companion.create(EConfigType.VLESS);
        // With this one-entry map the expected network is "xhttp", and insecure is FALSE even
        // though true is passed again. So the map's contents affect both fields.
        VlessConfigParser.INSTANCE.applyQueryParams(xhttp, split, true);
        assertEquals("xhttp", xhttp.getNetwork());
        assertEquals(Boolean.FALSE, xhttp.getInsecure());
        assertNull(xhttp.getSecurity());
    }

    @Test
    public void outboundsCarryTransportAndTls() {
        // With no security, streamSettings has no security key. The port string "443" becomes the
        // number 443 in the first vnext server, and the password becomes the first user's id.
        JsonObject tcp = outbound(vless("tcp", null));
        JsonObject user = tcp.getAsJsonObject("settings").getAsJsonArray("vnext").get(0).getAsJsonObject();
        assertEquals("vless", tcp.get("protocol").getAsString());
        assertEquals(443, user.get("port").getAsInt());
        assertEquals("b831381d-6324-4d53-ad4f-8cda48b30811",
                user.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsString());
        assertFalse(tcp.getAsJsonObject("streamSettings").has("security"));

        ProfileItem ws = vless("ws", "tls");
        ws.setHost("cdn.example.test");
        ws.setPath("/ray");
        // For ws over TLS, the path goes into wsSettings, and with no SNI set the host is used as
        // the TLS serverName.
        JsonObject wsStream = outbound(ws).getAsJsonObject("streamSettings");
        assertEquals("/ray", wsStream.getAsJsonObject("wsSettings").get("path").getAsString());
        assertEquals("cdn.example.test", wsStream.getAsJsonObject("tlsSettings").get("serverName").getAsString());

        ProfileItem grpc = vless("grpc", "tls");
        grpc.setServiceName("tunnel");
        grpc.setMode("multi");
        grpc.setSni("sni.example.test");
        // gRPC mode "multi" becomes multiMode true, and an explicit SNI becomes the TLS
        // serverName.
        JsonObject grpcStream = outbound(grpc).getAsJsonObject("streamSettings");
        assertEquals("tunnel", grpcStream.getAsJsonObject("grpcSettings").get("serviceName").getAsString());
        assertTrue(grpcStream.getAsJsonObject("grpcSettings").get("multiMode").getAsBoolean());
        assertEquals("sni.example.test", grpcStream.getAsJsonObject("tlsSettings").get("serverName").getAsString());

        ProfileItem reality = vless("tcp", "reality");
        reality.setPublicKey("pubkey");
        reality.setShortId("6ba8");
        reality.setFingerPrint("chrome");
        reality.setFlow("xtls-rprx-vision");
        // For reality, the public key and fingerprint sit under realitySettings, while flow is
        // placed on the user entry inside vnext.
        JsonObject realityOut = outbound(reality);
        JsonObject realitySettings = realityOut.getAsJsonObject("streamSettings").getAsJsonObject("realitySettings");
        assertEquals("pubkey", realitySettings.get("publicKey").getAsString());
        assertEquals("chrome", realitySettings.get("fingerprint").getAsString());
        assertEquals("xtls-rprx-vision", realityOut.getAsJsonObject("settings").getAsJsonArray("vnext").get(0)
                .getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject().get("flow").getAsString());
    }

    @Test
    public void v2rayStartsWithTheSelectedLinkAndStops() throws Exception {
        // commit() writes synchronously, so the link is stored before the service reads it.
        PrideVexApplication.getPrefs().edit().putString(PrefKeys.keyConfigText,
                "vless://b831381d-6324@vpn.example.test:2053?type=ws#Selected").commit();
        Context context = RuntimeEnvironment.getApplication();
        Utils.startV2RayService(context);
        // Finding the link's host in the running config shows the stored link was used. Stopping
        // the service must set the config back to null.
        assertTrue(V2RayCore.runningConfig.contains("\"address\": \"vpn.example.test\""));
        Utils.stopV2RayVService(context);
        assertNull(V2RayCore.runningConfig);
    }

    @Test
    public void hysteria2ConfigIsWrittenAndTheCoreRuns() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProfileItem profile = ProfileItem.Companion.create(EConfigType.HYSTERIA2);
        profile.setServer("hy2.example.test");
        profile.setServerPort("8443");
        profile.setPassword("secret");
        String json = JsonUtil.INSTANCE.toJson(Hysteria2BeanFactory.INSTANCE.create(profile, 10809));
        assertTrue(json.contains("\"server\": \"hy2.example.test:8443\""));
        assertTrue(json.contains("\"listen\": \"127.0.0.1:10809\""));
        assertNull(Hysteria2BeanFactory.INSTANCE.create(vless("tcp", null), 10809));

        File config = new File(context.getNoBackupFilesDir(), "hy2.json");
        config.getParentFile().mkdirs();
        kotlin.io.FilesKt.writeText(config, json, kotlin.text.Charsets.UTF_8);
        // Set before buildArgs and start run, so both see this project-relative directory as the
        // application's native library directory.
        context.getApplicationInfo().nativeLibraryDir = new File("stubs/bin/native-core").getAbsolutePath();
        CoreProcess core = new CoreProcess();
        core.start(context, CoreConfigHelper.INSTANCE.buildArgs(context, config));
        try {
            long end = System.currentTimeMillis() + 10_000;
            // Polls for up to 10 seconds in 50 ms steps until some log entry contains the config
            // file's absolute path.
            while (!logged(context, config.getAbsolutePath()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(core.process.isAlive());
            assertTrue(logged(context, config.getAbsolutePath()));
        } finally {
            // Destroyed in finally, so the child process does not outlive a failed assertion.
            core.process.destroy();
        }
    }
}
