package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

/**
 * Dialog-style screen for swapping a device serial number for one scanned from a QR code.
 */
public class ChangeMaterialActivity extends Activity {
	String scannedCode;
	ProgressDialog progressDialog;
	EditText oldSerialEdit = null;
	EditText newSerialEdit = null;
	String serialNo = "";
	Handler handler = new Handler();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 300 is the request code the scan listener is expected to use; resultCode is not checked.
		if (requestCode == 300 && intent != null) {
			String twoDimCode = intent.getStringExtra("twoDimCode");
			// Only the first 12 characters are used, grouped 4-4-4, e.g. "123456789012" becomes
			// "1234 5678 9012".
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
		// A transparent background lets the screen underneath show around the dialog layout.
		this.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		serialNo = this.getIntent().getStringExtra("serialNo");
		ImageView closeImageView = (ImageView) this
				.findViewById(R.id.change_close);
		oldSerialEdit = (EditText) this.findViewById(R.id.change_old_text1);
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
}
