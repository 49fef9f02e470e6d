package app.pridevex.vpncore.mountainXv2ray.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;
import unnamed.EncodedStrings2;
import unnamed.LogEntry;
import unnamed.LogStore;
import unnamed.Logger;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.VpnSettings;

@RunWith(RobolectricTestRunner.class)
public class PrideVexServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        VpnSettings.instance = null;
        Logger.reset();
        LogStore.clearLog();
        PrideVexService.running = false;
        // the app's executables have hidden names (""), so nativeLibraryDir itself is the file it runs
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/bin/native-core").getAbsolutePath();
    }

    private String log() {
        StringBuilder text = new StringBuilder();
        for (LogEntry entry : LogStore.getLogEntries()) {
            text.append(entry.getMessage(app)).append('\n');
        }
        return text.toString();
    }

    /** The next start of the given service that carries an action (binding records one without). */
    private Intent nextStart(Class<?> service) {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getAction() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for what other threads do, running what they hand to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private PrideVexService connect(PrideVexService service) {
        service.onStartCommand(new Intent(service, PrideVexService.class).setAction(PrideVexService.actionStart), 0, 1);
        return service;
    }

    @Test
    public void mainScreenConnectShowsNotificationAndStatesUntilDisconnect() throws Exception {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        PrideVexService service = activity.service;
        Button control = activity.findViewById(ViewIds.mainConnect);
        TextView status = activity.findViewById(ViewIds.mainStatus);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        control.performClick();
        service.onStartCommand(nextStart(PrideVexService.class), 0, 1);
        shadowOf(getMainLooper()).idle();
        assertNotNull(shadowOf(manager).getNotification(service.notificationId));
        assertEquals(service.notificationId, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(service.wakeLock.isHeld());
        assertTrue(log().contains(app.getString(StringIds.connecting)));
        assertEquals(app.getString(StringIds.connecting), status.getText().toString());
        assertEquals(app.getString(StringIds.mainDisconnect), control.getText().toString());
        // no secondary identity: the licence check lets nothing start
        assertNull(service.connectionThread);
        assertNull(service.timerThread);

        control.performClick();
        assertFalse(PrideVexService.isServiceRunning());
        assertNull(service.wakeLock);
        assertEquals(app.getString(StringIds.disconnected), status.getText().toString());
        assertEquals(app.getString(StringIds.mainConnect), control.getText().toString());
        waitFor(() -> shadowOf(manager).getNotification(service.notificationId) == null);
    }

    @Test
    public void startDispatchesByProtocolAndModeThenLicenceCheckRefuses() {
        PrideVexService service = Robolectric.buildService(PrideVexService.class).create().get();
        VpnSettings settings = VpnSettings.getInstance(service);
        // protocol (the region; hidden names are "" so "" takes the first branch), mode, advanced: message
        Object[][] cases = {{"", 3, false, service.msgRestart}, {"", 4, false, service.msgRestart},
                {"", 1, false, service.msgConnect}, {"x", 1, true, service.msgRestart}, {"x", 1, false, service.msgOpenVpn}};
        for (Object[] c : cases) {
            settings.setVersionName((String) c[0]);
            settings.setConnectionMode((int) c[1]);
            settings.setAdvancedMode((boolean) c[2]);
            connect(service);
            assertTrue(Arrays.toString(c), service.handler.hasMessages((int) c[3]));
            shadowOf(getMainLooper()).idle();
            assertNull(service.connectionThread);
            assertNull(service.timerThread);
            service.stopVpn();
        }
    }

    @Test
    public void behindTheLicenceCheckModesStartTheLocalProxyOrTheOpenVpnEngine() throws Exception {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        PrideVexService service = activity.service;
        VpnSettings settings = VpnSettings.getInstance(service);
        settings.setIdentitySecondary("own test value");

        settings.setVersionName("x");
        connect(service);
        shadowOf(getMainLooper()).idle();
        assertEquals(PrideVexService.actionOpenVpn, nextStart(OpenVPNService.class).getAction());
        service.stopVpn();

        settings.setVersionName("");
        settings.setConnectionMode(3);
        connect(service);
        shadowOf(getMainLooper()).idle();
        assertTrue(service.timerThread.isAlive());
        // the core stand-in's first line, while connecting, asks the service to go on
        waitFor(() -> nextStart(PrideVexService.class) != null);
        service.stopVpn();

        // a core that can't be run stops the connection
        app.getApplicationInfo().nativeLibraryDir = "/nonexistent";
        connect(service);
        shadowOf(getMainLooper()).idle();
        waitFor(() -> !PrideVexService.running);
    }

    @Test
    public void networkChangeAsksServiceToSwitch() {
        PrideVexService service = connect(Robolectric.buildService(PrideVexService.class).create().get());
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).getNetworkCallbacks().forEach(callback -> callback.onAvailable(ShadowNetwork.newInstance(1)));
        assertEquals(app.getString(StringIds.networkChanged), nextStart(PrideVexService.class).getStringExtra(""));
        service.stopVpn();
        assertTrue(shadowOf(manager).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void licenceServerRefusalStopsTheTunnel() {
        PrideVexService service = connect(Robolectric.buildService(PrideVexService.class).create().get());
        PrideVexApplication.getPrefs().edit().putString(EncodedStrings2.idKey, "id").putString(EncodedStrings2.typeKey, "type").apply();
        service.startUploadTask();
        assertTrue(PrideVexService.running);
        shadowOf(getMainLooper()).idle();
        assertFalse(PrideVexService.running);
    }

    @Test
    public void trialConnectionEndsAfterItsTime() {
        VpnSettings.getInstance(app).setTrial(true);
        connect(Robolectric.buildService(PrideVexService.class).create().get());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(PrideVexService.running);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertFalse(PrideVexService.running);
    }

    @Test
    public void broadcastWhileTunnelIsOnStartsTheServiceOfTheProtocol() {
        VpnSettings settings = VpnSettings.getInstance(app);
        settings.setDebugMode(true);
        Logger.updateState("", app.getString(StringIds.connecting));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idle();
        assertNotNull(nextStart(OpenVPNService.class));
        settings.setVersionName("x");
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(StringIds.autoUpdateNotice), nextStart(PrideVexService.class).getStringExtra(""));
    }
}
