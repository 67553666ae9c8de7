/*
 * Shows a paged, pull-to-refresh list of patrol tasks fetched through ApiClient for the cached
 * login, and opens PatrolTaskSetActivity for a tapped row. initView shows a progress dialog and
 * starts PatrolTaskLoadThread, which runs loadPatrolTasks off the main thread and posts the rows
 * to PatrolTaskHandler. The handler builds the adapter on the first result, replaces the rows when
 * pageIndex is 1 or appends them otherwise, then calls updateLoadMoreState. Refresh and load-more
 * wait 1.5 s, then set pageIndex to 1 or increase it before starting a new load thread. pageIndex,
 * totalCount and errorCode are shared between the load thread and the handler.
 */
package com.ixsarix.android.elec.client.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.ixsarix.android.elec.client.activity.PatrolTaskSetActivity;
import com.ixsarix.android.elec.client.adapter.PatrolTaskAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.DeliveryOrderItem;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.model.PatrolTaskInfo;
import com.ixsarix.android.elec.client.net.ApiClient;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

/**
 * 路线任务列表
 */
public class PatrolTaskManagerListFragment extends BaseFragment implements RefreshListener {
    private Resources resources;
    /**
     * Bound to the looper of the thread that constructs the fragment; it runs the delayed refresh
     * and load-more tasks.
     */
    private Handler handler = new Handler();
    public PatrolTaskAdapter adapter;
    PullDownListView pullDownListView;
    ListView listView;
    /**
     * Row maps behind the adapter. The handler creates this on the first result and clears it
     * whenever page 1 arrives.
     */
    List adapterData;
    ProgressDialog progressDialog;
    /**
     * Rows asked for per request, and also the threshold in updateLoadMoreState for turning
     * load-more off.
     */
    private int pageSize = 10;
    /**
     * 1-based page the next load asks for. Refresh and a 919/920 activity result reset it to 1,
     * and load-more increases it.
     */
    int pageIndex = 1;
    /**
     * Server total from the last response that parsed; a failed load leaves the old value.
     */
    int totalCount = 0;
    /**
     * Set by the handler to the number of shown rows before updateLoadMoreState reads it, so 0
     * means the list is empty.
     */
    int lastResultCount = 999;
    /**
     * 1 means the last load succeeded, -10 means the host refused the connection, and 500 means
     * any other failure. The load thread sets it, and the handler shows a toast and resets it to
     * 1.
     */
    int errorCode = 1;
    Handler resultHandler = new PatrolTaskHandler(this);
    RelativeLayout noResultLayout;
    private String resultMessage;
    private List patrolTaskList;

    /**
     * Turns load-more off when the list is empty or the server total is below one page, and on
     * otherwise. With pageSize 10, totalCount 7 turns it off, while totalCount 10 or 25 leaves it
     * on.
     */
    final void updateLoadMoreState() {
        noResultLayout = (RelativeLayout) activity.findViewById(R.id.noResultlayout);
        if (lastResultCount == 0) {
            noResultLayout.setVisibility(View.VISIBLE);
            pullDownListView.setMore(false);
        } else {
            pullDownListView.setMore(true);
        }

        if (totalCount < pageSize) {
            pullDownListView.setMore(false);
        }
    }

    /**
     * Runs on the load thread. It flattens each PatrolTaskInfo into a map, nesting its model items
     * as maps under "modelList", for the adapter and the click extras. It never returns null: on
     * failure it sets errorCode and returns the rows built so far.
     */
    final List loadPatrolTasks() {
        List list = new ArrayList();
        List<Map> userList = new ArrayList<Map>();
        try {
            LoginInfo loginInfo = (LoginInfo) AppCache.getFromPrefs("LOGININFO_OBJ", activity);

            // The request uses the current pageSize and pageIndex, so callers must set pageIndex
            // before starting the thread.
            Map result = ApiClient.getPatrolTaskManagerList(pageSize, pageIndex, loginInfo);
            resultMessage = String.valueOf(result.get("result"));
            // String.valueOf turns a missing count into the text "null". Parsing that throws,
            // which gives error 500 and an empty list, because parsing happens before any row is
            // built.
            String totalCnt = String.valueOf(result.get("totalCount"));
            totalCount = Integer.parseInt(totalCnt);
            patrolTaskList = (List) result.get("patrolTaskManagerList");

            for (PatrolTaskInfo patrolTask : (List<PatrolTaskInfo>)patrolTaskList) {
            	
            	List deliveryOrderItemList = patrolTask.getModelList();
            	
            	List orderItemList = new ArrayList();
            	// ArrayList and HashMap are Serializable, which the Serializable cast on
            	// "modelList" in the click listener relies on.
            	for (DeliveryOrderItem item : (List<DeliveryOrderItem>)deliveryOrderItemList) {
            		Map orderItem = new HashMap();
            		orderItem.put("modelId", item.getModelId());
            		orderItem.put("modelName", item.getModelName());
            		orderItem.put("modelType", item.getModelType());
            		orderItem.put("beginTime", item.getBeginTime());
            		orderItem.put("checked", item.getChecked());
            		
            		orderItemList.add(orderItem);
            	}
            	
            	Map patrolTaskItem = new HashMap();
                patrolTaskItem.put("companyId", patrolTask.getCompanyId());
                patrolTaskItem.put("companyName", patrolTask.getCompanyName());
                patrolTaskItem.put("setType", patrolTask.getSetType());
                patrolTaskItem.put("taskUserId", patrolTask.getTaskUserId());
                patrolTaskItem.put("isCreate", patrolTask.getIsCreate());
                patrolTaskItem.put("taskUserName", patrolTask.getTaskUserName());
                patrolTaskItem.put("modelList", orderItemList);
                list.add(patrolTaskItem);
            }
            
        } catch (HttpHostConnectException ex) {
            errorCode = -10;
            ex.printStackTrace();
        } catch (Exception ex) {
            errorCode = 500;
            ex.printStackTrace();
        }
        return list;
    }

