/*
 * Runs one SSH tunnel on its own thread with the Trilead SSH library. run() retries
 * connectAndAuthenticate until it succeeds, the 50-pass cap is reached or the tunnel is stopped,
 * then blocks on a latch that only interrupt() releases. Each attempt runs in order: connect,
 * which sets the upstream proxy by mode; then authenticate, which tries a password and then a key
 * file; then startForwarding, which opens the forwarders and starts a watcher that polls until the
 * connection drops. The same object is the library's connection monitor, keyboard-interactive
 * callback, host-key verifier and debug logger. connectionLost and failed attempts lead into
 * reconnectLoop, and the flags busy, stopped, reconnecting and connected, shared across the
 * spawned threads, decide which of these paths may run.
 */
package unnamed;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;

import app.pridevex.vpncore.mountainXv2ray.core.PasswordCache;
import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;

import com.trilead.ssh2.Connection;
import com.trilead.ssh2.ConnectionMonitor;
import com.trilead.ssh2.DebugLogger;
import com.trilead.ssh2.DynamicPortForwarder;
import com.trilead.ssh2.HTTPProxyData;
import com.trilead.ssh2.InteractiveCallback;
import com.trilead.ssh2.KnownHosts;
import com.trilead.ssh2.LocalPortForwarder;
import com.trilead.ssh2.ServerHostKeyVerifier;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;

/**
 * The object is itself the Thread whose run() makes the first connection. Helper threads for
 * disconnect, reconnect and the watcher all work on this same instance and its fields.
 */
public class SshTunnelService extends Thread implements ConnectionMonitor, InteractiveCallback, ServerHostKeyVerifier, DebugLogger, PrefKeys {
    
    /**
     * Auth method names passed to isAuthMethodAvailable. PASSWORD_METHOD is also matched against
     * lowercased keyboard-interactive prompts in replyToChallenge.
     */
    public static final String PUBLIC_KEY_METHOD = StringDecoder.decode("", "");
    public static final String PASSWORD_METHOD = StringDecoder.decode("", "");
    public static final String TAG = SshTunnelService.class.getSimpleName();
    /**
     * Static, so shared by every instance. It starts at -1 so the first connect brings it to 0.
     * connectAndAuthenticate resets it once it reaches 1: from -1 the first connect gives 0, the
     * second gives 1, and the third attempt resets it to 0 and clears the log if there is network.
     * interrupt() sets it to 0.
     */
    public static int connectCount = -1;
    /**
     * Static step in the range 1 to 3 after the first failed authentication, advanced as retryStep
     * % 3 + 1 (1 to 2, 2 to 3, 3 to 1). It selects the pair returned by getPromptStrings.
     */
    public static int retryStep = 1;

    public final PrideVexService service;
    public final VpnSettings settings;
    public final StopListener stopListener;
    
    /**
     * Set by interrupt() and cleared at the start of connectAndAuthenticate. While it is true,
     * run() and reconnectLoop do not start new attempts.
     */
    public boolean stopped = false;
    /**
     * True while run() or reconnectLoop is making an attempt. connect() refuses to work unless it
     * is set, and connectionLost and reconnectLoop ignore events while it is set.
     */
    public boolean busy = false;
    /**
     * Keeps a second reconnectLoop from running alongside an active one. It stays true for the
     * whole loop and is cleared on every exit path.
     */
    public boolean reconnecting = false;
    /**
     * Set only after connection.connect returns, and cleared by disconnect() or a failed
     * connectAndAuthenticate. waitForDisconnect polls it, and authenticate and the forwarding
     * methods require it.
     */
    public boolean connected = false;
    /**
     * Holds the return value of the chosen proxy setup. Its only use here is to choose the message
     * logged when connect fails.
     */
    public boolean proxyActive = false;
    
