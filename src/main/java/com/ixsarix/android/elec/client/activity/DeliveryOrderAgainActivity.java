/*
 * Resends the order named by the taskId extra and then closes itself, with only a progress dialog
 * on screen meanwhile. onCreate reads the cached login, shows the dialog and starts
 * OrderAgainThread. That thread calls sendAgainRequest off the main thread and then messages
 * OrderAgainHandler, which reads resultStatus, shows a toast, returns 700 on success and finishes.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.DeliveryOrderApi;

import org.apache.http.conn.HttpHostConnectException;

public class DeliveryOrderAgainActivity extends Activity {
	private String taskId;
	private LoginInfo loginInfo;
	String resultStatus;
	ProgressDialog progressDialog;
	private String result;
	
	Handler handler = new OrderAgainHandler(this);

	/**
	 * Maps the server's answer to resultStatus: "1" gives success, "-1" fail, a refused connection
	 * "not" and any other exception "not2". Any other answer leaves resultStatus null, which the
	 * handler reports as a load failure.
	 */
	final String sendAgainRequest() {
		taskId = getIntent().getStringExtra("taskId");

		try {
			result = DeliveryOrderApi.resendOrder(taskId, loginInfo);
			if (result.equals("1")) {
				resultStatus = "success";
			}else if(result.equals("-1")){
				resultStatus = "fail";
			}
		} catch (HttpHostConnectException e) {
			resultStatus = "not";
			e.printStackTrace();
		} catch (Exception e) {
			resultStatus = "not2";
			e.printStackTrace();
		}
		return result;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", DeliveryOrderAgainActivity.this);
		progressDialog = ProgressDialog.show(DeliveryOrderAgainActivity.this, "", this.getResources().getString(R.string.msg_operate_processing_alert),true);
		new OrderAgainThread(this).start();
	}

	static final class OrderAgainHandler extends Handler {
		private final DeliveryOrderAgainActivity activity;

		OrderAgainHandler(DeliveryOrderAgainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			if ("success".equals(activity.resultStatus)) {
				Toast.makeText(activity, "重新发送成功", Toast.LENGTH_SHORT).show();
				// Result 700 is the code DeliveryOrderListActivity answers by reloading from page
				// one.
				activity.setResult(700);
			} else if ("fail".equals(activity.resultStatus)) {
				Toast.makeText(activity, "该工单不能重新发送", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "not".equals(activity.resultStatus) ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
			}
			// Finishes whatever the outcome, so the screen never waits for input.
			activity.finish();
		}
	}

	static final class OrderAgainThread extends Thread {
		private final DeliveryOrderAgainActivity activity;

		OrderAgainThread(DeliveryOrderAgainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.sendAgainRequest();
			activity.handler.sendEmptyMessage(0);
		}
	}
}
