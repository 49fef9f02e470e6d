/*
 * A static hub for log messages and connection state. Each log call wraps the text in a LogEntry
 * of a given level and adds it to LogStore. updateState classifies a message against the app's
 * status strings and records the state with its type, then logs the message, starts a
 * once-a-second traffic tick when connected, and notifies status listeners. The tick runs on the
 * main looper, stops itself once the type is no longer CONNECTED, and passes per-second deltas and
 * totals to the traffic listeners.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log and the connection state that the services and screens report to. Entries go to the one
 * {@link LogStore}; state changes go to the {@link VpnStatusListener}s.
 */
public final class Logger {

    public interface VpnStatusListener {
        void onStateChanged(String state, String message, int iconResId, TrafficType trafficType);
    }

    public interface VpnLogListener {
        void onTrafficUpdate(long upSpeed, long downSpeed, long uploadTotal, long downloadTotal);
    }

    /**
     * Copy-on-write lists allow listeners to be added or removed while a notification is running,
     * and notifications run without the Logger lock held.
     */
    private static final List<VpnStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<VpnLogListener> logListeners = new CopyOnWriteArrayList<>();

    /**
     * lastState and lastType are guarded by the Logger class lock and always change together, in
     * updateState or reset.
     */
    private static String lastState = "";
    private static TrafficType lastType = TrafficType.DISCONNECTED;
    private static Handler trafficHandler;
    /**
     * A single shared Runnable, so removeCallbacks can cancel a pending tick before a new one is
     * posted.
     */
    private static final Runnable trafficTick = Logger::tickTraffic;

    private Logger() {
    }

    public static void log(String message) {
        LogStore.add(new LogEntry(LogEntry.Level.INFO, message));
    }

    public static void log(String tag, String message) {
        logTagged(tag, message);
    }

    public static void logTagged(String tag, String message) {
        // An empty tag adds no leading space: ("", "x") logs "x", while ("VPN", "x") logs "VPN x".
        log(tag.isEmpty() ? message : tag + " " + message);
    }

    public static void logInfo(String message) {
        log(message);
    }

    public static void logError(String message) {
        LogStore.add(new LogEntry(LogEntry.Level.ERROR, message));
    }

    public static void debug(String message) {
        LogStore.add(new LogEntry(LogEntry.Level.DEBUG, message));
    }

    public static void clear() {
        LogStore.clearLog();
    }

    /** Back to no connection, as when a core stops. */
    public static synchronized void reset() {
        // Clearing lastType is enough to stop the traffic tick, which returns without reposting on
        // its next run.
        lastState = "";
        lastType = TrafficType.DISCONNECTED;
    }

    public static void updateState(String state, String message) {
        // Classified outside the lock, because it reads string resources.
        TrafficType type = typeOf(message);
        int resId;
        synchronized (Logger.class) {
            lastState = state;
            lastType = type;
            // Computed under the lock right after the state is stored, so the state equals
            // lastState and the id follows the new type.
            resId = getStateResId(state);
        }
        log(message);
        if (type == TrafficType.CONNECTED) {
            // A repeated connected message does not add a second tick loop, because startTraffic
            // removes any pending tick before posting.
            startTraffic();
        }
        for (VpnStatusListener listener : statusListeners) {
            listener.onStateChanged(state, message, resId, type);
        }
    }

    /** Counts the traffic from the connection on, a tick a second while it stays connected. */
    private static synchronized void startTraffic() {
        TrafficTracker.TrafficRecord stats = TrafficTracker.getInstance().getStats();
        if (!stats.isStarted()) {
            stats.start();
        }
        // The return values are discarded here; tickTraffic calls the same two methods one second
        // later.
        stats.getRxDelta();
        stats.getTxDelta();
        if (trafficHandler == null) {
            // Created lazily on the main looper, so ticks run on the UI thread whichever thread
            // called updateState.
            trafficHandler = new Handler(Looper.getMainLooper());
        }
        trafficHandler.removeCallbacks(trafficTick);
        trafficHandler.postDelayed(trafficTick, 1000);
    }

    /** The last second's traffic into TrafficTracker's buckets and to the VpnLogListeners. */
    private static void tickTraffic() {
        TrafficTracker.TrafficRecord stats = TrafficTracker.getInstance().getStats();
        synchronized (Logger.class) {
            // Ends the loop without reposting once updateState or reset has moved the type away
            // from CONNECTED.
            if (lastType != TrafficType.CONNECTED) {
                return;
            }
        }
        long rx = stats.getRxDelta();
        long tx = stats.getTxDelta();
        stats.addRx(rx);
        stats.addTx(tx);
        for (VpnLogListener listener : logListeners) {
            // tx is passed first and rx second, to match the listener's (up, down) parameter
            // order.
            listener.onTrafficUpdate(tx, rx, stats.getTxTotal(), stats.getRxTotal());
        }
        trafficHandler.postDelayed(trafficTick, 1000);
    }

    /** What a state message tells of the connection, by the app's own status strings. */
    private static TrafficType typeOf(String message) {
        // Until the application object exists, every message counts as CONNECTING.
        Context context = PrideVexApplication.getInstance();
        if (context == null) {
            return TrafficType.CONNECTING;
        }
        for (int id : new int[]{StringIds.readyStatus, StringIds.startedStatus, StringIds.msgAuthSuccess, StringIds.connectedTicker}) {
            // An exact, case-sensitive match against the resolved strings. Any other text,
            // including a status string with extra words, falls through to CONNECTING.
            if (context.getString(id).equals(message)) {
                return TrafficType.CONNECTED;
            }
        }
        for (int id : new int[]{StringIds.disconnected, StringIds.forcedStop, StringIds.msgStopped, StringIds.msgDisconnected}) {
            if (context.getString(id).equals(message)) {
                return TrafficType.DISCONNECTED;
            }
        }
        return TrafficType.CONNECTING;
    }

    public static synchronized String getLastState() {
        return lastState;
    }

    /** The string resource that describes a state. */
    public static synchronized int getStateResId(String state) {
        // A state other than the last recorded one maps to disconnected. For example, after
        // updateState("A", readyStatus text), getStateResId("A") gives connectedTicker and
        // getStateResId("B") gives disconnected.
        TrafficType type = state.equals(lastState) ? lastType : TrafficType.DISCONNECTED;
        switch (type) {
            case CONNECTED:
                return StringIds.connectedTicker;
            case CONNECTING:
                return StringIds.connecting;
            default:
                return StringIds.disconnected;
        }
    }

    /** A tunnel is connecting or connected. */
    public static synchronized boolean isActive() {
        // True for CONNECTING as well as CONNECTED.
        return lastType != TrafficType.DISCONNECTED;
    }

    /** The receiver acts on a tunnel that is on. */
    public static boolean isEnabled() {
        return isActive();
    }

    /** Settings are locked while a tunnel is on. */
    public static boolean isRestricted() {
        return isActive();
    }

    public static boolean isDebugEnabled() {
        // The preference is read on every call, so a change takes effect at once.
        return PrideVexApplication.getDefaultPrefs().getBoolean(PrefKeys.keyDebugMode, false);
    }

    public static void addStatusListener(VpnStatusListener listener) {
        statusListeners.add(listener);
    }

    public static void removeStatusListener(VpnStatusListener listener) {
        statusListeners.remove(listener);
    }

    public static void addLogListener(VpnLogListener listener) {
        logListeners.add(listener);
    }

    public static void removeLogListener(VpnLogListener listener) {
        logListeners.remove(listener);
    }
}
