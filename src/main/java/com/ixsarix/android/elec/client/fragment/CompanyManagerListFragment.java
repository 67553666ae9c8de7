/*
 * Shows a paged, pull-to-refresh list of companies from ApiClient.getCompanyManagerList and opens
 * CompanyManagerAdapter.edit for a tapped row or a new company. Every load takes the same path. A
 * CompanyManagerLoadThread calls loadCompanies off the UI thread; that call sets totalCount,
 * errorCode and hasTransformer as it goes and returns the page as row maps. The maps reach
 * refreshHandler as msg.obj, and its handleMessage merges them into dataList and updates the
 * footer and the empty view. Refresh, load-more and the edit results only change pageIndex and
 * start a new thread, so pageIndex must hold the wanted page before each start.
 */
package com.ixsarix.android.elec.client.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.CompanyManagerAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.CompanyInfo;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class CompanyManagerListFragment extends BaseFragment implements RefreshListener {
    private Resources resources;
    // 公司列表
    List companyList;
    // 可下拉刷新的ListView
    PullDownListView pullDownListView;
    // 列表视图
    ListView listView;
    // 列表适配器
    CompanyManagerAdapter adapter;
    // 列表记录集合
    List dataList;
    // 提示框
    ProgressDialog progressDialog;
    // 组列表返回结果信息
    private String resultMessage;
    private LoginInfo loginUser;
    private SharedPreferences preferences;
    // 列表没有结果信息
    RelativeLayout noResultLayout;
    /**
     * Bound to the looper of the thread that builds the fragment. onRefresh and onLoadMore post
     * their delayed tasks here, while finished pages go to refreshHandler instead.
     */
    private Handler handler = new Handler();

    // 一页加载组的数量
    private int pageSize = 10;

    // 请求列表页码数
    int pageIndex = 1;

    // 组路径列表数量
    int totalCount = 0;

    // 组路径搜索结果记录数量
    int resultCount = 999;
    // 错误信息
    int errorCode = 1;

    /**
     * Set to true once any loaded company has a transformerAmount above 0. Nothing in this class
     * sets it back to false, so a refresh cannot clear it.
     */
    public boolean hasTransformer = false;
    /**
     * 刷新动作处理器
     */
    Handler refreshHandler = new CompanyManagerHandler(this);

    /**
     * 初始化页面控件
     */
    private void initView() {

        // Runs from onActivityCreated, because every view here is looked up through
        // activity.findViewById and so must already be in the activity's layout.
        resources = this.getResources();

        // 获取列表控件
        pullDownListView = (PullDownListView) activity.findViewById(R.id.sreach_list);
        pullDownListView.setRefreshListioner(this);
        listView = pullDownListView.listView;

        // loadCompanies sends this object with every request, so it must be set before the load
        // thread below starts.
        loginUser = ((LoginInfo) AppCache.getFromPrefs(
                "LOGININFO_OBJ", activity));
        // initButtons reads ROLE from these preferences, so they are fetched before initButtons is
        // called at the end.
        preferences = activity.getSharedPreferences("trms_preferences",
                Context.MODE_PRIVATE);
        // 显示提示框
        progressDialog = ProgressDialog.show(activity, "",
                this.getResources().getString(R.string.msg_operate_processing_alert), true);
        // 加载列表数据线程
        new CompanyManagerLoadThread(this).start();
        TextView titleView = (TextView) activity.findViewById(R.id.tv_topHeadText);
        titleView.setText("变电站运行管理");
        initButtons();

    }

    /**
     * 更新未搜索到结果时提示视图显示状态
     */
    final void updateNoResultView() {
        // 如果为未搜索到结果
        noResultLayout = (RelativeLayout) activity.findViewById(R.id.noResultlayout);
        // Example: resultCount 0 shows the layout and hides the footer. 10 rows of totalCount 25
        // hide the layout and show the footer. 7 rows of totalCount 7 hide the layout, and the
        // check below then turns the footer off.
        if (resultCount == 0) {
            // 显示界面

            noResultLayout.setVisibility(View.VISIBLE);
            pullDownListView.setMore(false);
        }
        else {
            noResultLayout.setVisibility(View.GONE);
            pullDownListView.setMore(true);
        }

        // 不足一页时不显示上拉框
        if (totalCount < 10) {
            pullDownListView.setMore(false);
        }

    }

    /**
     * 获取组列表
     *
     */
    final List loadCompanies() {
        // Rows are added one by one, so a failure partway through returns the rows built so far
        // along with an errorCode other than 1.
        List list = new ArrayList();

        try {
            // Runs on the calling thread: the load threads call it, never the UI thread.
            Map resultMap = ApiClient.getCompanyManagerList(pageSize,
                    pageIndex, loginUser);
            resultMessage = String.valueOf(resultMap.get("result"));
            // Checked first so that a response without totalCount keeps the previous value instead
            // of making parseInt fail.
            if(resultMap.get("totalCount")!=null){
                totalCount = Integer.parseInt(String.valueOf(resultMap
                        .get("totalCount")));
            }
            companyList = (List) resultMap.get("companyManagerList");

            Map map = null;
            for (Iterator iterator = companyList.iterator(); iterator
                    .hasNext(); ) {
                CompanyInfo companyInfo = (CompanyInfo) iterator.next();
                // Each company becomes a row map. These maps are what the adapter shows and what a
                // tap passes to CompanyManagerAdapter.edit.
                map = new HashMap();
                map.put("companyId", companyInfo.getCompanyId());
                map.put("companyName", companyInfo.getCompanyName());
                map.put("transformerAmount", companyInfo.getTransformerAmount());
                // transformerAmount must be an integer string; anything else throws
                // NumberFormatException, stops the loop and sets errorCode 500.
                if (Integer.parseInt(companyInfo.getTransformerAmount()) > 0){
                    hasTransformer = true;
                }
                map.put("mobileNumber", companyInfo.getMobileNumber());
                list.add(map);
            }

        } catch (HttpHostConnectException e) {
            // errorCode stays 1 on success. It becomes -10 here when the host cannot be reached
            // and 500 below for any other exception; the handler shows one toast for either and
            // resets it to 1.
            errorCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            errorCode = 500;
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 初始化按钮
     */
    @SuppressLint("NewApi")
    private void initButtons() {

        // 后退按钮
        ImageButton backButton = (ImageButton) activity.findViewById(R.id.imgBtn_navLeft);
        backButton.setOnClickListener(new CompanyManagerBackClick(this));
        ImageButton btnAdd = (ImageButton) activity.findViewById(R.id.imgBtn_top);
        // The add button is made visible only when ROLE parses to 2. Without a stored ROLE the
        // default "1" leaves it as the layout sets it.
        if (2 == Integer.valueOf(preferences.getString("ROLE", "1"))) { // 角色为2时显示添加按钮
            btnAdd.setVisibility(View.VISIBLE);
        }
        btnAdd.setBackgroundResource(R.drawable.btn_add_selector);
        // Add and row taps both use request code 913, so a result of 914 from either reloads page
        // 1.
        btnAdd.setOnClickListener(new CompanyManagerAddClick(this));
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After 1.5 seconds the task resets pageIndex to 1 on this handler's thread and starts a
        // load thread.
        handler.postDelayed(new CompanyManagerRefreshTask(this), 1500);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // pageIndex advances only when the task runs, one page per posted task.
        handler.postDelayed(new CompanyManagerLoadMoreTask(this), 1500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化页面控件
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 913/914 and 917/916 are request/result code pairs from the screens this fragment
        // launches. Both pairs reload page 1 in the same way, on the load thread.
        if (requestCode == 913
                && resultCode == 914) {

            // 重新加载数据
            pageIndex = 1;
            new CompanyManagerLoadThread(this).start();

        } else if (requestCode == 917
                && resultCode == 916) {

            // 重新加载数据
            pageIndex = 1;
            new CompanyManagerLoadThread(this).start();

        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_company_manager_list,
                container, false);
        return view;
    }

    /** a page has come (obj: its rows; the first page replaces the rows) */
    static final class CompanyManagerHandler extends Handler {
        private final CompanyManagerListFragment fragment;

        CompanyManagerHandler(CompanyManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only initView shows the dialog, so for later pages this dismisses a dialog that is
            // already closed.
            fragment.progressDialog.dismiss();
            if (fragment.errorCode != 1) {
                Toast.makeText(fragment.activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
                fragment.errorCode = 1;
            }
            // Built once, on the first page. The adapter keeps this dataList, so later pages
            // change the rows by editing the same list, never by replacing it.
            if (fragment.adapter == null) {
                fragment.dataList = new ArrayList();
                fragment.adapter = new CompanyManagerAdapter(fragment.dataList, fragment.activity);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes dataList directly, and the map at that position is what
                        // the edit screen receives.
                        fragment.startActivityForResult(CompanyManagerAdapter.edit(fragment.activity,
                                (Map) fragment.dataList.get(position)), 913);
                    }
                });
            }
            // Page 1 replaces the rows and any other page appends. Example: with 10 rows shown,
            // load-more adds 10 for 20; a refresh then leaves 10.
            if (fragment.pageIndex == 1) {
                fragment.dataList.clear();
            }
            fragment.dataList.addAll((List) msg.obj);
            fragment.resultCount = fragment.dataList.size();
            fragment.adapter.notifyDataSetChanged();
            fragment.updateNoResultView();
        }
    }

    /**
     * Fetches with whatever pageIndex holds when loadCompanies runs and posts the page to
     * refreshHandler as message 0. The message is sent even when the fetch failed, carrying an
     * empty or partial list.
     */
    static final class CompanyManagerLoadThread extends Thread {
        private final CompanyManagerListFragment fragment;

        CompanyManagerLoadThread(CompanyManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.refreshHandler.obtainMessage(0, fragment.loadCompanies()).sendToTarget();
        }
    }

    static final class CompanyManagerRefreshTask implements Runnable {
        private final CompanyManagerListFragment fragment;

        CompanyManagerRefreshTask(CompanyManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.pageIndex = 1;
            new CompanyManagerLoadThread(fragment).start();
        }
    }

    /**
     * Example: with pages 1 and 2 shown, pageIndex becomes 3 and the handler appends that page.
     */
    static final class CompanyManagerLoadMoreTask implements Runnable {
        private final CompanyManagerListFragment fragment;

        CompanyManagerLoadMoreTask(CompanyManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.pageIndex++;
            new CompanyManagerLoadThread(fragment).start();
        }
    }

    static final class CompanyManagerBackClick implements View.OnClickListener {
        private final CompanyManagerListFragment fragment;

        CompanyManagerBackClick(CompanyManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Finishes the host activity, not only this fragment.
            fragment.activity.finish();
        }
    }

    /** a new company: the edit screen without a company */
    static final class CompanyManagerAddClick implements View.OnClickListener {
        private final CompanyManagerListFragment fragment;

        CompanyManagerAddClick(CompanyManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.startActivityForResult(CompanyManagerAdapter.edit(fragment.activity, null), 913);
        }
    }
}
