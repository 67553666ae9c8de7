/*
 * Menu screen of four icons, each opening a detail screen that is told what to show through a
 * "type" extra, plus a back button. onCreate inflates the layout, and initViews wires this
 * activity as the icons' click listener; onClick chooses the target by view id.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

public class BianBusinessflowActivity extends Activity implements
		View.OnClickListener {
	private ImageView baiyunMonitorIcon, baiyunAlarmIcon, caiyunMonitorIcon,
			zhishouIcon;
	private TextView titleText;
	private ImageButton navLeftButton;
	private Intent intent;

	private void initViews() {
		baiyunMonitorIcon = (ImageView) findViewById(R.id.iv_baiyunjiance);
		baiyunAlarmIcon = (ImageView) findViewById(R.id.iv_baiyunbaojing);
		caiyunMonitorIcon = (ImageView) findViewById(R.id.iv_caiyunjiance);
		zhishouIcon = (ImageView) findViewById(R.id.iv_zhishou);
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		navLeftButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
		// The title is set in code rather than by the layout.
		titleText.setText("变电站运行监测服务");
		baiyunMonitorIcon.setOnClickListener(this);
		baiyunAlarmIcon.setOnClickListener(this);
		caiyunMonitorIcon.setOnClickListener(this);
		zhishouIcon.setOnClickListener(this);
		// The back button only finishes this screen.
		navLeftButton
				.setOnClickListener(new BianBusinessflowBackListener(
						this));
	}

	/**
	 * Three icons open ProductsDetailsActivity with types "jiance", "baojing" and "caiyunjiance".
	 * The fourth opens HomeDistributionDetailsActivity with "jiance". Each overrides the
	 * transition with a fade right after startActivity, which is when that call takes effect.
	 * Other ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_baiyunjiance:
			intent = new Intent(this, ProductsDetailsActivity.class);
			intent.putExtra("type", "jiance");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.iv_baiyunbaojing:
			intent = new Intent(this, ProductsDetailsActivity.class);
			intent.putExtra("type", "baojing");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.iv_caiyunjiance:
			intent = new Intent(this, ProductsDetailsActivity.class);
			intent.putExtra("type", "caiyunjiance");
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.iv_zhishou:
			intent = new Intent(this, HomeDistributionDetailsActivity.class);
			intent.putExtra("type", "jiance");
			BianBusinessflowActivity.this.startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView for the window feature to apply.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bian_businessflow);
		initViews();
	}

	static final class BianBusinessflowBackListener implements View.OnClickListener {
		private final BianBusinessflowActivity activity;

		BianBusinessflowBackListener(BianBusinessflowActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
