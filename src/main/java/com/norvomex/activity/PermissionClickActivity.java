/*
 * Guide shown over the app-info screen: a titleless line telling the user to switch on the app's
 * permissions there, naming the app by its label. A tap anywhere closes it.
 */
package com.norvomex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvomex.ui.R;

public class PermissionClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_click_activity);

        TextView guide = findViewById(R.id.permission_des);
        String appName = getApplicationInfo().loadLabel(getPackageManager()).toString();
        guide.setText(getString(R.string.ivy_permission_click_guide).replace("%s", appName));
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
