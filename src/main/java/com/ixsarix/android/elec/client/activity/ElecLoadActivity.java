package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoadData;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.Map;
import java.util.Timer;

/**
 * 功能描述：(日负荷曲线)
 */
public class ElecLoadActivity extends Activity {
	
	/**
	 * Daily load curve screen, with a banner, a refresh interval selector and a link to the detail
	 * page.
	 */
	private ImageView navLeftView;//返回
	private ImageView closeBannerView;//关闭Banner
	RelativeLayout bannerLayout;//广告图片
	private TextView titleText;
	//空布局View
	TextView msgOneText;
	TextView msgTwoText;
	private TextView detailText;
	
	private Spinner timeSpinner;
	private Button detailButton;
	LinearLayout noLoadLayout;//暂无日负荷数据
	RelativeLayout chartLayout;//负责图表加载
	
	LoginInfo loginInfo;
	ProgressDialog progressDialog;
	/**
	 * Set elsewhere before showCurveChart runs; this class leaves them null.
	 */
	double[] loadValues = null;
	String[] timeLabels = null;
	private Timer timer = null;//计时器
	/**
	 * Created up front so showCurveChart can read getValues even when nothing has been loaded.
	 */
	LoadData loadData = new LoadData();//加载负荷数据对象
	private String url = "";//Banner URL
	Map resultMap;
	//数据处理UI类
	Handler uiHandler = new LoadUiHandler(this);
	//初始化控件
	private void initViews(){
		titleText = (TextView) findViewById(R.id.tv_topHeadText);//头部文字
		titleText.setText(R.string.tv_company_powerLoad);//设置头部文字
		
		navLeftView = (ImageView) findViewById(R.id.imgBtn_navLeft);//返回
		closeBannerView = (ImageView) findViewById(R.id.iv_close_banner);//关闭Banner
		bannerLayout = (RelativeLayout) findViewById(R.id.rl_banner);//广告图片
		
		timeSpinner = (Spinner) findViewById(R.id.sp_time);//刷新时间
		detailButton = (Button) findViewById(R.id.btn_detail);//详情按钮
		noLoadLayout = (LinearLayout) findViewById(R.id.ll_load_no);//无日负荷
		
		msgOneText = (TextView) findViewById(R.id.tv_msg_one);//无日负荷信息一
		msgTwoText = (TextView) findViewById(R.id.tv_msg_tow);//无日负荷信息二
		detailText = (TextView) findViewById(R.id.tv_detail);
		chartLayout = (RelativeLayout) findViewById(R.id.rl_chart);
		
	}
	//绑定点击事件
	private void bindClickListeners(){
		navLeftView.setOnClickListener(new LoadBackClickListener(this));//返回
		closeBannerView.setOnClickListener(new CloseBannerClickListener(this));//关闭广告
		timeSpinner.setOnItemSelectedListener(new TimeSelectListener(this));//刷新间隔时间
		detailButton.setOnClickListener(new LoadDetailButtonClickListener(this));//跳转详情页
		bannerLayout.setOnClickListener(new BannerClickListener(this));
		detailText.setOnClickListener(new LoadDetailTextClickListener(this));
	}
	
	//画日负荷曲线
	final void showCurveChart() {
		CurveChart curveChart = new CurveChart();
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.curveChart);

		curveChart.setLoadValues(loadValues);
		curveChart.setTimeLabels(timeLabels);
		curveChart.setData(loadData.getValues());
		curveChart.draw(this, linearLayout);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置为无标题样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Runs before super.onCreate, and requestWindowFeature must still come before
		// setContentView.
		setContentView(R.layout.activity_elec_load);
		
		initViews();
		bindClickListeners();
		
		// Null when the launching intent has no "url" extra.
		url = getIntent().getStringExtra("url");
		loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);
		
		super.onCreate(savedInstanceState);
	}

	
}
