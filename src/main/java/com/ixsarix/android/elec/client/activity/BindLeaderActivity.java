package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.StringUtils;

import java.util.Map;

/**
 * Form for binding a leader by phone number, entered twice for confirmation.
 */
public class BindLeaderActivity extends Activity {

	EditText phoneEdit;
	private EditText confirmPhoneEdit;
	private Button submitButton;
	private ImageButton backButton;
	private TextView titleText;
	String errorMessage;
	Map resultMap;
	ProgressDialog progressDialog;

	private void initViews() {
		phoneEdit = (EditText) findViewById(R.id.et_leader_phone);
		confirmPhoneEdit = (EditText) findViewById(R.id.et_leader_phone_confirm);
		submitButton = (Button) findViewById(R.id.btn_bindSub);
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleText.setText(R.string.tv_apply_bind_leader);
	}

	private void initListeners() {
		submitButton.setOnClickListener(new BindLeaderSubmitListener(
				this));
		backButton
				.setOnClickListener(new BindLeaderBackListener(
						this));
	}

	/**
	 * 校验两次输入的手机号
	 * 
	 * @return 校验通过返回true，否则errorMessage为提示信息
	 */
	final boolean validateInputs() {
		// Checks run in order and stop at the first failure, so errorMessage always holds exactly
		// one message.
		boolean flag = false;
		if (StringUtils.isEmpty(phoneEdit
				.getText().toString())) {
			errorMessage = this.getResources().getString(
					R.string.register_mobileNum);
		} else if (!PhoneValidator
						.isValid(phoneEdit.getText()
								.toString())) {
			errorMessage = this.getResources().getString(
					R.string.tel_number_is_not_pass);
		} else if (StringUtils.isEmpty(confirmPhoneEdit
				.getText().toString())) {
			errorMessage = this
					.getResources()
					.getString(R.string.register_mobileNum_check);
		} else if (!PhoneValidator
				.isValid(confirmPhoneEdit
						.getText().toString())) {
			errorMessage = this
					.getResources()
					.getString(R.string.confirm_mobileNum_is_error);
		} else if (!confirmPhoneEdit
				.getText()
				.toString()
				.equals(phoneEdit.getText().toString())) {
			errorMessage = this.getResources().getString(
					R.string.two_times_is_error);
		} else {
			flag = true;
		}
		return flag;
	}

	// 重写返回事件
	@Override
	public void onBackPressed() {
		// Back always returns to the leader list as a fresh start instead of popping the back
		// stack.
		Intent intent = new Intent(BindLeaderActivity.this,
				BindLeaderListActivity.class);
		BindLeaderActivity.this.startActivity(intent);
		BindLeaderActivity.this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_leader);
		ActivityHelper.addActivity(this);
		initViews();
		initListeners();
	}

}
