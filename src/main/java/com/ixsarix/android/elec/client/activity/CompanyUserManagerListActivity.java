/*
 * Shows companies with their task users as a paged, pull-down list. A load thread runs
 * loadCompanies, which asks ApiClient for pageIndex and turns each CompanyInfo2 and its TaskUser
 * entries into nested maps. reloadHandler then, on the main thread, either takes the rows as a new
 * companies list with a new adapter or appends them, and sets load more from totalCount.
 * onActivityResult reloads the first page after results 920 and 922, or patches one user row in
 * place after 818. startSubmit writes a name and ID card into a stored user row on a worker
 * thread, then has the handler redraw.
 */
package com.ixsarix.android.elec.client.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CompanyUserAdapter;
import com.ixsarix.android.elec.client.api.ApiClient;
import com.ixsarix.android.elec.client.common.ActivityHelper;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.AppLogger;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.model.CompanyInfo2;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.TaskUser;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 人员信息维护
 *
 *
 */
public class CompanyUserManagerListActivity extends Activity implements RefreshListener {
    public ListView listView;
    public CompanyUserAdapter adapter;
    PullDownListView pullDownList;
    /**
     * Rows behind the adapter. Page 1 replaces the list object, so the adapter is rebuilt then.
     */
    List companies;
    ProgressDialog progressDialog;
    /**
     * Starts above zero so the empty layout stays hidden until the first page is counted.
     */
    int resultCount = 999;
    /**
     * The server's result code, kept as a string.
     */
    String result;
    int pageSize = 10;
    int pageIndex = 1;

    private TextView titleView;
    private ImageButton leftButton;
    /**
     * selectedUsers, position and parentPosition are set by startSubmit before its thread starts;
     * the thread reads selectedUsers and position.
     */
    private List selectedUsers;
    int position;
    int parentPosition;
    String extraName;
    String extraText;
    LoginInfo loginInfo;
    List companyList;

    private Handler handler = new Handler();
    /**
     * 1 means the last load worked; -10 marks a refused connection and 500 any other exception.
     * The handler puts it back to 1 after its toast.
     */
    int errorCode = 1;
    /**
     * Company total from the server, compared with the number of companies held to decide load
     * more.
     */
    int totalCount = 0;

    AppLogger logger = AppLogger.getLogger(CompanyUserManagerListActivity.class);