    /**
     * Created by run(). Only interrupt() counts it down, which lets run() return after a
     * successful start.
     */
    public CountDownLatch latch;
    public Connection connection;
    public LocalPortForwarder localForwarder;
    public DynamicPortForwarder dynamicForwarder;
    public ProxyServerThread proxyServer;

    /**
     * stopListener must be non-null, or requireNonNull throws NullPointerException.
     * updateProxyServer runs on a separate thread so the local proxy, if the region needs one,
     * starts without blocking the caller.
     */
    public SshTunnelService(PrideVexService service, StopListener stopListener) {
        this.service = service;
        this.settings = VpnSettings.getInstance(service);
        this.stopListener = Objects.requireNonNull(stopListener);
        new Thread(this::updateProxyServer).start();
    }

    @Override
    public void connectionLost(Throwable reason) {
        // Losses that arrive while the service is down, or while an attempt, stop or reconnect is
        // already under way, are dropped. This way a disconnect started by this code does not
        // schedule another reconnect.
        if (!PrideVexService.isServiceRunning() || busy || stopped || reconnecting) return;

        // Runs for every loss that gets past the guard, before the reason is classified, so the
        // service hears of it whether or not a reconnect follows.
        service.startVpnService(false);

        if (reason != null) {
            // getMessage may be null. Objects.toString then yields the empty default, so the
            // contains checks below cannot throw.
            String errorMessage = Objects.toString(reason.getMessage(), "");
            // Two message patterns end handling with no reconnect and no stop callback. A third
            // pattern stops the tunnel, and any other error starts a reconnect. A null reason is
            // treated as a stop.
            if (errorMessage.contains(StringDecoder.decode("", ""))
                    || errorMessage.contains(StringDecoder.decode("", ""))) {
                return;
            }
            if (errorMessage.contains(StringDecoder.decode("", ""))) {
                stopListener.onTunnelStopped();
                return;
            }
            startReconnect();
        } else {
            stopListener.onTunnelStopped();
        }
    }


    public void logMessage(String text) {
        // Both hosts are re-read from settings on every call, so a message is matched against the
        // current configuration.
        final String serverHost = settings.resolveValue(PrefKeys.decodedTextR0);
        final String proxyHost = settings.resolveValue(PrefKeys.decodedTextT0);
        // A message that names both hosts and carries the marker is dropped. A message with the
        // second marker is replaced by a fixed log line and also stops the tunnel.
        if (text.contains(serverHost) && text.contains(proxyHost)
                && text.contains(StringDecoder.decode("", ""))) {
            return;
        }
        if (text.contains(StringDecoder.decode("", ""))) {
            Logger.log(StringDecoder.decode("", ""));
            this.stopListener.onTunnelStopped();
            return;
        }
        Logger.log(text);
    }

    /**
     * Simple proxy setup used when the retry limit is not 3. The return value becomes proxyActive.
     */
    public final boolean configureProxy(Connection conn, int connMode) {
        if (settings.getRegion().equals(StringDecoder.decode("", ""))) {
            logMessage(StringDecoder.decode("", ""));
        } else {
            logMessage(StringDecoder.decode("", ""));
        }

        // Mode 1 or the matching region means a direct connection: no proxy data is set and false
        // is returned.
        if (connMode == 1 || settings.getRegion().equals(StringDecoder.decode("", ""))) {
            return false;
        }
        
        // The hostname setting is split into a host (part 0) and a port (part 1). A value with no
        // second part throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
        // NumberFormatException, which connect() logs and rethrows.
        String[] hostParts = settings.getHostname().split(StringDecoder.decode("", ""));
        conn.setProxyData(new HTTPProxyData(hostParts[0], Integer.parseInt(hostParts[1])));
        return true;
    }

