package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;

public class CheckUserAddActivity extends Activity {
	String type;
	String cpId;
	String taskUserId ;
	Integer sexCode;
	int sex = 1;
	Intent intent ;
	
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
		// A missing "sex" extra counts as 1; 1 shows the male image and any other value the female
		// image, mapped to sex 1 and 0.
		Integer sexint = intent.getIntExtra("sex", 1);
		if(1==sexint){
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
	
	/**
	 * intent must be assigned before initViews reads its extras, and initViews must run before
	 * bindListeners, which uses sexButton and saveButton.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_user_add);
		ActivityHelper.addActivity(this);
		
		intent = getIntent();
		type = intent.getStringExtra("type");
		taskUserId = intent.getStringExtra("taskUserId");
		TextView tv_topHeadText = (TextView)this.findViewById(R.id.tv_topHeadText);
		tv_topHeadText.setText("添加巡检人员");
		cpId = getIntent().getStringExtra("cpId");
		
		initViews();
		bindListeners();
	}
}
