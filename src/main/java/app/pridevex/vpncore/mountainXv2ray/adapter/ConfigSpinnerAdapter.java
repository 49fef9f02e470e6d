package app.pridevex.vpncore.mountainXv2ray.adapter;

import static unnamed.StringDecoder.decode;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.view.swipe.ConfigListAdapter;
import app.pridevex.vpncore.mountainXv2ray.view.swipe.DragListView;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimRes;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ColorIds;
import unnamed.ConfigItem;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.ProxyConstants;
import unnamed.ViewIds;
import unnamed.VpnSettings;

public class ConfigSpinnerAdapter extends BaseActivity implements ProxyConstants {
    public DragListView listView;
    public EditText searchInput;
    public String mode;
    public VpnSettings settings;
    public final ArrayList<ConfigItem> items = new ArrayList<>();
    public ConfigListAdapter itemAdapter;
    public View optionsBar;
    public ImageView clearButton;
    public TextView leftTabLabel;
    public TextView rightTabLabel;
    public LinearLayout leftTab;
    public LinearLayout rightTab;
    public ImageView saveButton;
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    public final ArrayList<ConfigItem> buildItems(String type) {
        
        ArrayList<ConfigItem> configItems = new ArrayList<>();
        items.clear();
        try {
            JSONArray buffer = null;
            if (Objects.equals(type, decode("", ""))) {
                buffer = getFilteredNodes();
            } else if (Objects.equals(type, decode("", ""))) {
                buffer = getSavedNodes();
            }

            for (int i = 0; i < buffer.length(); i++) {
                final String remark= buffer.getJSONObject(i).getString(decode("", ""));
                final ConfigItem configItem = new ConfigItem(remark, i);
                items.add(configItem);
                configItems.add(new ConfigItem(i, buffer.getJSONObject(i).toString()));
            }
            return configItems;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();

        }
    }

    
    public final void setupList(DragListView listView, ConfigListAdapter itemAdapter) {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        if (prefs.getBoolean(KEY_SHOW_OPTIONS_BAR, false)) {
            optionsBar.setVisibility(View.VISIBLE);
        } else {
            optionsBar.setVisibility(View.GONE);
        }
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(itemAdapter, true);
        listView.setCanDragHorizontally(false);
        listView.setCanDragVertically(true);

        if (Objects.equals(mode, decode("", ""))) {
            layoutManager.scrollToPosition(prefs.getInt(KEY_CONFIG_POSITION, 0));
        } else {
            int index = getNetworkPosition();
            layoutManager.scrollToPosition(index);
        }


    }

    public JSONArray getSavedNodes() {

        try {
            JSONArray array = new JSONArray();
            JSONArray subArray = new JSONArray(prefs.getString(KEY_NETWORK_LIST, decode("", "")));

            for (int i = 0; i < subArray.length(); i++) {

                array.put(subArray.getJSONObject(i));
            }
            return array;
        } catch (JSONException e) {
            AppUtils.showToast(decode("", ""), e.getMessage());
            return null;
        }

    }

