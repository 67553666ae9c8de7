/*
 * Shows a running-status dashboard whose energy, bill and per-line figures are computed locally
 * from ElecCalculator's tables, for the day so far or the month so far, beside a load curve and a
 * bar chart. onCreate draws the curve, fixes hourlyPower and the line and branch tables, shows the
 * day figures and starts two daemon pollers. Each poller sends a message every minute to a
 * main-looper handler: one redraws the bar chart, the other recomputes the figures for whichever
 * period the dayMonth label shows. onStop and onDestroy stop both pollers, and onRestart starts
 * new ones.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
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

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppState;
import com.ixsarix.android.elec.client.common.ElecCalculator;
import com.ixsarix.android.elec.client.common.FirstLaunchHelper;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class RunningStatusActivity extends Activity {
    /**
     * Static, so every instance shares it; it is created and initialised by the first onCreate
     * that finds it null, and later instances reuse it.
     */
    public static AppState sessionData;
    double lossRate;
    double lossAmount;
    double lossCost;
    String maxLine;
    String minLine;
    String monthEstimate;
    /**
     * Six factors, one per output line: showPeriod uses indexes 0 to 2 for branch 1 and 3 to 5 for
     * branch 2.
     */
    double[] lineFactors;
    /**
     * Each branch's share of the period's energy and bill: index 0 for branch 1, index 1 for
     * branch 2.
     */
    double[] branchRatios;
    String maxLineValue;
    String minLineValue;
    TextView electricityTwoView;
    TextView electricityBillTwoView;
    TextView electricityThreeView;
    TextView electricityBillThreeView;
    TextView electricityFourView;
    TextView electricityBillFourView;
    TextView electricityFiveView;
    TextView electricityBillFiveView;
    TextView averagePriceView;
    TextView dayTab;
    TextView monthTab;
    Double electricityTwo;
    Double electricityBillTwo;
    Double electricityThree;
    Double electricityBillThree;
    Double electricityFour;
    Double electricityBillFour;
    Double electricityFive;
    Double electricityBillFive;
    /**
     * Set once in onCreate from the last whole hour. Every figure scales with it, and the pollers
     * recompute with this same value rather than reading a new one.
     */
    Double hourlyPower;
    Bundle extras;
    double averagePrice;
    /**
     * Every figure is shown with exactly two decimals, e.g. 47.59 or 0.00.
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    int hours = 0;
    int dayOfMonth = 0;
    double[] curveData = null;
    private StatusPoller statusPoller = new StatusPoller(this);
    BillPoller billPoller = new BillPoller(this);
    int counter = 0;

    /**
     * Bound to the main looper, so the bar chart is redrawn on the UI thread even though
     * StatusPoller sends from its own thread.
     */
    Handler dayHandler = new DayHandler(this);

    Handler monthHandler = new MonthHandler(this);

    /**
     * Wires the four navigation controls; each listener holds this activity and either starts
     * another screen or finishes this one.
     */
    private void bindButtons() {
        Button reportBtn = (Button) findViewById(R.id.reportBtn);
        reportBtn.setOnClickListener(new ReportClickListener(this));

        Button warnInfoBtn = (Button) findViewById(R.id.warnInfoBtn);
        warnInfoBtn.setOnClickListener(new WarnInfoClickListener(this));

        Button viewChargeBtn = (Button) findViewById(R.id.view_charge_button);
        viewChargeBtn.setOnClickListener(new ViewChargeClickListener(this));

        ImageView navLeftImg = (ImageView) findViewById(R.id.nav_left);
        navLeftImg.setOnClickListener(new NavLeftClickListener(this));
    }

    /**
     * Recomputes and shows every figure for the period: "1" means today, any other value the
     * month. The period's energy is hours × hourlyPower, and the bill is that energy times the
     * fixed averagePrice. The three band energies take 0.06, 0.6 and 0.34 of the energy, shares
     * that add up to 1, and each band has its own bill multiplier. The tab colours and the
     * dayMonth label are switched first, and MonthHandler and EleBillClickListener later read that
     * label to know the period.
     */
    final void showPeriod(String period) {
        this.averagePrice = 0.9518000000000001;
        Calendar cal = Calendar.getInstance();
        this.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        TextView periodLabel = (TextView) findViewById(R.id.dayMonth);
        if (period.equals("1")) {
            // The day view covers only the whole hours elapsed today; at 00:xx this is 0 and every
            // figure below is 0.
            this.hours = cal.get(Calendar.HOUR_OF_DAY);
            this.dayTab.setTextColor(this.getResources().getColor(R.color.station));
            this.dayTab.setBackgroundResource(R.drawable.hometab);
            this.monthTab.setBackgroundResource(R.drawable.hometab_select);
            this.monthTab.setTextColor(this.getResources().getColor(R.color.balck));
            periodLabel.setText("\u5f53\u65e5");
        } else {
            // Only whole days before today count: on the 5th, (5 − 1) × 24 = 96 hours; on the 1st
            // the month's energy and bill figures are 0.
            this.hours = (this.dayOfMonth - 1) * 24;
            this.monthTab.setTextColor(this.getResources().getColor(R.color.station));
            this.monthTab.setBackgroundResource(R.drawable.hometab);
            this.dayTab.setBackgroundResource(R.drawable.hometab_select);
            this.dayTab.setTextColor(this.getResources().getColor(R.color.balck));
            periodLabel.setText("\u5f53\u6708");
        }
        // Worked example: 10 hours at hourlyPower 5 give 50 kWh and a bill of 50 × 0.9518 = 47.59.
        // The band energies are 3, 30 and 17, with bills 3 × 1.406 = 4.218, 30 × 1.108 = 33.24 and
        // 17 × 0.596 = 10.132.
        this.electricityTwo = Double.valueOf(this.hours * this.hourlyPower);
        this.electricityBillTwo = Double.valueOf(this.electricityTwo * this.averagePrice);
        this.electricityThree = Double.valueOf(this.electricityTwo * 0.06);
        this.electricityBillThree = Double.valueOf(this.electricityTwo * 0.06 * 1.406);
        this.electricityFour = Double.valueOf(this.electricityTwo * 0.6);
        this.electricityBillFour = Double.valueOf(this.electricityTwo * 0.6 * 1.108);
        this.electricityFive = Double.valueOf(this.electricityTwo * 0.34);
        this.electricityBillFive = Double.valueOf(this.electricityTwo * 0.34 * 0.596);
        // Both energy and bill are cut by the same branch ratio, so for each branch bill divided
        // by energy equals averagePrice.
        double b1Energy = this.electricityTwo * this.branchRatios[0];
        double b1Bill = this.electricityBillTwo * this.branchRatios[0];
        double b2Energy = this.electricityTwo * this.branchRatios[1];
        double b2Bill = this.electricityBillTwo * this.branchRatios[1];
        // Because b1Bill / b1Energy reduces to averagePrice, each line value is its factor ×
        // averagePrice divided by 0.2, 0.3 or 0.5, so the hours and branch ratios cancel out. For
        // example, factor 0.1 gives 0.1 × 0.9518 / 0.2 = 0.4759.
        double b1Line1 = this.lineFactors[0] * b1Bill / (0.2 * b1Energy);
        double b1Line2 = this.lineFactors[1] * b1Bill / (0.3 * b1Energy);
        double b1Line3 = this.lineFactors[2] * b1Bill / (0.5 * b1Energy);
        double b2Line1 = this.lineFactors[3] * b2Bill / (0.2 * b2Energy);
        double b2Line2 = this.lineFactors[4] * b2Bill / (0.3 * b2Energy);
        double b2Line3 = this.lineFactors[5] * b2Bill / (0.5 * b2Energy);
        // The if-chains below pair each of the six names, B1-1 to B2-3, with the value in this
        // same order.
        double[] lines = new double[]{b1Line1, b1Line2, b1Line3, b2Line1, b2Line2, b2Line3};

        this.maxLine = ElecCalculator.getMaxLine(lines);
        this.minLine = ElecCalculator.getMinLine(lines);
        // A name matching none of the six leaves maxLineValue as the previous call set it, or null
        // before any match; minLineValue behaves the same way below.
        if (this.maxLine.equals("\u51fa\u7ebfB1-1")) {
            this.maxLineValue = this.decimalFormat.format(b1Line1);
        } else if (this.maxLine.equals("\u51fa\u7ebfB1-2")) {
            this.maxLineValue = this.decimalFormat.format(b1Line2);
        } else if (this.maxLine.equals("\u51fa\u7ebfB1-3")) {
            this.maxLineValue = this.decimalFormat.format(b1Line3);
        } else if (this.maxLine.equals("\u51fa\u7ebfB2-1")) {
            this.maxLineValue = this.decimalFormat.format(b2Line1);
        } else if (this.maxLine.equals("\u51fa\u7ebfB2-2")) {
            this.maxLineValue = this.decimalFormat.format(b2Line2);
        } else if (this.maxLine.equals("\u51fa\u7ebfB2-3")) {
            this.maxLineValue = this.decimalFormat.format(b2Line3);
        }
        if (this.minLine.equals("\u51fa\u7ebfB1-1")) {
            this.minLineValue = this.decimalFormat.format(b1Line1);
        } else if (this.minLine.equals("\u51fa\u7ebfB1-2")) {
            this.minLineValue = this.decimalFormat.format(b1Line2);
        } else if (this.minLine.equals("\u51fa\u7ebfB1-3")) {
            this.minLineValue = this.decimalFormat.format(b1Line3);
        } else if (this.minLine.equals("\u51fa\u7ebfB2-1")) {
            this.minLineValue = this.decimalFormat.format(b2Line1);
        } else if (this.minLine.equals("\u51fa\u7ebfB2-2")) {
            this.minLineValue = this.decimalFormat.format(b2Line2);
        } else if (this.minLine.equals("\u51fa\u7ebfB2-3")) {
            this.minLineValue = this.decimalFormat.format(b2Line3);
        }
        // The month estimate always uses the month's whole-day hours, whichever period is shown;
        // on the 5th at hourlyPower 5 it is 96 × 5 × 0.512 = 245.76.
        int monthHours = (this.dayOfMonth - 1) * 24;
        double monthEnergy = this.hourlyPower * monthHours;
        this.monthEstimate = this.decimalFormat.format(monthEnergy * 0.512);
        this.electricityTwoView = (TextView) findViewById(R.id.electricityTwo);
        this.electricityTwoView.setText(this.decimalFormat.format(this.electricityTwo) + "kWh");
        this.electricityBillTwoView = (TextView) findViewById(R.id.electricityBillTwo);
        this.electricityBillTwoView.setText(this.decimalFormat.format(this.electricityBillTwo) + "\u5143");
        this.electricityThreeView = (TextView) findViewById(R.id.electricityThree);
        this.electricityThreeView.setText(this.decimalFormat.format(this.electricityThree) + "kWh");
        this.electricityBillThreeView = (TextView) findViewById(R.id.electricityBillThree);
        this.electricityBillThreeView.setText(this.decimalFormat.format(this.electricityBillThree) + "\u5143");
        this.electricityFourView = (TextView) findViewById(R.id.electricityFour);
        this.electricityFourView.setText(this.decimalFormat.format(this.electricityFour) + "kWh");
        this.electricityBillFourView = (TextView) findViewById(R.id.electricityBillFour);
        this.electricityBillFourView.setText(this.decimalFormat.format(this.electricityBillFour) + "\u5143");
        this.electricityFiveView = (TextView) findViewById(R.id.electricityFive);
        this.electricityFiveView.setText(this.decimalFormat.format(this.electricityFive) + "kWh");
        this.electricityBillFiveView = (TextView) findViewById(R.id.electricityBillFive);
        this.electricityBillFiveView.setText(this.decimalFormat.format(this.electricityBillFive) + "\u5143");
        this.averagePriceView = (TextView) findViewById(R.id.averagePrice);
        this.averagePriceView.setText(this.decimalFormat.format(this.averagePrice) + "\u5143/kWh");
    }

    /**
     * Takes the curve values once, at creation, and keeps them in curveData;
     * ViewChargeClickListener later passes on a copy of that array.
     */
    private void initCurveChart() {
        ChargeCurveDrawer curveDrawer = new ChargeCurveDrawer();
        LinearLayout pChart = (LinearLayout) findViewById(R.id.curveChart);
        this.curveData = ElecCalculator.getCurveValues();
        curveDrawer.setData(this.curveData);
        curveDrawer.draw(this, pChart);
    }

    /**
     * Runs on each StatusPoller tick through DayHandler and rebuilds the bar chart from the shared
     * AppState lists.
     */
    final void initBarChart() {
        // Index 11 of AppState.dataList and barLabels must hold a double[] and a List
        // respectively, or the casts fail.
        double[] hValues = (double[]) AppState.dataList.get(11);
        BarChart barChart = new BarChart();
        LinearLayout hChart = (LinearLayout) findViewById(R.id.barChart);
        barChart.setValues(hValues);
        barChart.setLabels((List) AppState.barLabels.get(11));
        barChart.draw(this, hChart);
    }

    /**
     * The loss rate is 0.95 less ElecCalculator's offset, and the amount always covers the month's
     * whole days whatever period is shown. For example, offset 0.05 on the 5th with hourlyPower 5
     * gives 0.9 × 5 × 96 = 432.
     */
    private void updateLoss() {
        this.lossRate = 0.95 - ElecCalculator.getLossOffset();
        int monthHours = (this.dayOfMonth - 1) * 24;
        this.lossAmount = this.hourlyPower * monthHours * this.lossRate;
    }

    /**
     * A result code of 400 from a started screen stops the current bill poller, so the figures
     * stop being recomputed each minute; any other code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 400) {
            this.billPoller.setStopped(true);
        }
    }

    /**
     * The window feature must be requested before setContentView. The tables and hourlyPower must
     * be set before showPeriod("1") and updateLoss read them. StatusPoller starts before the
     * figures exist because it only redraws the bar chart, while BillPoller starts after them and
     * recomputes at once on its first tick.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_running_status);
        Intent intent = getIntent();
        String isFirst = intent.getStringExtra("isFirst");
        // Only the exact extra value "isFirst" marks the first launch; a missing extra is null and
        // is skipped.
        if (isFirst != null && isFirst.equals("isFirst")) {
            FirstLaunchHelper launchHelper = new FirstLaunchHelper(this);
            launchHelper.setFirstLaunch(true);
        }
        this.bindButtons();

        Button exampleBtn = (Button) findViewById(R.id.elecScale);
        // This screen gives the scale button no listener and removes it from the layout.
        exampleBtn.setVisibility(View.GONE);

        if (sessionData == null) {
            sessionData = new AppState();
            sessionData.init();
        }
        this.initCurveChart();

        this.statusPoller.start();

        this.lineFactors = ElecCalculator.getLineFactors();
        this.branchRatios = ElecCalculator.getBranchRatios();

        Calendar cal = Calendar.getInstance();
        // at midnight use index 0, otherwise the previous hour
        if (cal.get(Calendar.HOUR_OF_DAY) == 0) {
            this.hourlyPower = ElecCalculator.hourlyPowers[cal.get(Calendar.HOUR_OF_DAY)];
        } else {
            // At 14:30 this reads hourlyPowers[13], the hour from 13:00 to 14:00.
            this.hourlyPower = ElecCalculator.hourlyPowers[cal.get(Calendar.HOUR_OF_DAY) - 1];
        }

        this.dayTab = (TextView) findViewById(R.id.day_ele);
        this.dayTab.setOnClickListener(new DayTabClickListener(this));
        this.monthTab = (TextView) findViewById(R.id.day_bill);
        this.monthTab.setOnClickListener(new MonthTabClickListener(this));
        // The screen opens on the day view; the tabs switch by calling showPeriod again with "1"
        // or "2".
        this.showPeriod("1");
        this.updateLoss();

        Button eleBillBtn = (Button) findViewById(R.id.elebill);
        eleBillBtn.setOnClickListener(new EleBillClickListener(this));

        this.billPoller.start();

        ActivityHelper.addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Both threads are daemons and end on interrupt, so no tick reaches the handlers after the
        // screen is gone.
        if (this.statusPoller != null) {
            this.statusPoller.setStopped(true);
        }
        if (this.billPoller != null) {
            this.billPoller.setStopped(true);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The pollers that onStop ended start again; a stopped thread cannot be started twice.
        this.statusPoller = new StatusPoller(this);
        this.statusPoller.start();
        this.billPoller = new BillPoller(this);
        this.billPoller.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        // No ticks are sent while the screen is hidden; onRestart makes new pollers when it comes
        // back.
        if (this.statusPoller != null) {
            this.statusPoller.setStopped(true);
        }
        if (this.billPoller != null) {
            this.billPoller.setStopped(true);
        }
        super.onStop();
    }

    /**
     * Until stopped, first at once and then every minute, asks its handler to bring the screen up to
     * date (read when it runs: the handlers are made after the pollers).
     */
    abstract static class Poller extends Thread {
        final RunningStatusActivity activity;
        /**
         * Volatile so that run() on the poller thread sees a stop set from the main thread.
         */
        private volatile boolean stopped;

        Poller(RunningStatusActivity activity) {
            this.activity = activity;
            // As a daemon the thread does not keep the process alive.
            setDaemon(true);
        }

        abstract Handler handler();

        /**
         * The interrupt wakes the thread from its minute-long sleep, so it ends at once instead of
         * up to 60 s later.
         */
        final void setStopped(boolean stopped) {
            this.stopped = stopped;
            interrupt();
        }

        @Override
        public void run() {
            // One tick sends the message to the main looper and then sleeps 60000 ms; an interrupt
            // during the sleep returns from run().
            while (!stopped) {
                handler().sendEmptyMessage(0);
                try {
                    sleep(60000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** the lines' present loads (the bar chart) */
    static final class StatusPoller extends Poller {
        StatusPoller(RunningStatusActivity activity) {
            super(activity);
        }

        @Override
        Handler handler() {
            return activity.dayHandler;
        }
    }

    /** the figures of the period shown */
    static final class BillPoller extends Poller {
        BillPoller(RunningStatusActivity activity) {
            super(activity);
        }

        @Override
        Handler handler() {
            return activity.monthHandler;
        }
    }

    /** draws the lines' present loads */
    static final class DayHandler extends Handler {
        private final RunningStatusActivity activity;

        DayHandler(RunningStatusActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.initBarChart();
        }
    }

    /** computes the figures of the period shown again */
    static final class MonthHandler extends Handler {
        private final RunningStatusActivity activity;

        MonthHandler(RunningStatusActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            TextView periodLabel = (TextView) activity.findViewById(R.id.dayMonth);
            // Keeps the period the label shows: the month label gives "2" and anything else "1",
            // so a tick never switches the tab.
            activity.showPeriod("\u5f53\u6708".equals(periodLabel.getText().toString()) ? "2" : "1");
            activity.updateLoss();
        }
    }

    /** 报表: the power details of the demo's transformers */
    static final class ReportClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        ReportClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, ElectricalDegreeActivity.class));
        }
    }

    /** 告警信息: the real-time alarms */
    static final class WarnInfoClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        WarnInfoClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, RealTimeActivity.class));
        }
    }

    /** 负荷曲线: today's curve in its own screen */
    static final class ViewChargeClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        ViewChargeClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // curveData is cloned so the chart screen gets its own copy of the array.
            activity.startActivity(new Intent(activity, ChargeChartActivity.class).putExtra("sumCharge", activity.curveData.clone()));
        }
    }

    /** 返回 */
    static final class NavLeftClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        NavLeftClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 当日 */
    static final class DayTabClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        DayTabClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPeriod("1");
        }
    }

    /** 当月 */
    static final class MonthTabClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        MonthTabClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showPeriod("2");
        }
    }

    /** 详细电费: the meters' bills of this month, or of the last whole day for the day shown */
    static final class EleBillClickListener implements View.OnClickListener {
        private final RunningStatusActivity activity;

        EleBillClickListener(RunningStatusActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            TextView periodLabel = (TextView) activity.findViewById(R.id.dayMonth);
            String dayMonth = "\u5f53\u6708".equals(periodLabel.getText().toString()) ? "\u5f53\u6708" : "\u6628\u65e5";
            activity.startActivity(new Intent(activity, ElectricityBillCompanyActivity.class).putExtra("dayMonth", dayMonth));
        }
    }
}
