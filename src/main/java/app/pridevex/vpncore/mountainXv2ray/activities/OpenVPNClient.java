package app.pridevex.vpncore.mountainXv2ray.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.LayoutIds;
import unnamed.ViewIds;

/** The launcher: the main screen with the connect control and a way into each screen. */
public class OpenVPNClient extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityMain);
    }

    /** Adds a button to the main screen that opens the given screen. */
    public Button addScreen(int titleRes, Class<?> screen) {
        Button button = new Button(this);
        button.setText(titleRes);
        button.setOnClickListener(v -> startActivity(new Intent(this, screen)));
        ((LinearLayout) findViewById(ViewIds.mainScreens)).addView(button);
        return button;
    }
}
