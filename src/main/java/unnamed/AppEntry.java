package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;

public class AppEntry implements Comparable {
    public String label;
    public String packageName;
    public String processName;
    public boolean selected = false;
    public int uid;
    public String uidPackage;
    public boolean enabled;
    public boolean allowed = false;

    public static ArrayList loadApps(Context context, SharedPreferences preferences) {
        String allowedApps = preferences.getString(StringDecoder.decode("", ""), "");
        StringTokenizer tokenizer = new StringTokenizer(allowedApps, StringDecoder.decode("", ""));
        String[] selectedPackages = new String[tokenizer.countTokens()];
        int count = 0;
        while (tokenizer.hasMoreTokens()) {
            selectedPackages[count] = tokenizer.nextToken();
            count++;
        }
        Arrays.sort(selectedPackages);
        PackageManager pm = context.getPackageManager();
        ArrayList apps = new ArrayList();
        for (ApplicationInfo appInfo : pm.getInstalledApplications(0)) {
            AppEntry entry = new AppEntry();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
                if (packageInfo != null && packageInfo.requestedPermissions != null) {
                    for (String permission : packageInfo.requestedPermissions) {
                        if (permission.equals(StringDecoder.decode("", ""))) {
                            entry.setAllowed(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // system apps are always listed
            if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                entry.setAllowed(true);
            }
            if (!entry.isAllowed()) {
                continue;
            }
            apps.add(entry);
            entry.setEnabled(appInfo.enabled);
            entry.setUid(appInfo.uid);
            String uidPackage = pm.getNameForUid(entry.getUid());
            entry.setUidPackage(uidPackage);
            entry.setProcessName(appInfo.processName);
            entry.setPackageName(appInfo.packageName);
            try {
                entry.setLabel(pm.getApplicationLabel(appInfo).toString());
            } catch (Exception e) {
                entry.setLabel(appInfo.packageName);
            }
            if (Arrays.binarySearch(selectedPackages, entry.getUidPackage()) >= 0) {
                entry.setSelected(true);
            } else {
                entry.setSelected(false);
            }
        }
        Collections.sort(apps);
        return apps;
    }

    public int getUid() {
        return this.uid;
    }

    public String getUidPackage() {
        return this.uidPackage;
    }

    @Override
    public int compareTo(Object obj) {
        return toString().compareTo(obj.toString());
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return this.label;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUidPackage(String uidPackage) {
        this.uidPackage = uidPackage;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public boolean isAllowed() {
        return this.allowed;
    }

    @Override
    public String toString() {
        return getName();
    }
}
