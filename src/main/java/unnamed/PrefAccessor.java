package unnamed;

import android.content.Context;

import app.pridevex.vpncore.mountainXv2ray.utils.PrefUtil;

public abstract class PrefAccessor {
    public static String getPref(String first, String second) {
        return PrefUtil.sN(first, second);
    }

    public static String getNativePref(String first, String second) {
        return PrefUtil.Nx(first, second);
    }

    public static String getSecurePref(String first, String second) {
        return PrefUtil.PbX(first, second);
    }

    public static String getAppPref(String first, String second) {
        return PrefUtil.Ap(first, second);
    }

    public static String encryptText(String value) {
        return PrefUtil.EnEx(value);
    }

    public static String getEncryptedPref(String first, String second) {
        return PrefUtil.sEn(first, second);
    }

    public static String decryptString(String value) {
        return PrefUtil.deS(value);
    }

    public static String decryptData(String value) {
        return PrefUtil.dX(value);
    }

    public static String decryptText(String value) {
        return PrefUtil.DeEx(value);
    }

    public static String encryptString(String value) {
        return PrefUtil.enS(value);
    }

    public static String encryptData(String value) {
        return PrefUtil.eX(value);
    }

    public static String getAppId(Context context) {
        return PrefUtil.aX(context);
    }

    public static String getAppBuild(Context context) {
        return PrefUtil.aBx(context);
    }

    public static String getExtraValue(String first, String second) {
        return PrefUtil.xQ(first, second);
    }

    public static String getOptionValue(String first, String second) {
        return PrefUtil.xO(first, second);
    }
}
