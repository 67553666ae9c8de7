/*
 * Shows a paged, pull-to-refresh list of companies, each holding the users fetched with
 * ApiClient.getCompanyUserList, and applies the results of the screens it opens. A load thread
 * calls loadCompanyUsers off the UI thread; that call sets totalCount and errorCode and returns
 * nested maps. refreshHandler then handles the list in one of two ways: on page 1, or when there
 * is no adapter yet, it adopts the list as companyList and builds a new CompanyUserAdapter;
 * otherwise it appends the list to companyList. Refreshes and results 920 and 922 reload through
 * CompanyUserSaveThread, which resets pageIndex to 1 on the worker thread just before fetching.
 * Result 818 changes one user map in place without a fetch.
 */
package com.ixsarix.android.elec.client.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CompanyUserAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.ListViewUtils;
import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.TaskUser;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class CompanyUserManagerListFragment extends BaseFragment implements RefreshListener  {

    //提示框
    ProgressDialog progressDialog;
    //组路径列表适配器
    public CompanyUserAdapter adapter;
    //组路径列表视图
    public ListView listView;
    //组路径列表返回结果信息
    private String resultMessage;
    //列表记录数量
    int resultCount = 999;
    //组列表
    List companies;
    //页面控件
    private ImageButton backButton;
    private TextView titleView;
    //可上拉刷新列表
    PullDownListView pullDownListView;
    //组路径列表
    List companyList;

    // 一页加载组的数量
    int pageSize = 10;

    // 请求列表页码数
    int pageIndex = 1;

    // 组路径列表数量
    int totalCount = 0;

    /**
     * Holds the delayed refresh and load-more tasks; finished pages go to refreshHandler instead.
     */
    private Handler handler = new Handler();

    private LoginInfo loginUser;

    // 错误信息
    int errorCode = 1;


    /**
     * 刷新动作处理器
     */
    Handler refreshHandler = new CompanyUserHandler(this);

    /**
     * 获取组路径列表
     *
     */
    final List loadCompanyUsers() {
        // An exception at any point returns the companies built so far, with errorCode set.
        List list = new ArrayList();
        List taskUserList = new ArrayList();

        try {
            // Read from preferences again on every call, on the load thread, rather than taken
            // from loginUser.
            LoginInfo loginInfo = ((LoginInfo) AppCache.getFromPrefs(
                    "LOGININFO_OBJ", activity));
            Map resultMap = ApiClient.getCompanyUserList(pageSize,
                    pageIndex, loginInfo);
            resultMessage = String.valueOf(resultMap.get("result"));
            // A response without totalCount parses the text "null", throws NumberFormatException
            // and ends as errorCode 500 with an empty page.
            totalCount = Integer.parseInt(String.valueOf(resultMap
                    .get("totalCount")));
            companies = (List) resultMap.get("companyManagerList");

            Map map = null;
            Map userMap = null;

            for (Iterator iterator = companies.iterator(); iterator
                    .hasNext(); ) {
                CompanyInfo companyInfo = (CompanyInfo) iterator.next();
                // A company without a user list makes iterator() throw below, which also ends the
                // page with errorCode 500.
                taskUserList = companyInfo.getTaskUserList();
                List userList = new ArrayList();
                for (Iterator it = taskUserList.iterator(); it
                        .hasNext(); ) {
                    TaskUser taskUser = (TaskUser) it.next();

                    // Each user becomes a map, and checked starts as the string "false".
                    // onActivityResult later edits these same maps for result 818.
                    userMap = new HashMap();
                    userMap.put("taskUserId", taskUser.getTaskUserId());
                    userMap.put("taskUserName", taskUser.getTaskUserName());
                    userMap.put("loginName", taskUser.getLoginName());
                    userMap.put("mobileNumber", taskUser.getMobileNumber());
                    userMap.put("idCard", taskUser.getIdCard());
                    userMap.put("checked", "false");
                    userMap.put("isSelf", taskUser.getIsSelf());
                    userMap.put("cpId", taskUser.getCpId());
                    userMap.put("sex", taskUser.getSex());
                    userList.add(userMap);
                }
                // The company map nests its users under taskUserList, the key that
                // onActivityResult reads, and isShow starts as the string "false".
                map = new HashMap();
                map.put("companyId", companyInfo.getCompanyId());
                map.put("companyName", companyInfo.getCompanyName());
                map.put("isShow", "false");
                map.put("taskUserList", userList);
                list.add(map);
            }

        } catch (HttpHostConnectException e) {
            // -10 for an unreachable host and 500 for any other exception; the handler toasts once
            // and resets errorCode to 1.
            errorCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            errorCode = 500;
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 初始化控件
     */
    private void initViews() {
        // The views come from the activity's layout, so this runs from onActivityCreated through
        // initView.
        titleView = (TextView) activity.findViewById(R.id.tv_topHeadText);
        pullDownListView = (PullDownListView) activity.findViewById(R.id.sreach_list);
        backButton = (ImageButton) activity.findViewById(R.id.imgBtn_navLeft);
    }

    /**
     * 初始化适配器
     */
    final void initAdapter() {
        // Wraps companyList itself. The handler's addAll on later pages therefore shows up after
        // notifyDataSetChanged, without a new adapter.
        this.adapter = new CompanyUserAdapter(companyList, activity,
                R.layout.listitem_company_list, pullDownListView);
        listView.setAdapter(adapter);
        // The handler calls this again after appending rows.
        ListViewUtils.setListViewHeight(listView);
    }

    /**
     * 展现没有结果的界面
     */
    final void showNoResult() {
        //未搜索到组路径时 显示提示界面框
        if (resultCount == 0) {
            ((LinearLayout) activity.findViewById(R.id.ll_list))
                    .setVisibility(View.GONE);
            ((LinearLayout) activity.findViewById(R.id.noResultlayout))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        backButton.setOnClickListener(new CompanyUserBackClick(this));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After 1.5 seconds the task starts a CompanyUserSaveThread, which resets pageIndex to 1
        // itself.
        handler.postDelayed(new CompanyUserRefreshTask(this), 1500);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // pageIndex advances when the task runs, one page per posted task.
        handler.postDelayed(new CompanyUserLoadMoreTask(this), 1500);
    }

    /**
     * Order matters. initViews must find the views before the title, the back listener and the
     * refresh listener are set. listView must also be taken from pullDownListView before the load
     * thread's page reaches initAdapter.
     */
    protected void initView() {
        initViews();
        loginUser = ((LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ",
                activity));
        titleView.setText("变电站运行管理");
        bindListeners();
        pullDownListView.setRefreshListioner(this);
        listView = pullDownListView.listView;
        //显示提示框
        progressDialog = ProgressDialog.show(activity, "",
                this.getResources().getString(R.string.msg_operate_processing_alert),true);

        //加载列表数据线程
        new CompanyUserLoadThread(this).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化页面控件
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 920 and 922 both reload page 1 behind a fresh dialog; the two thread classes behave the
        // same.
        if (requestCode == 919
                && resultCode == 920) {

            //重新查询列表数据
            progressDialog = ProgressDialog.show(activity, "",
                    this.getResources().getString(R.string.msg_operate_processing_alert),true);
            new CompanyUserSaveThread(this).start();
        }
        else if(requestCode == 921
                && resultCode == 922){
            //重新查询列表数据
            progressDialog = ProgressDialog.show(activity, "",
                    this.getResources().getString(R.string.msg_operate_processing_alert),true);
            new CompanyUserDeleteThread(this).start();
        }
        //修改施工人员返回
        else if (requestCode == 817
                && resultCode == 818) {
            // The positions are the adapter's: parentPosition the company's row in companyList,
            // position the user's in its taskUserList. The user's map is changed and the rows are
            // bound again from it.
            int parentPosition = intent.getIntExtra("parentPosition", 0);
            // An extra that is missing defaults to 0 and so points at the first company or user.
            List taskUsers = (List) ((Map) companyList.get(parentPosition)).get("taskUserList");
            Map user = (Map) taskUsers.get(intent.getIntExtra("position", 0));

            // 施工人员姓名
            user.put("taskUserName", intent.getStringExtra("userName"));

            // 联系电话
            user.put("mobileNumber", intent.getStringExtra("mobileNumber"));

            // 证件号
            user.put("idCard", intent.getStringExtra("idCard"));

            // There is no reload: the edited fields show once the adapter rebinds the changed map.
            adapter.notifyDataSetChanged();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_company_user_list, container,
                false);



        return view;
    }


    /** a page has come (obj: its companies; the first page replaces them) */
    static final class CompanyUserHandler extends Handler {
        private final CompanyUserManagerListFragment fragment;

        CompanyUserHandler(CompanyUserManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every page dismisses the dialog. A refresh shows none, so in that case this
            // dismisses the one already closed.
            fragment.progressDialog.dismiss();
            if (fragment.errorCode != 1) {
                Toast.makeText(fragment.activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
                fragment.errorCode = 1;
            }
            // On page 1, or for the first page ever, msg.obj becomes companyList and a new adapter
            // is built on it. Example: with 20 companies shown, a refresh brings 10, so the list
            // becomes those 10.
            if (fragment.adapter == null || fragment.pageIndex == 1) {
                fragment.companyList = (List) msg.obj;
                fragment.initAdapter();
            } else {
                // Later pages are appended to the list the adapter already holds. Example: with 10
                // shown, load-more brings 10, giving 20.
                fragment.companyList.addAll((List) msg.obj);
                fragment.adapter.notifyDataSetChanged();
                ListViewUtils.setListViewHeight(fragment.listView);
            }
            fragment.resultCount = fragment.companyList.size();
            // More is offered while fewer rows are held than the server reports. Example:
            // totalCount 25 with 20 held gives true; 25 of 25 gives false.
            fragment.pullDownListView.setMore(fragment.totalCount > fragment.companyList.size());
            // With resultCount 0, showNoResult hides ll_list and shows noResultlayout; when there
            // are rows it changes neither view.
            fragment.showNoResult();
        }
    }

    /**
     * Fetches with pageIndex as it stands and posts the result to refreshHandler as message 0,
     * even when the fetch failed.
     */
    static class CompanyUserLoadThread extends Thread {
        final CompanyUserManagerListFragment fragment;

        CompanyUserLoadThread(CompanyUserManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.refreshHandler.obtainMessage(0, fragment.loadCompanyUsers()).sendToTarget();
        }
    }

    /** the first page again, after a user was added (920) */
    static class CompanyUserSaveThread extends CompanyUserLoadThread {
        CompanyUserSaveThread(CompanyUserManagerListFragment fragment) {
            super(fragment);
        }

        @Override
        public void run() {
            // pageIndex is reset on the worker thread, just before the fetch in super.run.
            fragment.pageIndex = 1;
            super.run();
        }
    }

    /** the first page again, after users were bound (922) */
    static final class CompanyUserDeleteThread extends CompanyUserSaveThread {
        CompanyUserDeleteThread(CompanyUserManagerListFragment fragment) {
            super(fragment);
        }
    }

    static final class CompanyUserRefreshTask implements Runnable {
        private final CompanyUserManagerListFragment fragment;

        CompanyUserRefreshTask(CompanyUserManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Refresh reuses the save thread's reset to page 1.
            new CompanyUserSaveThread(fragment).start();
        }
    }

    static final class CompanyUserLoadMoreTask implements Runnable {
        private final CompanyUserManagerListFragment fragment;

        CompanyUserLoadMoreTask(CompanyUserManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.pageIndex++;
            new CompanyUserLoadThread(fragment).start();
        }
    }

    static final class CompanyUserBackClick implements View.OnClickListener {
        private final CompanyUserManagerListFragment fragment;

        CompanyUserBackClick(CompanyUserManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Finishes the host activity, not only this fragment.
            fragment.activity.finish();
        }
    }
}
