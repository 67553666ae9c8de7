/*
 * Lists recruitment posts page by page and lets them be refreshed, paged, ticked, ended, deleted
 * or opened. Each network call runs on its own worker thread and reports back through
 * messageHandler, an InvitationHandler bound to the main looper. That handler dismisses the
 * progress dialog and updates the screen. The threads and the handler share the activity's fields.
 * pageIndex decides whether a loaded page replaces the list (page 1) or is appended to it, and
 * resultCode and remark carry each request's outcome to the handler. Each row is a map whose
 * "checked" string drives the batch actions.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.SimpleListAdapter;
import com.ixsarix.android.elec.client.model.InvitationInfo;
import com.ixsarix.android.elec.client.net.InvitationApi;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 
 * @descript: 招聘管理ACTIVITY
 */
public class InvitaionManageActivity extends FrameActivity implements
		RefreshListener {
	PullDownListView pullDownList;
	ListView listView;
	/**
	 * Row maps shown in the list. InvitationHandler replaces this list with a new one when page 1
	 * loads and appends to it for later pages.
	 */
	List invitations;
	List selectedItems;
	SimpleListAdapter listAdapter;
	ProgressDialog progressDialog;
	private Handler delayHandler = new Handler();
	private Resources resources;

	/** 控制每页显示行数 */
	private int defaultPageSize = 20;
	/**
	 * Rows asked for per request. It is also the limit in updateEmptyView: at or below it, no
	 * further page is offered.
	 */
	int pageSize = 10;

	/** 控制当前页数 */
	int pageIndex = 1;

	/** 总记录数 */
	int totalCount = 0;

	/** 当前的行数 */
	int resultCount = 999;

	/** 检索条件:职位名称 */
	private String jobName;
	
	/** 检索条件:开始日期 */
	private String startDate;

	/** 检索条件:结束日期 */
	private String endDate;

	/** 检索条件:状态 */
	private String status;
	private RadioButton flushRadio;
	private RadioButton endRadio;

	/** 空列表显示 */
	private RelativeLayout noResultLayout = null;

	String keyword;
	/**
	 * jobId of the tapped row. It is sent to requestDetail and then handed to the detail screen
	 * under the "jobId" key.
	 */
	String invitationNo;
	/**
	 * Comma-separated ids from checkedIds, given to requestDelete.
	 */
	String invitationId;
	String jobId;

	/** 网络请求消息留言 */
	String remark;
	/**
	 * Comma-separated ids from checkedIds, given to requestStatusUpdate.
	 */
	String targetId;
	String selectedIds;
	private CheckBox selectAllBox;

	private Handler mainHandler = new Handler();

	/** 请求的响应代码 */
	int resultCode = 1;
	/**
	 * Built with the main looper, so messages sent from worker threads are handled on the UI
	 * thread.
	 */
	Handler messageHandler = new InvitationHandler(this);

	/**
	 * @see com.ixsarix.android.elec.client.widget.RefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Waits 1.5 s on the main thread, then RefreshTask sets pageIndex to 1 and reloads.
		delayHandler.postDelayed(new RefreshTask(this), 1500L);
	}

	/**
	 * 更新列表为空时的视图
	 */
	final void updateEmptyView() {
		RelativeLayout layout = (RelativeLayout) this
				.findViewById(R.id.noResultlayout);
		// resultCount is the number of rows held in total, not the size of the last page. So the
		// empty layout appears only when the whole list is empty.
		if (resultCount == 0) {
			layout.setVisibility(View.VISIBLE);
			pullDownList.setMore(false);
		} else {
			layout.setVisibility(View.GONE);
			pullDownList.setMore(true);
		}
		// Example: totalCount 8 with pageSize 10 fits on one page, so load-more is switched off
		// even though rows exist.
		if (totalCount <= pageSize) {
			pullDownList.setMore(false);
		}
	}

	@Override
	protected void initContent(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, which is why this comes first.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_invitation_manage);
		ActivityHelper.addActivity(this);
		resources = this.getResources();

		// 获取检索条件
		jobName = this.getIntent().getStringExtra("jobName");
		startDate = this.getIntent().getStringExtra("startDate");
		endDate = this.getIntent().getStringExtra("endDate");
		status = this.getIntent().getStringExtra("status");

		Button invitation_add = (Button) findViewById(R.id.invitation_add);
		invitation_add.setOnClickListener(new AddInvitationClickListener(this));

		ImageView invitation_back = (ImageView) findViewById(R.id.nav_left);
		invitation_back.setOnClickListener(new BackClickListener(this));

		flushRadio = (RadioButton) findViewById(R.id.rb_flush);
		flushRadio.setOnClickListener(new FlushClickListener(this));

		endRadio = (RadioButton) findViewById(R.id.rb_end);
		endRadio.setOnClickListener(new EndClickListener(this));

		// 列表
		pullDownList = (PullDownListView) findViewById(R.id.invitation_list);
		pullDownList.setRefreshListioner(this);

		listView = pullDownList.listView;

		// 列表项查看
		listView.setOnItemClickListener(new InvitationItemClickListener(this));

		// The dialog stays up until InvitationHandler handles the LOADED message that LoadThread
		// sends.
		progressDialog = ProgressDialog
				.show(this, "",
						getResources().getString(
								R.string.msg_operate_processing_alert), true);
		new LoadThread(this).start();

		// 是否全部选中
		selectAllBox = (CheckBox) findViewById(R.id.cb_selectAll);
		selectAllBox.setOnCheckedChangeListener(new SelectAllListener(this));

		// 菜单
		TextView invitation_text = (TextView) findViewById(R.id.btn_invitationHandleAll);
		invitation_text.setOnClickListener(new HandleAllClickListener(this));
	}

	/**
	 * Runs on a worker thread and leaves the server's remark and result code for the DETAIL
	 * message. A reply without a "result" entry throws inside the try and is recorded as 500.
	 */
	final void requestDetail() {
		Map resultMap = null;

		try {
			resultMap = InvitationApi.getInvitationDetail(invitationNo, loginInfo);
			remark = String.valueOf(resultMap.get("remark"));

			resultCode = Integer.parseInt(resultMap.get("result")
					.toString());
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadMore() {
		// Waits 1.5 s, then LoadMoreTask raises pageIndex. The loaded page is appended because
		// pageIndex is no longer 1.
		delayHandler.postDelayed(new LoadMoreTask(this), 1500L);
	}

	/**
	 * Same pattern as requestDetail, for the comma-separated ids in targetId. The handler then
	 * shows the remark and reloads page 1 on success.
	 */
	final void requestStatusUpdate() {
		Map resultMap = null;

		try {
			resultMap = InvitationApi.updateInvitationStatus(targetId, loginInfo);

			remark = String.valueOf(resultMap.get("remark"));
			resultCode = Integer.parseInt(resultMap.get("result")
					.toString());
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern for the comma-separated ids in invitationId.
	 */
	final void requestDelete() {
		Map resultMap = null;

		try {
			resultMap = InvitationApi.deleteInvitation(invitationId, loginInfo);

			remark = String.valueOf(resultMap.get("remark"));
			resultCode = Integer.parseInt(resultMap.get("result")
					.toString());
		} catch (HttpHostConnectException e) {
			resultCode = -10;
			e.printStackTrace();
		} catch (Exception e) {
			resultCode = 500;
			e.printStackTrace();
		}
	}

	/**
	 * 加载招聘管理数据到集成List
	 */
	private List loadInvitations(List invitations) {
		Map jobManagedMap = null;
		List invitationList = null;

		List result = new ArrayList();

		resources = this.getResources();

		try {
			// Null criteria from the intent become empty strings. Of these, only jobName goes into
			// the request below.
			if (jobName == null)
				jobName = "";
			if (startDate == null)
				startDate = "";
			if (endDate == null)
				endDate = "";
			if (status == null)
				status = "";

			jobManagedMap = InvitationApi.getInvitationList(pageSize, pageIndex, jobName,
					loginInfo);

			// totalCount from the server drives updateEmptyView's decision to stop offering
			// further pages.
			resultCode = Integer.parseInt(String.valueOf(jobManagedMap
					.get("result")));
			totalCount = Integer.parseInt(String.valueOf(jobManagedMap
					.get("totalCount")));
			invitationList = (List) jobManagedMap
					.get("invitaionManageList");

			Map row = null;
			InvitationInfo invitationInfo = null;

			// Any exception in this loop, for example a missing list or a null status, ends it.
			// The rows built so far are still returned.
			for (int i = 0; i < invitationList.size(); i++) {
				invitationInfo = (InvitationInfo) invitationList.get(i);

				row = new HashMap();
				row.put("invitaionOne", invitationInfo.getJobName());
				row.put("invitaionTwo",
						"职位申请" + String.valueOf(invitationInfo.getApplyCount()) + "人");

				// Status codes "0", "-1", "1" and "2" map to four fixed labels. Any other code
				// gets an empty label.
				String statusLabel = "";
				if (invitationInfo.getStatus().equals("0")) {
					statusLabel = "新建";
				} else if (invitationInfo.getStatus().equals("-1")) {
					statusLabel = "审核未通过";
				} else if (invitationInfo.getStatus().equals("1")) {
					statusLabel = "招聘中";
				} else if (invitationInfo.getStatus().equals("2")) {
					statusLabel = "结束招聘";
				}
				row.put("invitaionThree", statusLabel);
				row.put("invitaionFour", invitationInfo.getPubDate());
				row.put("jobId", invitationInfo.getJobId());
				// "checked" is stored as a string. checkedIds compares it with "true", and
				// SelectAllListener writes "true" or "false".
				row.put("checked", "false");
				row.put("status", invitationInfo.getStatus());
				result.add(row);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 资源释放
	 */
	@Override
	protected void onDestroy() {

		// Clears the rows this activity built before the activity goes away.
		if (invitations != null) {
			invitations.clear();
		}
		super.onDestroy();
	}

	/** the ids of the rows ticked, comma-separated ("" for none) */
	final String checkedIds() {
		// Example: rows with jobId 7 and 9 ticked give "7,9". With nothing ticked the result is
		// "", which onChecked rejects with a toast.
		StringBuilder ids = new StringBuilder();
		for (Object item : invitations) {
			Map row = (Map) item;
			if ("true".equals(row.get("checked"))) {
				ids.append(ids.length() == 0 ? "" : ",").append(row.get("jobId"));
			}
		}
		return ids.toString();
	}

	/** runs a request on the ticked rows, then reloads the list; none ticked is said */
	final void onChecked(final int what) {
		selectedIds = checkedIds();
		if (selectedIds.length() == 0) {
			Toast.makeText(this, "请选择招聘信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// Both id fields get the same string because the same tick list feeds whichever request
		// runs.
		targetId = selectedIds;
		invitationId = selectedIds;
		progressDialog = ProgressDialog.show(this, "", resources.getString(R.string.msg_operate_processing_alert), true);
		// The request runs off the main thread. The message's what value tells the handler whether
		// an end or a delete finished.
		new Thread() {
			@Override
			public void run() {
				if (what == InvitationHandler.ENDED) {
					requestStatusUpdate();
				} else {
					requestDelete();
				}
				messageHandler.sendEmptyMessage(what);
			}
		}.start();
	}

	/** loads the page at pageIndex for InvitationHandler */
	static final class LoadThread extends Thread {
		private final InvitaionManageActivity activity;

		LoadThread(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// The loaded rows ride in msg.obj with what LOADED. The handler decides from pageIndex
			// whether to replace or append them.
			activity.messageHandler.obtainMessage(InvitationHandler.LOADED, activity.loadInvitations(activity.invitations)).sendToTarget();
		}
	}

	/**
	 * A page come (page 1 anew, later pages below); posts ended or deleted (the remark, then page 1
	 * again); a post's detail checked (opened, or the remark).
	 */
	static final class InvitationHandler extends Handler {
		static final int LOADED = 0, ENDED = 1, DELETED = 2, DETAIL = 3;
		private final InvitaionManageActivity activity;

		InvitationHandler(InvitaionManageActivity activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message closes the dialog if one exists. Item taps show none, so this only
			// dismisses an earlier one again.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (msg.what == LOADED) {
				// Page 1 discards the old rows and adapter and unticks select-all; this covers a
				// refresh or the reload after an end or delete. Unticking fires SelectAllListener,
				// which then walks the new, still empty list.
				if (activity.invitations == null || activity.pageIndex == 1) {
					activity.invitations = new ArrayList();
					activity.listAdapter = new SimpleListAdapter(activity, activity.invitations);
					activity.listView.setAdapter(activity.listAdapter);
					activity.selectAllBox.setChecked(false);
				}
				activity.invitations.addAll((List) msg.obj);
				activity.listAdapter.notifyDataSetChanged();
				activity.resultCount = activity.invitations.size();
				activity.updateEmptyView();
			} else if (msg.what == DETAIL && activity.resultCode == 1) {
				activity.startActivity(new Intent(activity, InvitaionManageInfoActivity.class).putExtra("jobId", activity.invitationNo));
			} else {
				// Shows a fixed success text for result 1, otherwise the server's remark.
				Toast.makeText(activity, activity.resultCode == 1 ? "操作成功" : activity.remark, Toast.LENGTH_SHORT).show();
				// Only a successful end or delete reloads the list from page 1. The reload shows
				// the new statuses and drops deleted rows.
				if (msg.what != DETAIL && activity.resultCode == 1) {
					activity.pageIndex = 1;
					new LoadThread(activity).start();
				}
			}
		}
	}

	/** the first page again */
	static final class RefreshTask implements Runnable {
		private final InvitaionManageActivity activity;

		RefreshTask(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Resetting to 1 makes InvitationHandler replace the list instead of appending to it.
			activity.pageIndex = 1;
			new LoadThread(activity).start();
		}
	}

	/** the next page */
	static final class LoadMoreTask implements Runnable {
		private final InvitaionManageActivity activity;

		LoadMoreTask(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Incremented before loading, so page 2 is requested after page 1.
			activity.pageIndex++;
			new LoadThread(activity).start();
		}
	}

	/** adding a post: no screen for it is in the source, so the button does nothing */
	static final class AddInvitationClickListener implements View.OnClickListener {
		AddInvitationClickListener(InvitaionManageActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}

	static final class BackClickListener implements View.OnClickListener {
		private final InvitaionManageActivity activity;

		BackClickListener(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** 刷新: the first page again */
	static final class FlushClickListener implements View.OnClickListener {
		private final InvitaionManageActivity activity;

		FlushClickListener(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Runs the task directly on the main thread, without the 1.5 s delay used for a pull.
			// The task only starts a LoadThread.
			activity.progressDialog = ProgressDialog.show(activity, "", activity.resources.getString(R.string.msg_operate_processing_alert), true);
			new RefreshTask(activity).run();
		}
	}

	/** 结束: the ticked posts' recruiting ended */
	static final class EndClickListener implements View.OnClickListener {
		private final InvitaionManageActivity activity;

		EndClickListener(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Uses the ENDED code, so onChecked runs requestStatusUpdate on the ticked ids.
			activity.onChecked(InvitationHandler.ENDED);
		}
	}

	/** a post tapped: its detail, once the server has it */
	static final class InvitationItemClickListener implements AdapterView.OnItemClickListener {
		private final InvitaionManageActivity activity;

		InvitationItemClickListener(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's "jobId" becomes invitationNo for requestDetail and for the screen
			// opened afterwards.
			activity.invitationNo = String.valueOf(((Map) activity.invitations.get(position)).get("jobId"));
			new Thread() {
				@Override
				public void run() {
					activity.requestDetail();
					activity.messageHandler.sendEmptyMessage(InvitationHandler.DETAIL);
				}
			}.start();
		}
	}

	/** ticks or unticks every row */
	static final class SelectAllListener implements CompoundButton.OnCheckedChangeListener {
		private final InvitaionManageActivity activity;

		SelectAllListener(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			if (activity.invitations == null) {
				return;
			}
			// Writes the flag as the string "true" or "false" into every row, then redraws through
			// the adapter.
			for (Object row : activity.invitations) {
				((Map) row).put("checked", String.valueOf(checked));
			}
			activity.listAdapter.notifyDataSetChanged();
		}
	}

	/** 批量处理: end the ticked posts' recruiting or delete them */
	static final class HandleAllClickListener implements View.OnClickListener {
		private final InvitaionManageActivity activity;

		HandleAllClickListener(InvitaionManageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Choice 0 ends the ticked posts; any other choice deletes them.
			new AlertDialog.Builder(activity).setItems(new String[] { "结束招聘", "删除" }, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.onChecked(which == 0 ? InvitationHandler.ENDED : InvitationHandler.DELETED);
				}
			}).show();
		}
	}
}