    public JSONArray getFilteredNodes() {

        try {
            JSONArray array = new JSONArray();

            int subCount = prefs.getInt(decode("", ""), 0);


            if (subCount == 0) {

                final JSONArray subArray = new JSONArray(prefs.getString(decode("", ""), decode("", "")));

                for (int i = 0; i < subArray.length(); i++) {
                    final JSONObject json = subArray.getJSONObject(i);

                    if (json.getInt(decode("", "")) == 0) {

                        array.put(json);
                    }
                }
            } else if (subCount == 1) {

                final JSONArray subArray = new JSONArray(prefs.getString(decode("", ""), decode("", "")));

                for (int i = 0; i < subArray.length(); i++) {
                    final JSONObject json = subArray.getJSONObject(i);

                    if (json.getInt(decode("", "")) == 1) {

                        array.put(json);
                    }
                }
            } else if (subCount == 2) {

                final JSONArray subArray = new JSONArray(prefs.getString(decode("", ""), decode("", "")));

                for (int i = 0; i < subArray.length(); i++) {
                    final JSONObject json = subArray.getJSONObject(i);

                    if (json.getInt(decode("", "")) == 2) {

                        array.put(json);
                    }
                }
            } else if (subCount == 3) {

                final JSONArray subArray = new JSONArray(prefs.getString(decode("", ""), decode("", "")));

                int pId = getSavedNodes().getJSONObject(getNetworkPosition()).getInt(decode("", ""));
                for (int i = 0; i < subArray.length(); i++) {

                    final JSONObject json = subArray.getJSONObject(i);

                    if (json.getInt(decode("", "")) == 3) {
                        if (json.has(decode("", ""))) {

                            if (json.getInt(decode("", "")) == pId) {

                                array.put(json);
                            }
                        }
                    }


                }
            } else if (subCount == 4) {

                final JSONArray subArray = new JSONArray(prefs.getString(decode("", ""), decode("", "")));

                for (int i = 0; i < subArray.length(); i++) {
                    final JSONObject json = subArray.getJSONObject(i);

                    if (json.getInt(decode("", "")) == 4) {

                        array.put(json);
                    }
                }

            }
            if (array.length() < 2) {
                editor.putBoolean(decode("", ""), false).apply();
            } else {

                editor.putBoolean(decode("", ""), true).apply();
            }


            return array;
        } catch (JSONException e) {
            editor.putBoolean(decode("", ""), false).apply();

            editor.putBoolean(decode("", ""), false).apply();
            AppUtils.showToast(decode("", ""), e.getMessage());
            return null;
        }
    }


