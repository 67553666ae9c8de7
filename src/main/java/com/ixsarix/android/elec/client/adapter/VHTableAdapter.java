/*
 * Supplies a header row and a grid of text cells to a table widget through the VHBaseAdapter
 * callbacks. The column count comes from titleData and the row count from dataList, each row being
 * a list of cell strings indexed by column. Header and cell views are styled TextViews whose
 * padding scales with a one-dp unit computed once in the constructor. Each cell's background is
 * picked from its position, so edges and the corner get their own borders. Row taps reach the
 * widget through OnClickContentRowItem, which passes the row index on to an optional
 * OnRowClickListener.
 */
package com.ixsarix.android.elec.client.adapter;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.widget.VHBaseAdapter;

import java.util.ArrayList;

public class VHTableAdapter implements VHBaseAdapter {

    private Context context;
    private ArrayList<String> titleData;
    private ArrayList<ArrayList<String>> dataList;
    /**
     * Pixels in one dp, rounded; all padding below is given as multiples of it.
     */
    private int unit = 1;
    private OnRowClickListener onRowClickListener;

    public OnRowClickListener getOnRowClickListener() {
        return onRowClickListener;
    }

    public void setOnRowClickListener(OnRowClickListener onRowClickListener) {
        this.onRowClickListener = onRowClickListener;
    }

    //传入的数据结构是一个ArrayList<String> titleData, ArrayList<ArrayList<String>> dataList
    public VHTableAdapter(Context context, ArrayList<String> titleData, ArrayList<ArrayList<String>> dataList) {
        this.context = context;
        this.titleData = titleData;
        this.dataList = dataList;
        // context must already be set, since dip2px reads its display metrics.
        unit=dip2px(1);
    }

    public int dip2px(float dpValue){
        final float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 1dp at density 2.75 gives
        // 3.25, so 3. Multiples of this rounded unit can differ from converting the full size:
        // 10*unit is 30 there, while dip2px(10) is 28.
        return (int)(dpValue*scale+0.5f);
    }

    @Override
    public int getContentRows() {
        return dataList.size();
    }

    @Override
    public int getContentColumn() {
        return titleData.size();
    }

    //每列的标题布局 ,这里面是文字,当然是可以修改成图片的
    @Override
    public View getTitleView(int columnPosition, ViewGroup parent) {
        TextView tv_item = new TextView(context);
        tv_item.setBackgroundResource(R.drawable.bg_table_title);
        // The first column gets narrower side padding, 15 units against 25.
        if(columnPosition==0){
            tv_item.setPadding(15*unit,10*unit,15*unit,10*unit);
        }else{
            tv_item.setPadding(25*unit,10*unit,25*unit,10*unit);
        }
        tv_item.setText(titleData.get(columnPosition));
        tv_item.setGravity(Gravity.CENTER);
        tv_item.setTextColor(0xFF333333);
        tv_item.getPaint().setFakeBoldText(true);
        return tv_item;
    }

        //这个就是对应的列下面的每列的内容布局
    @Override
    public View getTableCellView(int contentRow, int contentColum, View convertView, ViewGroup parent) {
        // A recycled view keeps its previous styling, so every property below is set on each call,
        // not only when the view is created.
        if(convertView==null){
            convertView = new TextView(context);
        }
        boolean isFirst=contentColum==0;
        int rid=isFirst?R.drawable.bg_table_colum1:R.drawable.bg_table_data;
        // Checks run from most to least specific. With 4 rows and 3 columns, cell (3,2) gets the
        // corner drawable, (3,1) the last-row one and (1,2) the last-column one, while (3,0) keeps
        // the first-column drawable because the last-row branch skips column 0.
        if(contentColum==titleData.size()-1&&contentRow==dataList.size()-1){
            rid=R.drawable.bg_table_last_row_column;
        }else if(contentRow==dataList.size()-1&&contentColum!=0){
            rid=R.drawable.bg_table_last_row;
        }else if(contentColum==titleData.size()-1){
            rid=R.drawable.bg_table_last_column;
        }
        ((TextView)convertView).getPaint().setFakeBoldText(isFirst);
        convertView.setBackgroundResource(rid);
        convertView.setPadding(10*unit,10*unit,10*unit,10*unit);
        // Each row list must hold at least as many entries as titleData, or this get throws; the
        // text then goes through Html.fromHtml, so markup in the data is rendered, not shown
        // literally.
        String text= dataList.get(contentRow).get(contentColum);
        ((TextView) convertView).setText(Html.fromHtml(text));
        ((TextView) convertView).setGravity(Gravity.CENTER);
        ((TextView) convertView).setTextColor(0xFF333333);
        return convertView;
    }

    @Override
    public Object getItem(int contentRow) {
        // Returns the whole row list, not a single cell.
        return dataList.get(contentRow);
    }

    @Override
    public void OnClickContentRowItem(int row, View convertView) {
        // With no listener set the tap is dropped; convertView is never passed on.
        if (onRowClickListener!=null) {
            onRowClickListener.onRowClick(row);
        }
    }

    public interface OnRowClickListener{
        void onRowClick(int row);
    }
}
