/*
 * Collects a product intention: the user's name and contact number, a free-text note and any of
 * twelve products, which are then sent to the server. onCreate reads the cached LoginInfo,
 * pre-fills the form, binds listeners and sends the user to LoginActivity if no login is cached.
 * Each product row flips a "0"/"1" flag through a shared toggle helper. Submit turns the flags
 * into a code string, validates the form, shows a progress dialog and runs
 * ProductService.submitIntend on a worker thread. That thread posts the outcome back to the main
 * thread as a toast and closes the screen on success.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.PhoneValidator;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ProductService;

import java.io.IOException;
import java.util.HashMap;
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
	/**
	 * Set by validateInput to the message for the first failed check, and shown by the submit
	 * listener's toast.
	 */
	String noticeMessage;
	/**
	 * Answer map written by the worker thread. Its "result" decides whether the screen closes, and
	 * "remark" is the toast text.
	 */
	Map valueMap;
	/**
	 * Created by the submit listener and dismissed by the posted runnable once the server answers
	 * or the call fails.
	 */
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
	/**
	 * Product flags, "1" for chosen and "0" otherwise. They are indexed from 0 while the rows are
	 * named from One. selected0 starts as "1", so the first product counts as chosen until its row
	 * is tapped.
	 */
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
	/**
	 * Code string rebuilt by buildProductCodes on each submit and passed to submitIntend as the
	 * products argument.
	 */
	String selectedProducts = "";

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// The name is pre-filled only when a login with a user is cached. Otherwise the field
		// keeps what the layout gives it.
		userNameEdit = (EditText) IntendWordActivity.this
				.findViewById(R.id.et_user_name);
		// 用户名称
		if (loginInfo != null && loginInfo.getUser() != null) {
			userNameEdit.setText(loginInfo.getUser());
		}
		// 连接手机号码
		connectNumEdit = (EditText) IntendWordActivity.this
				.findViewById(R.id.et_connect_num);
		
		// The stored phone is copied in only when PhoneValidator accepts it. A null or rejected
		// number leaves the field for the user to fill, and validateInput checks it again on
		// submit.
		if (loginInfo != null && loginInfo.getTel() != null) {
			if (PhoneValidator.isValidPhone(loginInfo.getTel())) {// 判断电话号码是否合法
				connectNumEdit.setText(loginInfo.getTel());
			}
		} else if (loginInfo != null && loginInfo.getTel() != null) {
			if (PhoneValidator.isValidPhone(loginInfo.getTel())) {// 判断电话号码是否合法
				connectNumEdit.setText(loginInfo.getTel());
			}
		} else if (loginInfo != null && loginInfo.getTel() != null
				&& loginInfo.getTel()
						.matches(
								"((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})"
								+ "-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)")) {
			connectNumEdit.setText(loginInfo.getTel());
		}

		this.intentInfoEdit = (EditText) IntendWordActivity.this
				.findViewById(R.id.et_intent_info);
		this.submitButton = (Button) IntendWordActivity.this
				.findViewById(R.id.btn_commitSub);// 提交按钮
		this.backButton = (ImageButton) this
				.findViewById(R.id.imgBtn_navLeft);// 返回
		titleView = (TextView) this.findViewById(R.id.tv_topHeadText);
		titleView.setText(R.string.page_title_intent_word);
		// Each row layout receives the click, while the matching ImageButton only shows the chosen
		// or unchosen image. Both must be found here before bindListeners uses them.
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
		// Must run after initViews, since every control used here is a field set there. A view id
		// missing from the layout would leave a null field and make setOnClickListener fail.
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

	/**
	 * Checks run in a fixed order and stop at the first failure: empty name, empty number, badly
	 * formed number, then no product chosen. It returns true only when all pass, and in that case
	 * it leaves noticeMessage unchanged.
	 */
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
			// Reached when the number fits none of the accepted forms. These are 11 digits; 7 or 8
			// digits; a 3 or 4 digit area code and 7 or 8 digits joined by "-"; and either of the
			// last two followed by "-" and a 1 to 4 digit extension. For example, "010-12345678"
			// and "12345678901" pass, while "12345" fails.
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

	/**
	 * Appends "|_" and the index for each flag that is "1", in order 0 to 11, then drops the first
	 * character. With products 0 and 10 chosen, the string grows to "|_0|_10" and ends as
	 * "_0|_10". With none chosen it stays "", and validateInput then reports that no product was
	 * picked. Because it appends to the current value, selectedProducts must be "" before each
	 * call.
	 */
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
		// The check keeps substring from running on "", where a start index of 1 lies past the end
		// and would throw.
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
		// The login is read from the preferences cache under "LOGININFO_OBJ". initViews needs it
		// to pre-fill the form, so it has to be loaded first.
		this.loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);
		this.initViews();
		this.bindListeners();

		// Views and listeners are already set up when this runs. A missing login sends the user to
		// LoginActivity and closes this form, so the form is not left open without a login.
		if (this.loginInfo == null) {
			startActivity(new Intent(IntendWordActivity.this,
					LoginActivity.class));
			finish();
		}

	}

	/** 提交: the chosen products and the contact, checked, then sent to the server */
	static final class IntendWordSubmitClickListener implements View.OnClickListener {
		private final IntendWordActivity activity;

		IntendWordSubmitClickListener(IntendWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reset first because buildProductCodes appends to the current value. Without the
			// reset, a second submit would also carry the codes of the first.
			activity.selectedProducts = "";
			activity.buildProductCodes();
			// Validation must follow buildProductCodes, because it checks selectedProducts for the
			// no-product case.
			if (!activity.validateInput()) {
				Toast.makeText(activity, activity.noticeMessage, Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog is indeterminate and stays until the worker's posted runnable dismisses
			// it.
			activity.progressDialog = ProgressDialog.show(activity, "",
					activity.getResources().getString(R.string.msg_operate_processing_alert), true);
			// The network call runs on its own thread so the main thread stays free. The thread
			// reads the form fields and selectedProducts as they are when it runs.
			new IntendWordSubmitThread(activity).start();
		}
	}

	/** sends the intention; valueMap gets the answer, or result -10 when the server can't be reached */
	static final class IntendWordSubmitThread extends Thread {
		private final IntendWordActivity activity;
		/**
		 * Bound to the main looper so the posted runnable can touch the dialog, toasts and finish
		 * on the UI thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		IntendWordSubmitThread(IntendWordActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			Map answer;
			try {
				answer = ProductService.submitIntend(activity.loginInfo, activity.userNameEdit.getText().toString(),
						activity.connectNumEdit.getText().toString(), activity.intentInfoEdit.getText().toString(),
						activity.selectedProducts);
			} catch (IOException e) {
				// An IOException is turned into a map with the same keys a server answer carries:
				// result -10 and the network-error text as remark. The UI step below then handles
				// both cases alike.
				e.printStackTrace();
				answer = new HashMap();
				answer.put("result", Integer.valueOf(-10));
				answer.put("remark", activity.getResources().getString(R.string.msg_abnormal_network));
			}
			activity.valueMap = answer;
			handler.post(new Runnable() {
				@Override
				public void run() {
					activity.progressDialog.dismiss();
					Toast.makeText(activity, String.valueOf(activity.valueMap.get("remark")), Toast.LENGTH_SHORT).show();
					// Comparing through String.valueOf accepts a result stored either as the
					// string "1" or as the Integer 1. A -10 or any other value keeps the form open
					// so the user can submit again.
					if ("1".equals(String.valueOf(activity.valueMap.get("result")))) {
						activity.finish();
					}
				}
			});
		}
	}

	static final class IntendWordBackClickListener implements View.OnClickListener {
		private final Activity activity;

		IntendWordBackClickListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Leaves without sending, and the chosen flags and typed text go away with the
			// activity.
			activity.finish();
		}
	}

	/** a product row: tapping it marks its product chosen ("1") or not ("0"), and its button shows which */
	abstract static class IntendWordSelectClickListener implements View.OnClickListener {
		final IntendWordActivity activity;

		IntendWordSelectClickListener(IntendWordActivity activity) {
			this.activity = activity;
		}

		/**
		 * Returns the flipped flag: "1" becomes "0" and anything else becomes "1". It also sets
		 * the button image to match, and the caller stores the returned value back into its own
		 * field. For example, selected3 at "0" becomes "1" and its button shows intend_selected.
		 */
		final String toggle(String selected, ImageButton button) {
			String now = "1".equals(selected) ? "0" : "1";
			button.setImageResource("1".equals(now) ? R.drawable.intend_selected : R.drawable.intend_unselected);
			return now;
		}
	}

	static final class IntendWordSelectOneClickListener extends IntendWordSelectClickListener {
		IntendWordSelectOneClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Row One holds product code 0. Row names run one ahead of the flags, so row n writes
			// selected(n − 1).
			activity.selected0 = toggle(activity.selected0, activity.selectOneButton);
		}
	}

	static final class IntendWordSelectTwoClickListener extends IntendWordSelectClickListener {
		IntendWordSelectTwoClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected1 = toggle(activity.selected1, activity.selectTwoButton);
		}
	}

	static final class IntendWordSelectThreeClickListener extends IntendWordSelectClickListener {
		IntendWordSelectThreeClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected2 = toggle(activity.selected2, activity.selectThreeButton);
		}
	}

	static final class IntendWordSelectFourClickListener extends IntendWordSelectClickListener {
		IntendWordSelectFourClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected3 = toggle(activity.selected3, activity.selectFourButton);
		}
	}

	static final class IntendWordSelectFiveClickListener extends IntendWordSelectClickListener {
		IntendWordSelectFiveClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected4 = toggle(activity.selected4, activity.selectFiveButton);
		}
	}

	static final class IntendWordSelectSixClickListener extends IntendWordSelectClickListener {
		IntendWordSelectSixClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// Tapping a row twice restores its earlier state. Only the flag values at submit time
			// reach buildProductCodes.
			activity.selected5 = toggle(activity.selected5, activity.selectSixButton);
		}
	}

	static final class IntendWordSelectSevenClickListener extends IntendWordSelectClickListener {
		IntendWordSelectSevenClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected6 = toggle(activity.selected6, activity.selectSevenButton);
		}
	}

	static final class IntendWordSelectEightClickListener extends IntendWordSelectClickListener {
		IntendWordSelectEightClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected7 = toggle(activity.selected7, activity.selectEightButton);
		}
	}

	static final class IntendWordSelectNineClickListener extends IntendWordSelectClickListener {
		IntendWordSelectNineClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected8 = toggle(activity.selected8, activity.selectNineButton);
		}
	}

	static final class IntendWordSelectTenClickListener extends IntendWordSelectClickListener {
		IntendWordSelectTenClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected9 = toggle(activity.selected9, activity.selectTenButton);
		}
	}

	static final class IntendWordSelectElevenClickListener extends IntendWordSelectClickListener {
		IntendWordSelectElevenClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			activity.selected10 = toggle(activity.selected10, activity.selectElevenButton);
		}
	}

	static final class IntendWordSelectTwelveClickListener extends IntendWordSelectClickListener {
		IntendWordSelectTwelveClickListener(IntendWordActivity activity) {
			super(activity);
		}

		@Override
		public void onClick(View v) {
			// The last row feeds code "11", so in the built string codes 10 and 11 take two digits
			// while 0 to 9 take one.
			activity.selected11 = toggle(activity.selected11, activity.selectTwelveButton);
		}
	}
}
