package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.pridevex.vpncore.mountainXv2ray.service.PrideVexService;
import app.pridevex.vpncore.mountainXv2ray.service.OpenVPNService;

public class VpnStartReceiver extends BroadcastReceiver implements PrefKeys {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        VpnSettings settings = VpnSettings.getInstance(context);
        boolean useOvpn = settings.getRegion().equals(StringDecoder.decode("", ""));
        boolean debugMode = settings.isDebugMode();

        if (action != null) {
            if (StringDecoder.decode("", "").equals(action)) {
                settings.setDeprecatedFlag(true);
            } else if (StringDecoder.decode("", "").equals(action)) {
                settings.setDeprecatedFlag(false);
            }
        }

        if (!Logger.isEnabled()) return;

        if (!AppUtils.isNetworkAvailable(context) || !debugMode)
            return;

        if (settings.isAutoUpdateEnabled()) {
            Logger.clear();
            Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringIds.autoUpdateNotice));
            if (useOvpn) {
                context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
            } else {
                context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringIds.autoUpdateNotice)));
            }
            return;
        }

        Logger.log(StringDecoder.decode("", ""), context.getResources().getString(StringIds.standardNotice));
        if (useOvpn) {
            context.startService(new Intent(context, OpenVPNService.class).setAction(StringDecoder.decode("", "")));
        } else {
            context.startService(new Intent(context, PrideVexService.class).setAction(StringDecoder.decode("", "")).putExtra(StringDecoder.decode("", ""), context.getResources().getString(StringIds.standardNotice)));
        }
    }
}
