/*
 * Shows one tab as a FrameLayout whose image and text children are resolved once inflation
 * finishes. Its chainable setters let TabContainer set the label and swap the icon and color.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvomex.ui.R;

public class TabItemView extends FrameLayout {
    private ImageView imageView;
    private TextView textView;

    public TabItemView(Context context) {
        super(context);
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The children are found here, so the setters work only on a view inflated from a layout that
     * holds these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.ivy_module_ivyui_tab_image);
        textView = findViewById(R.id.ivy_module_ivyui_tab_text);
    }


    public TabItemView setTabImageView(int resId) {
        imageView.setImageResource(resId);
        return this;
    }

    public TabItemView setTabTextColor(int color) {
        textView.setTextColor(color);
        return this;
    }

    public TabItemView setTabText(int text) {
        textView.setText(text);
        return this;
    }
}
