package unnamed;

import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigState {
    public Configuration configuration;
    public final boolean enabled;

    public ConfigState(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public ConfigState(boolean enabled, Configuration newConfig) {
        this(enabled);
        Intrinsics.checkNotNull(newConfig, "newConfig");
        this.configuration = newConfig;
    }
}
