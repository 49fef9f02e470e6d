package unnamed;

import android.content.res.Configuration;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigState {
    public Configuration configuration;
    public final boolean enabled;

    public ConfigState(boolean e) {
        this.enabled = e;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    public ConfigState(boolean e, Configuration cfg) {
        this(e);
        Intrinsics.checkNotNull(cfg, "newConfig");
        this.configuration = cfg;
    }
}
