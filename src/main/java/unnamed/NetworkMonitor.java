package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

public abstract class NetworkMonitor {
    public static String label = StringDecoder.decode("", "");
    public Context context;
    public ConnectivityManager connectivityManager = null;
    public Object callback;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public static String getLabel() {
        return label;
    }

    public ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode("", ""));
        }
        return connectivityManager;
    }

    public abstract void onNetworkAvailable(Object network);

    public void onNetworkLosing(Object network) {

    }

    public abstract void onNetworkLost(Object network);

    public void start() {
        register();
        onStart();
    }

    public final void onStart() {
    }

    public final void register() {
        ConnectivityManager connectivityManager = getConnectivityManager();
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();

        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(Network network) {
                NetworkMonitor.getLabel();
                StringDecoder.decode("", "");
                onNetworkAvailable(network);
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                NetworkMonitor.getLabel();
                StringDecoder.decode("", "");
                onNetworkLosing(network);
            }

            @Override
            public void onLost(Network network) {
                NetworkMonitor.getLabel();
                StringDecoder.decode("", "");
                onNetworkLost(network);
            }

        };
        callback = networkCallback;
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    public void stop() {
        unregister();
        onStop();
    }

    public final void onStop() {
    }

    public final void unregister() {
        getConnectivityManager().unregisterNetworkCallback((ConnectivityManager.NetworkCallback) callback);
    }
}
