/*
 * Shows a full-screen list of the app's own permissions and lets the user leave by OK, skip or
 * back. Each permission comes from PermissionUtils and has a localized title and description.
 * onCreate builds the PermissionInfo list once, keeping only entries isOurPermission accepts.
 * onResume re-reads each grant state whenever the activity returns to the front, so OK is enabled
 * only while every listed permission is granted. Every exit path calls startCustomerUi, which
 * starts the activity named by the "permission_intent_action" extra, if one was given.
 */
package com.norvomex.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvomex.permission.PermissionInfo;
import com.norvomex.permission.PermissionListAdapter;
import com.norvomex.permission.PermissionUtils;
import com.norvomex.ui.R;
import com.norvomex.util.Constants;

import java.util.ArrayList;

public class PermissionCenterActivity extends FragmentActivity implements View.OnClickListener {
    private static final String TAG = "PermissionCenter";
    private Button permission_ok;
    private TextView permission_skip;
    /**
     * Filled once in onCreate and handed to the adapter, so onResume updates these same objects in
     * place and only asks the adapter to redraw.
     */
    private ArrayList<PermissionInfo> permissionInfoList = new ArrayList<>();
    private PermissionListAdapter permissionListAdapter;
    private ListView mPermissionListView;
    /**
     * Read from the launching intent; null or empty means no follow-up screen is started on exit.
     */
    private String extraIntentAction;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is applied to the window before setContentView inflates the layout.
        setFullScreen();
        setContentView(R.layout.permission_center_activity);
        // initViews must run before the listeners below are attached, because it is what fills the
        // button and skip fields.
        initViews();

        extraIntentAction = getIntent().getStringExtra(Constants.PERMISSION_INTENT_ACTION);
        permission_skip.setOnClickListener(this);
        permission_ok.setOnClickListener(this);

        String[] permissions = PermissionUtils.getPermissionList(this);
        for(String permission : permissions){
            // Permissions that isOurPermission rejects are dropped, so an empty result gives an
            // empty list.
            if(PermissionUtils.isOurPermission(permission)){
                permissionInfoList.add(createPermissionInfo(permission));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts true, so an empty list leaves OK enabled; a single ungranted permission turns it
        // off.
        boolean isOkClickAble = true;
        for(PermissionInfo permissionInfo : permissionInfoList){
            permissionInfo.isGranted = PermissionUtils.isGrantPermission(this, permissionInfo.permissionId);
            if(!permissionInfo.isGranted){
                isOkClickAble = false;
            }
        }
        permission_ok.setEnabled(isOkClickAble);
        // The adapter is created on the first resume, after onCreate has filled the list; later
        // resumes reuse it.
        if(permissionListAdapter == null){
            permissionListAdapter = new PermissionListAdapter(permissionInfoList, this);
            mPermissionListView.setAdapter(permissionListAdapter);
        }else{
            permissionListAdapter.notifyDataSetChanged();
        }
    }

    private PermissionInfo createPermissionInfo(String permission){
        PermissionInfo permissionInfo = new PermissionInfo();
        permissionInfo.permissionId = permission;
        setPermissionTitleAndDes(permissionInfo);
        return permissionInfo;
    }

    /**
     * Sets the grant state, name and description from the permission id; an id that matches no
     * branch keeps a null name and description. For usage access and device admin, "%s" in the
     * description is replaced with the app label, so a label "Foo" turns "allow %s" into "allow
     * Foo".
     */
    public void setPermissionTitleAndDes(PermissionInfo info){
        info.isGranted = PermissionUtils.isGrantPermission(this, info.permissionId);

        // The label is loaded on every call, even for branches that do not use it.
        String label = getApplicationInfo().loadLabel(getPackageManager()).toString();
        if (TextUtils.equals(info.permissionId, "ivy.permission.USAGE_ACCESS_SETTINGS")) {
            info.permissionName = getString(R.string.ivy_permission_usage_access_settings_title);
            info.permissionDescription = getString(R.string.ivy_permission_usage_access_settings_des).replace("%s", label);
        } else if (TextUtils.equals(info.permissionId, Manifest.permission.RECORD_AUDIO)) {
            info.permissionName = getString(R.string.ivy_permission_record_audio_title);
            info.permissionDescription = getString(R.string.ivy_permission_record_audio_des);
        } else if (TextUtils.equals(info.permissionId, Manifest.permission.READ_CONTACTS)) {
            info.permissionName = getString(R.string.ivy_permission_read_contacts_title);
            info.permissionDescription = getString(R.string.ivy_permission_read_contacts_des);
        } else if (TextUtils.equals(info.permissionId, Manifest.permission.ACCESS_FINE_LOCATION)) {
            info.permissionName = getString(R.string.ivy_permission_access_fine_location_title);
            info.permissionDescription = getString(R.string.ivy_permission_access_fine_location_des);
        } else if (TextUtils.equals(info.permissionId, Manifest.permission.BIND_DEVICE_ADMIN)) {
            info.permissionName = getString(R.string.ivy_permission_bind_device_admin_title);
            info.permissionDescription = getString(R.string.ivy_permission_bind_device_admin_des).replace("%s", label);
        } else if (TextUtils.equals(info.permissionId, Manifest.permission.CAMERA)) {
            info.permissionName = getString(R.string.ivy_permission_camera_title);
            info.permissionDescription = getString(R.string.ivy_permission_camera_des);
        } else if (TextUtils.equals(info.permissionId, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            info.permissionName = getString(R.string.ivy_permission_system_alert_window_title);
            info.permissionDescription = getString(R.string.ivy_permission_system_alert_window_des);
        } else if (TextUtils.equals(info.permissionId, "ivy.permission.access_service")) {
            info.permissionName = getString(R.string.ivy_permission_access_service_title);
            info.permissionDescription = getString(R.string.ivy_permission_access_service_des);
        }
    }

    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void initViews() {
        mPermissionListView = findViewById(R.id.listview);
        View footView = LayoutInflater.from(this).inflate(R.layout.permission_footview, null);
        mPermissionListView.addFooterView(footView);
        permission_ok = findViewById(R.id.permission_ok);
        permission_skip = findViewById(R.id.permission_skip);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        // OK and skip behave the same: launch the follow-up screen, then close. OK can only be
        // tapped while it is enabled, that is, while all permissions are granted.
        int id = v.getId();
        if (id == R.id.permission_skip) {
            startCustomerUi();
            finish();
        } else if (id == R.id.permission_ok) {
            startCustomerUi();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back also starts the follow-up screen before the default handling closes this activity.
        startCustomerUi();
        super.onBackPressed();
    }

    private void startCustomerUi() {
        // With no action nothing is started, but every caller still closes this activity
        // afterwards.
        if(TextUtils.isEmpty(extraIntentAction)) return;
        Intent intent = new Intent(extraIntentAction);
        // The target is started in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        }catch (Exception e){
            // A missing target activity is only logged; the exit still proceeds.
            Log.e(TAG, "not found activity for intent action="+extraIntentAction);
        }
    }
}
