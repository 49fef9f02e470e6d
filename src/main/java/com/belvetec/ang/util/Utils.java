package com.belvetec.ang.util;

import android.content.Context;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import com.belvetec.ang.dto.ProfileItem;

import java.net.URISyntaxException;
import java.net.URLDecoder;

import unnamed.PrefKeys;
import unnamed.JsonUtil;
import unnamed.VlessConfigParser;
import v2raycore.V2RayCore;

/** Link helpers and the start and stop of the V2Ray core. */
public final class Utils {
    public static final Utils INSTANCE = new Utils();

    private Utils() {
    }

    /**
     * "+" decodes to a space. Text that fails to decode comes back unchanged.
     */
    public final String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Escapes the characters that share links carry but a URI does not allow. */
    public final String normalizeLink(String link) {
        // Only spaces and pipes are escaped; everything else is left as it is.
        return link.replace(" ", "%20").replace("|", "%7C");
    }

    /** Builds the outbound of the selected server's link (its config text) and starts the core with it. */
    public static void startV2RayService(Context context) throws URISyntaxException {
        // Empty when no link was saved.
        String link = PrideVexApplication.getPrefs().getString(PrefKeys.keyConfigText, "");
        ProfileItem profile = VlessConfigParser.INSTANCE.parseUri(link);
        // Nothing starts when the link does not give a profile.
        if (profile != null) {
            V2RayCore.start(JsonUtil.INSTANCE.toJson(VlessConfigParser.INSTANCE.toOutbound(profile)));
        }
    }

    public static void stopV2RayVService(Context context) {
        V2RayCore.stop();
    }
}
