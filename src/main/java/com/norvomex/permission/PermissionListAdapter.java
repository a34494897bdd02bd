/*
 * Binds PermissionInfo items to list rows that show a 1-based number, a title, a description and a
 * granted or ungranted icon. Tapping a row's card picks a settings screen by permissionId, and
 * about one second later starts a helper activity on top of it. The special settings screens get
 * PermissionSwitchActivity with the description. Any other id gets PermissionClickActivity after
 * the app info page. The delay lets the settings screen open first.
 */
package com.norvomex.permission;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.activity.PermissionClickActivity;
import com.norvomex.activity.PermissionSwitchActivity;
import com.norvomex.adapter.SingleDataSetListAdapter;
import com.norvomex.ui.R;

import java.util.List;

public class PermissionListAdapter extends SingleDataSetListAdapter<PermissionInfo> {
    public PermissionListAdapter(List<PermissionInfo> data, Context context) {
        super(data, context);
    }

    /**
     * A new ViewHolder is created only for a fresh row, but its view fields are looked up again on
     * every call. Recycled rows therefore rebind every view and get a new click listener.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.permission_item, null);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.permission_layout_num = convertView.findViewById(R.id.layout_num);
        viewHolder.img_permission_granted = convertView.findViewById(R.id.img_permission_granted);
        viewHolder.permission_num = convertView.findViewById(R.id.permission_num);
        viewHolder.permission_title = convertView.findViewById(R.id.permission_title);
        viewHolder.permission_des = convertView.findViewById(R.id.permission_des);
        viewHolder.permission_card = convertView.findViewById(R.id.permission_card);
        final PermissionInfo permissionInfo = getItem(position);
        // Rows are numbered from 1, so position 0 shows "1".
        viewHolder.permission_num.setText((position + 1) + "");
        // Null or empty texts are cleared explicitly, so a recycled row does not keep the previous
        // item's text.
        if (!TextUtils.isEmpty(permissionInfo.permissionName)) {
            viewHolder.permission_title.setText(permissionInfo.permissionName);
        } else {
            viewHolder.permission_title.setText("");
        }
        if (!TextUtils.isEmpty(permissionInfo.permissionDescription)) {
            viewHolder.permission_des.setText(permissionInfo.permissionDescription);
        } else {
            viewHolder.permission_des.setText("");
        }
        // Both the icon and the number badge background follow isGranted.
        if (permissionInfo.isGranted) {
            viewHolder.img_permission_granted.setImageResource(R.mipmap.permission_granted);
            viewHolder.permission_layout_num.setBackgroundResource(R.mipmap.permission_num_bg);
        } else {
            viewHolder.img_permission_granted.setImageResource(R.mipmap.permission_ungranted);
            viewHolder.permission_layout_num.setBackgroundResource(R.mipmap.permission_num_gray_bg);
        }

        // The listener captures this holder and this item, and reads them when the tap happens
        // rather than when the row is bound.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.permission_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Special ids map to dedicated settings screens; any other id falls through to the
                // app info page.
                if (TextUtils.equals(permissionInfo.permissionId, "ivy.permission.USAGE_ACCESS_SETTINGS")) {
                    Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    // If starting the usage-access screen throws, the exception is swallowed and
                    // openSwitchDialog is skipped, because it comes after the start call.
                    try {
                        mContext.startActivity(intent);
                        openSwitchDialog(finalViewHolder.permission_card, permissionInfo.permissionDescription);
                    } catch (Exception e) {
                    }
                } else if (TextUtils.equals(permissionInfo.permissionId, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    // The package: URI points at this app's own overlay setting.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + mContext.getPackageName()));
                    mContext.startActivity(intent);
                    openSwitchDialog(finalViewHolder.permission_card, permissionInfo.permissionDescription);
                } else if (TextUtils.equals(permissionInfo.permissionId, Manifest.permission.BIND_DEVICE_ADMIN)){
                    // When device admin is already granted, a tap does nothing.
                    if (!permissionInfo.isGranted){
                        Intent intent = new Intent();
                        // Names the system Settings app's device-admin screen explicitly by
                        // package and class.
                        ComponentName comp = new ComponentName("com.android.settings","com.android.settings.DeviceAdminSettings");
                        intent.setComponent(comp);
                        intent.setAction(Intent.ACTION_VIEW);
                        mContext.startActivity(intent);
                        openSwitchDialog(finalViewHolder.permission_card, permissionInfo.permissionDescription);
                    }
                } else if (TextUtils.equals(permissionInfo.permissionId, "ivy.permission.access_service")) {
                    Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                    mContext.startActivity(intent);
                    openSwitchDialog(finalViewHolder.permission_card, permissionInfo.permissionDescription);
                } else {
                    // Opens the app info page, then starts PermissionClickActivity 1000 ms later.
                    PermissionUtils.openAppInfo(mContext);
                    finalViewHolder.permission_card.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, PermissionClickActivity.class);
                            mContext.startActivity(intent);
                        }
                    }, 1000);
                }

            }
        });
        return convertView;
    }

    /**
     * Starts PermissionSwitchActivity 1000 ms after the call, passing the description under
     * PERMISSION_DES. The start is posted through the given view, so it runs on that view's UI
     * thread.
     */
    private void openSwitchDialog(View view, final String permissionDescription) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(mContext, PermissionSwitchActivity.class);
                intent.putExtra(PermissionSwitchActivity.PERMISSION_DES, permissionDescription);
                mContext.startActivity(intent);
            }
        }, 1000);
    }

    private class ViewHolder {
        View permission_layout_num;
        View permission_card;
        ImageView img_permission_granted;
        TextView permission_num;
        TextView permission_title;
        TextView permission_des;
    }
}
