package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import com.belvetec.ang.util.PrideVexAppManager;
import unnamed.CryptoUtil;
import unnamed.LayoutIds;
import unnamed.StringIds;
import unnamed.ViewIds;

/** The launcher: the main screen with the connect control and a way into each screen. */
public class OpenVPNClient extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        addScreen(StringIds.advanceSettingsTitle, advanceSettings.class);
        addScreen(StringIds.toolbarTitle, PrideVexAppManager.class);
        addScreen(StringIds.hotspot, wifiTethering.class);
        addScreen(StringIds.browser, webActivity.class);
    }

    /** Adds a button to the main screen that opens the given screen. */
    public Button addScreen(int titleRes, Class<?> screen) {
        Button button = new Button(this);
        button.setText(titleRes);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        ((LinearLayout) findViewById(ViewIds.mainScreens)).addView(button);
        return button;
    }

    /** Settings that point a run at the servers it uses (this machine in tests and tries). */
    public static final String KEY_CONFIG_URL = "configUrl", KEY_SERVER_URL = "serverUrl";

    /** The address of the configuration download, sealed as the settings keep it (see CryptoUtil.decrypt). */
    public static String aUrl(Context context) {
        return CryptoUtil.encrypt(PrideVexApplication.getPrefs().getString(KEY_CONFIG_URL, ""));
    }

    /** The address of the server list, sealed the same way. */
    public static String aKiUrl() {
        return CryptoUtil.encrypt(PrideVexApplication.getPrefs().getString(KEY_SERVER_URL, ""));
    }

    /** Opens a value that the app stored sealed; a plain value stays as it is. */
    public static String decodeStoredValue(String value) {
        String plain = CryptoUtil.decrypt(value);
        return plain.isEmpty() ? value : plain;
    }

    public static String getVersionName() {
        Context context = PrideVexApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
