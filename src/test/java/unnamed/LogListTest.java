/*
 * Drives the log list two ways: through the RecyclerView on the main activity, and through a
 * LogAdapter built directly. The tests check that Logger entries appear in order, that debug
 * entries are left out, that the list keeps only the newest entries, and that changing the
 * adapter's level filters it again. Logger is global, so each test clears it first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

@RunWith(RobolectricTestRunner.class)
public class LogListTest {
    @Test
    public void loggedEntriesShowOnTheMainScreenInOrderAndByLevel() {
        Logger.clear();
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        RecyclerView list = activity.findViewById(ViewIds.mainLog);
        Logger.log("first");
        Logger.debug("too fine to show");
        Logger.logError("second");
        // Entries reach the list through the main looper, so the looper is drained before
        // measuring. The 480 by 800 layout gives the RecyclerView room to bind its children.
        ShadowLooper.idleMainLooper();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(ViewIds.message)).getText().toString());
        }
        assertEquals(List.of("first", "second"), shown);
    }

    @Test
    public void listKeepsTheLastEntriesAndFiltersByLevel() {
        Logger.clear();
        LogAdapter adapter = new LogAdapter(new LinearLayoutManager(RuntimeEnvironment.getApplication()), RuntimeEnvironment.getApplication());
        // Indexes 0, 10, …, 1000 are errors (101 of them) and the rest are info. Expecting 951
        // items starting at "e50" means the oldest 50 entries were dropped, keeping indexes 50 to
        // 1000.
        for (int i = 0; i < 1001; i++) {
            if (i % 10 == 0) {
                Logger.logError("e" + i);
            } else {
                Logger.log("i" + i);
            }
        }
        ShadowLooper.idleMainLooper();
        assertEquals(951, adapter.getItemCount());
        assertEquals("e50", ((LogEntry) adapter.visible.get(0)).getMessage(null));
        // With the level raised to ERROR, the errors from e50 through e1000 remain: (1000 − 50) /
        // 10 + 1 = 96, with e1000 last at index 95. Message 3 on the adapter's handler is what
        // triggers the refiltering here.
        adapter.level = LogEntry.Level.ERROR.getValue();
        adapter.handler.sendEmptyMessage(3);
        ShadowLooper.idleMainLooper();
        assertEquals(96, adapter.getItemCount());
        assertEquals("e1000", ((LogEntry) adapter.visible.get(95)).getMessage(null));
    }
}