    private void setupBackButton() {
        ImageButton button = (ImageButton) activity.findViewById(R.id.imgBtn_navLeft);
        button.setOnClickListener(new PatrolTaskBackListener(this));
    }

    /**
     * After 1.5 s, reloads from page 1.
     */
    @Override
    public void onRefresh() {
        handler.postDelayed(new PatrolTaskRefreshTask(this), 1500);
    }

    /**
     * After 1.5 s, loads the next page and appends it.
     */
    @Override
    public void onLoadMore() {
        handler.postDelayed(new PatrolTaskLoadMoreTask(this), 1500);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_patrol_task_manager_list, container, false);
        return view;
    }

    /**
     * Needs the host activity's views, so it runs from onActivityCreated. The dialog shown here is
     * dismissed by the handler when the first result arrives.
     */
    protected void initView() {
        resources = getResources();
        pullDownListView = (PullDownListView) activity.findViewById(R.id.sreach_list);
        pullDownListView.setRefreshListioner(this);
        listView = pullDownListView.listView;
        progressDialog = ProgressDialog.show(activity, "", getResources().getString(R.string.msg_operate_processing_alert), true);
        new PatrolTaskLoadThread(this).start();

        TextView title = (TextView) activity.findViewById(R.id.tv_topHeadText);
        title.setText("变电站运行管理");
        setupBackButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 919 is the request code the row click uses for PatrolTaskSetActivity. Result 920 reloads
        // from page 1, so the rows are replaced instead of appended.
        if (requestCode == 919 && resultCode == 920) {
            pageIndex = 1;
            new PatrolTaskLoadThread(this).start();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** a page has come (obj: its rows; the first page replaces the rows); a row opens its settings */
    static final class PatrolTaskHandler extends Handler {
        private final PatrolTaskManagerListFragment fragment;

        PatrolTaskHandler(PatrolTaskManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            // Called on the handler's thread for every load, whether it succeeded or failed.
            fragment.progressDialog.dismiss();
            // The toast is shown once per failed load. errorCode is then reset so the next load
            // starts clean, and the rows below are still applied.
            if (fragment.errorCode != 1) {
                Toast.makeText(fragment.activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
                fragment.errorCode = 1;
            }
            // Created on the first result only, so the adapter and the click listener are bound
            // once.
            if (fragment.adapter == null) {
                fragment.adapterData = new ArrayList();
                fragment.adapter = new PatrolTaskAdapter(fragment.activity, fragment.adapterData);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Map row = (Map) fragment.adapterData.get(position);
                        // The String casts need those row values to be Strings or null. Request
                        // code 919 ties the return to onActivityResult.
                        fragment.startActivityForResult(new Intent(fragment.activity, PatrolTaskSetActivity.class)
                                .putExtra("modelList", (Serializable) row.get("modelList"))
                                .putExtra("setType", (String) row.get("setType"))
                                .putExtra("taskUserId", (String) row.get("taskUserId"))
                                .putExtra("isCreate", (String) row.get("isCreate"))
                                .putExtra("taskUserName", (String) row.get("taskUserName"))
                                .putExtra("cpId", (String) row.get("companyId")), 919);
                    }
                });
            }
            if (fragment.pageIndex == 1) {
                fragment.adapterData.clear();
            }
            // msg.obj is always a list here, because loadPatrolTasks never returns null.
            fragment.adapterData.addAll((List) msg.obj);
            fragment.lastResultCount = fragment.adapterData.size();
            fragment.adapter.notifyDataSetChanged();
            fragment.updateLoadMoreState();
        }
    }

    static final class PatrolTaskLoadThread extends Thread {
        private final PatrolTaskManagerListFragment fragment;

        PatrolTaskLoadThread(PatrolTaskManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Does the network work off the main thread, then hands the rows to resultHandler,
            // which applies them on its own thread. The what value 0 is not read.
            fragment.resultHandler.obtainMessage(0, fragment.loadPatrolTasks()).sendToTarget();
        }
    }

    static final class PatrolTaskRefreshTask implements Runnable {
        private final PatrolTaskManagerListFragment fragment;

        PatrolTaskRefreshTask(PatrolTaskManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Runs on the handler's thread and sets the page before the thread starts, so the load
            // reads page 1.
            fragment.pageIndex = 1;
            new PatrolTaskLoadThread(fragment).start();
        }
    }

    static final class PatrolTaskLoadMoreTask implements Runnable {
        private final PatrolTaskManagerListFragment fragment;

        PatrolTaskLoadMoreTask(PatrolTaskManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.pageIndex++;
            new PatrolTaskLoadThread(fragment).start();
        }
    }

    static final class PatrolTaskBackListener implements View.OnClickListener {
        private final PatrolTaskManagerListFragment fragment;

        PatrolTaskBackListener(PatrolTaskManagerListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Closes the whole host activity, not just this list.
            fragment.activity.finish();
        }
    }
}
