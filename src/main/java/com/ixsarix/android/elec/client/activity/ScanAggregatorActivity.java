package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.model.SerialInfo;

/**
 * Shows the ten aggregator fields for the serial number passed in the starting intent.
 */
public class ScanAggregatorActivity extends Activity {
    String serialNo;
    SerialInfo serialInfo = new SerialInfo();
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
    String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature is called after super.onCreate but before setContentView, which it
        // must precede.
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

        // Read before the loader starts; it is null if the intent lacks "serialNo".
        this.serialNo = this.getIntent().getStringExtra("serialNo");
        // The dialog stays up until the background loader finishes.
        this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        // Loading runs off the main thread; the loader uses the handler field to update the views
        // on it.
        new Thread(new AggregatorLoadThread(this)).start();
    }
}
