package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

public class NestedScrollDelegate {
    public int touchAxes;
    public int nonTouchAxes;


    public NestedScrollDelegate(ViewGroup parent) {
    }


    public int getScrollAxes() {
        return touchAxes | nonTouchAxes;
    }

    public void onStartScroll(View child, View target, int axes) {
        acceptScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    public void acceptScroll(View child, View target, int axes, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nonTouchAxes = axes;
        } else {
            touchAxes = axes;
        }

    }

    public void stopScroll(View target) {
        stopScrollOfType(target, ViewCompat.TYPE_TOUCH);
    }

    public void stopScrollOfType(View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            nonTouchAxes = 0;
        } else {
            touchAxes = 0;
        }
    }
}
