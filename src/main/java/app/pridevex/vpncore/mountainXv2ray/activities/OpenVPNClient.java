package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.adapter.ConfigSpinnerAdapter;
import com.belvetec.ang.util.PrideVexAppManager;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import unnamed.AssetImageAdapter;
import unnamed.ProxyConstants;
import unnamed.StringArrayAdapter;
import unnamed.StringDecoder;
import unnamed.StringIds;
import unnamed.ConfigFetchTask;
import unnamed.CryptoUtil;
import unnamed.LayoutIds;
import unnamed.LogAdapter;
import unnamed.Logger;
import unnamed.ServerConfigTask;
import unnamed.ViewIds;
import unnamed.VpnSettings;

/** The launcher: the main screen with the connect control and a way into each screen. */
public class OpenVPNClient extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        RecyclerView log = findViewById(ViewIds.mainLog);
        LinearLayoutManager logLayout = new LinearLayoutManager(this);
        log.setLayoutManager(logLayout);
        log.setAdapter(new LogAdapter(logLayout, this));
        startRemoteSettings();
        addScreen(StringIds.serverList, ConfigSpinnerAdapter.class).setOnClickListener(v -> openList("0"));
        addScreen(StringIds.networkList, ConfigSpinnerAdapter.class).setOnClickListener(v -> openList("1"));
        addScreen(StringIds.advanceSettingsTitle, advanceSettings.class);
        addScreen(StringIds.toolbarTitle, PrideVexAppManager.class);
        addScreen(StringIds.hotspot, wifiTethering.class);
        addScreen(StringIds.browser, webActivity.class);
    }

    /** Stores the addresses of the remote settings and fetches them; what comes back goes to the log (failures at debug level). */
    private void startRemoteSettings() {
        VpnSettings settings = VpnSettings.getInstance(this);
        ConfigFetchTask.loadUrl(this, settings);
        ServerConfigTask.startFetch(settings);
        ConfigFetchTask configFetch = new ConfigFetchTask(this, "", false, settings);
        configFetch.setListener(new ConfigFetchTask.Listener() {
            @Override
            public void onError(String message) {
                Logger.debug(message);
            }

            @Override
            public void onConfig(boolean enabled, String globalValue, String primaryValue, String secondaryValue,
                                 String tertiaryValue, boolean extraFlag, String extraValue) {
                Logger.logInfo(globalValue);
            }
        });
        configFetch.start();
        ServerConfigTask serverFetch = new ServerConfigTask(this, "", false, settings);
        serverFetch.setListener(new ServerConfigTask.ResultListener() {
            @Override
            public void onError(String message) {
                Logger.debug(message);
            }

            @Override
            public void onResult(boolean flag, String value) {
                Logger.logInfo(value);
            }
        });
        serverFetch.fetchIfOnline();
    }

    /** Adds a button to the main screen that opens the given screen. */
    public Button addScreen(int titleRes, Class<?> screen) {
        Button button = new Button(this);
        button.setText(titleRes);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        ((LinearLayout) findViewById(ViewIds.mainScreens)).addView(button);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        showChoice();
    }

    /** Opens the list of servers (mode "0") or of networks (mode "1"). */
    private void openList(String mode) {
        startActivity(new Intent(this, ConfigSpinnerAdapter.class).putExtra(StringDecoder.decode("", ""), mode));
    }

    /** Shows the chosen server (its flag and name) and network, as the server list keeps them. */
    private void showChoice() {
        SharedPreferences prefs = PrideVexApplication.getPrefs();
        try {
            Spinner servers = findViewById(ViewIds.configSpinner);
            servers.setAdapter(new AssetImageAdapter(this, names(prefs.getString(StringDecoder.decode("", ""), "[]"))));
            servers.setSelection(prefs.getInt(ProxyConstants.KEY_CONFIG_POSITION, 0));
            Spinner networks = findViewById(ViewIds.modeSpinner);
            networks.setAdapter(new StringArrayAdapter(this, names(prefs.getString(ProxyConstants.KEY_NETWORK_LIST, "[]")).toArray(new String[0])));
            networks.setSelection(prefs.getInt(ProxyConstants.KEY_NETWORK_POSITION, 0));
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    private static ArrayList<String> names(String list) throws JSONException {
        JSONArray array = new JSONArray(list);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).optString(StringDecoder.decode("", "")));
        }
        return names;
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
