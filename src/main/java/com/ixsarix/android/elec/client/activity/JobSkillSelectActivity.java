/*
 * Lets the user pick one job skill from four grouped lists and returns it to the caller.
 * loadSkillCategories splits the entries of CodeDictionary.jobSkillMap into four lists by the
 * first character of each code. Each list gets a SimpleAdapter that shows the "value" text. A tap
 * on any list sends the tapped entry's code and value back with RESULT_OK and closes the screen.
 * The back button closes without setting a result, so the caller gets the default cancelled
 * result.
 */
package com.ixsarix.android.elec.client.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.CodeDictionary;
import com.ixsarix.android.elec.client.widget.HeighListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于显示职位查询中：职业技能选择的Activity
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class JobSkillSelectActivity extends FrameActivity
{
	// Entries whose codes start with "1", "2", "3" and "4" respectively. Each entry is a map with
	// "code" and "value" keys.
	List category1;
	List category2;
	List category3;
	List category4;

	private TextView titleView;
	private ImageButton backButton;

	private HeighListView electricianListView;
	private HeighListView electricityListView;
	private HeighListView lineListView;
	private HeighListView installListView;

	/**
	 * 初始化View和控件
	 */
	private void initViews()
	{
		// Finds the views that bindListeners and initContent use, so it has to run first.
		backButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);

		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		titleView.setText("选择职业技能");

		installListView = (HeighListView) findViewById(R.id.hlv_install);
		lineListView = (HeighListView) findViewById(R.id.hlv_line);
		electricityListView = (HeighListView) findViewById(R.id.hlv_electricity);
		electricianListView = (HeighListView) findViewById(R.id.hlv_electrician);
	}

	private void bindListeners()
	{
		// Each list gets its own listener instance. All of them share SkillItemListener's
		// behaviour.
		installListView.setOnItemClickListener(new SkillInstallItemListener(this));
		lineListView.setOnItemClickListener(new SkillLineItemListener(this));
		electricityListView.setOnItemClickListener(new SkillElectricityItemListener(this));
		electricianListView.setOnItemClickListener(new SkillElectricianItemListener(this));
		backButton.setOnClickListener(new SkillBackListener(this));
	}

	/**
	 * 读取职业技能字典表（从CodeDictionary类：职业技能字典值对应的Map中读取数据）
	 */
	private void loadSkillCategories()
	{
		// The lists are rebuilt from scratch on each call, so they never hold duplicates from an
		// earlier call.
		category1 = new ArrayList();
		category2 = new ArrayList();
		category3 = new ArrayList();
		category4 = new ArrayList();
		// A code whose first character is not 1 to 4 lands in no list. An empty code would make
		// substring throw.
		for (String key : CodeDictionary.jobSkillMap.keySet())
		{
			Map map = new HashMap();
			map.put("code", key);
			map.put("value", CodeDictionary.jobSkillMap.get(key));
			if (key.substring(0, 1).equals("1")) // 电力安装
			{
				category1.add(map);
			}
			else if (key.substring(0, 1).equals("2")) // 送配电线路
			{
				category2.add(map);
			}
			else if (key.substring(0, 1).equals("3")) // 变电设备检修
			{
				category3.add(map);
			}
			else if (key.substring(0, 1).equals("4")) // 维修电工
			{
				category4.add(map);
			}
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState)
	{
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_job_skill_select);
		ActivityHelper.addActivity(this);

		initViews();
		bindListeners();
		// The categories must be filled before the adapters below wrap these lists.
		loadSkillCategories();

		// Each adapter puts an entry's "value" into the tv_value text of a list item. The code is
		// kept only in the map.
		SimpleAdapter adapter1 = new SimpleAdapter(
			this,
			category1,
			R.layout.listitem_search_select,
			new String[] { "value" },
			new int[] { R.id.tv_value });

		SimpleAdapter adapter2 = new SimpleAdapter(
			this,
			category2,
			R.layout.listitem_search_select,
			new String[] { "value" },
			new int[] { R.id.tv_value });

		SimpleAdapter adapter3 = new SimpleAdapter(
			this,
			category3,
			R.layout.listitem_search_select,
			new String[] { "value" },
			new int[] { R.id.tv_value });

		SimpleAdapter adapter4 = new SimpleAdapter(
			this,
			category4,
			R.layout.listitem_search_select,
			new String[] { "value" },
			new int[] { R.id.tv_value });

		// category1 goes to installListView, 2 to lineListView, 3 to electricityListView and 4 to
		// electricianListView.
		installListView.setAdapter(adapter1);
		lineListView.setAdapter(adapter2);
		electricityListView.setAdapter(adapter3);
		electricianListView.setAdapter(adapter4);
	}

	/** hands the tapped skill of a group back ("code", "value") and closes */
	static class SkillItemListener implements AdapterView.OnItemClickListener {
		private final JobSkillSelectActivity activity;

		SkillItemListener(JobSkillSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// SimpleAdapter returns the tapped row's map from its data list, so the same code
			// works for all four lists.
			Map skill = (Map) parent.getItemAtPosition(position);
			// The caller receives the skill under the "code" and "value" extras.
			activity.setResult(RESULT_OK, new Intent().putExtra("code", (String) skill.get("code"))
					.putExtra("value", (String) skill.get("value")));
			activity.finish();
		}
	}

	// This subclass and the three below add no behaviour. They only give each list a listener type
	// of its own.
	static final class SkillInstallItemListener extends SkillItemListener {
		SkillInstallItemListener(JobSkillSelectActivity activity) {
			super(activity);
		}
	}

	static final class SkillLineItemListener extends SkillItemListener {
		SkillLineItemListener(JobSkillSelectActivity activity) {
			super(activity);
		}
	}

	static final class SkillElectricityItemListener extends SkillItemListener {
		SkillElectricityItemListener(JobSkillSelectActivity activity) {
			super(activity);
		}
	}

	static final class SkillElectricianItemListener extends SkillItemListener {
		SkillElectricianItemListener(JobSkillSelectActivity activity) {
			super(activity);
		}
	}

	static final class SkillBackListener implements View.OnClickListener {
		private final JobSkillSelectActivity activity;

		SkillBackListener(JobSkillSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Closes without calling setResult, so no skill is handed back.
			activity.finish();
		}
	}
}
