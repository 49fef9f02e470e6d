/*
 * Holds the running Application in a static field so static helpers can reach its settings files
 * and resource strings from anywhere; every helper dereferences that field, so a call made before
 * onCreate fails with a null pointer.
 */
package app.pridevex.vpncore.mountainXv2ray;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unnamed.CrashReporter;

public class PrideVexApplication extends Application {

    private static PrideVexApplication instance;

    public static PrideVexApplication getInstance() {
        return instance;
    }

    /** The app's own settings file. */
    public static SharedPreferences getPrefs() {
        return instance.getSharedPreferences(instance.getPackageName() + "_settings", Context.MODE_PRIVATE);
    }

    /** The default preferences of the app. */
    public static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static String getResourceString(int resId) {
        return instance.getString(resId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the crash reporter is installed, so code running from here on can already use
        // the static helpers.
        instance = this;
        CrashReporter.install(this);
    }
}
