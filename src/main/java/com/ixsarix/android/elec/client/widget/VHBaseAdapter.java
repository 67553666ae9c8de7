package com.ixsarix.android.elec.client.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * What VHTableView asks of its adapter: the size of the table, a title view per column, a view per
 * cell, and what a click on a content row does.
 */
public interface VHBaseAdapter {
    int getContentRows();

    int getContentColumn();

    View getTitleView(int columnPosition, ViewGroup parent);

    View getTableCellView(int contentRow, int contentColum, View convertView, ViewGroup parent);

    Object getItem(int contentRow);

    void OnClickContentRowItem(int row, View convertView);
}
