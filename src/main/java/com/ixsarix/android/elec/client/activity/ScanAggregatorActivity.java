/*
 * Shows ten details of the aggregator whose serial number arrives in the "serialNo" extra, and
 * offers its replacement screen. onCreate binds the views, shows a progress dialog and runs
 * AggregatorLoadThread on a new thread, which stores the query's SerialInfo or a failure text. The
 * display step is posted back through handler to the main thread, where it dismisses the dialog,
 * shows any failure text and fills the views.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.SerialInfo;
import com.ixsarix.android.elec.client.net.CompanyService;

import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class ScanAggregatorActivity extends Activity {
    String serialNo;
    /**
     * Starts as an empty SerialInfo, so show() has an object to read when the query does not
     * replace it.
     */
    SerialInfo serialInfo = new SerialInfo();
    /**
     * Created during construction on the main thread, so it posts to the main looper; show() must
     * run there because it touches views.
     */
    Handler handler = new Handler();
    ProgressDialog progressDialog;
    TextView aggregatorView1;
    TextView aggregatorView2;
    TextView aggregatorView3;
    TextView aggregatorView4;
    TextView aggregatorView5;
    TextView aggregatorView6;
    TextView aggregatorView7;
    TextView aggregatorView8;
    TextView aggregatorView9;
    TextView aggregatorView10;
    /**
     * Null after a successful load; otherwise the reason that show() displays as a toast.
     */
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.addActivity(this);
        setContentView(R.layout.activity_scan_aggregator);
        aggregatorView1 = (TextView) findViewById(R.id.scan_aggregator_view1);
        aggregatorView2 = (TextView) findViewById(R.id.scan_aggregator_view2);
        aggregatorView3 = (TextView) findViewById(R.id.scan_aggregator_view3);
        aggregatorView4 = (TextView) findViewById(R.id.scan_aggregator_view4);
        aggregatorView5 = (TextView) findViewById(R.id.scan_aggregator_view5);
        aggregatorView6 = (TextView) findViewById(R.id.scan_aggregator_view6);
        aggregatorView7 = (TextView) findViewById(R.id.scan_aggregator_view7);
        aggregatorView8 = (TextView) findViewById(R.id.scan_aggregator_view8);
        aggregatorView9 = (TextView) findViewById(R.id.scan_aggregator_view9);
        aggregatorView10 = (TextView) findViewById(R.id.scan_aggregator_view10);

        Button aggregatorBtn = (Button) findViewById(R.id.scan_aggregator_btn);
        aggregatorBtn.setOnClickListener(new AggregatorBtnClickListener(this));

        ImageView aggregatorReturn = (ImageView) findViewById(R.id.scan_aggregator_return);
        aggregatorReturn.setOnClickListener(new AggregatorReturnClickListener(this));

        this.serialNo = this.getIntent().getStringExtra("serialNo");
        // The dialog stays up until show() dismisses it after the query.
        this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        new Thread(new AggregatorLoadThread(this)).start();
    }

    /** 更换汇集器: the replacement screen for this serial number */
    static final class AggregatorBtnClickListener implements View.OnClickListener {
        private final ScanAggregatorActivity activity;

        AggregatorBtnClickListener(ScanAggregatorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The serial number is passed on unchanged, in the grouped form ScanActivity sent.
            activity.startActivity(new Intent(activity, ChangeMaterialActivity.class).putExtra("serialNo", activity.serialNo));
        }
    }

    /** 返回 */
    static final class AggregatorReturnClickListener implements View.OnClickListener {
        private final ScanAggregatorActivity activity;

        AggregatorReturnClickListener(ScanAggregatorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** loads the aggregator's fields (CompanyService.getSerialInfo), then shows them or why there are none */
    static final class AggregatorLoadThread implements Runnable {
        private final ScanAggregatorActivity activity;

        AggregatorLoadThread(ScanAggregatorActivity activity) {
            this.activity = activity;
        }

        /**
         * Runs off the main thread. Only a result of 1, as number or text, replaces serialInfo;
         * any other answer keeps the empty one and stores the server's remark. A connection
         * failure gives the network text and any other exception a generic one. show() is posted
         * whatever the outcome, so the dialog is dismissed on success and on failure alike.
         */
        @Override
        public void run() {
            try {
                LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
                Map answer = CompanyService.getSerialInfo(activity.serialNo, loginInfo);
                if ("1".equals(String.valueOf(answer.get("result")))) {
                    activity.serialInfo = (SerialInfo) answer.get("serialInfo");
                } else {
                    activity.message = (String) answer.get("remark");
                }
            } catch (HttpHostConnectException e) {
                activity.message = activity.getString(R.string.msg_abnormal_network);
            } catch (Exception e) {
                e.printStackTrace();
                activity.message = "查询失败";
            }
            activity.handler.post(this::show);
        }

        /**
         * After a failure the views are still filled, from the SerialInfo the activity started
         * with, and the toast gives the reason.
         */
        private void show() {
            activity.progressDialog.dismiss();
            if (activity.message != null) {
                Toast.makeText(activity, activity.message, Toast.LENGTH_SHORT).show();
            }
            SerialInfo info = activity.serialInfo;
            activity.aggregatorView1.setText(info.getSerialNo());
            activity.aggregatorView2.setText(info.getName());
            activity.aggregatorView3.setText(info.getCompanyName());
            activity.aggregatorView4.setText(info.getSubName());
            activity.aggregatorView5.setText(info.getLocation());
            activity.aggregatorView6.setText(info.getChannels());
            activity.aggregatorView7.setText(info.getMeters());
            activity.aggregatorView8.setText(info.getState());
            activity.aggregatorView9.setText(info.getLastTime());
            activity.aggregatorView10.setText(info.getInstallDate());
        }
    }
}
