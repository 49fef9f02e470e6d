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

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40,0,40,0);
        layout.setLayoutParams(layoutParams);

        TextInputLayout primaryLayout = new TextInputLayout(context);
        TextInputEditText primaryInput = new TextInputEditText(context);
        primaryInput.setHint(StringDecoder.decode("", ""));
        primaryInput.setText(prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        primaryLayout.addView(primaryInput);

        TextInputLayout secondaryLayout = new TextInputLayout(context);
        TextInputEditText secondaryInput = new TextInputEditText(context);
        secondaryInput.setHint(StringDecoder.decode("", ""));
        secondaryInput.setText(prefs.getString(StringDecoder.decode("", ""), StringDecoder.decode("", "")));
        secondaryLayout.addView(secondaryInput);

        layout.addView(primaryLayout);
        layout.addView(secondaryLayout);

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle(StringDecoder.decode("", ""));

        dialogBuilder.setMessage(StringDecoder.decode("",
                ""));

        dialogBuilder.setView(layout);

        dialogBuilder.setPositiveButton(StringDecoder.decode("", ""), (dialog, which) -> {
            editor.putString(StringDecoder.decode("", ""), primaryInput.getText().toString()).apply();
            editor.putString(StringDecoder.decode("", ""), secondaryInput.getText().toString()).apply();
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
