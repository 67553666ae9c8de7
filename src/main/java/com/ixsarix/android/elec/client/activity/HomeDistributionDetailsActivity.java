/*
 * Shows a detail page for one of three distribution services, choosing its picture and texts from
 * the "type" string extra of the launching intent. initContent builds the layout and then wires
 * three buttons, which needs initViews to have filled the fields first. onResume then fills the
 * texts each time the page comes to the front. The buy button opens IntendWordActivity, the back
 * button finishes the page, and the share button toggles the share panel, which the nested
 * listener reads straight from this activity's field.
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
 * Overrides FrameActivity's initContent rather than onCreate. The three click handlers are static
 * nested classes that each keep a reference to the activity they act on.
 */
public class HomeDistributionDetailsActivity extends FrameActivity{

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
	 * Panel of share icons that DistShareClickListener flips between shown and hidden, so it must
	 * be non-null before the first tap on the share button.
	 */
	private LinearLayout shareLayout;
	private ImageView xinweiboImage;
	private ImageView renrenImage;
	private ImageView doubanImage;
	private ImageView tenweiboImage;
	private ImageView weixinImage;


	private Intent intent;

	/**
	 * typeSnapshot, typeForXunjian and typeForWeibao all receive the same "type" extra in
	 * onResume, and each one is tested by a different branch there.
	 */
	private String typeSnapshot;
	private String typeForXunjian;

	
	int pageMode=0;

	private String typeForWeibao=null;
	
	
	/**
	 * Looks up every widget in activity_products_details, so it must run after setContentView;
	 * findViewById gives null for an id the layout lacks.
	 */
	private void initViews() {
		
		titleText = (TextView) this.findViewById(R.id.tv_topHeadText);
		
		// The header title is set only when the layout contains tv_topHeadText, so a layout
		// without that header does not throw here.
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
		
		contentText=(TextView)this.findViewById(R.id.tvContent);
		contentOneText=(TextView)this.findViewById(R.id.tvContentOne);
		contentTwoText=(TextView)this.findViewById(R.id.tvContentTwo);
		
	}
	
	/**
	 * Needs the views from initViews; calling it first would throw on a null buyImage,
	 * navLeftButton or shareImage.
	 */
	private void initListeners() {
	
		buyImage.setOnClickListener(new DistBuyClickListener(this));
		
		navLeftButton
				.setOnClickListener(new DistNavBackClickListener(this));
		
		shareImage.setOnClickListener(new DistShareClickListener(this));
	}
	
	
	
