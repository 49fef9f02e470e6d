// Stand-in for MMKV, the native key-value store (its Android native library can't load on a JVM):
// it keeps the values in the app's preferences, in a file of its own.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public final class MMKV {
    private static Context appContext;
    private final SharedPreferences store;

    private MMKV(SharedPreferences store) {
        this.store = store;
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        // This returns the files folder itself; MMKV returns its mmkv subfolder.
        return appContext.getFilesDir().getAbsolutePath();
    }

    public static MMKV defaultMMKV() {
        return new MMKV(appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }
}
