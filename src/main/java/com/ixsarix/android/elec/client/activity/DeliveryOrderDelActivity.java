package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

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
}
