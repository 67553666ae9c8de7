/*
 * Fills a grid of 24 text views with simulated power readings and lets the back image close the
 * screen. onCreate gets the views from collectDegreeViews in a fixed order. Then, for each of two
 * groups, it draws one random active-power total and derives the other values from a fixed base.
 * It writes four scaled rows of three values per group. No data comes from outside the activity,
 * so the numbers change each time the activity is created.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 电量详情页面
 */
public class ElectricalDegreeActivity extends Activity
{
	/**
	 * 保留两位小数的格式化对象
	 */
	public DecimalFormat twoDecimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	
	/**
	 * 获取所有页面上的控件信息
	 * @return List<TextView>
	 */
	private List<TextView> collectDegreeViews()
	{
		// The lookup order sets the list index that onCreate writes to: the twelve degree_one
		// views take indices 0 to 11 and the twelve degree_two views take 12 to 23, so reordering
		// these lines moves values into other cells.
		TextView degree1A = (TextView) findViewById(R.id.degree_one_a);
		TextView degree1B = (TextView) findViewById(R.id.degree_one_b);
		TextView degree1C = (TextView) findViewById(R.id.degree_one_c);
		TextView degree1D = (TextView) findViewById(R.id.degree_one_d);
		TextView degree1E = (TextView) findViewById(R.id.degree_one_e);
		TextView degree1F = (TextView) findViewById(R.id.degree_one_f);
		TextView degree1G = (TextView) findViewById(R.id.degree_one_g);
		TextView degree1H = (TextView) findViewById(R.id.degree_one_h);
		TextView degree1I = (TextView) findViewById(R.id.degree_one_i);
		TextView degree1J = (TextView) findViewById(R.id.degree_one_j);
		TextView degree1K = (TextView) findViewById(R.id.degree_one_k);
		TextView degree1L = (TextView) findViewById(R.id.degree_one_l);
		
		TextView degree2A = (TextView) findViewById(R.id.degree_two_a);
		TextView degree2B = (TextView) findViewById(R.id.degree_two_b);
		TextView degree2C = (TextView) findViewById(R.id.degree_two_c);
		TextView degree2D = (TextView) findViewById(R.id.degree_two_d);
		TextView degree2E = (TextView) findViewById(R.id.degree_two_e);
		TextView degree2F = (TextView) findViewById(R.id.degree_two_f);
		TextView degree2G = (TextView) findViewById(R.id.degree_two_g);
		TextView degree2H = (TextView) findViewById(R.id.degree_two_h);
		TextView degree2I = (TextView) findViewById(R.id.degree_two_i);
		TextView degree2J = (TextView) findViewById(R.id.degree_two_j);
		TextView degree2K = (TextView) findViewById(R.id.degree_two_k);
		TextView degree2L = (TextView) findViewById(R.id.degree_two_l);
		List<TextView> degreeList = new ArrayList<TextView>();
		degreeList.add(degree1A);
		degreeList.add(degree1B);
		degreeList.add(degree1C);
		degreeList.add(degree1D);
		degreeList.add(degree1E);
		degreeList.add(degree1F);
		degreeList.add(degree1G);
		degreeList.add(degree1H);
		degreeList.add(degree1I);
		degreeList.add(degree1J);
		degreeList.add(degree1K);
		degreeList.add(degree1L);
		degreeList.add(degree2A);
		degreeList.add(degree2B);
		degreeList.add(degree2C);
		degreeList.add(degree2D);
		degreeList.add(degree2E);
		degreeList.add(degree2F);
		degreeList.add(degree2G);
		degreeList.add(degree2H);
		degreeList.add(degree2I);
		degreeList.add(degree2J);
		degreeList.add(degree2K);
		degreeList.add(degree2L);

		// An id that inflates to no view in inspection_degree leaves a null entry here, which
		// onCreate reaches when it calls setText.
		return degreeList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of the next line.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inspection_degree);
		ActivityHelper.addActivity(this);
		
		// 用来保存计算结果
		double va = 0;
		double vb = 0;
		double vc = 0;

		// 基础功率
		double basePower = 0;
		// 基础有功功率
		double baseActivePower = 151200;
		// 随机系数下限
		double randomFactorMin = 0.9;

		int startIndex = 0;

		List<TextView> degreeList = collectDegreeViews();

		// There are two passes, one per group. The active total is 151200 times a factor in [0.9,
		// 1.1), divided by 1000, so it lies in [136.08, 166.32). With a factor of 1.0 it is 151.2,
		// and in the first group (base 236) the remainder is 236 − 151.2 = 84.8.
		for (int i = 1; i < 3; i++)
		{
			if (i == 1)
			{
				basePower = 236;
				startIndex = 0;
			}

			if (i == 2)
			{
				basePower = 248;
				// The second group writes from index 12, which is the first degree_two view.
				startIndex = 12;
			}

			// 有功总功率
			double totalActivePower = Double.parseDouble(twoDecimalFormat
					.format((baseActivePower * (Math.random() * 0.2 + (randomFactorMin))) / 1000));

			// 无功总功率
			double totalReactivePower = basePower - totalActivePower;

			// 获取具体数值
			for (int j = 0; j < 12; j += 3)
			{
				// j steps through 0, 3, 6 and 9, picking the scale 1, 0.06, 0.6 or 0.34 for each
				// row; the last three scales add up to 1.0.
				if (j == 0)
				{
					// The Locale.US pattern keeps a dot as the decimal separator, so
					// Double.parseDouble can read the text back; the result is the value rounded
					// to two places.
					va = Double.parseDouble(twoDecimalFormat.format(totalActivePower));
					vb = Double.parseDouble(twoDecimalFormat.format(basePower));
					vc = Double.parseDouble(twoDecimalFormat.format(totalReactivePower));
				}

				if (j == 3)
				{
					va = Double.parseDouble(twoDecimalFormat.format(totalActivePower * 0.06));
					vb = Double.parseDouble(twoDecimalFormat.format(basePower * 0.06));
					vc = Double.parseDouble(twoDecimalFormat.format(totalReactivePower * 0.06));
				}

				if (j == 6)
				{
					va = Double.parseDouble(twoDecimalFormat.format(totalActivePower * 0.6));
					vb = Double.parseDouble(twoDecimalFormat.format(basePower * 0.6));
					vc = Double.parseDouble(twoDecimalFormat.format(totalReactivePower * 0.6));
				}

				if (j == 9)
				{
					va = Double.parseDouble(twoDecimalFormat.format(totalActivePower * 0.34));
					vb = Double.parseDouble(twoDecimalFormat.format(basePower * 0.34));
					vc = Double.parseDouble(twoDecimalFormat.format(totalReactivePower * 0.34));
				}

				// Each row writes base, remainder and active to ascending indices. For example,
				// group 2 with j = 9 writes indices 21, 22 and 23, which are the degree_two j, k
				// and l views. Concatenating a double uses Double.toString, so 236 shows as 236.0.
				degreeList.get(startIndex + 0 + j).setText(vb + "");

				degreeList.get(startIndex + 1 + j).setText(vc + "");

				degreeList.get(startIndex + 2 + j).setText(va + "");

			}
		}
		// 点击返回主界面
		ImageView degreeReturn = (ImageView) findViewById(R.id.degree_return);

		// The listener keeps a reference to this activity and finishes it on click.
		degreeReturn.setOnClickListener(new DegreeBackListener(this));
	}

	static final class DegreeBackListener implements View.OnClickListener {
		private final ElectricalDegreeActivity activity;

		DegreeBackListener(ElectricalDegreeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
