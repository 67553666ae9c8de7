/*
 * Runs the question-and-answer chat screen: a message list loaded from the server, a text input or
 * a hold-to-record voice input, and a step where the user picks one of three categories before a
 * message is sent. Loading runs on background threads (LoadMessagesTask and its subclass for
 * pushed answers) that write shared fields such as messageList, resultCode and errorCode. Those
 * threads then post to the main-thread handler, and ChatHandler rebuilds the adapter. Sending
 * takes two steps in order: send (or releasing the record button) fills currentMessage and shows
 * the category picker, then confirm, which needs a chosen messageType, starts SendMessageTask and
 * appends the message locally.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.d.a.b_2;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.ChatAdapter;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AdapterDataListener;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.common.BottomLoadListener;
import com.ixsarix.android.elec.client.common.ByteCodec;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.common.TopRefreshListener;
import com.ixsarix.android.elec.client.model.ChatMessage;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.VoiceRecorder;
import com.ixsarix.android.elec.client.net.ApiClient2;
import com.ixsarix.android.elec.client.widget.PullDownTopRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 
 * 在线问答界面
 * 
 */
public class ConsultActivity extends Activity implements View.OnClickListener {

	AppLogger logger = AppLogger.getLogger(ConsultActivity.class);
	private ImageButton navLeftButton;
	private TextView titleText;
	/**
	 * Registered for the answer action in onCreate and unregistered in onDestroy, so pushed
	 * answers reload the list only while this screen exists.
	 */
	private BroadcastReceiver messageReceiver;
	private IntentFilter intentFilter;

	/** 发送消息按钮 */
	private Button sendButton;
	/** 已发送消息补充说明问题类别的确认按钮 */
	private Button confirmButton;

	/** 接收显示文字消息适配器 */
	ChatAdapter chatAdapter;

	/** 消息对象，用于临时存放用户本次输入保存的消息文本或语音文件信息 */
	ChatMessage currentMessage;

	/** 页面中部，可供滚动查看消息的部分 */
	ListView listView;
	/** 切换键盘输入、语音输入的按钮 */
	private ImageButton chatModeButton;
	/** 当前的输入模式：true，语音输入模式；false，键盘输入模式 */
	private boolean isVoiceMode = false;

	/** 当前的录音状态：1，未录音；2，正在录音 */
	private int recordState = 1;

	private EditText messageEdit;

	/** 处理录音状态的一组布局项 */
	private RelativeLayout writeLayout, voiceLayout, editLayout;

	/** 处理选择消息问题类别的一组布局项 */
	private RelativeLayout selectLayout;
	TextView systemText, businessText, electricityText;
	private LinearLayout contentLayout;

	/** 发送出去的键盘输入的消息内容显示 */
	private TextView sendContentText, timeText;

	/** 处理录音产生音量信息的一组布局项 */
	LinearLayout recordPopLayout;
	private ImageView recordIcon, recordScaleImage, volumeImage;
	LinearLayout recordVoiceLayout, recordLoadingLayout, tooShortLayout;
	private LinearLayout cancelLayout;

	// =============与录音相关的变量============
	/** 录音对象 */
	VoiceRecorder voiceRecorder;
	private String recordFileName;
	private long recordStartTime, recordEndTime;

	/**
	 * Gets what 1 after each load and rebuilds the adapter from messageList.
	 */
	Handler chatHandler = new ChatHandler(this);
	/**
	 * resetVolumeIcon removes any pending post of this task along with the volume updates.
	 */
	private Runnable hideVolumeTask = new HideVolumeTask(this);
	/**
	 * Once posted, reposts itself every second, so it keeps running until resetVolumeIcon removes
	 * it.
	 */
	Runnable updateVolumeTask = new UpdateVolumeTask(this);

	/**
	 * Set when a recording is released before one second has passed.
	 */
	boolean tooShort = false;

	/**
	 * Created while the activity is constructed on the main thread, so Runnables that worker
	 * threads post here run on the UI thread.
	 */
	Handler handler = new Handler();

	private ConnectivityManager connectivityManager;
	ProgressDialog progressDialog;

	/** 消息列表 */
	List messageList;
	String unusedText;
	/**
	 * Server result of the last load; "0" means success, and both loadMessages and
	 * LoadMessagesTask test for it.
	 */
	String resultCode;
	String remark;
	/**
	 * Category chosen in the picker: 0 none yet (confirm refuses to send), 1 business, 2 system, 3
	 * electricity, as set by ModeClickListener.
	 */
	int messageType = 0;
	/**
	 * Reset to 1 before each load. loadMessages sets -10 when the host can't be reached and 500 on
	 * any other exception. The failure toast uses the network message for -10 and the generic load
	 * message otherwise.
	 */
	int errorCode = 1;
	
