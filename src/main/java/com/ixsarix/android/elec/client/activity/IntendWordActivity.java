package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;

import java.util.Map;

/**
 * 产品意向：填写用户名称及联系电话，并根据所选项目获得产品Code
 * 
 */
public class IntendWordActivity extends Activity {
	ImageButton selectTenButton;
	ImageButton selectElevenButton;
	ImageButton selectTwelveButton;
	private TextView titleView;// 标题的控件
	String noticeMessage;
	Map valueMap;
	ProgressDialog progressDialog;
	private LoginInfo loginInfo;
	EditText userNameEdit;
	EditText connectNumEdit;
	EditText intentInfoEdit;
	private Button submitButton;// 提交按钮
	private ImageButton backButton;// 返回按钮
	private LinearLayout selectOneLayout;
	private LinearLayout selectTwoLayout;
	private LinearLayout selectThreeLayout;
	private LinearLayout selectFourLayout;
	private LinearLayout selectFiveLayout;
	private LinearLayout selectSixLayout;
	private LinearLayout selectSevenLayout;
	private LinearLayout selectEightLayout;
	private LinearLayout selectNineLayout;
	private LinearLayout selectTenLayout;
	private LinearLayout selectElevenLayout;
	private LinearLayout selectTwelveLayout;
	ImageButton selectOneButton;
	ImageButton selectTwoButton;
	ImageButton selectThreeButton;
	ImageButton selectFourButton;
	ImageButton selectFiveButton;
	ImageButton selectSixButton;
	ImageButton selectSevenButton;
	ImageButton selectEightButton;
	ImageButton selectNineButton;
	String selected0 = "1";
	String selected1 = "0";
	String selected2 = "0";
	String selected3 = "0";
	String selected4 = "0";
	String selected5 = "0";
	String selected6 = "0";
	String selected7 = "0";
	String selected8 = "0";
	String selected9 = "0";
	String selected10 = "0";
	String selected11 = "0";
	String selectedProducts = "";

	/**
	 * 初始化控件
	 */
	private void initViews() {
		userNameEdit = (EditText) IntendWordActivity.this
				.findViewById(R.id.et_user_name);
		// 用户名称
		if (loginInfo != null && loginInfo.getUserName() != null) {
			userNameEdit.setText(loginInfo.getUserName());
		}
		// 连接手机号码
		connectNumEdit = (EditText) IntendWordActivity.this
				.findViewById(R.id.et_connect_num);
		
		if (loginInfo != null && loginInfo.getMobileNumber() != null) {
			if (PhoneValidator.isValidPhone(loginInfo.getMobileNumber())) {// 判断电话号码是否合法
				connectNumEdit.setText(loginInfo.getMobileNumber());
			}
		} else if (loginInfo != null && loginInfo.getTelNumber() != null) {
			if (PhoneValidator.isValidPhone(loginInfo.getTelNumber())) {// 判断电话号码是否合法
				connectNumEdit.setText(loginInfo.getTelNumber());
			}
		} else if (loginInfo != null && loginInfo.getContactNumber() != null
				&& loginInfo.getContactNumber()
						.matches(
								"((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})"
								+ "-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
			connectNumEdit.setText(loginInfo.getContactNumber());
		}

		this.intentInfoEdit = (EditText) IntendWordActivity.this
				.findViewById(R.id.et_intent_info);
		this.submitButton = (Button) IntendWordActivity.this
				.findViewById(R.id.btn_commitSub);// 提交按钮
		this.backButton = (ImageButton) this
				.findViewById(R.id.imgBtn_navLeft);// 返回
		titleView = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.page_title_intent_word);
		this.selectOneLayout = (LinearLayout) findViewById(R.id.ll_selectOne);
		this.selectOneButton = (ImageButton) findViewById(R.id.ib_selectOne);

		this.selectTwoLayout = (LinearLayout) findViewById(R.id.ll_selectTwo);
		this.selectTwoButton = (ImageButton) findViewById(R.id.ib_selectTwo);

		this.selectThreeLayout = (LinearLayout) findViewById(R.id.ll_selectThree);
		this.selectThreeButton = (ImageButton) findViewById(R.id.ib_selectThree);

		this.selectFourLayout = (LinearLayout) findViewById(R.id.ll_selectFour);
		this.selectFourButton = (ImageButton) findViewById(R.id.ib_selectFour);

		this.selectFiveLayout = (LinearLayout) findViewById(R.id.ll_selectFive);
		this.selectFiveButton = (ImageButton) findViewById(R.id.ib_selectFive);

		this.selectSixLayout = (LinearLayout) findViewById(R.id.ll_selectSix);
		this.selectSixButton = (ImageButton) findViewById(R.id.ib_selectSix);

		this.selectSevenLayout = (LinearLayout) findViewById(R.id.ll_selectSeven);
		this.selectSevenButton = (ImageButton) findViewById(R.id.ib_selectSeven);

		this.selectEightLayout = (LinearLayout) findViewById(R.id.ll_selectEight);
		this.selectEightButton = (ImageButton) findViewById(R.id.ib_selectEight);

		this.selectNineLayout = (LinearLayout) findViewById(R.id.ll_selectNine);
		this.selectNineButton = (ImageButton) findViewById(R.id.ib_selectNine);

		this.selectTenLayout = (LinearLayout) findViewById(R.id.ll_selectTen);
		this.selectTenButton = (ImageButton) findViewById(R.id.ib_selectTen);

		this.selectElevenLayout = (LinearLayout) findViewById(R.id.ll_selectEleven);
		this.selectElevenButton = (ImageButton) findViewById(R.id.ib_selectEleven);

		this.selectTwelveLayout = (LinearLayout) findViewById(R.id.ll_selectTwelve);
		this.selectTwelveButton = (ImageButton) findViewById(R.id.ib_selectTwelve);

	}

