/*
 * Gathers the app's string resource ids under plain field names, so other code can name a text
 * through this class instead of through R.string. Each field is a static final copy of the
 * R.string entry with the same name, taken when the class initialises, and the class holds no
 * logic of its own. The text itself is still read from Android resources, when a caller passes one
 * of these ids to something like getString or setText. A new field only compiles once a string
 * resource of that exact name exists, because each initialiser reads the generated R.string member
 * directly.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Strings of the app. */
public final class StringIds {
    /**
     * The value is a resource id and not text, so two fields can only be compared as ids, and the
     * same id shows different text under different locales.
     */
    public static final int advanceSettingsTitle = R.string.advanceSettingsTitle;
    public static final int appInfo = R.string.appInfo;
    public static final int appName = R.string.appName;
    public static final int browser = R.string.browser;
    public static final int autoUpdateNotice = R.string.autoUpdateNotice;
    public static final int channelDescription = R.string.channelDescription;
    public static final int channelName = R.string.channelName;
    public static final int connectedTicker = R.string.connectedTicker;
    public static final int connecting = R.string.connecting;
    public static final int disconnected = R.string.disconnected;
    public static final int forcedStop = R.string.forcedStop;
    public static final int hotspot = R.string.hotspot;
    public static final int mainConnect = R.string.mainConnect;
    public static final int mainDisconnect = R.string.mainDisconnect;
    public static final int loadingConfig = R.string.loadingConfig;
    /**
     * The msg-prefixed ids are separate resources from the plain ones with similar words
     * (connecting, disconnected, noNetwork), so swapping one for the other changes which string is
     * shown.
     */
    public static final int msgAuthSuccess = R.string.msgAuthSuccess;
    public static final int msgAuthenticating = R.string.msgAuthenticating;
    public static final int msgConnecting = R.string.msgConnecting;
    public static final int msgDisconnected = R.string.msgDisconnected;
    public static final int msgNoNetwork = R.string.msgNoNetwork;
    public static final int msgReady = R.string.msgReady;
    public static final int msgSetup = R.string.msgSetup;
    public static final int msgStopped = R.string.msgStopped;
    public static final int msgWaiting = R.string.msgWaiting;
    public static final int networkChanged = R.string.networkChanged;
    public static final int noNetwork = R.string.noNetwork;
    public static final int preparing = R.string.preparing;
    public static final int readyStatus = R.string.readyStatus;
    public static final int reconnecting = R.string.reconnecting;
    public static final int restartMessage = R.string.restartMessage;
    public static final int standardNotice = R.string.standardNotice;
    public static final int startedStatus = R.string.startedStatus;
    public static final int startingCore = R.string.startingCore;
    public static final int stopReason = R.string.stopReason;
    public static final int stopping = R.string.stopping;
    public static final int toolbarTitle = R.string.toolbarTitle;
    public static final int trafficFormat = R.string.trafficFormat;
    public static final int serverList = R.string.serverList;
    /**
     * Field order carries no meaning, since callers reach each id by its name alone.
     */
    public static final int networkList = R.string.networkList;
}
