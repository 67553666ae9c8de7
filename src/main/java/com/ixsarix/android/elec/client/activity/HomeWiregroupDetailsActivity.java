/*
 * Detail page for the two wire-group services, filled from the "type" extra that
 * HomeWiregroupActivity puts on the intent. initContent inflates activity_products_details, the
 * same layout the distribution details page uses. It then looks up the widgets and attaches the
 * buy, back and share handlers, in that order. onResume repaints the picture, titles and
 * descriptions each time the page returns to the front, and the share handler reaches into this
 * activity's shareLayout field to show or hide the panel.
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

/**
 * Follows HomeDistributionDetailsActivity, with the same layout ids and handlers, but it
 * recognises only the "yunweitwo" and "weibaothree" types.
 */
public class HomeWiregroupDetailsActivity extends FrameActivity{

	private ImageButton navLeftButton;
	private TextView titleText;
	private ImageView iconImage;
	
	private ImageView shareImage;
	private ImageView buyImage;
	
	private TextView titleOneText;
	private TextView titleTwoText;
	
	private TextView contentOneText;
	private TextView contentTwoText;
	
	private TextView contentText;
	
	/**
	 * Share icon panel toggled by WiregroupDetailsShareClickListener; it is the only view that
	 * listener touches.
	 */
	private LinearLayout shareLayout;
	private ImageView xinweiboImage;
	private ImageView renrenImage;
	private ImageView doubanImage;
	private ImageView tenweiboImage;
	private ImageView weixinImage;


	private Intent intent;

	/**
	 * typeSnapshot and typeForYunwei both hold the same "type" extra; the first branch of onResume
	 * tests one and the second branch tests the other.
	 */
	private String typeSnapshot;
	boolean showFlag=true;
	boolean hideFlag=false;
	int pageMode=0;

	private String typeForYunwei=null;

	/**
	 * Every lookup targets activity_products_details, so this runs only after setContentView in
	 * initContent.
	 */
	private void initViews() {
		
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		
		if (titleText != null)
			titleText.setText("\u4ea7\u54c1\u8be6\u60c5\u4ecb\u7ecd");

		navLeftButton = (ImageButton) this.findViewById(R.id.imgBtn_navLeft);
		shareLayout=(LinearLayout)this.findViewById(R.id.layutShare);
		iconImage = (ImageView) this.findViewById(R.id.ivIcon);
		shareImage = (ImageView) this.findViewById(R.id.ivShare);
		buyImage= (ImageView) this.findViewById(R.id.ivBuy);
		xinweiboImage=(ImageView)this.findViewById(R.id.ivXinweibo);
		renrenImage=(ImageView)this.findViewById(R.id.ivRenren);
		doubanImage=(ImageView)this.findViewById(R.id.ivDouban);
		tenweiboImage=(ImageView)this.findViewById(R.id.ivTenweibo);
		weixinImage=(ImageView)this.findViewById(R.id.ivWeixin);

		titleOneText=(TextView)this.findViewById(R.id.tvTitleOne);
		titleTwoText=(TextView)this.findViewById(R.id.tvTitleTwo);
		
		contentOneText=(TextView)this.findViewById(R.id.tvContentOne);
		contentTwoText=(TextView)this.findViewById(R.id.tvContentTwo);
		
		contentText=(TextView)this.findViewById(R.id.tvContent);
	}
	
	/**
	 * Requires initViews to have run first; otherwise the listener targets are still null.
	 */
	private void initListeners() {
	
		buyImage.setOnClickListener(new WiregroupDetailsBuyClickListener(this));
		
		navLeftButton
				.setOnClickListener(new WiregroupDetailsNavBackClickListener(this));
		
		shareImage.setOnClickListener(new WiregroupDetailsShareClickListener(this));
	}
	
	
	
	@Override
	protected void initContent(Bundle savedInstanceState) 
	{
		// No title bar
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Follows requestWindowFeature, because Android throws on a feature request made once
		// content is set.
		setContentView(R.layout.activity_products_details);
		initViews();
		initListeners();
		
	}

	
	
