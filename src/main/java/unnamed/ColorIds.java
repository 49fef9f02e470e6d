/*
 * Colour resource ids for the advanced background and the inactive tab text, kept as constants.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Colours of the screens. */
public final class ColorIds {
    public static final int advancedBackground = R.color.advancedBackground;
    public static final int inactiveTabText = R.color.inactiveTabText;
}
