/*
 * Hosts two tabs, a main wiring diagram and a list form, each backed by its own activity, and
 * styles their indicators. onCreate forwards the sumCharge array from its own extras to
 * UserExperienceActivity and starts UserExperienceDetailInfoActivity with no extras. It then
 * resizes and recolors each tab indicator, and the back image finishes the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.DensityUtil;

/**
 * 互动体验页面，包含主接线图和列表形式两个tab页签
 */
@SuppressWarnings("deprecation")
public class ExperienceActivity extends TabActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Requested before setContentView, as window features must be.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_experience);

		TabHost tabHost = getTabHost();
		/*
		 * TabHost.TabSpec对象
		 * 建立每个Tab的标签，每个Tab用
		 * TabHost.addTab(TabHost.TabSpec)就可以放到Tab容器里面去了
		 */
		Bundle bundle = this.getIntent().getExtras();
		// 用电总量
		double[] data = bundle.getDoubleArray("sumCharge");
		// The array is passed on under the same key. The launching intent must carry extras,
		// because getExtras returns null without them and the getDoubleArray call above would then
		// throw.
		Intent diagramIntent = new Intent();
		Bundle diagramExtras = new Bundle();
		diagramExtras.putDoubleArray("sumCharge", data);
		diagramIntent.putExtras(diagramExtras);
		diagramIntent.setClass(ExperienceActivity.this, UserExperienceActivity.class);
		// The tab tag and the indicator text are the same string. The order of addTab calls sets
		// the tab order, with the diagram first.
		TabHost.TabSpec diagramSpec = tabHost.newTabSpec("主接线图");
		Resources res = getResources();
		diagramSpec.setIndicator("主接线图");
		diagramSpec.setContent(diagramIntent);
		tabHost.addTab(diagramSpec);

		Intent listIntent = new Intent();
		listIntent.setClass(ExperienceActivity.this, UserExperienceDetailInfoActivity.class);
		TabHost.TabSpec listSpec = tabHost.newTabSpec("列表形式");
		listSpec.setIndicator("列表形式");
		listSpec.setContent(listIntent);
		tabHost.addTab(listSpec);

		// 设置Tab样式
		TabWidget tabwidget = tabHost.getTabWidget();
		// Covers both indicators added above. Each gets a height of 40 and a width of 65 through
		// DensityUtil.dipToPx, a purple background, a 15 sp title and a white text color.
		for (int i = 0; i < tabwidget.getChildCount(); i++)
		{
			tabwidget.getChildAt(i).getLayoutParams().height = DensityUtil.dipToPx(this, 40);
			tabwidget.getChildAt(i).getLayoutParams().width = DensityUtil.dipToPx(this, 65);
			tabwidget.getChildAt(i).setBackgroundResource(R.color.purple);
			// Relies on the default tab indicator containing android.R.id.title; a custom
			// indicator without it would make titleView null.
			TextView titleView = (TextView) tabwidget.getChildAt(i).findViewById(android.R.id.title);
			titleView.setTextSize(15);
			ColorStateList stateList = this.getResources().getColorStateList(android.R.color.white);
			titleView.setTextColor(stateList);
		}

		// 点击返回主界面
		ImageView backExperience = (ImageView) findViewById(R.id.buy_return);
		// The listener keeps a reference to this activity and finishes it, which closes both tabs
		// with it.
		backExperience.setOnClickListener(new ExperienceBackListener(this));

	}

	static final class ExperienceBackListener implements View.OnClickListener {
		private final ExperienceActivity activity;

		ExperienceBackListener(ExperienceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
