/*
 * Handles one proxy client on its own thread: run reads the request line, sends it to the tunnel
 * path or the plain-request path, and always closes the client socket afterwards. Each path
 * connects to the requested host and starts a helper thread that copies remote-to-client bytes
 * while this thread copies client-to-remote bytes. This thread then joins the helper and closes
 * the remote socket. readLine reads byte by byte and uses pendingCr to deal with a '\r' whose '\n'
 * has not been read yet.
 */
package unnamed;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProxyConnection extends Thread {
    public final Socket clientSocket;
    /**
     * Set when readLine stopped at '\r'; the next readLine call, or a handler's one-byte read,
     * then drops a following '\n'.
     */
    public boolean pendingCr = false;

    /**
     * Needs a full match; group 1 is used as the remote host, group 2 as its port, and group 3 is
     * echoed into both replies.
     */
    public static final Pattern CONNECT_PATTERN = Pattern.compile(StringDecoder.decode("", ""), Pattern.CASE_INSENSITIVE);

    public ProxyConnection(Socket socket) {
        clientSocket = socket;
    }

    @Override
    public void run() {
        try {
            String requestLine = readLine(clientSocket);
            System.out.println(requestLine); // Log the request line
            if (requestLine.startsWith(StringDecoder.decode("", ""))) {
                handleConnect(requestLine);
            } else {
                handleHttpRequest(requestLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                clientSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A line that does not match sends nothing back, and run then closes the client.
     */
    public final void handleConnect(String requestLine) throws IOException {
        Matcher matcher = CONNECT_PATTERN.matcher(requestLine);
        if (matcher.matches()) {
            // skip the remaining header lines up to the first empty line
            //noinspection StatementWithEmptyBody
            while (!"".equals(readLine(clientSocket))) ;
            OutputStreamWriter writer = new OutputStreamWriter(clientSocket.getOutputStream(), StandardCharsets.ISO_8859_1);
            Socket remoteSocket;
            try {  // Establish connection to remote server
                // A port beyond int range, such as "99999999999", throws NumberFormatException and
                // gets the error reply.
                remoteSocket = new Socket(matcher.group(1), Integer.parseInt(matcher.group(2)));
                System.out.println(remoteSocket); // Log the Socket object
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
                // send error response to client
                writer.write(StringDecoder.decode("", "") + matcher.group(3) + StringDecoder.decode("", ""));
                writer.write(StringDecoder.decode("", ""));
                writer.write("\r\n");
                writer.flush(); // Flush the writer
                return;
            }

            try {  // Send success response to client
                // Flushed before any copying starts, so relayed bytes cannot overtake this reply.
                writer.write(StringDecoder.decode("", "") + matcher.group(3) + StringDecoder.decode("", ""));
                writer.write("\r\n");
                writer.flush(); // Flush the writer
                // start a new thread for writing to the client socket
                Thread writeThread = new Thread() {
                    @Override
                    public void run() {
                        relay(remoteSocket, clientSocket);
                    }
                };
                writeThread.start();
                try {
                    // After a line ending in '\r', the next byte may be its '\n'. For "Host:
                    // a\r\n\r\nDATA", readLine returned "" at the last '\r', this read drops the
                    // '\n', and copying starts at 'D'.
                    if (pendingCr) {
                        int r = clientSocket.getInputStream().read();
                        if (r != -1) {
                            if (r != 10) { // '\n'
                                remoteSocket.getOutputStream().write(r);
                            }
                            copyData(clientSocket, remoteSocket);
                        } else {
                            // The client has already ended, so half-closing here lets the remote
                            // see end of input and lets the relay thread finish.
                            if (!remoteSocket.isOutputShutdown()) {
                                remoteSocket.shutdownOutput();
                            }
                            if (!clientSocket.isInputShutdown()) {
                                clientSocket.shutdownInput();
                            }
                        }
                    } else {
                        // start a data copying loop between clientSocket and remoteSocket
                        copyData(clientSocket, remoteSocket);
                    }
                } finally {
                    try {
                        // The remote socket must stay open until the helper's copy ends, because
                        // the finally below closes it.
                        writeThread.join(); // Wait for the write thread to finish
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                remoteSocket.close(); // Close the remote socket
            }
        }
    }

    /**
     * Used by the helper threads for the remote-to-client direction.
     */
    public static void relay(Socket from, Socket to) {
        copyData(from, to);
    }

    /**
     * Copies until from reaches end of stream, then shuts down to's output so its peer sees end of
     * input, and shuts down from's input. Each shutdown is skipped if the other direction has
     * already done it. An IOException is printed and ends the copy.
     */
    public static void copyData(Socket from, Socket to) {
        try {
            java.io.InputStream is = from.getInputStream();
            try {
                OutputStream os = to.getOutputStream();
                try {
                    byte[] data = new byte[4096];
                    int length;
                    do {
                        length = is.read(data);
                        if (length > 0) {
                            os.write(data, 0, length);
                            // Flushing only when no more input is waiting batches bursts into
                            // fewer writes, yet never holds back the last chunk.
                            if (is.available() < 1) {
                                os.flush();
                            }
                        }
                    } while (length >= 0);
                } finally {
                    if (!to.isOutputShutdown()) {
                        to.shutdownOutput();
                    }
                }
            } finally {
                if (!from.isInputShutdown()) {
                    from.shutdownInput();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the request line is rewritten; the remaining headers and any body reach the remote
     * unchanged through copyData.
     */
    public final void handleHttpRequest(String requestLine) {

        try {
            java.io.InputStream is = clientSocket.getInputStream();
            OutputStream os = clientSocket.getOutputStream();
            System.out.println(requestLine);
            String urlStr;
            // A line with no space, such as "GET", has no second token, so the client is closed
            // without a reply.
            try {
                // 获取 URL
                urlStr = requestLine.split(" ")[1]; // 空格
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
                clientSocket.close();
                return;
            }
            System.out.println(urlStr);
            // A URL that does not match is refused by closing the socket without a reply.
            if (!urlStr.matches(StringDecoder.decode("", ""))) {
                is.close();
                os.close();
                clientSocket.close();
                return;
            }
            OutputStreamWriter writer = new OutputStreamWriter(clientSocket.getOutputStream(), StandardCharsets.ISO_8859_1);
            Socket remoteSocket;
            String host;
            if (urlStr.matches(StringDecoder.decode("", ""))) {
                host = urlStr.split(StringDecoder.decode("", ""))[2]; // 获取 Host
            } else {
                host = urlStr.split(StringDecoder.decode("", ""))[0];
            }

            try {
                // 连接到远程服务器: at the URL's port, else 80
                int port = 80;
                // A colon counts as a port separator only when it comes after the last ']'.
                // "example.com:8080" gives colon 11 > -1, so the port is 8080; "[::1]" gives colon
                // 2 < 4, so the port stays 80.
                int colon = host.lastIndexOf(':');
                if (colon > host.lastIndexOf(']')) { // host:port, [IPv6]:port
                    port = Integer.parseInt(host.substring(colon + 1));
                    host = host.substring(0, colon);
                }
                remoteSocket = new Socket(host, port);
                System.out.println(remoteSocket); // Log the Socket object
            } catch (IOException | NumberFormatException e) {
                e.printStackTrace();
                // send error response to client
                writer.write(StringDecoder.decode("", "") + host + StringDecoder.decode("", ""));
                writer.write(StringDecoder.decode("", ""));
                writer.write("\r\n");
                writer.flush(); // Flush the writer
                return;
            }

            try {
                // start a new thread for writeThread to write to the client socket
                Thread writeThread = new Thread() {
                    @Override
                    public void run() {
                        relay(remoteSocket, clientSocket);
                    }
                };
                writeThread.start();

                // send client's request, with its own method
                System.out.println(urlStr.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
                // Keeps the client's method and its trailing space, for example "GET ", then adds
                // the rewritten URL and a suffix. getBytes() encodes this in the platform default
                // charset.
                remoteSocket.getOutputStream().write((requestLine.substring(0, requestLine.indexOf(' ') + 1) + urlStr.replaceAll(StringDecoder.decode("", ""), StringDecoder.decode("", "")) + StringDecoder.decode("", "")).getBytes());

                // start a data copying loop between clientSocket and remoteSocket
                try {
                    // Only the request line has been read, so a pending '\n' after it is dropped
                    // rather than forwarded.
                    if (pendingCr) {
                        int r = clientSocket.getInputStream().read();
                        if (r != -1) {
                            if (r != 10) { // '\n'
                                remoteSocket.getOutputStream().write(r);
                            }
                            copyData(clientSocket, remoteSocket);
                        } else {
                            if (!remoteSocket.isOutputShutdown()) {
                                remoteSocket.shutdownOutput();
                            }
                            if (!clientSocket.isInputShutdown()) {
                                clientSocket.shutdownInput();
                            }
                        }
                    } else {
                        // start a data copying loop between clientSocket and remoteSocket
                        copyData(clientSocket, remoteSocket);
                    }
                } finally {
                    try {
                        writeThread.join(); // Wait for the write thread to finish
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                remoteSocket.close(); // Close the remote socket
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads without buffering, so no byte past the terminator is consumed and copyData resumes
     * exactly there. A line ends at '\n', at '\r' or at end of stream, the terminator is left out,
     * and the result is never null: "A\r\nB\n" gives "A" with pendingCr set, then "B".
     */
    public final String readLine(Socket socket) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while (true) {
            int nextByte = socket.getInputStream().read(); // Read the next byte
            if (nextByte != -1) { // If the next byte is not -1, then there is still some data to read
                // Only a '\n' right after the previous call's '\r' is skipped, so a lone '\r'
                // still ends exactly one line.
                if (pendingCr && nextByte == 10) {
                    pendingCr = false;
                } else {
                    pendingCr = false;
                    if (nextByte == 10) { // '\n'
                        break;
                    }
                    if (nextByte == 13) { // '\r'
                        pendingCr = true;
                        break;
                    }
                    byteArrayOutputStream.write(nextByte); // Write the byte to the output stream
                }
            } else {
                break; // If the next byte is -1, then there is no more data to read
            }
        }
        // toString(Charset) exists only from API 33; both branches decode ISO-8859-1, one char per
        // byte.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return byteArrayOutputStream.toString(StandardCharsets.ISO_8859_1); // 'ISO-8859-1'
        } else {
            return new String(byteArrayOutputStream.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }
}
