package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

public class ScrollingChildHelper {
    public final View view;
    public ViewParent parentForTouch;
    public ViewParent parentForNonTouch;
    public boolean nestedScrollingEnabled;
    public int[] tempNestedScrollConsumed;

    public ScrollingChildHelper(View view) {
        this.view = view;
    }

    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(ViewCompat.TYPE_TOUCH);
            if (parent != null) {
                return ViewParentCompat.nestedFling(parent, view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(ViewCompat.TYPE_TOUCH);
            if (parent != null) {
                return ViewParentCompat.nestedPreFling(parent, view, velocityX, velocityY);
            }
        }
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScrollForType(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }

    public boolean dispatchNestedPreScrollForType(
            int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }

            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // Reset the out parameter before providing it to input to the view parent.
                if (consumed == null) {
                    consumed = getTempNestedScrollConsumed();
                }
                consumed[0] = 0;
                consumed[1] = 0;

                ViewParentCompat.nestedPreScroll(parent, view, dx, dy, consumed, type);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }

                return consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public void dispatchNestedScrollWithConsumed(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type,
            int[] consumed) {
        dispatchNestedScrollInternal(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow,
                type,
                consumed);
    }

    public boolean dispatchNestedScroll(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow) {
        return dispatchNestedScrollInternal(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow,
                ViewCompat.TYPE_TOUCH,
                null);
    }

    public boolean dispatchNestedScrollForType(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type) {
        return dispatchNestedScrollInternal(
                dxConsumed,
                dyConsumed,
                dxUnconsumed,
                dyUnconsumed,
                offsetInWindow,
                type,
                null);
    }

    public final boolean dispatchNestedScrollInternal(
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int[] offsetInWindow,
            int type,
            int[] consumed) {
        if (isNestedScrollingEnabled()) {
            ViewParent parent = getNestedScrollingParent(type);
            if (parent == null) {
                return false;
            }

            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }
                if (consumed == null) {
                    consumed = getTempNestedScrollConsumed();
                    consumed[0] = 0;
                    consumed[1] = 0;
                }

                ViewParentCompat.nestedScroll(
                        parent,
                        view,
                        dxConsumed,
                        dyConsumed,
                        dxUnconsumed,
                        dyUnconsumed,
                        type,
                        consumed);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public final ViewParent getNestedScrollingParent(int type) {
        switch (type) {
            case ViewCompat.TYPE_TOUCH:
                return parentForTouch;
            case ViewCompat.TYPE_NON_TOUCH:
                return parentForNonTouch;
            default:
                return null;
        }
    }

    public final int[] getTempNestedScrollConsumed() {
        if (tempNestedScrollConsumed == null) {
            tempNestedScrollConsumed = new int[2];
        }
        return tempNestedScrollConsumed;
    }

    public boolean hasNestedScrollingParent() {
        return hasNestedScrollingParentForType(ViewCompat.TYPE_TOUCH);
    }

    public boolean hasNestedScrollingParentForType(int type) {
        return getNestedScrollingParent(type) != null;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(view);
        }
        nestedScrollingEnabled = enabled;
    }

    public final void setNestedScrollingParent(int type, ViewParent parent) {
        switch (type) {
            case ViewCompat.TYPE_TOUCH:
                parentForTouch = parent;
                break;
            case ViewCompat.TYPE_NON_TOUCH:
                parentForNonTouch = parent;
                break;
            default:
                break;
        }
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScrollForType(axes, ViewCompat.TYPE_TOUCH);
    }

    public boolean startNestedScrollForType(int axes, int type) {
        if (hasNestedScrollingParentForType(type)) {
            return true;
        }
        if (isNestedScrollingEnabled()) {
            ViewParent parent = view.getParent();
            View child = view;
            while (parent != null) {
                if (ViewParentCompat.startNestedScroll(parent, child, view, axes, type)) {
                    setNestedScrollingParent(type, parent);
                    ViewParentCompat.nestedScrollAccepted(parent, child, view, axes, type);
                    return true;
                }
                if (parent instanceof View) {
                    child = (View) parent;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScrollForType(ViewCompat.TYPE_TOUCH);
    }

    public void stopNestedScrollForType(int type) {
        ViewParent parent = getNestedScrollingParent(type);
        if (parent != null) {
            ViewParentCompat.stopNestedScroll(parent, view, type);
            setNestedScrollingParent(type, null);
        }
    }
}
