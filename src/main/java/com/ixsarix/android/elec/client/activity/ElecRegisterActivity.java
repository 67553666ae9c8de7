package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * Screen with four single-digit inputs and a submit button; the submit and back listeners receive
 * this activity.
 */
public class ElecRegisterActivity extends Activity {

	EditText firstEdit;// 输入的第一个数字
	EditText secondEdit;// 输入的第二个数字
	EditText thirdEdit;// 输入的第三个数字
	EditText fourthEdit;// 输入的第四个数字
	String inputText;// 读取到输入的数字

	ProgressDialog progressDialog;// 进度条

	/**
	 * A plain Handler created on the main thread, so messages posted to it run on the UI thread.
	 */
	Handler uiHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为无标题样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_eleregister);

		ActivityHelper.addActivity(this);
		// 获取所有按钮
		Button elecRegisterSub = (Button) findViewById(R.id.elecRegisterSub);
		ImageView elecRegisterBack = (ImageView) findViewById(R.id.nav_left);

		elecRegisterBack.setOnClickListener(new RegisterBackClickListener2(this));
		elecRegisterSub.setOnClickListener(new RegisterSubmitClickListener2(this));
	}
}
