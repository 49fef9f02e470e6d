package app.pridevex.vpncore.mountainXv2ray.core.vpnutils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/** Reads an output stream of a native process on its own thread and hands on each line it prints. */
public class StreamGobbler extends Thread {

    public interface OnLineListener {
        void onLine(String line);
    }

    private final InputStream stream;
    private final OnLineListener listener;

    public StreamGobbler(InputStream stream, OnLineListener listener) {
        this.stream = stream;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Both output streams must be read, or a process that prints a lot can block on a full
        // pipe. The reader uses the platform's default charset.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
            String line;
            // Ends when the process closes the stream, usually on exit.
            while ((line = reader.readLine()) != null) {
                listener.onLine(line);
            }
        } catch (IOException ignored) {
            // the process ended or was killed
        }
    }
}
