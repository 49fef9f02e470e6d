/*
 * Checks TrafficTracker's per-second and per-minute byte buckets against Robolectric's virtual
 * clock, and Logger's once-a-second traffic reports while the state is CONNECTED. The second test
 * moves the device totals through ShadowTrafficStats and steps the main looper. Each report then
 * carries the change since the previous sample and the sum since connecting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
    @Test
    public void figuresRollOverSecondAndMinuteBuckets() {
        TrafficTracker.TrafficRecord stats = new TrafficTracker().getStats();
        // The bucket lists have a fixed length, with the newest bucket at index size - 1.
        int size = stats.secondBuckets.size();
        stats.addRx(100);
        stats.addTx(10);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        stats.addRx(5);
        assertEquals(5, stats.secondBuckets.get(size - 1).rxBytes);
        assertEquals(100, stats.secondBuckets.get(size - 3).rxBytes); // one bucket for each second passed
        assertEquals(10, stats.secondBuckets.get(size - 3).txBytes);
        // Both receive calls fall within the same minute, so that minute's bucket holds 100 + 5 =
        // 105.
        assertEquals(105, stats.minuteBuckets.get(size - 1).rxBytes);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
        stats.addTx(1);
        assertEquals(1, stats.minuteBuckets.get(size - 1).txBytes);
        // After five minutes the 105 bytes sit one minute slot back, and the second list keeps its
        // length.
        assertEquals(105, stats.minuteBuckets.get(size - 2).rxBytes);
        assertEquals(size, stats.secondBuckets.size());
        // The totals cover every call: 100 + 5 received and 10 + 1 sent.
        assertEquals(105, stats.getRxTotal());
        assertEquals(11, stats.getTxTotal());
    }

    @Test
    public void connectedStateSendsTrafficEachSecond() {
        List<long[]> updates = new ArrayList<>();
        // Each report is recorded as (up, down, upTotal, downTotal).
        Logger.VpnLogListener listener = (up, down, upTotal, downTotal) -> updates.add(new long[]{up, down, upTotal, downTotal});
        Logger.addLogListener(listener);
        // These values are the baseline that the first sample is measured against.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(500);
        // Entering CONNECTED starts the sampling. On the first tick, sent is 600 - 500 = 100 and
        // received is 3000 - 1000 = 2000.
        Logger.updateState("CONNECTED", RuntimeEnvironment.getApplication().getString(StringIds.readyStatus));
        ShadowTrafficStats.setTotalRxBytes(3000);
        ShadowTrafficStats.setTotalTxBytes(600);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowTrafficStats.setTotalRxBytes(3100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Leaving CONNECTED stops the reports: the five further seconds add none, so only two are
        // recorded.
        Logger.updateState("DISCONNECTED", RuntimeEnvironment.getApplication().getString(StringIds.disconnected));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The listener is registered through a static method, so it is removed to keep later tests
        // from receiving reports.
        Logger.removeLogListener(listener);
        assertEquals(2, updates.size());
        assertEquals("[100, 2000, 100, 2000]", Arrays.toString(updates.get(0)));
        assertEquals("[0, 100, 100, 2100]", Arrays.toString(updates.get(1)));
    }
}