	/**
	 * Sent with every list request; pageIndex is never changed here, and older messages are
	 * requested through formerId instead.
	 */
	private int pageSize = 10;
	int pageIndex = 1;
	int totalCount = 0;
	LoginInfo loginInfo;
	/** 负责播放服务端发送过来的语音消息的播放器 */
	private MediaPlayer mediaPlayer = new MediaPlayer();

	/**
	 * 在线程中加载问答消息列表
	 */
	private List loadMessages(String formerId) {
		// Stays null when the request throws, and errorCode then tells why; otherwise it holds the
		// server's list, which may itself be null.
		List list = null;
		try {
			// A null or empty formerId asks for the newest page; a message id asks for the
			// messages before it (see RefreshDataListener).
			Map map = ApiClient2.loadMessageList(pageIndex, pageSize, loginInfo, formerId);
			// Both result and remark must be present; a missing one throws NullPointerException,
			// which the generic catch turns into errorCode 500 and a null return.
			resultCode = map.get("result").toString();
			remark = map.get("remark").toString();
			// A missing totalCnt counts as 0. A non-numeric one throws NumberFormatException and
			// takes the 500 path.
			totalCount = Integer
					.parseInt(map.get("totalCnt") == null ? "0"
							: String.valueOf(map
									.get("totalCnt")));
			list = (List) map.get("messageList");
			// After a successful newest-page load with no messages, a greeting is made on the
			// device (sender type 2, text type 1) so the list isn't empty.
			if (StringUtils.isEmpty(formerId)
					&& "0".equals(resultCode)
					&& list == null) {
				list = new ArrayList();
				// This local shadows the currentMessage field, so a pending user message is left
				// untouched.
				ChatMessage currentMessage = new ChatMessage();
				currentMessage.setSendTime(getCurrentTime());
				currentMessage.setSenderType("2");
				currentMessage.setMessageType("1");
				currentMessage.setContent("您好，有什么需要帮助吗？");
				list.add(currentMessage);
			}
		} catch (HttpHostConnectException e) {
			errorCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			errorCode = 500;
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// Every lookup below depends on setContentView having run in onCreate; bindListeners then
		// uses these fields.
		titleText = ((TextView) findViewById(R.id.tv_topHeadText));
		if (titleText != null) {
			titleText.setText("问答");
		}

		navLeftButton = ((ImageButton) findViewById(R.id.imgBtn_navLeft));

		chatModeButton = ((ImageButton) findViewById(R.id.btn_chatMode));

		writeLayout = ((RelativeLayout) findViewById(R.id.rl_write));
		voiceLayout = ((RelativeLayout) findViewById(R.id.rl_voice));

		sendButton = ((Button) findViewById(R.id.btn_send));

		sendContentText = ((TextView) findViewById(R.id.tv_sendContent));
		timeText = ((TextView) findViewById(R.id.tv_time));
		messageEdit = ((EditText) findViewById(R.id.et_sendmessage));

		editLayout = ((RelativeLayout) findViewById(R.id.rl_edit));
		selectLayout = ((RelativeLayout) findViewById(R.id.rl_select));

		confirmButton = (Button) findViewById(R.id.btn_confirm);

		recordIcon = (ImageView) findViewById(R.id.img1);
		recordScaleImage = (ImageView) findViewById(R.id.sc_img1);
		volumeImage = (ImageView) findViewById(R.id.volume);

		recordPopLayout = (LinearLayout) findViewById(R.id.ll_recordVoicePop);
		recordVoiceLayout = (LinearLayout) findViewById(R.id.ll_record_voice);

		recordLoadingLayout = (LinearLayout) findViewById(R.id.ll_record_voice_loading);
		tooShortLayout = (LinearLayout) findViewById(R.id.ll_record_voice_tooshort);
		cancelLayout = (LinearLayout) findViewById(R.id.ll_record_voice_cancle);

		businessText = (TextView) findViewById(R.id.tv_business);
		systemText = (TextView) findViewById(R.id.tv_system);
		electricityText = (TextView) findViewById(R.id.tv_electricity);

		contentLayout = (LinearLayout) findViewById(R.id.ll_content);

		// One recorder per screen, reused for every recording.
		voiceRecorder = new VoiceRecorder();

		listView = (ListView) findViewById(R.id.lv_listView);
		// 监听列表项滚动事件
		listView.setOnScrollListener(listScrollListener);
		// Normal transcript mode scrolls to a newly added row only when the last row is already in
		// view.
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listView.setOnTouchListener(listTouchListener);
		listView.setKeepScreenOn(true);
		registerForContextMenu(listView);

		// The field is declared after this method. The listeners wired here load older messages on
		// pull-down and the newest page on reaching the bottom.
		pullDownListView = (PullDownTopRefreshListView) findViewById(R.id.pullDownView);
		// 设置下拉刷新使用的布局（视图）
		pullDownListView.setTopViewInitialize(true);
		// 在刷新的时候允许操作
		pullDownListView.setIsCloseTopAllowRefersh(false);
		// 允许加载更多
		pullDownListView.setHasbottomViewWithoutscroll(false);
		// 设置下拉刷新监听器
		pullDownListView.setOnRefreshAdapterDataListener(refreshDataListener);
		// 设置顶部刷新监听器
		pullDownListView.setOnListViewTopListener(topRefreshListener);
		// 设置加载更多的监听器
		pullDownListView.setOnListViewBottomListener(bottomLoadListener);
	}

	/** 支持下拉刷新的消息列表容器 */
	PullDownTopRefreshListView pullDownListView;
	

	/**
	 * 录音过程中随声音大小变化切换音量图标
	 * 
	 * @param dbLevel
	 */
	private void updateVolumeIcon(double dbLevel) {
		// Truncates the reading and maps each pair of integers to one of seven images: 0–1 level
		// 1, 2–3 level 2, and so on up to 10–11 level 6. Values of 12 or more, and negative
		// values, take level 7. For example, 5.9 becomes 5 and shows level 3.
		int dbInt = (int) dbLevel;
		switch (dbInt) {
		case 0:
		case 1:
			volumeImage.setImageResource(R.drawable.voice_level1);
			break;
		case 2:
		case 3:
			volumeImage.setImageResource(R.drawable.voice_level2);
			break;
		case 4:
		case 5:
			volumeImage.setImageResource(R.drawable.voice_level3);
			break;
		case 6:
		case 7:
			volumeImage.setImageResource(R.drawable.voice_level4);
			break;
		case 8:
		case 9:
			volumeImage.setImageResource(R.drawable.voice_level5);
			break;
		case 10:
		case 11:
			volumeImage.setImageResource(R.drawable.voice_level6);
			break;
		default:
			volumeImage.setImageResource(R.drawable.voice_level7);
		}
	}

	/**
	 * 切换消息类别选择，并将录入的消息显示在页面上
	 * 
	 * @param message
	 */
	private void showMessage(ChatMessage message) {
		message.getContent();
		// The message moves on to the category step only when a network is active and available;
		// otherwise a toast shows and the input area stays as it is.
		connectivityManager = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE));
		if ((connectivityManager.getActiveNetworkInfo() != null)
				&& (connectivityManager.getActiveNetworkInfo().isAvailable())) {
			// Resets all three labels to the unselected look; messageType keeps whatever value it
			// had.
			systemText.setBackgroundResource(R.drawable.chat_content_type_selector);
			systemText.setTextColor(getResources().getColor(R.color.balck));

			businessText.setBackgroundResource(R.drawable.chat_content_type_selector);
			businessText.setTextColor(getResources().getColor(R.color.balck));

			electricityText.setBackgroundResource(R.drawable.chat_content_type_selector);
			electricityText.setTextColor(getResources().getColor(R.color.balck));
			// 如果是语音数据，创建语音消息显示布局项
			if ("2".equals(message
					.getMessageType())) {
				sendContentText.setText("");
				sendContentText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.record, 0);
				timeText.setText(String.valueOf(message.getDuration()) + "\"");
			} else {
				sendContentText.setText(message.getContent());
				sendContentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
			}

