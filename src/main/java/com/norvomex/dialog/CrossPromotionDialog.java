/*
 * Dialog fragment that shows one cross-promotion entry, passed as a serialized CrossPromotion
 * under the "cross_promotion" argument. It shows banner text and an app name picked for the device
 * language, plus an icon and a banner image. DialogManager creates it and sets the
 * OnClickListener, through which the fragment reports cancel, install and dismiss. It records a
 * tracking event on show and on each tap, and dismisses itself after any tap. Every clickable area
 * other than cancel counts as install and opens the store.
 */
package com.norvomex.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.entity.CrossPromotionData;
import com.norvomex.ui.R;
import com.norvomex.util.Constants;
import com.norvomex.util.Utility;

import java.util.Locale;

public class CrossPromotionDialog extends BaseDialogFragment implements View.OnClickListener{
    public static final String TAG = "CrossPromotionDialog";
    /**
     * Stays null when the arguments are missing; onViewCreated then returns before binding any
     * views or listeners.
     */
    private CrossPromotionData.CrossPromotion crossPromotion;
    private TextView promotion_app_content;
    private ImageView promotion_bg, promotion_app_icon;
    private TextView promotion_app_name;
    private Button promotion_app_install;
    private OnClickListener onClickListener;
    /**
     * Host callbacks; onIsShowDialog is fired by DialogManager, never by this fragment.
     */
    public interface OnClickListener{
        public void onCancelClick(CrossPromotionDialog crossPromotionDialog);
        public void onInstallClick(CrossPromotionDialog crossPromotionDialog);
        public void onDismiss(CrossPromotionDialog crossPromotionDialog);
        public void onIsShowDialog(boolean isShow);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies when the dialog is created.
        setStyle(STYLE_NORMAL, R.style.DimPanel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ivy_module_ivyui_cross_promotion, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Width is 300 dp converted to pixels, height wraps the content; this runs in onResume,
        // when the dialog window exists.
        getDialog().getWindow().setLayout(Utility.dip2px(getActivity(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            crossPromotion = (CrossPromotionData.CrossPromotion) bundle.getSerializable(Constants.KEY_CROSS_PROMOTION);
        }

        // Without data no views are bound and no click listeners are set, so only the system's own
        // dismiss paths remain.
        if(crossPromotion == null) return;
        Utility.track("交叉推广展示数", "", "", 1);
        promotion_app_content = view.findViewById(R.id.promotion_app_content);
        String language = Locale.getDefault().getLanguage();

        // Prefer the device language, fall back to English
        CrossPromotionData.CrossPromotion.BannerContent bannerContent = null;
        // For device language "fr" with entries en, de, fr: en is taken, de is ignored, and fr
        // replaces it and stops the loop. With no fr, en stays; with neither, the result is null.
        for(CrossPromotionData.CrossPromotion.BannerContent candidate : crossPromotion.bannerContent){
            Log.e("rqy", "lag="+language);
            if(TextUtils.equals(candidate.lag, "en")){
                bannerContent = candidate;
            }
            if(TextUtils.equals(language, candidate.lag)){
                bannerContent = candidate;
                break;
            }
        }

        // Same language pick as above, applied to the app name list.
        CrossPromotionData.CrossPromotion.AppName appName = null;
        for(CrossPromotionData.CrossPromotion.AppName candidate : crossPromotion.appName){
            Log.e("rqy", "lag="+language);
            if(TextUtils.equals(candidate.lag, "en")){
                appName = candidate;
            }
            if(TextUtils.equals(language, candidate.lag)){
                appName = candidate;
                break;
            }
        }

        // Lines are joined with a newline between them but not after the last, e.g. ["A","B"]
        // gives "A\nB". append adds to any text the layout already set.
        if(bannerContent != null && bannerContent.content != null) {
            int size = bannerContent.content.size();
            for (int i = 0; i < size; i++) {
                promotion_app_content.append(bannerContent.content.get(i) + (i != size - 1 ? "\n" : ""));
            }
        }
        promotion_app_icon = view.findViewById(R.id.promotion_app_icon);
        // The last argument is the placeholder resource passed to Utility.loadImg, here and for
        // the banner.
        Utility.loadImg(getContext(), crossPromotion.appIconUrl, promotion_app_icon, R.mipmap.promotion_app_icon);
        promotion_bg = view.findViewById(R.id.promotion_bg);
        Utility.loadImg(getContext(), crossPromotion.bannerUrl, promotion_bg, R.mipmap.promotion_img);
        // The banner and the footer, like the install button, fall into the install branch of
        // onClick.
        promotion_bg.setOnClickListener(this);
        view.findViewById(R.id.layout_foot).setOnClickListener(this);
        promotion_app_name = view.findViewById(R.id.promotion_app_name);
        if(appName != null) {
            promotion_app_name.setText(appName.content);
        }
        promotion_app_install = view.findViewById(R.id.promotion_app_install);
        promotion_app_install.setOnClickListener(this);
        view.findViewById(R.id.promotion_cancel).setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Fires for every dismissal, including the one after a cancel or install tap, so hosts get
        // onCancelClick or onInstallClick followed by onDismiss.
        super.onDismiss(dialog);
        Log.e("rqy", "onDismiss");
        if(onClickListener != null){
            onClickListener.onDismiss(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.promotion_cancel){
            Utility.track("交叉推广close", "", "", 1);
            if(onClickListener != null){
                onClickListener.onCancelClick(this);
            }
        }else{
            Utility.track("交叉推广install", "", "", 1);
            // The store target is the url when it is non-empty, otherwise the package name.
            String url = !TextUtils.isEmpty(crossPromotion.url) ? crossPromotion.url : crossPromotion.pkg;
            Utility.openPlayStore(getContext(), url);
            if(onClickListener != null){
                onClickListener.onInstallClick(this);
            }
        }

        // Allowing state loss lets a tap dismiss the dialog even if the host's state has already
        // been saved.
        dismissAllowingStateLoss();
    }
}
