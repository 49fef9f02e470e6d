package com.belvetec.ang.util;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.pridevex.vpncore.mountainXv2ray.PrideVexApplication;
import app.pridevex.vpncore.mountainXv2ray.activities.OpenVPNClientBase;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppEntry;
import unnamed.AppUtils;
import unnamed.DrawableIds;
import unnamed.LayoutIds;
import unnamed.StringDecoder;
import unnamed.StringIds;
import unnamed.ViewIds;

public class PrideVexAppManager extends OpenVPNClientBase implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    ListView appListView;
    private ListAdapter adapter;
    private ArrayList appList;
    private Set<String> selectedPackages;
    private Button actionButton;
    private TextView statusText;
    private TextView descriptionText;
    private PrideVexAppManager clickListener;
    private BottomSheetBehavior sheetBehavior;
    private TextView letterIndicator;
    boolean listLoaded = false;
    private ImageView loadingIcon;
    public PrideVexAppManager() {
        selectedPackages = new HashSet<>();
    }

    private void hideLoadingView() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void showLoadingView() {
        TextView textView = findViewById(ViewIds.loadingText);
        textView.setText(StringDecoder.decode("", ""));
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        Animation rotate = new RotateAnimation(
                0f, 360f, Animation.RELATIVE_TO_PARENT,
                0.37f, Animation.RELATIVE_TO_PARENT,
                0.37f);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        loadingIcon.startAnimation(rotate);
    }

    public Drawable getAppIcon(int uid) {
        PackageManager pm = getPackageManager();
        Drawable appIcon = getResources().getDrawable(DrawableIds.defaultAppIcon);
        String[] packagesForUid = pm.getPackagesForUid(uid);
        if (packagesForUid != null && packagesForUid.length == 1) {
            try {
                appIcon = pm.getApplicationIcon(pm.getApplicationInfo(packagesForUid[0], 0));
            } catch (Exception e) {
                // keep the default icon
            }
        }
        return appIcon;
    }
    public final void updateStatus(boolean isActive) {
        if (isActive) {
            statusText.setText(StringDecoder.decode("", ""));
            actionButton.setVisibility(View.GONE);
        } else {
            statusText.setText(StringDecoder.decode("", ""));
            actionButton.setVisibility(View.VISIBLE);
        }
    }
    public final void updateDescription(boolean enabled) {
        if (enabled) {
            descriptionText.setText(StringDecoder.decode("", ""));
        } else {
            descriptionText.setText(StringDecoder.decode("", ""));
        }
    }
    public final void initAppAdapter() {
        appList = AppEntry.loadApps(this, PrideVexApplication.getDefaultPrefs());
        final LayoutInflater inflater = LayoutInflater.from(this);
        adapter = new ArrayAdapter(
                this, LayoutIds.appListItem, ViewIds.appName, appList) {
            public View getView(int position, View view, ViewGroup parent) {
                final AppViewHolder holder;
                if (view == null) {
                    view = inflater.inflate(LayoutIds.appListItem, parent, false);
                    holder = new AppViewHolder();
                    holder.container = view.findViewById(ViewIds.appRow);
                    holder.icon = view.findViewById(ViewIds.appIcon);
                    holder.checkBox = view.findViewById(ViewIds.appCheckBox);
                    holder.title = view.findViewById(ViewIds.appName);
                    holder.title.setTextColor(getConfig().getSecondaryIcon());
                    holder.title.setOnClickListener(clickListener);
                    view.setTag(holder);
                    holder.checkBox.setOnCheckedChangeListener(clickListener);
                } else {
                    holder = (AppViewHolder) view.getTag();
                }

                AppEntry entry = (AppEntry) appList.get(position);
                holder.icon.setTag(entry.getUid());
                holder.icon.setImageDrawable(getAppIcon(entry.getUid()));
                holder.title.setText(entry.getName());
                CheckBox checkBox = holder.checkBox;
                checkBox.setTag(entry);
                checkBox.setChecked(entry.isSelected());
                holder.title.setTag(checkBox);
                holder.container.setVisibility(entry.getName().length() == 0 || entry.getName().isEmpty() ? View.GONE : View.VISIBLE);
                return view;
            }
        };
        listLoaded = true;
    }

    public final void saveSelection() {
        try {
            if (appList == null) {
                return;
            }
            if (selectedPackages != null) {
                selectedPackages.clear();
            }

            SharedPreferences.Editor editor = PrideVexApplication.getDefaultPrefs().edit();

            StringBuilder sb = new StringBuilder();

            for (AppEntry entry : ((ArrayList<AppEntry>) appList)) {
                if (entry.isSelected()) {
                    sb.append(entry.getUidPackage()).append(StringDecoder.decode("", ""));
                    selectedPackages.add(entry.getUidPackage());
                }
            }
            getConfig().setSelectedItems(selectedPackages);
            editor.putString(StringDecoder.decode("", ""), sb.toString()).apply();
            editor.putStringSet(StringDecoder.decode("", ""), selectedPackages).apply();
        } catch (Exception e) {
            addLogInfo(e.toString());
            return;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        hideLoadingView();
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppEntry entry = (AppEntry) buttonView.getTag();
        if (entry != null) {
            entry.setSelected(isChecked);
        }
        saveSelection();
    }

    public void onClick(View view) {
        CheckBox box = (CheckBox) view.getTag();
        AppEntry entry = (AppEntry) box.getTag();
        if (entry != null) {
            entry.setSelected(!entry.isSelected());
            box.setChecked(entry.isSelected());
        }
        saveSelection();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AppUtils(this);
        setContentView(LayoutIds.activityAppManager);
        SharedPreferences prefs = PrideVexApplication.getDefaultPrefs();
        getWindow().setStatusBarColor(getConfig().getLocalPort());
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setTitle(getResources().getString(StringIds.toolbarTitle));
        toolbar.setSubtitle(StringDecoder.decode("", ""));
        toolbar.setBackgroundColor(getConfig().getLocalPort());
        toolbar.setNavigationIcon(getConfig().isAdvancedMode() ? DrawableIds.navigationIconAdvanced : DrawableIds.navigationIconDefault);
        setSupportActionBar(toolbar);
        actionButton = findViewById(ViewIds.actionButton);
        statusText = findViewById(ViewIds.statusText);
        descriptionText = findViewById(ViewIds.descriptionText);
        final SwitchCompat statusSwitch = findViewById(ViewIds.statusSwitch);
        final SwitchCompat descriptionSwitch = findViewById(ViewIds.descriptionSwitch);
        letterIndicator = findViewById(ViewIds.letterIndicator);
        View bottomSheet = findViewById(ViewIds.bottomSheet);
        loadingIcon = findViewById(ViewIds.loadingIcon);
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(ViewIds.sheetBackground).setBackgroundColor(getConfig().getStatusIcon());
        loadingIcon.setColorFilter(getConfig().getLocalPort(), PorterDuff.Mode.SRC_IN);
        letterIndicator.setBackgroundColor(getConfig().getLocalPort());
        statusText.setTextColor(getConfig().getSecondaryIcon());
        descriptionText.setTextColor(getConfig().getSecondaryIcon());
        toolbar.setNavigationOnClickListener(v -> {
            hideLoadingView();
            finish();
        });
        statusSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateStatus(isChecked);
            getConfig().setTunnelRunning(isChecked);
            prefs.edit().putBoolean(StringDecoder.decode("", ""), isChecked).apply();
        });

        descriptionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            updateDescription(isChecked);
            getConfig().setCustomRouting(isChecked);
            prefs.edit().putBoolean(StringDecoder.decode("", ""), isChecked).apply();
        });

        statusSwitch.setChecked(getConfig().isTunnelRunning());
        descriptionSwitch.setChecked(getConfig().isCustomRouting());
        this.clickListener = this;
        statusText.setOnClickListener(v -> {
            if (statusSwitch.isChecked()) {
                statusSwitch.setChecked(false);
                getConfig().setTunnelRunning(false);
                updateStatus(false);
                prefs.edit().putBoolean(StringDecoder.decode("", ""), false).apply();
            } else {
                statusSwitch.setChecked(true);
                getConfig().setTunnelRunning(true);
                updateStatus(true);
                prefs.edit().putBoolean(StringDecoder.decode("", ""), true).apply();
            }
        });

        descriptionText.setOnClickListener(v -> {
            if (descriptionSwitch.isChecked()) {
                descriptionSwitch.setChecked(false);
                getConfig().setCustomRouting(false);
                updateDescription(false);
                prefs.edit().putBoolean(StringDecoder.decode("", ""), false).apply();
            } else {
                descriptionSwitch.setChecked(true);
                getConfig().setCustomRouting(true);
                updateDescription(true);
                prefs.edit().putBoolean(StringDecoder.decode("", ""), true).apply();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatus(getConfig().isTunnelRunning());
        updateDescription(getConfig().isCustomRouting());
        Thread thread = new Thread() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(1);
                appListView = findViewById(ViewIds.appList);
                if (!listLoaded) {
                    initAppAdapter();
                }
                uiHandler.sendEmptyMessage(2);
            }
        };

        thread.start();
    }

    // 1: show the loading sheet, 2: attach the app list and hide the sheet
    private final Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    showLoadingView();
                    break;

                case 2:
                    appListView.setAdapter(adapter);
                    appListView.setOnScrollListener(
                            new AbsListView.OnScrollListener() {
                                boolean scrolled;

                                public void onScroll(
                                        AbsListView view,
                                        int firstVisibleItem,
                                        int visibleItemCount,
                                        int totalItemCount
                                ) {
                                    String name;
                                    if (scrolled) {
                                        name = ((AppEntry) appList.get(firstVisibleItem)).getName();
                                        if (name != null && name.length() > 0) {
                                            letterIndicator.setText(((AppEntry) appList.get(firstVisibleItem)).getName().substring(0, 1));
                                        } else {
                                            letterIndicator.setText(StringDecoder.decode("", ""));
                                        }
                                        letterIndicator.setVisibility(View.VISIBLE);
                                    }
                                }

                                public void onScrollStateChanged(
                                        AbsListView view,
                                        int scrollState
                                ) {
                                    scrolled = true;
                                    if (scrollState == SCROLL_STATE_IDLE) {
                                        letterIndicator.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                    );
                    hideLoadingView();
                    break;

                default:
                    break;
            }
            super.handleMessage(message);
        }
    };

    private static class AppViewHolder {
        private CheckBox checkBox;
        private ImageView icon;
        private TextView title;
        private TableLayout container;

        private AppViewHolder() {
        }
    }
}
