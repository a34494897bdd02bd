/*
 * Rating prompt that shows only while Utility reports it has not been shown. show checks and sets
 * that flag, builds an AlertDialog with the five-star layout, and wires taps on the head image,
 * cancel, "next time" and five-star views. Each tap records a tracking event and then dismisses.
 * Some taps also mark the comment flag and open the store for this package. The callback from
 * setCallBack hears which choice was made, and onDialogDismiss on every dismissal.
 */
package com.norvomex.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.R;
import com.norvomex.ui.gif.GifImageView;
import com.norvomex.util.Utility;

public class EvaluationDialog {
    /**
     * onEvaluation gets true for the five-star tap and false for "next time"; a head-image tap
     * sends no evaluation.
     */
    public interface IEvaluationCallBack{
        public void onEvaluation(EvaluationDialog dialog, boolean isPositive);
        public void onCancel(EvaluationDialog dialog);
        public void onDialogDismiss(EvaluationDialog dialog);
    }
    private GifImageView headImage;
    private Context mContext;
    private Dialog dialog;
    private View view;
    private TextView content, next_time;
    private ImageView five_star,cancel;
    private IEvaluationCallBack callBack;

    public EvaluationDialog(Context ctx)
    {
        mContext = ctx;
    }

    /**
     * When already shown, it returns without building a dialog, so later setters and dismiss do
     * nothing.
     */
    public EvaluationDialog show() {
        if(Utility.isHaveShownEvaluation(mContext)){
            return this;
        }
        // The flag is set before the dialog is built, so a second call returns early even if this
        // dialog is closed at once.
        Utility.setHaveShownEvaluation(mContext, true);
        Utility.track("好评界面展示次数", "", "", 1);
        dialog = new AlertDialog.Builder(mContext).create();
        // The custom layout is set after show, so it replaces the content the AlertDialog installs
        // when shown.
        dialog.show();
        Window window = dialog.getWindow();
        view = LayoutInflater.from(mContext).inflate(R.layout.ivy_module_ivyui_five_star_rating, null);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(view, lp);
        // The transparent window background leaves only the layout's own drawing visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        cancel = view.findViewById(R.id.ivy_module_ivyui_five_star_rating_cancel);
        next_time = view.findViewById(R.id.ivy_module_ivyui_five_star_rating_unlike);
        five_star = view.findViewById(R.id.ivy_module_ivyui_five_star_rating_good);
        headImage = view.findViewById(R.id.ivy_module_ivyui_evaluationHeadImage);
        content = view.findViewById(R.id.ivy_module_ivyui_content);
        // Acts like the five-star tap (store and comment flag) but does not call onEvaluation.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.track("五星区域点击次数", "", "", 1);
                Utility.setIsHaveComment(mContext, true);
                Utility.openPlayStore(mContext, mContext.getPackageName());
                dismiss();
            }
        });

        cancel.setOnClickListener(onCancel);
        next_time.setOnClickListener(onTuCao);
        five_star.setOnClickListener(onPraise);
        dialog.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * The setters return this for chaining, but only take effect after show; before it the views
     * are null and the call is ignored.
     */
    public EvaluationDialog setCancleImage(int resID) {
        if(cancel != null)
        {
            cancel.setImageResource(resID);
        }
        return this;
    }

    public EvaluationDialog setPraiseImage(int resID) {
        if(five_star != null)
        {
            five_star.setImageResource(resID);
        }
        return this;
    }

    public EvaluationDialog setTuCaoText(int resID) {
        if(next_time != null)
        {
            next_time.setText(resID);
        }
        return this;
    }

    public EvaluationDialog setTuCaoText(String res) {
        if(next_time != null)
        {
            next_time.setText(res);
        }
        return this;
    }

    public EvaluationDialog setContentString(int resID) {
        if(content != null)
        {
            content.setText(resID);
        }
        return this;
    }

    public EvaluationDialog setContentString(String res) {
        if(content != null)
        {
            content.setText(res);
        }
        return this;
    }

    private View.OnClickListener onCancel = new View.OnClickListener() {
        public void onClick(View v) {
            if(callBack != null) {
                callBack.onCancel(EvaluationDialog.this);
            }
            Utility.track("取消点击次数", "", "", 1);
            dismiss();
        }
    };

    /**
     * "Next time" counts as a negative evaluation and sets the comment flag, but does not open the
     * store.
     */
    private View.OnClickListener onTuCao = new View.OnClickListener() {
        public void onClick(View v) {
            if(callBack != null) {
                callBack.onEvaluation(EvaluationDialog.this, false);
            }
            Utility.setIsHaveComment(mContext, true);
            Utility.track("不喜欢点击次数", "", "", 1);
            dismiss();
        }
    };


    private View.OnClickListener onPraise = new View.OnClickListener() {
        public void onClick(View v) {
            if(callBack != null) {
                callBack.onEvaluation(EvaluationDialog.this, true);
            }
            Utility.setIsHaveComment(mContext, true);
            Utility.openPlayStore(mContext, mContext.getPackageName());
            Utility.track("喜欢点击次数", "", "", 1);
            dismiss();
        }
    };

    /**
     * Runs for every dismissal, including the taps' own dismiss calls and back; the inner dismiss
     * then does nothing because the dialog is no longer showing.
     */
    private DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if(callBack != null) {
                callBack.onDialogDismiss(EvaluationDialog.this);
            }
            dismiss();
        }
    };

    public void dismiss() {
        // Covers a dialog that was never built because show returned early, and a second dismiss
        // call.
        if(dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    public void setCallBack(IEvaluationCallBack callBack) {
        this.callBack = callBack;
    }
}
