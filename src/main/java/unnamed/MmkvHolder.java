/*
 * Returns MMKV's default store, calling MMKV.initialize with the application on every access
 * before defaultMMKV, so the store works whichever caller comes first.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import com.tencent.mmkv.MMKV;

/** Holds the app's MMKV store. */
public final class MmkvHolder {
    public static final MmkvHolder INSTANCE = new MmkvHolder();

    private MmkvHolder() {
    }

    public final MMKV getMmkv() {
        MMKV.initialize(PrideVexApplication.getInstance());
        return MMKV.defaultMMKV();
    }
}
