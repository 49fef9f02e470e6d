package app.pridevex.vpncore.mountainXv2ray.activities;

import unnamed.BaseActivity;

/** The base of the app's own screens. */
public class OpenVPNClientBase extends BaseActivity {
}