    /**
     * Mode-based proxy setup used when the retry limit is 3. Modes 2 and 5 proxy through the same
     * host and port keys that connectAndAuthenticate uses as the SSH target, and return false.
     * Modes 3 and 6 use the second host and port pair and return true. Mode 4 matches
     * configureProxy. Modes 5 and 6 add a user, and unknown modes set nothing.
     */
    public final boolean configureProxyByMode(Connection connection, int connectionMode) {
        String proxyHost;
        int proxyPort;
        // Credentials stay null when the setting is empty, so the proxy receives null rather than
        // an empty string. Arguments are passed in the constructor's positional order, password
        // before user.
        String user = null;
        String password = null;

        if (settings.getRegion().equals(StringDecoder.decode("", ""))) {
            logMessage(StringDecoder.decode("", ""));
        } else {
            logMessage(StringDecoder.decode("", ""));
        }

        if (connectionMode == 1 || settings.getRegion().equals(StringDecoder.decode("", ""))) {
            return false;
        }

        if (connectionMode == 2) {
            proxyHost = settings.resolveValue(PrefKeys.decodedTextR0);
            proxyPort = Integer.parseInt(settings.resolveValue(PrefKeys.decodedTextS0));
            if (!settings.resolveValue(PrefKeys.decodedTextA0Upper).isEmpty()) {
                password = settings.resolveValue(PrefKeys.decodedTextA0Upper);
            }
            connection.setProxyData(new HttpConnectProxy(proxyHost, proxyPort, null, null, password, user, true, service));
            return false;
        } else if (connectionMode == 3) {
            proxyHost = settings.resolveValue(PrefKeys.decodedTextT0);
            proxyPort = Integer.parseInt(settings.resolveValue(PrefKeys.decodedTextU0));
            if (!settings.resolveValue(PrefKeys.decodedTextA0Upper).isEmpty()) {
                password = settings.resolveValue(PrefKeys.decodedTextA0Upper);
            }
            // Mode 3 is the only HttpConnectProxy built with false for the boolean argument; modes
            // 2, 5 and 6 pass true.
            connection.setProxyData(new HttpConnectProxy(proxyHost, proxyPort, null, null, password, user, false, service));
            return true;
        } else if (connectionMode == 4) {
            String[] hostParts = settings.getHostname().split(StringDecoder.decode("", ""));
            connection.setProxyData(new HTTPProxyData(hostParts[0], Integer.parseInt(hostParts[1])));
            return true;
        } else if (connectionMode == 5) {
            proxyHost = settings.resolveValue(PrefKeys.decodedTextR0);
            proxyPort = Integer.parseInt(settings.resolveValue(PrefKeys.decodedTextS0));
            if (!settings.resolveValue(PrefKeys.decodedTextB0Upper).isEmpty()) {
                user = settings.resolveValue(PrefKeys.decodedTextB0Upper);
            }
            if (!settings.resolveValue(PrefKeys.decodedTextA0Upper).isEmpty()) {
                password = settings.resolveValue(PrefKeys.decodedTextA0Upper);
            }
            connection.setProxyData(new HttpConnectProxy(proxyHost, proxyPort, null, null, password, user, true, service));
            return false;
        } else if (connectionMode == 6) {
            proxyHost = settings.resolveValue(PrefKeys.decodedTextT0);
            proxyPort = Integer.parseInt(settings.resolveValue(PrefKeys.decodedTextU0));
            if (!settings.resolveValue(PrefKeys.decodedTextB0Upper).isEmpty()) {
                user = settings.resolveValue(PrefKeys.decodedTextB0Upper);
            }
            if (!settings.resolveValue(PrefKeys.decodedTextA0Upper).isEmpty()) {
                password = settings.resolveValue(PrefKeys.decodedTextA0Upper);
            }
            connection.setProxyData(new HttpConnectProxy(proxyHost, proxyPort, null, null, password, user, true, service));
            return true;
        } else {
            return false;
        }
    }


