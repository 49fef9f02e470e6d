/*
 * Robolectric tests for the connection service and the pieces around it: the main screen's connect
 * button, the proxy thread that runs a native executable and reads its output, the service's stop
 * path, and the connectivity broadcast receiver. setUp resets shared static state (the settings
 * singleton, logger, stored log and the service's running flag) so no test sees another's
 * leftovers. Work done on other threads is observed by polling with waitFor, which also drains the
 * main looper so callbacks posted there run. Started services are read back from the shadow
 * application's queue through nextStart, which skips entries without an action.
 */
package app.pridevex.vpncore.mountainXv2ray.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;
import unnamed.LogStore;
import unnamed.ProxyServerThread;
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
        // The settings singleton, the logger's state, the stored log and the running flag are all
        // static, so each is cleared before every test.
        VpnSettings.instance = null;
        Logger.reset();
        LogStore.clearLog();
        PrideVexService.running = false;
        // the app's executables have hidden names (""), so nativeLibraryDir itself is the file it runs
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/bin/native-core").getAbsolutePath();
    }

    /** The next start of the given service that carries an action (binding records one without). */
    private Intent nextStart(Class<?> service) {
        // Each call to getNextStartedService removes one recorded start, so entries skipped here
        // are gone for later calls too; the loop returns null once the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            // A null action marks a bind rather than a start, and the class check skips starts of
            // other services.
            if (intent.getAction() != null && intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for what other threads do, running what they hand to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked once at once, then up to 100 more times after a 50 ms sleep
        // each, so a test waits about five seconds before the assertion fails.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(50);
            // Idling the main looper runs messages that worker threads posted, which the condition
            // may depend on.
            shadowOf(getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    @Test
    public void mainScreenConnectAsksTheConnectionServiceToStart() {
        // setup() drives the activity through create, start and resume, so its views exist before
        // the click.
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        Button control = activity.findViewById(ViewIds.mainConnect);
        control.performClick();
        // the service's own start then stops at its notification manager, looked up under a hidden name
        assertEquals(PrideVexService.actionStart, nextStart(PrideVexService.class).getAction());
    }

    @Test
    public void proxyThreadRunsItsCoreAndReactsToItsLines() throws Exception {
        // A one-element array lets the lambda set a flag the test reads afterwards, since a
        // captured local must be effectively final.
        boolean[] failed = {false};
        // The state is set before the thread starts so its first output line is handled as during
        // a connect.
        Logger.updateState("", app.getString(StringIds.connecting));
        ProxyServerThread thread = new ProxyServerThread(app, () -> failed[0] = true);
        thread.start();
        // the core stand-in's first line, while connecting, asks the service to go on
        waitFor(() -> nextStart(PrideVexService.class) != null);
        // The thread must still be running after its start request; interrupting it must end it
        // within five seconds without the failure callback.
        assertTrue(thread.isAlive());
        thread.interrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse(failed[0]);

        // a core that can't be run reports the failure
        app.getApplicationInfo().nativeLibraryDir = "/nonexistent";
        ProxyServerThread missing = new ProxyServerThread(app, () -> failed[0] = true);
        missing.start();
        // The join waits at most five seconds; by then the failure callback must have run.
        missing.join(5000);
        assertTrue(failed[0]);
    }

    @Test
    public void aStopBeforeAnyStartDisconnectsAndRemovesTheNotification() throws Exception {
        // create() runs onCreate only, and no start command is delivered.
        PrideVexService service = Robolectric.buildService(PrideVexService.class).create().get();
        PrideVexService.statusMessage = null; // no start in this process has set it
        // Both static fields are set here directly, since no start in this test has set them.
        PrideVexService.currentProtocol = VpnSettings.getInstance(app).getRegion();
        Logger.updateState("", app.getString(StringIds.connecting));
        service.stopVpn();
        // The logger's last state must map back to the disconnected string resource.
        assertEquals(StringIds.disconnected, Logger.getStateResId(Logger.getLastState()));
        // The foreground notification can be removed after stopVpn returns, so its removal is
        // polled.
        waitFor(() -> shadowOf(service).isForegroundStopped());
    }

    @Test
    public void broadcastWhileTunnelIsOnStartsTheServiceOfTheProtocol() {
        VpnSettings settings = VpnSettings.getInstance(app);
        settings.setDebugMode(true);
        Logger.updateState("", app.getString(StringIds.connecting));
        // With debug mode on and the state connecting, a connectivity change must start the
        // OpenVPN service.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The broadcast is delivered on the main looper, which is idled before the started
        // services are read.
        shadowOf(getMainLooper()).idle();
        assertNotNull(nextStart(OpenVPNService.class));
        // Once a version name is set, the same broadcast instead starts the connection service
        // with the auto-update notice as an extra.
        settings.setVersionName("x");
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(StringIds.autoUpdateNotice), nextStart(PrideVexService.class).getStringExtra(""));
    }
}
