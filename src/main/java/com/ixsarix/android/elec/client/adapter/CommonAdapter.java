package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The list adapters' base: one row per item of data, inflated from getLayoutId() (or reused) and
 * filled by bindData. qtval is a value the subclass reads while binding.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected List<T> data;
    protected Context mContext;
    protected String qtval;

    public CommonAdapter(List<T> data, Context context) {
        this.data = data;
        this.mContext = context;
    }

    public CommonAdapter(String qtval, List<T> data, Context context) {
        this(data, context);
        this.qtval = qtval;
    }

    public abstract void bindData(View v, int position);

    public abstract int getLayoutId();

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        }
        bindData(convertView, position);
        return convertView;
    }
}