	/**
	 * Builds the screen once, in a fixed order: layout, then view lookup, then listeners.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		// No title bar
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Comes after requestWindowFeature, because Android throws if a window feature is
		// requested once content has been added.
		setContentView(R.layout.activity_products_details);
		initViews();
		initListeners();
		
	}

	
	
	/**
	 * Refills the page on every resume from the launching intent, so returning from the buy form
	 * repaints the same texts. getStringExtra returns null when no "type" extra was passed; the
	 * null checks then skip every branch and the views keep their texts from the layout.
	 */
	@Override
	protected void onResume() 
	{
		super.onResume();
		intent=getIntent();
		typeSnapshot=intent.getStringExtra("type");
		typeForXunjian=intent.getStringExtra("type");
		typeForWeibao=intent.getStringExtra("type");
		
        
        // The three tests compare the same value with different constants, so at most one branch
        // runs. For example, type "weibao" fails the first and third tests, and only the second
        // branch sets picture pic_06 and its texts.
        if(typeForXunjian!=null && typeForXunjian.equals("xunjian"))
        {
        	iconImage.setImageResource(R.drawable.pic_05);
        	titleOneText.setText("\u53d8\u7535\u7ad9\u5de1\u68c0\u670d\u52a1");
        	titleTwoText.setText("\u53d8\u7535\u7ad9\u5de1\u68c0\u670d\u52a1");
        	contentText.setText("\u670d\u52a1\u5185\u5bb9\uff1a");
        	// Only this branch hides contentOneText; the other two set its text and leave its
        	// visibility as it was.
        	contentOneText.setVisibility(View.GONE);
        	contentTwoText.setText("        \u505c\u9001\u7535\u5012\u95f8\u64cd\u4f5c\uff1b\u4fdd\u8bc1\u529f\u7387\u56e0\u6570\u5728\u5408\u683c\u533a\u95f4\uff0c\u4e0d\u88ab\u4f9b\u7535\u5c40\u7f5a\u6b3e\uff1b\u5b9a\u671f\u6570\u636e\u91c7\u96c6\uff08\u4eba\u5de5\u6284\u8868\uff09\uff0c\u5b9a\u671f\u8bbe\u5907\u5de1\u67e5\uff0c\u5f02\u5e38\u62a5\u544a\uff1b\u7ad9\u5185\u5b89\u5168\u5de5\u5668\u5177\u3001\u6d88\u9632\u5668\u6750\u68c0\u67e5\uff1b\u5728\u4e8b\u6545\u8df3\u95f8\u65f6\uff0c\u6309\u7167\u300a\u4e8b\u6545\u5e94\u6025\u9884\u6848\u300b\u7b2c\u4e00\u65f6\u95f4\u8fdb\u884c\u4e8b\u6545\u5e94\u6025\u54cd\u5e94\uff1b\u6839\u636e\u300a\u7279\u6b8a\u5de1\u68c0\u8bb0\u5f55\u8868\u300b\u3001\u300a\u9ad8\u6e29\u5b63\u8282\u914d\u7535\u623f\u6d4b\u6e29\u8868\u300b\u3001\u300a\u6885\u96e8\u5b63\u8282\u5de1\u68c0\u8868\u300b\u8fdb\u884c\u8bbe\u5907\u5de1\u68c0\uff1b\u7ad9\u5185\u5730\u9762\u548c\u8bbe\u5907\u6e05\u6d01\uff1b\u5ba1\u6838\u53d8\u7535\u7ad9\u65bd\u5de5\u64cd\u4f5c\u5de5\u4f5c\u7968\uff1b\u63a5\u53d7\u4e1a\u4e3b\u59d4\u6258\u7b7e\u53d1\u5de5\u4f5c\u8bb8\u53ef\uff1b\u63d0\u4ea4\u6708\u5ea6\u3001\u5e74\u5ea6\u8fd0\u884c\u5206\u6790\u62a5\u544a\uff1b");
        }
        if(typeForWeibao!=null && typeForWeibao.equals("weibao"))
        {
        	iconImage.setImageResource(R.drawable.pic_06);
        	titleOneText.setText("\u53d8\u7535\u7ad9\u7ef4\u4fdd\u670d\u52a1");
        	titleTwoText.setText("\u53d8\u7535\u7ad9\u7ef4\u4fdd\u670d\u52a1");
        	contentText.setText("\u670d\u52a1\u5185\u5bb9\uff1a");
        	contentOneText.setText("        \u793a\u4f8b\u516c\u53f8\u53d8\u7535\u7ad9\u7ef4\u4fdd\u670d\u52a1\uff08\u4fdd\u4fee\uff09\u662f\u4ee5\u517620\u4f59\u5e74\u53d8\u7535\u7ad9\u627f\u88c5\u3001\u4fee\u3001\u8bd5\u7ecf\u9a8c\u4ee5\u53ca\u53d8\u7535\u7ad9\u8bbe\u8ba1\u3001\u65bd\u5de5\u3001\u8fd0\u884c\u4e00\u6761\u9f99\u670d\u52a1\u7ecf\u9a8c\u4e3a\u524d\u63d0\uff0c\u4ee5100\u4f59\u540d\u7535\u529b\u884c\u4e1a\u4e2d\u9ad8\u7ea7\u6280\u672f\u4eba\u624d\u4e3a\u652f\u6491\uff0c\u4ee5\u904d\u5e03\u5404\u5730\u7684\u5343\u4f59\u540de\u7535\u5de5\u529b\u91cf\u4e3a\u540e\u76fe\uff0c\u4e3a\u5e7f\u5927\u7535\u529b\u8f6c\u53d8\u7528\u6237\u63d0\u4f9b\u4e00\u9879\u53d8\u7535\u7ad9\u7ef4\u4fdd\u670d\u52a1\u3002");
        	contentTwoText.setText("        \u6839\u636e\u7ad9\u5185\u8d1f\u8f7d\u5927\u5c0f\u3001\u8bbe\u5907\u4f7f\u7528\u5e74\u9650\u5236\u5b9a\u5e74\u5ea6\u68c0\u4fee\u8ba1\u5212\u63d0\u4ea4\u7528\u6237\u6279\u51c6\uff1b\u66f4\u6362\u7ad9\u5185\u9ad8\u3001\u4f4e\u538b\u67dc\u3001\u7535\u5bb9\u67dc\u635f\u574f\u6307\u793a\u706f\u3001\u4e8c\u6b21\u56de\u8def\u7194\u65ad\u5668\uff1b\u6bcd\u6392\u63a5\u5934\u90e8\u4f4d\u87ba\u4e1d\u7d27\u56fa\uff1b\u7535\u5bb9\u5668\u67dc\u7535\u5bb9\u5668\u3001\u7535\u6297\u5668\u3001\u63a5\u89e6\u5668\u3001\u70ed\u7ee7\u7535\u5668\u7684\u68c0\u67e5\u4e0e\u635f\u574f\u8bbe\u5907\u66f4\u6362\uff08\u914d\u4ef6\u9700\u8981\u7528\u6237\u63d0\u4f9b\uff0c\u6211\u65b9\u534f\u52a9\u66f4\u6362\uff09\uff1b\u91cd\u8981\u90e8\u4f4d\u8868\u8ba1\u7ef4\u4fee\u4e0e\u66f4\u6362\uff08\u80fd\u7ef4\u4fee\u7684\u7ef4\u4fee\uff0c\u4e0d\u80fd\u7ef4\u4fee\u7684\u7531\u7528\u6237\u63d0\u4f9b\u5907\u4ef6\uff0c\u6211\u65b9\u534f\u52a9\u66f4\u6362\uff09\uff1b\u62bd\u5c49\u5f00\u5173\u673a\u6784\u4f4d\u7f6e\u8c03\u6574\uff1b\u53d7\u603b\u5f00\u5173\u5b9a\u503c\u68c0\u67e5\u3001\u8c03\u6574\u3002"); 
        }
       if(typeSnapshot!=null && typeSnapshot.equals("jiance"))
        {
        	iconImage.setImageResource(R.drawable.pic_02);
        	titleOneText.setText("\u53d8\u7535\u7ad924\u5c0f\u65f6\u503c\u5b88\u670d\u52a1");
        	titleTwoText.setText("\u53d8\u7535\u7ad924\u5c0f\u65f6\u503c\u5b88\u670d\u52a1");
        	contentText.setText("\u670d\u52a1\u5185\u5bb9\uff1a");
        	contentOneText.setText("        \u793a\u4f8b\u516c\u53f8\u53d8\u7535\u7ad9\u503c\u5b88\u8fd0\u884c\u670d\u52a1\u662f\u4ee5\u56fd\u5bb6\u4e13\u5229TRMS\u7cfb\u7edf\u4e3a\u6280\u672f\u652f\u6491\uff0c\u4ee5e\u7535\u5de5APP\u4e3a\u4fe1\u606f\u5316\u5de5\u5177\uff0c\u4ee5\u793a\u4f8b\u516c\u53f8\u5f3a\u5927\u7684\u670d\u52a1\u56e2\u961f\u4e3a\u8fd0\u884c\u4fdd\u969c\uff0c\u4ee5\u5b89\u5168\u3001\u7701\u94b1\u3001\u7701\u5fc3\u3001\u7701\u529b\u4e3a\u670d\u52a1\u76ee\u6807\uff0c\u4e3a\u5404\u7c7b\u4e13\u53d8\u7528\u6237\u63d0\u4f9b\u7684\u53d8\u914d\u7535\u7ad9\u503c\u5b88\u8fd0\u884c\u670d\u52a1\u3002");
        	contentTwoText.setText("        \u505c\u9001\u7535\u5012\u95f8\u64cd\u4f5c\uff1b\u4fdd\u8bc1\u529f\u7387\u56e0\u6570\u5728\u5408\u683c\u533a\u95f4\uff0c\u4e0d\u88ab\u4f9b\u7535\u5c40\u7f5a\u6b3e\uff1b\u5b9a\u671f\u6570\u636e\u91c7\u96c6\uff08\u4eba\u5de5\u6284\u8868\uff09\uff0c\u5b9a\u671f\u8bbe\u5907\u5de1\u67e5\uff0c\u5f02\u5e38\u62a5\u544a\uff1b\u7ad9\u5185\u5b89\u5168\u5de5\u5668\u5177\u3001\u6d88\u9632\u5668\u6750\u68c0\u67e5\uff1b\u5728\u4e8b\u6545\u8df3\u95f8\u65f6\uff0c\u6309\u7167\u300a\u4e8b\u6545\u5e94\u6025\u9884\u6848\u300b\u7b2c\u4e00\u65f6\u95f4\u8fdb\u884c\u4e8b\u6545\u5e94\u6025\u54cd\u5e94\uff1b24\u5c0f\u65f6\u7535\u5de5\u9a7b\u70b9\uff1b\u586b\u5199\u300a\u5916\u6765\u4eba\u5458\u767b\u8bb0\u8868\u300b\uff0c\u505a\u597d\u53d8\u914d\u7535\u7ad9\u5916\u6765\u4eba\u5458\u767b\u8bb0\u5de5\u4f5c\u7b49\u3002");
        }
	}

	/** 购买: the purchase-intention form */
	static final class DistBuyClickListener implements View.OnClickListener {
		private final Activity activity;

		DistBuyClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Pushes the form on top of this page without finishing it, so Back from the form
			// returns here and onResume fills the texts again.
			activity.startActivity(new Intent(activity, IntendWordActivity.class));
		}
	}

	static final class DistNavBackClickListener implements View.OnClickListener {
		private final Activity activity;

		DistNavBackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes the page and returns to whichever activity launched it.
			activity.finish();
		}
	}

	/** 分享: shows or hides the share panel */
	static final class DistShareClickListener implements View.OnClickListener {
		private final HomeDistributionDetailsActivity activity;

		DistShareClickListener(HomeDistributionDetailsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reads the enclosing class's private shareLayout directly, which is why this listener
			// takes HomeDistributionDetailsActivity rather than a plain Activity.
			View panel = activity.shareLayout;
			// VISIBLE becomes GONE, while both GONE and INVISIBLE become VISIBLE, so a panel
			// hidden with INVISIBLE opens on the first tap.
			panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
