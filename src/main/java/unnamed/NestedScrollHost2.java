package unnamed;

import android.view.View;

public interface NestedScrollHost2 extends NestedScrollHost {

    void onNestedScrollConsumed(View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed, int type, int[] consumed);
}
