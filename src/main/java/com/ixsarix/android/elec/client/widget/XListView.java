/*
 * Adds a text header at construction and a text footer on the first setAdapter. Each shows a text
 * chosen from two flags: whether the feature is enabled and whether it is running. Refresh starts
 * from a pull-down that begins with the first position visible and ends far enough lower.
 * Load-more starts when the list comes to rest with its last position visible, or on a footer tap.
 * Each start sets its running flag and calls the listener; later starts are ignored until
 * stopRefresh or stopLoadMore clears the flag. Load-more is also refused while a refresh runs.
 */
package com.ixsarix.android.elec.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that refreshes when pulled down at its top (or, with setTopLoadMore, loads earlier items
 * that way) and loads more from the footer, tapped or scrolled to, while loading more is enabled.
 * The listener does the loading and ends it with stopRefresh / stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean topLoadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY = -1;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = line(context);
        footer = line(context);
        // The footer gets its click listener here but joins the list only in setAdapter.
        footer.setOnClickListener(v -> startLoadMore());
        addHeaderView(header, null, false);
        setOnScrollListener(this);
        showHeader();
    }

    private static TextView line(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setTextColor(0xFF999999);
        return view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only while the list has no footer at all, so repeated setAdapter
        // calls don't stack footers.
        if (getFooterViewsCount() == 0) {
            addFooterView(footer, null, false);
            showFooter();
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        showHeader();
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        showFooter();
    }

    /** pulling down at the top loads earlier items (through onRefresh) instead of refreshing */
    public void setTopLoadMore() {
        topLoadMore = true;
        pullRefreshEnable = true;
        showHeader();
    }

    /** shows the refreshing header and asks the listener to refresh */
    public void startRefresh() {
        if (refreshing || !pullRefreshEnable) {
            return;
        }
        refreshing = true;
        showHeader();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh(boolean success) {
        refreshing = false;
        showHeader();
        if (!success) {
            // This failure text replaces the idle text that showHeader just set, and stays until
            // the next showHeader call.
            header.setText(topLoadMore ? "加载失败" : "刷新失败");
        }
    }

    public void stopLoadMore() {
        loadingMore = false;
        showFooter();
    }

    private void startLoadMore() {
        if (loadingMore || !pullLoadEnable || refreshing) {
            return;
        }
        loadingMore = true;
        showFooter();
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void showHeader() {
        header.setVisibility(pullRefreshEnable ? VISIBLE : GONE);
        // While refreshing, the loading text wins over both idle texts.
        header.setText(refreshing ? "正在加载..." : topLoadMore ? "下拉查看更多消息" : "下拉刷新");
    }

    private void showFooter() {
        footer.setVisibility(pullLoadEnable ? VISIBLE : GONE);
        footer.setText(loadingMore ? "正在加载..." : "查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down away from the first position stores -1, so the matching up cannot start a
            // refresh.
            downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
            // Example: a 48 px header needs a pull of more than 97 px. A header measuring 0 needs
            // just over 1 px, but then startRefresh returns at once if refresh is disabled.
            if (ev.getY() - downY > header.getHeight() * 2 + 1) {
                startRefresh();
            }
            downY = -1;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and the footer, so this fires once the footer row is
        // visible at rest; for example, 10 items give a count of 12 and a last position of 11.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
