/*
 * Builds and runs a dialog for entering or editing one server entry, stored as a JSON object.
 * createView inflates the form with defaults for a new entry, and fillFromJson inflates it and
 * loads a saved object into it. One of them must run before bindButtons, which wires Cancel and
 * Save to the rootView they set, and before showDialog. onSave reads every widget back into a new
 * JSONObject, passing some fields through ConfigUtils.encodeValue, and hands the object to the
 * callback. The mode spinner shows or hides two option sections.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServerConfigDialog implements PrefKeys {

    public final Context context;
    public final VpnSettings settings;
    public final AlertDialog dialog;

    /**
     * The inflated form. It is set by createView or fillFromJson, each call replacing the last,
     * and is read by the mode listener and bindButtons.
     */
    public View rootView;

    public Spinner selectedConfigSpinner;
    public Spinner selectedModeSpinner;
    public RadioGroup protocolRadio;
    public EditText selectedServerAddress;
    public EditText selectedServerPassword;
    public Spinner serverCountryList;
    public EditText selectedServerQuery;
    public EditText selectedServerName;
    public CheckBox selectedServerCheck;
    public EditText selectedServerDelay;
    public EditText selectedServerPort;
    public EditText selectedServerNotes;

    /**
     * createView sets this to true, and fillFromJson sets it from whether the loaded object has
     * one given key. When it is true, onSave adds one more entry set to true.
     */
    public boolean isEditing = false;

    public ServerConfigDialog(Context context) {
        this.context = context;
        this.settings = VpnSettings.getInstance(context);
        // settings.getIconResource() is passed as the builder's theme argument. Because the dialog
        // cannot be cancelled, back presses and outside taps do not close it; only Cancel or a
        // successful Save does.
        this.dialog = new AlertDialog.Builder(context, settings.getIconResource()).create();
        this.dialog.setCancelable(false);
    }

    public final void onCancel(View view) {
        dialog.dismiss();
    }

    public final void onSave(ResultCallback callback, View view) {
        JSONObject config = new JSONObject();
        try {
            // Position 0 of the country list counts as no choice. Save then shows a toast and
            // returns, leaving the dialog open and the callback uncalled.
            if (serverCountryList.getSelectedItemPosition() == 0) {
                Toast.makeText(context, StringDecoder.decode("", ""), Toast.LENGTH_SHORT).show();
                return;
            }

            // With no selection the position is -1, so the array read below throws and the catch
            // shows a toast.
            int selectedConfigPos = selectedConfigSpinner.getSelectedItemPosition();
            // The spinner's position indexes a listing made by the same call that filled it, so
            // the stored name matches the entry the user saw only while the folder's contents stay
            // the same.
            String[] configList = context.getAssets().list(StringDecoder.decode("", ""));
            String selectedConfig = configList[selectedConfigPos];
            // The same two substrings that were cut when the spinner was filled are cut here, so
            // the stored name equals a spinner entry.
            selectedConfig = selectedConfig.replace(StringDecoder.decode("",
                    ""), "").replace(StringDecoder.decode("",
                    ""), "");

            config.put(StringDecoder.decode("", ""), selectedConfig);
            // Stored as the position plus 3, and fillFromJson subtracts 3. For example, position 1
            // is stored as 4 and read back as 1.
            config.put(StringDecoder.decode("", ""), (selectedModeSpinner.getSelectedItemPosition() + 3));
            config.put(StringDecoder.decode("", ""), getSelectedMode());
            config.put(StringDecoder.decode("", ""), selectedServerAddress.getText().toString());
            config.put(StringDecoder.decode("", ""), AppUtils.getCountryName(context));
            config.put(StringDecoder.decode("", ""), serverCountryList.getSelectedItemPosition());
            // The password, query and delay fields go through ConfigUtils.encodeValue, and
            // fillFromJson passes them back through ConfigUtils.decodeValue.
            config.put(StringDecoder.decode("", ""), ConfigUtils.encodeValue(selectedServerPassword.getText().toString()));
            config.put(StringDecoder.decode("", ""), ConfigUtils.encodeValue(selectedServerQuery.getText().toString()));
            config.put(StringDecoder.decode("", ""), selectedServerName.getText().toString());
            config.put(StringDecoder.decode("", ""), selectedServerCheck.isChecked());
            config.put(StringDecoder.decode("", ""), ConfigUtils.encodeValue(selectedServerDelay.getText().toString()));
            config.put(StringDecoder.decode("", ""), selectedServerPort.getText().toString());
            config.put(StringDecoder.decode("", ""), selectedServerNotes.getText().toString());

            if (isEditing) {
                config.put(StringDecoder.decode("", ""), true);
            }

            // The callback gets the object before the dialog closes. An exception from put, from
            // the asset listing or from the callback ends in the catch, which shows a toast and
            // leaves the dialog open.
            callback.onResult(config);
            dialog.dismiss();
        } catch (Exception exc) {
            AppUtils.showToast(StringDecoder.decode("", ""), exc.getMessage());
        }
    }

    /**
     * When checked, the delay field gets a fixed text and both it and the port field are locked.
     * When unchecked, the delay field is cleared and both fields become editable.
     */
    private void onCheckToggled(View view) {
        if (selectedServerCheck.isChecked()) {
            selectedServerDelay.setText(StringDecoder.decode("", ""));
            selectedServerDelay.setEnabled(false);
            selectedServerPort.setEnabled(false);
        } else {
            selectedServerDelay.setText("");
            selectedServerDelay.setEnabled(true);
            selectedServerPort.setEnabled(true);
        }
    }

    /**
     * Has the same body as onCheckToggled but is public; fillFromJson's check box listener uses
     * this one.
     */
    public final void onCheckClicked(View view) {
        if (selectedServerCheck.isChecked()) {
            selectedServerDelay.setText(StringDecoder.decode("", ""));
            selectedServerDelay.setEnabled(false);
            selectedServerPort.setEnabled(false);
        } else {
            selectedServerDelay.setText("");
            selectedServerDelay.setEnabled(true);
            selectedServerPort.setEnabled(true);
        }
    }

    /**
     * The checked radio button picks one of three stored strings. Anything other than option 1 or
     * 2, including no checked button, gives the third.
     */
    private String getSelectedMode() {
        if (protocolRadio.getCheckedRadioButtonId() == ViewIds.protocolOption1) {
            return StringDecoder.decode("","");
        } else if (protocolRadio.getCheckedRadioButtonId() == ViewIds.protocolOption2) {
            return StringDecoder.decode("","");
        } else {
            return StringDecoder.decode("","");
        }
    }

    public void createView() {
        // Inflated with a null parent, because the dialog hosts it through setView rather than a
        // view group.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.serverConfigDialog, null);

        // The value of settings.getLocalPort() serves as the colour for the header, title and Save
        // button, and further down for the check box, section titles, radio buttons and input box
        // outlines.
        rootView.findViewById(ViewIds.headerView).setBackgroundColor(settings.getLocalPort());
        ((TextView) rootView.findViewById(ViewIds.titleText)).setTextColor(settings.getLocalPort());
        rootView.findViewById(ViewIds.saveButton).setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));

        selectedConfigSpinner = rootView.findViewById(ViewIds.configSpinner);
        selectedModeSpinner = rootView.findViewById(ViewIds.modeSpinner);
        protocolRadio = rootView.findViewById(ViewIds.protocolGroup);

        selectedServerAddress = rootView.findViewById(ViewIds.addressInput);
        selectedServerPassword = rootView.findViewById(ViewIds.passwordInput);
        serverCountryList = rootView.findViewById(ViewIds.countrySpinner);
        selectedServerQuery = rootView.findViewById(ViewIds.queryInput);
        selectedServerName = rootView.findViewById(ViewIds.nameInput);
        selectedServerCheck = rootView.findViewById(ViewIds.serverCheck);
        selectedServerDelay = rootView.findViewById(ViewIds.delayInput);
        selectedServerPort = rootView.findViewById(ViewIds.portInput);
        selectedServerNotes = rootView.findViewById(ViewIds.notesInput);

        selectedServerCheck.setTextColor(settings.getLocalPort());
        selectedServerCheck.setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));

        ((TextView) rootView.findViewById(ViewIds.labelText)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        ((TextView) rootView.findViewById(ViewIds.secondLabelText)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);

        // Section titles get black text in advanced mode and white otherwise, on a background of
        // that same settings colour.
        int[] subTitles = {ViewIds.sectionTitle1, ViewIds.sectionTitle2, ViewIds.sectionTitle3, ViewIds.sectionTitle4};
        for (int v : subTitles) {
            ((TextView) rootView.findViewById(v)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
            rootView.findViewById(v).setBackgroundColor(settings.getLocalPort());
        }

        int[] radiosIds = {ViewIds.protocolOption1, ViewIds.protocolOption2, ViewIds.protocolOption3};
        for (int v : radiosIds)
            ((RadioButton) rootView.findViewById(v)).setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));

        int[] layoutsIds = {ViewIds.inputLayout1, ViewIds.inputLayout2, ViewIds.inputLayout3, ViewIds.inputLayout4, ViewIds.inputLayout5, ViewIds.inputLayout6, ViewIds.inputLayout7};
        for (int v : layoutsIds)
            ((TextInputLayout) rootView.findViewById(v)).setBoxStrokeColor(settings.getLocalPort());


        // Defaults for a new entry: the check box is on, with delay and port locked to match it,
        // and protocol option 1 is checked.
        selectedServerCheck.setChecked(true);
        selectedServerDelay.setEnabled(false);
        selectedServerPort.setEnabled(false);

        protocolRadio.check(ViewIds.protocolOption1);

        // Mode position 0 hides both sections, 1 shows only the options section, and 2 shows both.
        // Any other position leaves visibility as it was.
        selectedModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    rootView.findViewById(ViewIds.modeOptionsLayout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds.modeAdvancedLayout).setVisibility(View.GONE);
                } else if (position == 1) {
                    rootView.findViewById(ViewIds.modeOptionsLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds.modeAdvancedLayout).setVisibility(View.GONE);
                } else if (position == 2) {
                    rootView.findViewById(ViewIds.modeOptionsLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds.modeAdvancedLayout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only clicks run the toggle handler, so the defaults set above are applied directly
        // instead of through the listener.
        selectedServerCheck.setOnClickListener(this::onCheckToggled);

        try {
            // If listing the assets fails, a toast is shown and the config spinner keeps no
            // adapter, so it has no entries.
            String[] assetItems = context.getAssets().list(StringDecoder.decode("", ""));
            List<String> assetNames = new ArrayList<>();
            for (String item : assetItems) {
                item = item.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "");
                assetNames.add(item);
            }
            selectedConfigSpinner.setAdapter(new AssetImageAdapter(context, assetNames));
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }

        // A form made here therefore always saves with the extra true entry that isEditing adds.
        isEditing = true;

        dialog.setView(rootView);
    }

    public void fillFromJson(JSONObject config) {
        // Builds the same styled form as createView and then loads the saved object into it. The
        // object is read with get methods that throw when a key is missing. One missing key stops
        // loading at that point: later fields keep their layout defaults, a toast is shown, and
        // the dialog still gets its view.
        rootView = LayoutInflater.from(context).inflate(LayoutIds.serverConfigDialog, null);

        rootView.findViewById(ViewIds.headerView).setBackgroundColor(settings.getLocalPort());
        ((TextView)rootView.findViewById(ViewIds.titleText)).setTextColor(settings.getLocalPort());
        rootView.findViewById(ViewIds.saveButton).setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));

        selectedConfigSpinner = rootView.findViewById(ViewIds.configSpinner);
        selectedModeSpinner = rootView.findViewById(ViewIds.modeSpinner);
        protocolRadio = rootView.findViewById(ViewIds.protocolGroup);

        selectedServerAddress = rootView.findViewById(ViewIds.addressInput);
        selectedServerPassword = rootView.findViewById(ViewIds.passwordInput);
        selectedServerQuery = rootView.findViewById(ViewIds.queryInput);
        serverCountryList = rootView.findViewById(ViewIds.countrySpinner);
        selectedServerName = rootView.findViewById(ViewIds.nameInput);
        selectedServerCheck = rootView.findViewById(ViewIds.serverCheck);
        selectedServerDelay = rootView.findViewById(ViewIds.delayInput);
        selectedServerPort = rootView.findViewById(ViewIds.portInput);
        selectedServerNotes = rootView.findViewById(ViewIds.notesInput);

        selectedServerCheck.setTextColor(settings.getLocalPort());

        ((TextView)rootView.findViewById(ViewIds.labelText)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
        ((TextView)rootView.findViewById(ViewIds.secondLabelText)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);

        int[] subTitles = {ViewIds.sectionTitle1, ViewIds.sectionTitle2, ViewIds.sectionTitle3, ViewIds.sectionTitle4};
        for (int v : subTitles) {
            ((TextView) rootView.findViewById(v)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);
            rootView.findViewById(v).setBackgroundColor(settings.getLocalPort());
        }

        int[] radiosIds = {ViewIds.protocolOption1, ViewIds.protocolOption2, ViewIds.protocolOption3};
        for (int v : radiosIds)
            ((RadioButton) rootView.findViewById(v)).setButtonTintList(ColorStateList.valueOf(settings.getLocalPort()));

        int[] layoutsIds = {ViewIds.inputLayout1, ViewIds.inputLayout2, ViewIds.inputLayout3, ViewIds.inputLayout4, ViewIds.inputLayout5, ViewIds.inputLayout6, ViewIds.inputLayout7};
        for (int v : layoutsIds)
            ((TextInputLayout) rootView.findViewById(v)).setBoxStrokeColor(settings.getLocalPort());


        // The same visibility rules as in createView. setSelection further down triggers this
        // listener once layout has run, so the loaded mode decides which sections show.
        selectedModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    rootView.findViewById(ViewIds.modeOptionsLayout).setVisibility(View.GONE);
                    rootView.findViewById(ViewIds.modeAdvancedLayout).setVisibility(View.GONE);
                } else if (position == 1) {
                    rootView.findViewById(ViewIds.modeOptionsLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds.modeAdvancedLayout).setVisibility(View.GONE);
                } else if (position == 2) {
                    rootView.findViewById(ViewIds.modeOptionsLayout).setVisibility(View.VISIBLE);
                    rootView.findViewById(ViewIds.modeAdvancedLayout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Here the check box runs onCheckClicked, which behaves the same as onCheckToggled.
        selectedServerCheck.setOnClickListener(this::onCheckClicked);

        try {

            // The spinner is filled before the saved values are read, so the setSelection calls
            // below have entries to select.
            String[] assetItems = context.getAssets().list(StringDecoder.decode("", ""));
            List<String> assetNames = new ArrayList<>();
            for (String item : assetItems) {
                item = item.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "");
                assetNames.add(item);
            }

            selectedConfigSpinner.setAdapter(new AssetImageAdapter(context, assetNames));
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }

        try {
            String[] configList = context.getAssets().list(StringDecoder.decode("", ""));

            // Selects the entry whose trimmed name equals the stored name. With no match the
            // spinner stays on its first entry, and with several matches the last one wins.
            for (int i = 0; i < configList.length; i++) {
                String selectedConfig = configList[i];
                selectedConfig = selectedConfig.replace(StringDecoder.decode("", ""), "").replace(StringDecoder.decode("", ""), "");
                if (selectedConfig.equals(config.getString(StringDecoder.decode("", "")))) {
                    selectedConfigSpinner.setSelection(i);
                }
            }

            // Undoes the plus 3 that onSave added to the stored mode.
            selectedModeSpinner.setSelection(config.getInt(StringDecoder.decode("", "")) - 3);

            selectedServerAddress.setText(config.getString(StringDecoder.decode("", "")));
            selectedServerPassword.setText(ConfigUtils.decodeValue(config.getString(StringDecoder.decode("", ""))));
            // The query field is filled only when one boolean entry is true; otherwise it is left
            // empty.
            selectedServerQuery.setText(config.getBoolean(StringDecoder.decode("", "")) ?
                    ConfigUtils.decodeValue(config.getString(StringDecoder.decode("", ""))) : "");

            serverCountryList.setSelection(config.getInt(StringDecoder.decode("", "")));
            selectedServerName.setText(config.getString(StringDecoder.decode("", "")));
            selectedServerCheck.setChecked(config.getBoolean(StringDecoder.decode("", "")));
            selectedServerPort.setText(config.getString(StringDecoder.decode("", "")));
            selectedServerNotes.setText(config.getString(StringDecoder.decode("", "")));

            // Because this depends on the key being present, an entry saved with the marker keeps
            // it on its next save.
            isEditing = config.has(StringDecoder.decode("", ""));

            // Each of the three checks reads a stored string and checks a radio button on a match,
            // with later matches overriding earlier ones. If none matches, no button is checked
            // and getSelectedMode gives its third value.
            String protocol = config.getString(StringDecoder.decode("", ""));
            if (protocol.equals(StringDecoder.decode("", ""))) {
                protocolRadio.check(ViewIds.protocolOption1);
            }

            protocol = config.getString(StringDecoder.decode("", ""));
            if (protocol.equals(StringDecoder.decode("", ""))) {
                protocolRadio.check(ViewIds.protocolOption2);
            }

            protocol = config.getString(StringDecoder.decode("", ""));
            if (protocol.equals(StringDecoder.decode("", ""))) {
                protocolRadio.check(ViewIds.protocolOption3);
            }

            // One stored boolean decides the delay field. True puts in the fixed text and locks
            // delay and port, as checking the box does. False restores the stored delay through
            // decodeValue and unlocks both fields.
            if (config.getBoolean(StringDecoder.decode("", ""))) {
                selectedServerDelay.setText(StringDecoder.decode("", ""));
                selectedServerDelay.setEnabled(false);
                selectedServerPort.setEnabled(false);
            } else {
                selectedServerDelay.setText(ConfigUtils.decodeValue(config.getString(StringDecoder.decode("", ""))));
                selectedServerDelay.setEnabled(true);
                selectedServerPort.setEnabled(true);
            }
        } catch (Exception e) {
            AppUtils.showToast(StringDecoder.decode("", ""), e.getMessage());
        }

        // Reached even after a loading error, so the dialog shows the partly filled form.
        dialog.setView(rootView);
    }

    /**
     * Must follow createView or fillFromJson, since rootView is null before either has run. Save
     * passes the given callback on to onSave.
     */
    public void bindButtons(ResultCallback callback) {
        rootView.findViewById(ViewIds.cancelButton).setOnClickListener(this::onCancel);
        rootView.findViewById(ViewIds.saveButton).setOnClickListener(v -> onSave(callback, v));
    }

    /**
     * The form appears only if createView or fillFromJson has already called setView.
     */
    public void showDialog() {
        this.dialog.show();
    }
}
