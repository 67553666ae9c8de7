/*
 * Shown after a successful registration. The download text opens AboutIntroduceActivity with type
 * "5". Both the header back button and the system back key start HomeCompanyActivity and finish
 * this screen.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

public class RegisterSuccessIndexActivity extends Activity {

	private ImageView backButton; // 返回按钮
	private TextView titleText; // 标题文字
	private TextView downloadText; // 下载文字

	Intent intent; // Intent对象
	private String inType; // 类型


	/**
	 * 
	 * @Title: initViews
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initViews() {

		titleText = (TextView) findViewById(R.id.tv_topHeadText);
		if (titleText != null) {
			titleText.setText("");
		}

		/* 返回按钮 */
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);

		downloadText = (TextView) findViewById(R.id.tvDownApp);

	}

	/**
	 * 
	 * @Title: initListeners
	 * @Description: 绑定控件事件
	 * @return void
	 */
	private void initListeners() {
		downloadText.setOnClickListener(new DownloadClickListener(this));
		backButton.setOnClickListener(new IndexBackClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_success_index);
		ActivityHelper.addActivity(this);

		// 获取传递过来的 数据
		intent = getIntent();
		inType = intent.getStringExtra("inType");

		initViews();
		initListeners();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking the repeat count means a held back key acts only on its first event.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			this.startActivity(new Intent(RegisterSuccessIndexActivity.this,
					HomeCompanyActivity.class));
			this.finish();
		}
		// The event still reaches super.onKeyDown after the home screen has been started.
		return super.onKeyDown(keyCode, event);
	}

	/** the download page */
	static final class DownloadClickListener implements View.OnClickListener {
		private final RegisterSuccessIndexActivity activity;

		DownloadClickListener(RegisterSuccessIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, AboutIntroduceActivity.class).putExtra("type", "5"));
		}
	}

	/** as the back key: the company home */
	static final class IndexBackClickListener implements View.OnClickListener {
		private final RegisterSuccessIndexActivity activity;

		IndexBackClickListener(RegisterSuccessIndexActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Does the same as the back key handling, so both exits lead to the company home.
			activity.startActivity(new Intent(activity, HomeCompanyActivity.class));
			activity.finish();
		}
	}
}
