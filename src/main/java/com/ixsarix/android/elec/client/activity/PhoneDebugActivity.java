/*
 * A serial debugging tool that talks to a meter through a bound UARTService. Once the service
 * connects, the accessory is resumed, the serial settings from trms_preferences are applied and
 * ReceiveThread starts polling every 50 ms. Each chunk it reads is posted to UpdateRunnable for
 * display. rxLength[0] is the handshake between the two: the thread reads only while it is zero,
 * and UpdateRunnable sets it back to zero after showing the chunk, both under the activity's lock.
 * In text mode Send writes the typed text. In hex mode it fills each enabled group's command
 * template with the entered address and a checksum, and SendThread sends one command per second
 * through UiHandler. CommandThread sends the address-read frame and polls the collected hex for
 * the reply.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.ByteUtils;
import com.ixsarix.android.elec.client.common.CommandUtils;
import com.ixsarix.android.elec.client.common.DebugPrefs;
import com.ixsarix.android.elec.client.common.PadUtils;
import com.ixsarix.android.elec.client.service.UARTService;

import java.util.ArrayList;
import java.util.List;

public class PhoneDebugActivity extends Activity {
	private Button toScanButton;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	boolean configured = false;

	UARTService uartService = null;
	/**
	 * Binding is asynchronous; until onServiceConnected runs, uartService is null and the resume,
	 * config and release helpers skip their service calls.
	 */
	final ServiceConnection uartConnection = new UartServiceConnection(this);

	String pendingSend;
	StringBuffer receivedBuffer = new StringBuffer();
	TextView receivedText;
	byte[] txBuffer = new byte[0];

	EditText sendTextEdit, sendHexEdit;

	/**
	 * ioMode 0 is text mode and 1 is hex mode, as onStart and SendClickListener use it. All of
	 * these fields are reloaded from trms_preferences by loadSettings.
	 */
	int ioMode, baudRate, dataBits, stopBits, parity, flowControl;
	int inBufferSize, outBufferSize;

	boolean clearSendEdit, echoEnabled, autoWrap;

	int lineTerminator;
	String echoPrefix;

	// 接收线程
	boolean receiving = false;
	protected ReceiveThread receiveThread = new ReceiveThread(this);
	/**
	 * rxLength is a one-element array so that readData can report the count. A value of 0 means
	 * the buffer is free for the next read.
	 */
	byte[] rxBuffer;
	int[] rxLength;
	/**
	 * Created while the activity is built on the main thread, so runnables posted here run on the
	 * UI thread.
	 */
	protected Handler handler = new Handler();
	protected Runnable updateRunnable = new UpdateRunnable(this);

	// 发送线程
	int sendIndex = 0;
	/**
	 * Holds everything received in hex since CommandThread last cleared it, and is appended in
	 * both modes.
	 */
	String receivedHex = "";
	int commandIndex = 0;
	SendThread sendThread = new SendThread(this);
	CommandThread commandThread = new CommandThread(this);

	HorizontalScrollView hexScrollView;

	Message message;
	/**
	 * Lets the worker threads hand sends and view updates to the main thread.
	 */
	Handler uiHandler = new UiHandler(this);

	Resources resources;
	/**
	 * groupLabels, commandArray and enabledGroups share one index per read group; enabledGroups
	 * holds those indices as Integers.
	 */
	String[] groupLabels;
	String[] commandArray;
	List enabledGroups;

	String tempString;

	ScrollView scrollView;

	private void bindUartService() {
		bindService(new Intent(this, UARTService.class), uartConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Stops the receive loop and waits for it before releasing the service, so no read runs
	 * against a released service. join returns at once if the thread was never started.
	 */
	private void releaseUart() {
		receiving = false;
		try {
			receiveThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (null != uartService) {
			uartService.release();
			unbindService(uartConnection);
			uartService = null;
		}
	}

	private void resumeUart() {
		if (null != uartService) {
			uartService.resumeAccessory();
		}
	}

	/**
	 * The settings are narrowed to bytes for the service; only the baud rate keeps its int width.
	 */
	private void applySerialConfig() {
		if (null != uartService) {
			uartService.setConfig(baudRate, (byte) dataBits, (byte) stopBits,
					(byte) parity, (byte) flowControl);
		}
	}

	/**
	 * Writes the default read groups and serial settings into trms_preferences only when no
	 * "configed" key exists. That key is written by the settings screen, so until something is
	 * changed there these defaults are written again on each create.
	 */
	protected void initPrefs() {
		prefs = this.getSharedPreferences("trms_preferences",
				Activity.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		if (!prefs.contains("configed")) {
			prefsEditor.putBoolean("voltage", true);
			prefsEditor.putBoolean("electricity", true);
			prefsEditor.putBoolean("power", true);
			prefsEditor.putBoolean("power_factor", true);
			prefsEditor.putBoolean("rate", true);
			prefsEditor.putBoolean("group_electric", true);
			prefsEditor.putBoolean("positive_electric", true);
			prefsEditor.putBoolean("status_word", true);

			prefsEditor.putString("pref_BaudRate", "9600");
			prefsEditor.putString("pref_DataBit", "8");
			prefsEditor.putString("pref_StopBit", "1");
			prefsEditor.putString("pref_Parity", "2");

			// These are positions in the choice arrays that PhoneDebugSetActivity's MenuTwoAdapter
			// shows; they must match the string values above.
			prefsEditor.putInt("baudRateIndex", 4);
			prefsEditor.putInt("dataBitIndex", 1);
			prefsEditor.putInt("stopBitIndex", 0);
			prefsEditor.putInt("parityIndex", 2);

			prefsEditor.commit();
		}
	}

	/**
	 * Splits the text on single spaces and parses each token as hex, two characters per byte.
	 * Consecutive spaces give empty tokens, which are skipped. uartService must be connected,
	 * since it is used without a check.
	 */
	protected void sendHexString(String text) {
		int count = 0;
		// The trailing space makes the loop also handle the last token. bytes is sized to the text
		// length, which is at least as many bytes as the tokens can produce.
		text += " ";
		byte[] bytes = new byte[text.length()];
		int spaceIdx = text.indexOf(" "), lastIdx = 0;
		String token = "";
		while (-1 != spaceIdx) {
			token = text.substring(lastIdx, spaceIdx);
			if (!token.equals("") && !token.equals(" ")) {
				// Even token: "0A1B" becomes 0x0A, 0x1B.
				if (token.length() % 2 == 0) {
					for (int i = 0; i < token.length() / 2; i++) {
						try {
							bytes[count] = (byte) Integer.parseInt(
									token.substring(i * 2, i * 2 + 2), 16);
							count++;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				} else {
					// Odd token: the first character stands alone and the rest go in pairs, so
					// "ABC" becomes 0x0A, 0xBC.
					for (int i = 0; i < (token.length() + 1) / 2; i++) {
						String part;
						if (0 == i) {
							part = token.substring(0, 1);
						} else {
							part = token.substring(i * 2 - 1, i * 2 + 1);
						}
						try {
							bytes[count] = (byte) Integer.parseInt(part, 16);
							count++;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
				}
			}
			lastIdx = spaceIdx + 1;
			spaceIdx = text.indexOf(" ", lastIdx);
		}
		// Only the first count bytes are meant to be written. A nonzero return means the data did
		// not fit the output buffer, and the edit is then kept.
		int rc = uartService.writeBytes(count, bytes);
		if (0 != rc) {
			Toast.makeText(this, R.string.content_larger_than_outbuffersize,
					Toast.LENGTH_LONG).show();
		} else {
			if (clearSendEdit) {
				// Clear sendHexEdit on ui thread after sent sucess if necessary
				sendHexEdit.post(new ClearHexRunnable(this));
			}
		}
	}

	/**
	 * Returns the ByteUtils.toHexString form of each received byte, each followed by a space, or
	 * "" when nothing is waiting. Callers hold the activity's lock.
	 */
	protected String getReceivedHex() {
		if (0 == rxLength[0]) {
			return "";
		} else {
			// The capacity assumes at most three characters per byte of a full input buffer.
			StringBuilder hex = new StringBuilder(inBufferSize * 3);
			for (int i = 0; i < rxLength[0]; i++) {
				hex.append(ByteUtils.toHexString(rxBuffer[i])).append(" ");
			}
			return hex.toString();
		}
	}

	/**
	 * Called from onCreate and again from onResume, so changes made on the settings screen take
	 * effect when this screen returns. Every stored string must parse as an integer.
	 */
	protected void loadSettings() {
		SharedPreferences settings = this.getSharedPreferences(
				"trms_preferences", Activity.MODE_PRIVATE);
		ioMode = Integer.parseInt(settings.getString("pref_IOMode", "1"));
		echoEnabled = settings.getBoolean("pref_Echo", true);
		echoPrefix = settings.getString("pref_EchoPrefix", ">>>");
		clearSendEdit = settings.getBoolean("pref_ClearSendEdit", true);
		autoWrap = settings.getBoolean("pref_AutoWrap", true);
		lineTerminator = Integer.parseInt(settings.getString("pref_LT", "0"));
		baudRate = Integer
				.parseInt(settings.getString("pref_BaudRate", "9600"));
		dataBits = Integer.parseInt(settings.getString("pref_DataBit", "8"));
		stopBits = Integer.parseInt(settings.getString("pref_StopBit", "1"));
		parity = Integer.parseInt(settings.getString("pref_Parity", "0"));
		flowControl = Integer.parseInt(settings.getString("pref_Flow", "0"));
		inBufferSize = Integer.parseInt(settings.getString("pref_InBufferSize",
				"256"));
		outBufferSize = Integer.parseInt(settings.getString(
				"pref_OutBufferSize", "128"));
		settings.getString("pref_Charset", "2");
		// The receive buffer is reallocated and sized from pref_InBufferSize, and the count array
		// is replaced with a fresh zero.
		rxBuffer = new byte[inBufferSize];
		rxLength = new int[1];

		// 读取
		enabledGroups = new ArrayList();
		// Keeps the indices 0 to 7 whose DebugPrefs.groupKeys entry is true, in order;
		// DebugPrefs.groupKeys must hold at least eight keys.
		for (int i = 0; i < 8; i++) {
			if (settings.getBoolean((String) DebugPrefs.groupKeys.get(i), false)) {
				enabledGroups.add(i);
			}
		}

	}

	/**
	 * Normalises the line ends to the chosen terminator and makes sure the text ends with it.
	 * Example in mode 0: "AB\nC" becomes "AB\r\nC\r\n". Any other lineTerminator value leaves the
	 * text as typed and adds nothing.
	 */
	void sendText() {
		String text = sendTextEdit.getText().toString();
		String terminator = "";
		switch (lineTerminator) {
		case 0:// Default
			text = text.replaceAll("\n", "\r\n");
			terminator = "\r\n";
			break;
		case 1:// Only CR
			text = text.replaceAll("\n", "\r");
			terminator = "\r";
			break;
		case 2:// Only LF
			terminator = "\n";
			break;
		}
		// The terminator is not doubled when the text already ends with it. Text no longer than
		// the terminator always gets it, so an empty edit in mode 0 sends just "\r\n".
		if (text.length() > terminator.length()) {
			if (!terminator.equals(text.substring(text.length()
					- terminator.length()))) {
				text += terminator;
			}
		} else {
			text += terminator;
		}
		int rc = uartService.writeText(text);
		if (0 != rc) {
			Toast.makeText(this, R.string.content_larger_than_outbuffersize,
					Toast.LENGTH_LONG).show();
		} else {
			if (echoEnabled) {
				// The echo goes only into the output view; nothing echoed is sent.
				receivedText.append(echoPrefix + text);
			}
			if (clearSendEdit) {
				sendTextEdit.getText().clear();
			}

		}
	}

	/**
	 * Clears the output, fills each enabled group's template with the address and checksum, then
	 * starts SendThread.
	 */
	void buildGroupCommands() {
		receivedText.setText("");
		// Templates are reloaded from resources on every call, because the loop below overwrites
		// the entries with filled commands.
		commandArray = resources.getStringArray(R.array.phoneDebugSet_GroupOneCmd);
		String tp = sendHexEdit.getText().toString();
		StringBuffer id = new StringBuffer();
		// Reverses the address byte by byte; "123456789012" becomes "120978563412". An odd
		// trailing character is dropped.
		for (int i = tp.length() / 2 - 1; i >= 0; i--) {
			id.append(tp.substring(i * 2, i * 2 + 2));
		}

		// 替换命令中的地址标识
		String cmd = "";
		for (int i = 0; i < enabledGroups.size(); i++) {
			cmd = commandArray[(Integer) enabledGroups.get(i)].replace("{0}",
					id.toString());
			// The checksum covers everything before {1} with spaces removed. A template without
			// {1} makes substring throw.
			tp = cmd.substring(0, cmd.indexOf("{1}")).replaceAll(" ", "");
			cmd = cmd.replace("{1}", CommandUtils.checksum(tp));
			// With the spaces removed, each command reaches sendHexString as a single token and is
			// parsed in pairs.
			commandArray[(Integer) enabledGroups.get(i)] = cmd.replaceAll(" ",
					"");
		}
		startSendThread();
	}

	void startSendThread() {
		// A Thread can run only once, so each send gets a new SendThread, starting from the first
		// enabled group.
		sendIndex = 0;
		sendThread = new SendThread(this);
		sendThread.start();
	}

	void startCommandThread() {
		commandThread = new CommandThread(this);
		commandThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 返回二维码扫描结果，获取字符串
		if (resultCode == 120) {
			String code = data.getStringExtra("twoDimCode");
			try {
				// The scanned code must parse as a long, or the invalid-number toast is shown.
				// Only 14-character codes are changed; others go into the edits as they are.
				Long.parseLong(code);
				if (code.length() == 14) {
					if ("34".equals(code.substring(code.length() - 2,
							code.length()))) {
						// A code ending in "34" loses those two digits and has 1 added before
						// PadUtils.pad to 12. Example: "00001234567834" gives 12345679, which is
						// then padded. Any other suffix is just cut off.
						Long serialNo = Long.parseLong(code.substring(0,
								code.length() - 2)) + 1;
						code = PadUtils.pad(String.valueOf(serialNo), 12);
					} else {
						code = code.substring(0, code.length() - 2);
					}
				}
				sendTextEdit.setText(code);
				sendHexEdit.setText(code);
			} catch (Exception e) {
				Toast.makeText(this, R.string.response_date_nonum_invalid,
						Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phone_debug);

		ActivityHelper.addActivity(this);
		// The defaults must be in place before loadSettings reads them.
		initPrefs();

		resources = getResources();
		toScanButton = (Button) findViewById(R.id.toScanImgBtn);

		ImageButton sysSetImgBtn = (ImageButton) findViewById(R.id.sysSetImgBtn);
		sysSetImgBtn.setOnClickListener(new SysSetClickListener(this));
		toScanButton.setOnClickListener(new ToScanClickListener(this));

		groupLabels = resources.getStringArray(R.array.phoneDebugSet_GroupOne);
		sendTextEdit = (EditText) findViewById(R.id.toSendTextEdit);
		sendHexEdit = (EditText) findViewById(R.id.toSendHexEdit);

		// Load startup settings from SharedPreferences
		loadSettings();

		// Text/Binary view branch
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		hexScrollView = (HorizontalScrollView) findViewById(R.id.hexScrollView);
		// Text mode without auto-wrap hides the binary view and shows the horizontal scroll view,
		// writing into receivedTextView; every other case writes into receivedBinaryView.
		if (0 == ioMode && !autoWrap) {
			receivedText = (TextView) findViewById(R.id.receivedBinaryView);
			receivedText.setVisibility(View.GONE);

			hexScrollView.setVisibility(View.VISIBLE);
			receivedText = (TextView) findViewById(R.id.receivedTextView);
		} else {
			receivedText = (TextView) findViewById(R.id.receivedBinaryView);
			receivedText.setVisibility(View.VISIBLE);
		}

		bindUartService();

		Button sendButton = (Button) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(new SendClickListener(this));
		Button seriesNumButton = (Button) findViewById(R.id.getSeriesNumButton);
		seriesNumButton
				.setOnClickListener(new SeriesNumClickListener(this));
		ImageView navLeft = (ImageView) findViewById(R.id.nav_left);
		navLeft.setOnClickListener(new DebugNavLeftListener(this));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, so the receive thread is stopped and the service
		// unbound while the activity is still valid.
		releaseUart();
		super.onDestroy();
		Toast.makeText(this, R.string.disconnect_usb_accessory,
				Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Before the service connects, the two service calls do nothing; onServiceConnected
		// repeats them.
		loadSettings();
		resumeUart();
		applySerialConfig();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Text mode shows the text edit and hex mode the hex edit; onStart runs before onResume,
		// so it uses the values from the previous loadSettings call.
		if (0 == ioMode) {
			sendHexEdit.setVisibility(View.GONE);
			sendTextEdit.setVisibility(View.VISIBLE);
		}
		if (1 == ioMode) {
			sendHexEdit.setVisibility(View.VISIBLE);
			sendTextEdit.setVisibility(View.GONE);
		}
		if (0 == ioMode && !autoWrap) {
			receivedText = (TextView) findViewById(R.id.receivedBinaryView);
			receivedText.setVisibility(View.GONE);

			hexScrollView.setVisibility(View.VISIBLE);
			receivedText = (TextView) findViewById(R.id.receivedTextView);
		} else {
			receivedText = (TextView) findViewById(R.id.receivedBinaryView);
			receivedText.setVisibility(View.VISIBLE);
		}
	}

	/** the meter address command (DL/T 645 broadcast address): its answer carries the meter's address */
	static final String READ_ADDRESS_COMMAND = "68AAAAAAAAAAAA681300DF16";

	/** the bound service: opens the accessory, applies the settings and starts receiving */
	static final class UartServiceConnection implements ServiceConnection {
		private final PhoneDebugActivity activity;

		UartServiceConnection(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			activity.uartService = ((UARTService.LocalBinder) service).getService();
			activity.resumeUart();
			activity.applySerialConfig();
			activity.receiving = true;
			// receiving is set first so the loop runs from its first check.
			activity.receiveThread.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			activity.uartService = null;
		}
	}

	/** takes what the accessory sent, hands it to UpdateRunnable, and waits until it is shown */
	static final class ReceiveThread extends Thread {
		private final PhoneDebugActivity activity;

		ReceiveThread(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			while (activity.receiving) {
				// Read into a local once per pass, because onServiceDisconnected or releaseUart
				// can null the field at any time.
				UARTService service = activity.uartService;
				synchronized (activity) {
					// Reads only when the last chunk has been shown, so unseen data is never
					// overwritten; posts only when something arrived.
					if (service != null && activity.rxLength[0] == 0) {
						service.readData(activity.inBufferSize, activity.rxBuffer, activity.rxLength);
						if (activity.rxLength[0] > 0) {
							activity.handler.post(activity.updateRunnable);
						}
					}
				}
				SendThread.pause(50);
			}
		}
	}

	/** shows what came: as text (text mode) or hex, and keeps the hex for the commands' answers */
	static final class UpdateRunnable implements Runnable {
		private final PhoneDebugActivity activity;

		UpdateRunnable(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			synchronized (activity) {
				String hex = activity.getReceivedHex();
				// Text mode decodes the bytes with the platform's default charset; hex mode shows
				// the spaced hex.
				activity.receivedText.append(activity.ioMode == 0 ? new String(activity.rxBuffer, 0, activity.rxLength[0]) : hex);
				// The hex is kept in both modes so CommandThread can find the reply.
				activity.receivedHex += hex;
				// Clearing the count hands the buffer back to ReceiveThread.
				activity.rxLength[0] = 0;
			}
			activity.scrollView.fullScroll(View.FOCUS_DOWN);
		}
	}

	/** sends the built command of each enabled group in turn, each given a second for its answer */
	static final class SendThread extends Thread {
		private final PhoneDebugActivity activity;

		SendThread(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// sendIndex lives on the activity, so this loop continues from wherever the field
			// stands when the thread starts.
			for (; activity.sendIndex < activity.enabledGroups.size(); activity.sendIndex++) {
				activity.uiHandler.obtainMessage(UiHandler.SEND_GROUP, activity.enabledGroups.get(activity.sendIndex)).sendToTarget();
				pause(1000);
				// Stops early once the service is gone or no longer open; the group already posted
				// may still be sent.
				if (activity.uartService == null || !activity.uartService.isOpen()) {
					return;
				}
			}
		}

		/**
		 * Restores the interrupt flag rather than swallowing it.
		 */
		static void pause(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** asks the meter for its address and, when it answers within two seconds, puts it in the edits */
	static final class CommandThread extends Thread {
		private final PhoneDebugActivity activity;

		CommandThread(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Cleared first so only the reply to this frame is parsed.
			activity.receivedHex = "";
			activity.uiHandler.obtainMessage(UiHandler.SEND_HEX, READ_ADDRESS_COMMAND).sendToTarget();
			// Checks every 100 ms, 20 times in all; nothing is posted when no reply arrives.
			for (int waited = 0; waited < 2000; waited += 100) {
				SendThread.pause(100);
				// an answer: [FE ...] 68 A0 A1 A2 A3 A4 A5 68 ..., the address low byte first
				String[] bytes = activity.receivedHex.replaceAll("^(FE )*", "").trim().split(" ");
				// Example: "FE FE 68 78 56 34 12 00 00 68 ..." has its leading FE groups stripped,
				// then bytes 0 and 7 are both 68, and bytes 6 down to 1 give "000012345678".
				if (bytes.length >= 8 && bytes[0].equals("68") && bytes[7].equals("68")) {
					StringBuilder address = new StringBuilder();
					for (int i = 6; i >= 1; i--) {
						address.append(bytes[i]);
					}
					activity.uiHandler.obtainMessage(UiHandler.ADDRESS, address.toString()).sendToTarget();
					return;
				}
			}
		}
	}

	/** the threads' requests on the main thread: send a group's command, send hex, show an address */
	static final class UiHandler extends Handler {
		static final int SEND_GROUP = 1, SEND_HEX = 2, ADDRESS = 3;
		private final PhoneDebugActivity activity;

		UiHandler(PhoneDebugActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SEND_GROUP) {
				int group = (Integer) msg.obj;
				// A newline separates each group's block from what came before, and the label ends
				// in a full-width colon.
				activity.receivedText.append((activity.receivedText.length() > 0 ? "\n" : "") + activity.groupLabels[group] + "：");
				activity.sendHexString(activity.commandArray[group]);
			} else if (msg.what == SEND_HEX) {
				activity.sendHexString((String) msg.obj);
			} else if (msg.what == ADDRESS) {
				activity.sendTextEdit.setText((String) msg.obj);
				activity.sendHexEdit.setText((String) msg.obj);
			}
		}
	}

	/**
	 * Posted to sendHexEdit, so clearing the edit after a successful hex write happens on the UI
	 * thread.
	 */
	static final class ClearHexRunnable implements Runnable {
		private final PhoneDebugActivity activity;

		ClearHexRunnable(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.sendHexEdit.getText().clear();
		}
	}

	/** the tool's settings */
	static final class SysSetClickListener implements View.OnClickListener {
		private final PhoneDebugActivity activity;

		SysSetClickListener(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, PhoneDebugSetActivity.class));
		}
	}

	/** scans a meter's code into the edits (onActivityResult) */
	static final class ToScanClickListener implements View.OnClickListener {
		private final PhoneDebugActivity activity;

		ToScanClickListener(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The result comes back through onActivityResult, which looks only at result code 120
			// and ignores the request code.
			activity.startActivityForResult(new Intent(activity, TwoDimCodeActivity.class), 0);
		}
	}

	/** text mode: sends the text; hex mode: reads the enabled groups from the meter at the address entered */
	static final class SendClickListener implements View.OnClickListener {
		private final PhoneDebugActivity activity;

		SendClickListener(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (activity.ioMode == 0) {
				activity.sendText();
			} else {
				activity.buildGroupCommands();
			}
		}
	}

	/** reads the meter's address */
	static final class SeriesNumClickListener implements View.OnClickListener {
		private final PhoneDebugActivity activity;

		SeriesNumClickListener(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startCommandThread();
		}
	}

	static final class DebugNavLeftListener implements View.OnClickListener {
		private final PhoneDebugActivity activity;

		DebugNavLeftListener(PhoneDebugActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
}
