package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.minidns.dnsmessage.DnsMessage;
import org.minidns.dnsqueryresult.StandardDnsQueryResult;
import org.minidns.hla.ResolverApi;
import org.minidns.iterative.ReliableDnsClient;
import org.minidns.record.A;
import org.minidns.record.Record;
import org.minidns.source.NetworkDataSource;
import org.robolectric.RobolectricTestRunner;

/** Lookups against a DNS server that the test runs on loopback: names under "missing." do not exist. */
@RunWith(RobolectricTestRunner.class)
public class DnsLookupTaskTest {
    private DatagramSocket server;

    @Before
    public void startServer() throws IOException {
        // Turns off minidns's java.util.logging output during the tests.
        java.util.logging.Logger.getLogger("org.minidns").setLevel(java.util.logging.Level.OFF);
        // Port 0 lets the system pick a free port, read later through getLocalPort.
        server = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // With no query for ten seconds, receive throws SocketTimeoutException, an IOException,
        // which ends the loop.
        server.setSoTimeout(10_000);
        Thread thread = new Thread(() -> {
            // One 512-byte buffer is reused for every query.
            byte[] buffer = new byte[512];
            try {
                while (true) {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    server.receive(packet);
                    // Only the received length is copied, so bytes left from a longer earlier
                    // query are not parsed.
                    DnsMessage query = new DnsMessage(Arrays.copyOf(packet.getData(), packet.getLength()));
                    String name = query.getQuestion().name.toString();
                    DnsMessage.Builder answer = query.getResponseBuilder(name.startsWith("missing.")
                            ? DnsMessage.RESPONSE_CODE.NX_DOMAIN : DnsMessage.RESPONSE_CODE.NO_ERROR).setRecursionAvailable(true);
                    if (!name.startsWith("missing.")) {
                        answer.addAnswer(new Record<>(name, Record.TYPE.A, 1, 60, new A("10.1.2.3")));
                    }
                    byte[] out = answer.build().toArray();
                    // The reply goes back to the address and port the query came from.
                    server.send(new DatagramPacket(out, out.length, packet.getSocketAddress()));
                }
            } catch (IOException closed) {
            }
        });
        // As a daemon, the thread cannot keep the JVM alive while blocked in receive.
        thread.setDaemon(true);
        thread.start();
        ReliableDnsClient client = (ReliableDnsClient) ResolverApi.INSTANCE.getClient();
        // Recursive-only mode sends each query to one server rather than walking from the root
        // servers.
        client.setMode(ReliableDnsClient.Mode.recursiveOnly);
        client.setDataSource(new NetworkDataSource() {
            @Override
            public StandardDnsQueryResult query(DnsMessage message, InetAddress address, int port) throws IOException {
                // Whatever server address the client chose, every query is sent to the loopback
                // server's port.
                return super.query(message, InetAddress.getLoopbackAddress(), server.getLocalPort());
            }
        });
    }

    @After
    public void stopServer() {
        // Closing the socket makes the blocked receive throw, which ends the server thread.
        server.close();
        ((ReliableDnsClient) ResolverApi.INSTANCE.getClient()).setDataSource(new NetworkDataSource());
    }

    private String lookup(String name, String type) throws Exception {
        List<String> results = new ArrayList<>();
        LookupCallback callback = results::add; // the task holds it weakly
        DnsLookupTask task = new DnsLookupTask(callback);
        // get() blocks until the task's background work is done.
        task.execute(name, type).get();
        // The result reaches the callback through the main looper, so it is drained before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        // The fence keeps the callback strongly reachable until delivery is over, so garbage
        // collection cannot clear the task's weak reference first.
        Reference.reachabilityFence(callback);
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void answersReachTheCallback() throws Exception {
        // An A answer comes back as the address followed by two newlines.
        assertEquals("10.1.2.3\n\n", lookup("host.example.test", "A"));
    }

    @Test
    public void failuresGiveTheirErrorText() throws Exception {
        assertTrue(lookup("missing.example.test", "A").contains("NX_DOMAIN"));
        // A lookup of type "UNKNOWN" yields exactly the text "UNKNOWN".
        assertEquals("UNKNOWN", lookup("other.example.test", "UNKNOWN"));
    }
}
