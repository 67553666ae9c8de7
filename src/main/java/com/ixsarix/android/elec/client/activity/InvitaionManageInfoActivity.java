/*
 * Shows one recruitment post, loaded by the "jobId" extra, with buttons to edit it, view its
 * applications and dial its contact. InfoLoadThread fetches the detail off the main thread, stores
 * it in invitationInfo and sends the server's remark to InfoHandler on the main looper.
 * InfoHandler fills the text views, or shows the remark when nothing was loaded. The edit and
 * record buttons return at once while invitationInfo is null, so taps before a load completes, or
 * after a failed load, do nothing.
 */
package com.ixsarix.android.elec.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.model.InvitationInfo;
import com.ixsarix.android.elec.client.net.InvitationApi;

import java.util.Map;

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

	/**
	 * Written by InfoLoadThread before it sends its message, so InfoHandler and the buttons read
	 * it on the main thread after the load. It stays null when the load fails.
	 */
	InvitationInfo invitationInfo;
	String jobId;

	/**
	 * Built with the main looper, so the view updates in handleMessage run on the UI thread.
	 */
	Handler handler = new InfoHandler(this);

	@Override
	protected void initContent(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitaion_info);

		// InvitaionManageActivity puts the tapped row's id under this key.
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
		
		// The load starts only after every view field is found, because InfoHandler writes into
		// them.
		new Thread(new InfoLoadThread(this)).start();
	}

	/** loads the post of jobId for InfoHandler */
	static final class InfoLoadThread implements Runnable {
		private final InvitaionManageInfoActivity activity;

		InfoLoadThread(InvitaionManageInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			String remark;
			try {
				// A reply without an "invitationInfo" entry leaves the field null, and InfoHandler
				// then shows the remark instead.
				Map answer = InvitationApi.getInvitationDetail(activity.jobId, activity.loginInfo);
				activity.invitationInfo = (InvitationInfo) answer.get("invitationInfo");
				remark = String.valueOf(answer.get("remark"));
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, network or otherwise, gets the same fixed message.
				remark = "加载失败";
			}
			// what is always 0. The remark travels in obj for the case where no post arrived.
			activity.handler.obtainMessage(0, remark).sendToTarget();
		}
	}

	/** shows the post, or why it could not be loaded */
	static final class InfoHandler extends Handler {
		private final InvitaionManageInfoActivity activity;

		InfoHandler(InvitaionManageInfoActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			InvitationInfo info = activity.invitationInfo;
			if (info == null) {
				// The remark was already turned into a string, so a reply without one shows the
				// text "null".
				Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				return;
			}
			activity.tv_cName.setText(info.getName());
			activity.tv_cType.setText(info.getType());
			activity.tv_cProvince.setText(info.getProvince());
			activity.tv_cCity.setText(info.getCity());
			activity.tv_cArea.setText(info.getAddress());
			activity.tv_cPerson.setText(info.getPerson());
			activity.tv_cPhone.setText(info.getTell());
			activity.tv_cEmail.setText(info.getEmail());
			activity.tv_jName.setText(info.getJobName());
			activity.tv_jArea.setText(info.getArea());
			activity.tv_jNum.setText(info.getRecruit_num());
			activity.tv_jEducation.setText(info.getEducation());
			activity.tv_jWage.setText(info.getWage());
			activity.tv_jAge.setText(info.getAge());
			activity.tv_jMore.setText(info.getDetail());
			// Apply count is joined between two fixed words, as in the list screen's rows.
			activity.tv_invitationApplay.setText("申请" + info.getApplyCount() + "人");
		}
	}

	static final class InfoBackListener implements View.OnClickListener {
		private final InvitaionManageInfoActivity activity;

		InfoBackListener(InvitaionManageInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** the post's values handed to the edit screen */
	static final class InfoEditClickListener implements View.OnClickListener {
		private final InvitaionManageInfoActivity activity;

		InfoEditClickListener(InvitaionManageInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			InvitationInfo info = activity.invitationInfo;
			if (info == null) {
				return;
			}
			// Every shown field goes to the edit screen under its own key. The id travels as
			// "job_id", not the "jobId" used elsewhere. This screen closes right after, so leaving
			// the editor does not return here.
			activity.startActivity(new Intent(activity, InvitaionAlterInfoActivity.class).putExtra("job_id", activity.jobId)
					.putExtra("name", info.getName()).putExtra("type", info.getType()).putExtra("address", info.getAddress())
					.putExtra("province", info.getProvince()).putExtra("city", info.getCity())
					.putExtra("person", info.getPerson()).putExtra("tell", info.getTell()).putExtra("email", info.getEmail())
					.putExtra("job", info.getJobName()).putExtra("area", info.getArea()).putExtra("detail", info.getDetail())
					.putExtra("age", info.getAge()).putExtra("wage", info.getWage()).putExtra("num", info.getRecruit_num())
					.putExtra("education", info.getEducation()));
			activity.finish();
		}
	}

	/** the applications to this post */
	static final class RecordClickListener implements View.OnClickListener {
		private final InvitaionManageInfoActivity activity;

		RecordClickListener(InvitaionManageInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			InvitationInfo info = activity.invitationInfo;
			if (info == null) {
				return;
			}
			// The count is passed as a string under the key "aPPLY_COUNT", spelled as the
			// receiving screen expects it.
			activity.startActivity(new Intent(activity, ApplyRecordActivity.class).putExtra("jobId", activity.jobId)
					.putExtra("jobName", info.getJobName()).putExtra("aPPLY_COUNT", String.valueOf(info.getApplyCount())));
		}
	}

	/** dials the contact's phone */
	static final class CallClickListener implements View.OnClickListener {
		private final InvitaionManageInfoActivity activity;

		CallClickListener(InvitaionManageInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// ACTION_DIAL only opens the dialer with the number filled in. Before the detail
			// loads, the phone text is empty and just "tel:" is sent.
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.tv_cPhone.getText())));
		}
	}
}
