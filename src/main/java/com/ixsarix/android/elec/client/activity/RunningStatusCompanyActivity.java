package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.FirstLaunchHelper;
import com.ixsarix.android.elec.client.model.ElectricityBill;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.service.BillQueryService;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Company running-status screen: figures come from BillQueryService for the logged-in user instead
 * of being computed locally.
 */
public class RunningStatusCompanyActivity extends Activity {
    LoginInfo loginInfo;
    double totalEnergy;
    double totalBill;
    double peakEnergy;
    double peakBill;
    double flatEnergy;
    double flatBill;
    TextView electricityTwoView;
    TextView electricityBillTwoView;
    TextView electricityThreeView;
    TextView electricityBillThreeView;
    TextView electricityFourView;
    TextView electricityBillFourView;
    TextView electricityFiveView;
    TextView electricityBillFiveView;
    TextView averagePriceView;
    List barData;
    private Bitmap bitmap;
    private BitmapDrawable bitmapDrawable;
    private String electricityTwoText;
    private String electricityBillTwoText;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    int hours = 0;
    int dayOfMonth = 0;
    double[] curveData = null;
    Timer timer = null;
    ElectricityBill electricityBill = null;
    Handler uiHandler = new CompanyUiHandler(this);
    TimerTask refreshTask = new CompanyRefreshTask(this);
    Handler messageHandler = new CompanyMessageHandler(this);
    ProgressDialog progressDialog;
    TextView dayTab;
    TextView monthTab;
    String electricityThreeText;
    String electricityBillThreeText;
    String electricityFourText;
    String electricityBillFourText;
    private String averagePriceText;
    String electricityFiveText;
    String electricityBillFiveText;

    private void bindButtons() {
        Button reportBtn = (Button) findViewById(R.id.reportBtn);
        reportBtn.setOnClickListener(new CompanyReportClickListener(this));

        Button warnInfoBtn = (Button) findViewById(R.id.warnInfoBtn);
        warnInfoBtn.setOnClickListener(new CompanyWarnInfoClickListener(this));

        Button viewChargeBtn = (Button) findViewById(R.id.view_charge_button);
        viewChargeBtn.setOnClickListener(new CompanyViewChargeClickListener(this));

        ImageView navLeftImg = (ImageView) findViewById(R.id.nav_left);
        navLeftImg.setOnClickListener(new CompanyNavLeftClickListener(this));
    }

