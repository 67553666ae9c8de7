/*
 * Shows a row of equal-width pages and moves between them by changing the left margin of the first
 * page, with a row of dots marking the current page. On each changed layout it reads its own
 * width, sizes every page to it and records one target margin per page (0, -width, -2*width, ...).
 * Each scroll runs in an AsyncTask that steps the margin every 10 ms off the main thread and
 * applies each step on it. It then snaps to the nearest page margin and redraws the dots. With
 * auto_play set, a Timer asks for a step every 3 s: forward until the last page, then back to the
 * first.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixsarix.android.elec.client.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 滑动切换组件，可按配置自动轮播
 */
public class SlidingSwitcherView extends RelativeLayout implements View.OnTouchListener {

	/**
	 * Period between auto-scroll ticks, in milliseconds.
	 */
	private static final int AUTO_SCROLL_INTERVAL = 3000;

	/**
	 * Wait before the first tick, in milliseconds; used as the Timer's initial delay.
	 */
	private static final int AUTO_SCROLL_DELAY = 6000;

	private VelocityTracker velocityTracker;

	private LinearLayout pageContainer;

	private LinearLayout dotContainer;

	/**
	 * Number of pages; stays 0 until the first changed layout, and AutoScrollTask skips its tick
	 * while it is 0.
	 */
	int pageCount;

	private int pageOffsetCache = 0;

	/**
	 * Margin of the last page, the most negative offset; a forward scroll stops once it gets
	 * there.
	 */
	private int minOffset = 0;

	/**
	 * Target left margins, one per page: page i sits at -i * width. Filled by initPages and read
	 * by the snapping code.
	 */
	private int[] pageOffsets;

	View firstPage;

	/**
	 * Layout params of the first page; their leftMargin is the scroll position that the tasks step
	 * and snap.
	 */
	MarginLayoutParams firstPageParams;

	private Timer autoScrollTimer;

	/**
	 * Uses the Looper of the thread that built the view, so runnables posted from the Timer thread
	 * run there.
	 */
	Handler scrollHandler = new Handler();

	private boolean autoScrollEnabled;

	private int width;

	/**
	 * Index of the page shown, set after each scroll as -margin / width and used to pick the
	 * highlighted dot.
	 */
	int selectedIndex;