    /**
     * 先尝试密码认证，失败时如果提供了私钥文件则尝试公钥认证。
     */
    public void authenticate(String user, String password, String privateKeyPath) throws IOException {
        // Requires a completed connect(). Otherwise it throws an IOException with no message.
        if (!connected) {
            throw new IOException();
        } else {
            Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgAuthenticating));
            try {
                // 使用密码
                if (connection.isAuthMethodAvailable(user, PASSWORD_METHOD)) {
                    logMessage(StringDecoder.decode("", ""));
                    // On success it returns at once, so the key-file attempt is skipped.
                    if (connection.authenticateWithPassword(user, password)) {
                        logMessage(StringDecoder.decode("", "") + service.getString(StringIds.msgAuthSuccess) + StringDecoder.decode("", ""));
                        return;
                    }
                }
            } catch (IllegalStateException e) {
                // Any failure of the password attempt is swallowed here so the code goes on to the
                // key-file attempt.
                StringDecoder.decode("", "");
            } catch (Exception error) {
                // 一些其他异常
                StringDecoder.decode("", "");
            }
            /**
             * (可选)使用私钥进行认证
             */
            try {
                // Key authentication runs only when the server offers the method, the path is
                // non-empty and the file exists on disk.
                if (connection.isAuthMethodAvailable(user, PUBLIC_KEY_METHOD) && privateKeyPath != null && !privateKeyPath.isEmpty()) {
                    File keyFile = new File(privateKeyPath);
                    if (keyFile.exists()) {
                        // The login password doubles as the key passphrase. An empty password
                        // becomes null, which the library treats as an unencrypted key. The
                        // password must be non-null here.
                        String passphrase = password.isEmpty() ? null : password;
                        Logger.logInfo(StringDecoder.decode("", ""));
                        if (connection.authenticateWithPublicKey(user, keyFile, passphrase)) {
                            logMessage(StringDecoder.decode("", "") + service.getString(StringIds.msgAuthSuccess) + StringDecoder.decode("", ""));
                            return;
                        }
                    }
                }
            } catch (Exception error) {
                StringDecoder.decode("", "");
            }
            // When neither method completed, retryStep advances and the service is sent an intent.
            // That intent carries one action and a message extra if the tunnel was stopped, or
            // another action if not. Either way the method throws, and connectAndAuthenticate
            // turns that into a reconnect.
            if (!connection.isAuthenticationComplete()) {
                retryStep = retryStep % 3 + 1;
                logMessage(StringDecoder.decode("", ""));
                if (stopped) {
                    Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgStopped));
                    service.startService(new Intent(service, PrideVexService.class)
                            .setAction(StringDecoder.decode("", ""))
                            .putExtra(StringDecoder.decode("", ""), service.getResources().getString(StringIds.msgStopped)));
                    throw new IOException(StringDecoder.decode("", ""));
                } else {
                    Logger.updateState(StringDecoder.decode("", ""), service.getResources().getString(StringIds.msgDisconnected));
                    service.startService(new Intent(service, PrideVexService.class)
                            .setAction(StringDecoder.decode("", "")));
                    throw new IOException();
                }
            }
        }
    }

    /**
     * 关闭端口转发器和SSH连接
     */
    public void disconnect() {
        // connected is cleared first so the waitForDisconnect poll exits within about 2 seconds.
        // The forwarders close before the connection that carries them.
        connected = false;
        closeForwarders();
        Connection conn = this.connection;
        if (conn != null) {
            conn.close();
        }
    }

    /**
    * 建立一个SSH连接，使用服务器与SSH协议的主机名、端口和连接模式进行配置。
    * 如果连接的建立失败，该函数会抛出一个异常。
    */
    public void connect(String host, int port, int connectionMode) throws Exception {
        // Only callers that set busy (run and reconnectLoop) may connect. Any other call throws a
        // plain Exception.
        if (!busy) {
            throw new Exception();
        } else {
            try {
                // Each call builds a new Connection and overwrites the field. The previous
                // connection is closed only by disconnect().
                connection = new Connection(host, port);
                if (settings.isAutoReconnect()) {
                    connection.setCompression(true);
                }
                // A retry limit of exactly 3 selects the mode-based proxy setup. Any other value
                // uses the simple one.
                if (settings.getRetryLimit() == 3) {
                    this.proxyActive = configureProxyByMode(connection, connectionMode);
                } else {
                    this.proxyActive = configureProxy(connection, connectionMode);
                }
                // Registering this object as monitor is what routes drops of this connection to
                // connectionLost.
                connection.addConnectionMonitor(this);

                try {
                    /**
                     * 获取系统默认代理
                     */
                    ConnectivityManager connectivityManager = (ConnectivityManager) service.getSystemService(StringDecoder.decode("", ""));
                    ProxyInfo proxyInfo = connectivityManager.getDefaultProxy();
                    if (proxyInfo != null) {
                        logMessage(StringDecoder.decode("", "") + String.format(StringDecoder.decode("", ""), proxyInfo.getHost(), proxyInfo.getPort()));
                    }
                } catch (Exception ignore) {}

                // 1. 增加连接计数
                connectCount++;

                // 2. 发送连接状态消息
                Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgConnecting));
                logMessage(service.getResources().getString(StringIds.msgSetup));
                logMessage(service.getResources().getString(StringIds.msgConnecting));
                logMessage(service.getResources().getString(StringIds.msgReady));

                // 3. 执行连接
                connection.connect(this, 10000, 20000);
            } catch (Exception sshError) {
                StringWriter errors = new StringWriter();
                sshError.printStackTrace(new PrintWriter(errors));
                // Uses the cause's text when there is one, otherwise the exception's own toString.
                String exceptionCause = Objects.toString(sshError.getCause(), sshError.toString());
                if (proxyActive && exceptionCause.contains(StringDecoder.decode("", ""))) {
                    logMessage(StringDecoder.decode("", ""));
                } else {
                    Logger.logInfo(StringDecoder.decode("", "") + exceptionCause);
                }
                // The failure is wrapped and rethrown, so connected stays false and the caller's
                // retry logic takes over.
                throw new Exception(sshError);
            }
            this.connected = true;
        }
    }

    @Override
    public void interrupt() {
        // Interrupting the thread also breaks any sleep or latch.await in run().
        super.interrupt();
        connectCount = 0;
        // The flags are set before the disconnect thread starts, so the connectionLost it triggers
        // is ignored. They also make run() and reconnectLoop leave their loops.
        stopped = true;
        busy = false;
        reconnecting = false;
        // Runs on a separate thread so closing sockets does not block the caller of interrupt().
        new Thread(this::disconnect).start();
        CountDownLatch countDownLatch = this.latch;
        if (countDownLatch != null) {
            // Releases run() if it is parked after a successful start.
            countDownLatch.countDown();
        }
        ProxyServerThread proxyServerThread = this.proxyServer;
        if (proxyServerThread != null) {
            proxyServerThread.interrupt();
            this.proxyServer = null;
        }
    }

    /**
     * Returns a pair chosen by retryStep; only index 1 is used, as the keyboard-interactive
     * answer. Values outside 1 to 3 fall to the last pair; retryStep is 1 at start and stays
     * within 1 to 3 after advancing.
     */
    public final String[] getPromptStrings() {
        if (retryStep == 1) {
            return new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        } else if (retryStep == 2) {
            return new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        } else if (retryStep == 3) {
            return new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        } else {
            return new String[]{StringDecoder.decode("", ""), StringDecoder.decode("", "")};
        }
    }

    /**
     * Runs on its own thread after forwarding starts. It reports the tunnel to the service with
     * true, then polls connected every 2 seconds. It returns when disconnect() clears the flag or
     * the thread is interrupted.
     */
    public final void waitForDisconnect() {
        Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgWaiting));
        service.startVpnService(true);
        while (connected) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException ignore) {
                return;
            }
        }
    }

    public final void reconnectLoop() {
        // Same guard as connectionLost. Setting reconnecting right after it keeps later calls from
        // starting a second loop.
        if (PrideVexService.isServiceRunning() && !busy && !stopped && !reconnecting) {
            service.startVpnService(false);
            reconnecting = true;
            Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgDisconnected));
            // The 1 second pause gives the disconnect thread, started alongside by startReconnect,
            // time to close the old connection.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignore) {
                reconnecting = false;
                return;
            }
            while (PrideVexService.isServiceRunning() && !stopped) {
                int waitDelaySeconds;
                // With no network it waits 5 seconds and checks again without trying to connect.
                if (!AppUtils.isNetworkAvailable(service)) {
                    Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgNoNetwork));
                    waitDelaySeconds = 5;
                } else {
                    busy = true;
                    Logger.updateState(StringDecoder.decode("", ""), service.getString(StringIds.msgDisconnected));
                    try {
                        // If this attempt fails, connectAndAuthenticate calls startReconnect
                        // again. Its disconnect thread still runs, but its reconnectLoop returns
                        // at once because reconnecting is still true.
                        connectAndAuthenticate();
                        busy = false;
                        reconnecting = false;
                        return;
                    } catch (Exception connectError) {
                        // The listener is notified on every failed attempt, so it can be called
                        // many times before a reconnect succeeds.
                        stopListener.onTunnelStopped();
                        busy = false;
                        waitDelaySeconds = 3;
                    }
                }
                try {
                    // waitDelaySeconds is 5 or 3, giving a 5000 or 3000 ms pause.
                    Thread.sleep(waitDelaySeconds * 1000);
                } catch (InterruptedException e) {
                    reconnecting = false;
                    return;
                }
            }
            // Reached when the service stops or stopped becomes true. The flag is cleared so a
            // later loss can start a new loop.
            reconnecting = false;
        }
    }

    @Override
    public void log(int level, String context, String message) {
        // The debug level is not used; every library message is logged as info, formatted with its
        // context.
        Logger.logInfo(String.format(StringDecoder.decode("", ""), context, message));
    }

    public void startReconnect() {
        // The two threads are not ordered against each other; reconnectLoop's opening 1 second
        // sleep is what lets the disconnect go first.
        new Thread(this::disconnect).start();
        new Thread(this::reconnectLoop).start();
    }

    public void connectAndAuthenticate() throws Exception {
        int socksPort;
        // With connectCount as traced in its field comment, the log is cleared on every second
        // attempt after the first.
        if (connectCount >= 1) {
            connectCount = 0;
            if (AppUtils.isNetworkAvailable(service)) {
                Logger.clear();
            }
        }

        // If the service is not running, the method returns without error or connecting, and run()
        // treats that as done.
        if (PrideVexService.isServiceRunning()) {
            // Clearing stopped here means the check after connect only sees a stop that arrives
            // while connect is running.
            stopped = false;
            String host = settings.resolveValue(PrefKeys.decodedTextR0);
            int port = Integer.parseInt(settings.resolveValue(PrefKeys.decodedTextS0));
            String username = settings.resolveValue(PrefKeys.decodedTextV0);
            String password = settings.resolveValue(PrefKeys.decodedTextW0);
            if (password.isEmpty())
                password = PasswordCache.getAuthPassword(null, false);
            // The value from getCachedIp is used as the private key path, and getDnsServer, parsed
            // as an int, as the local SOCKS port. A non-numeric value throws before any connect.
            String privateKeyPath = settings.getCachedIp();
            socksPort = Integer.parseInt(settings.getDnsServer());
            int connectionMode = settings.getConnectionMode();
            try {
                connect(host, port, connectionMode);
                // A stop during connect returns without auth or forwarding. The open connection is
                // left for interrupt()'s disconnect thread.
                if (stopped)
                    return;
                try {
                    authenticate(username, password, privateKeyPath);
                } catch (IOException authError) {
                    // Any authentication IOException is replaced by one with a fixed message.
                    throw new IOException(StringDecoder.decode("", ""));
                }
                startForwarding(socksPort);
            } catch (Exception connError) {
                // Every failure clears connected, schedules a reconnect and rethrows, so run() or
                // reconnectLoop also sees it.
                connected = false;
                startReconnect();
                throw connError;
            }
        }
    }

    public final void updateProxyServer() {
        // One region value interrupts and drops any running proxy thread. Another value then
        // starts a new ProxyServerThread whose stop callback is the listener. The checks are
        // independent, so both can run in one call.
        if (settings.getRegion().equals(StringDecoder.decode("", ""))) {
            ProxyServerThread proxyServerThread = this.proxyServer;
            if (proxyServerThread != null) {
                proxyServerThread.interrupt();
                this.proxyServer = null;
            }
        }

        if (settings.getRegion().equals(StringDecoder.decode("", ""))) {
            this.proxyServer = new ProxyServerThread(service, stopListener::onTunnelStopped);
            this.proxyServer.start();
        }
    }

    public void onReceiveInfo(int resultCode, String message) {
        // Only result code 101 is logged; every other code is ignored.
        if (resultCode == 101) {
            Logger.log(message);
        }
    }

    /**
     * 创建端口转发，然后在后台线程中等待连接结束
     */
    public void startForwarding(int localPort) throws Exception {
        // Requires connected, or throws a plain Exception. The watcher thread starts only after
        // both forwarders are created.
        if (!this.connected) {
            throw new Exception();
        }
        createForwarders(localPort);
        new Thread(this::waitForDisconnect).start();
    }

    /**
     * 创建本地端口转发(8053)和动态(SOCKS)端口转发
     */
    public final void createForwarders(int socksPort) throws Exception {
        if (!this.connected) {
            throw new Exception();
        }

        // The server name is trimmed and split into a host (part 0) and a port (part 1), which the
        // local forwarder targets through the SSH connection.
        String[] remoteParts = settings.getServerName().trim().split(StringDecoder.decode("", ""));

        try {
            // Local port 8053 is fixed, while the dynamic SOCKS listener binds to the given port.
            // If the second call fails, the first forwarder stays in its field until
            // closeForwarders runs.
            this.localForwarder = this.connection.createLocalPortForwarder(
                    8053,
                    remoteParts[0],
                    Integer.parseInt(remoteParts[1])
            );
            this.dynamicForwarder = this.connection.createDynamicPortForwarder(
                    new InetSocketAddress(StringDecoder.decode("", ""), socksPort)
            );
        } catch (Exception forwarderError) {
            // Any forwarder error is logged with its cause and rethrown as a plain Exception, so
            // connectAndAuthenticate treats it as a connect failure.
            Logger.logError(StringDecoder.decode("", "") + forwarderError.getCause());
            throw new Exception();
        }
    }

    /**
     * 关闭端口转发器
     */
    public final void closeForwarders() {
        // Each forwarder is read into a local, closed with errors ignored so one failure does not
        // skip the other, and then nulled so repeated calls do nothing.
        LocalPortForwarder localForwarder = this.localForwarder;
        if (localForwarder != null) {
            try {
                localForwarder.close();
            } catch (Exception ignore) {
            }
            this.localForwarder = null;
        }

        DynamicPortForwarder dynamicForwarder = this.dynamicForwarder;
        if (dynamicForwarder != null) {
            try {
                dynamicForwarder.close();
            } catch (Exception ignore) {
            }
            this.dynamicForwarder = null;
        }
    }

    @Override
    public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
        // Keyboard-interactive answers come from the retryStep pair, not from the password given
        // to authenticate.
        String connectPassword = getPromptStrings()[1];
        String[] responses = new String[numPrompts];
        // Only prompts whose lowercased text contains PASSWORD_METHOD get an answer; the rest stay
        // null. For two prompts where only the first matches, the result is the answer followed by
        // null.
        for (int i = 0; i < numPrompts; i++) {
            if (prompt[i].toLowerCase().contains(PASSWORD_METHOD)) {
                responses[i] = connectPassword;
            }
        }
        return responses;
    }

    @Override
    public void run() {
        // Thread.run does nothing here because this thread was created without a Runnable.
        super.run();
        // 1. 服务未运行时通知停止
        if (!PrideVexService.isServiceRunning()) {
            this.stopListener.onTunnelStopped();
            return;
        }
        // busy lets connect() proceed and keeps connectionLost and reconnectLoop from acting while
        // these first attempts run.
        this.busy = true;
        this.latch = new CountDownLatch(1);
        int connectionAttempts = 0;
        while (!this.stopped) {
            try {
                // 2. 检查网络设备是否启用
                if (AppUtils.isNetworkAvailable(this.service)) {
                    // 2.1 尝试次数达到上限时停止
                    if (connectionAttempts > 0 && connectionAttempts == 50) {
                        logMessage(StringDecoder.decode("", ""));
                        this.stopListener.onTunnelStopped();
                        break;
                    }
                    // 2.2 等待 500ms
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interruptedException) {
                        this.stopListener.onTunnelStopped();
                        break;
                    }
                    // 3. 连接&认证
                    connectAndAuthenticate();
                    // A normal return means the tunnel is up, or the service was not running;
                    // either way the loop ends.
                    break;
                } else {
                    // 2.3 无网络时等待 5 秒
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException interruptedException) {
                        this.stopListener.onTunnelStopped();
                        break;
                    }
                }
            } catch (Exception e) {
                // After a failure, the leftover connection is closed on another thread and the
                // loop pauses 500 ms. connectAndAuthenticate's own reconnect thread returns at
                // once, because busy is still true here.
                new Thread(this::disconnect).start();
                try {
                    // 睡眠 500ms 节流!!!
                    Thread.sleep(500);
                } catch (InterruptedException ignored) {
                    this.stopListener.onTunnelStopped();
                    break;
                }
            }
            connectionAttempts++;
        }

        // busy is cleared before parking, so later losses can start reconnectLoop.
        this.busy = false;
        if (!this.stopped) {
            try {
                // Keeps the thread alive while the tunnel runs, until interrupt() counts the latch
                // down. An interrupt during the wait re-sets the interrupt flag and returns.
                this.latch.await();
            } catch (InterruptedException ignore) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean verifyServerHostKey(String hostname, int port, String serverHostKeyAlgorithm, byte[] serverHostKey) throws IOException {
        // The fingerprint is logged before the check, so it appears even when the key is refused.
        logMessage(StringDecoder.decode("", "") + KnownHosts.createHexFingerprint(serverHostKeyAlgorithm, serverHostKey));
        // trust on first use: a server's first key is kept in the app's known hosts, a changed key is refused
        File knownHostsFile = new File(service.getFilesDir(), "known_hosts");
        // Port 22 uses the bare host name, and other ports use the [host]:port form, so one host
        // on different ports gets separate entries.
        String[] hostnames = {port == 22 ? hostname : "[" + hostname + "]:" + port};
        // With no file yet, the empty database reports every key as new, so the first key seen is
        // written to the file.
        KnownHosts knownHosts = knownHostsFile.exists() ? new KnownHosts(knownHostsFile) : new KnownHosts();
        int result = knownHosts.verifyHostkey(hostnames[0], serverHostKeyAlgorithm, serverHostKey);
        if (result == KnownHosts.HOSTKEY_IS_NEW) {
            KnownHosts.addHostkeyToFile(knownHostsFile, hostnames, serverHostKeyAlgorithm, serverHostKey);
        }
        // New and matching keys are accepted. Only a changed key returns false, which makes the
        // library fail the connect.
        return result != KnownHosts.HOSTKEY_HAS_CHANGED;
    }

    /**
     * Called from many threads: run, reconnectLoop, connectionLost, logMessage and the proxy
     * thread. It can fire more than once in one session.
     */
    public interface StopListener {
        void onTunnelStopped();
    }
}
