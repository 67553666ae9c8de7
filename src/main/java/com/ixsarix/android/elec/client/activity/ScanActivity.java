/*
 * Lets the user scan or type a twelve-character device serial number and open one of two screens
 * for it. A tap on the serial area starts TwoDimCodeActivity for request 300, and onActivityResult
 * puts the first twelve characters of the code, grouped in fours, into the serial field. Submit
 * strips the spaces, checks the length, regroups the number and opens the screen for the spinner's
 * choice.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.model.SerialInfo;

public class ScanActivity extends Activity {
    String operationName;
    String serialSuffix;
    EditText serialNoEdit;
    Spinner operationSpinner = null;
    SerialInfo serialInfo = new SerialInfo();

    /**
     * Any other request, or no data, goes straight to the default handling. Codes shorter than 12
     * characters are refused with a toast, and longer ones keep only their first 12 in the field;
     * "123456789012" shows as "1234 5678 9012".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 300 || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String twoDimCode = data.getStringExtra("twoDimCode");
        if (twoDimCode.length() < 12) {
            Toast.makeText(this, "请扫描正确的二维码！", Toast.LENGTH_SHORT).show();
            return;
        }
        String serialNo = twoDimCode.substring(0, 4) + " " + twoDimCode.substring(4, 8) + " " + twoDimCode.substring(8, 12);
        // Only a code of exactly 14 characters keeps its last two as serialSuffix, with a leading
        // space; codes of 13 or more than 14 characters are cut to 12 without a suffix.
        if (twoDimCode.length() == 14) {
            this.serialSuffix = " " + twoDimCode.substring(12, 14);
        }
        this.serialNoEdit.setText(serialNo);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is turned off before setContentView, which the feature request must
        // precede.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.addActivity(this);
        this.setContentView(R.layout.activity_scan);
        Button scanSubBtn = (Button) findViewById(R.id.scanSub);
        this.operationSpinner = (Spinner) findViewById(R.id.scanOperationSpinner);
        this.serialNoEdit = (EditText) findViewById(R.id.scanSerialNo);
        ImageView scanBackImg = (ImageView) findViewById(R.id.scan_back_left);
        scanBackImg.setOnClickListener(new ScanBackClickListener(this));
        RelativeLayout serialLayout = (RelativeLayout) findViewById(R.id.scanSerialLyt);
        scanSubBtn.setOnClickListener(new ScanSubmitClickListener(this));
        serialLayout.setOnClickListener(new ScanSerialClickListener(this));
    }

    /** 返回 */
    static final class ScanBackClickListener implements View.OnClickListener {
        private final ScanActivity activity;

        ScanBackClickListener(ScanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 扫描: the legacy scanner answers request 300 with the code in "twoDimCode" */
    static final class ScanSerialClickListener implements View.OnClickListener {
        private final ScanActivity activity;

        ScanSerialClickListener(ScanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivityForResult(new Intent(activity, TwoDimCodeActivity.class), 300);
        }
    }

    /**
     * 提交: a serial number of twelve characters, grouped in fours as a scan fills it in, opens the
     * chosen operation's screen for it (汇集器信息 or 更换设备).
     */
    static final class ScanSubmitClickListener implements View.OnClickListener {
        private final ScanActivity activity;

        ScanSubmitClickListener(ScanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Spaces are removed first, so a typed "123456789012" and a scanned "1234 5678 9012"
            // both pass and are sent on in the same grouped form.
            String code = activity.serialNoEdit.getText().toString().replace(" ", "");
            if (code.length() != 12) {
                Toast.makeText(activity, "请输入正确的设备序列号！", Toast.LENGTH_SHORT).show();
                return;
            }
            String serialNo = code.substring(0, 4) + " " + code.substring(4, 8) + " " + code.substring(8, 12);
            activity.operationName = (String) activity.operationSpinner.getSelectedItem();
            // Position 0 opens the aggregator screen; every other position opens the replacement
            // screen.
            Class<?> screen = activity.operationSpinner.getSelectedItemPosition() == 0
                    ? ScanAggregatorActivity.class : ChangeMaterialActivity.class;
            activity.startActivity(new Intent(activity, screen).putExtra("serialNo", serialNo));
        }
    }
}
