/*
 * Static helpers for the UI library: log-only event tracking, dp to pixel conversion, image
 * loading over a placeholder, store links, an installed-package check, and two flags for the
 * rating prompt kept in separate preference files.
 */
package com.norvomex.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class Utility {
    private static final String TAG = "Utility";

    /**
     * Records a tracking event in the log; no analytics service is attached.
     */
    public static void track(String event, String category, String label, int value) {
        Log.i(TAG, "track event=" + event + " category=" + category + " label=" + label + " value=" + value);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 gives 4.5 +
        // 0.5 = 5, not the 4 a plain cast would give.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Shows the placeholder, then the image from the url; a missing url leaves the placeholder.
     */
    public static void loadImg(Context context, String url, ImageView imageView, int placeholder) {
        // isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholder).into(imageView);
    }

    /**
     * Opens the store page of a package name, or the given store url when it is one.
     */
    public static void openPlayStore(Context context, String pkgOrUrl) {
        String url = pkgOrUrl.contains("://") ? pkgOrUrl : "https://play.google.com/store/apps/details?id=" + pkgOrUrl;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isInstallApp(Context context, String pkg) {
        try {
            // Flags 0 request no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHaveShownEvaluation(Context context) {
        return context.getSharedPreferences(Constants.FILE_SAVE_DATA, Context.MODE_PRIVATE)
                .getBoolean(Constants.EVALUATION_DIALOG_HAVE_SHOWN, false);
    }

    public static void setHaveShownEvaluation(Context context, boolean isShown) {
        context.getSharedPreferences(Constants.FILE_SAVE_DATA, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.EVALUATION_DIALOG_HAVE_SHOWN, isShown).apply();
    }

    public static void setIsHaveComment(Context context, boolean isHaveComment) {
        context.getSharedPreferences(Constants.FILE_COMMENT_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(Constants.IS_HAVE_COMMENT, isHaveComment).apply();
    }
}
