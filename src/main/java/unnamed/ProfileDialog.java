package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Dialog for creating/editing server profiles.
 */
public class ProfileDialog implements PrefKeys {

    public final Context context;
    public final VpnSettings settings;
    public final SharedPreferences prefs;

    public final AlertDialog dialog;
    public View dialogView;

    public Spinner serverSpinner;
    public Spinner protocolSpinner;
    public Spinner securitySpinner;
    public Spinner encryptionSpinner;
    public RadioGroup networkGroup;

    public EditText addressInput;
    public EditText hostInput;
    public EditText portInput;
    public EditText uuidInput;
    public EditText extraInput;
    public EditText idInput;
    public EditText sniInput;
    public EditText pathInput;

    public CheckBox optionCheckBox;
    public CheckBox autoCheckBox;
    public ImageButton addButton;

    public boolean edited = false;

    public ProfileDialog(Context context) {
        this.context = context;
        settings = VpnSettings.getInstance(context);
        prefs = PrideVexApplication.getPrefs();
        dialog = new AlertDialog.Builder(context, settings.getIconResource()).create();
        dialog.setCancelable(false);
    }

    public void initView() {
        dialogView = LayoutInflater.from(context).inflate(LayoutIds.PROFILE_DIALOG, null);
        dialogView.findViewById(ViewIds.HEADER).setBackgroundColor(settings.getLocalPort());
        ((TextView) dialogView.findViewById(ViewIds.TITLE)).setTextColor(settings.getLocalPort());
        dialogView.findViewById(ViewIds.BUTTON_BAR).setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));

        serverSpinner = dialogView.findViewById(ViewIds.SERVER_SPINNER);
        protocolSpinner = dialogView.findViewById(ViewIds.PROTOCOL_SPINNER);
        securitySpinner = dialogView.findViewById(ViewIds.SECURITY_SPINNER);
        encryptionSpinner = dialogView.findViewById(ViewIds.ENCRYPTION_SPINNER);
        networkGroup = dialogView.findViewById(ViewIds.NETWORK_GROUP);
        addressInput = dialogView.findViewById(ViewIds.ADDRESS_INPUT);
        hostInput = dialogView.findViewById(ViewIds.HOST_INPUT);
        portInput = dialogView.findViewById(ViewIds.PORT_INPUT);
        uuidInput = dialogView.findViewById(ViewIds.UUID_INPUT);
        autoCheckBox = dialogView.findViewById(ViewIds.AUTO_CHECK_BOX);
        extraInput = dialogView.findViewById(ViewIds.EXTRA_INPUT);
        idInput = dialogView.findViewById(ViewIds.ID_INPUT);
        sniInput = dialogView.findViewById(ViewIds.SNI_INPUT);
        pathInput = dialogView.findViewById(ViewIds.PATH_INPUT);
        addButton = dialogView.findViewById(ViewIds.ADD_BUTTON);
        addButton.setColorFilter(settings.getLocalPort(), PorterDuff.Mode.SRC_IN);
        optionCheckBox = dialogView.findViewById(ViewIds.OPTION_CHECK_BOX);
        optionCheckBox.setTextColor(settings.getLocalPort());
        autoCheckBox.setTextColor(settings.getLocalPort());
        optionCheckBox.setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));
        autoCheckBox.setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));
        ((TextView) dialogView.findViewById(ViewIds.TITLE_LABEL_A)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        ((TextView) dialogView.findViewById(ViewIds.TITLE_LABEL_B)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);

        int[] labelIds = {ViewIds.FIELD_LABEL_1, ViewIds.FIELD_LABEL_2, ViewIds.FIELD_LABEL_3, ViewIds.FIELD_LABEL_4};
        for (int id : labelIds) {
            ((TextView) dialogView.findViewById(id)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
            dialogView.findViewById(id).setBackgroundColor(settings.getLocalPort());
        }

        int[] radios = {ViewIds.RADIO_AUTO, ViewIds.RADIO_MANUAL, ViewIds.RADIO_CUSTOM};
        for (int id : radios) {
            ((RadioButton) dialogView.findViewById(id)).setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));
        }

        int[] layouts = {ViewIds.INPUT_LAYOUT_1, ViewIds.INPUT_LAYOUT_2, ViewIds.INPUT_LAYOUT_3, ViewIds.INPUT_LAYOUT_4,
            ViewIds.INPUT_LAYOUT_5, ViewIds.INPUT_LAYOUT_6, ViewIds.INPUT_LAYOUT_7, ViewIds.INPUT_LAYOUT_8};
        for (int id : layouts) {
            ((TextInputLayout) dialogView.findViewById(id)).setBoxStrokeColor(settings.getLocalPort());
        }

        // Default state
        autoCheckBox.setChecked(true);
        extraInput.setEnabled(false);
        networkGroup.check(ViewIds.RADIO_AUTO);
        protocolSpinner.setSelection(prefs.getInt(StringDecoder.decode("", ""), 0));
        securitySpinner.setEnabled(false);
        securitySpinner.setSelection(prefs.getInt(StringDecoder.decode("", ""), 0));

        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((TextInputLayout) dialogView.findViewById(ViewIds.INPUT_LAYOUT_7))
                            .setHint(StringDecoder.decode("", ""));
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                    return;
                }
                if (position == 1) {
                    ((TextInputLayout) dialogView.findViewById(ViewIds.INPUT_LAYOUT_7))
                            .setHint(StringDecoder.decode("", ""));
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                    return;
                }
                if (position == 2) {
                    ((TextInputLayout) dialogView.findViewById(ViewIds.INPUT_LAYOUT_7))
                            .setHint(StringDecoder.decode("", ""));
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                    return;
                }
                if (position == 3) {
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        autoCheckBox.setOnClickListener(this::onAutoCheckChanged);
        addButton.setOnClickListener(this::showManualDialog);

        try {
            String[] files = context.getAssets().list(StringDecoder.decode("", ""));
            ArrayList<String> names = new ArrayList<>();
            for (String file : files) {
                names.add(file.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), ""));
            }
            serverSpinner.setAdapter(new AssetImageAdapter(context, names));
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }

        edited = true;
        dialog.setView(dialogView);
    }

    public void loadFromJson(JSONObject json) {
        dialogView = LayoutInflater.from(context).inflate(LayoutIds.PROFILE_DIALOG, null);
        dialogView.findViewById(ViewIds.HEADER).setBackgroundColor(settings.getLocalPort());
        ((TextView) dialogView.findViewById(ViewIds.TITLE)).setTextColor(settings.getLocalPort());
        dialogView.findViewById(ViewIds.BUTTON_BAR).setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));

        serverSpinner = dialogView.findViewById(ViewIds.SERVER_SPINNER);
        protocolSpinner = dialogView.findViewById(ViewIds.PROTOCOL_SPINNER);
        networkGroup = dialogView.findViewById(ViewIds.NETWORK_GROUP);
        securitySpinner = dialogView.findViewById(ViewIds.SECURITY_SPINNER);
        encryptionSpinner = dialogView.findViewById(ViewIds.ENCRYPTION_SPINNER);
        addressInput = dialogView.findViewById(ViewIds.ADDRESS_INPUT);
        hostInput = dialogView.findViewById(ViewIds.HOST_INPUT);
        portInput = dialogView.findViewById(ViewIds.PORT_INPUT);
        uuidInput = dialogView.findViewById(ViewIds.UUID_INPUT);
        autoCheckBox = dialogView.findViewById(ViewIds.AUTO_CHECK_BOX);
        extraInput = dialogView.findViewById(ViewIds.EXTRA_INPUT);
        idInput = dialogView.findViewById(ViewIds.ID_INPUT);
        sniInput = dialogView.findViewById(ViewIds.SNI_INPUT);
        pathInput = dialogView.findViewById(ViewIds.PATH_INPUT);
        addButton = dialogView.findViewById(ViewIds.ADD_BUTTON);
        addButton.setColorFilter(settings.getLocalPort(), PorterDuff.Mode.SRC_IN);
        optionCheckBox = dialogView.findViewById(ViewIds.OPTION_CHECK_BOX);
        optionCheckBox.setTextColor(settings.getLocalPort());
        autoCheckBox.setTextColor(settings.getLocalPort());
        optionCheckBox.setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));
        autoCheckBox.setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));
        ((TextView) dialogView.findViewById(ViewIds.TITLE_LABEL_B)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        ((TextView) dialogView.findViewById(ViewIds.TITLE_LABEL_A)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);

        int[] labelIds = {ViewIds.FIELD_LABEL_1, ViewIds.FIELD_LABEL_2, ViewIds.FIELD_LABEL_3, ViewIds.FIELD_LABEL_4};
        for (int id : labelIds) {
            ((TextView) dialogView.findViewById(id)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
            dialogView.findViewById(id).setBackgroundColor(settings.getLocalPort());
        }

        int[] layouts = {ViewIds.INPUT_LAYOUT_1, ViewIds.INPUT_LAYOUT_2, ViewIds.INPUT_LAYOUT_3, ViewIds.INPUT_LAYOUT_4,
            ViewIds.INPUT_LAYOUT_5, ViewIds.INPUT_LAYOUT_6, ViewIds.INPUT_LAYOUT_7, ViewIds.INPUT_LAYOUT_8};
        for (int id : layouts) {
            ((TextInputLayout) dialogView.findViewById(id)).setBoxStrokeColor(settings.getLocalPort());
        }

        protocolSpinner.setEnabled(false);
        protocolSpinner.setSelection(prefs.getInt(StringDecoder.decode("", ""), 0));
        securitySpinner.setEnabled(false);
        securitySpinner.setSelection(prefs.getInt(StringDecoder.decode("", ""), 0));

        protocolSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    ((TextInputLayout) dialogView.findViewById(ViewIds.INPUT_LAYOUT_7))
                            .setHint(StringDecoder.decode("", ""));
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                } else if (position == 1) {
                    ((TextInputLayout) dialogView.findViewById(ViewIds.INPUT_LAYOUT_7))
                            .setHint(StringDecoder.decode("", ""));
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.VISIBLE);
                    addButton.setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                } else if (position == 2) {
                    ((TextInputLayout) dialogView.findViewById(ViewIds.INPUT_LAYOUT_7))
                            .setHint(StringDecoder.decode("", ""));
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                }
                if (position == 6) {
                    protocolSpinner.getSelectedItemPosition();
                    return;
                }
                if (position == 3) {
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_7).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.HOST_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.PATH_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.ID_LAYOUT).setVisibility(View.GONE);
                    dialogView.findViewById(ViewIds.INPUT_LAYOUT_8).setVisibility(View.VISIBLE);
                    dialogView.findViewById(ViewIds.EXTRA_LAYOUT).setVisibility(View.GONE);
                    addButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        autoCheckBox.setOnClickListener(this::onAutoCheckChangedAlt);
        addButton.setOnClickListener(this::showEditDialog);

        try {
            String[] files = context.getAssets().list(StringDecoder.decode("", ""));
            ArrayList<String> names = new ArrayList<>();
            for (String file : files) {
                names.add(file.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), ""));
            }
            serverSpinner.setAdapter(new AssetImageAdapter(context, names));
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }

        try {
            String[] files = context.getAssets().list(StringDecoder.decode("", ""));
            for (int i = 0; i < files.length; i++) {
                String name = files[i].replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "");
                String selectedName = json.getString(StringDecoder.decode("", ""));
                if (name.equals(selectedName)) {
                    serverSpinner.setSelection(i);
                }
            }

            int protocolType = json.getInt(StringDecoder.decode("", ""));
            if (protocolType == 6) {
                protocolSpinner.setSelection(3);
            } else {
                protocolSpinner.setSelection(protocolType);
            }

            securitySpinner.setSelection(json.getInt(StringDecoder.decode("", "")));
            encryptionSpinner.setSelection(json.getInt(StringDecoder.decode("", "")));
            addressInput.setText(json.getString(StringDecoder.decode("", "")));

            String hostValue = json.getBoolean(StringDecoder.decode("", ""))
                    ? ConfigUtils.decodeText(json.getString(StringDecoder.decode("", "")))
                    : "";
            hostInput.setText(hostValue);
            portInput.setText(ConfigUtils.decodeText(json.getString(StringDecoder.decode("", ""))));
            uuidInput.setText(json.getString(StringDecoder.decode("", "")));
            autoCheckBox.setChecked(json.getBoolean(StringDecoder.decode("", "")));
            optionCheckBox.setChecked(json.has(StringDecoder.decode("", ""))
                    ? json.getBoolean(StringDecoder.decode("", "")) : false);
            idInput.setText(json.getString(StringDecoder.decode("", "")));
            sniInput.setText(ConfigUtils.decodeText(json.getString(StringDecoder.decode("", ""))));
            pathInput.setText(ConfigUtils.decodeText(json.getString(StringDecoder.decode("", ""))));
            edited = json.has(StringDecoder.decode("", ""));

            int[] radios = {ViewIds.RADIO_AUTO, ViewIds.RADIO_MANUAL, ViewIds.RADIO_CUSTOM};
            for (int id : radios) {
                ((RadioButton) dialogView.findViewById(id)).setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));
            }

            if (json.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))) {
                networkGroup.check(ViewIds.RADIO_AUTO);
            }
            if (json.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))) {
                networkGroup.check(ViewIds.RADIO_MANUAL);
            }
            if (json.getString(StringDecoder.decode("", "")).equals(StringDecoder.decode("", ""))) {
                networkGroup.check(ViewIds.RADIO_CUSTOM);
            }

            if (json.getBoolean(StringDecoder.decode("", ""))) {
                extraInput.setText(StringDecoder.decode("", ""));
                extraInput.setEnabled(false);
            } else {
                extraInput.setText(ConfigUtils.decodeText(json.getString(StringDecoder.decode("", ""))));
                extraInput.setEnabled(true);
            }
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }

        dialog.setView(dialogView);
    }

    public void showDialog() {
        dialog.show();
    }

    public final void onAutoCheckChanged(View v) {
        if (autoCheckBox.isChecked()) {
            extraInput.setText(StringDecoder.decode("", ""));
            extraInput.setEnabled(false);
        } else {
            extraInput.setText("");
            extraInput.setEnabled(true);
        }
    }

    public final void applyManualInput(EditText uuidField, EditText securityField, EditText portField, EditText aidField,
            EditText networkField, EditText typeField, EditText allowField, EditText domainField,
            AlertDialog dialog, View v) {
        try {
            String uuid = uuidField.getText().toString();
            String security = StringDecoder.decode("", "") + securityField.getText().toString();
            String host = StringDecoder.decode("", "");
            int port = Integer.parseInt(portField.getText().toString());
            int aid = Integer.parseInt(aidField.getText().toString());
            int network = Integer.parseInt(networkField.getText().toString());
            int type = Integer.parseInt(typeField.getText().toString());
            String alpn = StringDecoder.decode("", "");
            String fp = StringDecoder.decode("", "");
            int allow = Integer.parseInt(allowField.getText().toString());
            int domain = Integer.parseInt(domainField.getText().toString());
            hostInput.setText(String.format(
                    StringDecoder.decode("",
                            ""),
                    security, uuid, host, port, aid, network, type, alpn, fp, true, "", allow, domain));
            dialog.dismiss();
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }

    public final void showManualDialog(View v) {
        AlertDialog manualDialog = new AlertDialog.Builder(context, settings.getPrimaryIcon()).create();
        View manualView = LayoutInflater.from(context).inflate(LayoutIds.MANUAL_DIALOG, null);
        EditText securityField = manualView.findViewById(ViewIds.MANUAL_INPUT_1);
        EditText uuidField = manualView.findViewById(ViewIds.MANUAL_INPUT_2);
        EditText networkField = manualView.findViewById(ViewIds.MANUAL_INPUT_3);
        EditText typeField = manualView.findViewById(ViewIds.MANUAL_INPUT_4);
        EditText portField = manualView.findViewById(ViewIds.MANUAL_INPUT_5);
        EditText aidField = manualView.findViewById(ViewIds.MANUAL_INPUT_6);
        EditText allowField = manualView.findViewById(ViewIds.MANUAL_INPUT_7);
        EditText domainField = manualView.findViewById(ViewIds.MANUAL_INPUT_8);
        ((TextView) manualView.findViewById(ViewIds.MANUAL_TITLE_A)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        manualView.findViewById(ViewIds.HEADER).setBackgroundColor(settings.getLocalPort());
        ((TextView) manualView.findViewById(ViewIds.MANUAL_TITLE_B)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        ((TextView) manualView.findViewById(ViewIds.TITLE)).setTextColor(settings.getLocalPort());
        manualView.findViewById(ViewIds.SAVE_BUTTON).setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));

        int[] layouts = {ViewIds.INPUT_LAYOUT_1, ViewIds.INPUT_LAYOUT_2, ViewIds.INPUT_LAYOUT_3, ViewIds.INPUT_LAYOUT_4,
            ViewIds.INPUT_LAYOUT_5, ViewIds.INPUT_LAYOUT_6, ViewIds.MANUAL_INPUT_LAYOUT_7, ViewIds.MANUAL_INPUT_LAYOUT_8};
        for (int id : layouts) {
            ((TextInputLayout) manualView.findViewById(id)).setBoxStrokeColor(settings.getLocalPort());
        }

        manualView.findViewById(ViewIds.SAVE_BUTTON).setOnClickListener(view -> applyManualInput(uuidField, securityField, portField, aidField, networkField, typeField, allowField, domainField, manualDialog, view));
        manualView.findViewById(ViewIds.CANCEL_BUTTON).setOnClickListener(new CancelClickListener(this, manualDialog));
        manualDialog.setCancelable(false);
        manualDialog.getWindow().getAttributes().windowAnimations = AnimRes.dialogAnimation;
        manualDialog.setView(manualView);
        manualDialog.show();
    }

    public final void onAutoCheckChangedAlt(View v) {
        if (autoCheckBox.isChecked()) {
            extraInput.setText(StringDecoder.decode("", ""));
            extraInput.setEnabled(false);
        } else {
            extraInput.setText("");
            extraInput.setEnabled(true);
        }
    }

    public final void applyInputs(EditText uuidField, EditText securityField, EditText portField, EditText aidField,
            EditText networkField, EditText typeField, EditText allowField, EditText domainField,
            AlertDialog dialog, View v) {
        try {
            String uuid = uuidField.getText().toString();
            String security = StringDecoder.decode("", "") + securityField.getText().toString();
            String host = StringDecoder.decode("", "");
            int port = Integer.parseInt(portField.getText().toString());
            int aid = Integer.parseInt(aidField.getText().toString());
            int network = Integer.parseInt(networkField.getText().toString());
            int type = Integer.parseInt(typeField.getText().toString());
            String alpn = StringDecoder.decode("", "");
            String fp = StringDecoder.decode("", "");
            int allow = Integer.parseInt(allowField.getText().toString());
            int domain = Integer.parseInt(domainField.getText().toString());
            hostInput.setText(String.format(
                    StringDecoder.decode("",
                            ""),
                    security, uuid, host, port, aid, network, type, alpn, fp, true, "", allow, domain));
            dialog.dismiss();
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }

    public final void showEditDialog(View v) {
        AlertDialog manualDialog = new AlertDialog.Builder(context, settings.getPrimaryIcon()).create();
        View manualView = LayoutInflater.from(context).inflate(LayoutIds.MANUAL_DIALOG, null);
        EditText securityField = manualView.findViewById(ViewIds.MANUAL_INPUT_1);
        EditText uuidField = manualView.findViewById(ViewIds.MANUAL_INPUT_2);
        EditText networkField = manualView.findViewById(ViewIds.MANUAL_INPUT_3);
        EditText typeField = manualView.findViewById(ViewIds.MANUAL_INPUT_4);
        EditText portField = manualView.findViewById(ViewIds.MANUAL_INPUT_5);
        EditText aidField = manualView.findViewById(ViewIds.MANUAL_INPUT_6);
        EditText allowField = manualView.findViewById(ViewIds.MANUAL_INPUT_7);
        EditText domainField = manualView.findViewById(ViewIds.MANUAL_INPUT_8);
        ((TextView) manualView.findViewById(ViewIds.MANUAL_TITLE_A)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        manualView.findViewById(ViewIds.HEADER).setBackgroundColor(settings.getLocalPort());
        ((TextView) manualView.findViewById(ViewIds.MANUAL_TITLE_B)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        ((TextView) manualView.findViewById(ViewIds.TITLE)).setTextColor(settings.getLocalPort());
        manualView.findViewById(ViewIds.SAVE_BUTTON).setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));

        int[] layouts = {ViewIds.INPUT_LAYOUT_1, ViewIds.INPUT_LAYOUT_2, ViewIds.INPUT_LAYOUT_3, ViewIds.INPUT_LAYOUT_4,
            ViewIds.INPUT_LAYOUT_5, ViewIds.INPUT_LAYOUT_6, ViewIds.MANUAL_INPUT_LAYOUT_7, ViewIds.MANUAL_INPUT_LAYOUT_8};
        for (int id : layouts) {
            ((TextInputLayout) manualView.findViewById(id)).setBoxStrokeColor(settings.getLocalPort());
        }

        manualView.findViewById(ViewIds.SAVE_BUTTON).setOnClickListener(view -> applyInputs(uuidField, securityField, portField, aidField, networkField, typeField, allowField, domainField, manualDialog, view));
        manualView.findViewById(ViewIds.CANCEL_BUTTON).setOnClickListener(view -> manualDialog.dismiss());
        manualDialog.setCancelable(false);
        manualDialog.getWindow().getAttributes().windowAnimations = AnimRes.dialogAnimation;
        manualDialog.setView(manualView);
        manualDialog.show();
    }

    public final void dismissDialog(View v) {
        dialog.dismiss();
    }

    public final void onSaveClick(ResultCallback callback, View v) {
        JSONObject result = new JSONObject();
        try {
            int selectedServer = serverSpinner.getSelectedItemPosition();
            String[] files = context.getAssets().list(StringDecoder.decode("", ""));
            int typeIndex = protocolSpinner.getSelectedItemPosition();
            if (protocolSpinner.getSelectedItem().toString().equals(StringDecoder.decode("", ""))) {
                typeIndex = 6;
            }

            if (typeIndex == 0 && encryptionSpinner.getSelectedItemPosition() == 0) {
                Toast.makeText(context, StringDecoder.decode("",
                        ""), Toast.LENGTH_SHORT).show();
                return;
            }

            result.put(StringDecoder.decode("", ""),
                    files[selectedServer].replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), ""));
            result.put(StringDecoder.decode("", ""), typeIndex);
            result.put(StringDecoder.decode("", ""), getNetworkType());
            result.put(StringDecoder.decode("", ""), addressInput.getText().toString());
            result.put(StringDecoder.decode("", ""), AppUtils.getCountryName(context));
            result.put(StringDecoder.decode("", ""), ConfigUtils.encodeText(hostInput.getText().toString()));
            result.put(StringDecoder.decode("", ""), ConfigUtils.encodeText(portInput.getText().toString()));
            result.put(StringDecoder.decode("", ""), uuidInput.getText().toString());
            result.put(StringDecoder.decode("", ""), autoCheckBox.isChecked());
            result.put(StringDecoder.decode("", ""), optionCheckBox.isChecked());
            result.put(StringDecoder.decode("", ""), ConfigUtils.encodeText(extraInput.getText().toString()));
            result.put(StringDecoder.decode("", ""), idInput.getText().toString());
            result.put(StringDecoder.decode("", ""), encryptionSpinner.getSelectedItemPosition());
            result.put(StringDecoder.decode("", ""), securitySpinner.getSelectedItemPosition());
            result.put(StringDecoder.decode("", ""), ConfigUtils.encodeText(sniInput.getText().toString()));
            result.put(StringDecoder.decode("", ""), ConfigUtils.encodeText(pathInput.getText().toString()));
            if (edited) {
                result.put(StringDecoder.decode("", ""), true);
            }
            callback.onResult(result);
            dialog.dismiss();
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }
    }

    public final String getNetworkType() {
        if (networkGroup.getCheckedRadioButtonId() == ViewIds.RADIO_AUTO) {
            return StringDecoder.decode("", "");
        }
        if (networkGroup.getCheckedRadioButtonId() == ViewIds.RADIO_MANUAL) {
            return StringDecoder.decode("", "");
        }
        return StringDecoder.decode("", "");
    }

    public void bindButtons(ResultCallback callback) {
        dialogView.findViewById(ViewIds.CANCEL_BUTTON).setOnClickListener(this::dismissDialog);
        dialogView.findViewById(ViewIds.BUTTON_BAR).setOnClickListener(view -> onSaveClick(callback, view));
    }
}
