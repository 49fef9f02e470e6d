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
        StringTokenizer st = new StringTokenizer(allowedApps, StringDecoder.decode("", ""));
        String[] selectedPackages = new String[st.countTokens()];
        int count = 0;
        while (st.hasMoreTokens()) {
            selectedPackages[count] = st.nextToken();
            count++;
        }
        Arrays.sort(selectedPackages);
        PackageManager pm = context.getPackageManager();
        ArrayList apps = new ArrayList();
        for (ApplicationInfo ai : pm.getInstalledApplications(0)) {
            AppEntry newEntry = new AppEntry();
            try {
                // 4096: include the requested permissions
                PackageInfo pi = pm.getPackageInfo(ai.packageName, 4096);
                if (pi != null && pi.requestedPermissions != null) {
                    for (String perm : pi.requestedPermissions) {
                        if (perm.equals(StringDecoder.decode("", ""))) {
                            newEntry.setAllowed(true);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // system apps are always listed
            if ((ai.flags & 1) == 1) {
                newEntry.setAllowed(true);
            }
            if (!newEntry.isAllowed()) {
                continue;
            }
            apps.add(newEntry);
            newEntry.setEnabled(ai.enabled);
            newEntry.setUid(ai.uid);
            String pkgName = pm.getNameForUid(newEntry.getUid());
            newEntry.setUidPackage(pkgName);
            newEntry.setProcessName(ai.processName);
            newEntry.setPackageName(ai.packageName);
            try {
                newEntry.setLabel(pm.getApplicationLabel(ai).toString());
            } catch (Exception e) {
                newEntry.setLabel(ai.packageName);
            }
            if (Arrays.binarySearch(selectedPackages, newEntry.getUidPackage()) >= 0) {
                newEntry.setSelected(true);
            } else {
                newEntry.setSelected(false);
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
