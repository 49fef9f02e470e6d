package app.pridevex.vpncore.mountainXv2ray.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.Logger;

/**
 * Stand-in for the OpenVPN engine, which is not rebuilt here: it takes each action sent to it,
 * notes it in the log and runs no tunnel.
 */
public class OpenVPNService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("OpenVPN stand-in: action \"" + (intent == null ? null : intent.getAction()) + "\"");
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