    /**
     * type "1" queries "Day" (shown as yesterday), any other value "Month". With mode "first" the
     * passed bill is shown without a query.
     */
    final void showPeriod(ElectricityBill electricityBill, String type, String mode) {
        Calendar cal = Calendar.getInstance();
        this.dayOfMonth = cal.get(5);
        TextView periodLabel = (TextView) findViewById(R.id.dayMonth);
        if (type.equals("1")) {
            type = "Day";
            this.dayTab.setTextColor(this.getResources().getColor(R.color.station));
            this.dayTab.setBackgroundResource(R.drawable.hometab);
            this.monthTab.setBackgroundResource(R.drawable.hometab_select);
            this.monthTab.setTextColor(this.getResources().getColor(R.color.balck));
            periodLabel.setText("昨日");
        } else {
            type = "Month";
            this.monthTab.setTextColor(this.getResources().getColor(R.color.station));
            this.monthTab.setBackgroundResource(R.drawable.hometab);
            this.dayTab.setBackgroundResource(R.drawable.hometab_select);
            this.dayTab.setTextColor(this.getResources().getColor(R.color.balck));
            periodLabel.setText("当月");
        }
        // This query runs on the calling thread, so callers outside "first" mode must handle the
        // network wait themselves.
        if (!mode.equals("first")) {
            electricityBill = new ElectricityBill();
            try {
                electricityBill = (ElectricityBill) BillQueryService.query(type, this.loginInfo)
                        .get("electricityBillCompany");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null bill leaves the previous texts on screen.
        if (electricityBill != null) {
            this.averagePriceText = electricityBill.getAveragePrice();
            this.electricityTwoText = electricityBill.getElectricityTwo();
            this.electricityBillTwoText = electricityBill.getElectricityBillTwo();
            this.electricityThreeText = electricityBill.getElectricityThree();
            this.electricityBillThreeText = electricityBill.getElectricityBillThree();
            this.electricityFourText = electricityBill.getElectricityFour();
            this.electricityBillFourText = electricityBill.getElectricityBillFour();
            this.electricityFiveText = electricityBill.getElectricityFive();
            this.electricityBillFiveText = electricityBill.getElectricityBillFive();
        }
        this.electricityTwoView = (TextView) findViewById(R.id.electricityTwo);
        this.electricityTwoView.setText(this.electricityTwoText);
        this.electricityBillTwoView = (TextView) findViewById(R.id.electricityBillTwo);
        this.electricityBillTwoView.setText(this.electricityBillTwoText);
        this.electricityThreeView = (TextView) findViewById(R.id.electricityThree);
        this.electricityThreeView.setText(this.electricityThreeText);
        this.electricityBillThreeView = (TextView) findViewById(R.id.electricityBillThree);
        this.electricityBillThreeView.setText(this.electricityBillThreeText);
        this.electricityFourView = (TextView) findViewById(R.id.electricityFour);
        this.electricityFourView.setText(this.electricityFourText);
        this.electricityBillFourView = (TextView) findViewById(R.id.electricityBillFour);
        this.electricityBillFourView.setText(this.electricityBillFourText);
        this.electricityFiveView = (TextView) findViewById(R.id.electricityFive);
        this.electricityFiveView.setText(this.electricityFiveText);
        this.electricityBillFiveView = (TextView) findViewById(R.id.electricityBillFive);
        this.electricityBillFiveView.setText(this.electricityBillFiveText);
        this.averagePriceView = (TextView) findViewById(R.id.averagePrice);
        this.averagePriceView.setText(this.averagePriceText);
    }

    final void initCurveChart() {
        CurveChartHelper curveHelper = new CurveChartHelper();
        LinearLayout curveChart = (LinearLayout) findViewById(R.id.curveChart);
        curveHelper.setValues(this.curveData);
        curveHelper.draw(this, curveChart);
    }

    final void initBarChart() {
        BarChartHelper barHelper = new BarChartHelper();
        LinearLayout hChart = (LinearLayout) findViewById(R.id.barChart);
        barHelper.setValues(this.barData);
        barHelper.draw(this, hChart);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_running_status);
        Intent rstReceived = getIntent();
        String oFirst = rstReceived.getStringExtra("isFirst");
        if (oFirst != null && oFirst.equals("isFirst")) {
            FirstLaunchHelper launchHelper = new FirstLaunchHelper(this);
            launchHelper.setFirstLaunch(true);
        }
        // Read from preferences before any query; a missing entry leaves loginInfo null for
        // BillQueryService.
        this.loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        this.bindButtons();

        Button refreshBtn = (Button) findViewById(R.id.refresh_button);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(new RefreshClickListener(this));

        this.dayTab = (TextView) findViewById(R.id.day_ele);
        this.dayTab.setOnClickListener(new CompanyDayTabClickListener(this));
        this.monthTab = (TextView) findViewById(R.id.day_bill);
        this.monthTab.setOnClickListener(new CompanyMonthTabClickListener(this));

        Button eleBillBtn = (Button) findViewById(R.id.elebill);
        eleBillBtn.setOnClickListener(new CompanyEleBillClickListener(this));

        final Button eleScaleBtn = (Button) findViewById(R.id.elecScale);
        eleScaleBtn.setOnClickListener(new CompanyElecScaleClickListener(this));

        // The dialog stays up until the load thread finishes its first fetch.
        this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        Thread fDataThread = new CompanyLoadThread(this);
        fDataThread.start();
        ActivityHelper.addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // 释放Bitmap占用的内存
        if (this.bitmapDrawable != null && !this.bitmapDrawable.getBitmap().isRecycled()) {
            this.bitmapDrawable.getBitmap().recycle();
            this.bitmap.recycle();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
