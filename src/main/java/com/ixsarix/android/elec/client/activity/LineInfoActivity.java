/*
 * Shows the details of one line, fetched in onCreate from CompanyService.getLineInfo. Its inputs
 * are the serialNo and channel intent extras and the login cached in AppCache. The serial number
 * is shown in groups of four with the channel, and 23 text views are filled from the returned
 * LineInfo. A refused connection shows a network toast, while other exceptions are only logged. In
 * both cases the views are filled from a new empty LineInfo. An error code in the result is turned
 * into text by CompanyService.getErrorMessage and shown as a toast.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.LineInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.CompanyService;

import org.apache.http.conn.HttpHostConnectException;

public class LineInfoActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//设置无标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this screen with ActivityHelper like the other activities here.
		ActivityHelper.addActivity(this);
		//设置布局
		this.setContentView(R.layout.activity_line_info);
		
		//返回按钮
		ImageView line_info_return = (ImageView)findViewById(R.id.line_info_return);
		line_info_return.setOnClickListener(new LineInfoBackListener(this));
		
		
		Intent intent = this.getIntent();
		
		// Starts as an empty object, so the setText calls below still have something to read if
		// the request throws.
		LineInfo lineInfo = new LineInfo();
		String address = "";
		String concAddr = "";
		String serialNo = intent.getStringExtra("serialNo");
		// The channel is read under the key "chanel", spelled as the sender uses it.
		String channel = intent.getStringExtra("chanel");
		
		try{
			/** 用户信息 */
			LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",this);
			lineInfo = CompanyService.getLineInfo(address, concAddr, serialNo,channel,loginInfo);
		}catch(HttpHostConnectException e){
			// Only a refused connection is reported to the user; other failures leave just the
			// stack trace.
			Toast.makeText(this, R.string.msg_abnormal_network,
					Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		TextView line_info_no = (TextView) findViewById(R.id.line_info_no);
		TextView line_view1 = (TextView) findViewById(R.id.line_view1);
		TextView line_view2 = (TextView) findViewById(R.id.line_view2);
		TextView line_view3 = (TextView) findViewById(R.id.line_view3);
		TextView line_view4 = (TextView) findViewById(R.id.line_view4);
		TextView line_view5 = (TextView) findViewById(R.id.line_view5);
		TextView line_view6 = (TextView) findViewById(R.id.line_view6);
		TextView line_view7 = (TextView) findViewById(R.id.line_view7);
		TextView line_view8 = (TextView) findViewById(R.id.line_view8);
		TextView line_view9 = (TextView) findViewById(R.id.line_view9);
		TextView line_view10 = (TextView) findViewById(R.id.line_view10);
		TextView line_view11 = (TextView) findViewById(R.id.line_view11);
		TextView line_view12 = (TextView) findViewById(R.id.line_view12);
		TextView line_view13 = (TextView) findViewById(R.id.line_view13);
		TextView line_view14 = (TextView) findViewById(R.id.line_view14);
		TextView line_view15 = (TextView) findViewById(R.id.line_view15);
		TextView line_view16 = (TextView) findViewById(R.id.line_view16);
		TextView line_view17 = (TextView) findViewById(R.id.line_view17);
		TextView line_view18 = (TextView) findViewById(R.id.line_view18);
		TextView line_view19 = (TextView) findViewById(R.id.line_view19);
		TextView line_view20 = (TextView) findViewById(R.id.line_view20);
		TextView line_view21 = (TextView) findViewById(R.id.line_view21);
		TextView line_view22 = (TextView) findViewById(R.id.line_view22);
		TextView line_view23 = (TextView) findViewById(R.id.line_view23);
		
		
		// Example: serialNo "123456789012" with channel "2" shows "1234 5678 9012 | 2". A serial
		// shorter than 12 characters, or a null one, makes this line throw.
		line_info_no.setText(serialNo.substring(0, 4)+" "+serialNo.substring(4, 8)
									+ " " + serialNo.substring(8, 12) + " | " + channel);
		line_view1.setText(lineInfo.getLineView1Text());
		line_view2.setText(lineInfo.getLineView2Text());
		line_view3.setText(lineInfo.getLineView3Text());
		line_view4.setText(lineInfo.getLineView4Text());
		line_view5.setText(lineInfo.getLineView5Text());
		line_view6.setText(lineInfo.getLineView6Text());
		line_view7.setText(lineInfo.getLineView7Text());
		line_view8.setText(lineInfo.getLineView8Text());
		line_view9.setText(lineInfo.getLineView9Text());
		line_view10.setText(lineInfo.getLineView10Text());
		line_view11.setText(lineInfo.getLineView11Text());
		line_view12.setText(lineInfo.getLineView12Text());
		line_view13.setText(lineInfo.getLineView13Text());
		line_view14.setText(lineInfo.getLineView14Text());
		line_view15.setText(lineInfo.getLineView15Text());
		line_view16.setText(lineInfo.getLineView16Text());
		line_view17.setText(lineInfo.getLineView17Text());
		line_view18.setText(lineInfo.getLineView18Text());
		line_view19.setText(lineInfo.getLineView19Text());
		line_view20.setText(lineInfo.getLineView20Text());
		line_view21.setText(lineInfo.getLineView21Text());
		line_view22.setText(lineInfo.getLineView22Text());
		line_view23.setText(lineInfo.getLineView23Text());
		
		// Checked after the views are filled, so any values that did arrive are shown along with
		// the error toast.
		if(lineInfo.getErrorCode() != null)
		{
			Toast.makeText(this,CompanyService.getErrorMessage(lineInfo.getErrorCode()) , Toast.LENGTH_SHORT).show();
		}
	}

	static final class LineInfoBackListener implements View.OnClickListener {
		private final LineInfoActivity activity;

		LineInfoBackListener(LineInfoActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
