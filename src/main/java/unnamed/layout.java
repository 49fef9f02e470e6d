package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** Layouts of the spinner items. */
public final class layout {
    public static final int item_asset_image = R.layout.item_asset_image;
    public static final int item_spinner = R.layout.item_spinner;
    public static final int item_spinner_dropdown = R.layout.item_spinner_dropdown;
}
