/*
 * Tests DialogManager.showCrossPromotionDialog, which reads a cross-promotion JSON, picks one app
 * for an ad position and shows it in a dialog. The app should be the first not yet installed, in
 * the position's sequence of indexes when one is listed, else in list order; texts follow the
 * device language with English as fallback, and icon and banner load from urls over placeholders.
 * Install, banner and cancel each report to the listener before dismiss, and when nothing
 * qualifies the listener hears shown false once and no dialog appears.
 */
package com.norvomex.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {
    /**
     * file urls to real images in the source tree, so Picasso decodes actual bitmaps and the
     * loaded widths can be checked.
     */
    private static final String ICON = "file://" + new File("src/main/res/mipmap/promotion_img.png").getAbsolutePath();
    private static final String BANNER = "file://" + new File("src/main/res/mipmap/permission_num_bg.png").getAbsolutePath();
    /**
     * Position home ranks index 3, then 2, then 1; the three apps carry an empty, a market and a
     * null url, covering each store link case.
     */
    private static final String JSON = "{\"promotionSequence\":[{\"adPosition\":\"home\",\"sequence\":[3,2,1]}],"
            + "\"crossPromotion\":["
            + promotion(1, "com.a.one", "\"\"", "One")
            + "," + promotion(2, "com.a.two", "\"market://details?id=com.a.two\"", "Two")
            + "," + promotion(3, "com.a.three", "null", "Three") + "]}";

    private FragmentActivity activity;
    /**
     * Saved so tearDown can restore the default locale a test changes; the default is process-wide
     * and would leak into later tests.
     */
    private final Locale locale = Locale.getDefault();
    /**
     * Listener callbacks in arrival order, cleared by show so each check sees only its own call.
     */
    private final List<String> events = new ArrayList<>();
    private final CrossPromotionDialog.OnClickListener listener = new CrossPromotionDialog.OnClickListener() {
        @Override
        public void onCancelClick(CrossPromotionDialog crossPromotionDialog) {
            events.add("cancel");
        }

        @Override
        public void onInstallClick(CrossPromotionDialog crossPromotionDialog) {
            events.add("install");
        }

        @Override
        public void onDismiss(CrossPromotionDialog crossPromotionDialog) {
            events.add("dismiss");
        }

        @Override
        public void onIsShowDialog(boolean isShow) {
            events.add("shown " + isShow);
        }
    };

    /**
     * url is inserted raw, so callers pass a quoted string or the literal null. English banner
     * content has two lines, German one.
     */
    private static String promotion(int index, String pkg, String url, String name) {
        return "{\"index\":" + index + ",\"pkg\":\"" + pkg + "\",\"url\":" + url
                + ",\"appIconUrl\":\"" + ICON + "\",\"bannerUrl\":\"" + BANNER + "\","
                + "\"appName\":[{\"lag\":\"en\",\"content\":\"" + name + "\"},{\"lag\":\"de\",\"content\":\"" + name + " DE\"}],"
                + "\"bannerContent\":[{\"lag\":\"en\",\"content\":[\"Play " + name + "\",\"Free\"]},"
                + "{\"lag\":\"de\",\"content\":[\"Spiel " + name + "\"]}]}";
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Dialog show(String json, String adPosition) {
        events.clear();
        DialogManager.showCrossPromotionDialog(activity, json, adPosition, listener);
        shadowOf(getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static int loadedWidth(ImageView image, int placeholder) {
        Drawable drawable = image.getDrawable();
        // -1 means the placeholder resource is still shown; otherwise the drawable is a loaded
        // bitmap and its width is returned.
        return shadowOf(drawable).getCreatedFromResId() == placeholder ? -1
                : ((BitmapDrawable) drawable).getBitmap().getWidth();
    }

    @Test
    public void showsFirstNotInstalledOfTheSequenceAndInstallOpensItsStoreUrl() throws Exception {
        install("com.a.three");
        // com.a.three is installed, so the sequence 3, 2, 1 skips it and shows Two.
        Dialog dialog = show(JSON, "home");

        assertEquals("[shown true]", events.toString());
        assertEquals("Two", text(dialog, R.id.promotion_app_name));
        // Banner content lines are joined by newlines.
        assertEquals("Play Two\nFree", text(dialog, R.id.promotion_app_content));
        ImageView icon = dialog.findViewById(R.id.promotion_app_icon);
        ImageView banner = dialog.findViewById(R.id.promotion_bg);
        assertEquals(-1, loadedWidth(icon, R.mipmap.promotion_app_icon));
        assertEquals(-1, loadedWidth(banner, R.mipmap.promotion_img));
        // Picasso decodes off the main thread: each round sleeps 20 ms of real time for that work
        // and advances the main looper 100 ms so results are delivered, giving up after 100
        // rounds.
        for (int i = 0; i < 100 && (loadedWidth(icon, R.mipmap.promotion_app_icon) < 0
                || loadedWidth(banner, R.mipmap.promotion_img) < 0); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(96, loadedWidth(icon, R.mipmap.promotion_app_icon));
        assertEquals(32, loadedWidth(banner, R.mipmap.promotion_img));

        tap(dialog, R.id.promotion_app_install);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The market url contains ://, so it is opened unchanged, as Utility.openPlayStore would.
        assertEquals("market://details?id=com.a.two", intent.getDataString());
        assertEquals("[shown true, install, dismiss]", events.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unnamedPositionUsesListOrderAndCancelOpensNothing() {
        // splash has no entry in promotionSequence, so list order applies and One, first and not
        // installed, is shown.
        Dialog dialog = show(JSON, "splash");
        assertEquals("One", text(dialog, R.id.promotion_app_name));
        tap(dialog, R.id.promotion_cancel);
        assertEquals("[shown true, cancel, dismiss]", events.toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The banner counts as install; with an empty url the store opens by package name.
        dialog = show(JSON, "splash");
        tap(dialog, R.id.promotion_bg);
        assertEquals("[shown true, install, dismiss]", events.toString());
        assertEquals("https://play.google.com/store/apps/details?id=com.a.one",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void textsFollowTheDeviceLanguageElseEnglish() {
        Locale.setDefault(Locale.GERMAN);
        // German has entries of its own; French has none, so the English texts are used.
        Dialog dialog = show(JSON, "splash");
        assertEquals("One DE", text(dialog, R.id.promotion_app_name));
        assertEquals("Spiel One", text(dialog, R.id.promotion_app_content));
        tap(dialog, R.id.promotion_cancel);

        Locale.setDefault(Locale.FRENCH);
        dialog = show(JSON, "splash");
        assertEquals("One", text(dialog, R.id.promotion_app_name));
        assertEquals("Play One\nFree", text(dialog, R.id.promotion_app_content));
    }

    @Test
    public void reportsFalseOnceAndShowsNothingWithoutACandidate() {
        install("com.a.one");
        install("com.a.two");
        install("com.a.three");
        // Empty, unparsable, empty object, empty list, and a full list whose apps are all
        // installed: each must give no dialog and one shown false.
        String[] jsons = {"", "not json", "{}", "{\"crossPromotion\":[]}", JSON};
        for (String json : jsons) {
            assertNull(show(json, "splash"));
            // The json is the assertion message, naming which input failed.
            assertEquals(json, "[shown false]", events.toString());
        }
    }
}