    public int getNetworkPosition() {
        String defaultValue = decode("", ""); // Default value if not found

        try {
            JSONArray selectedConfigs = new JSONArray(prefs.getString(KEY_NETWORK_LIST, defaultValue));


            String selectedName = settings.getLastError();

            if (selectedName != null && !selectedName.isEmpty()) {
                for (int i = 0; i < selectedConfigs.length(); i++) {
                    JSONObject config = selectedConfigs.getJSONObject(i);
                    final String remark = config.optString(decode("", ""), "");
                    if (remark.equalsIgnoreCase(selectedName)) {

                        return i;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public final void saveSelection(String items, int index) {


        try {
            if (Objects.equals(mode, decode("", ""))) {
                String key = decode("", "");
                editor.putInt(KEY_CONFIG_POSITION, index).apply();

                if (prefs.getInt(decode("", ""), 0) == 0) {

                    key = decode("", "");


                } else if (prefs.getInt(decode("", ""), 0) == 4) {

                    key = decode("", "");


                } else if (prefs.getInt(decode("", ""), 0) == 1) {

                    key = decode("", "");

                } else if (prefs.getInt(decode("", ""), 0) == 2) {

                    key = decode("", "");

                } else if (prefs.getInt(decode("", ""), 0) == 3) {

                    key = decode("", "");

                }


                editor.putString(key, items).apply();
            } else if (Objects.equals(mode, decode("", ""))) {
                editor.putInt(KEY_NETWORK_POSITION, index).apply();
                editor.putString(KEY_NETWORK_LIST, items).apply();


            }
        } catch (Exception ignored) {


        }


    }

    public final void onFlagChanged(boolean mode, String items) {
    }


    public final void initViews() {
        final String currentValue = prefs.getString(KEY_DEFAULT_FILTER, "");
        leftTab = findViewById(ViewIds.leftTab);
        rightTab = findViewById(ViewIds.rightTab);
        leftTabLabel = findViewById(ViewIds.leftTabLabel);
        rightTabLabel = findViewById(ViewIds.rightTabLabel);
        leftTabLabel.setText(decode("", ""));
        setupList(listView, itemAdapter);
        updateTabColors();

        leftTab.setOnClickListener((view) -> onApplySelection(currentValue, view));
        rightTab.setOnClickListener((view) -> onClearSelection(view));
    }

    public final void onApplySelection(String currentValue, View view) {
        if (TextUtils.isEmpty(currentValue)) {
            itemAdapter.filterItems("");
        } else {
            itemAdapter.filterItems(currentValue);
            editor.putString(KEY_APPLIED_FILTER, currentValue).apply();

            editor.putBoolean(KEY_FILTER_APPLIED, true).apply();

        }


        updateTabColors();
        scrollToSelection(view);
    }

    public final void onClearSelection(View view) {
        itemAdapter.filterItems("");
        editor.putString(KEY_APPLIED_FILTER, "").apply();

        editor.putBoolean(KEY_FILTER_APPLIED, false).apply();

        updateTabColors();
        scrollToSelection(view);
    }

    private void onSaveClicked(View view) {
        final String query = searchInput.getText().toString().trim();

        // Store the typed query for this list type
        String key = decode("", "") + mode;
        editor.putString(key, query).apply();
        // Filter according to the search
        if (TextUtils.isEmpty(query)) {
            itemAdapter.filterItems("");
        } else {
            itemAdapter.filterItems(query);
        }

        // Refresh the current list
        setupList(listView, itemAdapter);

        // Close the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(decode("", ""));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Handles the keyboard action (e.g., "Done") in the search field.
     */
    public final boolean onEditorAction(View searchInputLayout, TextView v, int actionId, KeyEvent event) {
        final String query = searchInput.getText().toString().trim();

        // Store the typed query for this list type
        String key = decode("", "") + mode;
        editor.putString(key, query).apply();
        // Filter according to the search
        if (TextUtils.isEmpty(query)) {
            itemAdapter.filterItems("");
        } else {
            itemAdapter.filterItems(query);
        }

        // Refresh the current list
        setupList(listView, itemAdapter);

        // Control the visibility of the searchInputLayout bar
        // depending on whether it is enabled and there are at least two results

        boolean visible = (prefs.getBoolean(decode("", ""), false) && Objects.equals(mode, decode("", "")) && (itemAdapter.getFilteredItems().size() >= 2));

        if (visible) {
            searchInputLayout.setVisibility(View.VISIBLE);
        } else {
            searchInputLayout.setVisibility(View.GONE);
        }

        // Close the keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(decode("", ""));
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

        return false;
    }

    /**
     * Clears the search field text and filters the list accordingly.
     */
    public final void onClearClicked(LinearLayoutManager linearLayoutManager, View view) {

        searchInput.getText().clear();
        // Clear stored text for this list type
        String keyValue = decode("", "") + mode;
        editor.putString(keyValue, "").apply();
        boolean unfiltered = updateSearchState();

        if (unfiltered) {

            int position;

            if (Objects.equals(mode, decode("", ""))) {

                position = prefs.getInt(KEY_CONFIG_POSITION, 0);


            } else {

                position = getNetworkPosition();


            }

            linearLayoutManager.scrollToPosition(position);
        }
    }

    /**
     * Handles the "Done" action.
     */
    public final void onDoneClicked(View searchInputLayout) {

        // Store the flag before closing
        editor.putBoolean(decode("", ""), true).apply();

        finish();
    }

    /**
     * Handles the "Cancel" action.
     */
    public final void onCancelClicked(View view) {

        finish();


    }

    /**
     * Handles menu item selection and updates preferences and UI.
     */
    public final boolean onMenuItemSelected(boolean flag, PopupMenu menu, MenuItem item) {
        if (item.getItemId() == 0) {
            if (flag) {

                editor.putBoolean(KEY_SHOW_OPTIONS_BAR, false).apply();


                setupList(listView, itemAdapter);
            } else {


                editor.putBoolean(KEY_SHOW_OPTIONS_BAR, true).apply();


                setupList(listView, itemAdapter);
            }
        } else if (item.getItemId() == 1) {

            if (itemAdapter != null) {
                if (itemAdapter.migrateSettings()) {
                    itemAdapter.importFromUrl();
                } else {
                    itemAdapter.importFromQrCode();
                }

            }
        } else if (item.getItemId() == 2) {

            if (itemAdapter != null) {
                itemAdapter.importFromFile();

            }
        } else if (item.getItemId() == 3) {

            if (itemAdapter != null) {
                itemAdapter.importFromClipboard();

            }
        }
        menu.dismiss();
        return false;
    }

    public final void showMenu(View anchor) {

        boolean flag = prefs.getBoolean(KEY_SHOW_OPTIONS_BAR, false);

        final PopupMenu menu = new PopupMenu(this, anchor);
        if (flag) {

            menu.getMenu().add(0, 0, 0, decode("", ""));

        } else {


            menu.getMenu().add(0, 0, 0, decode("", ""));

        }

        if (settings.getRegion().equals(decode("", ""))) {

            menu.getMenu().add(1, 1, 1, Objects.equals(mode, decode("", "")) ? decode("", "") : decode("", ""));

        } else {

            if (prefs.getInt(decode("", ""), 0) != 0 && !settings.getRegion().equals(decode("", ""))) {
                menu.getMenu().add(1, 1, 1, Objects.equals(mode, decode("", ""))
                        ? decode("", "")
                        : decode("", ""));

            } else {

                menu.getMenu().add(1, 1, 1, Objects.equals(mode, decode("", ""))
                        ? decode("", "")
                        : decode("", ""));



                if (Objects.equals(mode, decode("", ""))) {

                    menu.getMenu().add(2, 2, 2, decode("", ""));

                }
            }

        }

        menu.getMenu().add(3, 3, 3, decode("", ""));


        menu.setOnMenuItemClickListener(item -> onMenuItemSelected(flag, menu, item));

        menu.show();
    }

    public final void bindMenuButton() {
        findViewById(ViewIds.menuButton).setOnClickListener(this::showMenu);
    }

    /**
     * Retrieves persisted query and flag, applies filter if valid, and updates UI state.
     */
    public final boolean updateSearchState() {
        final String typedQuery = searchInput.getText().toString().trim();

        String savedQuery = prefs.getString(KEY_APPLIED_FILTER, "");
        boolean isFilterActive = prefs.getBoolean(KEY_FILTER_APPLIED, false);


        clearButton.setVisibility(!typedQuery.isEmpty() ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(!typedQuery.isEmpty() ? View.VISIBLE : View.GONE);

        if (isFilterActive && decode("", "").equals(mode)) {
            itemAdapter.filterItems(savedQuery); // reapply active saved filter
        } else if (!TextUtils.isEmpty(typedQuery)) {
            itemAdapter.filterItems(typedQuery); // filter as typed
        } else {
            itemAdapter.filterItems(""); // no filter
        }

        updateTabColors();

        return TextUtils.isEmpty(typedQuery) && !isFilterActive;
    }

    /**
     * Hides the keyboard and scrolls the list to the saved selection.
     */
    private void scrollToSelection(View view) {

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(decode("", ""));
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        // Get the last saved selected position
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(linearLayoutManager);

        int savedPosition = 0;
        if (Objects.equals(mode, decode("", ""))) {

            savedPosition = prefs.getInt(KEY_CONFIG_POSITION, 0);


        } else {


            savedPosition = getNetworkPosition();


        }

        linearLayoutManager.scrollToPosition(savedPosition);


    }

    public final void updateTabColors() {
        if (decode("", "").equals(mode)) {
            findViewById(ViewIds.tabBar).setVisibility(View.GONE);
            return;
        }
        if (decode("", "").equals(mode)) {
            boolean isToggledOn = prefs.getBoolean(KEY_FILTER_APPLIED, false);


            // Apply background tint
            leftTab.setBackgroundTintList(ColorStateList
                    .valueOf(isToggledOn ? settings.getLocalPort() : settings.getBadgeIcon()));
            rightTab.setBackgroundTintList(ColorStateList
                    .valueOf(isToggledOn ? settings.getBadgeIcon() : settings.getLocalPort()));

            findViewById(ViewIds.tabBar).setBackgroundTintList(ColorStateList
                    .valueOf(settings.getLocalPort()));

            // Apply text color
            leftTabLabel.setTextColor(isToggledOn ? ContextCompat.getColor(this, ColorIds.inactiveTabText) : settings.getLocalPort());
            rightTabLabel.setTextColor(isToggledOn ? settings.getLocalPort() : ContextCompat.getColor(this, ColorIds.inactiveTabText));

            findViewById(ViewIds.menuButton).setVisibility(isToggledOn ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityConfigSpinner);


        // Load settings and preferences
        settings = VpnSettings.getInstance(this);

        prefs = PrideVexApplication.getPrefs();
        editor = prefs.edit();

        // Set the theme according to your settings
        setTheme(settings.isAdvancedMode() ? AnimRes.advancedTheme : AnimRes.defaultTheme);


        // Get the extra data from the intent that started this activity.
        final Bundle extras = this.getIntent().getExtras();
        if (extras == null) {

            finish();
            return;
        }


        searchInput = findViewById(ViewIds.searchInput);
        this.listView = findViewById(ViewIds.configList);
        TextView titleView = findViewById(ViewIds.titleText);
        View searchInputLayout = findViewById(ViewIds.searchInputLayout);
        optionsBar = findViewById(ViewIds.optionsBar);

        searchInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);

        if (settings.isAdvancedMode()) {

            titleView.setTextColor(Color.BLACK);
        } else {
            titleView.setTextColor(Color.WHITE);
        }


        // Create and open a LinearLayoutManager
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);


        // Check the mode of the intent extra
        mode = extras.getString(decode("", ""));
        if (Objects.equals(mode, decode("", ""))) {

            titleView.setText(decode("", ""));
            searchInputLayout.setVisibility(View.VISIBLE);
        } else if (Objects.equals(mode, decode("", ""))) {

            titleView.setText(decode("", ""));
            searchInputLayout.setVisibility(View.GONE);
        }

        // Transparent list background
        this.listView.setBackgroundColor(Color.TRANSPARENT);

        ((TextView) findViewById(ViewIds.headerText)).setTextColor(settings.isAdvancedMode() ? Color.BLACK : Color.WHITE);


        ((TextView) findViewById(ViewIds.subtitleText)).setTextColor(settings.getSecondaryIcon());


        ((TextView) findViewById(ViewIds.footerLabelStart)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        ((TextView) findViewById(ViewIds.footerLabelEnd)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);


        findViewById(ViewIds.headerBackground).setBackgroundColor(settings.getLocalPort());


        int backgroundColor = settings.isAdvancedMode() ? ContextCompat.getColor(this, ColorIds.advancedBackground) : Color.WHITE;
        findViewById(ViewIds.rootLayout).setBackgroundColor(backgroundColor);

        if (prefs.getBoolean(KEY_SHOW_OPTIONS_BAR, false)) {

            optionsBar.setVisibility(View.VISIBLE);

        } else {

            optionsBar.setVisibility(View.GONE);
        }


        // No vertical scroll bar
        this.listView.getRecyclerView().setVerticalScrollBarEnabled(false);

        this.listView.setLayoutManager(linearLayoutManager);

        // Set the adapter for the list which will create all the necessary views for the items.
        itemAdapter = new ConfigListAdapter(this, buildItems(mode), LayoutIds.configListItem, ViewIds.dragHandle, Integer.parseInt(this.mode));

        this.listView.setAdapter(itemAdapter, true);

        // Disable horizontal dragging and enable vertical dragging only.
        this.listView.setCanDragHorizontally(false);
        this.listView.setCanDragVertically(true);
        this.listView.setDragListListener(new DragListView.DragListener() {

            @Override
            public void onDragEnded(int fromPosition, int toPosition) {
                // the chosen item stays chosen: its stored position follows the move
                int chosen = prefs.getInt(itemAdapter.mode == 0 ? KEY_CONFIG_POSITION : KEY_NETWORK_POSITION, 0);
                if (chosen == fromPosition) {
                    chosen = toPosition;
                } else if (fromPosition < chosen && chosen <= toPosition) {
                    chosen--;
                } else if (toPosition <= chosen && chosen < fromPosition) {
                    chosen++;
                }
                saveSelection(itemAdapter.getItemsJson(), chosen);
            }
        });

        clearButton = findViewById(ViewIds.clearButton);
        saveButton = findViewById(ViewIds.saveButton);
        RelativeLayout cancel = findViewById(ViewIds.cancelButton);
        RelativeLayout done = findViewById(ViewIds.doneButton);

        String key = decode("", "") + mode;


        final String restoredValue = prefs.getString(key, "");

        // Restore the saved query for this list type
        searchInput.setText(restoredValue);

        initViews();

        /*
         * Listener for item actions: selecting an item stores its index and closes the screen,
         * a position change persists the list order and scrolls to it.
         */
        itemAdapter.setListener(new ConfigListAdapter.ItemActionListener() {
            @Override
            public void onItemClicked(final String remark) {

                buildItems(mode);

                int value = 0;
                for (ConfigItem item : items) {
                    String title = item.getRemark();
                    int index = item.getIndex();
                    if (title.equals(remark)) {
                        value = index;
                    }
                }

                if (Objects.equals(mode, decode("", ""))) {
                    editor.putInt(KEY_CONFIG_POSITION, value).apply();
                    editor.putBoolean(decode("", ""), false).apply();
                } else if (Objects.equals(mode, decode("", ""))) {

                    settings.setLastError(remark);

                    editor.putInt(KEY_NETWORK_POSITION, value).apply();

                }

                finish();


            }

            @Override
            public void onPositionChanged(final int position) {

                saveSelection(itemAdapter.getItemsJson(), position);
                linearLayoutManager.scrollToPosition(position);
                onFlagChanged(Objects.equals(mode, decode("", "")), prefs.getString(decode("", ""), decode("", "")));
            }

        });
        // Called when the user submits the search (e.g. presses the action button)
        searchInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> onEditorAction(searchInputLayout, v, actionId, event));
        // Listener to monitor changes in the search field.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                final String query = searchInput.getText().toString().trim();

                // Store the typed query for this list type
                String keyValue = decode("", "") + mode;
                editor.putString(keyValue, query).apply();

                // Show/hide clear button based on text presence
                clearButton.setVisibility(searchInput.length() > 0 ? View.VISIBLE : View.GONE);
                saveButton.setVisibility(searchInput.length() > 0 ? View.VISIBLE : View.GONE);

                // Filter according to the search

                if (TextUtils.isEmpty(query)) {
                    itemAdapter.filterItems("");

                } else {

                    itemAdapter.filterItems(query);

                }

                // Refresh the current list
                setupList(listView, itemAdapter);


                boolean visible = (prefs.getBoolean(decode("", ""), false) && Objects.equals(mode, decode("", "")) && (itemAdapter.getFilteredItems().size() >= 2));

                if (visible) {
                    searchInputLayout.setVisibility(View.VISIBLE);
                } else {

                    searchInputLayout.setVisibility(View.GONE);
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        clearButton.setOnClickListener((view) ->

                onClearClicked(linearLayoutManager, view));


        saveButton.setOnClickListener((view) -> onSaveClicked(view));

        searchInputLayout.setBackgroundResource(prefs.getBoolean(decode("", ""), false) ? DrawableIds.doneButtonActive : DrawableIds.doneButtonInactive);

        searchInputLayout.setOnClickListener((view) -> onDoneClicked(view));

        cancel.setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));
        done.setBackgroundTintList(ColorStateList.valueOf(settings.getLocalPort()));
        findViewById(ViewIds.menuButton)
                .setBackgroundResource(settings.isAdvancedMode() ? DrawableIds.menuButtonAdvanced : DrawableIds.menuButtonDefault);
        ((TextView) findViewById(ViewIds.accentText))
                .setTextColor(settings.getLocalPort());

        cancel.setOnClickListener((view) -> onCancelClicked(view));

        bindMenuButton();
        boolean unfiltered = updateSearchState();


        if (unfiltered) {
            final int index;
            if (Objects.equals(mode, decode("", ""))) {
                index = prefs.getInt(KEY_CONFIG_POSITION, 0);
            } else {
                index = getNetworkPosition();
            }


            linearLayoutManager.scrollToPosition(index);
        }

        boolean enabled = (prefs.getBoolean(decode("", ""), false) && Objects.equals(mode, decode("", "")));

        if (enabled) {

            searchInputLayout.setVisibility((itemAdapter.getFilteredItems().size() >= 2) ? View.VISIBLE : View.GONE);
        } else {
            searchInputLayout.setVisibility(View.GONE);
        }


    }
}
