/*
 * Launches one screen of the app under Robolectric with native graphics, prints the visible views
 * that have a resource name or text, and saves a PNG of the window. main writes the screen name
 * into a system property and runs the nested Screen test through JUnit, because JUnit creates the
 * test instance itself and takes no arguments. The "connect" screen also presses the connect
 * control twice, hands the queued service starts to the activity's service by hand, and prints the
 * resulting thread fields, notifications and log entries.
 */
package app.pridevex.vpncore.mountainXv2ray;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;
import app.pridevex.vpncore.mountainXv2ray.activities.advanceSettings;
import app.pridevex.vpncore.mountainXv2ray.activities.webActivity;
import app.pridevex.vpncore.mountainXv2ray.activities.wifiTethering;
import com.belvetec.ang.util.PrideVexAppManager;
import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;
import unnamed.LogEntry;
import unnamed.LogStore;
import unnamed.ViewIds;

/**
 * The start command: launches a screen of the app in its host (Robolectric), prints what it shows
 * (texts and controls) and saves a picture of it to target/SCREEN.png.
 * Usage: mvn -q test-compile exec:exec [-Dstart=SCREEN], SCREEN one of {@link #SCREENS}.
 */
public final class StartApp {

    /**
     * A LinkedHashMap keeps the names in insertion order. Two names may map to the same class, as
     * "main" and "connect" do, and differ only in what show does after setup.
     */
    static final Map<String, Class<? extends Activity>> SCREENS = new LinkedHashMap<>();

    static {
        SCREENS.put("main", OpenVPNClient.class);
        SCREENS.put("settings", advanceSettings.class);
        SCREENS.put("apps", PrideVexAppManager.class);
        SCREENS.put("sharing", wifiTethering.class);
        SCREENS.put("browser", webActivity.class);
        SCREENS.put("connect", OpenVPNClient.class);
        SCREENS.put("servers", app.pridevex.vpncore.mountainXv2ray.adapter.ConfigSpinnerAdapter.class);
    }

    public static void main(String[] args) {
        // With no arguments the name defaults to "main". Any given name must be a key of SCREENS,
        // because show looks the class up by it.
        System.setProperty("start.screen", args.length > 0 ? args[0] : "main");
        Result result = JUnitCore.runClasses(Screen.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // The exit status is 0 only when the test passed, so a script can use it; any failure
        // traces are printed just before.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Screen {
        @Test
        public void show() throws Exception {
            String name = System.getProperty("start.screen");
            // the browser as the main screen opens it, with its page argument (under a hidden name) empty
            Intent intent = name.equals("browser") ? new Intent().putExtra("", "") : null;
            // setup() drives the activity through create, start and resume, so its layout exists
            // and can be walked and drawn.
            Activity activity = Robolectric.buildActivity(SCREENS.get(name), intent).setup().get();
            if (name.equals("connect")) {
                tryConnect((OpenVPNClient) activity);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getSimpleName() + " ==");
            print(root, 0);
            // Bitmap.createBitmap rejects a zero width or height, so a window that has not been
            // laid out still gets a 1 by 1 picture instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target directory must already exist relative to the working directory, or
            // FileOutputStream throws and the test fails.
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/" + name + ".png");
        }

        /** Presses the connect control, runs the service start it sends and shows what follows; presses it again. */
        static void tryConnect(OpenVPNClient activity) throws InterruptedException {
            // Points the app's native library directory at the stub folder, so any code that looks
            // for native binaries there finds the stub files instead.
            activity.getApplicationInfo().nativeLibraryDir = new File("stubs/bin/native-core").getAbsolutePath();
            NotificationManager manager = activity.getSystemService(NotificationManager.class);
            // The first pass is printed as connect and the second as disconnect, since the same
            // control is pressed both times.
            for (int press = 0; press < 2; press++) {
                activity.findViewById(ViewIds.mainConnect).performClick();
                // Robolectric records startService calls without running them, so this drains
                // every queued start until none is left.
                for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
                    // Only starts that carry an action and are addressed to PrideVexService are
                    // run; other queued starts are taken off the queue and dropped.
                    if (intent.getAction() != null && intent.getComponent().getClassName().equals(PrideVexService.class.getName())) {
                        try {
                            // The intent goes straight to the activity's own service object, with
                            // flags 0 and start id 1, instead of a service that Robolectric
                            // builds.
                            activity.service.onStartCommand(intent, 0, 1);
                        } catch (RuntimeException e) {
                            // its notification manager is looked up under a hidden name
                            System.out.println("connection service stopped: " + e);
                        }
                    }
                }
                // Running the main looper's queued tasks and then waiting half a second lets
                // posted callbacks and background threads move on before their results are
                // printed.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(500);
                System.out.println(press == 0 ? "== connect ==" : "== disconnect ==");
                System.out.println("behind the licence check: ssh " + activity.service.connectionThread
                        + ", local proxy " + activity.service.proxyServerThread + ", core " + activity.service.vpnCoreThread);
                for (Notification n : shadowOf(manager).getAllNotifications()) {
                    System.out.println("notification: " + n.extras.get(Notification.EXTRA_TITLE) + " | " + n.extras.get(Notification.EXTRA_TEXT));
                }
                for (LogEntry entry : LogStore.getLogEntries()) {
                    System.out.println("log: " + entry.getMessage(activity));
                }
                // Clearing the store makes the second press print only the entries that it caused.
                LogStore.clearLog();
            }
        }

        static void print(View view, int depth) {
            // An invisible view returns before the recursion, so nothing inside it is printed
            // either.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            // Only a positive id can name a resource; View.NO_ID is -1. A view with neither a name
            // nor text is not printed, but its children are still walked.
            String id = view.getId() > 0 ? safeName(view) : "";
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            if (!id.isEmpty() || !text.isEmpty()) {
                System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + " " + id + text
                        + (view.isEnabled() ? "" : " (disabled)"));
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), depth + 1);
                }
            }
        }

        /**
         * getResourceEntryName throws when the id is not a resource, such as one made at runtime,
         * so such a view is printed without a name instead of stopping the walk.
         */
        static String safeName(View view) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                return "";
            }
        }
    }
}