	/**
	 * Runs on every resume, not just at creation, so the texts are rewritten after returning from
	 * the buy form. A missing extra gives null, and then neither branch runs.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		intent=getIntent();
		typeSnapshot=intent.getStringExtra("type");
		typeForYunwei=intent.getStringExtra("type");
		
        // The values exclude each other: "yunweitwo" sets pic_03 and its texts, "weibaothree" sets
        // pic_06 and its texts, and any other value changes nothing.
        if(typeSnapshot!=null && typeSnapshot.equals("yunweitwo"))
        {
        	iconImage.setImageResource(R.drawable.pic_03);
        	titleOneText.setText("\u5f69\u4e91\u8fd0\u7ef4\u670d\u52a1");
        	titleTwoText.setText("\u5f69\u4e91\u8fd0\u7ef4\u670d\u52a1");
        	contentText.setText("\u8bf4\u660e\uff1a");
        	contentOneText.setText("        \u662f\u57fa\u4e8e\u793a\u4f8b\u516c\u53f8\u5f00\u53d1\u7684e\u7535\u5de5APP\u5411\u5e7f\u5927\u7535\u529b\u7528\u6237\u63d0\u4f9b\u7684\u4e00\u9879\u53d8\u7535\u7ad9\u8fd0\u884c\u6570\u636e\u670d\u52a1\u3002\u63d0\u4f9b\u8fd0\u7ef4\u624b\u64cd\u6570\u636e\u5f55\u5165\u3001\u8fd0\u884c\u6807\u51c6\u5316\u8868\u5355\u3001\u5de1\u68c0\u4efb\u52a1\u5355\u4e0b\u53d1\u3001\u300a\u4ea4\u63a5\u73ed\u5de1\u68c0\u8868\u300b\u529f\u80fd\u3001\u300a\u503c\u73ed\u8bb0\u5f55\u8868\u300b\u529f\u80fd\u3001\u300a\u53d8\u7535\u7ad9\u8fd0\u884c\u8bb0\u5f55\u8868\u300b\u529f\u80fd\u3001\u300a\u7535\u6c14\u8bbe\u5907\u65e5\u5e38\u5de1\u68c0\u8bb0\u5f55\u8868\u300b\u529f\u80fd\u30013\u4eba\u4ee5\u5185\u7684\u53d8\u7535\u7ad9\u534f\u540c\u7ba1\u7406\u548c\u4fe1\u606f\u4e92\u901a\u670d\u52a1\u3001\u5386\u53f2\u8fd0\u7ef4\u6570\u636e\u67e5\u8be2\u3001\u7535\u5de5\u7ba1\u7406\u3001\u7535\u5de5\u8fd0\u884c\u8f68\u8ff9\u7b49\u670d\u52a1\u3002");
        	contentTwoText.setText("        \u5411\u4f7f\u7528e\u7535\u5de5APP\u7684\u5ba2\u6237\u63d0\u4f9b\uff0c\u6309\u7167\u4f7f\u7528e\u7535\u5de5\u7684\u624b\u673a\u6570\u91cf\u6536\u8d39\u3002");
        	}
        
        // Unlike the distribution page, neither branch here hides contentOneText; both fill all
        // four text views.
        if(typeForYunwei!=null && typeForYunwei.equals("weibaothree"))
        {
        	iconImage.setImageResource(R.drawable.pic_06);
        	titleOneText.setText("\u5f69\u4e91\u96c6\u56e2\u670d\u52a1");
        	titleTwoText.setText("\u5f69\u4e91\u96c6\u56e2\u670d\u52a1");
        	contentText.setText("\u8bf4\u660e\uff1a");
        	contentOneText.setText("        \u662f\u57fa\u4e8e\u793a\u4f8b\u516c\u53f8\u5f00\u53d1\u7684e\u7535\u5de5APP\u5411\u5e7f\u5927\u7535\u529b\u7528\u6237\u63d0\u4f9b\u7684\u4e00\u9879\u53d8\u7535\u7ad9\u8fd0\u884c\u6570\u636e\u670d\u52a1\u3002\u63d0\u4f9b\u5931\u7535\u62a5\u8b66\u670d\u52a1\u3001\u7535\u5de5\u7ba1\u7406\u3001\u7535\u5de5\u8fd0\u884c\u8f68\u8ff9\u3001\u4eba\u5458\u7edf\u8ba1\u5206\u6790\u3001\u64cd\u4f5c\u7968\u529f\u80fd\u3001\u96c6\u56e2\u7ba1\u7406\u548c\u4fe1\u606f\u4e92\u901a\u7b49\u670d\u52a1\u3002");
        	contentTwoText.setText("        \u5411\u4f7f\u7528e\u7535\u5de5APP\u6570\u91cf\u5927\u4e8e3\u4eba\u4ee5\u4e0a\u7684\u96c6\u56e2\u5ba2\u6237\u63d0\u4f9b\uff0c\u6309\u7167\u4f7f\u7528e\u7535\u5de5\u7684\u624b\u673a\u6570\u91cf\u6536\u8d39\u3002");
        }
	}

	/** 购买: the purchase-intention form */
	static final class WiregroupDetailsBuyClickListener implements View.OnClickListener {
		private final Activity activity;

		WiregroupDetailsBuyClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Starts the form on top and leaves this page in the back stack, so Back from the form
			// returns here.
			activity.startActivity(new Intent(activity, IntendWordActivity.class));
		}
	}

	static final class WiregroupDetailsNavBackClickListener implements View.OnClickListener {
		private final Activity activity;

		WiregroupDetailsNavBackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the page and returns to the list that opened it.
			activity.finish();
		}
	}

	/** 分享: shows or hides the share panel */
	static final class WiregroupDetailsShareClickListener implements View.OnClickListener {
		private final HomeWiregroupDetailsActivity activity;

		WiregroupDetailsShareClickListener(HomeWiregroupDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Needs HomeWiregroupDetailsActivity rather than Activity so it can read the private
			// shareLayout field of the enclosing class.
			View panel = activity.shareLayout;
			// VISIBLE maps to GONE, while GONE or INVISIBLE maps to VISIBLE.
			panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
