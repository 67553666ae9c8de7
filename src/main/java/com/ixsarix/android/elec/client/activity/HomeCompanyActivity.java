/*
 * Builds the company home screen, which has a rotating banner of pictures with page dots, tiles
 * that each open another screen, a badge with the alarm count and a line chart of the day's load.
 * On start, a role "1" user with a company name who arrives with inType "SETCPNAME" is sent to the
 * company name editor. Everyone else gets the page, and two threads start: SplashThread posts to
 * StatusHandler, which binds views, tiles and banner on the main thread, and DataLoadThread
 * fetches the load values and alarm count through CompanyService. Results reach the UI only
 * through handlers bound to the main looper: PollHandler draws the chart and closes the progress
 * dialog, and NotifyCountHandler shows the count. A scheduled executor turns the banner; it is
 * shut down in onStop and onDestroy and recreated in onRestart.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppPaths;
import com.ixsarix.android.elec.client.common.FirstLaunchHelper;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.fragment.FragmentFindWorkerMainActivity;
import com.ixsarix.android.elec.client.fragment.RouteMangerFragmentActivity;
import com.ixsarix.android.elec.client.model.CompanyInfo3;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HomeCompanyActivity extends FrameActivity {
    private RelativeLayout companyInfoEditLayout, companyLoadLayout,
            powerNumsLayout, notifyInfoLayout, runStatusLayout,
            checkTaskManagerLayout, companyUserLayout;
    private RelativeLayout applyBindLeaderLayout;// 申请绑定负责人
    private RelativeLayout checkTaskBtnLayout;// 检修任务审批
    private RelativeLayout selectCompanyLayout;// 选择公司
    private ImageView selectImage;
    private TextView notifyInfoText;// 通知
    private LinearLayout findSendLayout;// 寻优 派单
    private LinearLayout indexToolLayout;// 指标计算
    private LinearLayout elecLayout;// 用电管理功能区
    private LinearLayout userLayout;// 客户端
    private TextView knowDetailText;// 了解详情文字，仅在复位项目中有效
    boolean isRevertLoad = false;//是否为复位项目
    private ImageButton pollingAbnormalButton;// 轮巡异常管理
    private RelativeLayout pollingAbnormalLayout;// 轮巡异常管理
    private LinearLayout distributionLayout;// 配电
    private LinearLayout wireGroupLayout;// 线组
    private ImageButton homeButton;
    private TextView titleText;
    ImageButton runIntroduceButton;// 运行介绍
    /**
     * Main-thread handler that PictureRotateTask posts page turns to, because the ViewPager may
     * only be changed on the UI thread.
     */
    private Handler handler = new Handler();

    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    int pendingCount = 0;
    int retryCount = 0;

    // 刷新定时器
    private Timer refreshTimer = null;
    // app 目录
    private String dataDir = AppPaths.getBasePath();
    // 加载表示位，用于每次页面加载时
    int loadStep = 0;

    /**
     * Load values from the last DataLoadThread run, which initCurveChart draws for every role
     * except "3"; powerValues is the series drawn for role "3".
     */
    private double dailyValues[] = null;
    private double powerValues[] = null;
    private CompanyInfo3 companyInfo3 = null;
    private List companyList = null;

    ViewPager viewPager;
    /**
     * Pages of the banner, filled by initTopPager or loadPictureFiles; PictureAdapter and
     * PictureRotateTask read its size at call time, and onDestroy releases and clears it.
     */
    List pagerViews;
    private File pictureNameFile;
    private File linkUrlFile;
    private int[] topImageIds;
    /**
     * Link for each banner page, at the same index as its view in pagerViews; PictureAdapter opens
     * links[position] when that page is tapped.
     */
    String[] pictureLinks = null;
    LinearLayout dotLayout;
    /**
     * Turns the banner pages; shut down in onStop and onDestroy and replaced by a new executor in
     * onRestart, since a shut-down executor accepts no new tasks.
     */
    private ScheduledExecutorService scheduler;
    /**
     * The bitmap decoded last in loadPictureFiles and the drawable wrapping it; onDestroy recycles
     * it, and both stay null when the bundled images are used.
     */
    private BitmapDrawable topDrawable;
    private Bitmap topBitmap;

    /**
     * Axis labels for the chart; set to "0" through "23" for roles other than "3", and left as
     * they are for role "3".
     */
    private String[] chartLabels;
    /**
     * Signed-in user read from preferences under "LOGININFO_OBJ"; the count display, the role view
     * and the DataLoadThread fetch all skip their work when it is null.
     */
    LoginInfo loginInfo6;
    Intent launchIntent;
    /**
     * Server answer holding the alarm count under "totalCount", written by DataLoadThread and
     * RefreshTimerTask on their own threads and read by showNotifyCount on the main thread.
     */
    Map infoMap;
    /**
     * Shown in initContent and dismissed by PollHandler once DataLoadThread finishes, whether or
     * not the load succeeded.
     */
    ProgressDialog progressDialog;
    /**
     * Each of these handlers passes the main looper to its constructor, so messages sent from
     * worker threads run handleMessage on the UI thread.
     */
    Handler refreshHandler = new NotifyCountHandler(this);
    Handler statusHandler = new StatusHandler(this);
    TimerTask refreshTask = new RefreshTimerTask(this);
    Handler pollHandler = new PollHandler(this);

    /**
     * Shows the alarm count from infoMap["totalCount"] on the notify tile: "5" makes the badge
     * visible with 5, while a missing value or "0" hides it. If infoMap is still null, nothing
     * changes. The method relies on bindViews having already set notifyInfoText.
     */
    final void showNotifyCount() {
        if (loginInfo6 == null)
            return;
        if (infoMap != null) {
            String totalCountStr = (String) infoMap.get("totalCount");
            if (totalCountStr != null && !"0".equals(totalCountStr)) {
                notifyInfoText.setVisibility(View.VISIBLE);
                notifyInfoText.setText(totalCountStr);
            } else {
                notifyInfoText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Drops the drawables a banner page holds so the view no longer references its bitmap. The
     * second block assumes an ImageView; any other view throws on the cast, which is caught and
     * printed after the first block has already cleared the background.
     */
    private void releaseView(View v) {
        try {
            v.setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            android.widget.ImageView imageView = (android.widget.ImageView) v;
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Looks up the home page views and sets the title. When loggedIn is true and the company id is
     * not "0", the title is the company name. Otherwise the app name is shown centred at size 25
     * and the select arrow is hidden, which matches bindClickListeners attaching the company
     * picker only in the first case. Must run after setContentView and before updateRoleView,
     * bindClickListeners and showNotifyCount, which use the fields it fills.
     */
    final void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp);
        // 平均负载层
        companyLoadLayout = (RelativeLayout) findViewById(R.id.rl_companyLoad);
        notifyInfoLayout = (RelativeLayout) findViewById(R.id.rl_notifyInfo);
        powerNumsLayout = (RelativeLayout) findViewById(R.id.rl_powerNums);
        runStatusLayout = (RelativeLayout) findViewById(R.id.rl_runStatus);
        pollingAbnormalLayout = (RelativeLayout) findViewById(R.id.rl_pollingabnormalManager);
        pollingAbnormalButton = (ImageButton) findViewById(R.id.ib_pollingabnormalManager);
        companyInfoEditLayout = (RelativeLayout) findViewById(R.id.rl_companyInfoEdit);
        checkTaskManagerLayout = (RelativeLayout) findViewById(R.id.rl_checkTaskManager);
        companyUserLayout = (RelativeLayout) findViewById(R.id.rl_companyUserManager);
        selectCompanyLayout = (RelativeLayout) findViewById(R.id.rl_selectCompany);
        selectImage = (ImageView) findViewById(R.id.iv_select);
        titleText = (TextView) findViewById(R.id.tv_topHeadText);
        if (loggedIn && !loginInfo6.getCompanyId().equals("0")) {
            titleText.setText(loginInfo6.getCompanyName());
        } else {
            titleText.setTextSize(25);
            titleText.setText(R.string.app_name);
            selectCompanyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            selectImage.setVisibility(View.GONE);
        }
        // 运行信息条数显示
        notifyInfoText = (TextView) findViewById(R.id.tv_notifyInfo);
        // 运行介绍
        runIntroduceButton = (ImageButton) findViewById(R.id.ib_run_introduce);
        elecLayout = (LinearLayout) findViewById(R.id.ll_elec);
        userLayout = (LinearLayout) findViewById(R.id.ll_user);
        // 申请绑定负责人
        applyBindLeaderLayout = (RelativeLayout) findViewById(R.id.rl_apply_bind_leader);
        // 检修任务审批
        checkTaskBtnLayout = (RelativeLayout) findViewById(R.id.rl_check_task);
        knowDetailText = (TextView) findViewById(R.id.tv_know_detail);
        if (isRevertLoad) {// 如果是复位项目将 了解详情变为 复位
            knowDetailText.setText(R.string.revert_load);
        }
        findSendLayout = (LinearLayout) findViewById(R.id.ll_find_send);
        indexToolLayout = (LinearLayout) findViewById(R.id.ll_indexTool);
        wireGroupLayout = (LinearLayout) findViewById(R.id.ll_Wiregroup);
        distributionLayout = (LinearLayout) findViewById(R.id.ll_Distribution);
    }

    /**
     * Only role "4" changes the layout, showing the electricity area and hiding the customer area;
     * every other role, and a null user, keeps the visibility the layout sets.
     */
    final void updateRoleView() {
        if (loginInfo6 == null)
            return;
        if (String.valueOf(4).equals(loginInfo6.getRole())) {
            elecLayout.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches on a new DataLoadThread so the network calls stay off the main thread; results come
     * back through pollHandler and refreshHandler.
     */
    private void loadData() {
        (new DataLoadThread(this)).start();
    }

    /*
     * 绑定各功能区的点击事件
     */
    final void bindClickListeners() {
        // Each tile gets a listener holding this activity; each opens its screen through
        // TileClickListener.target().
        pollingAbnormalLayout
                .setOnClickListener(new PollingAbnormalClickListener(this));
        companyLoadLayout
                .setOnClickListener(new CompanyLoadClickListener(this));

        notifyInfoLayout.setOnClickListener(new NotifyInfoClickListener(this));
        powerNumsLayout.setOnClickListener(new PowerNumsClickListener(this));
        runStatusLayout.setOnClickListener(new RunStatusClickListener(this));
        // 公司信息修改
        companyInfoEditLayout
                .setOnClickListener(new CompanyInfoEditClickListener(this));
        applyBindLeaderLayout.setOnClickListener(new ApplyBindLeaderClickListener(this));
        checkTaskBtnLayout.setOnClickListener(new CheckTaskClickListener(this));
        runIntroduceButton.setOnClickListener(new RunIntroduceClickListener(this));
        checkTaskManagerLayout.setOnClickListener(new CheckTaskManagerClickListener(this));
        knowDetailText.setOnClickListener(new KnowDetailClickListener(this));
        companyUserLayout.setOnClickListener(new CompanyUserClickListener(this));
        // The company picker is clickable only in the same case in which bindViews shows the
        // company name and the select arrow.
        if (loggedIn && !loginInfo6.getCompanyId().equals("0"))
            selectCompanyLayout.setOnClickListener(new SelectCompanyClickListener(this));
        findSendLayout.setOnClickListener(new FindSendClickListener(this));
        indexToolLayout.setOnClickListener(new IndexToolClickListener(this));
        distributionLayout.setOnClickListener(new DistributionClickListener(this));
        wireGroupLayout.setOnClickListener(new WireGroupClickListener(this));
    }

    /*
     * 加载下载目录中的广告图片
     */
    private void loadPictureFiles() throws IOException {
        // Each list file is read into one string with line breaks dropped, so a list split over
        // lines is joined: "a.png,b" and ".png" give "a.png,b.png". Each comma-separated name
        // becomes one banner page, and the link at the same index becomes its target. An empty
        // name file still gives one page, because splitting "" yields [""].
        FileReader pictureNameFileReader = new FileReader(dataDir
                + "download/pictureNameFile.txt");
        FileReader pictureLinkFileReader = new FileReader(dataDir
                + "download/pictureLinkUrl.txt");
        BufferedReader pictureNameReader = new BufferedReader(
                pictureNameFileReader);
        BufferedReader pictureLinkReader = new BufferedReader(
                pictureLinkFileReader);
        StringBuffer stringBuffer = new StringBuffer();
        StringBuffer linkUrlBuffer = new StringBuffer();
        String nameLine = null;
        String linkLine = null;
        // 从文件中读取广告图片名字
        while ((nameLine = pictureNameReader.readLine()) != null) {
            stringBuffer.append(nameLine);
        }
        // 从文件中读取广告图片的链接地址
        while ((linkLine = pictureLinkReader.readLine()) != null) {
            linkUrlBuffer.append(linkLine);
        }
        String[] pictures = stringBuffer.toString().split(",");
        pictureLinks = linkUrlBuffer.toString().split(",");
        ImageView imageView;
        String path = AppPaths.getBasePath();
        // 得到广告图片存放的目录
        String pictureDir = path + "download/toppicture";
        LayoutParams pictureParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        for (int i = 0; i < pictures.length; i++) {
            String childDir = pictures[i].split("\\.")[0];// 子目录名是不带后缀的文件名
            // For "banner1.png" this is download/toppicture/banner1 under the base path; with
            // "a.b.png" only "a" is kept, because the first piece of the dot split is used.
            File file = new File(pictureDir + "/" + childDir);// 广告图片所在目录
            String filePath = file.getAbsolutePath();

            imageView = new ImageView(this);
            // topBitmap and topDrawable are overwritten on each pass, so after the loop they hold
            // the last page's bitmap, which is the one onDestroy recycles.
            topBitmap = BitmapFactory.decodeFile(filePath);
            topDrawable = new BitmapDrawable(topBitmap);
            imageView.setBackgroundDrawable(topDrawable);
            imageView.setLayoutParams(pictureParams);
            imageView.setScaleType(ScaleType.FIT_CENTER);
            pagerViews.add(imageView);
            imageView.destroyDrawingCache();
        }
        if (pictureNameReader != null) {
            pictureNameReader.close();
        }
        pictureLinkReader.close();
    }

    /*
     * 绘制曲线图
     */
    final void initCurveChart() {
        CompanyCurveChart curveChart = new CompanyCurveChart();
        LinearLayout chartLayout = (LinearLayout) findViewById(R.id.curveChart);
        // Role "3" draws powerValues with whatever chartLabels already holds, while other roles
        // draw dailyValues with 24 labels "0" to "23". A role that is not a number makes
        // Integer.parseInt throw NumberFormatException.
        if (3 == Integer.parseInt(loginInfo6.getRole())) {
            curveChart.setValues(powerValues);
        } else {
            curveChart.setValues(dailyValues);
            chartLabels = new String[24];
            for (int i = 0; i < chartLabels.length; i++) {
                chartLabels[i] = i + "";
            }
        }
        curveChart.setType("1");
        curveChart.setLabels(chartLabels);
        // draw empties chartLayout first, so calling this again after a reload shows only the new
        // curve.
        curveChart.draw(this, chartLayout);
    }

    /*
     * 初始化顶部图片轮播控件
     */
    final void initTopPager() {
        // A new list on each call; the dots and the adapter below are built from it, so it must be
        // filled before them.
        pagerViews = new ArrayList();
        pictureNameFile = new File(dataDir + "download" + File.separator + "pictureNameFile.txt");
        linkUrlFile = new File(dataDir + "download" + File.separator + "pictureLinkUrl.txt");
        try {
            // Downloaded banners are used only when external storage is mounted and the name and
            // link lists exist; otherwise three bundled images are shown, each linking to the bundled
            // product page.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && pictureNameFile.exists() && linkUrlFile.exists()) {
                loadPictureFiles();
            } else {
                topImageIds = new int[]{R.drawable.top_image1,
                        R.drawable.top_image2, R.drawable.top_image3};
                ImageView imageView;
                pictureLinks = new String[topImageIds.length];
                // 如果SD卡上没有保存广告图片
                for (int i = 0; i < topImageIds.length; i++) {
                    imageView = new ImageView(this);
                    imageView.setBackgroundResource(topImageIds[i]);
                    imageView.setScaleType(ScaleType.CENTER_CROP);
                    pagerViews.add(imageView);
                    pictureLinks[i] = "file:///android_asset/www/productShow.html";
                    imageView.destroyDrawingCache();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 添加小圆点
        dotLayout = (LinearLayout) findViewById(R.id.dot);
        // One dot per page, with a 2 px margin on each side; the dot at index 0 starts selected,
        // and PageChangeListener moves the mark afterwards.
        for (int i = 0; i < pagerViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            params.setMargins(2, 0, 2, 0);
            imageView.setLayoutParams(params);
            imageView.setImageResource(R.drawable.dot_unselected);
            dotLayout.addView(imageView);
            imageView.destroyDrawingCache();
        }
        ((ImageView) dotLayout.getChildAt(0))
                .setImageResource(R.drawable.dot_selected);
        // The adapter reads pagerViews directly and keeps this link array, so both must be
        // complete before setAdapter.
        PictureAdapter adapter = new PictureAdapter(this);
        adapter.setData(pictureLinks);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        // 定时轮播控件
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first turn comes after 1 second, then one every 10 seconds; PictureRotateTask hands
        // each turn to the main handler.
        scheduler.scheduleAtFixedRate(new PictureRotateTask(this), 1, 10,
                TimeUnit.SECONDS);
    }

    /**
     * The home page is built unless the intent carries inType "SETCPNAME" and the stored user has
     * role "1" and a non-empty company name. That user is sent to CpNameEditActivity with name, id
     * and role, and this activity finishes. requestWindowFeature comes first because Android only
     * accepts window features before content is set.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // 去掉标题栏
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        String inType = getIntent().getStringExtra("inType");
        loginInfo6 = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
        if (!("SETCPNAME".equals(inType) && loginInfo6 != null && String.valueOf(1).equals(loginInfo6.getRole()) && StringUtils.isNotEmpty(loginInfo6.getCompanyName()))) {

            setContentView(R.layout.activity_home_index);

            // 启动异步线程
            (new SplashThread(this)).start();
            // loginInfo is filled from the same preference key as loginInfo6, and only when the
            // home page is built.
            loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
            // An "isFirst" extra equal to "isFirst" marks the first launch through
            // FirstLaunchHelper; any other value, or none, leaves that flag alone.
            String isFirstLaunch = getIntent().getStringExtra("isFirst");
            if (null != isFirstLaunch && isFirstLaunch.equals("isFirst")) {
                FirstLaunchHelper helper = new FirstLaunchHelper(this);
                helper.setFirstLaunch(true);
            }
            // Indeterminate, and shown before loadData starts, so PollHandler's dismiss always
            // finds a dialog to close.
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
            this.loadData();
        } else {
            // 跳转至公司信息编辑页面
            Intent intent = new Intent(this, CpNameEditActivity.class);
            intent.putExtra("companyName", loginInfo6.getCompanyName());
            intent.putExtra("companyId", loginInfo6.getCompanyId());
            intent.putExtra("roleType", loginInfo6.getRole());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shuts the banner executor down so no further turns are scheduled, then frees the pages'
     * drawables and empties the list. It also recycles the last decoded banner bitmap unless it is
     * already recycled, and cancels refreshTimer if one exists.
     */
    @Override
    protected void onDestroy() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        if(pagerViews != null){
            for (int i = 0; i < pagerViews.size(); i++) {
                releaseView((View) pagerViews.get(i));
            }
            pagerViews.clear();
        }
        // This passes only when loadPictureFiles decoded a bitmap; with the bundled images
        // topDrawable stays null and nothing is recycled.
        if (topDrawable != null && topDrawable.getBitmap() != null && !topDrawable.getBitmap().isRecycled()) {
            topDrawable.getBitmap().recycle();
            topBitmap.recycle();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Makes a new executor because onStop shut the previous one down; here the banner turns every
     * 3 seconds after a 1 second delay.
     */
    @Override
    protected void onRestart() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new PictureRotateTask(this), 1, 3,
                TimeUnit.SECONDS);
        super.onRestart();
    }

    /**
     * Marks home as the current tab: the home button gets its selected background and no click
     * listener, so tapping it here does nothing, and its label turns red.
     */
    @Override
    protected void onResume() { 
        homeButton = (ImageButton) findViewById(R.id.homeBtn);
        if (homeButton != null) {
            homeButton.setOnClickListener(null);
            homeButton
                    .setBackgroundResource(R.drawable.homebtn_select);
        }
        TextView homeButtonText = (TextView) findViewById(R.id.homeBtnTv);
        homeButtonText.setTextColor(getResources().getColor(
                R.color.cl_font_red));
        super.onResume();
    }

    /**
     * Stops the banner turns while the page is hidden; onRestart starts a new executor.
     */
    @Override
    protected void onStop() {
        if (scheduler != null) {
            scheduler.shutdown();
        }
        super.onStop();
    }

    /** a tile that opens a screen */
    abstract static class TileClickListener implements View.OnClickListener {
        final HomeCompanyActivity activity;

        TileClickListener(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        /**
         * Each subclass returns the screen its tile opens; it is called afresh on every click, so
         * the extras reflect the state at that moment.
         */
        abstract Intent target();

        @Override
        public void onClick(View v) {
            activity.startActivity(target());
        }
    }

    /** 轮巡异常管理 */
    static final class PollingAbnormalClickListener extends TileClickListener {
        PollingAbnormalClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, PollingabnormalManagerActivity.class);
        }
    }

    /** 日负荷曲线 */
    static final class CompanyLoadClickListener extends TileClickListener {
        CompanyLoadClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, ElecLoadActivity.class);
        }
    }

    /** 运行信息: the alarms */
    static final class NotifyInfoClickListener extends TileClickListener {
        NotifyInfoClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, AlarmActivity.class);
        }
    }

    /** 电量电费 */
    static final class PowerNumsClickListener extends TileClickListener {
        PowerNumsClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, ElecFeeActivity.class);
        }
    }

    /** 运行状态 */
    static final class RunStatusClickListener extends TileClickListener {
        RunStatusClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, RunningStatusCompanyActivity.class);
        }
    }

    /** 申请绑定负责人 */
    static final class ApplyBindLeaderClickListener extends TileClickListener {
        ApplyBindLeaderClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, BindLeaderActivity.class);
        }
    }

    /** 检修任务审批: the inspection records, searched first */
    static final class CheckTaskClickListener extends TileClickListener {
        CheckTaskClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, CheckRecordSearchCompanyActivity.class);
        }
    }

    /** 运行介绍: the substation services */
    static final class RunIntroduceClickListener extends TileClickListener {
        RunIntroduceClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, BianBusinessflowActivity.class);
        }
    }

    /** 巡检任务管理 */
    static final class CheckTaskManagerClickListener extends TileClickListener {
        CheckTaskManagerClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, RouteMangerFragmentActivity.class);
        }
    }

    /** 了解详情: the products */
    static final class KnowDetailClickListener extends TileClickListener {
        KnowDetailClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, ProductsActivity.class);
        }
    }

    /** 企业电工管理 */
    static final class CompanyUserClickListener extends TileClickListener {
        CompanyUserClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, CompanyUserManagerListActivity.class);
        }
    }

    /** 选择公司: the customer list */
    static final class SelectCompanyClickListener extends TileClickListener {
        SelectCompanyClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, StationActivity.class);
        }
    }

    /** 寻优派单 */
    static final class FindSendClickListener extends TileClickListener {
        FindSendClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, FragmentFindWorkerMainActivity.class);
        }
    }

    /** 指标计算: the electricity comparison */
    static final class IndexToolClickListener extends TileClickListener {
        IndexToolClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, ElecContrastActivity.class);
        }
    }

    /** 配电 */
    static final class DistributionClickListener extends TileClickListener {
        DistributionClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, HomeDistributionActivity.class);
        }
    }

    /** 线组 */
    static final class WireGroupClickListener extends TileClickListener {
        WireGroupClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            return new Intent(activity, HomeWiregroupActivity.class);
        }
    }

    /** 公司信息修改: the company name editor, as the start sends a role "1" user there */
    static final class CompanyInfoEditClickListener extends TileClickListener {
        CompanyInfoEditClickListener(HomeCompanyActivity activity) {
            super(activity);
        }

        @Override
        Intent target() {
            // Same extras as the redirect in initContent; if loginInfo6 is null, the editor opens
            // with none.
            Intent intent = new Intent(activity, CpNameEditActivity.class);
            if (activity.loginInfo6 != null) {
                intent.putExtra("companyName", activity.loginInfo6.getCompanyName());
                intent.putExtra("companyId", activity.loginInfo6.getCompanyId());
                intent.putExtra("roleType", activity.loginInfo6.getRole());
            }
            return intent;
        }
    }

    /** has the page built on the main thread (StatusHandler) while the data loads */
    static final class SplashThread extends Thread {
        private final HomeCompanyActivity activity;

        SplashThread(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // The view setup itself runs in StatusHandler on the main thread; this thread only
            // sends message 0.
            activity.statusHandler.sendEmptyMessage(0);
        }
    }

    /** binds the views, the role's areas, the tiles and the banner */
    static final class StatusHandler extends Handler {
        private final HomeCompanyActivity activity;

        StatusHandler(HomeCompanyActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Order matters: bindViews fills the fields that updateRoleView, bindClickListeners
            // and the count display use, and initTopPager needs the viewPager it finds.
            activity.bindViews();
            activity.updateRoleView();
            activity.bindClickListeners();
            activity.initTopPager();
        }
    }

    /**
     * Loads the signed-in company's load curve of today (dailyValues) and its count of real-time
     * alarms (infoMap), then hands on to PollHandler (what: 0, or -10 when the server can't be
     * reached) and NotifyCountHandler.
     */
    static final class DataLoadThread extends Thread {
        private final HomeCompanyActivity activity;

        DataLoadThread(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Stays 0 when loginInfo6 is null, so PollHandler then only closes the dialog.
            int what = 0;
            if (activity.loginInfo6 != null) {
                try {
                    List values = (List) CompanyService.getDailyLoad(activity.loginInfo6).get("loadValues");
                    // A missing "loadValues" list gives an empty array, which CurveView draws as
                    // bare axes; each element must be a Number for the cast below.
                    double[] daily = new double[values == null ? 0 : values.size()];
                    for (int i = 0; i < daily.length; i++) {
                        daily[i] = ((Number) values.get(i)).doubleValue();
                    }
                    // dailyValues is set before the count is fetched, so if getNotifyCount fails
                    // the new load values are kept while -10 is still reported.
                    activity.dailyValues = daily;
                    activity.infoMap = CompanyService.getNotifyCount(activity.loginInfo6);
                } catch (IOException e) {
                    e.printStackTrace();
                    what = -10;
                }
            }
            // Both messages are sent in every case, so the dialog is dismissed and the badge is
            // updated from whatever infoMap holds.
            activity.pollHandler.sendEmptyMessage(what);
            activity.refreshHandler.sendEmptyMessage(0);
        }
    }

    /** the load is there: draws its curve and closes the progress dialog */
    static final class PollHandler extends Handler {
        private final HomeCompanyActivity activity;

        PollHandler(HomeCompanyActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            // -10 means the server could not be reached; any other value draws the chart when a
            // user is signed in. The dialog is dismissed above in both cases.
            if (msg.what == -10) {
                Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
            } else if (activity.loginInfo6 != null) {
                activity.initCurveChart();
            }
        }
    }

    /** shows the count of alarms (showNotifyCount) */
    static final class NotifyCountHandler extends Handler {
        private final HomeCompanyActivity activity;

        NotifyCountHandler(HomeCompanyActivity activity) {
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.showNotifyCount();
        }
    }

    /** reloads the count of alarms for NotifyCountHandler (for refreshTimer) */
    static final class RefreshTimerTask extends TimerTask {
        private final HomeCompanyActivity activity;

        RefreshTimerTask(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                // On failure infoMap keeps its previous value and no message is sent, so the badge
                // keeps the old count.
                activity.infoMap = CompanyService.getNotifyCount(activity.loginInfo6);
                activity.refreshHandler.sendEmptyMessage(0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** the banner's pages (pagerViews); a tap opens the page's link */
    static final class PictureAdapter extends PagerAdapter {
        private final HomeCompanyActivity activity;
        private String[] links;

        PictureAdapter(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        /**
         * Keeps this array itself; a later reassignment of pictureLinks is not seen unless setData
         * is called again.
         */
        void setData(String[] links) {
            this.links = links;
        }

        @Override
        public int getCount() {
            // The page count comes from pagerViews, not from the link array.
            return activity.pagerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Adds the stored view rather than a new one, so it must not still have a parent when
            // added; destroyItem removes it before the pager asks for that position again.
            View page = (View) activity.pagerViews.get(position);
            page.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IntendBuyActivity.class);
                    intent.putExtra("type", "6");
                    // Reads links[position] at tap time, so the link array needs an entry for
                    // every page index.
                    intent.putExtra("url", links[position]);
                    activity.startActivity(intent);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager only; it stays in pagerViews for the next
            // instantiateItem.
            container.removeView((View) object);
        }
    }

    /** marks the shown banner page's dot */
    static final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        private final HomeCompanyActivity activity;

        PageChangeListener(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Exactly one dot, the one at the selected position, gets the selected image; for page
            // 2 of 3 the dots read unselected, unselected, selected.
            for (int i = 0; i < activity.dotLayout.getChildCount(); i++) {
                ((ImageView) activity.dotLayout.getChildAt(i))
                        .setImageResource(i == position ? R.drawable.dot_selected : R.drawable.dot_unselected);
            }
        }
    }

    /** turns the banner to its next page (on the main thread) */
    static final class PictureRotateTask implements Runnable {
        private final HomeCompanyActivity activity;

        PictureRotateTask(HomeCompanyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Runs on the scheduler thread, so the turn is posted to the main handler.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    int pages = activity.pagerViews.size();
                    if (pages > 0) {
                        // Wraps back to the first page: with 3 pages, index 2 goes to 0. An empty
                        // pager is left alone.
                        activity.viewPager.setCurrentItem((activity.viewPager.getCurrentItem() + 1) % pages);
                    }
                }
            });
        }
    }

    /** the load curve: a line over the labels (type "1", the only kind drawn here) */
    static final class CompanyCurveChart {
        private double[] values;
        private String type;
        private String[] labels;

        void setValues(double[] values) {
            this.values = values;
        }

        void setType(String type) {
            this.type = type;
        }

        void setLabels(String[] labels) {
            this.labels = labels;
        }

        /**
         * Replaces the layout's content with one CurveView that fills it; values and labels are
         * passed on as they are, and CurveView handles null.
         */
        void draw(Context context, LinearLayout layout) {
            layout.removeAllViews();
            layout.addView(new CurveView(context, values, labels),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** draws the values as a line, scaled to their largest, with every fourth label below */
    static final class CurveView extends View {
        final double[] values;
        private final String[] labels;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CurveView(Context context, double[] values, String[] labels) {
            super(context);
            // Null values or labels become empty arrays, so onDraw needs no null checks.
            this.values = values == null ? new double[0] : values;
            this.labels = labels == null ? new String[0] : labels;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The text size is 12 dp in pixels, and every margin derives from it; at density 2,
            // text is 24, left is 72, top is 24 and bottom is the height minus 36.
            float text = 12 * getResources().getDisplayMetrics().density;
            float left = text * 3, bottom = getHeight() - text * 1.5f, top = text;
            // At least 2 slots, so step never divides by zero; with 24 values and 24 labels on a
            // 1080 px width, step = (1080 − 72 − 24) / 23 ≈ 42.8 px.
            int slots = Math.max(Math.max(values.length, labels.length), 2);
            float step = (getWidth() - left - text) / (slots - 1);
            // max starts at 0, so negative values never raise it; the top of the axis stands for
            // max.
            double max = 0;
            for (double value : values) {
                max = Math.max(max, value);
            }
            paint.setTextSize(text);
            paint.setColor(Color.GRAY);
            canvas.drawLine(left, bottom, getWidth() - text, bottom, paint);
            canvas.drawLine(left, top, left, bottom, paint);
            // max rounded to a whole number and drawn at the top left as the only value on the
            // vertical axis.
            canvas.drawText(String.valueOf(Math.round(max)), 0, top + text, paint);
            // Every fourth label is drawn: with "0" to "23" these are 0, 4, 8, 12, 16 and 20, each
            // under its point and shifted left by a third of the text size.
            for (int i = 0; i < labels.length; i += 4) {
                canvas.drawText(labels[i], left + i * step - text / 3, bottom + text * 1.2f, paint);
            }
            paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
            paint.setStrokeWidth(text / 5);
            // Joins consecutive points; y is bottom minus value/max of the axis height, so max
            // sits at top and 0 at bottom. When max is 0 or less no line is drawn, which also
            // avoids dividing by zero.
            for (int i = 1; i < values.length && max > 0; i++) {
                canvas.drawLine(left + (i - 1) * step, (float) (bottom - values[i - 1] / max * (bottom - top)),
                        left + i * step, (float) (bottom - values[i] / max * (bottom - top)), paint);
            }
        }
    }
}
