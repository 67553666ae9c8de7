/*
 * Lets the user write an interview notice and send it for the resume and user ids passed in the
 * launching intent, using the login cached in preferences. Pressing submit shows a modal progress
 * dialog and runs submitNotify on a worker thread, which stores remark and resultCode in fields.
 * The worker then posts an empty message so handler, running on the main thread, dismisses the
 * dialog and toasts remark. The fields must be written before the message is sent, because handler
 * reads them with no other handoff. A result of 1 also closes the screen, while any other code
 * keeps it open for another try.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.InterviewApi;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class InterviewNotifyActivity extends Activity {
	private ImageView backButton;
	private TextView titleView;
	private Button submitButton;
	
	EditText contentEdit;
	String remark ;
	ProgressDialog progressDialog;
	private LoginInfo loginInfo;
	private String resumeId;
	private String userId;
	/**
	 * Starts at 1 and is changed only by submitNotify, so it holds the code of the latest attempt.
	 */
	int resultCode = 1;
	
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			if(resultCode==1){
				Toast.makeText(getApplicationContext(),remark,Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(),remark,Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	/**
	 * 初始化页面样式
	 */
	private void initViews(){
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("面试通知");
		backButton = (ImageView) findViewById(R.id.imgBtn_navLeft);
		contentEdit = (EditText) findViewById(R.id.et_notifyContent);
		submitButton = (Button) findViewById(R.id.btn_submit);
	}
	private void bindListeners(){
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialog.show(InterviewNotifyActivity.this	, "", "提交数据，请稍候…",true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						submitNotify();
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
		
	}
	/**
	 * 提交面试通知请求
	 */
	final void submitNotify(){
		
		try {
			Map map = InterviewApi.sendInterviewNotify(loginInfo, resumeId, userId,contentEdit.getText().toString());
			// If "remark" is missing, String.valueOf turns the null into the text "null". If
			// "result" is not an Integer, the cast below throws ClassCastException, which lands in
			// the generic catch and sets 500.
			remark = String.valueOf(map.get("remark"));
			resultCode = (Integer)map.get("result");
		} catch (final HttpHostConnectException e) {
			// A refused connection gets -10 and every other failure gets 500; neither equals 1, so
			// handler keeps the screen open.
			resultCode = -10;
			e.printStackTrace();
		} catch (final Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_notify);
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		ActivityHelper.addActivity(this);
		resumeId = getIntent().getStringExtra("resumeId");
		userId = getIntent().getStringExtra("userId");
		initViews();
		bindListeners();
	}

}
