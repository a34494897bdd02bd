/*
 * Answers which permissions the app requests and whether each is granted, and opens the app's
 * system details screen. Permission names are plain strings, and the eight in OUR_PERMISSIONS, two
 * of them local names outside the android namespace, are the set isOurPermission accepts.
 * isGrantPermission picks a check by name: the usage-stats app op, the overlay setting, the active
 * device admins, or the enabled accessibility services. Any other name gets the ordinary runtime
 * permission check.
 */
package com.norvomex.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

public class PermissionUtils {
    /**
     * Local names, not platform permissions; isGrantPermission matches them by equality to choose
     * their special checks.
     */
    private static final String USAGE_ACCESS_SETTINGS = "ivy.permission.USAGE_ACCESS_SETTINGS";
    private static final String ACCESS_SERVICE = "ivy.permission.access_service";

    /**
     * The permissions PermissionCenterActivity has a title and description for.
     */
    private static final List<String> OUR_PERMISSIONS = Arrays.asList(USAGE_ACCESS_SETTINGS,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BIND_DEVICE_ADMIN,
            Manifest.permission.CAMERA, Manifest.permission.SYSTEM_ALERT_WINDOW, ACCESS_SERVICE);

    /**
     * The permissions the app's manifest requests; empty when it requests none.
     */
    public static String[] getPermissionList(Context context) {
        // A missing package and a null requestedPermissions both end in the empty array below.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                return packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return new String[0];
    }

    public static boolean isOurPermission(String permission) {
        return OUR_PERMISSIONS.contains(permission);
    }

    public static boolean isGrantPermission(Context context, String permission) {
        String pkg = context.getPackageName();
        // Only MODE_ALLOWED counts as granted; MODE_DEFAULT, the state before the user decides,
        // reads as not granted.
        if (TextUtils.equals(permission, USAGE_ACCESS_SETTINGS)) {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg)
                    == AppOpsManager.MODE_ALLOWED;
        } else if (TextUtils.equals(permission, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            return Settings.canDrawOverlays(context);
        } else if (TextUtils.equals(permission, Manifest.permission.BIND_DEVICE_ADMIN)) {
            DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // Granted when any active admin component belongs to this package, whatever its class
            // name; a null list means no admins and so false.
            List<ComponentName> admins = dpm.getActiveAdmins();
            if (admins != null) {
                for (ComponentName admin : admins) {
                    if (TextUtils.equals(admin.getPackageName(), pkg)) {
                        return true;
                    }
                }
            }
            return false;
        } else if (TextUtils.equals(permission, ACCESS_SERVICE)) {
            // Enabled services are stored as "pkg/class" entries separated by ':'.
            String services = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (services != null) {
                // Matching on the package plus '/' keeps a longer package name from passing: with
                // pkg com.a, the entry com.ab/.S fails while com.a/.S matches.
                for (String service : services.split(":")) {
                    if (service.startsWith(pkg + "/")) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Every other name, such as CAMERA or READ_CONTACTS, goes through the normal runtime
        // check.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens the system's app-details screen of this package.
     */
    public static void openAppInfo(Context context) {
        // The package: uri names this app, so the settings screen opens on its own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }
}
