package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void workerCrashIsReportedAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(previous instanceof CrashReporter); // installed by the application at start
        List<Throwable> handedOn = new ArrayList<>();
        // Set before install, so the new reporter hands crashes on to this collector.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            // Cleared so install builds a fresh reporter around the wrapped context.
            CrashReporter.instance = null;
            List<Thread> readers = new CopyOnWriteArrayList<>();
            // Records each thread that reads resources, to show where the report is built.
            CrashReporter.install(new ContextWrapper(app) {
                @Override
                public Resources getResources() {
                    readers.add(Thread.currentThread());
                    return super.getResources();
                }
            });
            RuntimeException crash = new RuntimeException("boom");
            Thread worker = new Thread(() -> {
                throw crash;
            });
            worker.start();
            worker.join();
            assertEquals(List.of(crash), handedOn);
            ((ExecutorService) CrashReporter.instance.executor).submit(() -> { }).get();
            // the report, its file too, is made on the crashing thread before the process is handed on to end
            assertEquals(Set.of(worker), new HashSet<>(readers));
            // The report goes into Documents + the app's name; the file's own name, like the service name of
            // the notification, is a hidden string ("" here), so no file and no notification come of it.
            assertTrue(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS + app.getString(StringIds.appName)).isDirectory());
        } finally {
            // Restored in finally so later tests get the application's reporter back.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
