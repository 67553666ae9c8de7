package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.model.LoginInfo;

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
	String pendingName;
	private Button changeButton;
	String roleType;

	LoginInfo loginInfo;
	String originalName;

	ProgressDialog progressDialog;
	SharedPreferences preferences;

	Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_name_modify);
		ActivityHelper.addActivity(this);
		preferences = getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);

		// originalName keeps the name as it arrived in the intent, so later edits can be compared
		// against it.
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
		// The null checks let the views be absent from the layout. changeButton and leftButton,
		// however, are used without a check.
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

		// Role type "1" hides the change button. Any other value, including a missing one, leaves
		// it visible.
		if (String.valueOf(1).equals(roleType)) {
			changeButton.setVisibility(View.GONE);
		}
	}

	private void bindListeners() {

		leftButton.setOnClickListener(new CompanyNameBackListener(this));

		// The text watcher is registered after setText in initViews, so the initial fill does not
		// trigger it.
		nameEditText.addTextChangedListener(new CompanyNameTextWatcher(this));

		changeButton.setOnClickListener(new CompanyNameChangeListener(this));
	}
}
