/*
 * Swaps a device's serial number for a new one. The old serial comes read-only from the "serialNo"
 * extra. The new one is typed, or scanned through TwoDimCodeActivity on request 300 and split into
 * groups of four. Submit calls CompanyService.changeSerialNo on a worker thread and posts the
 * outcome through the handler, finishing the screen only on result "1".
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ChangeMaterialActivity extends Activity {
	String scannedCode;
	ProgressDialog progressDialog;
	EditText oldSerialEdit = null;
	EditText newSerialEdit = null;
	String serialNo = "";
	Handler handler = new Handler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// resultCode is not checked; a result counts whenever an intent is returned.
		if (requestCode == 300 && intent != null) {
			String twoDimCode = intent.getStringExtra("twoDimCode");
			// Codes under 12 characters are rejected, and longer ones keep only their first 12.
			// Example: "ABCD1234EFGH" becomes "ABCD 1234 EFGH".
			if (twoDimCode.length() < 12) {
				Toast.makeText(this, "请扫描正确的二维码！", Toast.LENGTH_SHORT).show();
				return;
			}
			String realCode = new StringBuilder(twoDimCode.substring(0, 4))
					.append(" ").append(twoDimCode.substring(4, 8)).append(" ")
					.append(twoDimCode.substring(8, 12)).toString();
			newSerialEdit.setText(realCode);
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_material);
		ActivityHelper.addActivity(this);
		// Transparent window background, so the screen shows over the one beneath it.
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		serialNo = this.getIntent().getStringExtra("serialNo");
		ImageView closeImageView = (ImageView) this
				.findViewById(R.id.change_close);
		oldSerialEdit = (EditText) this.findViewById(R.id.change_old_text1);
		// The old serial is display-only.
		oldSerialEdit.setEnabled(false);
		Button submitButton = (Button) this.findViewById(R.id.change_submit);
		RelativeLayout scanSerialLyt = (RelativeLayout) this
				.findViewById(R.id.scanSerialLyt);
		oldSerialEdit.setText(serialNo);
		newSerialEdit = (EditText) this.findViewById(R.id.change_edit_text2);
		submitButton
				.setOnClickListener(new ChangeMaterialSubmitListener(
						this));
		scanSerialLyt
				.setOnClickListener(new ChangeMaterialScanListener(
						this));
		closeImageView
				.setOnClickListener(new ChangeMaterialCloseListener(
						this));
	}

	/**
	 * 提交: the old serial number is replaced with the new one (CompanyService.changeSerialNo); the
	 * screen closes when the server has taken it, else tells why not.
	 */
	static final class ChangeMaterialSubmitListener implements View.OnClickListener {
		private final ChangeMaterialActivity activity;

		ChangeMaterialSubmitListener(ChangeMaterialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Only the ends are trimmed. The spaces inserted after a scan stay in the value sent
			// to the server.
			activity.scannedCode = activity.newSerialEdit.getText().toString().trim();
			if (activity.scannedCode.length() == 0) {
				Toast.makeText(activity, "请扫描新设备的二维码！", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.progressDialog = ProgressDialog.show(activity, "",
					activity.getString(R.string.msg_operate_processing_alert), true);
			// submit runs on the new thread, off the main thread where network calls are not
			// allowed.
			new Thread(this::submit).start();
		}

		private void submit() {
			String message;
			boolean done = false;
			try {
				LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
				Map answer = CompanyService.changeSerialNo(activity.serialNo, activity.scannedCode, loginInfo);
				done = "1".equals(String.valueOf(answer.get("result")));
				// On failure the remark is cast to String. A non-string remark throws
				// ClassCastException, which the generic catch below turns into the failure
				// message.
				message = done ? "更换成功" : (String) answer.get("remark");
			} catch (HttpHostConnectException e) {
				message = activity.getString(R.string.msg_abnormal_network);
			} catch (Exception e) {
				e.printStackTrace();
				message = "更换失败";
			}
			final String shown = message;
			final boolean close = done;
			// Runs on the main thread through the handler made with the activity, where views and
			// finish may be used.
			activity.handler.post(() -> {
				activity.progressDialog.dismiss();
				Toast.makeText(activity, shown, Toast.LENGTH_SHORT).show();
				if (close) {
					activity.finish();
				}
			});
		}
	}

	/** 扫描新设备: the legacy scanner answers request 300 with the code in "twoDimCode" */
	static final class ChangeMaterialScanListener implements View.OnClickListener {
		private final ChangeMaterialActivity activity;

		ChangeMaterialScanListener(ChangeMaterialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivityForResult(new Intent(activity, TwoDimCodeActivity.class), 300);
		}
	}

	/** 关闭 */
	static final class ChangeMaterialCloseListener implements View.OnClickListener {
		private final ChangeMaterialActivity activity;

		ChangeMaterialCloseListener(ChangeMaterialActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
