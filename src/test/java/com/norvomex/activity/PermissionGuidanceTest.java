/*
 * Checks that tapping a permission card in PermissionCenterActivity opens the matching system
 * settings screen at once and, one second later, a guide over it: PermissionSwitchActivity
 * carrying the card's description for switch-style permissions, PermissionClickActivity for the
 * camera, which is granted on the app-info page. Started intents come from a queue read in order,
 * so each check first takes the settings intent, then advances the main looper for the guide. A
 * card already granted starts nothing.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionInfo;
import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PermissionGuidanceTest {
    /**
     * The data uri the overlay and app-info screens are expected to carry, naming this app's
     * package.
     */
    private static final String PKG_URI = "package:com.norvomex.ui";
    private PermissionCenterActivity center;

    private void startCenter() {
        center = Robolectric.buildActivity(PermissionCenterActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the card of the permission and returns its description. */
    private String tap(String permissionId) {
        ListView list = center.findViewById(R.id.listview);
        // Footers are left out of the count so only permission items are searched and cast.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            PermissionInfo info = (PermissionInfo) list.getAdapter().getItem(i);
            if (permissionId.equals(info.permissionId)) {
                list.getChildAt(i).findViewById(R.id.permission_card).performClick();
                return info.permissionDescription;
            }
        }
        throw new AssertionError(permissionId + " is not listed");
    }

    /** The activity started a second after the settings screen, none before. */
    private Intent guideAfterOneSecond() {
        // The settings intent must already have been taken, so this also proves the guide is not
        // started immediately.
        assertNull(shadowOf(center).getNextStartedActivity());
        // Advancing one second runs a start delayed by up to that long after the tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(center).getNextStartedActivity();
    }

    private void assertSwitchGuide(String des) {
        Intent guide = guideAfterOneSecond();
        assertEquals(PermissionSwitchActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(des, guide.getStringExtra("des"));
    }

    @Test
    public void overlayCardOpensItsSettingsThenTheSwitchGuide() {
        startCenter();
        String des = tap("android.permission.SYSTEM_ALERT_WINDOW");
        Intent settings = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(PKG_URI, settings.getDataString());
        assertSwitchGuide(des);
    }

    @Test
    public void eachOtherKindOpensItsOwnScreenAndGuide() {
        startCenter();
        String des = tap("ivy.permission.USAGE_ACCESS_SETTINGS");
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
        assertSwitchGuide(des);

        des = tap("ivy.permission.access_service");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(center).getNextStartedActivity().getAction());
        assertSwitchGuide(des);

        des = tap("android.permission.BIND_DEVICE_ADMIN");
        // Device admin is expected to open the platform settings app's admin list by explicit
        // component rather than by action.
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.DeviceAdminSettings"),
                shadowOf(center).getNextStartedActivity().getComponent());
        assertSwitchGuide(des);

        tap("android.permission.CAMERA");
        Intent appInfo = shadowOf(center).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
        assertEquals(PKG_URI, appInfo.getDataString());
        // Camera gets the app-info page and the tap guide, whose text names the app rather than
        // the card.
        assertEquals(PermissionClickActivity.class.getName(), guideAfterOneSecond().getComponent().getClassName());
    }

    @Test
    public void grantedDeviceAdminCardStartsNothing() {
        Context app = RuntimeEnvironment.getApplication();
        // Making a component of this package an active admin marks device admin as granted, per
        // isGrantPermission.
        shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(app, "com.norvomex.ui.Admin"));
        startCenter();
        tap("android.permission.BIND_DEVICE_ADMIN");
        // Neither a settings screen nor a guide is started, even after the delay.
        assertNull(guideAfterOneSecond());
    }

    @Test
    public void guidesShowTheirTextsAndCloseOnTap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionSwitchActivity.class)
                .putExtra("des", "Allow it");
        Activity switchGuide = Robolectric.buildActivity(PermissionSwitchActivity.class, intent).setup().get();
        String label = switchGuide.getApplicationInfo().loadLabel(switchGuide.getPackageManager()).toString();
        assertEquals("Allow it", ((TextView) switchGuide.findViewById(R.id.permission_des)).getText().toString());
        assertEquals(label, ((TextView) switchGuide.findViewById(R.id.permission_app_name)).getText().toString());
        assertEquals("Switch on " + label, ((TextView) switchGuide.findViewById(R.id.permission_title)).getText().toString());
        switchGuide.findViewById(R.id.permission_ok).performClick();
        assertTrue(switchGuide.isFinishing());

        switchGuide = Robolectric.buildActivity(PermissionSwitchActivity.class, intent).setup().get();
        switchGuide.findViewById(R.id.rootview).performClick();
        assertTrue(switchGuide.isFinishing());

        Activity clickGuide = Robolectric.buildActivity(PermissionClickActivity.class).setup().get();
        TextView guide = clickGuide.findViewById(R.id.permission_des);
        // This text shows PermissionClickActivity replacing %s in its string resource with the app
        // label.
        assertEquals("Open Permissions and switch on every permission of " + label + ".", guide.getText().toString());
        guide.performClick();
        assertTrue(clickGuide.isFinishing());
    }
}
