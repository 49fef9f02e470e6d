/*
 * Implements the trilead SSH library's ProxyData, so that the library's socket reaches the SSH
 * server through an HTTP proxy. openConnection dials the proxy, writes one CONNECT request, and
 * reads the proxy's response head byte by byte with readLine. It returns the same socket as a raw
 * tunnel only when the status code is 200. All fields are set once in the constructor and are read
 * on every call.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.trilead.ssh2.HTTPProxyException;
import com.trilead.ssh2.ProxyData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The tunnel's ProxyData: opens the SSH connection's socket through an HTTP proxy with CONNECT,
 * sending Basic credentials when a user or a password is given.
 */
public class HttpConnectProxy implements ProxyData {
    public final String proxyHost;
    public final int proxyPort;
    public final String[] requestHeaderLines;
    public final String hostHeader;
    public final String password;
    public final String user;
    public final boolean http11;
    public final Context context;

    /**
     * @param requestHeaderLines extra header lines of the request, or null
     * @param hostHeader the Host header's value, or null for the target itself
     * @param http11 HTTP/1.1 in the request line, else HTTP/1.0
     */
    public HttpConnectProxy(String proxyHost, int proxyPort, String[] requestHeaderLines, String hostHeader,
                            String password, String user, boolean http11, Context context) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
        this.requestHeaderLines = requestHeaderLines;
        this.hostHeader = hostHeader;
        this.password = password;
        this.user = user;
        this.http11 = http11;
        this.context = context;
    }

    @Override
    public Socket openConnection(String hostname, int port, int connectTimeout) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(proxyHost, proxyPort), connectTimeout);
        // The connect timeout also bounds each read of the proxy's reply, so a proxy that accepts
        // the connection but never answers fails with a timeout instead of hanging. The timeout is
        // reset to 0, meaning none, once the tunnel is up.
        socket.setSoTimeout(connectTimeout);
        String target = hostname + ":" + port;
        StringBuilder request = new StringBuilder("CONNECT ").append(target)
                .append(http11 ? " HTTP/1.1\r\n" : " HTTP/1.0\r\n")
                .append("Host: ").append(hostHeader != null ? hostHeader : target).append("\r\n");
        // Credentials are sent when either part is given, and a missing part becomes empty. For
        // example, user "bob" with a null password sends the Base64 of "bob:".
        if (user != null || password != null) {
            String credentials = (user != null ? user : "") + ":" + (password != null ? password : "");
            request.append("Proxy-Authorization: Basic ").append(Base64.encodeToString(
                    credentials.getBytes(StandardCharsets.ISO_8859_1), Base64.NO_WRAP)).append("\r\n");
        }
        if (requestHeaderLines != null) {
            for (String line : requestHeaderLines) {
                request.append(line).append("\r\n");
            }
        }
        request.append("\r\n");
        OutputStream out = socket.getOutputStream();
        // ISO-8859-1 turns each char below 256 into exactly one byte, which matches the byte-wise
        // reading of the reply below.
        out.write(request.toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();

        InputStream in = socket.getInputStream();
        // The first line is the status line, for example "HTTP/1.1 200 Connection established".
        String statusLine = readLine(in);
        // Reading stops exactly at the blank line, so no byte that belongs to the tunnel is taken
        // from the stream. This is why readLine reads one byte at a time from the raw stream, with
        // no buffered reader.
        while (!readLine(in).isEmpty()) {
            // the response's header lines end with an empty one; the tunnel's bytes follow
        }
        String[] status = statusLine.split(" ");
        // For example, "HTTP/1.0 407 Proxy Authentication Required" splits so that status[1] is
        // "407", giving code 407. A line whose second token is not three digits gives -1.
        int code = status.length > 1 && status[1].matches("\\d{3}") ? Integer.parseInt(status[1]) : -1;
        if (code != 200) {
            // The socket is closed before the throw, because the caller never receives it and
            // could not close it.
            socket.close();
            throw new HTTPProxyException(statusLine, code);
        }
        socket.setSoTimeout(0);
        return socket;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        // Reads up to and including '\n' and drops every '\r', so both CRLF and bare LF line ends
        // work. Reaching the end of the stream before '\n' is an error.
        while ((c = in.read()) != '\n') {
            if (c < 0) {
                throw new IOException("proxy closed the connection");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1.name());
    }
}
