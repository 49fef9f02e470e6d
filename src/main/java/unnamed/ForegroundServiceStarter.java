package unnamed;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ForegroundServiceStarter {
    private ForegroundServiceStarter() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
