package app.pridevex.vpncore.mountainXv2ray.activities;

import android.widget.TextView;

import unnamed.LoginDialog;
import unnamed.StringDecoder;

public class PrefLabelUpdater implements LoginDialog.LoginDialogListener {
    public final advanceSettings owner;
    public final TextView firstLabel;
    public final TextView secondLabel;

    public PrefLabelUpdater(advanceSettings instance, TextView first, TextView second) {
        owner = instance;
        firstLabel = first;
        secondLabel = second;
    }

    @Override
    public void onConfirm() {
        firstLabel.setText(StringDecoder.decode("", "") + owner.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        secondLabel.setText(StringDecoder.decode("", "") + owner.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
    }

    @Override
    public void onCancelled() {
        firstLabel.setText(StringDecoder.decode("", "") + owner.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        secondLabel.setText(StringDecoder.decode("", "") + owner.getPref().getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
    }
}