	/**
	 * 将监听器与事件处理绑定
	 */
	private void bindListeners() {
		this.submitButton.setOnClickListener(
				new IntendWordSubmitClickListener(this));

		this.backButton.setOnClickListener(
				new IntendWordBackClickListener(this));

		this.selectOneLayout.setOnClickListener(
				new IntendWordSelectOneClickListener(this));

		this.selectTwoLayout.setOnClickListener(
				new IntendWordSelectTwoClickListener(this));

		this.selectThreeLayout.setOnClickListener(
				new IntendWordSelectThreeClickListener(this));

		this.selectFourLayout.setOnClickListener(
				new IntendWordSelectFourClickListener(this));

		this.selectFiveLayout.setOnClickListener(
				new IntendWordSelectFiveClickListener(this));

		this.selectSixLayout.setOnClickListener(
				new IntendWordSelectSixClickListener(this));

		this.selectSevenLayout.setOnClickListener(
				new IntendWordSelectSevenClickListener(this));

		this.selectEightLayout.setOnClickListener(
				new IntendWordSelectEightClickListener(this));

		this.selectNineLayout.setOnClickListener(
				new IntendWordSelectNineClickListener(this));

		this.selectTenLayout.setOnClickListener(
				new IntendWordSelectTenClickListener(this));

		this.selectElevenLayout.setOnClickListener(
				new IntendWordSelectElevenClickListener(this));

		this.selectTwelveLayout.setOnClickListener(
				new IntendWordSelectTwelveClickListener(this));
	}

	final boolean validateInput() {// 校验功能
		boolean isValidate = false;
		if (StringUtils.isEmpty(userNameEdit.getText().toString())) {
			this.noticeMessage = this.getResources().getString(
					R.string.notice_fill_user_name);
		} else if (StringUtils.isEmpty(connectNumEdit.getText().toString())) {
			this.noticeMessage = this.getResources().getString(
					R.string.notice_fill_connect_num);
		} else if (!connectNumEdit
				.getText()
				.toString()
				.matches(
						"((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-"
						+ "(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
			this.noticeMessage = this.getResources().getString(
					R.string.notice_connect_num_not_suitble);
		} else if (StringUtils.isEmpty(selectedProducts)) {
			this.noticeMessage = this.getResources().getString(
					R.string.notice_choose_product);
		} else {
			isValidate = true;
		}
		return isValidate;
	}

	final void buildProductCodes() {// 拼接所选产品编号
		if (selected0.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("0");
		}
		if (selected1.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("1");
		}
		if (selected2.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("2");
		}
		if (selected3.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("3");
		}
		if (selected4.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("4");
		}
		if (selected5.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("5");
		}
		if (selected6.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("6");
		}
		if (selected7.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("7");
		}
		if (selected8.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("8");
		}
		if (selected9.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("9");
		}
		if (selected10.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("10");
		}
		if (selected11.equals("1")) {
			selectedProducts = selectedProducts.concat("|_").concat("11");
		}
		if (!StringUtils.isEmpty(selectedProducts)) {
			selectedProducts = selectedProducts.substring(1,
					selectedProducts.length());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		ActivityHelper.addActivity(this);
		setContentView(R.layout.activity_intend_word);
		this.loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);
		this.initViews();
		this.bindListeners();

		if (this.loginInfo == null) {
			startActivity(new Intent(IntendWordActivity.this,
					LoginActivity.class));
			finish();
		}

	}
}
