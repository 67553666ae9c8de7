package com.ixsarix.android.elec.client;

/**
 * Styleable attribute sets of the app's own views (R.styleable, under the name the views use).
 */
public final class StyleableRes {
	/** index 0: auto_play, whether the pages change by themselves */
	public static final int[] SlidingSwitcherView = R.styleable.SlidingSwitcherView;

	private StyleableRes() {
	}
}
