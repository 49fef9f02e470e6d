package unnamed;

import app.pridevex.vpncore.mountainXv2ray.R;

/** View ids of the spinner item layouts. */
public final class id {
    public static final int dropdown_text = R.id.dropdown_text;
    public static final int spinner_text = R.id.spinner_text;
    public static final int item_image = R.id.item_image;
    public static final int item_name = R.id.item_name;
}
