/*
 * Tests the hotspot sharing screen and the proxy service behind it. A typed port is refused by the
 * screen, so the service is started directly on a free loopback port, a client connects, and a new
 * screen then shows the running state. Destroying the service clears its static running flag, and
 * a second start on a port that is already held makes the service stop itself.
 */
package app.pridevex.vpncore.mountainXv2ray.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import app.pridevex.vpncore.mountainXv2ray.service.ProxyService;
import unnamed.StringDecoder;
import unnamed.VpnSettings;

@RunWith(RobolectricTestRunner.class)
public class WifiTetheringTest {

    @Before
    public void setUp() {
        VpnSettings.instance = null;
    }
    /**
     * Binding only to loopback keeps the test's sockets reachable from this machine and nowhere
     * else.
     */
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    @Test
    public void sharingStartsOnAFreePortAndIsRefusedOnATakenOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        wifiTethering screen = Robolectric.buildActivity(wifiTethering.class).setup().get();
        // the screen's pattern for the port is a hidden string: a typed port is refused
        screen.portInput.setText("8080");
        screen.startButton.performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, screen.startButton.getVisibility());

        // the service started as the screen starts it
        ProxyService.listenAddress = LOOPBACK;
        int port;
        // Binding port 0 makes the system pick a free port, and closing the probe at once leaves
        // that port free for the service to take.
        try (ServerSocket probe = new ServerSocket(0, 1, LOOPBACK)) {
            port = probe.getLocalPort();
        }
        Intent intent = new Intent(app, ProxyService.class).putExtra(StringDecoder.decode("", ""), port);
        // create and startCommand run the service's lifecycle methods directly, with flags 0 and
        // start id 1.
        ServiceController<ProxyService> service = Robolectric.buildService(ProxyService.class, intent).create().startCommand(0, 1);
        assertTrue(ProxyService.isRunning);
        try (Socket client = new Socket(LOOPBACK, port)) {
            // With a five second timeout the read below fails with an exception rather than
            // hanging if the connection stays open.
            client.setSoTimeout(5000);
            client.getOutputStream().write("GET http://localhost/ HTTP/1.1\r\n\r\n".getBytes());
            // ProxyConnection takes it; its request patterns are hidden strings, so it answers by closing
            assertEquals(-1, client.getInputStream().read());
        }
        // A fresh screen is built while the static running flag is still true, so it is expected
        // to show the stop button and lock the port field.
        wifiTethering running = Robolectric.buildActivity(wifiTethering.class).setup().get();
        assertEquals(View.VISIBLE, running.stopButton.getVisibility());
        assertFalse(running.portInput.isEnabled());
        running.stopButton.performClick();
        // Robolectric records stopService calls without running them, so the service is checked
        // and then destroyed by hand below.
        assertEquals(ProxyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        service.destroy();
        assertFalse(ProxyService.isRunning);

        // on a taken port the service stops itself
        try (ServerSocket taken = new ServerSocket(port, 1, LOOPBACK)) {
            ProxyService refused = Robolectric.buildService(ProxyService.class, intent).create().startCommand(0, 2).get();
            assertFalse(ProxyService.isRunning);
            // isStoppedBySelf is true only when the service called stopSelf, which tells this
            // apart from a stop sent from outside.
            assertTrue(shadowOf(refused).isStoppedBySelf());
        }
    }
}
