/*
 * Checks that the main activity can be built and set up under Robolectric and that its window
 * holds the connect control and the screens view.
 */
package app.pridevex.vpncore.mountainXv2ray;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainScreenOpens() {
        OpenVPNClient activity = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
        // findViewById returns null when the layout lacks the id, so these asserts fail if either
        // view is missing from the inflated screen.
        assertNotNull(activity.findViewById(unnamed.ViewIds.mainConnect));
        assertNotNull(activity.findViewById(unnamed.ViewIds.mainScreens));
    }
}