	public SlidingSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 是否自动轮播
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingSwitcherView);
		this.autoScrollEnabled = typedArray.getBoolean(R.styleable.SlidingSwitcherView_auto_play, false);
		// Starts the timer at once if enabled; the first tick still waits AUTO_SCROLL_DELAY, and
		// ticks are skipped until layout has counted the pages.
		startIfEnabled();
		typedArray.recycle();
	}

	/**
	 * 返回与给定位置最接近的页面偏移
	 */
	private int findNearestOffset(int pos) {
		// Compares magnitudes only, since every page offset is 0 or negative; with strict < a tie
		// keeps the earlier page. Example with width 310: pos -320 gives distances 320, 10 and 300
		// for 0, -310 and -620, so -310 is returned. pageOffsets must not be empty.
		pos = Math.abs(pos);
		int nearest = this.pageOffsets[0];
		int nearestDistance = Math.abs(Math.abs(nearest) - pos);
		for (int offset : this.pageOffsets) {
			int distance = Math.abs(Math.abs(offset) - pos);
			if (distance < nearestDistance) {
				nearest = offset;
				nearestDistance = distance;
			}
		}
		return nearest;
	}

	private void sleepQuietly(long time) {
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断从 pageOffset 移动 offset 后是否越过某个页面位置
	 */
	final boolean isInSnapRange(int pageOffset, int offset) {
		// True when some page offset lies between the previous position (pageOffset - offset) and
		// pageOffset, counting pageOffset but not the previous one. Example, width 300, offset
		// -20: at -300 the range is [-300, -280), which holds -300; at -20 the range [-20, 0)
		// holds none, so a scroll from page 0 does not stop on its first step.
		boolean flag = false;
		for (int tempOffset : pageOffsets) {
			if (offset > 0 ? (pageOffset >= tempOffset) && (pageOffset - offset < tempOffset)
					: (pageOffset <= tempOffset) && (pageOffset - offset > tempOffset)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	private void startAutoScroll() {
		autoScrollTimer = new Timer();
		// Ticks run on the Timer's own thread; AutoScrollTask hands each one to scrollHandler
		// before touching any view.
		autoScrollTimer.scheduleAtFixedRate(new AutoScrollTask(this), AUTO_SCROLL_DELAY, AUTO_SCROLL_INTERVAL);
	}

	private void initPages() {
		// Called from onLayout, so the width is known here; each offset below is a multiple of it.
		this.width = getWidth();
		// Child 0 must be a LinearLayout holding the pages, and child 1 the dot row read by
		// initDots.
		this.pageContainer = ((LinearLayout) getChildAt(0));
		this.pageCount = this.pageContainer.getChildCount();
		this.pageOffsets = new int[this.pageCount];
		for (int i = 0; i < this.pageCount; i++) {
			this.pageOffsets[i] = (-i * this.width);
			View page = this.pageContainer.getChildAt(i);
			RelativeLayout.MarginLayoutParams pageParams = (RelativeLayout.MarginLayoutParams) page
					.getLayoutParams();
			// Every page is as wide as this view, so one page fills it and the offsets step by
			// exactly one width.
			pageParams.width = this.width;
			page.setLayoutParams(pageParams);
			page.setOnTouchListener(this);
		}
		this.minOffset = this.pageOffsets[(this.pageCount - 1)];
		this.firstPage = this.pageContainer.getChildAt(0);
		this.firstPageParams = ((RelativeLayout.MarginLayoutParams) this.firstPage.getLayoutParams());
	}

	private void initDots() {
		this.dotContainer = ((LinearLayout) getChildAt(1));
		rebuildIndicators();
	}

	final void rebuildIndicators() {
		// Removes the old dots so that a rebuild after a scroll does not add a second row.
		if (this.dotContainer != null) {
			this.dotContainer.removeAllViews();
		}
		for (int i = 0; i < this.pageCount; i++) {
			// Zero width with weight 1 shares the dot row evenly.
			LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			cellParams.weight = 1.0F;
			RelativeLayout indicatorContainer = new RelativeLayout(getContext());
			ImageView indicatorImage = new ImageView(getContext());
			if (i == this.selectedIndex) {
				indicatorImage.setBackgroundResource(R.drawable.dot_selected);
			} else {
				indicatorImage.setBackgroundResource(R.drawable.dot_unselected);
			}
			RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			indicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			indicatorContainer.addView(indicatorImage, indicatorParams);
			dotContainer.addView(indicatorContainer, cellParams);
		}
	}

	private int getScrollVelocity() {
		this.velocityTracker.computeCurrentVelocity(1000);
		int velocity = (int) this.velocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}

	public void startIfEnabled() {
		if (this.autoScrollEnabled) {
			startAutoScroll();
		}
	}

	public void scrollLeft() {
		// Steps of -20 px every 10 ms, so one page of width 300 takes 15 steps.
		new ScrollLeftTask(this).execute(-20);
	}

	public void scrollRight() {
		// The step grows with the page count to shorten the trip back from the last page: 3 pages
		// of width 300 from -600 at 60 px a step reach 0 in 10 steps.
		int offsetDelta = this.pageCount * 20;
		new ScrollRightTask(this).execute(offsetDelta);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A view attached again after its timer was cancelled starts turning again.
		if (this.autoScrollTimer == null) {
			startIfEnabled();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer's thread would go on holding the view and its context.
		if (this.autoScrollTimer != null) {
			this.autoScrollTimer.cancel();
			this.autoScrollTimer = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Pages and dots are rebuilt only when this view's size or position changed.
		if (changed) {
			initPages();
			initDots();
		}
	}

	/** on the timer: the next page, or back to the first one after the last */
	static final class AutoScrollTask extends TimerTask {
		private final SlidingSwitcherView view;

		AutoScrollTask(SlidingSwitcherView view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.scrollHandler.post(new Runnable() {
				@Override
				public void run() {
					// Before the first changed layout there are no page params to move, so the
					// tick is skipped.
					if (view.pageCount == 0) {
						return;
					}
					// Forward one page while a later page exists; on the last page go back to page
					// 0.
					if (view.selectedIndex < view.pageCount - 1) {
						view.scrollLeft();
					} else {
						view.scrollRight();
					}
				}
			});
		}
	}

	/** moves the pages by speed pixels a frame (negative: to the left) until a page is in place */
	static class ScrollLeftTask extends AsyncTask<Integer, Integer, Integer> {
		final SlidingSwitcherView view;

		ScrollLeftTask(SlidingSwitcherView view) {
			this.view = view;
		}

		/** whether the pages have reached their place after moving to leftMargin */
		boolean arrived(int leftMargin, int speed) {
			return view.isInSnapRange(leftMargin, speed) || leftMargin <= view.minOffset;
		}

		@Override
		protected Integer doInBackground(Integer... speed) {
			// Starts from the current margin, so a scroll continues from wherever the pages are.
			int leftMargin = view.firstPageParams.leftMargin;
			do {
				leftMargin += speed[0];
				publishProgress(leftMargin);
				// The sleep paces the animation; each published value is applied on the main
				// thread by onProgressUpdate.
				view.sleepQuietly(10);
			} while (!arrived(leftMargin, speed[0]));
			// The last step can pass a page when the width is not a multiple of the step; snapping
			// puts it back on the nearest page.
			return view.findNearestOffset(leftMargin);
		}

		@Override
		protected void onProgressUpdate(Integer... leftMargin) {
			view.firstPageParams.leftMargin = leftMargin[0];
			view.firstPage.setLayoutParams(view.firstPageParams);
		}

		@Override
		protected void onPostExecute(Integer leftMargin) {
			onProgressUpdate(leftMargin);
			// Guards a zero width; otherwise the snapped margin divides evenly, e.g. -600 / 300
			// gives page 2.
			view.selectedIndex = view.width == 0 ? 0 : -leftMargin / view.width;
			view.rebuildIndicators();
		}
	}

	/** moves the pages right, back to the first page */
	static final class ScrollRightTask extends ScrollLeftTask {
		ScrollRightTask(SlidingSwitcherView view) {
			super(view);
		}

		@Override
		boolean arrived(int leftMargin, int speed) {
			// Ignores the pages on the way, so it only stops at or past 0; e.g. width 310 and step
			// 60 from -620 end at 40, which snaps to 0.
			return leftMargin >= 0;
		}
	}
}
