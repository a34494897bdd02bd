/*
 * Robolectric tests of PermissionCenterActivity: it should list the eight permissions of
 * PermissionUtils with a numbered row each, mark each row granted or not, and enable OK only once
 * all are granted. OK, skip and back should start the action passed in the intent extra before
 * finishing. Grants are faked through the shadows of each system check
 * PermissionUtils.isGrantPermission reads, and a pause and resume stands in for coming back from
 * settings.
 */
package com.norvomex.activity;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionInfo;
import com.norvomex.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen lets the ListView lay out all eight rows at once, since getChildAt only returns
 * rows that have views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class PermissionCenterActivityTest {
    private static final String ACTION = "com.example.action.HOME";

    /**
     * setup runs create, start and resume; idling the main looper then runs anything they posted,
     * so rows and button state settle before assertions. A null action leaves the extra out.
     */
    private ActivityController<PermissionCenterActivity> start(String action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionCenterActivity.class);
        if (action != null) {
            intent.putExtra("permission_intent_action", action);
        }
        ActivityController<PermissionCenterActivity> controller = Robolectric.buildActivity(PermissionCenterActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Checks one laid-out row: its 1-based number, texts, and the tick and number background
     * resources, which both switch between granted and ungranted images.
     */
    private static void assertRow(ListView list, int position, String title, String des, boolean granted) {
        View row = list.getChildAt(position);
        assertEquals(String.valueOf(position + 1), ((TextView) row.findViewById(R.id.permission_num)).getText().toString());
        assertEquals(title, ((TextView) row.findViewById(R.id.permission_title)).getText().toString());
        assertEquals(des, ((TextView) row.findViewById(R.id.permission_des)).getText().toString());
        assertEquals(granted ? R.mipmap.permission_granted : R.mipmap.permission_ungranted,
                shadowOf(((ImageView) row.findViewById(R.id.img_permission_granted)).getDrawable()).getCreatedFromResId());
        assertEquals(granted ? R.mipmap.permission_num_bg : R.mipmap.permission_num_gray_bg,
                shadowOf(row.findViewById(R.id.layout_num).getBackground()).getCreatedFromResId());
    }

    private static void setUsageAccess(Context context, int mode) {
        shadowOf((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), mode);
    }

    /**
     * Grants each of the eight kinds by the means its check reads; the accessibility setting holds
     * two colon-separated entries, so the own package is found after another one.
     */
    private static void grantAll(Context context) {
        String pkg = context.getPackageName();
        setUsageAccess(context, AppOpsManager.MODE_ALLOWED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf((DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE))
                .setActiveAdmin(new ComponentName(pkg, pkg + ".Admin"));
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Service:" + pkg + "/.Service");
    }

    @Test
    public void listsKnownPermissionsAndEnablesOkOnceAllAreGranted() {
        // As on a device where the user has not allowed usage access yet.
        setUsageAccess(RuntimeEnvironment.getApplication(), AppOpsManager.MODE_DEFAULT);
        ActivityController<PermissionCenterActivity> controller = start(ACTION);
        PermissionCenterActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.listview);
        String label = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        // Footers are subtracted because a ListView with footers counts them in its adapter; 8
        // matches OUR_PERMISSIONS, and the positions below follow its order.
        assertEquals(8, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertRow(list, 0, "Usage access", "Allow " + label + " to see which apps you use.", false);
        assertRow(list, 4, "Device administrator", "Make " + label + " a device administrator.", false);
        assertRow(list, 5, "Camera", "Take pictures and videos.", false);
        assertRow(list, 7, "Accessibility", "Turn on the accessibility service.", false);
        View ok = activity.findViewById(R.id.permission_ok);
        assertFalse(ok.isEnabled());

        grantAll(activity);
        // The test expects the activity to re-check every permission on resume, as after returning
        // from a settings screen.
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();

        assertTrue(ok.isEnabled());
        for (int i = 0; i < 8; i++) {
            PermissionInfo info = (PermissionInfo) list.getAdapter().getItem(i);
            assertRow(list, i, info.permissionName, info.permissionDescription, true);
        }
        ok.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ACTION, next.getAction());
        // Masking checks only the NEW_TASK bit, so other flags on the intent do not fail the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipAndBackStartTheFollowUpAndWithoutOneOnlyFinish() {
        PermissionCenterActivity activity = start(ACTION).get();
        activity.findViewById(R.id.permission_skip).performClick();
        assertEquals(ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        activity = start(ACTION).get();
        activity.onBackPressed();
        assertEquals(ACTION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());

        // Without the extra there is nothing to start, but skip still finishes the activity.
        activity = start(null).get();
        activity.findViewById(R.id.permission_skip).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
