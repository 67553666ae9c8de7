/*
 * Start-up screen: it shows the app version, then a worker thread clears any earlier sign-in and
 * tries a TCP connection to Url.address() before going further. If that connection succeeds, the
 * same thread calls openHome. openHome tries a sign-in with the encoded credentials stored under
 * P1 and P2, records the outcome in trms_preferences, forwards the launching intent to
 * HomeCompanyActivity and finishes this screen. The thread then starts the push service from the
 * cached LoginInfo. If the connection fails, the thread sends an empty message to a main-looper
 * handler, which shows a dialog whose OK button ends the activity.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.api.Url;
import com.ixsarix.android.elec.client.db.SessionHelper;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.common.AppPaths;
import com.ixsarix.android.elec.client.common.ByteCodec;
import com.ixsarix.android.elec.client.common.MessageBuilder;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.RequestSender;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

import org.androidpn.client.r;

public class ElecActivity extends Activity {
    
	private AppLogger logger = AppLogger.getLogger(ElecActivity.class);
	private TextView statusView; // 初始化状态
	/**
	 * Prefix for the version label; onCreate appends the appVersion string resource to it.
	 */
	private String versionPrefix = "Version ";
	private SharedPreferences prefs; // 用户信息存储
	
	
	/**
	 * Built with the main looper, so the dialog it opens is created on the UI thread even though
	 * InitThread sends the message from a background thread.
	 */
	Handler handler = new ElecActivityHandler(this);
    Message message;
    
    /*
     * 清除登录标识
     */
	 final void clearLoginAuth(){
    	// Runs first on the worker thread, before the reachability check, so the old sign-in is
    	// dropped even when the server then cannot be reached; LOGIN_AUTH_INFO is reset to 0 in
    	// the shared cache.
    	SessionHelper.clear();
		AppCache.put("LOGIN_AUTH_INFO", Integer.valueOf(0));
    }
	
	 
	 /*
	  * 转到公司主页
	  */
    final void openHome(){
    	// Reuses the intent that launched this activity, so its extras, such as NOTIFICATION_TYPE,
    	// travel on to HomeCompanyActivity together with the ones added here.
    	Intent companyIntent = getIntent();
    	companyIntent.putExtra("isFirst", "isFirst");
    	companyIntent.putExtra("inType", "SETCPNAME");
        
       //自动登录标识  
   		if(autoLogin()&&"hetp07".equals(companyIntent.getStringExtra("NOTIFICATION_TYPE"))) {
   			companyIntent.putExtra("isLogin", "true");
   			companyIntent.setClass(ElecActivity.this,HomeCompanyActivity.class);
   		}else if(autoLogin()) {
   			companyIntent.putExtra("isLogin", "true");
   			companyIntent.setClass(ElecActivity.this,HomeCompanyActivity.class);
   		}else {
   			companyIntent.putExtra("isLogin", "false");
   			companyIntent.setClass(ElecActivity.this,HomeCompanyActivity.class);
   		}
    	// Calling finish after startActivity removes this start-up screen from the back stack, so
    	// Back from the home screen does not return here.
    	startActivity(companyIntent);
		finish();
    }
    
    
    /*
     * 提示网络异常
     */
   final void showNetworkErrorDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(R.string.msg_abnormal_network);
    	// Back cannot dismiss the dialog; only its OK button, which finishes the activity, closes
    	// it.
    	builder.setCancelable(false);
    	builder.setPositiveButton(R.string.soft_btn_ok,new NetworkErrorListener(this));
    	AlertDialog alert = builder.create();
    	alert.show();
    }

    /*
	 * 自动登录
	 */
	private boolean autoLogin(){
		boolean loggedIn = false;  
		// Both stored values must exist; if either is missing, no request is made, nothing is
		// written and the result is false.
		if(prefs.contains("P1")&&prefs.contains("P2")){
			String username = prefs.getString("P1","");
			String password = prefs.getString("P2","");
			
        	try { 
        		SharedPreferences.Editor editor = prefs.edit();
        		LoginInfo loginInfo = new LoginInfo();
        		// The stored values are ByteCodec-encoded bytes, decoded and read as GBK text; the
        		// values written back below are encoded the same way.
        		loginInfo.setUser(new String(ByteCodec.decode(username),"GBK"));
        		loginInfo.setPassword(new String(ByteCodec.decode(password),"GBK"));
        		// Network call on the calling thread, which here is InitThread because openHome
        		// runs there, so autoLogin must not be moved onto the main thread.
        		Map<String, Object> retMap = RequestSender.send(loginInfo);
        		LoginInfo loginResult = (LoginInfo) retMap.get("loginInfo");
        		
        		// A result of 1 means success. Only then are P3/P4, ROLE, USED_TRMS and the company and
        		// phone number (P5 to P7) written.
        		if(loginResult.getResult().intValue()==1){
	        		editor.putString("P3",ByteCodec.encode(loginResult.getUserEncoded().getBytes("GBK")));
					editor.putString("P4",ByteCodec.encode(loginResult.getPasswordEncoded().getBytes("GBK"))); 
					editor.putString("LSTATUS", String.valueOf(1));
					editor.putString("ROLE", loginResult.getRole());
					editor.putString("USED_TRMS", loginResult.getUsedTrms()); 
					editor.putString("P5", loginResult.getCompanyId());
					editor.putString("P6", ByteCodec.encode(loginResult.getCompanyName().getBytes("GBK")));
					editor.putString("P7", loginResult.getTel());
					loggedIn = true;
        		}else{
        			editor.putString("LSTATUS", String.valueOf(0));
        			loggedIn = false;
        		}
        		// commit writes synchronously, so the stored status is on disk before openHome
        		// starts the next activity.
        		editor.commit();
        	} catch (Exception e) {
        		// Any exception, including a missing loginResult, skips the commit and leaves the
        		// result false.
        		AppCache.remove("LOGININFO_OBJ");
				e.printStackTrace();
			}  
		}
		return loggedIn;
	}
	
	/*
	 * 启动推送服务
	 */
	final void startRealTimeService(){
		try {
			logger.info("trmsDebug", "startRealTimeService.....");
			// The push service starts only when a LoginInfo is stored under LOGININFO_OBJ;
			// otherwise the method does nothing, and any exception is logged and swallowed.
			LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", this);
			if(loginInfo!=null){
				r notificationServiceHelper = new r(ElecActivity.this);
				notificationServiceHelper.a(R.drawable.notification);
				//启动消息通知后台服务
				logger.info("elec", "loginCmd: ***");
				notificationServiceHelper.a(MessageBuilder.buildLoginCmd(loginInfo.getUser(),loginInfo.getPassword()));
				notificationServiceHelper.a();
			}
		} catch (Exception e) {
			logger.info("trmsDebug", "startRealTimeService error.....");
			e.printStackTrace();
		}
		
	}
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.initwait);
        ActivityHelper.addActivity(this);
        // Stores the app's internal files directory in a static field of AppPaths.
        AppPaths.dataPath = getFilesDir().getPath();
   
        // 初始化状态
        statusView = (TextView) findViewById(R.id.statusText);
        // 版本号
        TextView versionView = (TextView)findViewById(R.id.verCodeTv);
        versionView.setText(new StringBuilder(versionPrefix).append(getResources().getString(R.string.appVersion)).toString());
        
        // Must be assigned before InitThread starts, since autoLogin reads prefs on that thread.
        prefs = this.getSharedPreferences("trms_preferences", Context.MODE_PRIVATE);

		// 启动触发加载数据线程
        new InitThread(ElecActivity.this).start();
        
    }
 

	/** shows the network error dialog when the start could not reach the server */
	static final class ElecActivityHandler extends Handler {
		private final ElecActivity activity;

		ElecActivityHandler(ElecActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message shows the dialog; its what value and payload are ignored.
			activity.showNetworkErrorDialog();
		}
	}

	/**
	 * Clears the old sign-in; then, when the server can be reached, signs in with the stored
	 * credentials, opens the company home and starts the push service, else has the handler show
	 * the network error.
	 */
	static final class InitThread extends Thread {
		private final ElecActivity activity;

		InitThread(ElecActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.clearLoginAuth();
			// Reachability probe only: a plain socket connects with a 5000 ms timeout and is
			// closed at once. Any IOException, whether from connecting or from closing, sends
			// message 0 and ends the thread without opening the home screen.
			Socket socket = new Socket();
			try {
				socket.connect(Url.address(), 5000);
				socket.close();
			} catch (IOException e) {
				activity.handler.sendEmptyMessage(0);
				return;
			}
			// openHome finishes this activity, yet startRealTimeService still runs afterwards on
			// this thread, with the activity as its context.
			activity.openHome();
			activity.startRealTimeService();
		}
	}

	/** the network error's OK: the start ends */
	static final class NetworkErrorListener implements DialogInterface.OnClickListener {
		private final ElecActivity activity;

		NetworkErrorListener(ElecActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Dismisses the dialog and ends the start-up screen; nothing here retries the
			// connection.
			dialog.dismiss();
			activity.finish();
		}
	}
}