			// Swapping editLayout for selectLayout exposes the confirm button; confirm swaps them
			// back.
			selectLayout.setVisibility(View.VISIBLE);
			editLayout.setVisibility(View.GONE);
		} else {
			Toast.makeText(this,
					R.string.msg_abnormal_network,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 绑定控件事件监听器
	 */
	private void bindListeners() {
		navLeftButton.setOnClickListener(this);
		chatModeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Touches on the voice button are forwarded, in window coordinates, to onTouchEvent, where
		// the recording logic lives.
		voiceLayout.setOnTouchListener(new VoiceTouchListener(this));
		// Business is 1, system 2, electricity 3; the value becomes messageType and goes to the
		// server with the message.
		businessText.setOnClickListener(new ModeClickListener(this, 1));
		systemText.setOnClickListener(new ModeClickListener(this, 2));
		electricityText.setOnClickListener(new ModeClickListener(this, 3));
	}

	/**
	 * Starts the recorder on the given file name and polls volume after 300 ms. On a press,
	 * onTouchEvent calls this alongside StartRecordTask, which it posts with the same delay.
	 */
	private void startRecording(String recordFileName) {
		voiceRecorder.start(recordFileName);
		// 启动计时器，逐渐显示录音音量变化
		handler.postDelayed(updateVolumeTask, 300L);
	}

	/**
	 * Formats the current local time as yyyy/MM/dd HH:mm:ss for outgoing messages and the
	 * greeting. A new formatter per call keeps SimpleDateFormat, which isn't thread-safe, from
	 * being shared between the loader thread and the UI thread.
	 */
	final String getCurrentTime() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/**
	 * Cancels pending volume updates and the hide task and shows the lowest level at once. One
	 * second later it runs ResetVolumeTask, which stops the recorder; every way a recording ends,
	 * whether kept, cancelled or too short, passes through here.
	 */
	final void resetVolumeIcon() {
		handler.removeCallbacks(hideVolumeTask);
		handler.removeCallbacks(updateVolumeTask);
		handler.postDelayed(new ResetVolumeTask(this), 1000L);
		volumeImage.setImageResource(R.drawable.voice_level1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBtn_navLeft) {
			onBackPressed();
			/* 语音聊天模式和键盘输入的聊天模式切换操作 */
		} else if (v.getId() == R.id.btn_chatMode) {
			// Toggles between the text row and the hold-to-talk row; isVoiceMode also gates all
			// recording logic in onTouchEvent.
			if (isVoiceMode) {
				chatModeButton.setBackgroundResource(R.drawable.sound);
				voiceLayout.setVisibility(View.GONE);
				writeLayout.setVisibility(View.VISIBLE);
				isVoiceMode = false;
			} else {
				chatModeButton.setBackgroundResource(R.drawable.keyboard);
				writeLayout.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.VISIBLE);
				isVoiceMode = true;
			}
			/* 发送键盘输入的消息 */
		} else if (v.getId() == R.id.btn_send) {
			String content = messageEdit.getText().toString();
			// Input that StringUtils counts as empty does nothing. Otherwise the text becomes a
			// pending user message (sender 1, text type 1) and the category picker is shown.
			if (!StringUtils.isEmpty(content)) {
				currentMessage = new ChatMessage();
				currentMessage.setContent(content);
				currentMessage.setSenderType("1");
				currentMessage.setMessageType("1");
				currentMessage.setDuration("");
				messageEdit.setText("");
				showMessage(currentMessage);
			}
			/* 选中要发送的消息类别后，将消息发送到服务端并保存到列表 */
		} else if (v.getId() == R.id.btn_confirm) {
			// A category must be picked first; 0 means none has been picked.
			if (messageType == 0) {
				Toast.makeText(
						this,
						R.string.notice_chat_send_message_type,
						Toast.LENGTH_SHORT).show();
				return;
			}
			selectLayout.setVisibility(View.GONE);
			editLayout.setVisibility(View.VISIBLE);

			// Send time is stamped at confirm, not when the text was typed.
			currentMessage.setSendTime(getCurrentTime());

			// 发送消息的线程
			new SendMessageTask(this).start();

			// The message joins the list at once, without waiting for the send thread; a failed
			// send only shows a toast.
			if (messageList != null)
				messageList.add(currentMessage);

			chatAdapter.notifyDataSetChanged();
			// Scrolls to the new last row.
			listView.setSelection(listView.getCount() - 1);

			sendContentText.setText("");
			timeText.setText("");
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView, which Android enforces.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ActivityHelper.addActivity(this);

		setContentView(R.layout.activity_chat);

		// The stored sign-in is read once here and passed with every load and send.
		loginInfo = (LoginInfo) AppCache.getFromPrefs(
				"LOGININFO_OBJ", this);

		messageReceiver = new ReceiveMessage(this);
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.ixsarix.elec.client.action.ACTION_ANSWER");
		registerReceiver(messageReceiver, intentFilter);

		initViews();
		bindListeners();

		// The first LoadMessagesTask dismisses this dialog on the main thread, whether the load
		// succeeds or fails.
		progressDialog = ProgressDialog.show(
				this,
				"",
				getResources().getString(
						R.string.msg_operate_processing_alert), true);
		// 启动加载问答消息的线程，加载列表式的显示内容
		new LoadMessagesTask(this).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		b_2.b("ConsultActivity");
		b_2.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		b_2.a("ConsultActivity");
		b_2.b(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; the player is released because it was handed to
		// every ChatAdapter.
		unregisterReceiver(messageReceiver);
		mediaPlayer.release();
		super.onDestroy();
	}

	private AbsListView.OnScrollListener listScrollListener = new ListScrollListener(
			this);

	class ChatHandler extends Handler {
		ChatHandler(ConsultActivity context) {
		}

		/**
		 * 消息加载完成后设置列表适配器
		 */
		public void handleMessage(Message msg) {
			// Only what 1, sent after each load, is handled.
			if (msg.what != 1)
				return;
			// A new adapter is built on each load over the current messageList, which the load has
			// just updated.
			chatAdapter = new ChatAdapter(messageList, ConsultActivity.this,
					listView, mediaPlayer);
			listView.setAdapter(chatAdapter);
			// 改变适配器后，需要重新绑定长按监听器
			ConsultActivity.this.registerForContextMenu(listView);
		}
	}

	/**
	 * Shows the recording panel again and resets the volume icon.
	 */
	private class HideVolumeTask implements Runnable {
		private ConsultActivity consultActivity = null;
		private HideVolumeTask(ConsultActivity consultActivity){
			this.consultActivity = consultActivity;
		}
		public void run() {
			consultActivity.recordVoiceLayout.setVisibility(View.VISIBLE);
			consultActivity.resetVolumeIcon();
		}
	}

	/**
	 * Posted 500 ms after a too-short release; it hides the notice, and resetting the volume also
	 * stops the recorder one second later.
	 */
	private class TooShortTask implements Runnable {
		ConsultActivity consultActivity;

		private TooShortTask(ConsultActivity consultActivity) {
			this.consultActivity = consultActivity;
		}

		public void run() {
			consultActivity.tooShortLayout.setVisibility(View.GONE);
			consultActivity.resetVolumeIcon();
		}
	}

	/**
	 * Runs one second after resetVolumeIcon, showing the lowest level and calling stop on the
	 * recorder.
	 */
	private class ResetVolumeTask implements Runnable {

		ConsultActivity consultActivity = null;

		public ResetVolumeTask(ConsultActivity consultActivity) {
			this.consultActivity = consultActivity;
		}

		public void run() {
			consultActivity.volumeImage.setImageResource(R.drawable.voice_level1);
			// 停止录音
			consultActivity.voiceRecorder.stop();
		}
	}

	/**
	 * Posted 300 ms after a press; it swaps the loading panel for the recording panel, calls begin
	 * on the recorder and starts volume polling.
	 */
	private class StartRecordTask implements Runnable {
		ConsultActivity consultActivity;

		public StartRecordTask(ConsultActivity consultActivity) {
			this.consultActivity = consultActivity;
		}

		public void run() {
			consultActivity.recordLoadingLayout.setVisibility(View.GONE);
			consultActivity.recordVoiceLayout.setVisibility(View.VISIBLE);
			consultActivity.voiceRecorder.begin();
			consultActivity.handler.postDelayed(consultActivity.updateVolumeTask, 300L);
		}
	}

	/** 定时根据录音音量刷新音量图标 */
	private class UpdateVolumeTask implements Runnable {
		ConsultActivity consultActivity;
		public UpdateVolumeTask(ConsultActivity consultActivity){
			this.consultActivity = consultActivity;
		}
		/**
		 * Reads the amplitude, updates the icon and reposts itself one second later, until
		 * resetVolumeIcon removes it.
		 */
		public void run() {
			consultActivity.updateVolumeIcon(consultActivity.voiceRecorder.getAmplitude());
			consultActivity.handler.postDelayed(this, 1000L);
		}
	}

	private TopRefreshListener topRefreshListener = new MessageTopRefreshListener(
			this);

	/**
	 * 监听下拉刷新的监听器
	 * 
	 * */
	private AdapterDataListener refreshDataListener = new RefreshDataListener(
			this);

	/**
	 * 滚动到底部自动加载更多数据
	 */
	private BottomLoadListener bottomLoadListener = new MessageBottomLoadListener(
			this);
	/**
	 * listView事件监听
	 * */
	private View.OnTouchListener listTouchListener = new ListTouchListener(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		// 检查SD卡是否存在
		if (Environment.getExternalStorageDirectory().exists() == false) {
			// Without external storage, nothing is recorded and false is returned.
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
		} else {
			// Only voice mode reacts; in text mode the event just goes to the default handling.
			if (isVoiceMode) {

				int[] location = new int[2];

				// 获取录音按钮在屏幕上所处的位置，计算出录音按钮的上边距和左边距
				voiceLayout.getLocationInWindow(location);
				// All positions are window-relative; VoiceTouchListener shifts button events into
				// the same space before calling here.
				int btnTop = location[1];
				int btnLeft = location[0];

				int[] cancelLocation = new int[2];
				cancelLayout.getLocationInWindow(cancelLocation);
				int cancelTop = cancelLocation[1];
				int cancelLeft = cancelLocation[0];

				// 如果是按下事件
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& recordState == 1) {

					// A press starts a recording only in state 1, so repeated downs while
					// recording are ignored.
					if (Environment.getExternalStorageDirectory().exists() == false) {
						Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG)
								.show();
						return false;
					}

					// 检测是否在录音按钮的范围内
					if ((event.getY() > btnTop && event.getX() > btnLeft)) {
						// The press counts only when it lands below and right of the button's
						// top-left corner; no right or bottom edge is tested.
						voiceLayout
								.setBackgroundResource(R.drawable.button_select);
						recordPopLayout.setVisibility(View.VISIBLE);
						recordLoadingLayout.setVisibility(View.VISIBLE);

						recordVoiceLayout.setVisibility(View.GONE);
						recordIcon.setVisibility(View.VISIBLE);
						cancelLayout.setVisibility(View.GONE);
						tooShortLayout.setVisibility(View.GONE);
						// The loading panel shows for 300 ms before StartRecordTask switches to
						// the recording panel.
						handler.postDelayed(new StartRecordTask(this), 300L);
						recordStartTime = System.currentTimeMillis();
						// The name is the press time in milliseconds plus .mp3, so 1000 gives
						// 1000.mp3; cancel and send look for it under external storage.
						recordFileName = recordStartTime + ".mp3";

						startRecording(recordFileName);
						// State 2 makes the next ACTION_UP end this recording.
						recordState = 2;
					}
					// 如果是抬起事件
				} else if (event.getAction() == MotionEvent.ACTION_UP
						&& recordState == 2) {
					voiceLayout.setBackgroundResource(R.drawable.button);

					// 判断松手时，手是否处于取消状态
					if ((event.getY() >= cancelTop && event.getY() <= cancelTop
							+ cancelLayout.getHeight())
							&& (event.getX() >= cancelLeft && event.getX() <= cancelLeft
									+ cancelLayout.getWidth())) {
						// Released inside the cancel box: the recording is discarded and its file
						// deleted if it exists; nothing is shown or sent.
						recordPopLayout.setVisibility(View.GONE);
						recordIcon.setVisibility(View.VISIBLE);
						cancelLayout.setVisibility(View.GONE);
						resetVolumeIcon();
						recordState = 1;
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ recordFileName);
						if (file.exists())
							file.delete();
					} else {
						recordVoiceLayout.setVisibility(View.GONE);
						resetVolumeIcon();

						// 计算录音持续时间
						recordEndTime = System.currentTimeMillis();

						recordState = 1;
						// Duration in seconds as a float; a 2750 ms hold gives 2.75.
						float recordTime = ((float) (recordEndTime - recordStartTime)) / 1000;

						logger.debug("----------time----long------",
								String.valueOf(Math.floor(recordTime)));
						// 录音时间过短
						if (recordTime < 1) {
							// Below one second (800 ms gives 0.8) a notice shows for 500 ms, and
							// the method returns without passing the event on.
							tooShort = true;

							recordLoadingLayout.setVisibility(View.GONE);
							recordVoiceLayout.setVisibility(View.GONE);
							tooShortLayout.setVisibility(View.VISIBLE);
							handler.postDelayed(new TooShortTask(this), 500L);
							return false;
						}
						// 设置录入的语音消息临时保存到页面上方的currentMessage对象
						currentMessage = new ChatMessage();
						// For voice, content holds the file name rather than text; SendMessageTask
						// reads that file back and sends it encoded.
						currentMessage.setContent(recordFileName);
						currentMessage.setMessageType("2");
						currentMessage.setSenderType("1");
						// Whole seconds, floored: 2.75 becomes 2.
						currentMessage.setDuration(String.valueOf((int) Math
								.floor(recordTime)));
						// Goes to the category step just as a typed message does.
						showMessage(currentMessage);
						recordPopLayout.setVisibility(View.GONE);
					}
				}

				// 根据触摸位置切换图标，产生动画效果
				if (event.getY() < btnTop) {
					System.out.println("5");
					// While the finger is above the record button, the cancel box is shown; inside
					// the box it takes the pressed look and the scale image animates.
					Animation littleAnimation = AnimationUtils.loadAnimation(
							this, R.anim.cancel_record1);
					Animation bigAnimation = AnimationUtils.loadAnimation(
							this, R.anim.cancel_record2);

					recordIcon.setVisibility(View.GONE);
					cancelLayout.setVisibility(View.VISIBLE);
					cancelLayout
							.setBackgroundResource(R.drawable.record_voice_cancle);

					// 判断手指是否处于取消区域
					if ((event.getY() >= cancelTop && event.getY() <= cancelTop
							+ cancelLayout.getHeight())
							&& (event.getX() >= cancelLeft && event.getX() <= cancelLeft
									+ cancelLayout.getWidth())) {
						cancelLayout
								.setBackgroundResource(R.drawable.record_voice_pressed);
						recordScaleImage.startAnimation(littleAnimation);
						recordScaleImage.startAnimation(bigAnimation);
					}
				} else {
					// Back over the button, the recording icon returns and the cancel box hides.
					recordIcon.setVisibility(View.VISIBLE);
					cancelLayout.setVisibility(View.GONE);
					cancelLayout.setBackgroundResource(0);
				}
			}
			// The result is whatever the default Activity handling returns.
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * 接收新消息的广播
	 * 
	 */
	public static class ReceiveMessage extends BroadcastReceiver {
		/**
		 * Kept so the reload thread can reach the screen.
		 */
		final ConsultActivity activity;

		public ReceiveMessage(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.logger.info("receiveMsg",
					"------------您有新的消息------------");
			// Only the answer action starts a reload of the newest messages; every broadcast is
			// logged.
			if ("com.ixsarix.elec.client.action.ACTION_ANSWER".equals(intent.getAction())) {
				new ReceiveAnswerTask(this).start();
			}
		}
	}

	/** loads the latest messages, or (formerId) those before a message, and shows them */
	static class LoadMessagesTask extends Thread {
		final ConsultActivity activity;
		private final String formerId;

		LoadMessagesTask(ConsultActivity activity) {
			// No formerId means the newest page, which replaces the whole list.
			this(activity, null);
		}

		LoadMessagesTask(ConsultActivity activity, String formerId) {
			this.activity = activity;
			this.formerId = formerId;
		}

		@Override
		public void run() {
			// Resetting both fields before the request keeps an earlier load's outcome from being
			// read for this one.
			activity.errorCode = 1;
			activity.resultCode = null;
			// The network call runs on this thread; everything after it is posted to the main
			// thread.
			final List list = activity.loadMessages(formerId);
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					// The dialog and the pull-down refresh are closed on every outcome.
					activity.progressDialog.dismiss();
					activity.pullDownListView.refreshComplete();
					// A null list means an exception: -10 shows the network message, other codes
					// the generic failure. A non-zero result shows the server's remark.
					if (list == null) {
						Toast.makeText(activity, activity.errorCode == -10 ? R.string.msg_abnormal_network : R.string.msg_load_failed,
								Toast.LENGTH_SHORT).show();
					} else if (!"0".equals(activity.resultCode)) {
						Toast.makeText(activity, activity.remark, Toast.LENGTH_SHORT).show();
					}
					if (activity.messageList == null) {
						activity.messageList = new ArrayList();
					}
					// Only a successful list changes messageList. A newest-page load clears it
					// first, while an older-page load inserts at the front; for example, 5 shown
					// plus 10 older gives 15, with the older ones first.
					if (list != null && "0".equals(activity.resultCode)) {
						if (formerId == null) {
							activity.messageList.clear();
						}
						activity.messageList.addAll(0, list);
					}
					// The adapter is rebuilt on every load, even a failed one.
					activity.chatHandler.sendEmptyMessage(1);
					// After a newest-page load or a failure the view scrolls to the last row.
					// After an older page it scrolls to the row right after the inserted block, so
					// 10 older messages leave row 10, the message that was first before, in view.
					final int shown = formerId == null || list == null ? activity.messageList.size() - 1 : list.size();
					// Posted after the adapter message on the same looper, so the selection runs
					// once the new adapter is set.
					activity.handler.post(new Runnable() {
						@Override
						public void run() {
							activity.listView.setSelection(shown);
						}
					});
				}
			});
		}
	}

	/** a pushed answer: loads the latest messages */
	static final class ReceiveAnswerTask extends LoadMessagesTask {
		ReceiveAnswerTask(ReceiveMessage receiver) {
			super(receiver.activity);
		}
	}

	/** sends currentMessage with the chosen category; a voice note goes with its recording */
	static final class SendMessageTask extends Thread {
		private final ConsultActivity activity;

		SendMessageTask(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			ChatMessage message = activity.currentMessage;
			String failure = null;
			try {
				String voice = null;
				// A voice message sends the recording's bytes encoded by ByteCodec; a text message
				// sends null voice data.
				if ("2".equals(message.getMessageType())) {
					voice = ByteCodec.encode(readFile(new File(Environment.getExternalStorageDirectory(), message.getContent())));
				}
				// messageType is sent with the message as its category.
				Map answer = ApiClient2.sendMessage(message, activity.messageType, voice, activity.loginInfo);
				// Any result other than "0", including a missing one, counts as a failure and
				// shows the remark.
				if (!"0".equals(String.valueOf(answer.get("result")))) {
					failure = String.valueOf(answer.get("remark"));
				}
			} catch (HttpHostConnectException e) {
				failure = activity.getString(R.string.msg_abnormal_network);
			} catch (IOException e) {
				e.printStackTrace();
				failure = activity.getString(R.string.msg_send_failed);
			}
			// Only failures are shown; success is silent because the message is already in the
			// list.
			if (failure != null) {
				final String shown = failure;
				activity.handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, shown, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		/**
		 * Reads the whole file into memory in 8 KB chunks and closes the stream even on error. A
		 * missing file throws FileNotFoundException, an IOException that the caller reports as a
		 * send failure.
		 */
		private static byte[] readFile(File file) throws IOException {
			FileInputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		}
	}

	/** chooses the message's category (1 business, 2 system, 3 electricity) and marks its label */
	static final class ModeClickListener implements View.OnClickListener {
		private final ConsultActivity activity;
		private final int mode;

		ModeClickListener(ConsultActivity activity, int mode) {
			this.activity = activity;
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			// Sets the category; only the clicked label gets the selected look (primary
			// background, white text) and the others revert.
			activity.messageType = mode;
			for (TextView label : new TextView[] { activity.businessText, activity.systemText, activity.electricityText }) {
				label.setBackgroundResource(label == v ? R.color.colorPrimary : R.drawable.chat_content_type_selector);
				label.setTextColor(label == v ? Color.WHITE : activity.getResources().getColor(R.color.balck));
			}
		}
	}

	/** hands the press-and-hold on the voice button to the screen's recording, in window coordinates */
	static final class VoiceTouchListener implements View.OnTouchListener {
		private final ConsultActivity activity;

		VoiceTouchListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Copies the event and shifts the copy by the view's window position so its
			// coordinates match what onTouchEvent compares against, then recycles the copy.
			// Returning true keeps the later moves and the release coming here.
			int[] at = new int[2];
			v.getLocationInWindow(at);
			MotionEvent inWindow = MotionEvent.obtain(event);
			inWindow.offsetLocation(at[0], at[1]);
			activity.onTouchEvent(inWindow);
			inWindow.recycle();
			return true;
		}
	}

	/** a list that starts scrolling hides the keyboard */
	static final class ListScrollListener implements AbsListView.OnScrollListener {
		private final ConsultActivity activity;

		ListScrollListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only the start of a finger-driven scroll hides the keyboard.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				ListTouchListener.hideKeyboard(activity);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}

	/** a touch on the list hides the keyboard */
	static final class ListTouchListener implements View.OnTouchListener {
		private final ConsultActivity activity;

		ListTouchListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				hideKeyboard(activity);
			}
			// Returns false so the list still handles the touch and scrolls.
			return false;
		}

		/**
		 * Hides the soft keyboard attached to the list's window.
		 */
		static void hideKeyboard(ConsultActivity activity) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.listView.getWindowToken(), 0);
		}
	}

	static final class MessageTopRefreshListener implements TopRefreshListener {
		private final ConsultActivity activity;

		MessageTopRefreshListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean isListAtTop() {
			ListView list = activity.listView;
			// At the top when position 0 is first and either no rows are laid out or the first
			// row's top isn't cut off.
			return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
		}
	}

	/** pulled down at the top: the messages before the first one shown */
	static final class RefreshDataListener implements AdapterDataListener {
		private final ConsultActivity activity;

		RefreshDataListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void refreshData() {
			// Asks for the messages before the first one held; with none held, it loads the newest
			// page instead.
			List shown = activity.messageList;
			new LoadMessagesTask(activity, shown == null || shown.isEmpty() ? null
					: String.valueOf(((ChatMessage) shown.get(0)).getId())).start();
		}
	}

	/** dragged up at the bottom: the latest messages */
	static final class MessageBottomLoadListener implements BottomLoadListener {
		private final ConsultActivity activity;

		MessageBottomLoadListener(ConsultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void loadBottomData() {
			// Reloads the newest page, which replaces the list.
			new LoadMessagesTask(activity).start();
		}
	}
}
