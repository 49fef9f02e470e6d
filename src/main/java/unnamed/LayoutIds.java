/*
 * Collects the ids of the app's layouts for dialogs, list rows and activities; each field copies
 * one R.layout id.
 */
package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Layouts of the screens and dialogs. */
public final class LayoutIds {
    /**
     * Upper-case names sit beside camelCase and snake_case ones, and each is referenced by the
     * name it has here.
     */
    public static final int MANUAL_DIALOG = R.layout.manual_dialog;
    public static final int PROFILE_DIALOG = R.layout.profile_dialog;
    public static final int activityAdvanceSettings = R.layout.activity_advance_settings;
    public static final int activityAppManager = R.layout.activity_app_manager;
    public static final int activityConfigSpinner = R.layout.activity_config_spinner;
    public static final int activity_web = R.layout.activity_web;
    public static final int activity_wifi_tethering = R.layout.activity_wifi_tethering;
    public static final int appListItem = R.layout.app_list_item;
    public static final int configListItem = R.layout.config_list_item;
    public static final int dailog_custom = R.layout.dailog_custom;
    public static final int logEntry = R.layout.log_entry;
    /**
     * The layout that ServerConfigDialog inflates in both createView and fillFromJson.
     */
    public static final int serverConfigDialog = R.layout.server_config_dialog;
    public static final int activityMain = R.layout.activity_main;
}
