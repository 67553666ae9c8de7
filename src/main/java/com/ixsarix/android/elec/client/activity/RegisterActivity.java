/*
 * Registers a phone number using a verification code requested from the server. Tapping the code
 * button checks the number, shows a progress dialog and calls ApiClient.getValidateCode on a new
 * thread. That thread stores result and message in activity fields and messages validateHandler,
 * which on the main thread dismisses the dialog, starts a 60-second countdown on success and shows
 * the message. Submitting follows the same path through requestRegister and registerHandler, which
 * opens RegisterSuccessIndexActivity when resultCode is 1. The fields are the only channel between
 * the worker threads and the handlers. Back goes to IntendBuyActivity when the registerFrom extra
 * is "2", otherwise to LoginActivity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.net.ApiClient;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.HttpHostConnectException;

public class RegisterActivity extends Activity {

	EditText phoneEdit; // 电话号码
	private EditText codeEdit; // 验证码
	String emptyParam = "";

	// 按钮
	Button getCodeButton;
	private Button submitButton;
	private ImageButton registerFromElecButton; // 电工的字样、
	private ImageButton registerFromUserButton;// 客户的字样
	private ImageButton backButton; // 返回

	private TextView titleText; // 标题
	private TextView agreementsText; // 服务协议条款

	String message;

	Timer timer;
	ProgressDialog progressDialog;

	private TimerTask countDownTask;

	String registerFrom;
	String defaultParam = "1";

	/**
	 * Counts down from 60 in one-second ticks while the code button has no listener, and is set
	 * back to 60 when it reaches 0.
	 */
	int countDownSeconds = 60;
	/**
	 * After requestRegister, -10 means a connection failure and 500 any other exception. Other
	 * values come from the server's "result", and 1 means registered.
	 */
	int resultCode = 1;

	String result;
	String remark;

	Map response;

	/**
	 * Both handlers are bound to the main looper, so their handleMessage runs on the UI thread
	 * even though the messages come from worker threads.
	 */
	Handler registerHandler = new RegisterResultHandler(this);
	Handler validateHandler = new ValidateResultHandler(this);

	/**
	 * 
	 * @Title: initViews
	 * @Description: 初始化控件
	 * @return void
	 */
	private void initViews() {
		submitButton = (Button) findViewById(R.id.registerSub);
		registerFromElecButton = (ImageButton) findViewById(R.id.ib_elec);
		registerFromUserButton = (ImageButton) findViewById(R.id.ib_user);
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		codeEdit = (EditText) findViewById(R.id.et_validatCode);
		phoneEdit = (EditText) findViewById(R.id.et_phone_num);

		titleText = (TextView) findViewById(R.id.tv_topHeadText);
		titleText.setText(R.string.title_register);

		getCodeButton = (Button) findViewById(R.id.btn_getValidatCode);
		agreementsText = (TextView) findViewById(R.id.tv_registerAgreements);
	}

	/**
	 * 
	 * @Title: initGetCodeButton
	 * @Description: 获取验证码
	 * @return void
	 */
	final void initGetCodeButton() {
		// Also called when the countdown ends, to restore the listener that startCountDown
		// removed.
		getCodeButton.setOnClickListener(new GetCodeClickListener(this));
	}

	/**
	 * 
	 * @Title: initListeners
	 * @Description: 绑定事件监听
	 * @return void
	 */
	private void initListeners() {
		initGetCodeButton();
		agreementsText.setOnClickListener(new AgreementClickListener(this));
		backButton.setOnClickListener(new RegisterBackClickListener(this));
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
	}

	/**
	 * 
	 * @Title: checkPhoneInput
	 * @Description: 校验手机号
	 * @return boolean
	 */
	final boolean checkPhoneInput() {
		// Returns true only for a non-empty number that PhoneValidator accepts. On failure it
		// leaves the text to show in message; on success message keeps its old value.
		boolean flag = false;
		if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
			message = getResources().getString(R.string.register_mobileNum);
		} else if (!PhoneValidator.isMobileNumber(phoneEdit.getText().toString())) {
			message = getResources().getString(R.string.register_tel_is_check);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 
	 * @Title: checkRegisterInput
	 * @Description: 检查注册输入框的内容是否合理，用于提交注册时使用
	 * @return boolean 输入是否合理
	 */
	final boolean checkRegisterInput() {
		// The code is checked before the phone, so when both are empty the code message is the one
		// reported.
		boolean flag = false;
		if (StringUtils.isEmpty(codeEdit.getText().toString())) {
			message = "验证密码不能为空！";
		} else if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
			message = getResources().getString(R.string.register_mobileNum);
		} else if (!PhoneValidator.isMobileNumber(phoneEdit.getText().toString())) {
			message = getResources().getString(R.string.register_tel_is_check);
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 
	 * @Title: startCountDown
	 * @Description: 禁用获取验证码按钮并启动倒计时
	 * @return void
	 */
	public void startCountDown() {
		// 点击获取验证码后禁用该按钮
		getCodeButton.setOnClickListener(null);
		timer = new Timer();
		countDownTask = new CountDownTask(this);
		// With no initial delay the first tick is immediate: 60 becomes 59 and the button shows it
		// at once, and 0 is reached on the sixtieth tick.
		timer.schedule(countDownTask, 0, 1000);
	}

	/**
	 * 
	 * @Title: requestRegister
	 * @Description: 提交注册请求，结果记录在 resultCode 和 remark 中
	 * @return void
	 * 
	 */
	final void requestRegister() {
		// Runs on the worker thread started by the submit listener, so it only sets fields and
		// touches no views.
		try {
			response = ApiClient.register(phoneEdit.getText().toString(), codeEdit
					.getText().toString(), emptyParam, registerFrom);
			// A missing "result" key or a non-numeric value throws and ends in the generic catch,
			// giving 500. A "result" of "1" gives 1.
			resultCode = Integer.parseInt(response.get("result").toString());

			// If "remark" is missing, the exception comes after resultCode was set, and the
			// generic catch replaces it with 500.
			remark = response.get("remark").toString();
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// Comparing from the literal keeps a missing registerFrom extra from throwing, and null
		// falls through to the login screen.
		if ("2".equals(registerFrom)) {

			Intent intent = new Intent(RegisterActivity.this,
					IntendBuyActivity.class);
			intent.putExtra("url", getResources().getString(R.string.share_hongbao));
			intent.putExtra("type", "6");
			startActivity(intent);
			finish();
		} else {
			startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		ActivityHelper.addActivity(this);
		registerFrom = this.getIntent().getStringExtra("registerFrom");
		initViews();
		initListeners();
	}

	/** the registration's answer: registered, the success page; else what went wrong */
	static final class RegisterResultHandler extends Handler {
		private final RegisterActivity activity;

		RegisterResultHandler(RegisterActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The dialog was shown by the submit listener before its thread started, so it is set
			// when this runs.
			activity.progressDialog.dismiss();
			if (activity.resultCode == 1) {
				// The timer is null if no code was ever requested. Cancelling it stops ticks that
				// would otherwise update a finished activity.
				if (activity.timer != null) {
					activity.timer.cancel();
				}
				activity.startActivity(new Intent(activity, RegisterSuccessIndexActivity.class));
				activity.finish();
			} else {
				// -10 shows the network string. Any other failure shows remark through
				// String.valueOf, which prints "null" if no remark was ever set.
				Toast.makeText(activity, activity.resultCode == -10 ? activity.getString(R.string.msg_abnormal_network)
						: String.valueOf(activity.remark), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** the code request's answer: sent, the count-down starts; the server's word or the network error shows */
	static final class ValidateResultHandler extends Handler {
		private final RegisterActivity activity;

		ValidateResultHandler(RegisterActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			// result is always produced by String.valueOf, so a numeric 1 from the server also
			// matches "1".
			if ("1".equals(activity.result)) {
				activity.startCountDown();
			}
			// The toast appears on success too, showing the server's remark.
			Toast.makeText(activity, activity.message, Toast.LENGTH_SHORT).show();
		}
	}

	/** asks the server to send a verification code to the phone number typed */
	static final class GetCodeClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		GetCodeClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.checkPhoneInput()) {
				Toast.makeText(activity, activity.message, Toast.LENGTH_SHORT).show();
				return;
			}
			// The number is read on the UI thread and captured as final, so the worker thread
			// never reads the EditText.
			final String phone = activity.phoneEdit.getText().toString();
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					try {
						Map answer = ApiClient.getValidateCode(phone);
						// A missing key becomes the text "null", which fails the check for "1" in
						// the handler.
						activity.result = String.valueOf(answer.get("result"));
						activity.message = String.valueOf(answer.get("remark"));
					} catch (HttpHostConnectException e) {
						activity.result = "-10";
						activity.message = activity.getString(R.string.msg_abnormal_network);
					} catch (Exception e) {
						activity.result = "500";
						activity.message = e.toString();
					}
					// Sent only after both fields are written, so the handler reads this request's
					// values.
					activity.validateHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/** the registration agreement */
	static final class AgreementClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		AgreementClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, AboutIntroduceActivity.class).putExtra("type", "4"));
		}
	}

	static final class RegisterBackClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		RegisterBackClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Routes the header button through onBackPressed, so it and the system back key lead
			// to the same screen.
			activity.onBackPressed();
		}
	}

	/** registers the phone number with the code typed */
	static final class RegisterSubmitClickListener implements View.OnClickListener {
		private final RegisterActivity activity;

		RegisterSubmitClickListener(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (!activity.checkRegisterInput()) {
				Toast.makeText(activity, activity.message, Toast.LENGTH_SHORT).show();
				return;
			}
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					activity.requestRegister();
					// Sent after requestRegister returns, whether it succeeded or caught an
					// exception.
					activity.registerHandler.sendEmptyMessage(0);
				}
			}.start();
		}
	}

	/** each second: the seconds left on the code button; at 0 the button asks again */
	static final class CountDownTask extends TimerTask {
		private final RegisterActivity activity;

		CountDownTask(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// A TimerTask runs on the timer's own thread. Posting to the UI thread means the
			// counter and the button are changed only there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.countDownSeconds--;
					if (activity.countDownSeconds > 0) {
						activity.getCodeButton.setText(activity.countDownSeconds + "秒后重新获取");
					} else {
						// Cancelling from inside the task stops later ticks, and this run still
						// finishes the reset.
						activity.timer.cancel();
						activity.countDownSeconds = 60;
						activity.getCodeButton.setText(R.string.get_validate_code);
						activity.initGetCodeButton();
					}
				}
			});
		}
	}
}
