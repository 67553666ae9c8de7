package com.ixsarix.android.elec.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.InvitationInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;

public class InvitaionManageInfoActivity extends FrameActivity {
	TextView tv_cName;
	// 省
	TextView tv_cProvince;
	// 市
	TextView tv_cCity;
	// 区域
	TextView tv_cArea;
	// 联系人
	TextView tv_cPerson;
	// 联系电话
	TextView tv_cPhone;
	// 邮箱
	TextView tv_cEmail;
	// 公司类型
	TextView tv_cType;
	TextView tv_jName;
	// 招聘人数
	TextView tv_jNum;
	// 学历
	TextView tv_jEducation;
	// 工作地点
	TextView tv_jArea;
	// 工资区间
	TextView tv_jWage;
	// 补充条件
	TextView tv_jMore;
	// 工作年限
	TextView tv_jAge;
	// 申请
	TextView tv_invitationApplay;
	// 收藏
	TextView tv_invitationCollect;
	TextView tv_invitationRed;

	InvitationInfo invitationInfo;
	/** 用户信息 */
	LoginInfo loginInfo11;
	String jobId;

	/**
	 * The handler is created with the activity, so the background load's results arrive on the
	 * main thread.
	 */
	Handler handler = new InfoHandler(this);

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitaion_info);

		loginInfo11 = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",this);

		// jobId comes from the launching intent and may be null if the caller left it out.
		jobId = this.getIntent().getStringExtra("jobId");

		// 后退
		ImageView jianli_back = (ImageView) findViewById(R.id.addback);
		jianli_back.setOnClickListener(new InfoBackListener(this));

		ImageView jianli_xiugai = (ImageView) findViewById(R.id.img_jianli_xiugai);
		jianli_xiugai.setOnClickListener(new InfoEditClickListener(this));

		Button tv_record = (Button) findViewById(R.id.tv_invitationRecord);
		tv_record.setOnClickListener(new RecordClickListener(this));

		// bar 菜单
		tv_invitationApplay = (TextView) findViewById(R.id.tv_invitationApplay);

		tv_invitationCollect = (TextView) findViewById(R.id.tv_invitationCollect);

		tv_invitationRed = (TextView) findViewById(R.id.tv_invitationRed);

		tv_cArea = (TextView) findViewById(R.id.tv_cArea);

		tv_cProvince = (TextView) findViewById(R.id.tv_cProvince);

		tv_cCity = (TextView) findViewById(R.id.tv_cCity);

		tv_cName = (TextView) findViewById(R.id.tv_cName);

		tv_cType = (TextView) findViewById(R.id.tv_cType);

		tv_cPerson = (TextView) findViewById(R.id.tv_cPerson);

		tv_cPhone = (TextView) findViewById(R.id.tv_cPhone);

		tv_cEmail = (TextView) findViewById(R.id.tv_cEmail);

		tv_jName = (TextView) findViewById(R.id.tv_jName);

		tv_jArea = (TextView) findViewById(R.id.tv_jArea);

		tv_jWage = (TextView) findViewById(R.id.tv_jWage);

		tv_jEducation = (TextView) findViewById(R.id.tv_jEducation);

		tv_jNum = (TextView) findViewById(R.id.tv_jNum);

		tv_jAge = (TextView) findViewById(R.id.tv_jAge);

		tv_jMore = (TextView) findViewById(R.id.tv_jMore);

		// 拨打电话
		ImageView iv_call = (ImageView) findViewById(R.id.iv_call);
		iv_call.setOnClickListener(new CallClickListener(this));
		
		// Detail loading starts only after every view is looked up, so the load thread can fill
		// them all.
		Thread th = new Thread(new InfoLoadThread(this));
		th.start();
	}

}
