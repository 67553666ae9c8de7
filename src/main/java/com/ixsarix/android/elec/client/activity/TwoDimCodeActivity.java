/*
 * Hosts a zxing CaptureManager subclass on the scanner layout and starts a single decode when the
 * screen is created. Each lifecycle callback, the saved state and the permission answer are
 * forwarded to the manager, which runs the camera. When a code is read, the subclass's
 * returnResult replaces the default result handling.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixsarix.android.elec.client.R;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The legacy screens' scanner: scans one code with zxing and returns it as they read it, result
 * code 120 with the code's text in the extra "twoDimCode".
 */
public class TwoDimCodeActivity extends Activity {
	public static final int RESULT_CODE = 120;
	private CaptureManager capture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zxing_capture);
		capture = new TwoDimCodeCapture(this, (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner));
		// Reads the scan options from the launching intent and restores any saved state before
		// decoding starts.
		capture.initializeFromIntent(getIntent(), savedInstanceState);
		capture.decode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		capture.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		capture.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		capture.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		capture.onSaveInstanceState(outState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Passed on so that the camera permission answer reaches the manager.
		capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	static final class TwoDimCodeCapture extends CaptureManager {
		private final Activity activity;

		TwoDimCodeCapture(Activity activity, DecoratedBarcodeView view) {
			super(activity, view);
			this.activity = activity;
		}

		@Override
		protected void returnResult(BarcodeResult rawResult) {
			// Uses result code 120 rather than RESULT_OK, so the calling screen must check for
			// 120; the scanner then closes.
			activity.setResult(RESULT_CODE, new Intent().putExtra("twoDimCode", rawResult.getText()));
			activity.finish();
		}
	}
}
