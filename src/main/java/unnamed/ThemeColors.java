/*
 * Exposes the app's colour resource ids as named fields, each copied from the R.color entry of the
 * same name, with Default and Advanced variants for notification, status and tint next to primary,
 * secondary and a fallback.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Theme colours. */
public final class ThemeColors {
    public static final int fallback = R.color.fallback;
    public static final int notificationAdvanced = R.color.notificationAdvanced;
    public static final int notificationDefault = R.color.notificationDefault;
    public static final int primary = R.color.primary;
    public static final int secondary = R.color.secondary;
    public static final int statusAdvanced = R.color.statusAdvanced;
    public static final int statusDefault = R.color.statusDefault;
    public static final int tintAdvanced = R.color.tintAdvanced;
    public static final int tintDefault = R.color.tintDefault;
}
