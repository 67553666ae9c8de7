package com.ixsarix.android.elec.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list (the public listView) that asks its RefreshListener for the first page again when it is
 * pulled down from its top, and for the next page when its footer "加载更多" is tapped; setMore
 * shows or hides that footer once a page has come.
 */
public class PullDownListView extends LinearLayout implements View.OnTouchListener {
	public ListView listView;
	private final TextView header;
	private final TextView footer;
	private final float pullDistance;
	private RefreshListener refreshListener;
	private float downY = -1;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
		header = label(context, "下拉刷新");
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listView = new ListView(context);
		footer = label(context, "加载更多");
		footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		footer.setVisibility(GONE);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				footer.setText("正在加载…");
				refreshListener.onLoadMore();
			}
		});
		listView.addFooterView(footer, null, false);
		listView.setOnTouchListener(this);
		addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private static TextView label(Context context, String text) {
		TextView label = new TextView(context);
		label.setText(text);
		label.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		label.setPadding(padding, padding, padding, padding);
		return label;
	}

	public void setRefreshListioner(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** a page has come: hides the pull header, and shows the footer when there are more pages */
	public void setMore(boolean more) {
		header.setVisibility(GONE);
		footer.setText("加载更多");
		footer.setVisibility(more ? VISIBLE : GONE);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			boolean atTop = listView.getFirstVisiblePosition() == 0
					&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
			downY = atTop ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && event.getY() - downY > pullDistance) {
				header.setText("松开刷新");
				header.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (downY >= 0 && event.getY() - downY > pullDistance && refreshListener != null) {
				header.setText("正在刷新…");
				header.setVisibility(VISIBLE);
				refreshListener.onRefresh();
			}
			downY = -1;
			break;
		default:
			downY = -1;
			break;
		}
		return false;
	}
}
