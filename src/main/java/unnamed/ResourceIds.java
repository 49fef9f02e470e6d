/*
 * Holds one string resource id, copied from R.string for use by code in this package.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Message resources. */
public final class ResourceIds {
    public static final int READ_LIMIT_MESSAGE = R.string.READ_LIMIT_MESSAGE;
}
