/*
 * Lets a user edit a company's name and save it to the server. onCreate reads the current name, id
 * and role from the launching intent and the stored sign-in, fills the field and wires the
 * listeners. Saving calls CompanyService on a worker thread; on success it updates companyName and
 * a stored preference, then the main-thread handler dismisses the progress dialog and shows the
 * server's remark or a network message. The bottom buttons open the fee page or the company home.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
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
 * 
 * 修改企业名称界面
 * 
 */
public class CpNameEditActivity extends Activity {

	private AppLogger logger = AppLogger.getLogger(CpNameEditActivity.class);

	private ImageButton navLeftButton;
	private TextView titleText;
	EditText companyNameEdit;
	Button saveButton;
	String unusedText;
	ProgressDialog progressDialog;
	String companyName;
	/**
	 * Id and role come from the launching intent; companyId goes with the update request.
	 */
	String companyId;
	String roleType;
	/**
	 * Opened in onCreate on the private trms_preferences file; a successful save writes the new
	 * name there.
	 */
	SharedPreferences preferences;

	private Button chargeButton;
	private Button homeButton;
	LoginInfo loginInfo;
	Intent intent;
	RelativeLayout messageLayout;
	/**
	 * Created on the main thread, so the save thread posts its result here.
	 */
	Handler handler = new Handler();

	/**
	 * 初始化页面
	 */
	private void initViews() {
		companyNameEdit = (EditText) findViewById(R.id.et_companyName);
		if (companyNameEdit != null) {
			// The field is filled before the watcher is added, so the save button's first state
			// comes from the layout, not from this text.
			companyNameEdit.setText(companyName);
		}
		saveButton = (Button) findViewById(R.id.btn_save);
		titleText = (TextView) findViewById(R.id.tv_topHeadText);
		if (titleText != null) {
			titleText.setText("企业名称维护");
		}
		navLeftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);
		messageLayout = (RelativeLayout) findViewById(R.id.rl_msg);
		chargeButton = (Button) findViewById(R.id.img_to_charge);
		homeButton = (Button) findViewById(R.id.img_to_home);
	}

	private void bindListeners() {
		chargeButton.setOnClickListener(new ChargeClickListener(this));
		homeButton.setOnClickListener(new HomeClickListener(this));
		navLeftButton.setOnClickListener(new CpNameBackListener(this));
		companyNameEdit.addTextChangedListener(new NameTextWatcher(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_name_edit);

		ActivityHelper.addActivity(this);

		preferences = getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);

		// A missing extra leaves companyName null, and setText(null) shows an empty field.
		companyName = getIntent().getStringExtra("companyName");
		companyId = getIntent().getStringExtra("companyId");
		roleType = getIntent().getStringExtra("roleType");
		loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);

		// 初始化页面
		initViews();
		// 绑定事件监听器
		bindListeners();
	}

	/** 电费: the electricity fee page */
	static final class ChargeClickListener implements View.OnClickListener {
		private final Activity activity;

		ChargeClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, ElecFeeActivity.class));
		}
	}

	/** 首页: the company home */
	static final class HomeClickListener implements View.OnClickListener {
		private final Activity activity;

		HomeClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, HomeCompanyActivity.class));
			// Unlike the fee button, going home also closes this screen.
			activity.finish();
		}
	}

	static final class CpNameBackListener implements View.OnClickListener {
		private final Activity activity;

		CpNameBackListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** the save button is active only while a name is typed */
	static final class NameTextWatcher implements TextWatcher {
		private final CpNameEditActivity activity;

		NameTextWatcher(CpNameEditActivity activity) {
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
			// Whitespace-only text disables saving, which matches the trimmed name that save
			// sends.
			activity.saveButton.setEnabled(s.toString().trim().length() > 0);
		}
	}

	/** saves the name typed as the company's; once the server took it, the stored sign-in has it too */
	static final class SaveClickListener implements View.OnClickListener {
		private final CpNameEditActivity activity;

		SaveClickListener(CpNameEditActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The trimmed name is read on the UI thread before the worker starts.
			final String name = activity.companyNameEdit.getText().toString().trim();
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					String remark;
					try {
						Map answer = CompanyService.updateCompanyName(activity.loginInfo, activity.companyId, name);
						remark = String.valueOf(answer.get("remark"));
						// Only an Integer result equal to 1 counts as success; a string "1" would
						// not match. The remark is shown either way.
						if (Integer.valueOf(1).equals(answer.get("result"))) {
							activity.companyName = name;
							// The stored copy is the name's GBK bytes encoded by ByteCodec, under
							// the key P6; commit blocks until written and runs here on the worker
							// thread.
							activity.preferences.edit().putString("P6", ByteCodec.encode(name.getBytes("GBK"))).commit();
						}
					} catch (Exception e) {
						// Any exception, including an unsupported encoding or a failed request,
						// ends in the network message.
						remark = activity.getString(R.string.msg_abnormal_network);
					}
					final String message = remark;
					// The dialog is dismissed and the toast shown on the main thread whether the
					// save worked or not.
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}.start();
		}
	}
}
