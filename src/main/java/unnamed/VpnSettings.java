package unnamed;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import org.json.JSONObject;

public class VpnSettings implements PrefKeys {

	public final ConnectivityManager connectivityManager;

	public static SharedPreferences defaultPrefs, prefs;

	public static SharedPreferences.Editor defaultEditor, prefsEditor;

	public static VpnSettings instance;
	public static Context appContext;
	public static String lastNetworkInfo;

	/**
	 * Activity class opened by the launch intent; when unset, a component intent is used instead.
	 */
	public static Class vpnActivityClass = null;

	public static void setVpnActivityClass(Class clazz) {
		vpnActivityClass = clazz;
	}

	public static PendingIntent createMainPendingIntent(Context context) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(context, context.getPackageName() + StringDecoder.decode("", "")
		));
		intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return pendingIntent;
	}

	public VpnSettings(Context context) {

		appContext = context;

		defaultPrefs = PrideVexApplication.getPrefs();
		prefs = PrideVexApplication.getDefaultPrefs();

		defaultEditor = defaultPrefs.edit();
		prefsEditor = prefs.edit();

		connectivityManager = (ConnectivityManager)context.getSystemService(StringDecoder.decode("", ""));
	}

	public static VpnSettings getInstance(Context context) {
		if (instance == null) {
			instance = new VpnSettings(context);
		}
		appContext = context;
		return instance;
	}
	public static String formatByteCount(long byteCount, boolean useBinaryUnits) {

		// In this mode the count is converted to bits and scaled in steps of 1000.
		if (useBinaryUnits) byteCount *= 8;

		int unit = useBinaryUnits ? 1000 : 1024;

		if (byteCount < unit) return byteCount + (useBinaryUnits ? StringDecoder.decode("", "") : StringDecoder.decode("", ""));

		int exp = (int)(Math.log(byteCount) / Math.log(unit));

		String unitPrefixes = useBinaryUnits ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
		String unitPrefix = unitPrefixes.charAt(exp - 1) + "";

		return useBinaryUnits ? String.format(Locale.getDefault(), StringDecoder.decode("", ""), byteCount / Math.pow(unit, exp), unitPrefix) : String.format(Locale.getDefault(), StringDecoder.decode("", ""), byteCount / Math.pow(unit, exp), unitPrefix);

	}

	public static PendingIntent getLaunchPendingIntent(Context context) {
		// Prefer the registered activity class; otherwise fall back to the component intent.
		PendingIntent pendingIntent = createVpnActivityPendingIntent(context);
		if (pendingIntent != null) {
			return pendingIntent;
		}
		return createMainPendingIntent(context);
	}

	public static PendingIntent createVpnActivityPendingIntent(Context context) {
		try {
			if (vpnActivityClass != null) {
				Intent intent = new Intent(context, vpnActivityClass);
				// Extra key and value are read from static fields of the activity class.
				try {
					String sigExtraKey = vpnActivityClass.getField(StringDecoder.decode("", "")).get(null).toString();
					int sigValue = Integer.parseInt(vpnActivityClass.getField(StringDecoder.decode("", "")).get(null).toString());
					intent.putExtra(sigExtraKey, Integer.valueOf(sigValue));
				} catch (Exception ignored) {}

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
		} catch (Exception e) {
			Logger.logError(context.getClass().getCanonicalName() + StringDecoder.decode("", "") + e.getMessage());
		}
		return null;
	}

	public String getUuid() {
		try {
			return prefs.getString(keyUuid, "");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public boolean isVersionNewer(String current, String target) {
		String[] parts1 = current.split(StringDecoder.decode("", ""));
		String[] parts2 = target.split(StringDecoder.decode("", ""));

		int i = 0;
		while (i < parts1.length && i < parts2.length && parts1[i].equals(parts2[i])) {
			i++;
		}
		if (i < parts1.length && i < parts2.length) {
			return Integer.signum(Integer.valueOf(parts1[i]).compareTo(Integer.valueOf(parts2[i]))) > 0;
		} else {
			return Integer.signum(parts1.length - parts2.length) > 0;
		}
	}

	public int getIconResource() {
		if (isAdvancedMode()) return AnimRes.iconAdvanced;
		else return AnimRes.iconDefault;
	}

	public boolean isFirstRunDone() {
		return prefs.getBoolean(keyFirstRunDone, false);
	}

	public void setLogText(String logText) {
		defaultEditor.putString(keyLogText, logText).apply();
	}
	public String[] getServerAddresses() {
		String host[] = prefs.getString(keyServerList, StringDecoder.decode("", ""))
				.split(StringDecoder.decode("", ""));
		String stringHost = Arrays.toString(host);
		if (stringHost.length() <= 9 || host.length < 2) {
			return new String[]{ StringDecoder.decode("", ""), StringDecoder.decode("", "") };
		}
		return new String[]{ host[0], host[1] };
	}
	public void setSelectedItems(final Set<String> selectedItems) {
		prefsEditor.putStringSet(keySelectedItems, selectedItems).apply();
	}
	public int getNotificationIcon() {
		if (isAdvancedMode()) return ContextCompat.getColor(appContext, ThemeColors.notificationAdvanced);
		return ContextCompat.getColor(appContext, ThemeColors.notificationDefault);
	}

	public boolean isKeepAliveEnabled() {
		return prefs.getBoolean(keyKeepAlive, true);
	}
	public void setKeepAliveEnabled(boolean enabled) {
		prefsEditor.putBoolean(keyKeepAlive, enabled).apply();
	}
	public void setConfigText(final String configText) {
		defaultEditor.putString(keyConfigText, configText).apply();
	}
	public String getServerName() {
		return prefs.getString(keyServerName, StringDecoder.decode("", ""));
	}
	public void setUsername(String username) {
		prefsEditor.putString(keyUsername, username).apply();
	}

	public boolean isShowStatusEnabled() {
		return prefs.getBoolean(keyShowStatus, true);
	}

	public String getProfileName() {
		return prefs.getString(keyProfileName, StringDecoder.decode("", ""));
	}
	public void setConnectionMode(int mode) {
		prefsEditor.putInt(keyConnectionMode, mode).apply();
	}
	public boolean isTunnelRunning() {
		return prefs.getBoolean(keyTunnelRunning, false);
	}

	public String getFullIdentity() {
		return getPrimaryIdentity() + getSecondaryIdentity() + getNicknameValue();
	}

	public void setWakeLockEnabled(Boolean enabled) {
		defaultEditor.putBoolean(keyWakeLock, enabled).apply();
	}

	public boolean isCustomRouting() {
		return prefs.getBoolean(keyCustomRouting, false);
	}

	public void checkVersion() {
		Logger.logTagged(StringDecoder.decode("", ""), appContext.getResources().getString(StringIds.appInfo));
		if (!getRegion().equals(StringDecoder.decode("", ""))) {
			Logger.logInfo(String.format(StringDecoder.decode("", ""), getRegion(), appContext.getResources().getString(StringIds.appInfo)));
		}
	}
	public void setDeviceLabel(String deviceLabel) {
		prefsEditor.putString(StringDecoder.decode("", ""), deviceLabel).apply();
	}
	public boolean isAutoUpdateEnabled() {
		return prefs.getBoolean(StringDecoder.decode("", ""), true);
	}
	public boolean isIdentityDefault() {
		return getPrimaryIdentity().equals(StringDecoder.decode("", ""));
	}

	public void setRetryCount(int count) {
		prefsEditor.putInt(keyRetryCount, count).apply();
	}

	public boolean isBypassVpn() {
		return prefs.getBoolean(keyBypassVpn, false);
	}

	public boolean isSecondaryIdentityDefault() {
		return getSecondaryIdentity().equals(StringDecoder.decode("", ""));
	}

	public void setDebugMode(boolean enabled) {
		prefsEditor.putBoolean(keyDebugMode, enabled).apply();
	}
	public String getEncryptedConfig() {
		try {
			return prefs.getString(keyEncryptedConfig, CryptoUtil.decrypt(StringDecoder.decode("", ""), ConfigUtils.deriveKey(CryptoUtil.keyMaterial)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isVersionDefault() {
		return getNicknameValue().equals(StringDecoder.decode("", ""));
	}
	public void setHostname(String hostname) {
		prefsEditor.putString(keyHostname, hostname).apply();
	}
	public String getDnsServer() {
		return prefs.getString(keyDnsServer, StringDecoder.decode("", ""));
	}

	public boolean isUnlocked() {
		try {
			return getDecodedConfig().equals(CryptoUtil.decrypt(StringDecoder.decode("", ""),
					ConfigUtils.deriveKey(CryptoUtil.keyMaterial)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void setDisplayName(String displayName) {
		defaultEditor.putString(keyDisplayName, displayName).apply();
	}

	public int getTintResource() {
		if (isAdvancedMode()) return ContextCompat.getColor(appContext, ThemeColors.tintAdvanced);
		return ContextCompat.getColor(appContext, ThemeColors.tintDefault);
	}

	public boolean isLicenseExpired() {
		return getSecondaryIdentity().equals(StringDecoder.decode("", ""));
	}
	public void setPasswordText(String passwordText) {
		defaultEditor.putString(keyPasswordText, passwordText).apply();
	}

	public Boolean getAutoConnectFlag() {
		return defaultPrefs.getBoolean(keyRememberFlag, false);
	}

	public boolean isLogEnabled() {
		return prefs.getBoolean(keyLogEnabled, false);
	}
	public void setPollInterval(int pollInterval) {
		prefsEditor.putInt(keyPollInterval, pollInterval).apply();
	}

	public Boolean getOfflineFlag() {
		return defaultPrefs.getBoolean(keyOfflineFlag, false);
	}
	public boolean needsRestart() {
		if (getConnectionMode() == 1) return false;
		if (getConnectionMode() == 8) return false;
		if (getLogText().contains(StringDecoder.decode("", ""))) return false;
		if (getConnectionMode() == 4) return true;

		boolean hasStaticRoute = !resolveValue(keyConfigText).contains(StringDecoder.decode("", ""));

		if (getConnectionMode() == 5) return hasStaticRoute;

		return hasStaticRoute;
	}
	public void setLastError(String error) {
		prefsEditor.putString(keyLastError, error).apply();
	}
	public String getDecodedKey() {
		return ConfigUtils.finish(ConfigUtils.decode(ConfigUtils.unpack(defaultPrefs.getString(keyDecodedKey, ""))));
	}
	public void updateNetworkStatus(boolean logForced) {
		String networkInfo;
		try {
			NetworkInfo net = connectivityManager.getActiveNetworkInfo();
			if (net == null) {
				networkInfo = StringDecoder.decode("", "");
			} else {
				String subType = (net.getSubtypeName() == null) ? "" : net.getSubtypeName();
				String extraInfo = (net.getExtraInfo() == null) ? "" : net.getExtraInfo();
				networkInfo = String.format(StringDecoder.decode("", ""), net.getTypeName(), net.getDetailedState(), extraInfo, subType);
			}
		} catch (Exception e) {
			networkInfo = e.getMessage();
		}
		if (logForced || !networkInfo.equals(lastNetworkInfo)) {
			Logger.logInfo(networkInfo);
		}
		lastNetworkInfo = networkInfo;
	}
	public void setStatusText(String status) {
		defaultEditor.putString(keyStatusText, status).apply();
	}
	public String getLogText() {
		if (ConfigUtils.clean(defaultPrefs.getString(keyLogText, "")).contains(StringDecoder.decode("", ""))) {
			return ConfigUtils.clean(defaultPrefs.getString(keyLogText, ""));
		}
		return ConfigUtils.clean(defaultPrefs.getString(keyLogText, "")) + StringDecoder.decode("", "") + getStatusText() + " " + resolveValue(keyOutputText) + "\n";
	}
	public void setLastLog (String currentTime) {
		prefsEditor.putString(keyLastLog, currentTime).apply();
	}
	public String getCachedVersionOrIdentity() {
		return getPrimaryIdentity() + getNicknameValue() + getSecondaryIdentity();
	}
	public void setCachedIp(String s) {
		defaultEditor.putString(keyCachedIp, s).apply();
	}
	public void setOutputText(String outputText) {
		defaultEditor.putString(keyOutputText, outputText).apply();
	}
	public Set<String> getSelectedItems() {
		return prefs.getStringSet(keySelectedItems, new HashSet<>());
	}
	public void setSavedNote(String remoteString) {
		defaultEditor.putString(keySavedNote, remoteString).apply();
	}
	public void setVersionName(String versionName) {

		prefsEditor.putString(keyRegion, versionName).apply();
	}
	public String getStoredUsername() {
		return prefs.getString(keyUsername, "");
	}

	public void setExtra(final String extra) {
		defaultEditor.putString(keyExtra, extra).apply();
	}

	public void setLegacyFlag(Boolean flag) {
		defaultEditor.putBoolean(keyLegacyFlag, flag).apply();
	}
	public int getConnectionMode() {
		return prefs.getInt(keyConnectionMode, 1);
	}
	public void setTrial(boolean trial) {
		prefsEditor.putBoolean(keyTrial, trial).apply();
	}
	public void setNotes(String notes) {
		defaultEditor.putString(keyNotes, notes).apply();
	}

	public void setAutoStart(boolean autoStart) {
		prefsEditor.putBoolean(keyAutoStart, autoStart).apply();
	}
	public void setEncryptedConfig(String str) {
		prefsEditor.putString(keyEncryptedConfig, str).apply();
	}

	public Boolean getWakeLockFlag() {
		return defaultPrefs.getBoolean(keyWakeLock, false);
	}

	public void setCachedSsid(String cachedSsid) {
		defaultEditor.putString(keyCachedSsid, cachedSsid).apply();
	}

	public void setNightMode(boolean nightMode) {
		prefsEditor.putBoolean(keyNightMode, nightMode).apply();
	}

	public void setMeteredFlag(Boolean flag) {
		defaultEditor.putBoolean(StringDecoder.decode("", ""), flag).apply();
	}

	public void setRouteText(String routeText) {
		defaultEditor.putString(keyRouteText, routeText).apply();
	}
	public int getRetryCountValue() {
		return prefs.getInt(keyRetryCount, 3);
	}
	public void setIdentityPrimary(String s) {
		prefsEditor.putString(keyPrimaryIdentity, s).apply();
	}

	public void setHostName(String hostname) {
		prefsEditor.putString(keyHostNameValue, hostname).apply();
	}
	public boolean isDebugMode() {
		return prefs.getBoolean(keyDebugMode, false);
	}

	public void setIdentitySecondary(String s) {
		prefsEditor.putString(keySecondaryIdentity, s).apply();
	}

	public void setRetryLimit(int limit) {
		prefsEditor.putInt(keyRetryLimit, limit).apply();
	}
	public String getCachedIp() {
		return defaultPrefs.getString(keyCachedIp, "");
	}
	public int getStatusIcon() {
		if (isAdvancedMode()) return ContextCompat.getColor(appContext, ThemeColors.statusAdvanced);
		return ContextCompat.getColor(appContext, ThemeColors.statusDefault);
	}
	public void setAdvancedMode(boolean advancedMode) {
		prefsEditor.putBoolean(keyAdvancedMode, advancedMode).apply();
	}

	public void setBypassVpn(boolean bypass) {
		prefsEditor.putBoolean(keyBypassVpn, bypass).apply();
	}

	public int getBadgeIcon() {
		if (isAdvancedMode()) return ContextCompat.getColor(appContext, ThemeColors.primary);
		return ContextCompat.getColor(appContext, ThemeColors.secondary);
	}
	public String getHostname () {
		return prefs.getString(keyHostname, StringDecoder.decode("", ""));
	}

	public void setSecureMode(boolean secureMode) {
		prefsEditor.putBoolean(keySecureMode, secureMode).apply();
	}

	public void setJsonSettings(String jsonSettings) {
		defaultEditor.putString(keyJsonSettings, jsonSettings).apply();
	}
	public String getSavedNote() {
		if (!isNightMode()) {
			return defaultPrefs.getString(keySavedNote, "");
		}
		return defaultPrefs.getString(keySavedNote, "") + " ";
	}
	public String getUserName() {
		return ConfigUtils.normalize(ConfigUtils.clean(ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(keyDisplayName, "")))));
	}

	public void setRootMode(boolean value) {
		prefsEditor.putBoolean(keyRootMode, value).apply();
	}
	public void setAccessKey(String accessKey) {
		defaultEditor.putString(keyAccessKey, accessKey).apply();
	}
	public int getPrimaryIcon() {
		if (isAdvancedMode()) return AnimRes.iconAdvanced;
		return AnimRes.iconDefault;
	}
	public String buildConfigText() {
		if (getLogText().contains(StringDecoder.decode("", ""))) return "";
		String configText = resolveValue(keyConfigText);
		String[] servers = getHostname().split(StringDecoder.decode("", ""));
		boolean hasClientStatic = configText.contains(StringDecoder.decode("", ""));
		StringBuilder config = new StringBuilder();
		if (hasClientStatic) {
			config.append(String.format(StringDecoder.decode("", ""), resolveValue(keyDisplayName), resolveValue(keyPasswordText)));
			config.append("\n");
			config.append(configText);
			config.append("\n");
		} else {
			config.append(String.format(StringDecoder.decode("", ""), servers[0], servers[1]));
			config.append("\n");
		}

		return config.toString();
	}
	public void setServerAddress(String address) {
		defaultEditor.putString(keyServerAddress, address).apply();
	}

	public void setBackupSecret(String secret) {
		defaultEditor.putString(keyBackupSecret, secret).apply();
	}

	public String getExtra() {
		return defaultPrefs.getString(keyExtra, "");
	}

	public String getServerSummary() {
		if (isLogEnabled()) {
			if (!ConfigUtils.clean(defaultPrefs.getString(keyServerAddress, "")).isEmpty()) {
				return getStatusText() + StringDecoder.decode("", "") + ConfigUtils.clean(defaultPrefs.getString(keyServerAddress, "")) + StringDecoder.decode("", "");
			} else if (!ConfigUtils.clean(defaultPrefs.getString(keyAlias, "")).isEmpty()) {
				return ConfigUtils.clean(defaultPrefs.getString(keyAlias, "")) + StringDecoder.decode("", "") + getStatusText() + StringDecoder.decode("", "");
			}
		}
		return getStatusText() + StringDecoder.decode("", "") + defaultPrefs.getString(keyOutputText, StringDecoder.decode("", ""));
	}
	public void setEncryptedConfigValue(int b) {
		prefsEditor.putInt(keyLocalPort, b).apply();
	}
	public void setFallbackKey(String value) {
		defaultEditor.putString(keyFallbackKey, value).apply();
	}

	public String getStatusSuffix() {
		return isIdentityDefault() ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
	}
	public int getPollInterval() {
		return prefs.getInt(keyPollInterval, 5);
	}
	public void setAutoReconnect(boolean autoReconnect) {
		prefsEditor.putBoolean(keyAutoReconnect, autoReconnect).apply();
	}
	public void setRefreshToken(String token) {
		defaultEditor.putString(StringDecoder.decode("", ""), token).apply();
	}
	public boolean isTrial() {
		return prefs.getBoolean(keyTrial, false);
	}

	public String getCountry() {
		return prefs.getString(StringDecoder.decode("", ""), "");
	}

	public void setShowIcon(boolean showIcon) {
		prefsEditor.putBoolean(keyShowIcon, showIcon).apply();
	}

	public void setAnnotation(String annotation) {
		defaultEditor.putString(keyAnnotation, annotation).apply();
	}
	public boolean isAutoStart() {
		return prefs.getBoolean(keyAutoStart, true);
	}

	/** A stored value by its key, as resolveValue reads it (the local proxy's arguments). */
	public String getString(String key) {
		return resolveValue(key);
	}

	public String resolveValue(String key) {
		if (key.equals(keyStatusText)) {
			return getServerSummary().split(StringDecoder.decode("", ""))[0];
		} else if (key.equals(keyBackupSecret)) {
			return ConfigUtils.clean(ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(key, ""))));
		} else if (key.equals(keyFallbackKey)) {
			return ConfigUtils.clean(ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(key, ""))));
		} else if (key.equals(keyConfigText)) {
			if (isRootRequired()) {
				return ConfigUtils.clean(defaultPrefs.getString(key, "")).replace(StringDecoder.decode("", ""), getUserName()).replace(StringDecoder.decode("", ""), getUserName());
			} else {
				return ConfigUtils.clean(defaultPrefs.getString(key, "")).replace(StringDecoder.decode("", ""), getServerSummary().split(StringDecoder.decode("", ""))[0]).replace(StringDecoder.decode("", ""), getServerSummary().split(StringDecoder.decode("", ""))[0]);
			}
		} else if (key.equals(keyRouteText)) {
			return getRouteText()
					.replace(StringDecoder.decode("", ""), getServerSummary().split(StringDecoder.decode("", ""))[0])
					.replace(StringDecoder.decode("", ""), getServerSummary().split(StringDecoder.decode("", ""))[0]);

		} else if (key.equals(keyDisplayName)) {
			if (isRootRequired()) {
				return getServerSummary().split(StringDecoder.decode("", ""))[0];
			} else {
				return getUserName();
			}
		} else if (key.equals(keyPreferredServer)) {
			return ConfigUtils.clean(defaultPrefs.getString(key, ""));
		} else if (key.equals(keyNodeName)) {
			return ConfigUtils.clean(defaultPrefs.getString(key, ""));
		} else if (key.equals(keyAlias)) {
			return ConfigUtils.clean(defaultPrefs.getString(key, ""));
		} else if (key.equals(keyServerAddress)) {
			return ConfigUtils.clean(defaultPrefs.getString(key, ""));
		} else if (key.equals(keyRegionKey)) {
			String value = ConfigUtils.clean(defaultPrefs.getString(key, ""));
			if (value.contains(StringDecoder.decode("", ""))) return value.replace(StringDecoder.decode("", ""), "");
			return value;
		} else if (key.equals(keyOutputText)) {
			String[] choices = outputTextChoices;
			if (choices[defaultPrefs.getInt(keyOutputTextChoice, 0)].equals(StringDecoder.decode("", ""))) {
				return getServerSummary().split(StringDecoder.decode("", ""))[1];
			} else {
				return choices[defaultPrefs.getInt(keyOutputTextChoice, 0)];
			}
		} else if (key.equals(keyPasswordText)) {
			String[] choices = passwordTextChoices;
			if (choices[defaultPrefs.getInt(keyPasswordTextChoice, 0)].equals(StringDecoder.decode("", ""))) {
				return defaultPrefs.getString(key, StringDecoder.decode("", ""));
			} else {
				return choices[defaultPrefs.getInt(keyPasswordTextChoice, 0)];
			}
		} else {
			return defaultPrefs.getString(key, "");
		}
	}

	public void setStatusLabel(String label) {
		defaultEditor.putString(keyStatusLabel, label).apply();
	}

	public void setInstallId(String value) {
		defaultEditor.putString(keyInstallId, value).apply();
	}
	public String getCachedSsid() {
		return defaultPrefs.getString(keyCachedSsid, "");
	}
	public String getLastError() {
		return prefs.getString(keyLastError, "");
	}

	public void setNickname(String nickname) {
		prefsEditor.putString(keyNickname, nickname).apply();
	}
	public void setConnectionLabel(String serverProtocol) {
		defaultEditor.putString(keyConnectionLabel, serverProtocol).apply();
	}

	public Boolean isFeatureFlagOn() {
		return defaultPrefs.getBoolean(StringDecoder.decode("", ""), false);
	}

	public String getStatusText() {
		return ConfigUtils.normalize(ConfigUtils.clean(ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(keyStatusText, "")))));
	}

	public void setNodeName(String nodeName) {
		defaultEditor.putString(keyNodeName, nodeName).apply();
	}

	public void setFirstRunDone(boolean firstRunDone) {
		prefsEditor.putBoolean(keyFirstRunDone, firstRunDone).apply();
	}
	public String getPrimaryIdentity() {
		return prefs.getString(keyPrimaryIdentity, StringDecoder.decode("", ""));
	}
	public String getLastLog () {
		return prefs.getString(keyLastLog, "");
	}
	public void setPreferredServer(String server) {
		defaultEditor.putString(keyPreferredServer, server).apply();
	}

	public void setServerList(String serverList) {
		if (serverList.length() <= 9) serverList = StringDecoder.decode("", "");
		prefsEditor.putString(keyServerList, serverList).apply();
	}

	public String getSecondaryIdentity() {
		return prefs.getString(keySecondaryIdentity, StringDecoder.decode("", ""));
	}

	public boolean isSubscriptionActive() {
		try {
			return getEncryptedToken().equals(CryptoUtil.decrypt(StringDecoder.decode("", ""), ConfigUtils.deriveKey(CryptoUtil.keyMaterial)));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public void setRegionKey(String regionKey) {
		defaultEditor.putString(keyRegionKey, regionKey).apply();
	}
	public int getDisabledIcon() {
		if (isAdvancedMode()) return AnimRes.iconDisabledAdvanced;
		return AnimRes.iconDisabledDefault;
	}

	public String getRegion() {
		return prefs.getString(keyRegion, StringDecoder.decode("", ""));
	}
	public void setVersionCode(String currentVersion) {
		prefsEditor.putString(keyVersionCode, currentVersion).apply();
	}
	public void setTimezone(String timezone) {
		prefsEditor.putString(keyServerName, timezone).apply();
	}
	public boolean isAdvancedMode() {
		return prefs.getBoolean(keyAdvancedMode, false);
	}
	public Boolean getLegacyFlag() {
		return defaultPrefs.getBoolean(keyLegacyFlag, false);
	}

	public void setShowStatus(boolean showStatus) {
		prefsEditor.putBoolean(keyShowStatus, showStatus).apply();
	}
	public void setProfileNameValue(String value) {
		prefsEditor.putString(keyProfileName, value).apply();
	}
	public boolean isSecureMode() {
		return prefs.getBoolean(keySecureMode, true);
	}
	public String getMetadata() {
		return ConfigUtils.finish(ConfigUtils.decode(ConfigUtils.unpack(defaultPrefs.getString(keyNotes, ""))));
	}

	public void setEncryptedConfigCopy(String saveAs) {
		prefsEditor.putString(keyEncryptedConfig, saveAs).apply();
	}

	public boolean isRootRequired() {
		if (getRegion().equals(StringDecoder.decode("", "")) || getRegion().equals(StringDecoder.decode("", ""))) {
			return prefs.getBoolean(keyRootMode, false);
		}
		return false;
	}
	public boolean isNightMode() {
		return prefs.getBoolean(keyNightMode, true);
	}
	public void setEncryptedToken(String stringBuilder) {
		prefsEditor.putString(keyEncryptedToken, stringBuilder).apply();
	}
	public String getLabelSetting() {
		return prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
	}
	public int getLocalPort() {
		return prefs.getInt(keyLocalPort, ContextCompat.getColor( appContext, ThemeColors.fallback) );
	}
	public String getHostName() {
		return prefs.getString(keyHostNameValue, StringDecoder.decode("", ""));
	}

	public void setUuid(String uuid) {
		prefsEditor.putString(keyUuid, uuid).apply();
	}
	public boolean isAutoReconnect() {
		return prefs.getBoolean(keyAutoReconnect, true);
	}

	public int getRetryLimit() {
		return prefs.getInt(keyRetryLimit, 2);
	}

	public void setAlias(String alias) {
		defaultEditor.putString(keyAlias, alias).apply();
	}

	public String getFormattedDate() {
		return ConfigUtils.decode(defaultPrefs.getString(keyStatusLabel, ""));
	}

	public String getRouteText() {
		return ConfigUtils.normalize(ConfigUtils.clean(ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(keyRouteText, "")))));
	}

	public void setTunnelRunning(boolean tunnelRunning) {
		prefsEditor.putBoolean(keyTunnelRunning, tunnelRunning).apply();
	}

	public String getLabel() {
		String result = defaultPrefs.getString(keyLabel, "");
		if (result.isEmpty() || result.startsWith(StringDecoder.decode("", ""))) return result;
		else return StringDecoder.decode("", "") + result;
	}

	public int getSecondaryIcon() {
		if (isAdvancedMode()) return ContextCompat.getColor(appContext, ThemeColors.secondary);
		return ContextCompat.getColor(appContext, ThemeColors.primary);
	}

	public void setCustomRouting(boolean customRouting) {
		prefsEditor.putBoolean(keyCustomRouting, customRouting).apply();
	}

	@Override
	public String toString() {
		return super.toString();
	}
	public String getFormattedConfig() {
		String jsonSettings = ConfigUtils.clean(ConfigUtils.decode(defaultPrefs.getString(keyJsonSettings, "")));
		String storedUser = ConfigUtils.restore(ConfigUtils.unescape(ConfigUtils.clean(ConfigUtils.unscramble(defaultPrefs.getString(keyAccessKey, "")))));

		try {
			JSONObject original = new JSONObject(jsonSettings);

			String username = storedUser.isEmpty() ? original.getString(StringDecoder.decode("", "")) : storedUser;
			String hostname = original.getString(StringDecoder.decode("", ""));
			String password = original.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", "")) ?
					resolveValue(keyBackupSecret) + StringDecoder.decode("", "") + resolveValue(keyFallbackKey) :
					original.getString(StringDecoder.decode("", ""));


			int passwordLength = original.getInt(StringDecoder.decode("", ""));
			int usernameLength = original.getInt(StringDecoder.decode("", ""));
			int fingerprintLength = original.getInt(StringDecoder.decode("", ""));
			int saltLength = original.getInt(StringDecoder.decode("", ""));
			String publicKey = original.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
			String privateKey = original.getJSONObject(StringDecoder.decode("", "")).getString(StringDecoder.decode("", ""));
			boolean passwordHex = original.getBoolean(StringDecoder.decode("", ""));
			boolean usernameHex = original.getBoolean(StringDecoder.decode("", ""));

			String name = original.getString(StringDecoder.decode("", ""));
			int fingerprintHex = original.getInt(StringDecoder.decode("", ""));
			int saltHex = original.getInt(StringDecoder.decode("", ""));

			return String.format(

					StringDecoder.decode("",
					""),
					hostname, username, password,
					passwordLength, usernameLength, fingerprintLength, saltLength,
					publicKey, privateKey,
					passwordHex, usernameHex,
					name,
					fingerprintHex, saltHex
			);
		} catch (Exception ignored) {}
		return jsonSettings;
	}

	public void setLogEnabled(boolean isEnabled) {
		prefsEditor.putBoolean(keyLogEnabled, isEnabled).apply();
	}
	public String getNicknameValue() {
		return prefs.getString(keyNickname, StringDecoder.decode("", ""));
	}
	public String getDecodedConfig() {
		try {
			return OpenVPNClient.decodeStoredValue(prefs.getString(keyEncryptedConfig, CryptoUtil.decrypt(StringDecoder.decode("", ""), ConfigUtils.deriveKey(CryptoUtil.keyMaterial))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public void setDeprecatedFlag(boolean flag) {
		prefsEditor.putBoolean(StringDecoder.decode("", ""), flag).apply();
	}

	public boolean isCustomTheme() {
		return prefs.getString(keyVersionCode, StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""));
	}
	public String getInstallIdValue() {
		return ConfigUtils.clean(defaultPrefs.getString(keyInstallId, UUID.randomUUID().toString()));
	}
	public void setDnsServer(String dnsServer) {
		prefsEditor.putString(keyDnsServer, dnsServer).apply();
	}
	public boolean needsSetup() {
		return isAutoStart() ||
				!getWakeLockFlag() ||
						isUnlocked() ||
						isSecondaryIdentityDefault();
	}

	public String getDeviceId() {
		return defaultPrefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
	}

	public void setRememberFlag(Boolean remember) {
		defaultEditor.putBoolean(keyRememberFlag, remember).apply();
	}

	public String getStatusSuffixAlt() {
		return isVersionDefault() ? StringDecoder.decode("", "") : StringDecoder.decode("", "");
	}

	public String getAnnotation() {
		return ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(keyAnnotation, "")));
	}

	public void setOfflineFlag(Boolean offline) {
		defaultEditor.putBoolean(keyOfflineFlag, offline).apply();
	}
	public String getEncryptedToken() {
		try {
			return OpenVPNClient.decodeStoredValue(prefs.getString(keyEncryptedToken, CryptoUtil.decrypt(StringDecoder.decode("", ""), ConfigUtils.deriveKey(CryptoUtil.keyMaterial))));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public String getConfigHash() {
		return ConfigUtils.unscramble(ConfigUtils.decode(defaultPrefs.getString(keyConnectionLabel, "")));
	}

	public void setDecodedKey(String value) {
		defaultEditor.putString(keyDecodedKey, value).apply();
	}

	/** The first entry of each list stands for the value that the code computes. */
	public static final String[] outputTextChoices = { StringDecoder.decode("", "") };
	public static final String[] passwordTextChoices = { StringDecoder.decode("", "") };

	public static PendingIntent getConfigureIntent(Context context) {
		return getLaunchPendingIntent(context);
	}

	public void setUrl(String url) {
		setExtra(url);
	}

	public String getServerLabel() {
		return getServerName();
	}

	public String getNativeKey() {
		return getNicknameValue();
	}

	public boolean isDecodingDisabled() {
		return !isSecureMode();
	}

	public String getMode() {
		return getRegion();
	}

	public String getSubMode() {
		return getProfileName();
	}

	public int getServerMode() {
		return getConnectionMode();
	}

	public String getValue(String key) {
		return resolveValue(key);
	}

	public boolean isAppFilterEnabled() {
		return isTunnelRunning();
	}

	public boolean isAppsBypass() {
		return isCustomRouting();
	}

	public Set<String> getAppPackages() {
		return getSelectedItems();
	}

	public boolean isDnsProxyEnabled() {
		return isOption1Enabled();
	}

	public String[] getDnsServers() {
		return getTextSettingPair();
	}

	public boolean isCustomDnsEnabled() {
		return isOption2Enabled();
	}

	public String getCustomDns() {
		return getTextSetting0();
	}

	public boolean isBypassLan() {
		return isOption3Enabled();
	}

	public int getThemeColor() {
		return getLocalPort();
	}

	public int getPrimaryColor() {
		return getNotificationIcon();
	}

	public int getAccentColor() {
		return getTintResource();
	}

	public int getSurfaceColor() {
		return getStatusIcon();
	}

	public int getTextColor() {
		return ContextCompat.getColor(appContext, ThemeColors.secondary);
	}

	public boolean isLightTheme() {
		return ColorUtils.calculateLuminance(getThemeColor()) > 0.5;
	}

	public boolean isDarkTheme() {
		return !isLightTheme();
	}

	public void setOption1Enabled(boolean on) { prefsEditor.putBoolean(keyOption1, on).apply(); }
	public boolean isOption1Enabled() { return prefs.getBoolean(keyOption1, false); }
	public void setOption2Enabled(boolean on) { prefsEditor.putBoolean(keyOption2, on).apply(); }
	public boolean isOption2Enabled() { return prefs.getBoolean(keyOption2, false); }
	public void setOption3Enabled(boolean on) { prefsEditor.putBoolean(keyOption3, on).apply(); }
	public boolean isOption3Enabled() { return prefs.getBoolean(keyOption3, false); }
	public void setOption4Enabled(boolean on) { prefsEditor.putBoolean(keyOption4, on).apply(); }
	public boolean isOption4Enabled() { return prefs.getBoolean(keyOption4, false); }
	public void setOption5Enabled(boolean on) { prefsEditor.putBoolean(keyOption5, on).apply(); }
	public boolean isOption5Enabled() { return prefs.getBoolean(keyOption5, false); }
	public void setOption6Enabled(boolean on) { prefsEditor.putBoolean(keyOption6, on).apply(); }
	public boolean isOption6Enabled() { return prefs.getBoolean(keyOption6, false); }
	public void setOption7Enabled(boolean on) { prefsEditor.putBoolean(keyOption7, on).apply(); }
	public boolean isOption7Enabled() { return prefs.getBoolean(keyOption7, false); }

	public void setTextSetting0(String text) { prefsEditor.putString(keyTextSetting0, text).apply(); }
	public String getTextSetting0() { return prefs.getString(keyTextSetting0, ""); }
	public void setTextSetting4(String text) { prefsEditor.putString(keyTextSetting4, text).apply(); }
	public String getTextSetting4() { return prefs.getString(keyTextSetting4, ""); }
	public void setTextSetting6(String text) { prefsEditor.putString(keyTextSetting6, text).apply(); }
	public String getTextSetting6() { return prefs.getString(keyTextSetting6, ""); }
	public void setTextSetting7(String text) { prefsEditor.putString(keyTextSetting7, text).apply(); }
	public String getTextSetting7() { return prefs.getString(keyTextSetting7, ""); }
	public void setNumberSetting5(int value) { prefsEditor.putInt(keyNumberSetting5, value).apply(); }
	public int getNumberSetting5() { return prefs.getInt(keyNumberSetting5, 0); }
	public void setNumberSetting8(int value) { prefsEditor.putInt(keyNumberSetting8, value).apply(); }
	public int getNumberSetting8() { return prefs.getInt(keyNumberSetting8, 0); }

	/** Two values joined by the separator that the settings screen writes between them. */
	public void setTextSettingPair(String pair) {
		prefsEditor.putString(keyTextSettingPair, pair).apply();
	}

	public String[] getTextSettingPair() {
		String separator = StringDecoder.decode("", "");
		String pair = prefs.getString(keyTextSettingPair, "");
		String[] parts = separator.isEmpty() ? new String[]{ pair } : pair.split(java.util.regex.Pattern.quote(separator), 2);
		return new String[]{ parts[0], parts.length > 1 ? parts[1] : "" };
	}
}
