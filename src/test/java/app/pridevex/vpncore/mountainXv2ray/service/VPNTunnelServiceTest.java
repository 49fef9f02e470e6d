/*
 * Tests the VPN tunnel service: how it fills VpnService.Builder with addresses, routes and DNS
 * servers, how it launches tun2socks and pdnsd on a tun descriptor, and how it stops them.
 * ShadowBuilder, registered through the class's Config, replaces the builder's string-address
 * methods and records the last builder, so tests can read the builder's private config by
 * reflection. setUp resets static state and points the native library directory at a fresh temp
 * directory of symbolic links named for the two libraries, both linking to one executable. Tests
 * observe background work by polling the log store or process liveness with waitFor, which, unlike
 * the service test's helper, does not drain the main looper.
 */
package app.pridevex.vpncore.mountainXv2ray.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.pridevex.vpncore.mountainXv2ray.core.NetworkSpace;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.VpnUtils;
import unnamed.LogEntry;
import unnamed.LogStore;
import unnamed.Logger;
import unnamed.StringIds;
import unnamed.VpnSettings;

/** The device tunnel under the host: the builder it fills, the processes it starts and its stop. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = VPNTunnelServiceTest.ShadowBuilder.class)
public class VPNTunnelServiceTest {

    /** The builder's addresses, parsed by the JVM, which lacks Android's numeric parser. */
    @Implements(VpnService.Builder.class)
    public static class ShadowBuilder {
        /**
         * Set on each addAddress call so a test can read the builder the service filled; setUp
         * clears it.
         */
        static VpnService.Builder last;
        /**
         * Robolectric injects the Builder instance this shadow belongs to.
         */
        @RealObject
        VpnService.Builder builder;

        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) throws Exception {
            last = builder;
            // For a numeric literal getByName parses without a lookup; the call then goes to the
            // InetAddress overload, which this shadow does not intercept.
            return builder.addAddress(InetAddress.getByName(address), prefixLength);
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) throws Exception {
            // Same conversion as addAddress, for DNS servers.
            return builder.addDnsServer(InetAddress.getByName(address));
        }
    }

    private Application app;
    private VpnSettings settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The settings singleton, logger, log store and recorded builder are static, so each test
        // starts from them cleared.
        VpnSettings.instance = null;
        Logger.reset();
        LogStore.clearLog();
        settings = VpnSettings.getInstance(app);
        ShadowBuilder.last = null;
        // tun2socks and pdnsd are the native stand-in under their own names
        File libs = Files.createTempDirectory("lib").toFile();
        for (String name : new String[]{"libtun2socks.so", "libpdnsd.so"}) {
            // Both names link to one executable, so the service runs the same program whichever
            // process it starts.
            Files.createSymbolicLink(new File(libs, name).toPath(), new File("stubs/bin/native-core").getAbsoluteFile().toPath());
        }
        app.getApplicationInfo().nativeLibraryDir = libs.getPath();
        settings.setOption3Enabled(true); // LAN bypass
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition gets up to 200 tries, 50 ms apart, about ten seconds in all; the main
        // looper is not idled, so conditions must rest only on other threads' work.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // The condition is evaluated once more so the assertion reports its final value.
        assertTrue(condition.getAsBoolean());
    }

    private String log() {
        // All stored log messages are joined, one per line, so tests can search across entries.
        StringBuilder text = new StringBuilder();
        for (LogEntry entry : LogStore.getLogEntries()) {
            text.append(entry.getMessage(app)).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startComputesTheRoutesThenHandsBackToTheConnectionService() throws Exception {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        LinkProperties properties = new LinkProperties();
        properties.addDnsServer(InetAddress.getByName("192.0.2.53"));
        shadowOf(manager).setLinkProperties(manager.getActiveNetwork(), properties);
        settings.setOption1Enabled(false); // no DNS proxy: the network's DNS server, kept out of the tunnel
        Logger.updateState("", app.getString(StringIds.connecting));
        VPNTunnelService service = Robolectric.buildService(VPNTunnelService.class).create().get();
        // onStartCommand is called directly with start id 1; the setup runs on workerThread, which
        // is joined for up to ten seconds.
        service.onStartCommand(new Intent(app, VPNTunnelService.class).setAction(VPNTunnelService.ACTION_START), 0, 1);
        service.workerThread.join(10000);
        // The foreground notification must carry the id 12121.
        assertEquals(12121, shadowOf(service).getLastForegroundNotificationId());
        // mConfig and mAddresses are private Builder fields, so they are read by reflection.
        VpnConfig config = ReflectionHelpers.getField(ShadowBuilder.last, "mConfig");
        assertEquals(List.of("192.0.2.53"), config.dnsServers);
        // The first tunnel address is the chosen private address with a /24 prefix.
        assertEquals(service.privateAddress.mIpAddress + "/24", ((List<?>) ReflectionHelpers.getField(ShadowBuilder.last, "mAddresses")).get(0).toString());
        // all but loopback (a hidden "" address, the server's "" too), the tunnel's own /24 and the DNS server
        long covered = 0;
        String subnet = service.privateAddress.mSubnet;
        for (NetworkSpace.IpAddress network : service.routeSpace.getPositiveIPList()) {
            // A route of prefix n covers 2^(32-n) addresses; the 1L keeps the shift in 64 bits,
            // because a /0 would need 2^32, which overflows an int.
            covered += 1L << (32 - network.networkMask);
            String route = network.toString();
            // The route string is the failure message, so a failing run shows which route broke
            // the rule.
            assertFalse(route, route.startsWith("127.") || route.startsWith("192.0.2.53/") || route.startsWith(subnet + "/"));
        }
        assertEquals((1L << 32) - (1L << 24) - 256 - 1, covered);
        // the routes' log line, whose hidden separator is "", can't be trimmed: the tunnel is not set up
        // and the connection service is asked to restart
        assertFalse(service.connected.get());
        // The next recorded start must be the restart of the connection service, with the restart
        // message as its extra.
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(PrideVexService.class.getName(), restart.getComponent().getClassName());
        assertEquals(app.getString(StringIds.restartMessage), restart.getStringExtra(""));
    }

    @Test
    public void tun2socksAndPdnsdRunOnTheTunnelUntilStopped() throws Exception {
        VPNTunnelService service = Robolectric.buildService(VPNTunnelService.class).create().get();
        // startProcesses is called directly, so the private address and tun descriptor it reads
        // are set by hand rather than by a start command.
        service.privateAddress = VpnUtils.selectPrivateAddress();
        service.tunDescriptor.set(ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE));
        // A true result means the processes were started.
        assertTrue(service.startProcesses("127.0.0.1:1080", new String[]{"9.9.9.9"}, true, null, true));
        // Process arguments are written to the log, so tun2socks must be given the router address
        // of the private network and the SOCKS address passed in.
        waitFor(() -> log().contains("--netif-ipaddr " + service.privateAddress.mRouter));
        assertTrue(log().contains("--socks-server-addr 127.0.0.1:1080"));
        waitFor(() -> log().contains("pdnsd.conf"));
        // pdnsd's config, written in the cache directory, must name the upstream server on port 53
        // and serve on the tunnel's private address.
        String pdnsdConfig = new String(Files.readAllBytes(new File(app.getCacheDir(), "pdnsd.conf").toPath()));
        assertTrue(pdnsdConfig, pdnsdConfig.contains("ip = 9.9.9.9;") && pdnsdConfig.contains("port = 53;")
                && pdnsdConfig.contains("server_ip = " + service.privateAddress.mIpAddress + ";"));

        // Each wrapper's private process field is read before the stop, so liveness can still be
        // checked after stopTunnel.
        Process tun2socks = ReflectionHelpers.getField(service.tun2SocksProcess, "process");
        Process pdnsd = ReflectionHelpers.getField(service.dnsProxy, "process");
        service.stopTunnel();
        // stopTunnel clears the held descriptor.
        assertNull(service.tunDescriptor.get());
        // The processes may take a while to exit, so their end is polled.
        waitFor(() -> !tun2socks.isAlive() && !pdnsd.isAlive());
        // a second start while one runs hands back to the connection service
        assertFalse(service.startProcesses("127.0.0.1:1080", new String[]{"9.9.9.9"}, false, null, false));
    }

    @Test
    public void aNewStartEndsTheRunningTunnelFirst() throws Exception {
        VPNTunnelService service = Robolectric.buildService(VPNTunnelService.class).create().get();
        service.privateAddress = VpnUtils.selectPrivateAddress();
        ParcelFileDescriptor tun = ParcelFileDescriptor.open(File.createTempFile("tun", null), ParcelFileDescriptor.MODE_READ_WRITE);
        service.tunDescriptor.set(tun);
        // The SOCKS address, DNS server list and flags start the first tunnel, which must report a
        // start.
        assertTrue(service.startProcesses("127.0.0.1:1080", new String[]{"9.9.9.9"}, false, null, true));
        waitFor(() -> log().contains("--netif-ipaddr"));
        Process tun2socks = ReflectionHelpers.getField(service.tun2SocksProcess, "process");
        settings.setOption1Enabled(true); // the DNS proxy's servers: the host has no network DNS server
        // A second start command, with start id 2, arrives while the first tunnel runs.
        service.onStartCommand(new Intent(app, VPNTunnelService.class).setAction(VPNTunnelService.ACTION_START), 0, 2);
        // The worker that this start launched is kept so the test can join it at the end.
        Thread worker = service.workerThread;
        // before its own worker sets up the new tunnel
        assertFalse(tun.getFileDescriptor().valid());
        // The old tun2socks wrapper is already cleared when onStartCommand returns.
        assertNull(service.tun2SocksProcess);
        // The old process can exit after the call returns, so its end is polled.
        waitFor(() -> !tun2socks.isAlive());
        worker.join(10000);
    }
}
