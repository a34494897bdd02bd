/*
 * Backs a list view with one List: the count and items come straight from it and each row id is
 * its position, leaving subclasses to inflate rows through the shared inflater.
 */
package com.norvomex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over one list of items; subclasses build the rows in getView.
 */
public abstract class SingleDataSetListAdapter<T> extends BaseAdapter {
    /**
     * Must not be null, since getCount calls size on it; ids follow positions, so they shift when
     * items are inserted or removed.
     */
    protected List<T> mData;
    protected Context mContext;
    protected LayoutInflater mInflater;

    public SingleDataSetListAdapter(List<T> data, Context context) {
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
