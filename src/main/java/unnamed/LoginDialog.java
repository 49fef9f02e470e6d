package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginDialog {
    public SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    public AlertDialog.Builder dialogBuilder;

    public interface LoginDialogListener {
        void onCancelled();
        void onConfirm();
    }

    public LoginDialogListener listener;

    public LoginDialog(Context context) {
        prefs = PrideVexApplication.getPrefs();
        editor = prefs.edit();

        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40,0,40,0);
        layout.setLayoutParams(lparams);

        TextInputLayout txtPrimaryLayout = new TextInputLayout(context);
        TextInputEditText txtPrimary = new TextInputEditText(context);
        txtPrimary.setHint(StringDecoder.decode("", ""));
        txtPrimary.setText(prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        txtPrimaryLayout.addView(txtPrimary);

        TextInputLayout txtSecondaryLayout = new TextInputLayout(context);
        TextInputEditText txtSecondary = new TextInputEditText(context);
        txtSecondary.setHint(StringDecoder.decode("", ""));
        txtSecondary.setText(prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        txtSecondaryLayout.addView(txtSecondary);

        layout.addView(txtPrimaryLayout);
        layout.addView(txtSecondaryLayout);

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(StringDecoder.decode("", ""));

        dialogBuilder.setMessage(StringDecoder.decode("",
                ""));

        dialogBuilder.setView(layout);

        dialogBuilder.setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
            editor.putString(StringDecoder.decode("", ""), txtPrimary.getText().toString()).apply();
            editor.putString(StringDecoder.decode("", ""), txtSecondary.getText().toString()).apply();
            listener.onConfirm();
        });

        dialogBuilder.setNegativeButton(StringDecoder.decode("", ""), null);

        // Neutral button stores the default values again
        dialogBuilder.setNeutralButton(StringDecoder.decode("", ""), (dialog, which) -> {
            editor.putString(StringDecoder.decode("", ""), StringDecoder.decode("", "")).apply();
            editor.putString(StringDecoder.decode("", ""), StringDecoder.decode("", "")).apply();
            listener.onCancelled();
        });
    }

    public void setListener(LoginDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialogBuilder.show();
    }
}
