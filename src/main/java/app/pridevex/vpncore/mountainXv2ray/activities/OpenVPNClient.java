package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.service.OpenVPNService;
import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;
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
import unnamed.NotificationPermissionChecker;
import unnamed.ServerConfigTask;
import unnamed.TrafficType;
import unnamed.ViewIds;
import unnamed.VpnSettings;

/** The launcher: the main screen with the connect control and a way into each screen. */
public class OpenVPNClient extends AppCompatActivity implements PrideVexService.OpenVpnListener, Logger.VpnStatusListener {

    /** The connection service, bound while the screen shows. */
    public PrideVexService service;

    /**
     * Puts the bound service in the field and makes this screen its listener. The field turns null
     * again only when the service's process goes away.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((PrideVexService.LocalBinder) binder).getService();
            service.setListener(OpenVPNClient.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
        RecyclerView log = findViewById(ViewIds.mainLog);
        LinearLayoutManager logLayout = new LinearLayoutManager(this);
        log.setLayoutManager(logLayout);
        log.setAdapter(new LogAdapter(logLayout, this));
        findViewById(ViewIds.mainConnect).setOnClickListener(v -> toggleConnection());
        // Paired with removeStatusListener in onDestroy, so the logger holds on to no finished
        // screen.
        Logger.addStatusListener(this);
        startRemoteSettings();
        // The server list and the network list open the same screen; the mode argument tells which
        // list it shows.
        addScreen(StringIds.serverList, ConfigSpinnerAdapter.class).setOnClickListener(v -> openList("0"));
        addScreen(StringIds.networkList, ConfigSpinnerAdapter.class).setOnClickListener(v -> openList("1"));
        // The buttons show in the order they are added here.
        addScreen(StringIds.advanceSettingsTitle, advanceSettings.class);
        addScreen(StringIds.toolbarTitle, PrideVexAppManager.class);
        addScreen(StringIds.hotspot, wifiTethering.class);
        // the browser reads its page argument; empty keeps the page it stored
        addScreen(StringIds.browser, webActivity.class).setOnClickListener(v -> startActivity(
                new Intent(this, webActivity.class).putExtra(StringDecoder.decode("", ""), "")));
    }

    /** Stores the addresses of the remote settings and fetches them; what comes back goes to the log (failures at debug level). */
    private void startRemoteSettings() {
        // Each task is handed the same settings object; the addresses are stored before either
        // fetch starts.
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

    @Override
    protected void onStart() {
        super.onStart();
        // Bound while visible and unbound in onStop. A tap in between can find the service field
        // still unset.
        bindService(new Intent(this, PrideVexService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        unbindService(connection);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.removeStatusListener(this);
        super.onDestroy();
    }

    /** The connect control: starts the connection service, or ends the connection it runs. */
    public void toggleConnection() {
        // A running connection is stopped through the bound service. If it runs but isn't bound
        // yet, the tap sends another start instead.
        if (PrideVexService.isServiceRunning() && service != null) {
            service.stopVpn();
            return;
        }
        Intent start = new Intent(this, PrideVexService.class).setAction(PrideVexService.actionStart);
        // With notifications allowed, the service is started as a foreground service, which
        // Android then expects to call startForeground soon. Otherwise it gets a plain start.
        if (NotificationPermissionChecker.create(this).isEnabled()) {
            ContextCompat.startForegroundService(this, start);
        } else {
            startService(start);
        }
    }

    /** The connection service asks for the OpenVPN engine. */
    @Override
    public void startOpenVPN() {
        // The OpenVPN engine runs as its own service, started with the action that the connection
        // service defines.
        startService(new Intent(this, OpenVPNService.class).setAction(PrideVexService.actionOpenVpn));
    }

    /** The state line and the control's label follow the connection's state. */
    @Override
    public void onStateChanged(String state, String message, int iconResId, TrafficType trafficType) {
        // Listener calls may come from other threads, and views may only be touched on the UI
        // thread.
        runOnUiThread(() -> {
            ((TextView) findViewById(ViewIds.mainStatus)).setText(message);
            ((Button) findViewById(ViewIds.mainConnect)).setText(trafficType == TrafficType.DISCONNECTED ? StringIds.mainConnect : StringIds.mainDisconnect);
        });
    }

    /** Adds a button to the main screen that opens the given screen. */
    public Button addScreen(int titleRes, Class<?> screen) {
        // The button goes at the end of mainScreens. Callers may replace this click listener
        // through the button that is returned.
        Button button = new Button(this);
        button.setText(titleRes);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        ((LinearLayout) findViewById(ViewIds.mainScreens)).addView(button);
        return button;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a choice made in the list screen shows on return.
        showChoice();
    }

    /** Opens the list of servers (mode "0") or of networks (mode "1"). */
    private void openList(String mode) {
        startActivity(new Intent(this, ConfigSpinnerAdapter.class).putExtra(StringDecoder.decode("", ""), mode));
    }

    /** Shows the chosen server (its flag and name) and network, as the server list keeps them. */
    private void showChoice() {
        SharedPreferences prefs = PrideVexApplication.getPrefs();
        // Malformed JSON, a non-object entry or a missing view is logged and stops the filling
        // there; the spinners may be left half updated.
        try {
            Spinner servers = findViewById(ViewIds.configSpinner);
            servers.setAdapter(new AssetImageAdapter(this, names(prefs.getString(StringDecoder.decode("", ""), "[]"))));
            // A position that was never stored selects the first entry.
            servers.setSelection(prefs.getInt(ProxyConstants.KEY_CONFIG_POSITION, 0));
            Spinner networks = findViewById(ViewIds.modeSpinner);
            networks.setAdapter(new StringArrayAdapter(this, names(prefs.getString(ProxyConstants.KEY_NETWORK_LIST, "[]")).toArray(new String[0])));
            networks.setSelection(prefs.getInt(ProxyConstants.KEY_NETWORK_POSITION, 0));
        } catch (Exception e) {
            Logger.logError(e.getMessage());
        }
    }

    /**
     * Expects a JSON array of objects and takes one string field from each. A missing field gives
     * "" and a non-object entry throws JSONException.
     */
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
    public static String getConfigUrl(Context context) {
        // The context argument isn't used; the address comes from the app's own settings file.
        return CryptoUtil.encrypt(PrideVexApplication.getPrefs().getString(KEY_CONFIG_URL, ""));
    }

    /** The address of the server list, sealed the same way. */
    public static String getServerListUrl() {
        return CryptoUtil.encrypt(PrideVexApplication.getPrefs().getString(KEY_SERVER_URL, ""));
    }

    /** Opens a value that the app stored sealed; a plain value stays as it is. */
    public static String decodeStoredValue(String value) {
        // An empty result from decrypt hands the input back unchanged.
        String plain = CryptoUtil.decrypt(value);
        return plain.isEmpty() ? value : plain;
    }

    /**
     * Empty when the package info can't be read.
     */
    public static String getVersionName() {
        Context context = PrideVexApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
