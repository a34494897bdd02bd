/*
 * Horizontal bar of equally wide tabs built from TabItemEntity resources, with one selected index
 * tracked in mCurIndex. Tabs are added one by one with addTabItem or all at once with
 * setTabItemDatas. Both tag each TabItemView with its position, which keeps child index, tag and
 * list index equal. A click reads the tag and calls switchPage, which swaps the icons and text
 * colors of the old and new tab, updates mCurIndex and notifies the PageSwitchListener.
 */
package com.norvomex.ui.tabcontainer;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norvomex.ui.R;

import java.util.ArrayList;

public class TabContainer extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "TabContainer";
    /**
     * Receives the previous and the new index after both tab views have been updated.
     */
    public interface PageSwitchListener{
        public void switchPage(int lastPageIndex, int switchPageIndex);
    }

    //本地化资源
    public ArrayList<TabItemEntity> tabItemDataList = new ArrayList<>();
    public int mCurIndex = 0; //当前选中的下标
    public int textColor;//文字颜色
    public int selectedTextColor;//选中文字颜色
    private PageSwitchListener pageSwitchListener;

    public void setPageSwitchListener(PageSwitchListener pageSwitchListener) {
        this.pageSwitchListener = pageSwitchListener;
    }

    public TabContainer(Context context) {
        this(context, null);
    }

    /**
     * Orientation and background are fixed here before the XML attributes are read.
     */
    public TabContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), R.color.ivy_module_ivyui_tab_bg));
        obtainAttributes(context, attrs);
    }

    //获取自定义属性值
    private void obtainAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabContainer);
        mCurIndex = ta.getInt(R.styleable.TabContainer_default_index, 0);
        textColor = ta.getColor(R.styleable.TabContainer_text_color,
                ContextCompat.getColor(context, R.color.ivy_module_ivyui_tab_item_color));
        selectedTextColor = ta.getColor(R.styleable.TabContainer_selected_text_color,
                ContextCompat.getColor(context, R.color.ivy_module_ivyui_tab_item_selected_color));
        ta.recycle();
    }

    /**
     * 设置第一次默认选中位置
     */
    public TabContainer setFirstSelectedIndex(int index) {
        // Only stores the index; tabs already added keep their look, so call this before adding
        // tabs.
        mCurIndex = index;
        return this;
    }

    /**
     * 获取当前选择的下标
     */
    public int getSelectedIndex() {
        return mCurIndex;
    }

    /**
     * Appends one tab whose index is the list size minus one, so the first tab added gets 0. If
     * that index equals mCurIndex, the tab is drawn selected with the selected color resource and
     * selectedIcon.
     */
    public TabContainer addTabItem(TabItemEntity tabItemEntity) {
        if (tabItemEntity == null) {
            throw new RuntimeException("tabItem not be null");
        }
        tabItemDataList.add(tabItemEntity);

        TabItemView tabItemView = (TabItemView) LayoutInflater.from(getContext())
                .inflate(R.layout.ivy_module_ivyui_tab_item_view, this, false);
        int index = tabItemDataList.size() - 1;
        tabItemView.setTag(index);
        tabItemView.setOnClickListener(this);
        if (index == mCurIndex) {
            tabItemView.setTabTextColor(ContextCompat.getColor(getContext(),
                    R.color.ivy_module_ivyui_tab_item_selected_color));
            tabItemView.setTabImageView(tabItemEntity.selectedIcon);
        } else {
            tabItemView.setTabTextColor(ContextCompat.getColor(getContext(),
                    R.color.ivy_module_ivyui_tab_item_color));
            tabItemView.setTabImageView(tabItemEntity.icon);
        }
        tabItemView.setTabText(tabItemEntity.text);


        // Weight 1 with width 0 splits the width equally; for example, four tabs each take a
        // quarter.
        LayoutParams lp = (LayoutParams) tabItemView.getLayoutParams();
        lp.weight = 1;
        lp.width = 0;
        addView(tabItemView, lp);
        return this;
    }

    /**
     * 绘制
     */
    public TabContainer setTabItemDatas(ArrayList<TabItemEntity> tabItemDataList) {
        // Keeps the caller's list itself, so later addTabItem calls append to that list. All
        // children are then rebuilt from scratch.
        this.tabItemDataList = tabItemDataList;
        if (tabItemDataList == null) {
            throw new RuntimeException("tabItemData can not be null");
        }
        removeAllViews();
        int size = tabItemDataList.size();
        for (int i = 0; i < size; i++) {
            TabItemView tabItemView = (TabItemView) LayoutInflater.from(getContext())
                    .inflate(R.layout.ivy_module_ivyui_tab_item_view, this, false);
            tabItemView.setTag(i);
            tabItemView.setOnClickListener(this);

            TabItemEntity tabItemEntity = tabItemDataList.get(i);

            if (i == mCurIndex) {
                tabItemView.setTabTextColor(ContextCompat.getColor(getContext(),
                        R.color.ivy_module_ivyui_tab_item_selected_color));
                tabItemView.setTabImageView(tabItemEntity.selectedIcon);
            } else {
                tabItemView.setTabTextColor(ContextCompat.getColor(getContext(),
                        R.color.ivy_module_ivyui_tab_item_color));
                tabItemView.setTabImageView(tabItemEntity.icon);
            }
            tabItemView.setTabText(tabItemEntity.text);

            LayoutParams lp = (LayoutParams) tabItemView.getLayoutParams();
            lp.weight = 1;
            lp.width = 0;
            addView(tabItemView, lp);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Tags are set only by addTabItem and setTabItemDatas; a missing tag or any other tag type
        // throws.
        if (object == null || !(object instanceof Integer)) {
            throw new RuntimeException("tabItemView tag not correct");
        }
        switchPage((int) object);
    }

    /**
     * Returns true only when the selection changed. For example, with 3 tabs and mCurIndex 0,
     * switchPage(2) resets tab 0 to its icon, gives tab 2 its selectedIcon, sets mCurIndex to 2
     * and calls switchPage(0, 2) on the listener. Calling switchPage(2) again, or switchPage(3),
     * returns false.
     */
    public boolean switchPage(int index) {
        Log.d(TAG, "mCurIndex=" + mCurIndex + "--index=" + index);
        if (tabItemDataList == null) {
            throw new RuntimeException("tabItemData can not be null");
        }
        int tabCount = tabItemDataList.size();
        if (mCurIndex == index) {
            Log.d(TAG, "page index is not changed, do nothing");
            return false;
        } else if (index < 0 || index >= tabCount) {
            Log.d(TAG, "page index does not exists");
            return false;
        }
        //修改选中项的状态，若有mCurIndex则恢复
        if (mCurIndex >= 0 && mCurIndex < tabCount) {
            TabItemView tabItemView = (TabItemView) getChildAt(mCurIndex);
            TabItemEntity tabItemEntity = tabItemDataList.get(mCurIndex);
            tabItemView.setTabImageView(tabItemEntity.icon);
            tabItemView.setTabTextColor(ContextCompat.getColor(getContext(),
                    R.color.ivy_module_ivyui_tab_item_color));
        }
        TabItemEntity tabItemEntity = tabItemDataList.get(index);
        TabItemView tabItemView = (TabItemView) getChildAt(index);
        tabItemView.setTabImageView(tabItemEntity.selectedIcon);
        tabItemView.setTabTextColor(ContextCompat.getColor(getContext(),
                R.color.ivy_module_ivyui_tab_item_selected_color));
        // The old index is saved so the listener receives both values after mCurIndex changes.
        int curIndex = mCurIndex;
        mCurIndex = index;

        if (pageSwitchListener != null) {
            pageSwitchListener.switchPage(curIndex, index);
        }
        return true;
    }
}
