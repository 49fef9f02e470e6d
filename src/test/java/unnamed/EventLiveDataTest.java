/*
 * Checks that an EventLiveData observer gets setValue values right away, while postValue values
 * arrive only after the Robolectric main looper runs its queued work. Order is kept across both
 * paths.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventLiveDataTest {
    @Test
    public void setValueTellsAtOncePostValueOnTheMainThread() {
        EventLiveData<String> data = new EventLiveData<>();
        List<String> seen = new ArrayList<>();
        data.observeForever(seen::add);
        data.setValue("set");
        assertEquals(List.of("set"), seen);
        data.postValue("posted");
        assertEquals(List.of("set"), seen);
        // Running the queued main-looper work is what delivers the posted value; skip this and the
        // list would still hold only "set".
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("set", "posted"), seen);
    }
}
