package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.pridevex.vpncore.mountainXv2ray.service.OpenVPNService;
import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;
import unnamed.ContextCompat;
import unnamed.LayoutIds;
import unnamed.Logger;
import unnamed.NotificationPermissionChecker;
import unnamed.StringIds;
import unnamed.TrafficType;
import unnamed.ViewIds;

/** The launcher: the main screen with the connect control and a way into each screen. */
public class OpenVPNClient extends AppCompatActivity implements PrideVexService.OpenVpnListener, Logger.VpnStatusListener {

    /** The connection service, bound while the screen shows. */
    public PrideVexService service;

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
        findViewById(ViewIds.mainConnect).setOnClickListener(v -> toggleConnection());
        Logger.addStatusListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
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
        if (PrideVexService.isServiceRunning() && service != null) {
            service.stopVpn();
            return;
        }
        Intent start = new Intent(this, PrideVexService.class).setAction(PrideVexService.actionStart);
        if (NotificationPermissionChecker.create(this).isEnabled()) {
            ContextCompat.startForegroundService(this, start);
        } else {
            startService(start);
        }
    }

    /** The connection service asks for the OpenVPN engine. */
    @Override
    public void startOpenVPN() {
        startService(new Intent(this, OpenVPNService.class).setAction(PrideVexService.actionOpenVpn));
    }

    /** The state line and the control's label follow the connection's state. */
    @Override
    public void onStateChanged(String state, String message, int iconResId, TrafficType trafficType) {
        runOnUiThread(() -> {
            ((TextView) findViewById(ViewIds.mainStatus)).setText(message);
            ((Button) findViewById(ViewIds.mainConnect)).setText(trafficType == TrafficType.DISCONNECTED ? StringIds.mainConnect : StringIds.mainDisconnect);
        });
    }

    /** Adds a button to the main screen that opens the given screen. */
    public Button addScreen(int titleRes, Class<?> screen) {
        Button button = new Button(this);
        button.setText(titleRes);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        ((LinearLayout) findViewById(ViewIds.mainScreens)).addView(button);
        return button;
    }
}
