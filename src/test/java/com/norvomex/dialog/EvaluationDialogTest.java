/*
 * Tests the EvaluationDialog rating prompt: each control's callbacks, which taps set the comment
 * flag and open the app's store page, and that the prompt shows only once per install through the
 * shown flag in FILE_SAVE_DATA. Robolectric starts each test with a fresh application, so
 * preferences begin empty.
 */
package com.norvomex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.norvomex.ui.R;
import com.norvomex.util.Constants;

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
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EvaluationDialogTest {
    /**
     * The store web page for this package, as Utility.openPlayStore builds it for a bare package
     * name.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.norvomex.ui";
    private FragmentActivity activity;
    private final List<String> events = new ArrayList<>();
    private final EvaluationDialog.IEvaluationCallBack callBack = new EvaluationDialog.IEvaluationCallBack() {
        @Override
        public void onEvaluation(EvaluationDialog dialog, boolean isPositive) {
            events.add("evaluation " + isPositive);
        }

        @Override
        public void onCancel(EvaluationDialog dialog) {
            events.add("cancel");
        }

        @Override
        public void onDialogDismiss(EvaluationDialog dialog) {
            events.add("dismiss");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Shows a new prompt, as if on a fresh install, and taps the view with the given id. */
    private Dialog showAndTap(int id) {
        // Clearing FILE_SAVE_DATA resets the shown-once flag, without which a second prompt in one
        // test would not appear; commit makes it take effect before show.
        activity.getSharedPreferences(Constants.FILE_SAVE_DATA, Context.MODE_PRIVATE).edit().clear().commit();
        events.clear();
        EvaluationDialog evaluationDialog = new EvaluationDialog(activity);
        evaluationDialog.setCallBack(callBack);
        evaluationDialog.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Every tapped control is expected to close the prompt.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private boolean hasComment() {
        return activity.getSharedPreferences(Constants.FILE_COMMENT_NAME, Context.MODE_PRIVATE)
                .getBoolean(Constants.IS_HAVE_COMMENT, false);
    }

    private String startedStore() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Action and data in one string, or null when no activity was started.
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void fiveStarRatesOpensStoreAndShowsOncePerInstall() {
        EvaluationDialog evaluationDialog = new EvaluationDialog(activity);
        evaluationDialog.setCallBack(callBack);
        // The setters are chained onto show's result and are expected to change the texts of the
        // prompt already on screen.
        evaluationDialog.show().setContentString("Rate us").setTuCaoText("Later");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Rate us", ((TextView) dialog.findViewById(R.id.ivy_module_ivyui_content)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.ivy_module_ivyui_five_star_rating_unlike)).getText().toString());

        dialog.findViewById(R.id.ivy_module_ivyui_five_star_rating_good).performClick();
        shadowOf(getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("[evaluation true, dismiss]", events.toString());
        assertTrue(hasComment());
        assertEquals(Intent.ACTION_VIEW + " " + STORE, startedStore());
        assertTrue(activity.getSharedPreferences(Constants.FILE_SAVE_DATA, Context.MODE_PRIVATE)
                .getBoolean(Constants.EVALUATION_DIALOG_HAVE_SHOWN, false));

        // A second prompt after the flag is set shows nothing new: the latest dialog is still the
        // first.
        new EvaluationDialog(activity).show();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextTimeCancelAndHeadImageEachDoTheirOwnPart() {
        // The cancel control only cancels: no comment flag and no store.
        showAndTap(R.id.ivy_module_ivyui_five_star_rating_cancel);
        assertEquals("[cancel, dismiss]", events.toString());
        assertFalse(hasComment());
        assertNull(startedStore());

        // Unlike counts as a negative rating and sets the comment flag, but opens no store.
        showAndTap(R.id.ivy_module_ivyui_five_star_rating_unlike);
        assertEquals("[evaluation false, dismiss]", events.toString());
        assertTrue(hasComment());
        assertNull(startedStore());

        // The previous tap set the comment flag, so it is cleared to show that the head image sets
        // it again.
        activity.getSharedPreferences(Constants.FILE_COMMENT_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        showAndTap(R.id.ivy_module_ivyui_evaluationHeadImage);
        // The head image reports no rating, only dismiss, yet still records a comment and opens
        // the store.
        assertEquals("[dismiss]", events.toString());
        assertTrue(hasComment());
        assertEquals(Intent.ACTION_VIEW + " " + STORE, startedStore());
    }
}
