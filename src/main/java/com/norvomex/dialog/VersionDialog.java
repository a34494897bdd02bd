/*
 * Builds a version-update prompt on an AlertDialog. show() creates and displays the dialog,
 * inflates the custom layout into its window and looks up the views, and only then can the chained
 * setters change images and texts. Both buttons go through the optional IUpdateCallBack and then
 * close the dialog through dismiss(). The update button also hands the app's own package name to
 * Utility.openPlayStore, but only when a callback is set.
 */
package com.norvomex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.R;
import com.norvomex.util.Utility;

public class VersionDialog {
    public interface IUpdateCallBack {
        void onUpdate(VersionDialog dialog);

        void onCancel(VersionDialog dialog);
    }

    private Dialog dialog;
    private Context mContext;
    private IUpdateCallBack callBack;
    private TextView content;
    private ImageView headImage;
    private ImageView btnImage;
    private TextView btnText;
    private ImageView cancel;

    /**
     * Only keeps the context; no dialog or view exists until show() runs.
     */
    public VersionDialog(Context context) {
        mContext = context;
    }

    /**
     * The dialog is shown before setContentView, and the inflated layout replaces the window's
     * default content. The transparent background leaves only that layout visible, with width
     * wrapping content and height matching the parent. Each call builds a new dialog and replaces
     * the stored view references.
     */
    public VersionDialog show() {
        dialog = new AlertDialog.Builder(mContext).create();
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(mContext).inflate(R.layout.ivy_module_ivyui_new_version, null);
        window.setContentView(view, params);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        content = view.findViewById(R.id.ivy_module_ivyui_customerTypefaceTextView2);
        headImage = view.findViewById(R.id.ivy_module_ivyui_headImage);
        btnImage = view.findViewById(R.id.ivy_module_ivyui_btnImage);
        btnText = view.findViewById(R.id.ivy_module_ivyui_btnText);
        FrameLayout updateBtn = view.findViewById(R.id.ivy_module_ivyui_new_version_update);
        cancel = view.findViewById(R.id.ivy_module_ivyui_new_version_cancel);
        updateBtn.setOnClickListener(onDownloadClick);
        cancel.setOnClickListener(onCancelClick);


        return this;
    }

    /**
     * Like every setter here, this uses a view found in show(), so it must be called after show().
     */
    public VersionDialog setCancleImage(int resID) {
        cancel.setImageResource(resID);
        return this;
    }

    public VersionDialog setHeadImage(int resID) {
        headImage.setImageResource(resID);
        return this;
    }

    public VersionDialog setBtnImage(int resID) {
        btnImage.setImageResource(resID);
        return this;
    }

    public VersionDialog setBtnText(int resID) {
        btnText.setText(resID);
        return this;
    }

    public VersionDialog setBtnText(String res) {
        btnText.setText(res);
        return this;
    }

    public VersionDialog setContentString(int resID) {
        content.setText(resID);
        return this;
    }

    public VersionDialog setContentString(String text) {
        content.setText(text);
        return this;
    }

    public VersionDialog setCallBack(IUpdateCallBack update) {
        callBack = update;
        return this;
    }

    /**
     * Without a callback a tap only closes the dialog. With one, the store call runs before
     * onUpdate, and the dialog closes afterwards in both cases.
     */
    private View.OnClickListener onDownloadClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null) {
                Utility.openPlayStore(mContext, mContext.getPackageName());
                callBack.onUpdate(VersionDialog.this);
            }
            dismiss();
        }
    };

    /**
     * Does nothing before show() or when the dialog is already closed, so both the click handlers
     * and outside callers can call it.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener onCancelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (callBack != null) {
                callBack.onCancel(VersionDialog.this);
            }
            dismiss();
        }
    };
}
