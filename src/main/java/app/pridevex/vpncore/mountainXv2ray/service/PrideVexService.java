package app.pridevex.vpncore.mountainXv2ray.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

import com.belvetec.ang.util.SpeedtestUtil;
import com.belvetec.ang.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Objects;

import unnamed.StringDecoder;
import androidx.core.app.NotificationCompat;
import unnamed.Logger;
import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import unnamed.SshTunnelService;
import unnamed.PrefKeys;
import unnamed.VpnSettings;
import unnamed.VpnCoreThread;
import unnamed.DrawableIds;
import unnamed.ProxyServerThread;
import unnamed.NetworkMonitor;
import unnamed.TrafficType;
import unnamed.UploadTask;
import unnamed.ConfigUtils;
import unnamed.StringIds;
import unnamed.TrafficTracker;
import unnamed.CryptoUtil;

public class PrideVexService extends Service implements Handler.Callback, PrefKeys, Logger.VpnStatusListener, Logger.VpnLogListener
 {

    public interface OpenVpnListener {
        void startOpenVPN();
    }

    public static final String actionStart = StringDecoder.decode("", "");
    public static final String actionStop = StringDecoder.decode("", "");
    public static final String actionSwitch = StringDecoder.decode("", "");
    public static final String actionOpenVpn = StringDecoder.decode("", "");
    public static final String channelId = StringDecoder.decode("", "");

    static {
        System.loadLibrary(StringDecoder.decode("", ""));
    }

    public static String statusMessage;

    public static boolean running = false;
    public static boolean stopped = false;

    public SshTunnelService connectionThread;
    public Thread pingThread;
    public ProxyServerThread proxyServerThread;
    public NetworkMonitor networkMonitor;
    public VpnCoreThread vpnCoreThread;

    public OpenVpnListener listener;

    public static String currentProtocol;

    public Handler handler;

    public SharedPreferences prefs;
    public VpnSettings settings;
    public UploadTask uploadTask;

    public static boolean statsEnabled = false;
    public final int notificationId = 123;

    public int msgOpenVpn = 0;
    public int msgConnect = 1;
    public int msgStartV2ray = 2;
    public int msgStartCore = 3;
    public int msgStartProxy = 4;

    public NotificationCompat.Builder notificationBuilder = null;

    public NotificationManager notificationManager;

    public PowerManager.WakeLock wakeLock;

    public int pingCounter = 0;

    public static boolean isServiceRunning() {
        return running && Logger.isActive();
    }

    public final int resolveIcon(TrafficType type) {
        return type.equals(TrafficType.CONNECTED) ? DrawableIds.icConnected : DrawableIds.icNotification;
    }

    public final void applyReflectiveSettings(NotificationCompat.Builder builder) {
        try {
            Method deprecatedMethod = builder.getClass().getMethod(StringDecoder.decode("", ""), int.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                deprecatedMethod.invoke(builder, 2);
            }

            Method method2 = builder.getClass().getMethod(StringDecoder.decode("", ""), boolean.class);
            method2.invoke(builder, true);
        } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ignored) {
        }
    }

    public final void stopForegroundAndCancel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        notificationManager.cancel(notificationId);
        Logger.removeStatusListener(this);
        Logger.removeLogListener(this);
    }

    public final void onStopRequested() {
        stopVpn();
    }

    public final void configureOngoing(NotificationCompat.Builder builder) {
        builder.setCategory(StringDecoder.decode("", ""));
        builder.setLocalOnly(true);
    }

    public final void handleReconnect() {
        if (!stopped && isServiceRunning()) {
            if (Objects.equals(currentProtocol, StringDecoder.decode("", "")) || Objects.equals(currentProtocol, StringDecoder.decode("", ""))) {
                showMessage(StringDecoder.decode("", ""));
                return;
            }
            startVpnService(false);
            if (!AppUtils.isNetworkAvailable(this)) {
                Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.noNetwork));
                showMessage(getResources().getString(StringIds.noNetwork));
                return;
            }
            if (AppUtils.isNetworkAvailable(this) && settings.isAutoUpdateEnabled()) {
                if (statusMessage.equals(getResources().getString(StringIds.noNetwork))) {
                    Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.noNetwork));
                }
                if (statusMessage.equals(getResources().getString(StringIds.networkChanged))) {
                    Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.networkChanged));
                }
                if (statusMessage.equals(getResources().getString(StringIds.reconnecting))) {
                    Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.reconnecting));
                }
                showMessage(statusMessage.isEmpty() ? getResources().getString(StringIds.reconnecting) : statusMessage);
                try {
                    if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                        showMessage(getResources().getString(StringIds.preparing));
                        showMessage(getResources().getString(StringIds.loadingConfig));
                        showMessage(getResources().getString(StringIds.startingCore));
                        handler.sendEmptyMessage(msgStartCore);
                    } else if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                        showMessage(getResources().getString(StringIds.preparing));
                        showMessage(getResources().getString(StringIds.loadingConfig));
                        showMessage(getResources().getString(StringIds.startingCore));
                        handler.sendEmptyMessage(msgStartV2ray);
                    } else if (currentProtocol.equals(StringDecoder.decode("", ""))
                            || currentProtocol.equals(StringDecoder.decode("", ""))) {
                        if (connectionThread != null) {
                            connectionThread.startReconnect();
                        }
                    }
                } catch (Exception ex) {
                    stopVpn();
                }
            }
        }
    }

    public final void scheduleChecks() {
        new Handler().postDelayed(this::startUploadTask, 15000);

        if (settings.isTrial()) {
            if (settings.isSubscriptionActive()) {
                int TRIAL_DISCONNECT_DELAY_MS = 90000;
                if (isServiceRunning()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (settings.isSubscriptionActive()) {
                                stopVpn();
                            }
                        }
                    }, TRIAL_DISCONNECT_DELAY_MS);
                }
            }
        }
    }

    public void setListener(OpenVpnListener listener) {
        this.listener = listener;
    }

    public static String nativeKey() {
        return rdt();
    }

    private static native String rdt();

    public static void applyNativeKey(VpnSettings settings) {
        try {
            String key = nativeKey();
            settings.setNickname(key);
        } catch (Exception ignored) {
        }
    }

    public final void acquireWakeLock() {
        if (wakeLock == null) {
            try {
                PowerManager powerManager = (PowerManager) getSystemService(StringDecoder.decode("", ""));

                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, StringDecoder.decode("", ""));
                wakeLock.acquire();
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
            } catch (Exception e) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                e.getMessage();
            }
        }
    }

    public final void startProxyServerThread() {
        if (proxyServerThread != null) {
            proxyServerThread.interrupt();
            proxyServerThread = null;
        }
        proxyServerThread = new ProxyServerThread(this,
                this::onStopRequested
        );
        proxyServerThread.start();
    }

    // Watches the device's networks while connected: a network that comes or goes asks the service to switch.
    public final void startNetworkMonitor() {
        if (networkMonitor != null) {
            networkMonitor.stop();
        }
        networkMonitor = new NetworkMonitor(this) {
            @Override
            public void onNetworkAvailable(Object network) {
                requestSwitch(StringIds.networkChanged);
            }

            @Override
            public void onNetworkLost(Object network) {
                requestSwitch(StringIds.noNetwork);
            }
        };
        networkMonitor.start();
    }

    public final void requestSwitch(int reasonRes) {
        startService(new Intent(this, PrideVexService.class).setAction(actionSwitch)
                .putExtra(StringDecoder.decode("", ""), getResources().getString(reasonRes)));
    }

    public final void startPingMonitor() {
        if (!isServiceRunning()) {
            return;
        }

        prefs.edit().putBoolean(StringDecoder.decode("", ""), true).apply();

        try {
            startPingThread();
        } catch (Exception e) {
            Logger.log(StringDecoder.decode("", "") + e.getMessage());
        }
    }

    public final void startPingThread() throws Exception {
        pingCounter = 0;
        int retryCount = settings.getRetryCountValue();

        if (!isServiceRunning()) {
            throw new Exception();
        }

        Logger.log(StringDecoder.decode("", ""));

        pingThread = new Thread() {
            @Override
            public void run() {
                while (PrideVexService.isServiceRunning()) {
                    PrideVexService.this.pingCounter++;

                    if (PrideVexService.this.prefs.getBoolean(StringDecoder.decode("", ""), false)
                            && PrideVexService.this.pingCounter == Integer.parseInt(prefs.
                            getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")))) {
                        Logger.log(StringDecoder.decode("", ""));
                        PrideVexService.this.pingThread.interrupt();
                        PrideVexService.this.pingThread = null;
                        break;
                    }

                    try {
                        pingOnce();
                    } catch (InterruptedException e) {
                        break;
                    }
                }

                PrideVexService.this.pingCounter = 0;
                PrideVexService.this.prefs.edit().putBoolean(StringDecoder.decode("", ""), true).apply();
                Logger.log(StringDecoder.decode("", ""));
            }

            // Logs one ping result, then waits retryCount seconds; a negative count ends the loop.
            public final synchronized void pingOnce() throws InterruptedException {
                try {
                    String savedPingHost = PrideVexService.this.prefs.getString(StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));

                    long ping = SpeedtestUtil.getPing(savedPingHost, String.valueOf(PrideVexService.this.settings.getRetryCountValue()));

                    String pingMessage = (ping >= 400) || (ping == 0) || (ping == 1) || (ping == -1)
                            ? StringDecoder.decode("", "") + ping + StringDecoder.decode("", "")
                            : StringDecoder.decode("", "") + ping + StringDecoder.decode("", "");

                    PrideVexService.this.prefs.edit().putBoolean(StringDecoder.decode("", ""), false).apply();

                    Logger.log(pingMessage);
                } catch (Exception e) {
                    StringDecoder.decode("", "");
                    StringDecoder.decode("", "");
                }

                if (retryCount == 0) {
                    return;
                }

                if (retryCount <= 0) {
                    Logger.log(StringDecoder.decode("", ""));
                    throw new InterruptedException();
                }

                Thread.sleep(retryCount * 1000L);
            }
        };

        pingThread.start();
    }

    public final void handleStartup() {
        Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.connecting));

        if (isServiceRunning()) {
            if (currentProtocol.equals(StringDecoder.decode("", "")) && settings.getConnectionMode() == 3
            || (currentProtocol.equals(StringDecoder.decode("", "")) && settings.getConnectionMode() == 4)) {
                showMessage(getResources().getString(StringIds.connecting));
                handler.sendEmptyMessage(msgStartProxy);
            } else if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                showMessage(getResources().getString(StringIds.connecting));
                handler.sendEmptyMessage(msgConnect);
            } else if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                showMessage(getResources().getString(StringIds.connecting));
                if (settings.getConnectionMode() == 6) {
                    handler.postDelayed(this::startProxyServerThread, 300);
                } else {
                    handler.sendEmptyMessage(msgConnect);
                }
            } else if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                showMessage(getResources().getString(StringIds.connecting));
                showMessage(getResources().getString(StringIds.preparing));
                showMessage(getResources().getString(StringIds.loadingConfig));
                showMessage(getResources().getString(StringIds.startingCore));
                handler.sendEmptyMessage(msgStartCore);
            } else if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                showMessage(getResources().getString(StringIds.connecting));
                showMessage(getResources().getString(StringIds.preparing));
                showMessage(getResources().getString(StringIds.loadingConfig));
                showMessage(getResources().getString(StringIds.startingCore));
                handler.sendEmptyMessage(msgStartV2ray);
            } else {
                handler.sendEmptyMessage(settings.isAdvancedMode() ? msgStartProxy : msgOpenVpn);
            }
        }
    }

    public final void startConnectionThread() {
        if (connectionThread != null) {
            connectionThread.interrupt();
            connectionThread = null;
        }
        connectionThread = new SshTunnelService(this, () -> stopVpn());
        connectionThread.start();
    }

    public final void startVpnCoreThread() {
        if (vpnCoreThread != null) {
            vpnCoreThread.interrupt();
            vpnCoreThread = null;
        }
        vpnCoreThread = new VpnCoreThread(this, new VpnCoreThread.StopListener() {
            @Override
            public void onStop() {
                restartCore();
            }
        });
        vpnCoreThread.start();
    }

    public final void showForegroundNotification() {
        notificationBuilder = new NotificationCompat.Builder(this, channelId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel(channelId, getResources().getString(StringIds.channelName), NotificationManager.IMPORTANCE_DEFAULT);

            chan.setDescription(getResources().getString(StringIds.channelDescription));
            chan.enableVibration(true);
            chan.setLightColor(Color.CYAN);

            notificationManager.createNotificationChannel(chan);
            notificationBuilder.setChannelId(channelId);
        }

        notificationBuilder
                .setContentIntent(VpnSettings.getLaunchPendingIntent(this))
                .setSmallIcon(DrawableIds.icNotification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), DrawableIds.largeIcon))
                .setContentTitle(buildNotificationText())
                .setContentText(StringDecoder.decode("", "") + getResources().getString(StringIds.connecting))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setWhen(new Date().getTime())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        addNotificationActions(notificationBuilder);
        applyReflectiveSettings(notificationBuilder);
        configureOngoing(notificationBuilder);

        Notification notification = notificationBuilder.build();

        if (notificationManager != null) {
            notificationManager.notify(notificationId, notification);
        }

        startForeground(notificationId, notification);
    }

    public final void interruptWorkers() {
        try {
            if (pingThread != null) {
                pingThread.interrupt();
                pingThread = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (connectionThread != null) {
                connectionThread.interrupt();
                connectionThread = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (vpnCoreThread != null) {
                vpnCoreThread.interrupt();
                vpnCoreThread = null;
            }
        } catch (Exception ignored) {
        }

        try {
            if (proxyServerThread != null) {
                proxyServerThread.interrupt();
                proxyServerThread = null;
            }
        } catch (Exception ignored) {
        }
    }

    public final void restartCore() {
        if (stopped || !isServiceRunning()) {
            return;
        }

        if (!AppUtils.isNetworkAvailable(this)) {
            showMessage(getResources().getString(StringIds.noNetwork));
            return;
        }

        try {
            if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                showMessage(getResources().getString(StringIds.preparing));
                showMessage(getResources().getString(StringIds.loadingConfig));
                showMessage(getResources().getString(StringIds.startingCore));
                handler.sendEmptyMessage(msgStartCore);
            } else if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                showMessage(getResources().getString(StringIds.preparing));
                showMessage(getResources().getString(StringIds.loadingConfig));
                showMessage(getResources().getString(StringIds.startingCore));
                handler.sendEmptyMessage(msgStartV2ray);
            }
        } catch (Exception ex) {
            stopVpn();
        }
    }

    public final void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                StringDecoder.decode("", "");
                StringDecoder.decode("", "");
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Exception e) {
            StringDecoder.decode("", "");
            e.toString();
        }
    }

    public final String buildNotificationText() {
        if (currentProtocol.equals(StringDecoder.decode("", ""))) {
            return settings.getStoredUsername() + StringDecoder.decode("", "") + settings.getServerLabel();
        } else {
            return settings.getStoredUsername() + StringDecoder.decode("", "") + settings.getServerLabel();
        }
    }

    public final void updateNotification(String statusMessage, TrafficType type) {
        int icon = resolveIcon(type);
        if (notificationBuilder == null) {
            return;
        }

        if (type.equals(TrafficType.CONNECTED)) {
            notificationBuilder.setTicker(getResources().getString(StringIds.connectedTicker));
        }

        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(buildNotificationText());

        String status = statsEnabled ? statusMessage : StringDecoder.decode("", "") + statusMessage;
        notificationBuilder.setContentText(status);

        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
        startForeground(notificationId, notification);
    }

    @Override
    public void onTrafficUpdate(long upSpeed, long downSpeed, long uploadTotal, long downloadTotal) {
        if (statsEnabled) {
            String status = String.format(getResources().getString(StringIds.trafficFormat, VpnSettings.formatByteCount(upSpeed, false), VpnSettings.formatByteCount(uploadTotal, true), VpnSettings.formatByteCount(downSpeed, false), VpnSettings.formatByteCount(downloadTotal, true)));
            updateNotification(status, TrafficType.CONNECTED);
        }
    }

    @Override
    public void onStateChanged(String state, String message, int iconResId, TrafficType trafficType) {
        String resolvedState = getString(Logger.getStateResId(Logger.getLastState()));
        statsEnabled = trafficType.equals(TrafficType.CONNECTED);
        updateNotification(resolvedState, trafficType);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (settings.isSecondaryIdentityDefault()) {
            return true;
        }

        if (message.what == msgOpenVpn) {
            listener.startOpenVPN();
        } else if (message.what == msgConnect) {
            startConnectionThread();
        } else if (message.what == msgStartV2ray) {
            try {
                Utils.startV2RayService(this);
            } catch (Exception ignored) {
            }
        } else if (message.what == msgStartCore) {
            startVpnCoreThread();
        } else if (message.what == msgStartProxy) {
            startProxyServerThread();
        } else {
            return true;
        }

        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        handler = new Handler(this);
        prefs = PrideVexApplication.getPrefs();
        settings = VpnSettings.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
    }

    public class LocalBinder extends Binder {
        public PrideVexService getService() {
            return PrideVexService.this;
        }
    }

    // Lines that contain the marker together with both stored values are kept out of the log.
    public void showMessage(String msg) {
        String firstValue = settings.resolveValue(PrefKeys.maskedValueKey);
        String secondValue = settings.resolveValue(PrefKeys.secondMaskedValueKey);
        if (!msg.contains(StringDecoder.decode("", "")) || (!msg.contains(firstValue) || !msg.contains(secondValue))) {
            Logger.log(msg.trim());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            showMessage(StringDecoder.decode("", ""));
            return START_STICKY;
        }

        String action = intent.getAction();
        BaseBundle data = intent.getExtras();

        if (action == null) {
            showMessage(StringDecoder.decode("", ""));
            return START_STICKY;
        }

        settings = VpnSettings.getInstance(this);
        currentProtocol = settings.getRegion();

        if (action.equals(actionStart)) {
            statusMessage = "";
            Logger.addStatusListener(this);
            Logger.addLogListener(this);
            showForegroundNotification();
            running = true;
            stopped = false;

            settings.checkVersion();
            acquireWakeLock();
            startNetworkMonitor();
            handleStartup();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isServiceRunning()) {
                        scheduleChecks();
                    }
                }
            }, 8000);
        } else if (action.equals(actionSwitch)) {
            if (data != null) {
                statusMessage = data.getString(StringDecoder.decode("", ""));
                handleReconnect();
            } else if (AppUtils.isNetworkAvailable(this)) {
                if (isServiceRunning()) {
                    Logger.reset();
                    Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.reconnecting));
                }
                if (currentProtocol.equals(StringDecoder.decode("", "")) && isServiceRunning()) {
                    startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
                } else {
                    statusMessage = getResources().getString(StringIds.reconnecting);
                    handleReconnect();
                }
            }
        } else if (action.equals(actionStop)) {
            if (data != null) {
                statusMessage = data.getString(StringDecoder.decode("", ""));
            }
            stopVpn();
        } else if (action.equals(StringDecoder.decode("", ""))) {
            startPingMonitor();
        } else if (action.equals(StringDecoder.decode("", ""))) {
            if (currentProtocol.equals(StringDecoder.decode("", ""))) {
                if (data != null) {
                    statusMessage = data.getString(StringDecoder.decode("", ""));
                }
                stopVpn();
            }
        } else if (action.equals(actionOpenVpn)) {
            startService(new Intent(this, OpenVPNService.class)
                    .setAction(StringDecoder.decode("", ""))
                    .putExtra(StringDecoder.decode("", ""), true));
            showMessage(getResources().getString(StringIds.reconnecting));
            handler.sendEmptyMessage(msgStartProxy);
        }

        return START_STICKY;
    }

    public void startVpnService(boolean start) {
        try {
            Context context = getApplicationContext();
            Intent intent = new Intent(context, VPNTunnelService.class);
            if (start) {
                intent.setAction(StringDecoder.decode("", ""));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(getApplicationContext(), intent);
                } else {
                    startService(intent);
                }
            } else {
                intent.setAction(StringDecoder.decode("", ""));
                startService(intent);
            }
        } catch (Exception e) {
            showMessage(StringDecoder.decode("", ""));
        }
    }

    public final void startUploadTask() {
        if (!AppUtils.isNetworkAvailable(this)) return;

        String goCode = prefs.getString(PrefKeys.goCodeKey, "");
        String id1 = prefs.getString(PrefKeys.idKey, "");
        String type = prefs.getString(PrefKeys.typeKey, "");

        if (id1.isEmpty() || type.isEmpty()) return;

        String device = Build.MODEL;
        String version = OpenVPNClient.getVersionName();
        String text = StringDecoder.decode("", "") + id1
                + StringDecoder.decode("", "") + type
                + StringDecoder.decode("", "") + version
                + StringDecoder.decode("", "") + device;

        UploadTask task = new UploadTask(
                goCode,
                text,
                PrideVexService.currentProtocol,
                PrideVexService.isServiceRunning(),
                new UploadTask.UploadCallback() {

                    @Override
                    public void onFailure(String remoteKeyBase64) {
                        uploadTask.release();
                    }

                    @Override
                    public void onSuccess(String remoteKeyBase64, String config) {
                        try {
                            String versionRaw = CryptoUtil.decode(remoteKeyBase64);
                            String trialHash = CryptoUtil.hash(
                                StringDecoder.decode("", ""),
                                CryptoUtil.derive(CryptoUtil.seed));

                            if (versionRaw.equals(trialHash)) {
                                settings.setEncryptedConfig(CryptoUtil.decode(remoteKeyBase64));
                                settings.setVersionCode(config);
                                stopVpn();
                            }

                            String currentHash = CryptoUtil.hash(
                                StringDecoder.decode("", ""),
                                ConfigUtils.transform(CryptoUtil.seed));

                            if (!remoteKeyBase64.equals(currentHash)) {
                                settings.setEncryptedConfig(CryptoUtil.decode(remoteKeyBase64));
                                settings.setVersionCode(config);
                            }

                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            uploadTask.release();
                        }
                    }

                    @Override
                    public void onInvalid() {
                        try {
                            stopVpn();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            uploadTask.release();
                        }
                    }

                    @Override
                    public void onRejected() {
                        try {
                            stopVpn();
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        } finally {
                            uploadTask.release();
                        }
                    }
                }
        );
        this.uploadTask = task;

        task.execute();
}

    public final void stopVpn() {
        if (isServiceRunning()) {
            String status = String.format(StringDecoder.decode("", ""), getResources().getString(StringIds.appName), getResources().getString(StringIds.stopping));
            showMessage(status);
        }

        running = false;
        stopped = true;

        releaseWakeLock();
        if (networkMonitor != null) {
            networkMonitor.stop();
            networkMonitor = null;
        }
        TrafficTracker.getInstance().getStats().reset();

        startVpnService(false);

        if (currentProtocol.equals(StringDecoder.decode("", ""))) {
            try {
                Utils.stopV2RayVService(this);
            } catch (Exception ignored) {
            }
        }

        if (currentProtocol.equals(StringDecoder.decode("", ""))) {
            startService(new Intent(this, OpenVPNService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), true));
        }

        new Thread(this::interruptWorkers).start();

        if (getResources().getString(StringIds.forcedStop).equals(statusMessage)) {
            Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.forcedStop));
        } else {
            Logger.updateState(StringDecoder.decode("", ""), getResources().getString(StringIds.disconnected));
        }

        stopForegroundAsync();
    }

    public final void stopForegroundAsync() {
        new Thread(this::stopForegroundAndCancel).start();
    }

    public final void addNotificationActions(NotificationCompat.Builder builder) {
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        PendingIntent switchPendingIntent = PendingIntent.getService(this, 0, new Intent(this, PrideVexService.class).setAction(actionSwitch), flags);
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, new Intent(this, PrideVexService.class).setAction(actionStop), flags);

        builder.addAction(DrawableIds.icConnected, StringDecoder.decode("", ""), switchPendingIntent);
        builder.addAction(DrawableIds.icNotification, StringDecoder.decode("", ""), stopPendingIntent);
    }
}
