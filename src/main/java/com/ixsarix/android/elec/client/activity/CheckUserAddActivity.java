/*
 * A form for adding or editing an inspector. onCreate reads the mode ("type"), the ids and any
 * prefilled values from the intent. initViews then fills the fields and the sex toggle, and
 * bindListeners attaches the handlers; initViews must run first because bindListeners uses the
 * sexButton and saveButton it assigns. Saving builds a TaskUser, calls ApiClient.saveTaskUser on a
 * background thread and posts the outcome through handler. On the main thread the screen then
 * either shows a message or finishes with a result code.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.TaskUser;
import com.ixsarix.android.elec.client.net.ApiClient;

import java.io.IOException;
import java.util.Map;

public class CheckUserAddActivity extends Activity {
	String type;
	String cpId;
	String taskUserId ;
	Integer sexCode;
	/**
	 * 1 means male and 0 means female; SexClickListener flips the value and the save sends it.
	 */
	int sex = 1;
	/**
	 * Kept so the save can return the position and parentPosition extras it arrived with.
	 */
	Intent intent ;
	
	/**
	 * Created during activity construction on the main thread, so runnables posted from the save
	 * thread run on the UI thread.
	 */
	Handler handler = new Handler();
	private ImageButton sexButton;
	EditText userNameEdit;	EditText mobileEdit;	EditText idCardEdit;
	String userName;	String mobileNumber;
	String customerAddress;	
	private Button saveButton;
	ProgressDialog progressDialog;


	
	private void bindListeners() {
		//点击返回按钮
		((ImageButton)this.findViewById(R.id.imgBtn_navLeft)).setOnClickListener(new NavLeftListener(this));
		
		//性别切换
		sexButton.setOnClickListener(new SexClickListener(this));
		
		//保存
		saveButton.setOnClickListener(new SaveClickListener(this));
	}

	private void initViews() {
		sexButton = (ImageButton)this.findViewById(R.id.ib_sex);
		// A missing extra defaults to 1 (male); any value other than 1 is shown as female.
		Integer sexExtra = intent.getIntExtra("sex", 1);
		if(1==sexExtra){
			this.sexButton.setBackgroundResource(R.drawable.male);
			sex = 1;
		}else{
			this.sexButton.setBackgroundResource(R.drawable.female);
			sex = 0;
		}
		
		userNameEdit = (EditText)findViewById(R.id.et_userName);		
		userNameEdit.setText(intent.getStringExtra("taskUserName"));
		
		mobileEdit = (EditText)findViewById(R.id.et_mobileNumber);	
		mobileEdit.setText(intent.getStringExtra("mobileNumber"));
		
		idCardEdit  = (EditText)findViewById(R.id.et_idCard);	
		idCardEdit.setText(intent.getStringExtra("idCard"));
		
		saveButton = (Button)findViewById(R.id.btn_save);		
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_user_add);
		ActivityHelper.addActivity(this);
		
		intent = getIntent();
		type = intent.getStringExtra("type");
		taskUserId = intent.getStringExtra("taskUserId");
		TextView titleView = (TextView)this.findViewById(R.id.tv_topHeadText);
		titleView.setText("添加巡检人员");
		cpId = getIntent().getStringExtra("cpId");
		
		initViews();
		bindListeners();
	}

	static final class NavLeftListener implements View.OnClickListener {
		private final CheckUserAddActivity activity;

		NavLeftListener(CheckUserAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** switches between male (1) and female (0) */
	static final class SexClickListener implements View.OnClickListener {
		private final CheckUserAddActivity activity;

		SexClickListener(CheckUserAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Flips 1 to 0 or 0 to 1 and swaps the icon to match.
			activity.sex = activity.sex == 1 ? 0 : 1;
			activity.sexButton.setBackgroundResource(activity.sex == 1 ? R.drawable.male : R.drawable.female);
		}
	}

	/**
	 * Saves the inspector: type "edit" changes the one of taskUserId and closes with result 818
	 * and the new userName, mobileNumber and idCard (position and parentPosition handed back as
	 * they came); otherwise adds one to the company cpId and closes with result 920. A refusal is
	 * shown and the screen stays.
	 */
	static final class SaveClickListener implements View.OnClickListener {
		private final CheckUserAddActivity activity;

		SaveClickListener(CheckUserAddActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			final TaskUser taskUser = new TaskUser();
			// Only the exact type "edit" edits; a null or other type adds a new inspector.
			final boolean edit = "edit".equals(activity.type);
			// An id is sent only when editing; adding leaves it null.
			taskUser.setTaskUserId(edit ? activity.taskUserId : null);
			taskUser.setCpId(activity.cpId);
			taskUser.setTaskUserName(activity.userNameEdit.getText().toString().trim());
			taskUser.setMobileNumber(activity.mobileEdit.getText().toString().trim());
			taskUser.setIdCard(activity.idCardEdit.getText().toString().trim());
			taskUser.setSex(activity.sex);
			// Every outcome posted below dismisses this dialog.
			activity.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.msg_operate_processing_alert), true);
			new Thread() {
				@Override
				public void run() {
					Map answer = null;
					try {
						// An IOException leaves answer null, which the UI runnable reports as a
						// network error.
						answer = ApiClient.saveTaskUser((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity), taskUser);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Copied into a final local so the posted runnable can read it.
					final Map result = answer;
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.progressDialog.dismiss();
							if (result == null) {
								Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
							} else if (!"1".equals(String.valueOf(result.get("result")))) {
								Toast.makeText(activity, String.valueOf(result.get("remark")), Toast.LENGTH_SHORT).show();
							} else {
								// Position and parentPosition default to 0 when they did not
								// arrive.
								Intent data = new Intent().putExtra("userName", taskUser.getTaskUserName())
										.putExtra("mobileNumber", taskUser.getMobileNumber()).putExtra("idCard", taskUser.getIdCard())
										.putExtra("position", activity.intent.getIntExtra("position", 0))
										.putExtra("parentPosition", activity.intent.getIntExtra("parentPosition", 0));
								activity.setResult(edit ? 818 : 920, data);
								activity.finish();
							}
						}
					});
				}
			}.start();
		}
	}
}
