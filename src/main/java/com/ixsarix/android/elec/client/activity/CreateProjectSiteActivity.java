/*
 * Shows the project-site screen with no loading of its own; its one action is the return image,
 * whose ProjectSiteReturnListener closes the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

public class CreateProjectSiteActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The feature request comes before setContentView, because Android rejects window features
		// once content is set.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_project_site);
		ActivityHelper.addActivity(this);
		ImageView returnImage = (ImageView) findViewById(R.id.create_project_site_return);
		returnImage.setOnClickListener(new ProjectSiteReturnListener(this));
	}
	 

	static final class ProjectSiteReturnListener implements View.OnClickListener {
		private final CreateProjectSiteActivity activity;

		ProjectSiteReturnListener(CreateProjectSiteActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
