/*
 * Robolectric tests that drive VersionDialog inside a fully set-up FragmentActivity. Each test
 * shows a dialog and gets it back through ShadowDialog.getLatestDialog, then clicks its buttons
 * and checks three results: the intent recorded by the activity shadow, the callback tags
 * collected in the shared events list, and whether the dialog was dismissed.
 */
package com.norvomex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.norvomex.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VersionDialogTest {
    private FragmentActivity activity;
    /**
     * JUnit builds a fresh test instance for each test method, so every test starts with an empty
     * list.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Each callback appends one tag, so a test can compare the whole call sequence as one string,
     * e.g. "[update]".
     */
    private final VersionDialog.IUpdateCallBack callBack = new VersionDialog.IUpdateCallBack() {
        @Override
        public void onUpdate(VersionDialog dialog) {
            events.add("update");
        }

        @Override
        public void onCancel(VersionDialog dialog) {
            events.add("cancel");
        }
    };

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so it can host a dialog.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void updateOpensStoreAndCallsBack() {
        // The text setters run after show(), and the assertions below confirm they still reach the
        // visible views.
        new VersionDialog(activity).show().setCallBack(callBack)
                .setContentString("Version 2 is out").setBtnText("Get it");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) dialog.findViewById(R.id.ivy_module_ivyui_customerTypefaceTextView2)).getText().toString());
        assertEquals("Get it", ((TextView) dialog.findViewById(R.id.ivy_module_ivyui_btnText)).getText().toString());

        dialog.findViewById(R.id.ivy_module_ivyui_new_version_update).performClick();

        // This returns the intent the shadow recorded, or null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.norvomex.ui", intent.getDataString());
        assertEquals("[update]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelCallsBackAndUpdateWithoutCallbackOnlyDismisses() {
        new VersionDialog(activity).show().setCallBack(callBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivy_module_ivyui_new_version_cancel).performClick();
        assertEquals("[cancel]", events.toString());
        assertFalse(dialog.isShowing());

        // This second dialog has no callback, and clicking update must neither start an activity
        // nor leave it showing.
        new VersionDialog(activity).show();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.ivy_module_ivyui_new_version_update).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
