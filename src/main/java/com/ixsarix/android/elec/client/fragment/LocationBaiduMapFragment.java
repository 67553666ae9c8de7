/*
 * Shows a Baidu map centred on the position held in the application's extras and draws a person's
 * past trail on it as a red line with start and end markers. A trail query starts from one of
 * three places. The search dialog's today and month buttons query on a background thread and hand
 * the result back on the UI thread. Picking a worker from the nearby list sets the phone for the
 * next search. A result code of 20 from another screen also starts a query. Every query goes
 * through TrailQueryApi with the login read by loadSavedLoginInfo, and buildTrailPoints turns the
 * trail list that loginInfo then holds into map points. initMap must run first, because it binds
 * the map, the preferences and the buttons that the rest relies on.
 */
package com.ixsarix.android.elec.client.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.common.AppPaths;
import com.ixsarix.android.elec.client.common.ByteCodec;
import com.ixsarix.android.elec.client.common.ElecApplication;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.ControllerInfo;
import com.ixsarix.android.elec.client.model.ElecDetail;
import com.ixsarix.android.elec.client.model.LocationPoint;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.service.DeliveryDataService;
import com.ixsarix.android.elec.client.service.TrailQueryApi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LocationBaiduMapFragment extends BaseFragment {
	static AppLogger log = AppLogger.getLogger(LocationBaiduMapFragment.class);
    
    private  ElecApplication application;
    
    /****************地图相关****************/
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	/****************地图相关****************/
    
	  private List trailPoints;
	  /**
	   * 0 means no trail query. The today button sets 1, the month button 2, and a result code of
	   * 20 takes the value from its extras; an empty trail resets it to 0.
	   */
	  int queryType;//查询类型
	  
	  //地图中心位置
	  double latitude;
	  /**
	   * Map centre, read from the application's extras in initMap; the nearby-worker query uses it
	   * as its reference point.
	   */
	  double longitude;
	  
	  EditText phoneNumEt,startDateEt;
	  EditText startTimeEt;
	  EditText endDateEt,endTimeEt;
	  EditText extraEt;
	  
	  /**
	   * Hides BaseFragment's field of the same name, so code that needs the base field casts to
	   * BaseFragment first. loadSavedLoginInfo sets it, and the trail is read from it.
	   */
	  LoginInfo loginInfo = null;
	  
	  /****************对话框相关****************/
	  boolean  hasEnteredDate = true;
	  /**
	   * Held as date and time with one space between them. fillSearchFields splits on that space,
	   * and a result code of 20 replaces both strings.
	   */
	  private String startDateStr = "";
	  private String endDateStr = "";
	  /**
	   * Controllers from the last result-code-20 query, listed in the search spinner.
	   */
	  private List ctrlList = new ArrayList();
	  /****************对话框相关****************/
	  
		public LocationBaiduMapFragment() {

		}
	 /**
	     * 查询轨迹信息
	    * @param phoneNum
	    * @param strUUID
	    * @param strQueryType
	    * @param ctrlName
	    * @return
	    */
	   final int queryTrail(String phoneNum,String strUUID,String strQueryType,String ctrlName){
			// The second and third arguments go straight to TrailQueryApi. Its only caller,
			// TodayTrailClickListener, passes the start and end times there, formatted as
			// yyyy-MM-dd HH:mm.
			resultCount = 0;
			//初始化登录信息Bean
			loginInfo = loadSavedLoginInfo();
			try{
				loginInfo.setPhoneNum(phoneNum);
				//查询轨迹信息
				resultCount = TrailQueryApi.queryTrail(loginInfo, strUUID,strQueryType,queryType ,ctrlName);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			// Runs on a worker thread when called from the dialog buttons; the count is also left
			// in the resultCount field.
			return resultCount;
		}
	   
	   /**
	    * 查询轨迹信息
	    * @param phoneNum
	    * @param strUUID
	    * @param userId
	    * @param userName
	    * @param startDateStr
	    * @param endDateStr
	    * @param ctrlName
	    * @return
	    */
	   private int queryTrailForCtrl(String phoneNum,String strUUID,String userId,String userName,String startDateStr,String endDateStr,String ctrlName){
			// Works like queryTrail, but the user name, phone, UUID and user id come from the
			// caller and the date range is passed explicitly; any exception leaves the result at
			// 0.
			resultCount = 0;
			//初始化登录信息Bean
			loginInfo = loadSavedLoginInfo();
			try{
				//登录信息中添加用户名
				loginInfo.setUserName(userName);
				loginInfo.setPhoneNum(phoneNum);
				loginInfo.setUuid(strUUID);
				loginInfo.setUserId(userId);
				//查询轨迹信息
				resultCount = TrailQueryApi.queryTrail(loginInfo, startDateStr,endDateStr,queryType ,ctrlName);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return resultCount;
		}
	   
	   /**
	    * 处理查询结果
	    * @param iResult
	    * @param dialogInterface
	    */
	   final void handleQueryResult(int iResult,DialogInterface dialogInterface){
		   // 0, 2 and 3 are the failure codes, each with its own message. Every other value, such
		   // as 1, counts as success and draws the trail.
		   boolean isSuccess = true;
			if(iResult == 0){
				mapView.getMap().clear();
				 Toast.makeText(activity, R.string.gps_dataapi_result_error, Toast.LENGTH_SHORT).show();
			     isSuccess = false;
			}else if(iResult == 2){
				mapView.getMap().clear();
				Toast.makeText(activity, R.string.gps_dataapi_result_permission_not, Toast.LENGTH_SHORT).show();
				isSuccess = false;
			}else if(iResult == 3){
				mapView.getMap().clear();
				Toast.makeText(activity, R.string.gps_dataapi_result_phonenum_notexist, Toast.LENGTH_SHORT).show();
				isSuccess = false;				
			}
			if(!isSuccess){
				// The dialog is closed here only on failure. onActivityResult passes null, so
				// nothing is dismissed on that path.
				if(dialogInterface != null){
					dialogInterface.dismiss();
				}
			}else{
				//搜索成功后，显示轨迹
				showTrailOnMap();
			}
		}
	   
	   /**
	    * 查询历史轨迹
	    * 弹出查询对话框
	    */
	   final void showSearchDialog(){
		   // Opened by the search button and again after a worker is picked; the positive button
		   // queries the month and the negative one today.
		   AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		   
		   builder.setTitle(R.string.dialog_map_search_trail_title)
		                 .setPositiveButton(R.string.dialog_map_search_trail_btn_month,new MonthTrailClickListener(this))
       	                 .setNegativeButton(R.string.dialog_map_search_trail_btn_today, new TodayTrailClickListener(this));
		  AlertDialog  dialogSearch = builder.create();
		  // Touches outside the dialog do not close it, so the user has to press a button or the
		  // back key.
		  dialogSearch.setCanceledOnTouchOutside(false);
		  dialogSearch.show();
	   }
	   
	   /*
	    * 检查是否有用户输入得日期
	    */
	   final String formatQueryTime(int rId){
			// Returns the start or end of the query range for rId, or an empty string for any
			// other id.
			String strTime = null;
		    //起始时间
			  calendar = Calendar.getInstance();
			  year = calendar.get(Calendar.YEAR);
			  month = calendar.get(Calendar.MONTH);
			  day = calendar.get(Calendar.DAY_OF_MONTH);
			  hour = calendar.get(Calendar.HOUR_OF_DAY);
			  minute = calendar.get(Calendar.MINUTE);
			
			  StringBuffer sb = new StringBuffer();
			  StringBuffer ymd = new StringBuffer();
			  StringBuffer hms = new StringBuffer();
			  
			  // Calendar months are zero-based, hence the +1. The date has no leading zeros, which
			  // matches the yyyy-M-d pattern used for the fallback start time.
			  ymd.append(year).append("-").append(month+1).append("-").append(day);
			  
			  switch(rId){
			     case R.id.startDateS:
			    	  // If either date box is empty, both ends fall back to now: the start becomes
			    	  // one hour ago and the end becomes now.
			    	  if(StringUtils.isEmpty(startDateEt.getText().toString()) || StringUtils.isEmpty(endDateEt.getText().toString())) {
							// An hour ago, on the day before between 00:00 and 00:59.
							sb.append(new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(calendar.getTimeInMillis() - 3600000L)));
							hasEnteredDate = false;
					  } else {
							sb.append(startDateEt.getText()).append(" ").append(startTimeEt.getText());
					 }
					  break;
			     case R.id.endDateS:
			    	  if(StringUtils.isEmpty(startDateEt.getText().toString()) || StringUtils.isEmpty(endDateEt.getText().toString())) {
							// Example: at 09:05 the fallback end is 09:05 today and the start,
							// computed above, is 08:05.
							hms.append(padTwoDigits(hour)).append(":").append(padTwoDigits(minute));
							sb.append(ymd).append(" ").append(hms);
							hasEnteredDate = false;
					  } else {
							sb.append(endDateEt.getText()).append(" ").append(endTimeEt.getText());
					 }
					  break;
				}
				   
				// Box contents are used as typed; only surrounding spaces are trimmed. Example: a
				// filled date box with an empty time box gives the date followed by a space, and
				// the trim leaves just the date.
				strTime = sb.toString().trim();
				return strTime;
		}
	   
	  
	
	  /**
	   * 显示历史轨迹信息
	   */
	private void showTrailOnMap(){
		    // The map is cleared first, so a query without usable points leaves it empty.
		    mapView.getMap().clear();
		    buildTrailPoints();
			// A line needs at least two points. A single point draws nothing and shows no message,
			// and a null list shows nothing either.
			if(trailPoints != null && trailPoints.size() >1) {
				//绘制起点与终点
			
				MarkerOptions startOption =  new MarkerOptions().position((LatLng)trailPoints.get(0)).icon(startMarkerIcon).zIndex(9);
				
				MarkerOptions endOption =  new MarkerOptions().position((LatLng)trailPoints.get(trailPoints.size()-1)).icon(endMarkerIcon).zIndex(9);
				
				//绘制折线
				PolylineOptions ooPolyline =  new PolylineOptions().width(5).color(0xaaFF0000).points(trailPoints);

				// The polyline is added before the markers, and the markers' zIndex of 9 keeps
				// them above it. The colour is ARGB: alpha 0xaa over full red.
				baiduMap.addOverlay(ooPolyline);
				baiduMap.addOverlay(startOption);
				baiduMap.addOverlay(endOption);

			} else if(trailPoints != null && trailPoints.size() == 0) {
				// An empty trail resets the query type to none.
				queryType = 0;
				Toast.makeText(activity, R.string.gps_dataapi_result_noRecord,Toast.LENGTH_SHORT).show();
			}
	}
	/**
	 * Marker icons are built once, when the fragment is constructed, and reused for every trail.
	 */
	BitmapDescriptor startMarkerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark_start);
	BitmapDescriptor endMarkerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_mark_end);
	  
	private void buildTrailPoints(){
		// Returns without touching trailPoints, so showTrailOnMap draws the previous list again.
		if(loginInfo == null || loginInfo.getTrailList() == null) {
			return;
		}
		List list = loginInfo.getTrailList();
		trailPoints = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			//获取坐标
			LocationPoint loc = (LocationPoint) list.get(i);
			// A latitude of exactly 0 marks a point without a position, and that point is dropped.
			// Example: three points with the middle one at latitude 0 give a two-point line.
			if (loc.getLatitude() == 0) {
				continue;
			}
			LatLng latLng = new LatLng(loc.getLatitude(),loc.getLongitude());
			trailPoints.add(latLng);
		}
	}
	   
	   
      /**
	    * 判断是否填写手机号
	    * @return
	    */
	   final boolean hasPhoneNum(){
		    // Shows a prompt and returns false when the phone box is empty.
		    boolean bFlag = true;
			//手机号为空则提示
			if(StringUtils.isEmpty(phoneNumEt.getText().toString())){
				Toast.makeText(activity, R.string.msg_phoneNum_iptAlert,Toast.LENGTH_SHORT).show();
				bFlag = false;
			}
			return bFlag;
		}
	   
	   /**
	    * 填充日期填充项
	    */
	   final void fillSearchFields(){
		 //设备号
		   phoneNumEt.setText(loginInfo.getPhoneNum());
		//起始日期，日期  21:00:00;
		   startDateEt.setText(startDateStr.split(" ")[0]);
		   // Both saved strings must hold a date and a time separated by a space, as written from
		   // a result code of 20. With the initial empty strings, split gives one element and
		   // index 1 throws.
		   startTimeEt.setText(startDateStr.split(" ")[1]);
		   
		//结束日期
		   endDateEt.setText(endDateStr.split(" ")[0]);
		   endTimeEt.setText(endDateStr.split(" ")[1]);
		  
		   List categories = new ArrayList();
			// An all entry goes first only when there are controllers, so controller i sits at
			// position i + 1. Example: two controllers give three entries.
			if(ctrlList != null && ctrlList.size() != 0){
				//添加选项 all
				categories.add(0, getResources().getString(R.string.value_all_ctrl));
			}
			
			if(ctrlList != null){
				for(int i=0;i<ctrlList.size();i++){
					categories.add(((ControllerInfo)ctrlList.get(i)).getName());
				}
			}
			ArrayAdapter dataAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, categories);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			ctrlSpinner.setAdapter(dataAdapter);
		  //Textview 提示
			ctrlSpinner.setPromptId(R.string.dialog_map_search_name_ctrl);
		  //如果有历史搜索设备名称
			if(!StringUtils.isEmpty(selectedCtrlName)){
				// getPosition returns -1 when the saved name is no longer in the list.
				int iPosition = dataAdapter.getPosition(selectedCtrlName);
			  //Here we set the initial selection for spinner
				ctrlSpinner.setSelection(iPosition);
			}
	   }
	   
	   //声明Spinner列表
	    Spinner ctrlSpinner;
	    TextView textView;
	    //声明确认按钮
	    ImageButton searchDialogBtn;
	    
	    //声明设置编辑框文本的字符串变量
	    String selectedCtrlName;
	    
	    /**
	     * The picker callbacks write the chosen values back into the year-to-minute fields below.
	     */
	    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetHandler(this);
	    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetHandler(this);
	    Calendar calendar ;
	    //日历所需变量
	    int resultCount;
	    /**
	     * The picker dialogs use these as their starting values and their callbacks store the
	     * picked values here; month is zero-based.
	     */
	    int year;
	    int month;
	    int day;
	    int hour;
	    int minute;
	    
	    // 创建时间对框
	    protected Dialog createPickerDialog(int id) {
	    	// Id 0 builds a date picker and id 1 a time picker, both starting from the
	    	// year-to-minute fields; any other id returns null. The time picker uses a 12-hour
	    	// view.
	    	Dialog dialog = null;
	    	switch (id) {
	    	case 0:
	    		dialog = new DatePickerDialog(activity, dateSetListener, year, month,
	    				day);
	    		break;
	    	case 1:
	    		dialog = new TimePickerDialog(activity, timeSetListener, hour, minute,
	    				false);
	    		break;
	    	}

	    	return dialog;
	    }

	/*
	 * 不足两位时前面补0
	 */
	static String padTwoDigits(int value) {
		StringBuilder sb = new StringBuilder();
		// Example: 7 gives 07, and 12 stays 12.
		if (value < 10) {
			sb.append("0").append(String.valueOf(value));
		} else {
			sb.append(String.valueOf(value));
		}
		return sb.toString();
	}

	private SharedPreferences prefs;
	/**
	 * Preference keys for the encoded user name, the encoded password and the login status.
	 */
	private static final String PREFS_LOGIN_INFO1 = "P1";
	private static final String PREFS_LOGIN_INFO2 = "P2";
	private static final String PREFS_LOGIN_STATUS = "LSTATUS";
 
	
	// 加载登录信息
	private  LoginInfo loadSavedLoginInfo() {
		// Also records the app's files directory in the static AppPaths.dataPath.
		String strPath = activity.getFilesDir().getPath();
		AppPaths.dataPath = strPath;
		//获取用户名密码
		if ((!prefs.contains(PREFS_LOGIN_INFO1))
				|| (!prefs.contains(PREFS_LOGIN_INFO2))
				|| (!prefs.contains(PREFS_LOGIN_STATUS))
				|| (!String.valueOf(1).equals(prefs.getString(PREFS_LOGIN_STATUS, "0")))) {
		} else {
			// The login is filled in only when all three keys exist and the status is 1; otherwise
			// the current loginInfo, possibly null, is returned unchanged. prefs is set in
			// initMap, so this must not run before it.
			if (loginInfo == null) {
				loginInfo = new LoginInfo();
			}
			// Missing values fall back to empty strings before decoding.
			String strUserName = prefs.getString(PREFS_LOGIN_INFO1, "");
			String strPassword = prefs.getString(PREFS_LOGIN_INFO2, "");

			try {
				// Stored values go through ByteCodec.decode and the bytes are read as GBK text.
				// The same loginInfo instance is reused, so earlier changes to it, such as a
				// picked phone, are kept.
				loginInfo.setUser(new String(ByteCodec.decode(strUserName), "GBK"));
				loginInfo.setPassword(new String(ByteCodec.decode(strPassword), "GBK"));

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		return loginInfo;
	}
	
	   private LocationClient locationClient = null;
	     
		    // 初始化地图
			protected void initMap(){
		    	// Views are looked up through the activity, so this runs from onActivityCreated,
		    	// after the layout from onCreateView is attached.
		    	application = (ElecApplication) activity.getApplication();
		    	//初始化地图设置
			    mapView = ((MapView) activity.findViewById(R.id.map));
			    baiduMap = mapView.getMap();
			    MapStatusUpdate mapLevel = MapStatusUpdateFactory.zoomTo(14);
			    baiduMap.setMapStatus(mapLevel);//地图缩放到14级
			    //启动定位服务
			   locationClient = application.mLocationClient;
			    	/**
			   		 * 获取当前定位信息
			   		 */
					locationClient.start();	
					// The client is the application's shared one, and a location request is made
					// only if start left it running.
					if (locationClient.isStarted()) {
						locationClient.requestLocation();
					}
					//设置地图中心位置
					log.info("elec", "locData.latitude:"+application.extras.get("latitude"));
	    		    log.info("elec", "locData.latitude:"+application.extras.get("longitude"));
	    		    log.info("elec", "locData.latitude:"+application.extras.get("city"));
	    		    log.info("elec", "locData.latitude:"+application.extras.get("addrStr"));
	    		    
	    		    // Both keys must be in the application's extras. A missing one becomes the
	    		    // text null, which Double.valueOf rejects with a NumberFormatException.
	    		    latitude = Double.valueOf(String.valueOf(application.extras.get("latitude")));//中心纬度
	    		    longitude =  Double.valueOf(String.valueOf(application.extras.get("longitude")));
	    		    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(latitude, longitude));
	    		    baiduMap.setMapStatus(mapUpdate);
	    		    
	    		    //获取登录用户信息
					prefs = activity.getSharedPreferences("trms_preferences",Activity.MODE_PRIVATE);
					
					//初始化地图数据
					queryType = 0;
					
					// The search and user-list buttons are bound last, after prefs is set, because
					// both lead to loadSavedLoginInfo.
					searchDialogBtn = (ImageButton) activity.findViewById(R.id.mapSearchDialogIb);
					 searchDialogBtn.setOnClickListener(new SearchDialogClickListener(this));
					 
					 userListBtn = (ImageButton) activity.findViewById(R.id.viewUserListIb);
					 userListBtn.setOnClickListener(new UserListClickListener(this));
	        }
		    

			@Override
		    public void onActivityCreated(Bundle savedInstanceState) {
		         super.onActivityCreated(savedInstanceState);
		         initMap();
		    }
			
			
			private ImageButton userListBtn;
		
			@Override
		    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		        //查询条件返回后查询轨迹
		        if(20 == resultCode){
		        	
		        	// A result code of 20 carries the query type, the date range and the person to
		        	// query, so data must have extras. The query runs here on the calling thread,
		        	// unlike the dialog buttons' queries.
		        	queryType = data.getExtras().getInt("GpsRequestQueryRtype");
		        	startDateStr = data.getExtras().getString("startDateStr");
		        	endDateStr = data.getExtras().getString("endDateStr");
		        	//更新地图，显示历史轨迹
		        	resultCount = queryTrailForCtrl(data.getExtras().getString("phoneNum"),data.getExtras().getString("UUID") ,data.getExtras().getString("userId") ,data.getExtras().getString("userName"),startDateStr,endDateStr,null);
		        	
		        	// loginInfo is null when the saved login is absent; the query then failed and
		        	// handleQueryResult shows it.
		        	if (loginInfo != null) {
		        		ctrlList = loginInfo.getCtrlList();
		        	}
					// Passes no dialog, because none is open on this path.
					handleQueryResult(resultCount, null);
		          
		        }else if(30 == resultCode){
		        	// A result code of 30 means no records: the map is cleared and the query type
		        	// reset.
		        	mapView.getMap().clear();
		        	queryType = 0;
		        	Toast.makeText(activity, R.string.gps_dataapi_result_noRecord,Toast.LENGTH_LONG).show();
		        }
		        super.onActivityResult(requestCode, resultCode, data);
		    }
	   
	   
	   
	   
	   @Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
			   					Bundle savedInstanceState) {
			   // The map view lives in this layout; initMap finds it by id afterwards.
			   return  inflater.inflate(R.layout.activity_location_map, container, false);
	   }
	   
	   
	   
	   @Override
		 public void onResume() {
		     // MapView must be told about each lifecycle step. After resuming, the last trail is
		     // drawn again from loginInfo.
		     mapView.onResume();
			 super.onResume();
			  showTrailOnMap();
		}

	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Releases the map view together with the fragment's view.
		mapView.onDestroy();
		super.onDestroyView();
	}


	/** the trail search: today's or this month's trail */
	static final class SearchDialogClickListener implements View.OnClickListener {
		private final LocationBaiduMapFragment fragment;

		SearchDialogClickListener(LocationBaiduMapFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.showSearchDialog();
		}
	}

	/**
	 * today's trail of the phone chosen last (at first the user's own), queried off the main
	 * thread; MonthTrailClickListener starts from the first of the month
	 */
	static class TodayTrailClickListener implements DialogInterface.OnClickListener {
		final LocationBaiduMapFragment fragment;
		private final String start;
		private final int type;

		TodayTrailClickListener(LocationBaiduMapFragment fragment) {
			// SimpleDateFormat copies digits and colons as literal text, so 00:00 fixes the start
			// at midnight; type 1 marks a today query.
			this(fragment, "yyyy-MM-dd 00:00", 1);
		}

		TodayTrailClickListener(LocationBaiduMapFragment fragment, String start, int type) {
			this.fragment = fragment;
			this.start = start;
			this.type = type;
		}

		@Override
		public void onClick(final DialogInterface dialog, int which) {
			fragment.queryType = type;
			Date now = new Date();
			// Example: a tap at 14:30 queries from 00:00 today to 14:30 today; the month form
			// starts at 00:00 on day 01 instead.
			final String from = new SimpleDateFormat(start).format(now);
			final String to = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(now);
			// Casting to BaseFragment reads the base class's loginInfo, which the subclass field
			// hides. The phone comes from the fragment's own login if it has one, else from the
			// base login's tel, else it is null.
			LoginInfo user = ((BaseFragment) fragment).loginInfo;
			final String phone = fragment.loginInfo != null && fragment.loginInfo.getPhoneNum() != null
					? fragment.loginInfo.getPhoneNum() : user == null ? null : user.getTel();
			new Thread() {
				@Override
				public void run() {
					// The network query runs off the main thread, and the outcome is posted back
					// because toasts and map changes must run on the UI thread.
					final int result = fragment.queryTrail(phone, from, to, fragment.selectedCtrlName);
					fragment.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fragment.handleQueryResult(result, dialog);
						}
					});
				}
			}.start();
		}
	}

	static final class MonthTrailClickListener extends TodayTrailClickListener {
		MonthTrailClickListener(LocationBaiduMapFragment fragment) {
			// Same flow, starting from the first of the month and marked as type 2.
			super(fragment, "yyyy-MM-01 00:00", 2);
		}
	}

	/** the workers nearest the map's centre; the one chosen is the phone of the next trail search */
	static final class UserListClickListener implements View.OnClickListener {
		private final LocationBaiduMapFragment fragment;

		UserListClickListener(LocationBaiduMapFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			new Thread() {
				@Override
				public void run() {
					try {
						// Fetches the first page of 20 workers near the current map centre, taken
						// from the elecDetailList entry of the returned map; on an IOException
						// nothing is shown.
						final List<ElecDetail> workers = (List<ElecDetail>) DeliveryDataService.getElecDetailList(
								((BaseFragment) fragment).loginInfo, 1, 20, fragment.latitude, fragment.longitude).get("elecDetailList");
						fragment.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showWorkers(workers);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}

		private void showWorkers(final List<ElecDetail> workers) {
			// Each row is the name, two spaces, then the getMb value.
			String[] names = new String[workers.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = workers.get(i).getName() + "  " + workers.get(i).getMb();
			}
			new AlertDialog.Builder(fragment.activity).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// loadSavedLoginInfo returns the fragment's own loginInfo, so these setters
					// set the phone that TodayTrailClickListener reads next. A saved login or an
					// earlier loginInfo is needed, otherwise chosen is null.
					LoginInfo chosen = fragment.loadSavedLoginInfo();
					chosen.setPhoneNum(workers.get(which).getMb());
					chosen.setUserId(workers.get(which).getUserId());
					chosen.setUserName(workers.get(which).getName());
					// Reopens the search dialog so that the new phone is queried for today or for
					// the month.
					fragment.showSearchDialog();
				}
			}).show();
		}
	}

	static final class DateSetHandler implements DatePickerDialog.OnDateSetListener {
		private final LocationBaiduMapFragment fragment;

		DateSetHandler(LocationBaiduMapFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Month is zero-based, as DatePicker delivers it, matching what createPickerDialog
			// passes back in.
			fragment.year = year;
			fragment.month = month;
			fragment.day = day;
		}
	}

	static final class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
		private final LocationBaiduMapFragment fragment;

		TimeSetHandler(LocationBaiduMapFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onTimeSet(TimePicker view, int hour, int minute) {
			fragment.hour = hour;
			fragment.minute = minute;
		}
	}
}
