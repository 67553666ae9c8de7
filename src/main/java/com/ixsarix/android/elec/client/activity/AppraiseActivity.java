/*
 * Sends a written appraisal and a star rating to the server. Submit reads the inputs on the main
 * thread, shows a progress dialog and calls ApiClient.saveAppraise on a new thread. It then posts
 * back through the activity's handler to dismiss the dialog, toast the server's remark or an
 * error, and finish the screen only when the result is "1".
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ApiClient;

import java.text.DecimalFormat;
import java.util.Map;
import org.apache.http.conn.HttpHostConnectException;

public class AppraiseActivity extends Activity {

	EditText contentEdit;
	RatingBar ratingBar;
	ProgressDialog progressDialog;
	/**
	 * Pattern "0" prints the float rating as a whole number using half-even rounding, e.g. 4.0
	 * gives "4", 3.5 gives "4" and 2.5 gives "2".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("0");
	String content;
	/**
	 * Created while the activity is built on the main thread, so runnables posted from the worker
	 * run on the UI thread.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as the window feature requires.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appraise);
		contentEdit = (EditText) findViewById(R.id.appraiseContent);
		ratingBar = (RatingBar) findViewById(R.id.app_ratingbar);

		// 返回键
		ImageView backImg = (ImageView) findViewById(R.id.appraise_return);
		backImg.setOnClickListener(new AppraiseBackListener(
				this));

		// 提交按钮
		Button appraiseButton = (Button) findViewById(R.id.appraiseSub);
		appraiseButton
				.setOnClickListener(new AppraiseSubmitListener(
						this));

		ActivityHelper.addActivity(this);
	}

	static final class AppraiseBackListener implements View.OnClickListener {
		private final AppraiseActivity activity;

		AppraiseBackListener(AppraiseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** sends the text and the stars; the screen closes once the server has them */
	static final class AppraiseSubmitListener implements View.OnClickListener {
		private final AppraiseActivity activity;

		AppraiseSubmitListener(AppraiseActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Kept in a field because the worker thread reads it after onClick returns.
			activity.content = activity.contentEdit.getText().toString();
			final String score = activity.decimalFormat.format(activity.ratingBar.getRating());
			final LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					String message;
					boolean saved = false;
					try {
						Map answer = ApiClient.saveAppraise(loginInfo, activity.content, score);
						// Comparing through String.valueOf accepts a result of 1 as a number or as
						// the string "1".
						saved = "1".equals(String.valueOf(answer.get("result")));
						message = String.valueOf(answer.get("remark"));
					} catch (HttpHostConnectException e) {
						// A refused connection shows the network message; any other exception
						// shows its toString text.
						message = activity.getString(R.string.msg_abnormal_network);
					} catch (Exception e) {
						message = e.toString();
					}
					// The worker's outcome is copied into finals so the posted runnable can
					// capture them.
					final String shown = message;
					final boolean done = saved;
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							Toast.makeText(activity, shown, Toast.LENGTH_SHORT).show();
							if (done) {
								activity.finish();
							}
						}
					});
				}
			}.start();
		}
	}
}
