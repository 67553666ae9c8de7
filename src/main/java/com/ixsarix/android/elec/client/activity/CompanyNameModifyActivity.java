/*
 * Lets the user rename a company. The intent supplies companyName, companyId and roleType; the
 * name fills the text field and is kept as originalName. A text watcher keeps the trimmed text in
 * pendingName and enables the change button only for a non-empty, different name. The change
 * listener sends pendingName through CompanyService on a worker thread. When the server answers
 * result 1, it stores the name in preferences and, back on the main thread, makes it the new
 * originalName.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.common.ByteCodec;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService;

import java.util.Map;

/**
 * 企业名称修改页面
 * 
 * 
 */
public class CompanyNameModifyActivity extends Activity {

	private AppLogger logger = AppLogger.getLogger(CompanyNameModifyActivity.class);

	EditText nameEditText;
	Button saveButton;

	private ImageButton leftButton;
	private TextView titleView;

	String companyId;
	String companyName;
	/**
	 * Stays null until the text first changes, so a click before any edit gets the empty-name
	 * toast.
	 */
	String pendingName;
	private Button changeButton;
	String roleType;

	LoginInfo loginInfo;
	/**
	 * The name the watcher compares against; it is replaced after each successful change.
	 */
	String originalName;

	ProgressDialog progressDialog;
	SharedPreferences preferences;

	/**
	 * Made on the main thread; the worker thread posts its view updates through it.
	 */
	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_name_modify);
		ActivityHelper.addActivity(this);
		// The same preferences file the change listener writes P6 into.
		preferences = getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);

		companyName = getIntent().getStringExtra("companyName");
		companyId = getIntent().getStringExtra("companyId");
		roleType = getIntent().getStringExtra("roleType");

		originalName = companyName;
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CompanyNameModifyActivity.this);
		initViews();
		bindListeners();

	}

	private void initViews() {
		nameEditText = (EditText) findViewById(R.id.et_companyName);
		if (nameEditText != null) {
			nameEditText.setText(companyName);
		}
		saveButton = (Button) findViewById(R.id.btn_save);
		changeButton = (Button) findViewById(R.id.btn_change);
		titleView = (TextView) findViewById(R.id.tv_topHeadText);
		if (titleView != null) {
			titleView.setText("企业信息维护");
		}
		leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);

		// roleType "1" hides the change button; any other value, or none, leaves it as the layout
		// sets it.
		if (String.valueOf(1).equals(roleType)) {
			changeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses nameEditText, changeButton and leftButton, so initViews must have found them in this
	 * layout first.
	 */
	private void bindListeners() {

		leftButton.setOnClickListener(new CompanyNameBackListener(this));

		// Attached after initViews has set the text, so filling in the starting name does not run
		// the watcher.
		nameEditText.addTextChangedListener(new CompanyNameTextWatcher(this));

		changeButton.setOnClickListener(new CompanyNameChangeListener(this));
	}

	static final class CompanyNameBackListener implements View.OnClickListener {
		private final CompanyNameModifyActivity activity;

		CompanyNameBackListener(CompanyNameModifyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** the name typed is the pending name; the change button is active while it is a new name */
	static final class CompanyNameTextWatcher implements TextWatcher {
		private final CompanyNameModifyActivity activity;

		CompanyNameTextWatcher(CompanyNameModifyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			activity.pendingName = s.toString().trim();
			// Example: originalName "ABC" and typed text " ABC " trim to the same name, so the
			// button stays disabled.
			activity.findViewById(R.id.btn_change).setEnabled(activity.pendingName.length() > 0
					&& !activity.pendingName.equals(activity.originalName));
		}
	}

	/** gives the company the pending name; once the server took it, the stored sign-in has it too */
	static final class CompanyNameChangeListener implements View.OnClickListener {
		private final CompanyNameModifyActivity activity;

		CompanyNameChangeListener(CompanyNameModifyActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			final String name = activity.pendingName;
			if (name == null || name.length() == 0) {
				Toast.makeText(activity, "请输入企业名称", Toast.LENGTH_SHORT).show();
				return;
			}
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					String remark;
					boolean saved = false;
					try {
						// Any exception from the call, the map or the encoding lands in the catch
						// and replaces remark with the network message.
						Map answer = CompanyService.updateCompanyName(activity.loginInfo, activity.companyId, name);
						remark = String.valueOf(answer.get("remark"));
						// Comparing with Integer 1 through equals means only an Integer result
						// counts; a String "1" does not.
						saved = Integer.valueOf(1).equals(answer.get("result"));
						if (saved) {
							// The new name is encoded from its GBK bytes through ByteCodec and
							// committed synchronously on this worker thread.
							activity.preferences.edit().putString("P6", ByteCodec.encode(name.getBytes("GBK"))).commit();
						}
					} catch (Exception e) {
						remark = activity.getString(R.string.msg_abnormal_network);
					}
					final String message = remark;
					final boolean changed = saved;
					// Views may only be touched on the main thread, so the outcome is posted
					// there.
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							if (changed) {
								activity.originalName = name;
								activity.companyName = name;
								// The button stays disabled until the text differs from the new
								// name again.
								activity.findViewById(R.id.btn_change).setEnabled(false);
							}
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}.start();
		}
	}
}
