package app.pridevex.vpncore.mountainXv2ray.core.vpnutils;

import java.io.File;

/** Prepares the native executables shipped in nativeLibraryDir to be run. */
public final class CustomNativeLoader {
    private CustomNativeLoader() {
    }

    public static void setExecutable(File file) {
        // A missing file is left alone, and so is one that is already executable.
        if (file.exists() && !file.canExecute()) {
            file.setExecutable(true);
        }
    }
}
