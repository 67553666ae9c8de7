/*
 * Edits an existing recruitment posting: onCreate fills every field from the launching intent's
 * extras and keeps job_id, province and city for the update. Tapping company type, region, wage,
 * age, head count or education starts a picker with its own request code, and onActivityResult
 * writes the returned text back into that view. Submit reads all fields into an InvitationInfo and
 * stops with a toast at the first empty or malformed required field; otherwise it shows a progress
 * dialog and calls submitAlter on a worker thread. submitAlter and handler share resultCode and
 * remark: the worker writes them before posting the message that makes handler dismiss the dialog
 * and toast.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.InvitationInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.InvitationApi;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.HttpHostConnectException;

public class InvitaionAlterInfoActivity extends Activity{
	private ImageView backButton;
	EditText companyNameEdit;
	EditText companyAreaEdit;
	EditText jobNameEdit;
	EditText jobAreaEdit;
	EditText jobMoreEdit;
	EditText companyEmailEdit;
	EditText companyPersonEdit;
	EditText companyPhoneEdit;
	TextView companyPcView;
	TextView companyTypeView;
	TextView wageView;
	TextView ageView;
	TextView numView;
	TextView educationView;
	private Button submitButton;
	ProgressDialog progressDialog;
	/**
	 * Outcome of the last submitAlter run: 0 for a normal return, -10 for no connection, 500 for
	 * any other exception. The parameter of the same name in onActivityResult hides this field
	 * there.
	 */
	int resultCode;
	String result;
	String nameValue,areaValue,addressValue,tellValue,personValue,emailValue,jobValue;
	String detailValue;
	String ageText,wageText,numText,educationText;
	String toastMessage;
	InvitationInfo inviteInfo;
	String jobId;
	String remark;
	Map resultMap;
	/**
	 * province and city are stored apart because InvitationInfo takes them as separate arguments,
	 * while companyPcView shows only their concatenation.
	 */
	String province;
	String city;
	String pendingJob;
	String pendingAddress;
	private LoginInfo loginInfo;
	/**
	 * 初始化页面样式
	 */
	private void initViews(){
		jobMoreEdit = (EditText) findViewById(R.id.et_alter_jobMore);
		companyEmailEdit = (EditText) findViewById(R.id.et_alter_companyEmail);
		companyPersonEdit = (EditText) findViewById(R.id.et_alter_companyPerson);
		companyPhoneEdit = (EditText) findViewById(R.id.et_alter_companyPhone);
		companyAreaEdit = (EditText) findViewById(R.id.et_alter_companyArea);
		jobNameEdit = (EditText) findViewById(R.id.et_alter_jobName);
		jobAreaEdit = (EditText) findViewById(R.id.et_alter_jobArea);
		companyNameEdit = (EditText) findViewById(R.id.et_alter_companyname);
		companyTypeView = (TextView) findViewById(R.id.tv_alter_companyType);
		backButton = (ImageView) findViewById(R.id.alter_addback);
		companyPcView = (TextView) findViewById(R.id.tv_alter_companyPC);
		wageView = (TextView) findViewById(R.id.tv_alter_jobWage);
		ageView = (TextView) findViewById(R.id.tv_alter_jobAge);
		numView = (TextView) findViewById(R.id.tv_alter_jobNum);
		educationView = (TextView) findViewById(R.id.tv_alter_jobEducation);
		submitButton = (Button) findViewById(R.id.alter_invitaionRegisterSub);
	}
	/**
	 * 事件绑定方法
	 */
	private void bindListeners(){
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		companyTypeView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each picker's request code is paired with a result code one higher: 817/818
				// here, 801/802 for region, 809/810 for age, 811/812 for wage, 813/814 for
				// education and 815/816 for head count. onActivityResult acts only on these exact
				// pairs.
				startActivityForResult(new Intent(getApplicationContext(), CompanyTypeActivity.class), 817);
			}
		});
		companyPcView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), SearchProvinceActivity.class), 801);
			}
		});
		wageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), InvitaionEditInfoXinjinActivity.class), 811);
			}
		});
		ageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), InvitaionEditInfoAgeActivity.class), 809);
			}
		});
		numView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), InvitaionEditInfoZhaopingActivity.class), 815);
			}
		});
		educationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getApplicationContext(), InvitaionEditInfoXueliActivity.class), 813);
			}
		});
		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nameValue = companyNameEdit.getText().toString();
				areaValue = jobAreaEdit.getText().toString();
				addressValue = companyAreaEdit.getText().toString();
				tellValue = companyPhoneEdit.getText().toString();
				personValue = companyPersonEdit.getText().toString();
				emailValue = companyEmailEdit.getText().toString();
				jobValue = jobNameEdit.getText().toString();
				detailValue = jobMoreEdit.getText().toString();
				ageText = ageView.getText().toString();
				wageText = wageView.getText().toString();
				numText = numView.getText().toString();
				educationText = educationView.getText().toString();
				// The info object is built before validation; if a check fails it is dropped, and
				// the next tap rebuilds it from the current field values.
				inviteInfo = new InvitationInfo(nameValue,addressValue,jobValue,areaValue,city,province,detailValue,
						wageText,educationText,ageText,emailValue,personValue);
				inviteInfo.setTell(tellValue);
				inviteInfo.setRecruit_num(numText);
				inviteInfo.setType(companyTypeView.getText().toString());
				// Checks run in a fixed order (company name, job area, email present, email
				// format, contact person, phone present) and only the first failure is reported.
				// The dialog and worker thread start only once all of them pass.
				if (nameValue == null||"".equals(nameValue)) {
					Toast.makeText(getApplicationContext(),R.string.error_field_null_name,Toast.LENGTH_SHORT).show();
					return;
				}
				if (areaValue == null||"".equals(areaValue)) {
					Toast.makeText(getApplicationContext(),R.string.error_field_null_area,Toast.LENGTH_SHORT).show();
					return;
				}
				if (emailValue == null||"".equals(emailValue)) {
					Toast.makeText(getApplicationContext(),R.string.error_field_null_email,Toast.LENGTH_SHORT).show();
					return;
				}
				if(!isValidEmail(emailValue)){
					Toast.makeText(getApplicationContext(),R.string.error_invalid_email_lengthLess12,Toast.LENGTH_SHORT).show();
					return;
				}
				if (personValue == null||"".equals(personValue)) {
					Toast.makeText(getApplicationContext(), R.string.error_field_null_person,Toast.LENGTH_SHORT).show();
					return;
				}
				if (tellValue == null || "".equals(tellValue)) {
					Toast.makeText(getApplicationContext(), R.string.error_invalid_phone,Toast.LENGTH_SHORT).show();
					return;
				}
				// The dialog is indeterminate and stays up until handler dismisses it after
				// submitAlter returns.
				progressDialog = ProgressDialog.show(InvitaionAlterInfoActivity.this, "", "正在提交信息...", true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						submitAlter();
						handler.sendEmptyMessage(0);
					}
				}).start();
			}
		});
	}
	/**
	 * Shows the network error when the request failed (resultCode -10 or 500), else the server's
	 * remark.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			Toast.makeText(getApplicationContext(), resultCode == -10 || resultCode == 500
					? getString(R.string.msg_abnormal_network) : remark, Toast.LENGTH_SHORT).show();
		}

	};
	/**
	 * 提交修改招聘信息请求
	 */
	final void submitAlter() {
		// Cleared first so that a -10 or 500 from an earlier failed attempt doesn't make handler
		// show the network error after this request.
		resultCode = 0;
		try {
			resultMap = InvitationApi.updateInvitation(jobId, inviteInfo, loginInfo);
			// A missing "result" or "remark" throws NullPointerException on toString, and a
			// non-String value throws ClassCastException. Both reach the generic catch and set
			// 500, so handler shows the network message.
			result = ((String)resultMap.get("result")).toString();
			remark = ((String)resultMap.get("remark")).toString();
			// On "1" the management screen opens for the same jobId and this screen finishes. Any
			// other value leaves the user on the form, and handler toasts the server's remark.
			if (result.equals("1")) {
				toastMessage = getResources().getString(R.string.invitaion_add_success);
				Intent intent = new Intent(getApplicationContext(), InvitaionManageInfoActivity.class);
				intent.putExtra("jobId", jobId);
				startActivity(intent);
				finish();
				
			} else if (result.equals("0")) {
				toastMessage = getResources().getString(R.string.invitaion_add_fail);
			} 
		} catch (final HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (final Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}
	/**
	 * 验证Email
	 */
	public boolean isValidEmail(String email) {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");  
        boolean isOk = false;
		Matcher m = p.matcher(email);
		isOk = m.matches();
		return isOk;
    }
	 /**
     * 验证手机格式
     */
    public boolean isValidMobile(String mobile) {
        // Matches exactly eleven characters: a 13, 15 or 18 prefix, one character from the
        // bracketed class after it, then eight digits. For example "13912345678" is 13, 9 and
        // 12345678.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        boolean isOk = false;
		Matcher m = p.matcher(mobile);
		isOk = m.matches();
		return isOk;
    }
   
   
    /*
     * 验证固定电话号码
     * @param handytel 电话号码
     */
    public boolean isValidPhone(String handytel) {
        // Requires a leading 0, then two or three digits, then seven or eight digits, so 10 to 12
        // digits in all. For example "01012345678" (11 digits) matches.
        Pattern p = Pattern.compile("^[0]{1}[0-9]{2,3}[0-9]{7,8}$");  
        boolean isOk = false;
		Matcher m = p.matcher(handytel);
		isOk = m.matches();
		return isOk;
    }
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result that carries data counts. A wage, age, education or head-count picker
		// closed by its back button finishes without setResult, so it arrives with a canceled code
		// and null data and changes nothing.
		if (requestCode == 809 && resultCode == 810&&data!=null) {
			ageView.setText(data.getStringExtra("ageValue"));
		}else if (requestCode == 811 && resultCode == 812&&data!=null) {
			wageView.setText(data.getStringExtra("xinjinValue"));
		}else if (requestCode == 813 && resultCode == 814&&data!=null) {
			educationView.setText(data.getStringExtra("xueliValue"));
		}else if(requestCode == 815 && resultCode == 816&&data!=null){
			numView.setText(data.getStringExtra("zhaopingValue"));
		}else if(requestCode == 817 && resultCode == 818&&data!=null){
			companyTypeView.setText(data.getStringExtra("companyType"));
		}else if(requestCode == 801&&resultCode == 802&&data!=null){
			// Province and city are kept for the next submit, and the view shows them joined with
			// no separator.
			province = data.getStringExtra("province");
			city = data.getStringExtra("city");
			companyPcView.setText(province+city);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitaion_alter);
		loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
		// initViews must run before bindListeners and the setText calls below, since both use the
		// view fields it fills.
		initViews();
		bindListeners();
		/**
		 * 获取传过来的招聘信息
		 */
		jobId = getIntent().getStringExtra("job_id");
		companyAreaEdit.setText(this.getIntent().getStringExtra("address"));
		companyTypeView.setText(this.getIntent().getStringExtra("type"));
		// A missing province or city extra is concatenated as the text "null".
		companyPcView.setText(this.getIntent().getStringExtra("province")+
				this.getIntent().getStringExtra("city"));
		companyNameEdit.setText(this.getIntent().getStringExtra("name"));
		companyPersonEdit.setText(this.getIntent().getStringExtra("person"));
		companyPhoneEdit.setText(this.getIntent().getStringExtra("tell"));
		companyEmailEdit.setText(this.getIntent().getStringExtra("email"));
		jobNameEdit.setText(this.getIntent().getStringExtra("job"));
		jobAreaEdit.setText(this.getIntent().getStringExtra("area"));
		jobMoreEdit.setText(this.getIntent().getStringExtra("detail"));
		ageView.setText(this.getIntent().getStringExtra("age"));
		wageView.setText(this.getIntent().getStringExtra("wage"));
		numView.setText(this.getIntent().getStringExtra("num"));
		educationView.setText(this.getIntent().getStringExtra("education"));
		// Seeding province and city here lets a submit still send the original values when the
		// region picker was never reopened.
		province = this.getIntent().getStringExtra("province");
		city = this.getIntent().getStringExtra("city");
	}
	
}
