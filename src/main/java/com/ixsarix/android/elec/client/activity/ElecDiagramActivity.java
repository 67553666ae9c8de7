/*
 * Shows the elec_diagram layout, registers the activity with ActivityHelper, and finishes when the
 * Button_1 image button is tapped; the decimal format, tables and scale are static, so every
 * instance shares them.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

import java.text.DecimalFormat;

public class ElecDiagramActivity extends Activity {
	public static DecimalFormat decimalFormat = new DecimalFormat("#.00");
	static double tableA[][] = new double[3][4];
	static double tableB[][] = new double[3][4];
	static double y[] = new double[3];
	static int scale = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elec_diagram);
		ActivityHelper.addActivity(this);
		ImageButton backButton = (ImageButton)findViewById(R.id.Button_1);
		backButton.setOnClickListener(new ButtonClickListener(ElecDiagramActivity.this,backButton));
	}

	static final class ButtonClickListener implements View.OnClickListener {
		private final ElecDiagramActivity activity;

		ButtonClickListener(ElecDiagramActivity activity, ImageButton button) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Finishing returns to whatever screen lies beneath in the back stack.
			activity.finish();
		}
	}
}
