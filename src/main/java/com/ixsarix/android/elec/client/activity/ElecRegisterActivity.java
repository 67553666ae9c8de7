/*
 * Lets a user enter a four-digit code in four fields and register the phone number passed in the
 * intent's "phone" extra. The submit listener joins and checks the code, shows a progress dialog
 * and calls ApiClient.register on a new thread. The outcome is posted back through uiHandler,
 * which dismisses the dialog, toasts the message and closes the screen only when registration
 * succeeded.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.net.ApiClient;
import java.util.Map;
import org.apache.http.conn.HttpHostConnectException;

public class ElecRegisterActivity extends Activity {

	EditText firstEdit;// 输入的第一个数字
	EditText secondEdit;// 输入的第二个数字
	EditText thirdEdit;// 输入的第三个数字
	EditText fourthEdit;// 输入的第四个数字
	String inputText;// 读取到输入的数字

	ProgressDialog progressDialog;// 进度条

	/**
	 * Created while the activity is constructed on the main thread, so it posts to the main looper
	 * and the worker's Runnable can touch the dialog and toasts.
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

		elecRegisterBack.setOnClickListener(new ElecRegisterBackListener(this));
		elecRegisterSub.setOnClickListener(new ElecRegisterSubmitListener(this));
	}

	static final class ElecRegisterBackListener implements View.OnClickListener {
		private final ElecRegisterActivity activity;

		ElecRegisterBackListener(ElecRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** registers the phone number the screen was started for with the four digits of its code */
	static final class ElecRegisterSubmitListener implements View.OnClickListener {
		private final ElecRegisterActivity activity;

		ElecRegisterSubmitListener(ElecRegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The fields are looked up on each click rather than in onCreate.
			activity.firstEdit = (EditText) activity.findViewById(R.id.elecRegisterNum1);
			activity.secondEdit = (EditText) activity.findViewById(R.id.elecRegisterNum2);
			activity.thirdEdit = (EditText) activity.findViewById(R.id.elecRegisterNum3);
			activity.fourthEdit = (EditText) activity.findViewById(R.id.elecRegisterNum4);
			// The four fields are joined in order, and only the joined text is checked, so "12",
			// "3", "4" and "" still make 1234 and pass.
			activity.inputText = activity.firstEdit.getText().toString() + activity.secondEdit.getText()
					+ activity.thirdEdit.getText() + activity.fourthEdit.getText();
			// matches needs the whole text to be exactly four ASCII digits; "123" and "12345" both
			// stop here with a toast.
			if (!activity.inputText.matches("\\d{4}")) {
				Toast.makeText(activity, "请输入4位验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The phone is read on the main thread and captured for the worker.
			final String phone = activity.getIntent().getStringExtra("phone");
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					String message;
					boolean registered = false;
					try {
						// Success means a "result" whose text is "1". String.valueOf turns a
						// missing entry into "null", which counts as failure; a missing "remark"
						// would likewise be shown as "null".
						Map answer = ApiClient.register(phone, activity.inputText, "", "1");
						registered = "1".equals(String.valueOf(answer.get("result")));
						message = String.valueOf(answer.get("remark"));
					} catch (HttpHostConnectException e) {
						message = activity.getString(R.string.msg_abnormal_network);
					} catch (Exception e) {
						// Other failures show the exception's own text.
						message = e.toString();
					}
					final String shown = message;
					final boolean done = registered;
					activity.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							Toast.makeText(activity, shown, Toast.LENGTH_SHORT).show();
							// Only a successful registration closes the screen; after a failure
							// the entered digits stay for another try.
							if (done) {
								activity.finish();
							}
						}
					});
				}
			}.start();
		}
	}
}
