/*
 * Holds the resource id of the slide-in animation as a constant.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Animations. */
public final class AnimationIds {
    public static final int slideIn = R.anim.slide_in;
}
