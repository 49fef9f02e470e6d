/*
 * Exposes the app's drawable resource ids as static constants, so code in this package can name
 * them without importing the app's generated R class. Each field copies one R.drawable id as the
 * resource build assigned it.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Drawables: plain placeholders, one solid square each. */
public final class DrawableIds {
    public static final int activeBackground = R.drawable.active_background;
    public static final int backArrowDark = R.drawable.back_arrow_dark;
    public static final int backArrowLight = R.drawable.back_arrow_light;
    public static final int defaultAppIcon = R.drawable.default_app_icon;
    /**
     * Named after its resource file as it stands, in snake_case unlike most fields here; callers
     * use the name exactly as written.
     */
    public static final int default_favicon = R.drawable.default_favicon;
    public static final int doneButtonActive = R.drawable.done_button_active;
    public static final int doneButtonInactive = R.drawable.done_button_inactive;
    public static final int icConnected = R.drawable.ic_connected;
    public static final int icNotification = R.drawable.ic_notification;
    /**
     * Like default_favicon, this keeps its resource file's name, so it must be referenced with
     * underscores.
     */
    public static final int ic_arrow_back_black_24dp = R.drawable.ic_arrow_back_black_24dp;
    public static final int ic_arrow_back_white = R.drawable.ic_arrow_back_white;
    public static final int inactiveBackground = R.drawable.inactive_background;
    public static final int largeIcon = R.drawable.large_icon;
    public static final int menuButtonAdvanced = R.drawable.menu_button_advanced;
    public static final int menuButtonDefault = R.drawable.menu_button_default;
    public static final int navigationIconAdvanced = R.drawable.navigation_icon_advanced;
    public static final int navigationIconDefault = R.drawable.navigation_icon_default;
    public static final int notificationIcon = R.drawable.notification_icon;
    public static final int smallIcon = R.drawable.small_icon;
}
