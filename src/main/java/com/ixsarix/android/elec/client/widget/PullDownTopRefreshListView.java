package com.ixsarix.android.elec.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.common.AdapterDataListener;
import com.ixsarix.android.elec.client.common.BottomLoadListener;
import com.ixsarix.android.elec.client.common.TopRefreshListener;

/**
 * Holds a list (its ListView child): pulled down while the list is at its top, it asks for the
 * earlier rows (AdapterDataListener) and shows its top view until refreshComplete(); dragged up past
 * the list's end, it asks for the newest rows (BottomLoadListener).
 */
public class PullDownTopRefreshListView extends LinearLayout {
	private final TextView topView;
	private final float pullDistance;
	private boolean topViewShown, allowWhileRefreshing, bottomWithoutScroll, refreshing;
	private AdapterDataListener dataListener;
	private TopRefreshListener topListener;
	private BottomLoadListener bottomListener;
	private float downY;
	private boolean downAtTop, downAtBottom;

	public PullDownTopRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pullDistance = 60 * getResources().getDisplayMetrics().density;
		topView = new TextView(context);
		topView.setText("正在加载更早的消息…");
		topView.setGravity(Gravity.CENTER);
		topView.setPadding(0, 16, 0, 16);
		topView.setVisibility(GONE);
		addView(topView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** whether the top view shows while the earlier rows load */
	public void setTopViewInitialize(boolean shown) {
		topViewShown = shown;
	}

	/** whether another pull counts while the earlier rows are still loading */
	public void setIsCloseTopAllowRefersh(boolean allowed) {
		allowWhileRefreshing = allowed;
	}

	/** whether dragging up asks for the newest rows also when the list is too short to scroll */
	public void setHasbottomViewWithoutscroll(boolean withoutScroll) {
		bottomWithoutScroll = withoutScroll;
	}

	public void setOnRefreshAdapterDataListener(AdapterDataListener listener) {
		dataListener = listener;
	}

	public void setOnListViewTopListener(TopRefreshListener listener) {
		topListener = listener;
	}

	public void setOnListViewBottomListener(BottomLoadListener listener) {
		bottomListener = listener;
	}

	/** the earlier rows have come: hides the top view */
	public void refreshComplete() {
		refreshing = false;
		topView.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			downAtTop = topListener != null && topListener.isListAtTop();
			downAtBottom = isListAtBottom();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			float moved = event.getY() - downY;
			if (moved > pullDistance && downAtTop && dataListener != null && (!refreshing || allowWhileRefreshing)) {
				refreshing = true;
				topView.setVisibility(topViewShown ? VISIBLE : GONE);
				dataListener.refreshData();
			} else if (-moved > pullDistance && downAtBottom && bottomListener != null) {
				bottomListener.loadBottomData();
			}
		}
		return super.dispatchTouchEvent(event);
	}

	private boolean isListAtBottom() {
		ListView list = null;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ListView) {
				list = (ListView) getChildAt(i);
			}
		}
		if (list == null || list.getChildCount() == 0) {
			return bottomWithoutScroll;
		}
		boolean atEnd = list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight();
		boolean scrolled = list.getFirstVisiblePosition() > 0 || list.getChildAt(0).getTop() < 0;
		return atEnd && (scrolled || bottomWithoutScroll);
	}
}
