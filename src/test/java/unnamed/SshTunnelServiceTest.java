/*
 * Drives SshTunnelService against an Apache MINA sshd server and a small HTTP CONNECT proxy, both
 * on loopback ports found free at run time. setUp gives each test a fresh settings singleton and
 * empty logs. It also creates a PrideVexService marked running, stores the SOCKS port, the
 * resolver target and the user name and password, and sets the log state to connecting. The first
 * test runs the service's own connection thread through retries, a connected server offering no
 * matching auth method, and shutdown. The second checks which proxy configureProxyByMode and
 * configureProxy attach for each mode and retry limit, then connects through the proxy; the third
 * checks host-key pinning per host and port.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.HTTPProxyData;
import com.trilead.ssh2.HTTPProxyException;
import com.trilead.ssh2.signature.RSASHA1Verify;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.password.UserAuthPasswordFactory;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The SSH tunnel against an SSH server (Apache MINA sshd) on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SshTunnelServiceTest {
    private Application app;
    private PrideVexService service;
    private VpnSettings settings;
    private SshServer sshd;
    private int socksPort;
    /**
     * Records every password the server's authenticator receives. sshd calls the authenticator on
     * its own threads, so the list is copy-on-write.
     */
    private final List<String> passwordsTried = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VpnSettings.instance = null;
        Logger.reset();
        // Both logs are emptied so that assertions on log entries see only this test's lines.
        LogStore.clearLog();
        service = Robolectric.buildService(PrideVexService.class).create().get();
        settings = VpnSettings.getInstance(service);
        socksPort = freePort();
        settings.setVersionName("x"); // the region (a hidden name is ""): not the local-proxy one
        // The free port is stored through setDnsServer; the first test later expects nothing to be
        // listening on it.
        settings.setDnsServer(String.valueOf(socksPort));
        settings.setTimezone("127.0.0.1:53"); // the 8053 forwarder's target
        // the server's host and the proxy's stay "": Java resolves "" to loopback, and the status lines,
        // hidden (""), then count as naming both hosts and are kept out of the log; a line that named
        // neither would stop the connection
        VpnSettings.defaultPrefs.edit().putString(PrefKeys.decodedTextV0, "tester")
                .putString(PrefKeys.decodedTextW0, "secret").apply();
        // This static flag is what isServiceRunning reports, and the first test waits for it to
        // drop.
        PrideVexService.running = true;
        Logger.updateState("", app.getString(StringIds.connecting));
    }

    @After
    public void tearDown() throws Exception {
        // Resetting the static flag keeps it from leaking into later tests. Stopping sshd
        // immediately frees its port and threads.
        PrideVexService.running = false;
        if (sshd != null) {
            sshd.stop(true);
        }
    }

    /**
     * Binding port 0 lets the system pick a free loopback port, which is returned once the socket
     * closes.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /**
     * The server generates a host key per run, allows password authentication only and accepts
     * only "secret". Its forwarding filter accepts every forward.
     */
    private void startSshServer(int port) throws IOException {
        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        sshd.setPort(port);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // List.add returns true, so each password is recorded before the comparison decides the
        // result.
        sshd.setPasswordAuthenticator((user, password, session) -> passwordsTried.add(password) && "secret".equals(password));
        sshd.setUserAuthFactories(List.of(UserAuthPasswordFactory.INSTANCE));
        sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
        sshd.start();
    }

    /**
     * Polls up to 200 times, 50 ms apart, for about 10 seconds. The final assertion makes a
     * timeout fail on the condition's last value.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void retriesUntilTheServerAnswersThenStopsAsNoAuthMethodMatchesAndEndsOnInterrupt() throws Exception {
        int port = freePort();
        // The SSH port is stored before anything listens on it.
        VpnSettings.defaultPrefs.edit().putString(PrefKeys.decodedTextS0, String.valueOf(port)).apply();
        service.startConnectionThread();
        SshTunnelService tunnel = service.connectionThread;
        // For these 1.5 seconds nothing listens on the port, so each connection attempt is refused
        // and retried.
        Thread.sleep(1500); // attempts against a closed port fail and are retried
        assertFalse(tunnel.connected);
        // The server now starts on the very port the thread keeps retrying.
        startSshServer(port);
        // connected, with the host key taken, the client asks for its auth methods under their hidden names
        // ("" at run time): the server offers none of that name, so no password is sent and the service
        // hears that the tunnel is down
        waitFor(() -> !PrideVexService.isServiceRunning());
        // The log must hold a disconnected message once the service stops.
        assertTrue(Arrays.stream(LogStore.getLogEntries()).anyMatch(entry -> entry.getMessage(app).equals(app.getString(StringIds.msgDisconnected))));
        // The server received no password at all.
        assertTrue(passwordsTried.isEmpty());
        // Once the tunnel goes down, a start of PrideVexService is requested.
        assertEquals(PrideVexService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        try (Socket socks = new Socket()) {
            // The connection must be refused; if it succeeded, a SOCKS forwarder would be
            // listening with no session behind it.
            socks.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), socksPort), 1000);
            throw new AssertionError("a SOCKS forwarder without authentication");
        } catch (IOException expected) {
        }
        // Interrupting ends the thread within five seconds, and the server's sessions then close.
        tunnel.interrupt();
        tunnel.join(5000);
        assertFalse(tunnel.isAlive());
        waitFor(() -> sshd.getActiveSessions().isEmpty());
    }

    @Test
    public void proxyFollowsTheConnectionMode() throws Exception {
        // Port 0 lets sshd choose a port, which is read back after start.
        startSshServer(0);
        int sshPort = sshd.getPort();
        List<String> requests = new CopyOnWriteArrayList<>();
        // The proxy accepts only the Basic credentials tester:pw.
        ServerSocket proxy = startConnectProxy(requests, "tester:pw");
        // Stores the SSH port, the proxy port, the proxy password "pw" and the user "tester".
        VpnSettings.defaultPrefs.edit().putString(PrefKeys.decodedTextS0, String.valueOf(sshPort))
                .putString(PrefKeys.decodedTextU0, String.valueOf(proxy.getLocalPort()))
                .putString(PrefKeys.decodedTextA0Upper, "pw").putString(PrefKeys.decodedTextB0Upper, "tester").apply();
        settings.setHostname("38"); // split by a hidden "" into characters: host "3", port 8
        // The tunnel is constructed with a no-op callback and never started, so its methods can be
        // called directly on this thread.
        SshTunnelService tunnel = new SshTunnelService(service, () -> { });
        // Retry limit 3 selects the per-mode table below.
        settings.setRetryLimit(3);
        // mode: the proxy counts as active, its port (0: HTTPProxyData, -1: none), its user, HTTP/1.1
        Object[][] cases = {{1, false, -1, null, false}, {2, false, sshPort, null, true},
                {3, true, proxy.getLocalPort(), null, false}, {4, true, 0, null, false},
                {5, false, sshPort, "tester", true}, {6, true, proxy.getLocalPort(), "tester", true}};
        // Each case uses a new Connection so that no proxy carries over from the previous mode.
        // proxyData is read by reflection. For example, mode 6 returns true with an
        // HttpConnectProxy on the proxy port, user "tester" and HTTP/1.1.
        for (Object[] c : cases) {
            Connection connection = new Connection("", sshPort);
            assertEquals(c[1], tunnel.configureProxyByMode(connection, (int) c[0]));
            Object data = ReflectionHelpers.getField(connection, "proxyData");
            // A positive port means an HttpConnectProxy; 0 and -1 differ only in whether a plain
            // HTTPProxyData is attached.
            if ((int) c[2] > 0) {
                HttpConnectProxy http = (HttpConnectProxy) data;
                assertEquals(c[2], http.proxyPort);
                assertEquals(c[3], http.user);
                assertEquals("pw", http.password);
                assertEquals(c[4], http.http11);
            } else {
                assertEquals((int) c[2] == 0, data instanceof HTTPProxyData);
            }
        }
        // other retry settings take the plain HTTP proxy for every mode but 1
        settings.setRetryLimit(2);
        Connection plain = new Connection("", sshPort);
        // With retry limit 2, mode 6 still counts as active but gets the plain HTTPProxyData.
        assertTrue(tunnel.configureProxy(plain, 6));
        assertTrue(ReflectionHelpers.getField(plain, "proxyData") instanceof HTTPProxyData);

        // mode 6 reaches the SSH server through the HTTP proxy with CONNECT and the user's credentials
        settings.setRetryLimit(3);
        Connection viaProxy = new Connection("", sshPort);
        tunnel.configureProxyByMode(viaProxy, 6);
        // The tunnel is passed as the host key verifier, with 10-second connect and key-exchange
        // timeouts.
        viaProxy.connect(tunnel, 10000, 10000);
        // The target host is "", so the request line starts "CONNECT :" followed by the port; mode
        // 6 sends HTTP/1.1.
        assertTrue(requests.get(0).startsWith("CONNECT :" + sshPort + " HTTP/1.1\n"));
        viaProxy.close();
        // mode 3 sends no user: the proxy refuses it
        Connection refused = new Connection("", sshPort);
        tunnel.configureProxyByMode(refused, 3);
        try {
            refused.connect(tunnel, 10000, 10000);
            throw new AssertionError("connected");
        } catch (HTTPProxyException e) {
            // The proxy's 407 reaches the caller as an HTTPProxyException carrying that code.
            assertEquals(407, e.httpErrorCode);
        }
        // Mode 3 writes its request line in HTTP/1.0.
        assertTrue(requests.get(1).startsWith("CONNECT :" + sshPort + " HTTP/1.0\n"));
        // Closing the socket ends the proxy's accept loop.
        proxy.close();
        tunnel.interrupt();
    }

    @Test
    public void aServerKeyIsKeptOnFirstUseAndAChangedOneRefused() throws Exception {
        SshTunnelService tunnel = new SshTunnelService(service, () -> { });
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        byte[] first = RSASHA1Verify.get().encodePublicKey(generator.generateKeyPair().getPublic());
        byte[] other = RSASHA1Verify.get().encodePublicKey(generator.generateKeyPair().getPublic());
        // The first key seen for localhost:2222 is accepted and kept, and the same key is accepted
        // again.
        assertTrue(tunnel.verifyServerHostKey("localhost", 2222, "ssh-rsa", first));
        assertTrue(tunnel.verifyServerHostKey("localhost", 2222, "ssh-rsa", first));
        assertTrue(tunnel.verifyServerHostKey("localhost", 22, "ssh-rsa", other)); // another port, another server
        // A changed key for an already seen host and port is refused.
        assertFalse(tunnel.verifyServerHostKey("localhost", 2222, "ssh-rsa", other));
        tunnel.interrupt();
    }

    /** An HTTP proxy on loopback that answers CONNECT with the given Basic credentials and relays the bytes. */
    private static ServerSocket startConnectProxy(List<String> requests, String credentials) throws IOException {
        // Backlog 5 on a port chosen by the system.
        ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        // The header the client must send is built once: Base64 of "user:password".
        String expected = "Proxy-Authorization: Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8));
        new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    StringBuilder request = new StringBuilder();
                    // Header lines are read up to the blank line that ends an HTTP request.
                    for (String line; !(line = in.readLine()).isEmpty(); ) {
                        request.append(line).append('\n');
                    }
                    requests.add(request.toString());
                    // A request without the exact header gets a 407 and a closed socket, and the
                    // loop waits for the next client.
                    if (!request.toString().contains(expected)) {
                        client.getOutputStream().write("HTTP/1.0 407 Proxy Authentication Required\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                        client.close();
                        continue;
                    }
                    // The second space-separated token is "host:port". For "CONNECT :2222
                    // HTTP/1.1" that token is ":2222", which splits into "" and "2222".
                    int port = Integer.parseInt(request.toString().split(" ")[1].split(":")[1]);
                    Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
                    // After the 200 reply, one relay thread runs in each direction.
                    client.getOutputStream().write("HTTP/1.1 200 Connection established\r\nVia: test\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    relay(client, server);
                    relay(server, client);
                } catch (IOException ignored) {
                }
            }
        }).start();
        return proxy;
    }

    /**
     * Copies bytes until the source reaches end of stream or fails; an error simply ends the
     * thread.
     */
    private static void relay(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
            } catch (IOException ignored) {
            }
        }).start();
    }
}
