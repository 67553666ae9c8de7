/*
 * Shows the detail page for one product or service, choosing its icon and texts from the "type"
 * string extra of the launching intent. The layout and listeners are set up in initContent, and
 * the page is filled in onResume each time the screen comes to the front. The buy icon opens
 * IntendWordActivity, the header back button closes the page, and the share icon shows or hides
 * the share panel. The listeners are static nested classes that are given the activity explicitly,
 * and the share listener reads the outer activity's panel field directly.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;

public class ProductsDetailsActivity extends FrameActivity {

    private TextView titleText; // 标题
    private ImageButton backButton; // 返回
    private ImageView iconImage; // icon
    private ImageView buyImage; // 购买按钮
    private TextView titleOneText; // 标题1
    private TextView titleTwoText; // 标题2
    private TextView contentOneText; // 内容1
    private TextView contentTwoText; // 内容2
    private TextView contentText; // 内容

    private Intent intent; // 获取Intent对象
    /**
     * All six type fields receive the same extra in onResume, and each is compared with a
     * different value, so at most one branch there applies.
     */
    private String typeDefault; // 默认
    private String typeMonitor; // 监测
    private String typeAlarm; // 告警
    private String typeCaiyun;
    private String typeInspection; // 人工巡检服务
    private String typeMaintenance = null; // 人工维保服务

    boolean isFirstLoad = true;
    int pageState = 0;
    boolean isLoading = false;

    // 分享
    private LinearLayout shareLayout; // 分享包裹
    private ImageView shareImage; // 分享

    private ImageView weiboImage; // 新浪
    private ImageView renrenImage; // 人人
    private ImageView doubanImage; // 豆瓣
    private ImageView tenWeiboImage; // 腾讯
    private ImageView weixinImage; // 微信

    /**
     * Looks up each view in the activity_products_details layout. It must run after
     * setContentView, or findViewById returns null and later calls on these fields fail. Only the
     * title is null-checked.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_topHeadText);
        if (titleText != null) {
            titleText.setText("");
        }
        // 返回按钮
        backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);

        // 分享
        shareLayout = (LinearLayout) findViewById(R.id.layutShare);
        iconImage = (ImageView) findViewById(R.id.ivIcon); // icon
        shareImage = (ImageView) findViewById(R.id.ivShare); // 分享
        buyImage = (ImageView) findViewById(R.id.ivBuy); // 购买按钮

        weiboImage = (ImageView) findViewById(R.id.ivXinweibo); // 新浪
        renrenImage = (ImageView) findViewById(R.id.ivRenren); // 人人
        doubanImage = (ImageView) findViewById(R.id.ivDouban); // 豆瓣
        tenWeiboImage = (ImageView) findViewById(R.id.ivTenweibo); // 腾讯
        weixinImage = (ImageView) findViewById(R.id.ivWeixin); // 微信

        titleOneText = (TextView) findViewById(R.id.tvTitleOne); // 标题1
        titleTwoText = (TextView) findViewById(R.id.tvTitleTwo); // 标题2
        contentOneText = (TextView) findViewById(R.id.tvContentOne); // 内容1
        contentTwoText = (TextView) findViewById(R.id.tvContentTwo); // 内容2
        contentText = (TextView) findViewById(R.id.tvContent); // 内容
    }

    /**
     * Needs initViews to have run first, since it dereferences buyImage, backButton and
     * shareImage. The social icons get no listeners here.
     */
    private void initListeners() {
        buyImage.setOnClickListener(new BuyClickListener(this));
        backButton.setOnClickListener(new DetailsBackClickListener(this));
        shareImage.setOnClickListener(new ShareClickListener(this));
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The window feature is requested before setContentView because Android rejects
        // requestWindowFeature once content has been added.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_products_details);
        initViews();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the extra here rather than once at creation means the page is set again on every
        // return to the foreground.
        intent = getIntent();
        typeDefault = intent.getStringExtra("type");
        typeAlarm = intent.getStringExtra("type");
        typeCaiyun = intent.getStringExtra("type");
        typeMonitor = intent.getStringExtra("type");
        typeInspection = intent.getStringExtra("type");
        typeMaintenance = intent.getStringExtra("type");
        // The null check keeps a launch without a "type" extra from throwing. When no branch
        // matches, the views keep what the layout or an earlier pass gave them.
        if (typeDefault != null && typeDefault.equals("")) {
            iconImage.setImageResource(R.drawable.pic_03);
            titleOneText.setText("");
            titleTwoText.setText("");
            contentText.setText("");
            contentOneText
                    .setText("        是基于恒远开发的e电工APP向广大电力用户提供的一项变电站运行数据服务。通过e电工APP,提供运维手操数据录入、运行标准化表单、巡检任务单下发、《交接班巡检表》功能、《值班记录表》功能、《变电站运行记录表》功能、《电气设备日常巡检记录表》功能、3人以内的变电站协同管理和信息互通服务等服务。");
            contentTwoText
                    .setText("        向使用e电工APP的客户提供，提供3个月历史数据。");
        }

        // For example, type "jiance" selects pic_02 and leaves text only in the second content
        // line.
        if (typeMonitor != null
                && typeMonitor.equals("jiance")) {
            iconImage.setImageResource(R.drawable.pic_02);
            titleOneText.setText("");
            titleTwoText.setText("");
            contentText.setText("");
            contentOneText.setText("");
            contentTwoText.setText("        向购买汇集器产品的客户提供，提供24小时内实时数据查看服务。");
        }

        if (typeAlarm != null
                && typeAlarm.equals("baojing")) {
            iconImage.setImageResource(R.drawable.pic_01);
            titleOneText.setText("");
            titleTwoText.setText("");
            contentText.setText("");
            contentOneText.setText("");
            contentTwoText.setText("");
        }

        if (typeCaiyun != null
                && typeCaiyun.equals("caiyunjiance")) {
            iconImage.setImageResource(R.drawable.pic_04);
            titleOneText.setText("");
            titleTwoText.setText("");
            contentText.setText("");
            contentOneText.setText("");
            contentTwoText.setText("        向购买汇集器产品的客户提供，以汇集器为单位计费。");
        }
        // For type "xunjian", pic_05 is shown, both titles read 人工巡检服务 and the first content line
        // is removed from the layout.
        if (typeInspection != null && typeInspection.equals("xunjian")) {
            iconImage.setImageResource(R.drawable.pic_05);
            titleOneText.setText("人工巡检服务");
            titleTwoText.setText("人工巡检服务");
            contentText.setText("");
            // GONE, unlike INVISIBLE, also frees the space the view took in the layout.
            contentOneText.setVisibility(View.GONE);
            contentTwoText.setText("        停送电倒闸操作；保证功率因数在合格区间，不被供电局罚款；定期数据采集（人工抄表），定期设备巡查，异常报告；站内安全工器具、消防器材检查；在事故跳闸时，按照《事故应急预案》第一时间进行事故应急响应；根据《特殊巡检记录表》、《高温季节配电房测温表》、《梅雨季节巡检表》进行设备巡检；站内地面和设备清洁；审核变电站施工操作工作票；接受业主委托签发工作许可；提交月度、年度运行分析报告；");
        }
        if (typeMaintenance != null && typeMaintenance.equals("weibao")) {
            iconImage.setImageResource(R.drawable.pic_06);
            titleOneText.setText("人工维保服务");
            titleTwoText.setText("人工维保服务");
            contentText.setText("");
            contentOneText
                    .setText("        恒远变电站维保服务（保修）是以其20余年变电站承装、修、试经验以及变电站设计、施工、运行一条龙服务经验为前提，以100余名电力行业中高级技术人才为支撑，以遍布各地的千余名e电工力量为后盾，为广大电力转变用户提供一项变电站维保服务。");
            contentTwoText
                    .setText("        根据站内负载大小、设备使用年限制定年度检修计划提交用户批准；更换站内高、低压柜、电容柜损坏指示灯、二次回路熔断器；母排接头部位螺丝紧固；电容器柜电容器、电抗器、接触器、热继电器的检查与损坏设备更换（配件需要用户提供，我方协助更换）；重要部位表计维修与更换（能维修的维修，不能维修的由用户提供备件，我方协助更换）；抽屉开关机构位置调整；受总开关定值检查、调整。");
        }

    }

    /** 购买: the purchase-intention form */
    static final class BuyClickListener implements View.OnClickListener {
        private final Activity activity;

        BuyClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // No extras are passed, so the type shown on this page is not handed on to the form.
            activity.startActivity(new Intent(activity, IntendWordActivity.class));
        }
    }

    /**
     * Closing with finish, rather than starting another screen, returns to whatever activity lies
     * below in the back stack.
     */
    static final class DetailsBackClickListener implements View.OnClickListener {
        private final Activity activity;

        DetailsBackClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** 分享: shows or hides the share panel */
    static final class ShareClickListener implements View.OnClickListener {
        /**
         * Typed as ProductsDetailsActivity rather than Activity because the click reads its
         * private shareLayout, which a nested class may access.
         */
        private final ProductsDetailsActivity activity;

        ShareClickListener(ProductsDetailsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            View panel = activity.shareLayout;
            // VISIBLE turns into GONE, and any other state, INVISIBLE included, turns into
            // VISIBLE, so repeated taps alternate.
            panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
