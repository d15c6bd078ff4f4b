/*
 * Holds the data list and context shared by the row adapters, uses each row's position as its id,
 * and leaves getView to the subclasses.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * adapter基类
 */
public abstract class BaseListAdapter<T, Q> extends BaseAdapter {
    public List<T> list;
    public Context context;//上下文

	public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
