package unnamed;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** The cancel button of a profile dialog's sub-dialog: closes that sub-dialog. */
public class CancelClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    /**
     * owner is not kept; only the sub-dialog is closed.
     */
    public CancelClickListener(ProfileDialog owner, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
