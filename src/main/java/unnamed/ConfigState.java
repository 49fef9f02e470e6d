package unnamed;

import android.content.res.Configuration;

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
        NullChecks.checkNotNull(cfg, "newConfig");
        this.configuration = cfg;
    }
}
