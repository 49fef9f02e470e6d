/*
 * Tests the per-app screen with one system package installed in the shadow package manager. The
 * screen fills its list in the background; the test polls until the adapter is set, then checks
 * that the one app is listed, that clicking its row's checkbox adds and then removes its package
 * in the screen's config, and that two clicks on the status switch and description text turn on
 * both the app filter and the bypass flag.
 */
package com.belvetec.ang.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import unnamed.AppEntry;
import unnamed.ViewIds;
import unnamed.VpnSettings;

@RunWith(RobolectricTestRunner.class)
public class PrideVexAppManagerTest {

    @Before
    public void setUp() {
        // The settings singleton is static, so it is cleared for a fresh config per test.
        VpnSettings.instance = null;
    }

    @Test
    public void appCheckedAndUncheckedAndTheSwitchesSaved() throws Exception {
        // a system app: the permission that the list asks for is a hidden string, so only system apps are listed
        PackageInfo app = new PackageInfo();
        app.packageName = "org.example.browser";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        app.applicationInfo.uid = 10123;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(app);
        // The uid is mapped back to the package so lookups by uid find it.
        packages.setNameForUid(10123, app.packageName);

        PrideVexAppManager screen = Robolectric.buildActivity(PrideVexAppManager.class).setup().get();
        ListView list = screen.findViewById(ViewIds.appList);
        // The adapter is set once background work finishes; up to 100 rounds of a 50 ms sleep and
        // a main-looper drain let the posted result land.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advancing the main looper one more simulated second runs tasks posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListAdapter adapter = list.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals(app.packageName, ((AppEntry) adapter.getItem(0)).getUidPackage());

        // A null convertView makes getView inflate a fresh row.
        CheckBox box = adapter.getView(0, null, list).findViewById(ViewIds.appCheckBox);
        box.performClick();
        // A first click adds the package to the config and a second removes it.
        assertTrue(screen.getConfig().getAppPackages().contains(app.packageName));
        box.performClick();
        assertFalse(screen.getConfig().getAppPackages().contains(app.packageName));

        // Clicking the status switch and then the description text must leave both flags true.
        screen.findViewById(ViewIds.statusSwitch).performClick();
        screen.findViewById(ViewIds.descriptionText).performClick();
        assertTrue(screen.getConfig().isAppFilterEnabled());
        assertTrue(screen.getConfig().isAppsBypass());
    }
}
