/*
 * Builds a three-level tree and drives ScrollingChildHelper on the child: a Host implementing
 * NestedScrollingParent3, a plain FrameLayout, and a child View. The test checks that starting
 * fails until nested scrolling is enabled and that only the vertical axis finds a parent. It also
 * checks how Host splits pre-scroll and scroll deltas, and that stopping clears both the helper's
 * parent and the axes recorded by Host's NestedScrollDelegate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A child's nested scroll goes up to the first parent that takes it, through ViewParentCompat. */
@RunWith(RobolectricTestRunner.class)
public class NestedScrollTest {
    /**
     * Accepts only vertical scrolls and hands acceptance and stop to a NestedScrollDelegate, whose
     * getScrollAxes the test reads. It consumes half of each pre-scroll dy and all unconsumed dy
     * after the child scrolls.
     */
    static class Host extends FrameLayout implements NestedScrollingParent3 {
        final NestedScrollDelegate delegate = new NestedScrollDelegate(this);

        Host(Context context) {
            super(context);
        }

        @Override
        public boolean onStartNestedScroll(View child, View target, int axes, int type) {
            return (axes & SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedScrollAccepted(View child, View target, int axes, int type) {
            delegate.acceptScroll(child, target, axes, type);
        }

        @Override
        public void onStopNestedScroll(View target, int type) {
            delegate.stopScrollOfType(target, type);
        }

        @Override
        public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
            // With dy 10 this writes 5 into consumed[1], which the test checks. Integer division
            // rounds toward zero, so dy 7 would give 3.
            consumed[1] = dy / 2;
        }

        @Override
        public void onNestedScroll(View target, int dxC, int dyC, int dxU, int dyU, int type) {
        }

        @Override
        public void onNestedScroll(View target, int dxC, int dyC, int dxU, int dyU, int type, int[] consumed) {
            // Adds to the slot instead of overwriting it, so the array totals what every parent
            // took. With dyU 5 on a fresh array the result is 5.
            consumed[1] += dyU;
        }
    }

    @Test
    public void scrollGoesToTheHostAndStops() {
        Context context = RuntimeEnvironment.getApplication();
        Host host = new Host(context);
        FrameLayout middle = new FrameLayout(context);
        View child = new View(context);
        host.addView(middle);
        middle.addView(child);
        ScrollingChildHelper helper = new ScrollingChildHelper(child);

        // The first start fails while nested scrolling is still disabled. After enabling, a
        // horizontal start still fails because Host refuses it and the middle FrameLayout does not
        // take it.
        assertFalse(helper.startNestedScroll(View.SCROLL_AXIS_VERTICAL));
        helper.setNestedScrollingEnabled(true);
        assertFalse(helper.startNestedScroll(View.SCROLL_AXIS_HORIZONTAL));
        assertTrue(helper.startNestedScroll(View.SCROLL_AXIS_VERTICAL));
        assertEquals(View.SCROLL_AXIS_VERTICAL, host.delegate.getScrollAxes());

        int[] consumed = new int[2];
        assertTrue(helper.dispatchNestedPreScroll(0, 10, consumed, null));
        assertEquals(5, consumed[1]);
        consumed = new int[2];
        helper.dispatchNestedScrollWithConsumed(0, 5, 0, 5, null, 0, consumed);
        assertEquals(5, consumed[1]);

        // Once stopped, the helper has no parent left, so the next pre-scroll dispatch returns
        // false.
        helper.stopNestedScroll();
        assertFalse(helper.hasNestedScrollingParent());
        assertEquals(0, host.delegate.getScrollAxes());
        assertFalse(helper.dispatchNestedPreScroll(0, 10, new int[2], null));
    }
}
