/*
 * Shows the product introduction page inside the FrameActivity frame and opens
 * ProductsDetailsActivity for whichever of six product areas is tapped. initContent builds the
 * screen and wires one listener per area. The six listeners differ only in the "type" extra they
 * send. onResume marks this page's tab as current, and onResume and onPause both pass the screen
 * name and the activity to b_2.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d.a.b_2;
import com.ixsarix.android.elec.client.R;

public class ProductsActivity extends FrameActivity {
	/** 主要的控件 **/
	/** 返回键 **/
	private ImageButton navLeftButton;

	/** 标题 **/
	private TextView titleText;
	/** 内容关于 **/
	private TextView contentOneText;
	private TextView contentTwoText;

	/** 图标 **/
	private ImageView yunweiIcon;
	private ImageView jianceIcon;
	private ImageView baojingIcon;
	private ImageView caiyunjianceIcon;

	private ImageView xunjianIcon;
	private ImageView weibaoIcon;
 
	/** 文字 **/ 
	private TextView yunweiText;
	private TextView jianceText;
	private TextView baojingText;
	private TextView caiyunjianceText;
	private TextView xunjianText;
	private TextView weibaoText;
 
	/** 布局 **/  
	private RelativeLayout yunweiLayout;
	private RelativeLayout jianceLayout;
	private RelativeLayout baojingLayout;
	private RelativeLayout caiyunjianceLayout;
	private RelativeLayout xunjianLayout;
	private RelativeLayout weibaoLayout;
	/**
	 * Desc: 初始化页面控件
	 */
	private void initViews() {    
		  
		// 初始化主页上当前主标题内容
		
		titleText = (TextView) findViewById(R.id.tv_topHeadText);
		// The layout may lack a title view, so the text is set only when one is found.
		if (titleText != null) {
			titleText.setText("产品介绍");
		}

		navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		// Hidden on this page; it still gets its finish listener in initListeners.
		navLeftButton.setVisibility(View.GONE);
		
		/**  图标  **/
		yunweiIcon = (ImageView) findViewById(R.id.IvYunwei);
		jianceIcon = (ImageView) findViewById(R.id.IvJiance);
		baojingIcon = (ImageView) findViewById(R.id.IvBaojing);
		caiyunjianceIcon = (ImageView) findViewById(R.id.IvCaiyunjiance);
		xunjianIcon = (ImageView) findViewById(R.id.IvXunjian);
		weibaoIcon = (ImageView) findViewById(R.id.IvWeibao);

		/**  文字 **/
		yunweiText = (TextView) findViewById(R.id.tvYunwei);
		jianceText = (TextView) findViewById(R.id.tvJiance);
		baojingText = (TextView) findViewById(R.id.tvBaojing);
		caiyunjianceText = (TextView) findViewById(R.id.tvCaiyunjiance);
		xunjianText = (TextView) findViewById(R.id.tvXunjian);
		weibaoText = (TextView) findViewById(R.id.tvWeibao);
		/** 文章内容 **/
		contentOneText = (TextView) findViewById(R.id.tvContentOne);
		contentTwoText = (TextView) findViewById(R.id.tvContentTwo);
		 
		/** 容器 **/ 
	 
		yunweiLayout = (RelativeLayout) findViewById(R.id.rlYunwei);
		jianceLayout = (RelativeLayout) findViewById(R.id.rlJiance);
		baojingLayout = (RelativeLayout) findViewById(R.id.rlBaojing);
		caiyunjianceLayout = (RelativeLayout) findViewById(R.id.rlCaiyunjiance);
		
		xunjianLayout = (RelativeLayout) findViewById(R.id.rlXunjian);
		weibaoLayout = (RelativeLayout) findViewById(R.id.rlWeibao);
	 
	}

	/**
	 * Desc: 初始化listeners
	 */
	private void initListeners() {

		// 1)左上角的返回
		navLeftButton.setOnClickListener(new ProductsNavListener(this));

		/** 下面是切换控制 **/
		
		yunweiLayout.setOnClickListener(new YunweiClickListener(this));

		// Every area works the same way: a tap opens the details page with that area's type.
		jianceLayout.setOnClickListener(new JianceClickListener(this));

		baojingLayout.setOnClickListener(new BaojingClickListener(this));
		
		caiyunjianceLayout.setOnClickListener(new CaiyunjianceClickListener(this));
		 
		xunjianLayout.setOnClickListener(new XunjianClickListener(this));

		weibaoLayout.setOnClickListener(new WeibaoClickListener(this));
		 
		 
	}

	/**
	 * This page's setup hook in FrameActivity. Title removal comes before setContentView, and the
	 * views have to be looked up before initListeners attaches to them.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState) { 
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_products);

		initViews();

		initListeners();
	}
	
 
	
	@Override
	protected void onPause() {
		super.onPause();
		// Passes the screen name and this activity to b_2, calling b then a, the reverse of the
		// order in onResume.
		b_2.b("ProductsActivity");
		b_2.a(this);
	}
	
	@Override
	protected void onResume() {
		// Marks this page's tab as current: its click listener is removed, so a tap on it does
		// nothing, and it gets the selected background.
		ImageButton imageButton = (ImageButton) findViewById(R.id.productsBtn);
		
		if (imageButton != null) {
			imageButton.setOnClickListener(null);
	 
			 imageButton.setBackgroundResource(R.drawable.products_select);
 
		}
		
		// The tab's label takes the red font colour to match.
		TextView productsBtnTv = (TextView) findViewById(R.id.productsBtnTv);
		productsBtnTv.setTextColor(getResources().getColor(R.color.cl_font_red));
		super.onResume();
		// After super.onResume, passes the screen name and then the activity to b_2, the reverse
		// of onPause.
		b_2.a("ProductsActivity");
		b_2.b(this);
	}

	/**
	 * Closes the page; attached to the back button that initViews hides.
	 */
	static final class ProductsNavListener implements View.OnClickListener {
		private final Activity activity;

		ProductsNavListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 运维: the default page (the details page matches it as "") */
	static final class YunweiClickListener implements View.OnClickListener {
		private final Activity activity;

		YunweiClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Each tap starts a new details activity. The "type" extra is the only thing that
			// tells the six areas apart, so a new area needs only a layout and a listener with its
			// own value.
			Intent intent = new Intent(activity, ProductsDetailsActivity.class);
			intent.putExtra("type", "");
			activity.startActivity(intent);
		}
	}

	/** 监测 */
	static final class JianceClickListener implements View.OnClickListener {
		private final Activity activity;

		JianceClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductsDetailsActivity.class);
			// Sends "jiance"; the details page picks its content from this value.
			intent.putExtra("type", "jiance");
			activity.startActivity(intent);
		}
	}

	/** 报警 */
	static final class BaojingClickListener implements View.OnClickListener {
		private final Activity activity;

		BaojingClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductsDetailsActivity.class);
			intent.putExtra("type", "baojing");
			activity.startActivity(intent);
		}
	}

	/** 采云监测 */
	static final class CaiyunjianceClickListener implements View.OnClickListener {
		private final Activity activity;

		CaiyunjianceClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductsDetailsActivity.class);
			intent.putExtra("type", "caiyunjiance");
			activity.startActivity(intent);
		}
	}

	/** 巡检 */
	static final class XunjianClickListener implements View.OnClickListener {
		private final Activity activity;

		XunjianClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductsDetailsActivity.class);
			intent.putExtra("type", "xunjian");
			activity.startActivity(intent);
		}
	}

	/** 维保 */
	static final class WeibaoClickListener implements View.OnClickListener {
		private final Activity activity;

		WeibaoClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, ProductsDetailsActivity.class);
			// Sends "weibao", the last of the six types.
			intent.putExtra("type", "weibao");
			activity.startActivity(intent);
		}
	}
}
