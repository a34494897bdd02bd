/*
 * Entry point for cross-promotion. It parses the JSON into CrossPromotionData via JsonParser,
 * picks the first promotion whose package is not installed, and shows it as a CrossPromotionDialog
 * on the given activity. Every path reports through onIsShowDialog exactly once. It reports true
 * after show succeeds, and false on empty JSON, a failed parse, a missing or empty list, every
 * candidate already installed, or show throwing.
 */
package com.norvomex.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.norvomex.entity.CrossPromotionData;
import com.norvomex.util.Constants;
import com.norvomex.util.JsonParser;
import com.norvomex.util.Utility;

import java.util.List;

public class DialogManager {
    public static final String TAG = "DialogManager";
    /**
     * Null or empty JSON reports false without parsing.
     */
    public static final void showCrossPromotionDialog(FragmentActivity context, String jsonData, String adPosition, CrossPromotionDialog.OnClickListener onClickListener){
        if(TextUtils.isEmpty(jsonData)){
            Log.e(TAG, "jsonData not can be null");
            if(onClickListener != null){
                onClickListener.onIsShowDialog(false);
            }
            return;
        }
        parseJson(context, adPosition, jsonData, onClickListener);
    }

    private static void parseJson(FragmentActivity context, String adPosition, String jsonData, CrossPromotionDialog.OnClickListener onClickListener){
        // Repeats the emptiness check made by showCrossPromotionDialog.
        if(TextUtils.isEmpty(jsonData)){
            Log.e(TAG, "defaultInstallPackage is null");
            if(onClickListener != null){
                onClickListener.onIsShowDialog(false);
            }
            return;
        }

        CrossPromotionData crossPromotionData = JsonParser.getInstance().fromJson(jsonData, CrossPromotionData.class);
        if(crossPromotionData == null){
            Log.e(TAG, "crossPromotionData is null");
            if(onClickListener != null){
                onClickListener.onIsShowDialog(false);
            }
            return;
        }

        List<CrossPromotionData.CrossPromotion> crossPromotionList = crossPromotionData.crossPromotion;
        if(crossPromotionList == null){
            Log.e(TAG, "crossPromotionList is null");
            if(onClickListener != null){
                onClickListener.onIsShowDialog(false);
            }
            return;
        }

        int size = crossPromotionList.size();
        Log.e(TAG, "crossPromotionList size="+size);
        if(size == 0){
            Log.e(TAG, "crossPromotionList is empty");
            if(onClickListener != null){
                onClickListener.onIsShowDialog(false);
            }
            return;
        }

        // Show the first not-yet-installed app in the sequence configured for this ad position
        List<CrossPromotionData.PromotionSequence> promotionSequenceList = crossPromotionData.promotionSequence;
        // Set when some sequence names this ad position; then only that sequence is tried. For
        // example, with sequence [3,1], app 3 installed and app 1 not, app 1 is shown.
        boolean isHaveAdPosition = false;
        if(promotionSequenceList != null){
            for(CrossPromotionData.PromotionSequence promotionSequence : promotionSequenceList){
                if(TextUtils.equals(adPosition, promotionSequence.adPosition)){
                    isHaveAdPosition = true;
                    // Each number is matched against the promotion's index field, not its list
                    // position; a number with no matching promotion is skipped.
                    for(int index:promotionSequence.sequence){
                        for(CrossPromotionData.CrossPromotion crossPromotion : crossPromotionList){
                            if(crossPromotion.index == index){
                                if(!Utility.isInstallApp(context, crossPromotion.pkg)){
                                    showFragmentDialog(context, crossPromotion, onClickListener);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Used only when no sequence names this position: the first not-installed promotion in
        // list order is shown. A matched sequence whose apps are all installed skips this
        // fallback.
        if(!isHaveAdPosition){
            for(CrossPromotionData.CrossPromotion crossPromotion : crossPromotionList){
                if(!Utility.isInstallApp(context, crossPromotion.pkg)){
                    showFragmentDialog(context, crossPromotion, onClickListener);
                    return;
                }
            }
        }

        // Reached when every candidate is installed, so nothing is shown.
        if(onClickListener != null){
            onClickListener.onIsShowDialog(false);
        }
    }

    private static void showFragmentDialog(FragmentActivity context, CrossPromotionData.CrossPromotion crossPromotion, CrossPromotionDialog.OnClickListener onClickListener){
        CrossPromotionDialog dialog = new CrossPromotionDialog();
        Bundle args = new Bundle();
        // The key must match the one CrossPromotionDialog reads in onViewCreated.
        args.putSerializable(Constants.KEY_CROSS_PROMOTION, crossPromotion);
        dialog.setArguments(args);
        dialog.setOnClickListener(onClickListener);

        try {
            // If show throws, for example because the activity's state is already saved, the host
            // hears false instead of true.
            dialog.show(context.getSupportFragmentManager(), "");
            if(onClickListener != null){
                onClickListener.onIsShowDialog(true);
            }
        }catch (Exception e){
            if(onClickListener != null){
                onClickListener.onIsShowDialog(false);
            }
        }
    }
}
