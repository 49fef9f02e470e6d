package unnamed;

import android.view.View;
import android.view.ViewGroup;

public class NestedScrollDelegate {
    public int acceptedAxes;
    public int nestedAxes;


    public NestedScrollDelegate(ViewGroup vg) {
    }


    public int getScrollAxes() {
        return acceptedAxes | nestedAxes;
    }

    // "onStartScroll()" is a general "start" event
    public void onStartScroll(View child, View target, int nestedAxes) {
        // 0 = touch scroll
        acceptScroll(child, target, nestedAxes, 0);
    }

    public void acceptScroll(View child, View target, int nestedAxes, int type) {
        // 1 = non-touch scroll
        if (type == 1) {
            this.nestedAxes = nestedAxes;
        } else {
            acceptedAxes = nestedAxes;
        }

    }

    // "stopScroll()" is a general "stop" event
    public void stopScroll(View target) {
        // 0 = touch scroll
        stopScrollOfType(target, 0);
    }

    public void stopScrollOfType(View target, int type) {
        // 1 = non-touch scroll; 0 clears the axes
        if (type == 1) {
            nestedAxes = 0;
        } else {
            acceptedAxes = 0;
        }
    }
}
