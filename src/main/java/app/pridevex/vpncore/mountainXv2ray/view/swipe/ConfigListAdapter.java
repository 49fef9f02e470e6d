package app.pridevex.vpncore.mountainXv2ray.view.swipe;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnimationIds;
import unnamed.AppUtils;
import unnamed.ConfigItem;
import unnamed.ConfigUtils;
import unnamed.DrawableIds;
import unnamed.PrefKeys;
import unnamed.ProxyConstants;
import unnamed.ProfileDialog;
import unnamed.ServerConfigDialog;
import unnamed.StringDecoder;
import unnamed.ViewIds;
import unnamed.VpnSettings;

public class ConfigListAdapter
        extends SwipeListAdapter
        implements PrefKeys {

    public final Context context;
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor prefsEditor;

    public final ArrayList<ConfigItem> allItems;
    public final ArrayList<ConfigItem> filteredItems;

    public ItemActionListener listener;
    public final int mode;
    public final int layoutId;
    public final int handleResId;
    public final boolean dragOnLongPress;
    public boolean filtering = false;

    public final VpnSettings settings;

    public ConfigListAdapter(
            Context context,
            ArrayList<ConfigItem> items,
            int layoutId,
            int handleResId,
            int mode)
    {
        super();
        this.context = context;
        this.prefs = PrideVexApplication.getPrefs();
        this.prefsEditor = prefs.edit();
        this.settings = VpnSettings.getInstance(context);
        this.allItems = new ArrayList<>();
        this.mode = mode;
        this.layoutId = layoutId;
        this.handleResId = handleResId;
        this.dragOnLongPress = false;
        this.filteredItems = items;
        allItems.addAll(items);
        setItemList(items);
    }

    public static int getMode(ConfigListAdapter adapter) {
        return adapter.mode;
    }

    public static VpnSettings getSettings(ConfigListAdapter adapter) {
        return adapter.settings;
    }

    public static Context getContext(ConfigListAdapter adapter) {
        return adapter.context;
    }

    public static boolean isDragOnLongPress(ConfigListAdapter adapter) {
        return adapter.dragOnLongPress;
    }

    public static int getHandleResId(ConfigListAdapter adapter) {
        return adapter.handleResId;
    }

    public static ItemActionListener getListener(ConfigListAdapter adapter) {
        return adapter.listener;
    }

    public static SharedPreferences getPrefs(ConfigListAdapter adapter) {
        return adapter.prefs;
    }

    public static ArrayList<ConfigItem> getAllItems(ConfigListAdapter adapter) {
        return adapter.allItems;
    }

    public ArrayList<ConfigItem> getFilteredItems() {
        return filteredItems;
    }

    public interface ItemActionListener {
        void onItemClicked(String remark);
        void onPositionChanged(int position);
    }

    private String getStatusLabel(JSONObject json) throws JSONException {
        if (json.getInt(StringDecoder.decode("", "")) == 1) {
            return StringDecoder.decode("", "");
        }
        if (json.getInt(StringDecoder.decode("", "")) == 2) {
            return StringDecoder.decode("", "");
        }
        if (json.getInt(StringDecoder.decode("", "")) == 6) {
            return StringDecoder.decode("", "");
        }
        if (json.getInt(StringDecoder.decode("", "")) == 2 ||
                json.getInt(StringDecoder.decode("", "")) == 3) {
            return StringDecoder.decode("", "");
        }
        return StringDecoder.decode("", "");
    }

    private String getTypeLabel(JSONObject json) throws JSONException {
        if (json.getInt(StringDecoder.decode("", "")) == 0) {
            return StringDecoder.decode("", "");
        }
        if (json.getInt(StringDecoder.decode("", "")) == 1) {
            return StringDecoder.decode("", "");
        }
        if (json.getInt(StringDecoder.decode("", "")) == 2) {
            return StringDecoder.decode("", "");
        }
        return StringDecoder.decode("", "");
    }

    private boolean isExpired(JSONObject json) {
        try {
            if (json.has(StringDecoder.decode("", ""))) {
                long expiryTime = Long.parseLong(
                        json.getString(StringDecoder.decode("", ""))
                                .split(StringDecoder.decode("", ""))[0]);
                if (expiryTime > 0L && isTimeReached(expiryTime)) {
                    return true;
                }
            }
        } catch (Exception ignored) {}
        return false;
    }

    private boolean isTimeReached(long expiryMillis) {
        if (expiryMillis == 0L) {
            return false;
        }
        long now = Calendar.getInstance().getTime().getTime();
        return now >= expiryMillis;
    }

    @Override
    public long getItemId(int position) {
        return ((ConfigItem) this.itemList.get(position)).id;
    }

    public void importFromQrCode() {
        ArrayList<ConfigItem> updatedItems = new ArrayList<>();
        ProfileDialog dialog = new ProfileDialog(context);
        dialog.initView();
        dialog.bindButtons(config -> appendItemFromQrCode(updatedItems, config));
        dialog.showDialog();
    }

    public void importFromFile() {
        ArrayList<ConfigItem> updatedItems = new ArrayList<>();
        ServerConfigDialog dialog = new ServerConfigDialog(context);
        dialog.createView();
        dialog.bindButtons(config -> appendItemFromFile(updatedItems, config));
        dialog.showDialog();
    }

    public void importFromUrl() {
        ArrayList<ConfigItem> updatedItems = new ArrayList<>();
        ServerConfigDialog dialog = new ServerConfigDialog(context);
        dialog.createView();
        dialog.bindButtons(config -> appendItemFromUrl(updatedItems, config));
        dialog.showDialog();
    }

    public void filterItems(String filter) {
        try {
            String query = filter.toLowerCase(Locale.getDefault());
            filteredItems.clear();
            resetState();

            if (query.isEmpty()) {
                filtering = false;
                filteredItems.addAll(allItems);
            } else {
                filtering = true;
                for (ConfigItem item : allItems) {
                    JSONObject json = new JSONObject(item.json);
                    String label = json.getString(StringDecoder.decode("", ""));

                    String detail = "";
                    JSONObject json2 = new JSONObject(item.json);
                    if (json2.has(StringDecoder.decode("", ""))) {
                        detail = new JSONObject(item.json)
                                .getString(StringDecoder.decode("", ""));
                    }

                    String secondary = "";
                    if (new JSONObject(item.json).has(StringDecoder.decode("", ""))) {
                        secondary = new JSONObject(item.json)
                                .getString(StringDecoder.decode("", ""));
                    }

                    if (label.toLowerCase(Locale.getDefault()).contains(query)
                            || secondary.toLowerCase(Locale.getDefault()).contains(query)
                            || detail.toLowerCase(Locale.getDefault()).contains(query)) {
                        filteredItems.add(item);
                    }
                }
            }

            setItemList(filteredItems);
            notifyDataSetChanged();
        } catch (Exception e) {
            AppUtils.showToast(
                    StringDecoder.decode("", ""),
                    e.getMessage());
        }
    }

    public String getRemarkAt(int index) {
        try {
            JSONObject json = new JSONObject(((ConfigItem) this.itemList.get(index)).json);
            return json.getString(StringDecoder.decode("", ""));
        } catch (Exception e) {
            return null;
        }
    }

    public int getSelectedIndex() {
        try {
            JSONArray items = new JSONArray(
                    prefs.getString(ProxyConstants.KEY_NETWORK_LIST, StringDecoder.decode("", "")));
            String lastError = settings.getLastError();
            if (lastError == null || lastError.isEmpty()) {
                return 0;
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.optString(StringDecoder.decode("", ""), "")
                        .equalsIgnoreCase(lastError)) {
                    return i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    void moveItem(int from, int to) {
        super.moveItem(from, to);
        if (!filtering) {
            // the whole list, which a search is made from, keeps the dragged order
            allItems.add(to, allItems.remove(from));
        }
    }

    public String getItemsJson() {
        try {
            JSONArray array = new JSONArray();
            for (ConfigItem item : (List<ConfigItem>) this.getItemList()) {
                array.put(new JSONObject(item.json));
            }
            return array.toString();
        } catch (Exception e) {
            AppUtils.showToast(
                    StringDecoder.decode("", ""),
                    e.getMessage());
            return null;
        }
    }

    public boolean migrateSettings() {
        boolean result = true;
        if (mode == 0) {
            int storedValue = prefs.getInt(
                    StringDecoder.decode("", ""), 0);
            if (storedValue == 0) {
                prefsEditor.putInt(
                        StringDecoder.decode("", ""), 0)
                        .apply();
            } else {
                storedValue = prefs.getInt(
                        StringDecoder.decode("", ""), 0);
                if (storedValue == 4) {
                    prefsEditor.putInt(
                            StringDecoder.decode("", ""), 4)
                            .apply();
                } else {
                    storedValue = prefs.getInt(
                            StringDecoder.decode("", ""), 0);
                    if (storedValue == 1) {
                        prefsEditor.putInt(
                                StringDecoder.decode("", ""), 1)
                                .apply();
                    } else {
                        storedValue = prefs.getInt(
                                StringDecoder.decode("", ""), 0);
                        if (storedValue == 2) {
                            prefsEditor.putInt(
                                    StringDecoder.decode("", ""), 2)
                                    .apply();
                        } else {
                            storedValue = prefs.getInt(
                                    StringDecoder.decode("", ""), 0);
                            if (storedValue == 3) {
                                prefsEditor.putInt(
                                        StringDecoder.decode("", ""), 3)
                                        .apply();
                                int copiedValue = prefs.getInt(
                                        StringDecoder.decode("", ""), 0);
                                prefsEditor.putInt(
                                        StringDecoder.decode("", ""),
                                        copiedValue)
                                        .apply();
                            }
                        }
                    }
                }
            }
        } else {
            if (prefs.getInt(
                    StringDecoder.decode("", ""), 0) != 0 &&
                    prefs.getInt(
                            StringDecoder.decode("", ""), 0) != 1) {
                int storedValue = prefs.getInt(
                        StringDecoder.decode("", ""), 0);
                if (storedValue == 4) {
                    prefsEditor.putInt(
                            StringDecoder.decode("", ""), 1)
                            .apply();
                } else {
                    storedValue = prefs.getInt(
                            StringDecoder.decode("", ""), 0);
                    if (storedValue == 2) {
                        prefsEditor.putInt(
                                StringDecoder.decode("", ""), 2)
                                .apply();
                    } else {
                        storedValue = prefs.getInt(
                                StringDecoder.decode("", ""), 0);
                        if (storedValue == 3) {
                            prefsEditor.putInt(
                                    StringDecoder.decode("", ""), 3)
                                    .apply();
                            int copiedValue = prefs.getInt(
                                    StringDecoder.decode("", ""), 0);
                            prefsEditor.putInt(
                                    StringDecoder.decode("", ""),
                                    copiedValue)
                                    .apply();
                        }
                    }
                }
            } else {
                prefsEditor.putInt(
                        StringDecoder.decode("", ""), 0)
                        .apply();
            }
            result = false;
        }
        return result;
    }

    public final void appendItemFromQrCode(ArrayList<ConfigItem> updatedItems, JSONObject item) {
        try {
            if (filtering) {
                // a search shows part of the list: the item joins the whole list
                filterItems("");
            }
            JSONArray array = new JSONArray(getItemsJson());
            array.put(item);
            allItems.clear();
            resetState();
            for (int i = 0; i < array.length(); i++) {
                updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
            }
            allItems.addAll(updatedItems);
            setItemList(updatedItems);
            notifyDataSetChanged();
            listener.onPositionChanged(array.length() - 1);
        } catch (JSONException e) {
            AppUtils.showToast(
                    StringDecoder.decode("", ""),
                    e.getMessage());
        }
    }

    public final void appendItemFromFile(ArrayList<ConfigItem> updatedItems, JSONObject item) {
        try {
            if (filtering) {
                // a search shows part of the list: the item joins the whole list
                filterItems("");
            }
            JSONArray array = new JSONArray(getItemsJson());
            array.put(item);
            allItems.clear();
            resetState();
            for (int i = 0; i < array.length(); i++) {
                updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
            }
            allItems.addAll(updatedItems);
            setItemList(updatedItems);
            notifyDataSetChanged();
            listener.onPositionChanged(array.length() - 1);
        } catch (JSONException e) {
            AppUtils.showToast(
                    StringDecoder.decode("", ""),
                    e.getMessage());
        }
    }

    public final void appendItemFromUrl(ArrayList<ConfigItem> updatedItems, JSONObject item) {
        try {
            if (filtering) {
                // a search shows part of the list: the item joins the whole list
                filterItems("");
            }
            JSONArray array = new JSONArray(getItemsJson());
            array.put(item);
            allItems.clear();
            resetState();
            for (int i = 0; i < array.length(); i++) {
                updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
            }
            allItems.addAll(updatedItems);
            setItemList(updatedItems);
            notifyDataSetChanged();
            listener.onPositionChanged(array.length() - 1);
        } catch (Exception e) {
            AppUtils.showToast(
                    StringDecoder.decode("", ""),
                    e.getMessage());
        }
    }

    public void bindItem(ConfigViewHolder viewHolder, int index) {
        super.onBindItem(viewHolder, index);
        try {
            JSONObject item = new JSONObject(((ConfigItem) this.itemList.get(index)).json);
            boolean hasOverride = item.has(StringDecoder.decode("", ""));

            if (hasOverride && prefs.getBoolean(decodedTextF, false)) {
                viewHolder.itemView.findViewById(ViewIds.menuButton).setVisibility(View.VISIBLE);
            } else {
                viewHolder.itemView.findViewById(ViewIds.menuButton).setVisibility(View.GONE);
            }

            viewHolder.remarkView.setText(item.getString(StringDecoder.decode("", "")));
            viewHolder.itemView.setTag(itemList.get(index));

            InputStream stream;
            if (mode == 0) {
                viewHolder.tintLayout.setBackgroundTintList(
                        ColorStateList.valueOf(settings.getLocalPort()));
                if (item.has(StringDecoder.decode("", ""))) {
                    String detail = item.getString(StringDecoder.decode("", ""));
                    if (!detail.isEmpty()) {
                        viewHolder.detailView.setText(item.getString(StringDecoder.decode("", "")));
                        viewHolder.detailView.setVisibility(View.VISIBLE);
                    }
                }

                if (item.has(StringDecoder.decode("", ""))) {
                    Animation slideIn = AnimationUtils.loadAnimation(
                            context.getApplicationContext(), AnimationIds.slideIn);
                    String expiryText = getExpiryText(item);
                    viewHolder.expiryView.setVisibility(expiryText.isEmpty() ? 8 : 0);

                    if (isExpired(item)) {
                        viewHolder.expiryView.setTextColor(-65536);
                        viewHolder.typeView.setText(StringDecoder.decode("", ""));
                        viewHolder.expiryView.setText(StringDecoder.decode("", ""));
                        viewHolder.tintLayout.setBackgroundTintList(
                                ColorStateList.valueOf(Color.parseColor(StringDecoder.decode("", ""))));
                        viewHolder.itemLayout.startAnimation(slideIn);
                    } else {
                        slideIn.cancel();
                        viewHolder.expiryView.setTextColor(Color.parseColor(
                                settings.isAdvancedMode() ? StringDecoder.decode("", "") : StringDecoder.decode("", "")));
                        viewHolder.typeView.setText(getTypeLabel(item));
                        viewHolder.expiryView.setText(expiryText);
                        viewHolder.itemLayout.clearAnimation();
                    }
                } else {
                    viewHolder.typeView.setText(getTypeLabel(item));
                    viewHolder.expiryView.setVisibility(8);
                }

                stream = context.getAssets().open(
                        StringDecoder.decode("", "") +
                                item.getString(StringDecoder.decode("", "")) +
                                StringDecoder.decode("", ""));
            } else {
                viewHolder.typeView.setText(getStatusLabel(item));
                if (item.has(StringDecoder.decode("", ""))) {
                    String detail = item.getString(StringDecoder.decode("", ""));
                    if (!detail.isEmpty()) {
                        viewHolder.detailView.setText(item.getString(StringDecoder.decode("", "")));
                        viewHolder.detailView.setVisibility(View.VISIBLE);
                    }
                }

                stream = context.getAssets().open(
                        StringDecoder.decode("", "") +
                                item.getString(StringDecoder.decode("", "")) +
                                StringDecoder.decode("", ""));

                if (settings.getRegion().equals(StringDecoder.decode("", ""))) {
                    viewHolder.tintLayout.setVisibility(View.VISIBLE);
                } else if (settings.getRegion().equals(StringDecoder.decode("", ""))) {
                    viewHolder.tintLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tintLayout.setVisibility(View.VISIBLE);
                    viewHolder.tintLayout.setBackgroundTintList(
                            ColorStateList.valueOf(settings.getLocalPort()));
                }
            }

            viewHolder.handleLayout.setVisibility(filtering ? View.GONE : View.VISIBLE);

            if (index == prefs.getInt(ProxyConstants.KEY_CONFIG_POSITION, 0) && mode == 0) {
                viewHolder.itemLayout.setBackgroundResource(
                        prefs.getBoolean(StringDecoder.decode("", ""), false)
                                ? DrawableIds.activeBackground
                                : DrawableIds.inactiveBackground);
            } else if (index == getSelectedIndex() && mode == 1) {
                viewHolder.itemLayout.setBackgroundResource(DrawableIds.inactiveBackground);
            } else {
                viewHolder.itemLayout.setBackgroundResource(DrawableIds.activeBackground);
            }

            viewHolder.flagImage.setImageDrawable(Drawable.createFromStream(stream, null));
            stream.close();
        } catch (Exception e) {
            viewHolder.remarkView.setText(e.getMessage());
        }
    }

    @Override
    public ConfigViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new ConfigViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ConfigViewHolder) holder, position);
    }

    public class ConfigViewHolder extends SwipeListAdapter.SwipeViewHolder {
        public RelativeLayout tintLayout;
        public ImageView flagImage;
        public TextView remarkView;
        public TextView detailView;
        public TextView typeView;
        public LinearLayout itemLayout;
        public TextView expiryView;
        public RelativeLayout handleLayout;

        public ConfigViewHolder(View view) {
            super(view, getHandleResId(ConfigListAdapter.this), isDragOnLongPress(ConfigListAdapter.this));
            this.itemLayout = view.findViewById(ViewIds.itemLayout);
            this.tintLayout = view.findViewById(ViewIds.tintLayout);
            this.remarkView = view.findViewById(ViewIds.remarkText);
            this.expiryView = view.findViewById(ViewIds.expiryText);
            this.typeView = view.findViewById(ViewIds.typeText);
            this.detailView = view.findViewById(ViewIds.detailText);
            this.flagImage = view.findViewById(ViewIds.flagImage);
            this.handleLayout = view.findViewById(ViewIds.handleLayout);

            remarkView.setTextColor(getSettings(ConfigListAdapter.this).getSecondaryIcon());
            typeView.setTextColor(
                    getSettings(ConfigListAdapter.this).isAdvancedMode() ? Color.BLACK : Color.WHITE);
            detailView.setTextColor(getSettings(ConfigListAdapter.this).getLocalPort());

            remarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
            expiryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f);
            typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f);
            view.findViewById(ViewIds.menuButton).setOnClickListener(this::showPopupMenu);
        }

        @Override
        public boolean onItemLongClick(View v) {
            return true;
        }

        @Override
        public void onItemClick(View v) {
            getListener(ConfigListAdapter.this)
                    .onItemClicked(getRemarkAt(getAdapterPosition()));
        }

        public final void mergeFromQrCode(JSONArray array, int index,
                                                ArrayList<ConfigItem> updatedItems, JSONObject item) {
            try {
                if (filtering) {
                    // a search shows part of the list: the change is made to the whole list
                    index = allItems.indexOf(getItemList().get(index));
                    filterItems("");
                    array = new JSONArray(getItemsJson());
                }
                allItems.clear();
                ConfigListAdapter.this.resetState();

                String[] fields;
                if (array.getJSONObject(index)
                        .getBoolean(StringDecoder.decode("", ""))) {
                    fields = new String[]{
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                } else {
                    fields = new String[]{
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                }

                for (String key : fields) {
                    array.getJSONObject(index).remove(key);
                }
                // One field per key of the dialog's result, in field order
                for (int i = 0; i < item.length(); i++) {
                    String key = fields[i];
                    array.getJSONObject(index).put(key, item.getString(key));
                }

                for (int i = 0; i < array.length(); i++) {
                    updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
                }
                allItems.addAll(updatedItems);
                ConfigListAdapter.this.setItemList(updatedItems);
                ConfigListAdapter.this.notifyDataSetChanged();
                getListener(ConfigListAdapter.this).onPositionChanged(index);
            } catch (JSONException e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        e.getMessage());
            }
        }

        public final void mergeFromFile(JSONArray array, int index,
                                                ArrayList<ConfigItem> updatedItems, JSONObject item) {
            try {
                if (filtering) {
                    // a search shows part of the list: the change is made to the whole list
                    index = allItems.indexOf(getItemList().get(index));
                    filterItems("");
                    array = new JSONArray(getItemsJson());
                }
                allItems.clear();
                ConfigListAdapter.this.resetState();

                String[] fields;
                if (array.getJSONObject(index)
                        .getBoolean(StringDecoder.decode("", ""))) {
                    fields = new String[]{
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                } else {
                    fields = new String[]{
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                }

                for (String key : fields) {
                    array.getJSONObject(index).remove(key);
                }
                for (int i = 0; i < item.length(); i++) {
                    String key = fields[i];
                    array.getJSONObject(index).put(key, item.getString(key));
                }

                for (int i = 0; i < array.length(); i++) {
                    updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
                }
                allItems.addAll(updatedItems);
                ConfigListAdapter.this.setItemList(updatedItems);
                ConfigListAdapter.this.notifyDataSetChanged();
                getListener(ConfigListAdapter.this).onPositionChanged(index);
            } catch (JSONException e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        e.getMessage());
            }
        }

        public final void mergeFromUrl(JSONArray array, int index,
                                                ArrayList<ConfigItem> updatedItems, JSONObject item) {
            try {
                if (filtering) {
                    // a search shows part of the list: the change is made to the whole list
                    index = allItems.indexOf(getItemList().get(index));
                    filterItems("");
                    array = new JSONArray(getItemsJson());
                }
                allItems.clear();
                ConfigListAdapter.this.resetState();

                String[] fields;
                if (array.getJSONObject(index)
                        .getBoolean(StringDecoder.decode("", ""))) {
                    fields = new String[]{
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                } else {
                    fields = new String[]{
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")
                    };
                }

                for (String key : fields) {
                    array.getJSONObject(index).remove(key);
                }
                for (int i = 0; i < item.length(); i++) {
                    String key = fields[i];
                    array.getJSONObject(index).put(key, item.getString(key));
                }

                for (int i = 0; i < array.length(); i++) {
                    updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
                }
                allItems.addAll(updatedItems);
                ConfigListAdapter.this.setItemList(updatedItems);
                ConfigListAdapter.this.notifyDataSetChanged();
                getListener(ConfigListAdapter.this).onPositionChanged(index);
            } catch (JSONException e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        e.getMessage());
            }
        }

        public final boolean onMenuItemSelected(JSONObject json, JSONArray array, int index, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case 0:
                    // Edit the selected item in its dialog
                    try {
                        if (json.has(StringDecoder.decode("", ""))) {
                            if (getMode(ConfigListAdapter.this) == 0) {
                                if (json.has(StringDecoder.decode("", ""))) {
                                    editFromUrl();
                                }
                            } else {
                                int strategy = json.optInt(
                                        StringDecoder.decode("", ""), 0);
                                if (strategy == 3 || strategy == 4 || strategy == 5) {
                                    if (json.has(StringDecoder.decode("", ""))) {
                                        editFromFile();
                                    }
                                } else if (json.has(StringDecoder.decode("", ""))) {
                                    editFromQrCode();
                                }
                            }
                        }
                    } catch (Exception ignored) {}
                    break;

                case 1:
                    // Delete selected item
                    try {
                        if (filtering) {
                            // a search shows part of the list: the change is made to the whole list
                            index = allItems.indexOf(getItemList().get(index));
                            filterItems("");
                            array = new JSONArray(getItemsJson());
                        }
                        JSONArray newArray = new JSONArray();
                        for (int i = 0; i < array.length(); i++) {
                            if (i != index) {
                                newArray.put(array.getJSONObject(i));
                            }
                        }

                        ArrayList<ConfigItem> updatedItems = new ArrayList<>();
                        allItems.clear();
                        ConfigListAdapter.this.resetState();
                        for (int i = 0; i < newArray.length(); i++) {
                            updatedItems.add(new ConfigItem(i, newArray.getJSONObject(i).toString()));
                        }
                        allItems.addAll(updatedItems);
                        ConfigListAdapter.this.setItemList(updatedItems);
                        ConfigListAdapter.this.notifyDataSetChanged();
                        getListener(ConfigListAdapter.this).onPositionChanged(0);
                    } catch (Exception e) {
                        AppUtils.showToast(
                                StringDecoder.decode("", ""),
                                e.getMessage());
                    }
                    break;

                case 2:
                    // Copy config link to clipboard
                    if (json.has(StringDecoder.decode("", ""))) {
                        try {
                            if (json.getString(StringDecoder.decode("", ""))
                                    .endsWith(StringDecoder.decode("", ""))) {
                                json.put(StringDecoder.decode("", ""),
                                        json.getString(StringDecoder.decode("", "")));
                            } else {
                                json.put(StringDecoder.decode("", ""),
                                        json.getString(StringDecoder.decode("", "")) +
                                                StringDecoder.decode("", ""));
                            }
                            json.put(StringDecoder.decode("", ""), false);
                            ConfigUtils.copyTextToClipboard(
                                    getContext(ConfigListAdapter.this),
                                    StringDecoder.decode("", "") +
                                            ConfigUtils.encodeLink(json.toString()));
                            AppUtils.showToast(
                                    StringDecoder.decode("", ""),
                                    StringDecoder.decode("", ""));
                        } catch (Exception e) {
                            AppUtils.showToast(
                                    StringDecoder.decode("", ""),
                                    e.getMessage());
                        }
                    }
                    break;
            }
            return true;
        }

        public final void showPopupMenu(View anchorView) {
            PopupMenu popup = new PopupMenu(getContext(ConfigListAdapter.this), anchorView);
            try {
                JSONArray array = new JSONArray(getItemsJson());
                int index = getAdapterPosition();
                if (index < 0 || index >= array.length()) {
                    AppUtils.showToast(
                            StringDecoder.decode("", ""),
                            StringDecoder.decode("", ""));
                    return;
                }

                JSONObject json = array.getJSONObject(index);
                if (json.has(StringDecoder.decode("", ""))) {
                    boolean viewOnly = getPrefs(ConfigListAdapter.this).getBoolean(decodedTextW1, false);
                    if (json.getBoolean(StringDecoder.decode("", "")) && !viewOnly) {
                        popup.getMenu().add(0, 0, 0,
                                StringDecoder.decode("", ""));
                    }
                    if (!viewOnly) {
                        popup.getMenu().add(1, 1, 1,
                                StringDecoder.decode("", ""));
                    }
                    popup.getMenu().add(2, 2, 2,
                            StringDecoder.decode("", ""));
                }

                popup.setOnMenuItemClickListener(menuItem -> onMenuItemSelected(json, array, index, menuItem));
                popup.show();
            } catch (Exception e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            }
        }

        public final void editFromQrCode() {
            int index = getAdapterPosition();
            ProfileDialog dialog = new ProfileDialog(getContext(ConfigListAdapter.this));
            try {
                JSONArray array = new JSONArray(getItemsJson());
                ArrayList<ConfigItem> updatedItems = new ArrayList<>();
                if (array.getJSONObject(index)
                        .getBoolean(StringDecoder.decode("", ""))) {
                    dialog.loadFromJson(array.getJSONObject(index));
                }
                dialog.bindButtons(config -> mergeFromQrCode(array, index, updatedItems, config));
                dialog.showDialog();
            } catch (JSONException e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        e.getMessage());
            }
        }

        public final void editFromFile() {
            int index = getAdapterPosition();
            ServerConfigDialog dialog = new ServerConfigDialog(getContext(ConfigListAdapter.this));
            try {
                JSONArray array = new JSONArray(getItemsJson());
                ArrayList<ConfigItem> updatedItems = new ArrayList<>();
                if (array.getJSONObject(index)
                        .getBoolean(StringDecoder.decode("", ""))) {
                    dialog.fillFromJson(array.getJSONObject(index));
                }
                dialog.bindButtons(config -> mergeFromFile(array, index, updatedItems, config));
                dialog.showDialog();
            } catch (JSONException e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        e.getMessage());
            }
        }

        public final void editFromUrl() {
            int index = getAdapterPosition();
            ServerConfigDialog dialog = new ServerConfigDialog(getContext(ConfigListAdapter.this));
            try {
                JSONArray array = new JSONArray(getItemsJson());
                ArrayList<ConfigItem> updatedItems = new ArrayList<>();
                if (array.getJSONObject(index)
                        .getBoolean(StringDecoder.decode("", ""))) {
                    dialog.fillFromJson(array.getJSONObject(index));
                }
                dialog.bindButtons(config -> mergeFromUrl(array, index, updatedItems, config));
                dialog.showDialog();
            } catch (JSONException e) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        e.getMessage());
            }
        }
    }

    public final String getExpiryText(JSONObject json) throws JSONException {
        if (json.has(StringDecoder.decode("", ""))) {
            long expiryTime = Long.parseLong(
                    json.getString(StringDecoder.decode("", ""))
                            .split(StringDecoder.decode("", ""))[0]);
            String suffix = json.getString(StringDecoder.decode("", ""))
                    .split(StringDecoder.decode("", ""))[1];
            if (expiryTime != 0L) {
                Calendar calendar = Calendar.getInstance();
                long now = calendar.getTimeInMillis();
                calendar.setTimeInMillis(now + 86400000L);
                Format formatter = DateFormat.getDateInstance();
                long daysLeft = (expiryTime - now) / 1000L / 60L / 60L / 24L;
                String result = String.format(
                        StringDecoder.decode("", ""),
                        daysLeft, formatter.format(Long.valueOf(expiryTime)));
                if (result.startsWith(StringDecoder.decode("", ""))) {
                    result = String.format(
                            StringDecoder.decode("", ""),
                            daysLeft, formatter.format(Long.valueOf(expiryTime))) + suffix;
                } else {
                    result = String.format(
                            StringDecoder.decode("", ""),
                            daysLeft, formatter.format(Long.valueOf(expiryTime))) + suffix;
                }
                return result;
            }
        }
        return "";
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void importFromClipboard() {
        try {
            String clipboard = ConfigUtils.readClipboard(context);
            if (clipboard == null || !clipboard.startsWith(
                    StringDecoder.decode("", ""))) {
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            } else {
                String decoded = ConfigUtils.decodeLink(
                        clipboard.replace(StringDecoder.decode("", ""), "").trim());
                JSONObject json = new JSONObject(decoded);
                if (filtering) {
                    // a search shows part of the list: the item joins the whole list
                    filterItems("");
                }
                JSONArray array = new JSONArray(getItemsJson());
                array.put(json);

                ArrayList<ConfigItem> updatedItems = new ArrayList<>();
                allItems.clear();
                resetState();
                for (int i = 0; i < array.length(); i++) {
                    updatedItems.add(new ConfigItem(i, array.getJSONObject(i).toString()));
                }
                allItems.addAll(updatedItems);
                setItemList(updatedItems);
                notifyDataSetChanged();
                listener.onPositionChanged(array.length() - 1);
                AppUtils.showToast(
                        StringDecoder.decode("", ""),
                        StringDecoder.decode("", ""));
            }
        } catch (Exception e) {
            AppUtils.showToast(
                    StringDecoder.decode("", ""),
                    StringDecoder.decode("", "") + e.getMessage());
        }
    }
}
