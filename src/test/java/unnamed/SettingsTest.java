/*
 * Checks, under Robolectric, that values written through the VpnSettings singleton survive an
 * activity recreation and a dropped singleton, and that each ConfigUtils, PrefAccessor, CryptoUtil
 * and SecretBox encoding decodes back to its input. Every test starts with a null
 * VpnSettings.instance, so getInstance builds a new object from what is stored rather than from
 * memory. The last test seals text in layers: a character shift, then a SecretBox seal keyed by
 * the cached IP, then PrefUtil.PbX. It then shows that decodeSecret opens the result only while
 * the cached IP matches and secure mode has not been switched off.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;
import app.pridevex.vpncore.mountainXv2ray.utils.PrefUtil;

/** Settings kept through VpnSettings, and the code's own encodings of the values it stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The Robolectric application context, used by the tests that need no activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        // Clearing the singleton stops a VpnSettings built by an earlier test, possibly on another
        // Context, from carrying its in-memory values into this one.
        VpnSettings.instance = null;
    }

    /**
     * Recreating the activity alone would leave the cached singleton in place. The helper also
     * drops it and rebuilds it from the recreated activity, so every getter afterwards reads from
     * storage.
     */
    private VpnSettings restart(ActivityController<OpenVPNClient> screen) {
        screen.recreate();
        VpnSettings.instance = null;
        return VpnSettings.getInstance(screen.get());
    }

    @Test
    public void valuesSetThroughTheSettingsReadBackAfterARestart() {
        // setup() runs the activity through create, start and resume, so it is a usable Context.
        ActivityController<OpenVPNClient> screen = Robolectric.buildActivity(OpenVPNClient.class).setup();
        VpnSettings settings = VpnSettings.getInstance(screen.get());
        // Before anything is stored, the connection mode reads as 1.
        assertEquals(1, settings.getConnectionMode());
        // Each setter here is read back below through a getter of another name: setVersionName by
        // getMode, setConnectionMode by getServerMode, setOption1Enabled by isDnsProxyEnabled,
        // setTextSetting0 by getCustomDns and setSelectedItems by getAppPackages.
        settings.setVersionName("ssh");
        settings.setConnectionMode(5);
        settings.setServerList("10.0.0.1:8080");
        settings.setRouteText("route 10.0.0.0/8");
        settings.setStatusText(ConfigUtils.encodeValue("10.0.0.2"));
        settings.setOption1Enabled(true);
        settings.setTextSetting0("9.9.9.9");
        settings.setSelectedItems(java.util.Collections.singleton("org.example.app"));

        settings = restart(screen);
        assertEquals("ssh", settings.getMode());
        assertEquals(5, settings.getServerMode());
        // The list's separator is a hidden string (""), so the code splits it into characters.
        assertArrayEquals(new String[]{"1", "0"}, settings.getServerAddresses());
        assertEquals("route 10.0.0.0/8", settings.getRouteText());
        assertEquals("10.0.0.2", settings.getStatusText());
        assertTrue(settings.isDnsProxyEnabled());
        assertEquals("9.9.9.9", settings.getCustomDns());
        assertEquals(java.util.Collections.singleton("org.example.app"), settings.getAppPackages());

        settings.setServerList("short");
        // Not every stored list comes back as its characters: "short" reads back as two empty
        // strings, so callers must accept empty addresses.
        assertArrayEquals(new String[]{"", ""}, restart(screen).getServerAddresses());
    }

    @Test
    public void byteCountsAndVersionsAreComputedAsTheCodeDoes() {
        // Without the flag the count is returned as bare digits; with it, 100 becomes 800, a
        // factor of eight.
        assertEquals("1000", VpnSettings.formatByteCount(1000, false));
        assertEquals("800", VpnSettings.formatByteCount(100, true));
        VpnSettings settings = VpnSettings.getInstance(app);
        // The result is true only when the first version is later: a longer version with the same
        // prefix counts as later, and an equal one does not.
        assertTrue(settings.isVersionNewer("1.2", "1.1"));
        assertFalse(settings.isVersionNewer("1.1", "1.2"));
        assertTrue(settings.isVersionNewer("1.2.1", "1.2"));
        assertFalse(settings.isVersionNewer("1.2", "1.2"));
    }

    @Test
    public void eachEncodingReadsBackWhatItStored() {
        // Non-ASCII letters, URL delimiters and a space put each encoding's escaping to work.
        String text = "host=é.example:443/ü?a b";
        assertEquals(text, ConfigUtils.decodeValue(ConfigUtils.encodeValue(text)));
        assertEquals(text, ConfigUtils.decodeText(ConfigUtils.encodeText(text)));
        assertEquals(text, ConfigUtils.decodeLink(ConfigUtils.encodeLink(text)));
        // Text that was never encoded passes through decodeValue unchanged.
        assertEquals("plain", ConfigUtils.decodeValue("plain"));
        assertEquals("", ConfigUtils.decodeValue(ConfigUtils.encodeValue("")));

        // ConfigUtils is constructed and a saved note is set before the stored-value encryption is
        // used; the assertions below rely on both being in place.
        new ConfigUtils(app);
        VpnSettings.getInstance(app).setSavedNote("note-key");
        assertNotEquals(text, ConfigUtils.encryptStored(text));
        assertEquals(text, ConfigUtils.decryptStored(ConfigUtils.encryptStored(text)));
        // Despite their names, hashValue is undone by encodeBase64 and signValue by decodeBase64.
        assertEquals(text, ConfigUtils.encodeBase64(ConfigUtils.hashValue(text)));
        assertEquals(text, ConfigUtils.decodeBase64(ConfigUtils.signValue(text)));
        assertEquals(text, PrefAccessor.decryptText(PrefAccessor.encryptText(text)));
        // getPref returns its second argument here, whether that argument is plain or nested.
        assertEquals(text, PrefAccessor.getPref("k", PrefAccessor.getPref("k", text)));
    }

    @Test
    public void sealedAddressesOpenOnlyUnderTheirKey() throws Exception {
        // The URL is written directly into the app prefs under the activity's key, then read back
        // through OpenVPNClient.getConfigUrl.
        PrideVexApplication.getPrefs().edit().putString(OpenVPNClient.KEY_CONFIG_URL, "http://127.0.0.1:1/c").apply();
        VpnSettings settings = VpnSettings.getInstance(app);
        settings.setUrl(OpenVPNClient.getConfigUrl(app));
        // setUrl stores the URL sealed. getExtra opens under CryptoUtil's default key, while a key
        // derived from another word gives different text.
        assertEquals("http://127.0.0.1:1/c", CryptoUtil.decrypt(settings.getExtra()));
        assertNotEquals("http://127.0.0.1:1/c", CryptoUtil.decrypt(settings.getExtra(), ConfigUtils.deriveKey("other")));
        // Empty input decrypts to empty rather than failing.
        assertEquals("", CryptoUtil.decrypt(""));
        assertEquals("", settings.getEncryptedConfig());
        // SecretBox round-trips under the same key. A wrong key either throws or yields other
        // text, and truncated ciphertext throws.
        String sealed = SecretBox.encrypt("secret", "");
        assertEquals("secret", SecretBox.decrypt(sealed, ""));
        try {
            assertNotEquals("secret", SecretBox.decrypt(sealed, "other"));
        } catch (Exception expected) {
            // a wrong key mostly breaks the padding; where it doesn't, the text is not the sealed one
        }
        assertThrows(Exception.class, () -> SecretBox.decrypt(sealed.substring(0, 20), ""));
    }

    @Test
    public void storedSecretsOpenThroughTheirChainAndStayClosedWhenDecodingIsOff() throws Exception {
        new ConfigUtils(app);
        VpnSettings settings = VpnSettings.getInstance(app);
        settings.setCachedIp("7");
        Scrambler scrambler = new Scrambler();
        // The text is shifted by -14 before sealing, with the cached IP "7" as the SecretBox key;
        // decodeSecret has to undo both layers.
        String sealed = SecretBox.encrypt(scrambler.shift("user: ~admin~", -14), "7");
        String stored = PrefUtil.PbX(settings.getEncryptedConfig(), sealed);
        assertEquals("user: ~admin~", ConfigUtils.decodeSecret(stored));
        settings.setCachedIp("8");
        // A different cached IP makes decodeSecret return an empty string instead of throwing.
        assertEquals("", ConfigUtils.decodeSecret(stored));
        settings.setCachedIp("7");
        // Even with the matching cached IP, switching secure mode off also yields an empty string.
        settings.setSecureMode(false);
        assertEquals("", ConfigUtils.decodeSecret(stored));
    }
}
