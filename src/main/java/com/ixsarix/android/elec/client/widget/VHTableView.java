/*
 * Builds the whole table at once when an adapter is set, creating every cell up front. No views
 * are passed back for reuse. The title row sits directly in the vertical table layout. The content
 * rows go into a second layout, wrapped in a vertical ScrollView unless nested is set, so that
 * only they scroll under a fixed title. After all cells exist, each column is widened to its
 * widest measured cell so titles and content line up. setNested takes effect only on the next
 * setAdapter, since nested is read nowhere else.
 */
package com.ixsarix.android.elec.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A table with a title row over its content rows, each column as wide as its widest cell, scrolling
 * sideways as a whole. The content rows scroll under the title, unless the table is nested in a
 * scrolling parent. A click on a content row goes to the adapter.
 */
public class VHTableView extends HorizontalScrollView {
    private final LinearLayout table;
    private VHBaseAdapter adapter;
    private boolean nested;

    public VHTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        addView(table, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isNested() {
        return nested;
    }

    public void setNested(boolean nested) {
        this.nested = nested;
    }

    public VHBaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(VHBaseAdapter adapter) {
        this.adapter = adapter;
        // Clearing first means a second call replaces the table, and a null adapter leaves it
        // empty.
        cleanup();
        if (adapter == null) {
            return;
        }
        int columns = adapter.getContentColumn();
        // Grid row 0 holds the titles, so content row r is grid row r+1; for example, 3 content
        // rows give a 4-row grid.
        View[][] cells = new View[adapter.getContentRows() + 1][columns];
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < cells.length; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = 0; column < columns; column++) {
                cells[row][column] = row == 0 ? adapter.getTitleView(column, line)
                        : adapter.getTableCellView(row - 1, column, null, line);
                line.addView(cells[row][column]);
            }
            if (row == 0) {
                table.addView(line);
            } else {
                int contentRow = row - 1;
                // contentRow is a fresh local on each pass, so each row's listener reports its own
                // content index.
                line.setOnClickListener(v -> adapter.OnClickContentRowItem(contentRow, v));
                content.addView(line);
            }
        }
        for (int column = 0; column < columns; column++) {
            int width = 0;
            for (View[] line : cells) {
                // UNSPECIFIED lets each cell report its natural width; for example, widths 40, 72
                // and 55 make the column 72 px for all of them.
                line[column].measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                width = Math.max(width, line[column].getMeasuredWidth());
            }
            for (View[] line : cells) {
                line[column].setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (nested) {
            table.addView(content);
        } else {
            ScrollView scroll = new ScrollView(getContext());
            scroll.addView(content);
            table.addView(scroll);
        }
    }

    public void setAdapter2(VHBaseAdapter adapter) {
        setAdapter(adapter);
    }

    /** empties the table */
    public void cleanup() {
        table.removeAllViews();
    }
}
