/*
 * Static helpers for three tasks: checking for a network, showing a long toast, and getting the
 * country of the first configured locale. The constructor sets the shared static context that
 * toasts use. When no context is set, toasts fall back to the application instance.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import java.util.Locale;

public final class AppUtils {
    /** The screen that toasts show over; the app until a screen sets itself. */
    public static Context context;

    public AppUtils(Context context) {
        AppUtils.context = context;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showToast(String title, String message) {
        // An empty title shows the message alone; otherwise the text is "title: message". A null
        // title throws.
        Toast.makeText(context != null ? context : PrideVexApplication.getInstance(), title.isEmpty() ? message : title + ": " + message, Toast.LENGTH_LONG).show();
    }

    public static String getCountryName(Context context) {
        // Uses the first locale of the resource configuration, and the country name is shown in
        // the default locale's language.
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.getDisplayCountry();
    }
}
