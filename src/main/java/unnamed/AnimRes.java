/*
 * Gathers style resource ids from the app's R class as constants: the default and advanced themes,
 * their enabled and disabled icon styles, and a dialog animation style.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Themes and window animations. */
public final class AnimRes {
    public static final int defaultTheme = R.style.defaultTheme;
    public static final int advancedTheme = R.style.advancedTheme;
    public static final int iconDefault = R.style.iconDefault;
    public static final int iconAdvanced = R.style.iconAdvanced;
    public static final int iconDisabledDefault = R.style.iconDisabledDefault;
    public static final int iconDisabledAdvanced = R.style.iconDisabledAdvanced;
    public static final int dialogAnimation = R.style.dialogAnimation;
}
