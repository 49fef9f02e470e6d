package unnamed;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

/** A screen with the app's settings at hand. */
public class BaseActivity extends AppCompatActivity {

    public VpnSettings getConfig() {
        return VpnSettings.getInstance(this);
    }

    /** The app's settings file, where the label dialog (LoginDialog) keeps what the screens show. */
    public SharedPreferences getPref() {
        return PrideVexApplication.getPrefs();
    }

    public SharedPreferences.Editor getEditor() {
        // Each call gives a new editor; changes must be applied on that same editor.
        return getPref().edit();
    }

    public String resString(int resId) {
        return getResources().getString(resId);
    }

    public void addLogInfo(String message) {
        Logger.logInfo(message);
    }
}
