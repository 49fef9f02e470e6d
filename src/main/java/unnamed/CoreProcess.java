/*
 * Starts a native program as a child process, with the app's files folder as its working directory
 * and its error stream merged into its output. A daemon thread reads that output line by line into
 * Logger.log until the stream ends. The started Process stays in the public field, where callers
 * can stop or query it.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/** Runs a native core as a child process in the app's files folder and copies its output to the log. */
public final class CoreProcess {
    /**
     * The last process that start launched; it stays null if starting fails, because it is set
     * only after ProcessBuilder.start returns.
     */
    public Process process;

    public final void start(Context context, List<String> args) {
        try {
            // args holds the program first and then its arguments, as ProcessBuilder expects.
            // Merging stderr into the one stream that the reader drains means neither pipe can
            // fill up and stall the child.
            Process started = new ProcessBuilder(args).directory(context.getFilesDir()).redirectErrorStream(true).start();
            process = started;
            Thread output = new Thread(() -> {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream()))) {
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        Logger.log(line);
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon thread does not keep the JVM alive once the app's other threads have ended.
            output.setDaemon(true);
            output.start();
        } catch (IOException e) {
            // A failed start is only logged; the process field keeps whatever it held before.
            Logger.logError(e.getMessage());
        }
    }
}
