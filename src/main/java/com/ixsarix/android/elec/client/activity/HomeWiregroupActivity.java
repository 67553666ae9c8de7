/*
 * Product list page with two tappable tiles, both opening HomeWiregroupDetailsActivity. Each tile
 * sends a different "type" extra, "yunweitwo" or "weibaothree", and the details page's onResume
 * matches it to pick its picture and texts. initContent sets the layout, then looks up the views,
 * then attaches the listeners; the back button finishes the page.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

public class HomeWiregroupActivity extends FrameActivity {

	private ImageButton navLeftButton;
	private TextView titleText;
	private ImageView yunweiImage;
	private ImageView weibaoImage;
	/**
	 * The click targets are these whole tile layouts, not the images inside them.
	 */
	private RelativeLayout yunweiLayout;
	
	private RelativeLayout weibaoLayout;
	@SuppressWarnings("unused")
	String loginTag;

	private void initViews() {

		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);

		if (titleText != null)
			titleText.setText("\u4ea7\u54c1\u4ecb\u7ecd");

		navLeftButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
		yunweiImage=(ImageView)this.findViewById(R.id.IvYunwei);
		weibaoImage=(ImageView)this.findViewById(R.id.IvWeibao);
		yunweiLayout=(RelativeLayout)this.findViewById(R.id.rlYunwei);
		weibaoLayout=(RelativeLayout)this.findViewById(R.id.rlWeibao);

	}

	/**
	 * Must follow initViews: navLeftButton, yunweiLayout and weibaoLayout are null before it, and
	 * calling setOnClickListener on them would throw.
	 */
	private void initListeners() {
		navLeftButton
				.setOnClickListener(new WiregroupNavBackClickListener(this));

		yunweiLayout.setOnClickListener(new WiregroupYunweiClickListener(this));
		weibaoLayout.setOnClickListener(new WiregroupWeibaoClickListener(this));
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// No title bar
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_wiregroup);

		initViews();
		initListeners();

	}

	static final class WiregroupNavBackClickListener implements View.OnClickListener {
		private final Activity activity;

		WiregroupNavBackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 运维: the operation service */
	static final class WiregroupYunweiClickListener implements View.OnClickListener {
		private final Activity activity;

		WiregroupYunweiClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, HomeWiregroupDetailsActivity.class);
			// Must match the string tested in HomeWiregroupDetailsActivity.onResume exactly; any
			// other value leaves the details page with its layout defaults.
			intent.putExtra("type", "yunweitwo");
			activity.startActivity(intent);
		}
	}

	/** 维保: the group service */
	static final class WiregroupWeibaoClickListener implements View.OnClickListener {
		private final Activity activity;

		WiregroupWeibaoClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, HomeWiregroupDetailsActivity.class);
			// Matched by the second branch of the details page's onResume, which then shows
			// picture pic_06.
			intent.putExtra("type", "weibaothree");
			activity.startActivity(intent);
		}
	}
}
