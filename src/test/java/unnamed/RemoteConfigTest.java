/*
 * Tests ConfigFetchTask, ServerConfigTask and ProxyConfigTask against an HttpServer on a
 * system-chosen loopback port, started before each test and stopped after it. Listener callbacks
 * append strings to a shared list, several of them noting whether they ran on the main looper.
 * next and answer wait for a new entry while idling that looper, so callbacks posted there can
 * run. The last test sends each task's OkHttpClient through a small SOCKS5 server on port 10808
 * and counts the connections it relays.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The remote settings against an HTTP server on loopback; a page of PAGES answers "/" + its name. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String APP = "app.pridevex.vpncore.mountainXv2ray";
    /**
     * Each row is name, status code and body, with the status parsed when the page is served.
     * "good" has an entry keyed by this app's package, "other" only one for another package, and
     * "text" is not JSON.
     */
    private static final String[][] PAGES = {
            {"good", "200", "{\"\": \"notice\", \"" + APP + "\": {\"\": true}}"},
            {"other", "200", "{\"\": \"notice\", \"some.other.app\": {}}"},
            {"text", "200", "plain text"},
    };

    /**
     * A CopyOnWriteArrayList, because callbacks can append from other threads while the test
     * thread reads its size and entries.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final VpnSettings settings = VpnSettings.getInstance(context);
    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; a backlog of 0 means
        // the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        for (String[] page : PAGES) {
            server.createContext("/" + page[0], exchange -> {
                byte[] body = page[2].getBytes(StandardCharsets.UTF_8);
                // The length given is the exact UTF-8 byte count, so each response is sent with a
                // fixed Content-Length.
                exchange.sendResponseHeaders(Integer.parseInt(page[1]), body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String page) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + page;
    }

    /**
     * Checks the condition up to every 20 ms for 10 seconds, idling the main looper on each pass
     * so posted callbacks run. On timeout it returns quietly, leaving the caller's assertion to
     * fail.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private final ConfigFetchTask.Listener configListener = new ConfigFetchTask.Listener() {
        @Override
        public void onError(String message) {
            results.add("error " + message);
        }

        @Override
        public void onConfig(boolean enabled, String global, String primary, String secondary, String tertiary,
                             boolean extraFlag, String extra) {
            // The last word records whether the callback ran on the main thread, which the config
            // and result assertions expect to be true.
            results.add("config " + enabled + " " + global + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    private final ServerConfigTask.ResultListener serverListener = new ServerConfigTask.ResultListener() {
        @Override
        public void onError(String message) {
            results.add("error " + message);
        }

        @Override
        public void onResult(boolean flag, String value) {
            results.add("result " + flag + " " + value + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }
    };

    private final ProxyConfigTask.Listener proxyListener = new ProxyConfigTask.Listener() {
        @Override
        public void onError(String message) {
            results.add("error " + message + " " + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        public void onSuccess(String text) {
            results.add("text " + text);
        }
    };

    /**
     * Returns the entry at the old size, which is the first result added after the call. If none
     * arrives before the timeout, get throws IndexOutOfBoundsException.
     */
    private String next() throws InterruptedException {
        int seen = results.size();
        await(() -> results.size() > seen);
        return results.get(seen);
    }

    /**
     * Like next, but the count is taken before read runs, so a result that read adds synchronously
     * is not missed.
     */
    private String answer(Runnable read) throws InterruptedException {
        int seen = results.size();
        read.run();
        await(() -> results.size() > seen);
        return results.get(seen);
    }

    @Test
    public void configFetchStoresItsUrlAndReportsTheRefusedRequest() throws Exception {
        // The URL is stored in preferences. loadUrl is expected to copy it into settings in
        // encrypted form, which the test reads back by decrypting getExtra.
        PrideVexApplication.getPrefs().edit().putString(OpenVPNClient.KEY_CONFIG_URL, url("good")).commit();
        ConfigFetchTask.loadUrl(context, settings);
        await(() -> url("good").equals(CryptoUtil.decrypt(settings.getExtra())));
        assertEquals(url("good"), CryptoUtil.decrypt(settings.getExtra()));
        ConfigFetchTask task = new ConfigFetchTask(context, "", false, settings);
        // The listener is set before start so the failure report reaches it.
        task.setListener(configListener);
        task.start();
        // the request's header names are hidden strings, and okhttp refuses an empty name
        assertEquals("error Error: name is empty", next());
    }

    @Test
    public void mainScreenStartsTheFetches() throws Exception {
        PrideVexApplication.getPrefs().edit().putString(OpenVPNClient.KEY_CONFIG_URL, url("good"))
                .putString(OpenVPNClient.KEY_SERVER_URL, url("text")).commit();
        Logger.clear();
        Robolectric.buildActivity(OpenVPNClient.class).setup();
        // Two entries starting with "Error: " are expected, one per fetch the activity starts. The
        // wait also covers the server URL being cached in settings.
        BooleanSupplier reported = () -> Arrays.stream(LogStore.getLogEntries())
                .filter(e -> e.getMessage(context).startsWith("Error: ")).count() == 2;
        await(() -> reported.getAsBoolean() && url("text").equals(CryptoUtil.decrypt(settings.getCachedSsid())));
        assertTrue(reported.getAsBoolean());
        assertEquals(url("good"), CryptoUtil.decrypt(settings.getExtra()));
        assertEquals(url("text"), CryptoUtil.decrypt(settings.getCachedSsid()));
    }

    @Test
    public void configAnswersAreRead() throws Exception {
        ConfigFetchTask task = new ConfigFetchTask(context, "", false, settings);
        task.setListener(configListener);
        // read on the HTTP callback's thread, answered on the main thread
        assertEquals("config true notice true", answer(() -> new Thread(() -> task.handleConfig(PAGES[0][2])).start()));
        // Input that is not JSON gives an error beginning "Failed to parse data".
        assertTrue(answer(() -> task.handleConfig("not json")).startsWith("error Failed to parse data"));
        // The "other" page has no entry for this app, and the expected error message is empty.
        assertEquals("error ", answer(() -> task.handleConfig(PAGES[1][2])));
    }

    @Test
    public void serverConfigStoresItsUrlAndReadsFlagAndValue() throws Exception {
        PrideVexApplication.getPrefs().edit().putString(OpenVPNClient.KEY_SERVER_URL, url("good")).commit();
        // Like loadUrl, startFetch copies the server URL into settings, where it is read back
        // through getCachedSsid.
        ServerConfigTask.startFetch(settings);
        await(() -> url("good").equals(CryptoUtil.decrypt(settings.getCachedSsid())));
        assertEquals(url("good"), CryptoUtil.decrypt(settings.getCachedSsid()));
        ServerConfigTask task = new ServerConfigTask(context, "", false, settings);
        task.setListener(serverListener);
        task.fetchIfOnline();
        assertEquals("error Error: name is empty", next());
        assertEquals("result true notice true", answer(() -> new Thread(() -> task.parseJson(PAGES[0][2])).start()));
        assertTrue(answer(() -> task.parseJson("not json")).startsWith("error Failed to parse data"));
        assertEquals("error ", answer(() -> task.parseJson(PAGES[1][2])));
    }

    @Test
    public void proxyConfigReportsTheFailedRequestOnTheMainThread() throws Exception {
        // ProxyConfigTask takes its URL encrypted, so the "text" URL is encrypted here. The error
        // message is expected to be empty and delivered on the main thread.
        new ProxyConfigTask(CryptoUtil.encrypt(url("text")), "", false, proxyListener).loadConfig();
        assertEquals("error  true", next());
    }

    @Test
    public void clientsGoThroughTheLocalSocksProxy() throws Exception {
        // Each task is built with true as its third argument. All three clients must fetch the
        // "text" page through the SOCKS server, which then counts exactly 3 relays.
        OkHttpClient[] clients = {
                new ConfigFetchTask(context, "", true, settings).client,
                new ServerConfigTask(context, "", true, settings).client,
                new ProxyConfigTask("", "", true, proxyListener).client};
        // Closing the proxy after the checks closes its listening socket, which ends the accept
        // loop.
        try (Socks5Server proxy = new Socks5Server(10808)) {
            for (OkHttpClient client : clients) {
                try (Response response = client.newCall(new Request.Builder().url(url("text")).build()).execute()) {
                    assertEquals("plain text", response.body().string());
                }
            }
            assertEquals(3, proxy.connections.get());
        }
    }

    /** A SOCKS5 proxy on loopback (no authentication, CONNECT only) that counts its connections. */
    static final class Socks5Server implements AutoCloseable {
        /**
         * Incremented only after the connection to the target succeeds, so requests for
         * non-loopback hosts are not counted.
         */
        final AtomicInteger connections = new AtomicInteger();
        private final ServerSocket socket;

        Socks5Server(int port) throws IOException {
            socket = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
            // Each client is relayed on its own thread so accepting never waits on a transfer.
            // When close makes accept throw, the loop ends, and the daemon flag keeps this thread
            // from holding the JVM open.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket client = socket.accept();
                        new Thread(() -> relay(client)).start();
                    }
                } catch (IOException closed) {
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        private void relay(Socket client) {
            try (Socket c = client) {
                DataInputStream in = new DataInputStream(c.getInputStream());
                OutputStream out = c.getOutputStream();
                // Greeting: version byte, method count, then the methods, which are read and
                // discarded. If the version is not 5, zero bytes are read. The reply is always
                // version 5 with method 0, no authentication; for example, the input 5, 1, 0 reads
                // one method byte.
                in.readFully(new byte[in.readUnsignedByte() == 5 ? in.readUnsignedByte() : 0]);
                out.write(new byte[]{5, 0});
                // Request header: version, command, reserved, address type. The command byte is
                // never checked.
                byte[] head = new byte[4];
                in.readFully(head);
                // Type 3 is a domain prefixed by its length, type 4 a 16-byte IPv6 address, and
                // any other type is read as 4-byte IPv4, followed by a 2-byte big-endian port. For
                // example, 3, 9, "localhost", 0x1F, 0x90 gives localhost:8080.
                byte[] address = new byte[head[3] == 3 ? in.readUnsignedByte() : head[3] == 4 ? 16 : 4];
                in.readFully(address);
                int port = in.readUnsignedShort();
                String host = head[3] == 3 ? new String(address, StandardCharsets.US_ASCII)
                        : InetAddress.getByAddress(address).getHostAddress();
                // A non-loopback target returns without a reply, and try-with-resources closes the
                // client.
                if (!InetAddress.getByName(host).isLoopbackAddress()) {
                    return;
                }
                try (Socket target = new Socket(host, port)) {
                    connections.incrementAndGet();
                    out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                    // A second thread copies target to client while this thread copies client to
                    // target. join waits up to 5 seconds for the reverse direction before the
                    // target socket closes.
                    Thread back = new Thread(() -> copy(target, c));
                    back.start();
                    copy(c, target);
                    back.join(5_000);
                }
            } catch (IOException | InterruptedException ignored) {
            }
        }

        private static void copy(Socket from, Socket to) {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                }
                // After end of stream, the half-close is passed on so the far side's reader also
                // sees end of stream, while the other direction can keep flowing.
                to.shutdownOutput();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void close() throws IOException {
            // Makes the blocked accept throw, ending the accept thread. Relays that are already
            // running keep their own sockets.
            socket.close();
        }
    }
}
