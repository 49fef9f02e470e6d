package unnamed;

import android.view.View;
import android.view.ViewParent;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

import java.util.Objects;

public abstract class ViewParentCompat {
    public static boolean nestedFling(ViewParent parent, View target, float velocityX, float velocityY, boolean consumed) {
        try {
            return Api21Impl.nestedFling(parent, target, velocityX, velocityY, consumed);
        } catch (AbstractMethodError e) {
            Objects.toString(parent);
            return false;
        }
    }

    public static boolean nestedPreFling(ViewParent parent, View target, float velocityX, float velocityY) {
        try {
            return Api21Impl.nestedPreFling(parent, target, velocityX, velocityY);
        } catch (AbstractMethodError e) {
            Objects.toString(parent);
            return false;
        }
    }

    public static void nestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed, int type) {
        if (parent instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) parent).onNestedPreScroll(target, dx, dy, consumed, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                Api21Impl.nestedPreScroll(parent, target, dx, dy, consumed);
            } catch (AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
    }

    public static void nestedScroll(
            ViewParent parent,
            View target,
            int dxConsumed,
            int dyConsumed,
            int dxUnconsumed,
            int dyUnconsumed,
            int type,
            int[] consumed) {
        if (parent instanceof NestedScrollingParent3) {
            ((NestedScrollingParent3) parent)
                    .onNestedScroll(
                            target,
                            dxConsumed,
                            dyConsumed,
                            dxUnconsumed,
                            dyUnconsumed,
                            type,
                            consumed);
        } else {
            consumed[0] += dxUnconsumed;
            consumed[1] += dyUnconsumed;
            if (parent instanceof NestedScrollingParent2) {
                ((NestedScrollingParent2) parent)
                        .onNestedScroll(
                                target,
                                dxConsumed,
                                dyConsumed,
                                dxUnconsumed,
                                dyUnconsumed,
                                type);
            } else if (type == ViewCompat.TYPE_TOUCH) {
                try {
                    Api21Impl.nestedScroll(
                            parent, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
                } catch (AbstractMethodError e) {
                    Objects.toString(parent);
                }
            }
        }
    }

    public static void nestedScrollAccepted(
            ViewParent parent, View child, View target, int axes, int type) {
        if (parent instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) parent).onNestedScrollAccepted(child, target, axes, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                Api21Impl.nestedScrollAccepted(parent, child, target, axes);
            } catch (AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
    }

    public static boolean startNestedScroll(ViewParent parent, View child, View target, int axes, int type) {
        if (parent instanceof NestedScrollingParent2) {
            return ((NestedScrollingParent2) parent).onStartNestedScroll(child, target, axes, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                return Api21Impl.startNestedScroll(parent, child, target, axes);
            } catch (AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
        return false;
    }

    public static void stopNestedScroll(ViewParent parent, View target, int type) {
        if (parent instanceof NestedScrollingParent2) {
            ((NestedScrollingParent2) parent).onStopNestedScroll(target, type);
        } else if (type == ViewCompat.TYPE_TOUCH) {
            try {
                Api21Impl.stopNestedScroll(parent, target);
            } catch (AbstractMethodError e) {
                Objects.toString(parent);
            }
        }
    }

    public abstract static class Api21Impl {

        public static boolean nestedFling(ViewParent parent, View view, float velocityX, float velocityY, boolean consumed) {
            return parent.onNestedFling(view, velocityX, velocityY, consumed);
        }

        public static boolean nestedPreFling(ViewParent parent, View view, float velocityX, float velocityY) {
            return parent.onNestedPreFling(view, velocityX, velocityY);
        }

        public static void nestedPreScroll(ViewParent parent, View target, int dx, int dy, int[] consumed) {
            parent.onNestedPreScroll(target, dx, dy, consumed);
        }

        public static void nestedScroll(
                ViewParent parent,
                View target,
                int dxConsumed,
                int dyConsumed,
                int dxUnconsumed,
                int dyUnconsumed) {
            parent.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        }

        public static void nestedScrollAccepted(ViewParent parent, View child, View target, int axes) {
            parent.onNestedScrollAccepted(child, target, axes);
        }

        public static boolean startNestedScroll(ViewParent parent, View child, View target, int axes) {
            return parent.onStartNestedScroll(child, target, axes);
        }

        public static void stopNestedScroll(ViewParent parent, View target) {
            parent.onStopNestedScroll(target);
        }
    }
}