    /**
     * Created on the main thread during construction, so all its work runs where views may be
     * touched.
     */
    Handler reloadHandler = new CompanyUserListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityHelper.addActivity(this);
        setContentView(R.layout.activity_company_user_list);
        initViews();
        loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CompanyUserManagerListActivity.this);
        titleView.setText("企业电工管理");
        bindListeners();
        pullDownList.setRefreshListioner(this);
        listView = pullDownList.listView;
        // Shown before the first load; the handler dismisses it.
        progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        new CompanyUserLoadThread(this).start();
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on a worker thread and reads the cached sign-in again rather than using loginInfo. Each
     * company becomes a map with companyId, companyName, isShow "false" and taskUserList, a list
     * of user maps whose checked flag is the string "false". Any exception sets errorCode and
     * returns the companies built so far, possibly none.
     */
    final List loadCompanies() {
        List data = new ArrayList();
        List taskUserData = new ArrayList();
        try {
            LoginInfo info = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", CompanyUserManagerListActivity.this);
            Map resultMap = ApiClient.getCompanyTaskUserList(pageSize, pageIndex, info);
            result = String.valueOf(resultMap.get("result"));
            // A missing totalCount becomes "null", which fails to parse and gives errorCode 500.
            totalCount = Integer.parseInt(String.valueOf(resultMap.get("totalCount")));
            companyList = (List<CompanyInfo2>) resultMap.get("companyManagerList");
            for (Iterator iterator = companyList.iterator(); iterator.hasNext();) {
                CompanyInfo2 company = (CompanyInfo2) iterator.next();
                List taskUsers = company.getTaskUsers();
                List curUsers = new ArrayList();
                // A company whose task user list is null throws here, which ends the load with
                // 500.
                for (Iterator userIterator = taskUsers.iterator(); userIterator.hasNext();) {
                    TaskUser taskUser = (TaskUser) userIterator.next();
                    Map curMap = new HashMap();
                    curMap.put("taskUserId", taskUser.getTaskUserId());
                    curMap.put("taskUserName", taskUser.getTaskUserName());
                    curMap.put("loginName", taskUser.getLoginName());
                    curMap.put("mobileNumber", taskUser.getMobileNumber());
                    curMap.put("idCard", taskUser.getIdCard());
                    curMap.put("checked", Boolean.FALSE.toString());
                    curMap.put("isSelf", taskUser.getIsSelf());
                    curMap.put("cpId", taskUser.getCpId());
                    curMap.put("sex", taskUser.getSex());
                    curUsers.add(curMap);
                }
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("companyId", company.getCompanyId());
                map.put("companyName", company.getCompanyName());
                map.put("isShow", Boolean.FALSE.toString());
                map.put("taskUserList", curUsers);
                data.add(map);
            }
        } catch (HttpHostConnectException e) {
            errorCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            errorCode = 500;
            e.printStackTrace();
        }

        return data;
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_topHeadText);
        pullDownList = (PullDownListView) findViewById(R.id.sreach_list);
        leftButton = (ImageButton) findViewById(R.id.imgBtn_navLeft);// 返回页面

    }

    /**
     * Builds a new adapter over companies each time, passing the pull-down list, then has
     * ListViewUtils set the list height.
     */
    final void setupAdapter() {
        adapter = new CompanyUserAdapter(companies, CompanyUserManagerListActivity.this, R.layout.listitem_company_list, pullDownList);
        listView.setAdapter(adapter);
        ListViewUtils.setListViewHeight(listView);
    }

    /**
     * Only switches to the no-result layout; nothing in this class switches the list back once it
     * is hidden.
     */
    final void updateEmptyState() {
        if (resultCount == 0) {
            LinearLayout listLayout = (LinearLayout) findViewById(R.id.ll_list);// 搜索出符合人员的布局
            LinearLayout noResultLayout = (LinearLayout) findViewById(R.id.noResultlayout);// 没有搜出符合人员的布局
            listLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.VISIBLE);
        }
    }

    private void bindListeners() {
        leftButton.setOnClickListener(new CompanyUserBackListener(this));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // 1500 ms later, a reload thread resets pageIndex and loads page 1.
        handler.postDelayed(new CompanyUserRefreshTask(this), 1500);

    }

    /**
     *   加载更多
     */
    @Override
    public void onLoadMore() {
        // 1500 ms later, the page index moves on and the next page loads.
        handler.postDelayed(new CompanyUserLoadMoreTask(this), 1500);
    }

    /**
     * Stores the user list and indexes for the submit thread, then shows a progress dialog that
     * the handler dismisses on message 1.
     */
    public void startSubmit(String userName, String idCard, List users, int position, int parentPosition) {
        this.selectedUsers = users;
        this.position = position;
        this.parentPosition = parentPosition;
        progressDialog = ProgressDialog.show(this, "", getString(R.string.msg_operate_processing_alert), true);
        new CompanyUserSubmitThread(this, userName, idCard).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each reload shows a progress dialog and loads page 1 again.
        if (requestCode == 919 && resultCode == 920) {
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
            new CompanyUserReloadThread(this).start();
        } else if (requestCode == 921 && resultCode == 922) {
            progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.msg_operate_processing_alert), true);
            new CompanyUserRefreshThread(this).start();
        } else if (requestCode == 817 && resultCode == 818) {
            // No server call is made: the 818 extras overwrite the name, mobile number and ID card
            // of one user row. Example: parentPosition 2 and position 1 change the second user of
            // the third company. Missing indexes default to 0.
            List modifyUserList = (List) ((Map) companies.get(data.getIntExtra("parentPosition", 0))).get("taskUserList");
            ((Map) modifyUserList.get(data.getIntExtra("position", 0))).put("taskUserName", data.getStringExtra("userName").toString());
            ((Map) modifyUserList.get(data.getIntExtra("position", 0))).put("mobileNumber", data.getStringExtra("mobileNumber").toString());
            ((Map) modifyUserList.get(data.getIntExtra("position", 0))).put("idCard", data.getStringExtra("idCard").toString());
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** a page has come (obj: its companies; the first page replaces them); what 1: a user's row changed */
    static final class CompanyUserListHandler extends Handler {
        private final CompanyUserManagerListActivity activity;

        CompanyUserListHandler(CompanyUserManagerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Both message kinds dismiss whichever dialog was shown last.
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // A failure shows a toast, but the returned list is still used below, so a failed
                // first page shows an empty or partial list.
                if (activity.errorCode != 1) {
                    Toast.makeText(activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
                    activity.errorCode = 1;
                }
                // Example for load more: with totalCount 25, holding 20 companies keeps load more
                // on, and holding 25 turns it off.
                if (activity.adapter == null || activity.pageIndex == 1) {
                    activity.companies = (List) msg.obj;
                    activity.setupAdapter();
                } else {
                    activity.companies.addAll((List) msg.obj);
                }
                activity.resultCount = activity.companies.size();
                activity.pullDownList.setMore(activity.totalCount > activity.companies.size());
                activity.updateEmptyState();
            }
            // Runs for message 1 as well, so an edited user row is redrawn.
            activity.adapter.notifyDataSetChanged();
            ListViewUtils.setListViewHeight(activity.listView);
        }
    }

    /**
     * Left open for extension so the reload threads can reuse run, which posts the companies as
     * message 0.
     */
    static class CompanyUserLoadThread extends Thread {
        final CompanyUserManagerListActivity activity;

        CompanyUserLoadThread(CompanyUserManagerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.reloadHandler.obtainMessage(0, activity.loadCompanies()).sendToTarget();
        }
    }

    /** the first page again, after a user was added (920) */
    static class CompanyUserReloadThread extends CompanyUserLoadThread {
        CompanyUserReloadThread(CompanyUserManagerListActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            // pageIndex is reset on the worker thread, before the load reads it.
            activity.pageIndex = 1;
            super.run();
        }
    }

    /** the first page again, after users were bound (922) */
    static final class CompanyUserRefreshThread extends CompanyUserReloadThread {
        /**
         * Behaves exactly like its parent; only the name differs.
         */
        CompanyUserRefreshThread(CompanyUserManagerListActivity activity) {
            super(activity);
        }
    }

    static final class CompanyUserRefreshTask implements Runnable {
        private final CompanyUserManagerListActivity activity;

        CompanyUserRefreshTask(CompanyUserManagerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            new CompanyUserReloadThread(activity).start();
        }
    }

    static final class CompanyUserLoadMoreTask implements Runnable {
        private final CompanyUserManagerListActivity activity;

        CompanyUserLoadMoreTask(CompanyUserManagerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Incremented on the main thread before the load thread reads it.
            activity.pageIndex++;
            new CompanyUserLoadThread(activity).start();
        }
    }

    /** takes the name and ID card given into the chosen user's row (startSubmit's users and position) */
    static final class CompanyUserSubmitThread extends Thread {
        private final CompanyUserManagerListActivity activity;
        private final String userName, idCard;

        CompanyUserSubmitThread(CompanyUserManagerListActivity activity, String userName, String idCard) {
            this.activity = activity;
            this.userName = userName;
            this.idCard = idCard;
        }

        @Override
        public void run() {
            // Edits the row map in place with no server call; the adapter shows the change once
            // the handler's notifyDataSetChanged runs.
            Map user = (Map) activity.selectedUsers.get(activity.position);
            user.put("taskUserName", userName);
            user.put("idCard", idCard);
            activity.reloadHandler.sendEmptyMessage(1);
        }
    }

    static final class CompanyUserBackListener implements View.OnClickListener {
        private final CompanyUserManagerListActivity activity;

        CompanyUserBackListener(CompanyUserManagerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }
}
