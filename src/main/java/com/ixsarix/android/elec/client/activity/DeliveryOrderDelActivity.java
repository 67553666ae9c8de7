/*
 * Deletes the order named by the taskId extra and then closes itself. OrderDelThread runs
 * deleteOrder off the main thread and then sends an empty message to OrderDelHandler. The handler
 * dismisses the dialog, toasts the outcome recorded in resultStatus and finishes.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class DeliveryOrderDelActivity extends Activity {
	private String taskId,result;
	private LoginInfo loginInfo;
	String resultStatus;
	ProgressDialog progressDialog;
	
	Handler handler = new OrderDelHandler(this);

	/**
	 * Result "1" means deleted and "-1" refused; a refused connection sets "not" and other
	 * exceptions "not2". Any other answer leaves resultStatus null, which is shown as a load
	 * failure.
	 */
	final String deleteOrder() {
		taskId = getIntent().getStringExtra("taskId");

		try {
			result = DeliveryOrderApi.deleteOrder(taskId, loginInfo);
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
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",
				DeliveryOrderDelActivity.this);

		progressDialog = ProgressDialog.show(DeliveryOrderDelActivity.this,
				"", this.getResources().getString(
						R.string.msg_operate_processing_alert), true);
		new OrderDelThread(this).start();
	}

	static final class OrderDelHandler extends Handler {
		private final DeliveryOrderDelActivity activity;

		OrderDelHandler(DeliveryOrderDelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.progressDialog.dismiss();
			if ("success".equals(activity.resultStatus)) {
				Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
				// The caller's position extra goes back with RESULT_OK so the list can drop that
				// row. Without the extra no result is set, and the caller sees a cancel with no
				// data, which DeliveryOrderListActivity ignores.
				String position = activity.getIntent().getStringExtra("position");
				if (position != null) {
					activity.setResult(RESULT_OK, new Intent().putExtra("position", position));
				}
			} else if ("fail".equals(activity.resultStatus)) {
				Toast.makeText(activity, "该工单不能删除", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "not".equals(activity.resultStatus) ? R.string.msg_abnormal_network : R.string.msg_load_failed,
						Toast.LENGTH_SHORT).show();
			}
			activity.finish();
		}
	}

	static final class OrderDelThread extends Thread {
		private final DeliveryOrderDelActivity activity;

		OrderDelThread(DeliveryOrderDelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.deleteOrder();
			// The message carries nothing; the handler reads resultStatus, which this thread wrote
			// before sending.
			activity.handler.sendEmptyMessage(0);
		}
	}
}
