/*
 * Shows a titleless prompt with a description passed in the "des" extra, and the app label both in
 * the title and in a name field. Tapping the root view or the OK button just finishes it, without
 * returning any result to the caller.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norvomex.ui.R;

public class PermissionSwitchActivity extends Activity {
    private Button permission_ok;
    private TextView permission_des, permission_app_name, title;
    /**
     * Extra key callers use to pass the description text shown in the prompt.
     */
    public static final String PERMISSION_DES = "des";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, or the request has no effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_switch_activity);

        String des = getIntent().getStringExtra(PERMISSION_DES);
        permission_ok = findViewById(R.id.permission_ok);
        title = findViewById(R.id.permission_title);
        permission_des = findViewById(R.id.permission_des);
        permission_app_name = findViewById(R.id.permission_app_name);
        permission_des.setText(des);
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        // "%s" in the title string is replaced by the app label, e.g. a label "Foo" turns "%s
        // needs access" into "Foo needs access".
        title.setText(getString(R.string.ivy_permission_switch_dialog_title).replace("%s", appName));
        permission_app_name.setText(appName);

        // Tapping anywhere on the root view closes the prompt, just like the OK button.
        findViewById(R.id.rootview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionSwitchActivity.this.finish();
            }
        });

        permission_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
