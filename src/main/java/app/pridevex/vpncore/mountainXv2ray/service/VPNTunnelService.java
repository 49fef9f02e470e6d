package app.pridevex.vpncore.mountainXv2ray.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import androidx.core.app.NotificationCompat;

import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;
import app.pridevex.vpncore.mountainXv2ray.core.CIDRIP;
import app.pridevex.vpncore.mountainXv2ray.core.NetworkSpace;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.Pdnsd;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.Tun2Socks;
import app.pridevex.vpncore.mountainXv2ray.core.vpnutils.VpnUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.DrawableIds;
import unnamed.PrefKeys;
import unnamed.StringDecoder;
import unnamed.StringIds;
import unnamed.VpnSettings;
import unnamed.Logger;

/**
 * VPNTunnelService configures and manages the VPN tunnel.
 */
public class VPNTunnelService extends VpnService implements PrefKeys {

	public static final String ACTION_START = StringDecoder.decode("", "");
	public static final String ACTION_STOP = StringDecoder.decode("", "");
	public static final String UDPGW_SERVER = StringDecoder.decode("", "");

	public static final String NOTIFICATION_CHANNEL_ID = StringDecoder.decode("", "");

	public VpnSettings settings;
	public NetworkSpace routeSpace;
	public NotificationManager notificationManager;
	public AtomicReference<ParcelFileDescriptor> tunDescriptor;
	public AtomicBoolean starting;
	public final AtomicBoolean connected = new AtomicBoolean(false);
	public Thread workerThread;
	public Tun2Socks tun2SocksProcess;
	public Pdnsd dnsProxy;
	public int mtu = 1500;
	public VpnUtils.PrivateAddress privateAddress;

	public final IBinder binder = new TunnelBinder();

	public class TunnelBinder extends Binder {
	}

	private void logMessage(String message) {
		String serverHost = settings.getValue(PrefKeys.SERVER_HOST_KEY);
		String altServerHost = settings.getValue(PrefKeys.ALT_SERVER_HOST_KEY);
		String forwarderHost = settings.getValue(PrefKeys.FORWARDER_HOST_KEY);
		if (message.contains(serverHost) && message.contains(altServerHost) && message.contains(forwarderHost)) {
			return;
		}
		Logger.log(message);
	}

	private String getStatusText() {
		String text;
		if (settings.getMode().equals(StringDecoder.decode("", ""))) {
			text = StringDecoder.decode("", "");
		} else if (settings.getMode().equals(StringDecoder.decode("", ""))) {
			text = StringDecoder.decode("", "");
		} else if (settings.getMode().equals(StringDecoder.decode("", ""))) {
			text = StringDecoder.decode("", "");
		} else {
			text = StringDecoder.decode("", "");
		}
		return text;
	}

	public final Notification createNotification() {
		Intent notificationIntent = new Intent(this, OpenVPNClient.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
				.setContentTitle(StringDecoder.decode("", ""))
				.setContentText(getStatusText())
				.setSmallIcon(DrawableIds.notificationIcon)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(true)
				.setShowWhen(false)
				.setSilent(true)
				.setContentIntent(pendingIntent);
		ensureNotificationChannel();
		return builder.build();
	}

	public final void ensureNotificationChannel() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || notificationManager == null) {
			return;
		}

