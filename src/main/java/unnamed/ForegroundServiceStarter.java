package unnamed;

import android.content.Context;

public final class ForegroundServiceStarter {
    private ForegroundServiceStarter() {
    }

    public static int getColor(Context context, int colorRes) {
        return ColorResolver.getColor(context, colorRes);
    }
}
