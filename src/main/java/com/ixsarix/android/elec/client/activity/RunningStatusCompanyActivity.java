/*
 * Shows a company's energy and bill figures for yesterday or this month, as texts from
 * BillQueryService, with a load curve and a band bar chart. CompanyLoadThread queries off the main
 * thread, stores the bill, curve and bands on the activity, and posts the type and any error text
 * to uiHandler. That handler fills the views through showPeriod without querying again, then shows
 * the error or draws the charts. On its first run it starts a five-minute timer whose ticks
 * reload, via messageHandler, the period the dayMonth label shows. The tabs and refresh start
 * loads behind a progress dialog.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.HttpHostConnectException;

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
    /**
     * Band values from the last load that returned a bill, handed to BarChart as a list.
     */
    List barData;
    private Bitmap bitmap;
    private BitmapDrawable bitmapDrawable;
    /**
     * The texts of the last bill received. They persist when a later load gives no bill, so the
     * views keep the previous figures; CompanyElecScaleClickListener also reads the band texts.
     */
    private String electricityTwoText;
    private String electricityBillTwoText;
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    int hours = 0;
    int dayOfMonth = 0;
    /**
     * Null until a load returns a bill; uiHandler calls initCurveChart only when the load came
     * back without a message, by which point this has been set.
     */
    double[] curveData = null;
    /**
     * Created by the first uiHandler message and cancelled in onDestroy.
     */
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
     * Switches the tabs and label to yesterday for type "1" and to the month for anything else,
     * then fills the nine views from the bill. In mode "first" the bill passed in is used as it
     * is; any other mode queries BillQueryService here, on the calling thread. A null bill leaves
     * the stored texts, and so the views, as they were.
     */
    final void showPeriod(ElectricityBill electricityBill, String type, String mode) {
        Calendar cal = Calendar.getInstance();
        this.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        TextView periodLabel = (TextView) findViewById(R.id.dayMonth);
        if (type.equals("1")) {
            // The local type is renamed to the service's period name here; the label set below is
            // what shownType reads later.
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
        if (!mode.equals("first")) {
            // A failed query leaves the bill null, and so the previous texts.
            electricityBill = null;
            try {
                // Only the parameter is replaced here; the activity's electricityBill field keeps
                // its value.
                electricityBill = (ElectricityBill) BillQueryService.query(type, this.loginInfo)
                        .get("electricityBillCompany");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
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

    /**
     * Draws curveData, which a load must have set, into the curveChart layout.
     */
    final void initCurveChart() {
        CurveChartDrawer curveHelper = new CurveChartDrawer();
        LinearLayout curveChart = (LinearLayout) findViewById(R.id.curveChart);
        curveHelper.setValues(this.curveData);
        curveHelper.draw(this, curveChart);
    }

    final void initBarChart() {
        BarChart barHelper = new BarChart();
        LinearLayout hChart = (LinearLayout) findViewById(R.id.barChart);
        barHelper.setValues(this.barData);
        barHelper.draw(this, hChart);
    }

    /**
     * The login info is read from preferences before any load, since every CompanyLoadThread
     * passes it to the service. The progress dialog stays up until uiHandler handles the first
     * load's message, and that first load asks for yesterday ("1").
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_running_status);
        Intent intent = getIntent();
        String isFirst = intent.getStringExtra("isFirst");
        if (isFirst != null && isFirst.equals("isFirst")) {
            FirstLaunchHelper launchHelper = new FirstLaunchHelper(this);
            launchHelper.setFirstLaunch(true);
        }
        this.loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        this.bindButtons();

        // Made visible and wired to reload whichever period is shown.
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

        this.progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        new CompanyLoadThread(this).start();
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
        // Cancelling the timer stops the five-minute reloads; onStop leaves it running while the
        // screen is hidden.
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

    /** 当月 or 昨日, as shown: "2" or "1" */
    final String shownType() {
        // Any label other than the month text, including whatever the layout shows before the
        // first load, counts as yesterday: 昨日 gives "1".
        return "\u5f53\u6708".equals(((TextView) findViewById(R.id.dayMonth)).getText().toString()) ? "2" : "1";
    }

    /**
     * Loads the bill of the period (type "1" yesterday, else this month) with its load curve and
     * band energies, and hands them to uiHandler.
     */
    static final class CompanyLoadThread extends Thread {
        private final RunningStatusCompanyActivity activity;
        private final String type;

        CompanyLoadThread(RunningStatusCompanyActivity activity) {
            this(activity, "1");
        }

        CompanyLoadThread(RunningStatusCompanyActivity activity, String type) {
            this.activity = activity;
            this.type = type;
        }

        /**
         * Runs on its own thread and picks Day or Month from type. A bill in the answer comes with
         * the loads, converted from Numbers into curveData, and with the band list. With no bill,
         * the message is the no-data text when result is "1" and the server's remark otherwise. A
         * connection failure gives the network text and any other exception a generic one.
         */
        @Override
        public void run() {
            String message = null;
            ElectricityBill bill = null;
            try {
                Map<String, Object> answer = BillQueryService.query("1".equals(type) ? "Day" : "Month", activity.loginInfo);
                bill = (ElectricityBill) answer.get("electricityBillCompany");
                if (bill == null) {
                    // String.valueOf lets a numeric or string result of 1 compare alike; a missing
                    // result becomes "null" and so takes the remark.
                    message = "1".equals(String.valueOf(answer.get("result"))) ? "暂无数据" : (String) answer.get("remark");
                } else {
                    List<?> loads = (List<?>) answer.get("loadValues");
                    double[] curve = new double[loads.size()];
                    // Loads [3, 4.5] give {3.0, 4.5}, and an empty list gives an empty curve.
                    for (int i = 0; i < curve.length; i++) {
                        curve[i] = ((Number) loads.get(i)).doubleValue();
                    }
                    activity.curveData = curve;
                    activity.barData = (List) answer.get("bandValues");
                }
            } catch (HttpHostConnectException e) {
                message = activity.getString(R.string.msg_abnormal_network);
            } catch (Exception e) {
                e.printStackTrace();
                message = "查询失败";
            }
            // Stored even when null, so showPeriod in "first" mode then keeps the previous texts.
            activity.electricityBill = bill;
            // obj is {type, message}; message is null only when a bill arrived and nothing failed
            // after it.
            activity.uiHandler.obtainMessage(0, new String[] {type, message}).sendToTarget();
        }
    }

    /** shows what CompanyLoadThread loaded, or why nothing; then refreshes it every five minutes */
    static final class CompanyUiHandler extends Handler {
        private final RunningStatusCompanyActivity activity;

        CompanyUiHandler(RunningStatusCompanyActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        /**
         * Runs on the main thread. The views are always refreshed from electricityBill, but the
         * charts are redrawn only when no message came back, which means the curve and bands were
         * just loaded.
         */
        @Override
        public void handleMessage(Message msg) {
            String[] loaded = (String[]) msg.obj;
            activity.progressDialog.dismiss();
            activity.showPeriod(activity.electricityBill, loaded[0], "first");
            if (loaded[1] != null) {
                Toast.makeText(activity, loaded[1], Toast.LENGTH_SHORT).show();
            } else {
                activity.initCurveChart();
                activity.initBarChart();
            }
            // Scheduled only once, because the same refreshTask cannot be scheduled twice; later
            // messages skip this block. The first tick comes 300000 ms (five minutes) after the
            // first load and repeats every five minutes, and Timer(true) runs as a daemon.
            if (activity.timer == null) {
                activity.timer = new Timer(true);
                activity.timer.schedule(activity.refreshTask, 300000, 300000);
            }
        }
    }

    /** the timer's turn: the period shown, loaded again */
    static final class CompanyRefreshTask extends TimerTask {
        private final RunningStatusCompanyActivity activity;

        CompanyRefreshTask(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the timer's thread, so it only posts a message. shownType reads a view, so
            // the new load is started from the main thread.
            activity.messageHandler.sendEmptyMessage(0);
        }
    }

    /** loads the period shown again, without holding up the screen */
    static final class CompanyMessageHandler extends Handler {
        private final RunningStatusCompanyActivity activity;

        CompanyMessageHandler(RunningStatusCompanyActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            new CompanyLoadThread(activity, activity.shownType()).start();
        }
    }

    /** starts loading the period with the waiting dialog up */
    static void load(RunningStatusCompanyActivity activity, String type) {
        // Each tab tap or refresh shows a new dialog, which uiHandler dismisses when that load's
        // message arrives.
        activity.progressDialog = ProgressDialog.show(activity, "",
                activity.getResources().getString(R.string.msg_operate_processing_alert), true);
        new CompanyLoadThread(activity, type).start();
    }

    /** 刷新 */
    static final class RefreshClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        RefreshClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            load(activity, activity.shownType());
        }
    }

    /** 昨日 */
    static final class CompanyDayTabClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyDayTabClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The tab and label switch only when the load finishes, through showPeriod in
            // uiHandler.
            load(activity, "1");
        }
    }

    /** 当月 */
    static final class CompanyMonthTabClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyMonthTabClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            load(activity, "2");
        }
    }

    /** 报表: the power history search */
    static final class CompanyReportClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyReportClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, PowerHistoryActivity.class));
        }
    }

    /** 告警信息: the company's alarms */
    static final class CompanyWarnInfoClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyWarnInfoClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, AlarmActivity.class));
        }
    }

    /** 负荷曲线: the company's daily load curve */
    static final class CompanyViewChargeClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyViewChargeClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, ElecLoadActivity.class));
        }
    }

    /** 返回 */
    static final class CompanyNavLeftClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyNavLeftClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 详细电费: the meters' bills of the period shown */
    static final class CompanyEleBillClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyEleBillClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Sends the label text as it stands, which after a load is 昨日 or 当月.
            String dayMonth = ((TextView) activity.findViewById(R.id.dayMonth)).getText().toString();
            activity.startActivity(new Intent(activity, ElectricityBillCompanyActivity.class).putExtra("dayMonth", dayMonth));
        }
    }

    /** 电量占比: the tip, peak and valley energies and fees shown, as pies */
    static final class CompanyElecScaleClickListener implements View.OnClickListener {
        private final RunningStatusCompanyActivity activity;

        CompanyElecScaleClickListener(RunningStatusCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Each text is reduced to its number first, so units such as kWh do not reach the pie
            // screen.
            activity.startActivity(new Intent(activity, ElectricityScalePieActivity.class)
                    .putExtra("topElectricity", number(activity.electricityThreeText))
                    .putExtra("peakElectricity", number(activity.electricityFourText))
                    .putExtra("lowElectricity", number(activity.electricityFiveText))
                    .putExtra("topElectricityFee", number(activity.electricityBillThreeText))
                    .putExtra("peakElectricityFee", number(activity.electricityBillFourText))
                    .putExtra("lowElectricityFee", number(activity.electricityBillFiveText)));
        }

        /** "1234.50kWh" as 1234.5; no figure as 0 */
        private static double number(String shown) {
            // Everything but digits and dots is removed: "30.00kWh" becomes 30.0, "12.5元" becomes
            // 12.5, and null or text with neither digits nor dots gives 0.
            String digits = shown == null ? "" : shown.replaceAll("[^0-9.]", "");
            return digits.isEmpty() ? 0 : Double.parseDouble(digits);
        }
    }
}