		NotificationChannel channel = new NotificationChannel(
				NOTIFICATION_CHANNEL_ID,
				StringDecoder.decode("", ""),
				NotificationManager.IMPORTANCE_LOW);
		channel.setDescription(StringDecoder.decode("", ""));
		notificationManager.createNotificationChannel(channel);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		settings = VpnSettings.getInstance(this);
		tunDescriptor = new AtomicReference<>();
		starting = new AtomicBoolean(false);
		routeSpace = new NetworkSpace();
		notificationManager = (NotificationManager) getSystemService(StringDecoder.decode("", ""));
	}

	@Override
	public IBinder onBind(Intent intent) {
		String action = intent.getAction();
		if (action != null && action.equals(ACTION_START)) {
			return binder;
		}
		return super.onBind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			logMessage(StringDecoder.decode("", ""));
			return START_STICKY;
		}

		String action = intent.getAction();
		if (action == null) {
			logMessage(StringDecoder.decode("", ""));
			return START_STICKY;
		}

		if (action.equals(ACTION_START)) {
			startForegroundNotification();
			logMessage(StringDecoder.decode("", ""));
			startTunnel();
		} else if (action.equals(ACTION_STOP)) {
			stopForegroundService();
			stopTunnelAsync();
		} else {
			logMessage(StringDecoder.decode("", "") + action);
		}

		return START_STICKY;
	}

	public final void runTunnel(final boolean isDnsProxyUsed,
						   final String[] dnsServerAddrs,
						   final String realServerIp,
						   final boolean isAppFilterEnabled,
						   final boolean isAppsBypass,
						   final Set<String> packageList,
						   final boolean isBypassLocalTraffic,
						   final boolean isOwnAppExcluded) {
		try {
			establishTunnel(isDnsProxyUsed, dnsServerAddrs, realServerIp, isAppFilterEnabled, isAppsBypass, packageList, isBypassLocalTraffic, isOwnAppExcluded);
		} catch (Exception ex) {
			requestRestart();
		}
	}

	public final void requestRestart() {
		if (connected.get()) {
			logMessage(StringDecoder.decode("", ""));
		}
		stopTunnelAsync();
		if (Logger.isActive()) {
			Intent launchIntent = new Intent(this, PrideVexService.class)
					.setAction(StringDecoder.decode("", ""))
					.putExtra(StringDecoder.decode("", ""), getResources().getString(StringIds.restartMessage));
			startService(launchIntent);
		}
	}

	public final void startForegroundNotification() {
		startForeground(12121, createNotification());
	}

	public final String[] getDnsServers() {
		if (settings.isDnsProxyEnabled()) {
			return settings.getDnsServers();
		}
		return new String[]{VpnUtils.getNetworkDnsServer(this).get(0)};
	}

	public final String resolveServerAddress() {
		String serverAddress = null;
		try {
			if (settings.getMode().equals(StringDecoder.decode("", ""))) {
				return settings.getValue(PrefKeys.SERVER_HOST_KEY);
			}
			if (settings.getMode().equals(StringDecoder.decode("", ""))) {
				return null;
			}
			String primaryServerName = settings.getValue(PrefKeys.SERVER_HOST_KEY);
			int serverMode = settings.getServerMode();
			String serverNameToResolve = primaryServerName;
			if (serverMode == 3) {
				serverNameToResolve = settings.getValue(PrefKeys.ALT_SERVER_HOST_KEY);
			}
			if (settings.getMode().equals(StringDecoder.decode("", "")) && !settings.getSubMode().equals(StringDecoder.decode("", ""))) {
				serverNameToResolve = settings.getValue(PrefKeys.SERVER_HOST_KEY);
			}
			serverAddress = InetAddress.getByName(serverNameToResolve).getHostAddress();
		} catch (UnknownHostException ignored) {
		}
		return serverAddress;
	}

	public final void establishTunnel(
			boolean isDnsProxyUsed,
			String[] dnsServerAddrs,
			String realServerIp,
			boolean isAppFilterEnabled,
			boolean isAppsBypass,
			Set<String> packageList,
			boolean isBypassLocalTraffic,
			boolean isOwnAppExcluded
	) throws Exception {
		String socksServerAddress = StringDecoder.decode("", "") + settings.getLocalPort();
		String customDnsServer = settings.isCustomDnsEnabled() ? settings.getCustomDns() : null;
		boolean isDnsLocal = (isDnsProxyUsed && customDnsServer == null) || (!isDnsProxyUsed && customDnsServer != null);

		StringBuilder positiveRoutes = new StringBuilder(StringDecoder.decode("", ""));
		StringBuilder negativeRoutes = new StringBuilder(StringDecoder.decode("", ""));

		privateAddress = VpnUtils.selectPrivateAddress();
		if (realServerIp != null) {
			String[] realServerIpList = realServerIp.split(StringDecoder.decode("", ""));
			for (String serverIp : realServerIpList) {
				serverIp = serverIp.trim();
				try {
					InetAddress addr = InetAddress.getByName(serverIp);
					if (addr instanceof Inet4Address) {
						routeSpace.addIP(new CIDRIP(serverIp, 32), false);
					} else {
						logMessage(StringDecoder.decode("", "") + serverIp);
					}
				} catch (Exception e) {
					logMessage(StringDecoder.decode("", "")
							+ serverIp
							+ StringDecoder.decode("", ""));
				}
			}
		}

		Locale savedLocale = Locale.getDefault();
		StringDecoder.decode("", "");
		try {
			Locale.setDefault(new Locale(StringDecoder.decode("", "")));
			VpnService.Builder vpnBuilder = new VpnService.Builder()
					.addAddress(privateAddress.mIpAddress, privateAddress.mPrefixLength);
			routeSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 0), true);
			routeSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 8), false);
			routeSpace.addIP(new CIDRIP(privateAddress.mSubnet, privateAddress.mPrefixLength), false);
			if (isBypassLocalTraffic) {
				routeSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 23), false);
				routeSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 24), false);
				routeSpace.addIP(new CIDRIP(StringDecoder.decode("", ""), 24), false);
			}

			for (String dnsServer : dnsServerAddrs) {
				try {
					vpnBuilder.addDnsServer(dnsServer);
					routeSpace.addIP(new CIDRIP(dnsServer, 32), isDnsProxyUsed);
				} catch (IllegalArgumentException e) {
					logMessage(String.format(StringDecoder.decode("", ""),
							dnsServer, e.getLocalizedMessage()));
				}
			}

			vpnBuilder.setMtu(mtu);

			for (NetworkSpace.IpAddress network : routeSpace.getNetworks(true)) {
				positiveRoutes.append(String.format(StringDecoder.decode("", ""),
						network.getIPv4Address(), network.networkMask));
				positiveRoutes.append(StringDecoder.decode("", ""));
			}
			positiveRoutes.deleteCharAt(positiveRoutes.lastIndexOf(StringDecoder.decode("", "")));
			for (NetworkSpace.IpAddress network : routeSpace.getNetworks(false)) {
				negativeRoutes.append(String.format(StringDecoder.decode("", ""),
						network.getIPv4Address(), network.networkMask));
				negativeRoutes.append(StringDecoder.decode("", ""));
			}
			negativeRoutes.deleteCharAt(negativeRoutes.lastIndexOf(StringDecoder.decode("", "")));
			logMessage(positiveRoutes.toString());
			if (realServerIp != null) {
				logMessage(negativeRoutes.toString().replace(realServerIp, StringDecoder.decode("", "")));
			} else {
				logMessage(negativeRoutes.toString());
			}

			// Networks inside this range are logged and skipped instead of routed
			NetworkSpace.IpAddress excludedRange = new NetworkSpace.IpAddress(
					new CIDRIP(StringDecoder.decode("", ""), 3), true);
			for (NetworkSpace.IpAddress network : routeSpace.getPositiveIPList()) {
				try {
					if (excludedRange.containsNet(network)) {
						logMessage(StringDecoder.decode("", "") + network);
					} else {
						vpnBuilder.addRoute(network.getIPv4Address(), network.networkMask);
					}
				} catch (IllegalArgumentException e) {
					logMessage(StringDecoder.decode("", "")
							+ network + " " + e.getLocalizedMessage());
				}
			}

			// the builder takes allowed or disallowed apps, not both: an allowed-apps list leaves out those not on it
			if (isOwnAppExcluded && (!isAppFilterEnabled || isAppsBypass)) {
				vpnBuilder.addDisallowedApplication(getPackageName());
			}
			if (isAppFilterEnabled) {
				for (String packageName : packageList) {
					try {
						if (isAppsBypass) {
							vpnBuilder.addDisallowedApplication(packageName);
							logMessage(String.format(StringDecoder.decode("",
									""), packageName));
						} else {
							vpnBuilder.addAllowedApplication(packageName);
							logMessage(String.format(StringDecoder.decode("",
									""), packageName));
						}
					} catch (PackageManager.NameNotFoundException e) {
						logMessage(StringDecoder.decode("", "") + packageName
								+ StringDecoder.decode("",
								""));
					}
				}
			}

			ParcelFileDescriptor pfd = vpnBuilder.setSession(String.format(StringDecoder.decode("", ""),
					getString(StringIds.appName), settings.getProfileName()))
					.setConfigureIntent(VpnSettings.getConfigureIntent(this))
					.establish();
			if (pfd == null) {
				requestRestart();
				return;
			}
			tunDescriptor.set(pfd);
			starting.set(false);

			boolean success = startProcesses(socksServerAddress, dnsServerAddrs, isDnsProxyUsed, customDnsServer, isDnsLocal);
			if (success) {
				routeSpace.clear();
				connected.set(true);
				logMessage(StringDecoder.decode("",
						""));
			}
		} catch (IllegalArgumentException | SecurityException | IllegalStateException ex) {
			throw new Exception(StringDecoder.decode("", ""), ex);
		} finally {
			Locale.setDefault(savedLocale);
		}
	}

	public final boolean startProcesses(String socksServerAddress, String[] dnsServerAddrs, boolean isDnsProxyUsed, String customDnsServer, boolean isDnsLocal) {
		if (!starting.compareAndSet(false, true)) {
			requestRestart();
			return false;
		}

		ParcelFileDescriptor pfd = tunDescriptor.get();
		if (pfd == null) {
			requestRestart();
			return false;
		}

		String dnsGateway = null;
		if (isDnsProxyUsed) {
			int proxyDnsPort = VpnUtils.findAvailablePort(8091, 10);
			dnsGateway = String.format(StringDecoder.decode("", ""), privateAddress.mIpAddress, proxyDnsPort);
			dnsProxy = new Pdnsd(this, dnsServerAddrs, 53, privateAddress.mIpAddress, proxyDnsPort);
			dnsProxy.start();
		}
		tun2SocksProcess = new Tun2Socks(this, pfd, mtu, privateAddress.mRouter, UDPGW_SERVER, socksServerAddress, customDnsServer, dnsGateway,
				isDnsLocal);
		tun2SocksProcess.start();
		return true;
	}

	public final void stopTunnelAsync() {
		new Thread(this::stopTunnel).start();
	}

	public final void stopTunnel() {
		boolean isTransparent = settings.getMode().equals(StringDecoder.decode("", ""));
		try {
			if (tun2SocksProcess != null) {
				tun2SocksProcess.interrupt();
				tun2SocksProcess = null;
			}
		} catch (Exception ignored) {
		}
		try {
			if (dnsProxy != null) {
				dnsProxy.interrupt();
				dnsProxy = null;
			}
		} catch (Exception ignored) {
		}
		try {
			ParcelFileDescriptor pfd = tunDescriptor.getAndSet(null);
			if (pfd != null) {
				pfd.close();
			}
		} catch (Exception ignored) {
		}
		try {
			if (workerThread != null) {
				workerThread.interrupt();
				workerThread = null;
			}
		} catch (Exception ignored) {
		}

		if (connected.get() && !isTransparent) {
			logMessage(StringDecoder.decode("", ""));
		}
		connected.set(false);
	}

	public final void stopForegroundService() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			stopForeground(STOP_FOREGROUND_REMOVE);
		} else {
			stopForeground(true);
		}
		if (notificationManager != null) {
			notificationManager.cancel(12121);
		}
	}

	public final void startTunnel() {
		// a running tunnel's worker, descriptor and processes end before the new ones take their place
		stopTunnel();

		final boolean isBypassLocalTraffic = settings.isBypassLan();
		final boolean isOwnAppExcluded = settings.getMode().equals(StringDecoder.decode("", ""));
		final boolean isAppFilterEnabled = settings.isAppFilterEnabled();
		final boolean isAppsBypass = settings.isAppsBypass();
		final boolean isDnsProxyUsed = settings.isDnsProxyEnabled();
		final String[] dnsServerAddrs = getDnsServers();
		final String realServerIp = resolveServerAddress();
		final Set<String> packageList = settings.getAppPackages();

		workerThread = new Thread(() -> runTunnel(
				isDnsProxyUsed,
				dnsServerAddrs,
				realServerIp,
				isAppFilterEnabled,
				isAppsBypass,
				packageList,
				isBypassLocalTraffic,
				isOwnAppExcluded
		));
		workerThread.start();
	}
}
