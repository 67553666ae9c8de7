/*
 * Lists workers near a place page by page, with pull-to-refresh. initView runs from
 * onActivityCreated, reads the place from the arguments and starts FindWorkerMapListLoadThread.
 * That thread calls loadWorkers off the UI thread, which queries
 * DeliveryDataService.getElecDetailList with the host activity's latitude and longitude and turns
 * each worker into a row map. refreshHandler then merges the page into dataList behind a single
 * WorkerMapAdapter. Refresh and load-more only set pageIndex and start a new thread after a
 * 1.5-second delay.
 */
package com.ixsarix.android.elec.client.fragment;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.adapter.WorkerMapAdapter;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.model.ElecDetail;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.service.DeliveryDataService;
import com.ixsarix.android.elec.client.widget.PullDownListView;
import com.ixsarix.android.elec.client.widget.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.HttpHostConnectException;

public class FindWorkerMapListFragment extends BaseFragment implements RefreshListener {
    private Resources resources;
    // 施工人员列表
    List workerList;
    // 可下拉刷新的ListView
    PullDownListView pullDownListView;
    // 列表视图
    ListView listView;
    // 列表适配器
    WorkerMapAdapter workerAdapter;
    // 列表记录集合
    List dataList;
    // 提示框
    ProgressDialog progressDialog;
    // 列表返回结果信息
    private String resultMessage;
    //返回说明信息
    private String remark;
    private LoginInfo loginUser;
    // 列表没有结果信息
    RelativeLayout noResultLayout;

    /**
     * The host must be a FragmentFindWorkerMainActivity. initView casts activity to it, so a host
     * of another type throws ClassCastException, and loadWorkers reads the search position from
     * its latitude and longitude fields.
     */
    private FragmentFindWorkerMainActivity parentActivity;

    /**
     * Runs the delayed refresh and load-more tasks; pages come back through refreshHandler.
     */
    private Handler handler = new Handler();

    // 一页加载网格员的数量
    private int pageSize = 10;

    // 请求列表页码数
    int pageIndex = 1;

    // 列表总数量
    int totalCount = 0;

    // 搜索结果记录数量
    int resultCount = 999;

    // 错误信息
    int errorCode = 1;

    // 纬度
    private double latitude;

    // 经度
    private double longitude;
    // 地址
    private String address;

    public boolean hasMore = false;
    /**
     * 刷新动作处理器
     */
    Handler refreshHandler = new FindWorkerMapListHandler(this);

    /**
     * 初始化页面控件
     */
    private void initView() {
        parentActivity = (FragmentFindWorkerMainActivity) this.activity;
        resources = this.getResources();
        // 获取上个页面传来的值
        if(getArguments() != null) {
            // These arguments are copied into every row map, while the request itself uses the
            // host activity's position. Without arguments they stay 0.0 and null.
            latitude = getArguments().getDouble("latitude",0.0);
            longitude = getArguments().getDouble("longitude",0.0);
            address = getArguments().getString("address");
        }
        // 获取列表控件
        pullDownListView = (PullDownListView) activity
                .findViewById(R.id.sreach_list);
        pullDownListView.setRefreshListioner(this);
        // The adapter is attached to this ListView when the first page arrives.
        listView = pullDownListView.listView;

        // Must be set before the load thread starts, since loadWorkers sends it.
        loginUser = ((LoginInfo) AppCache.getFromPrefs(
                "LOGININFO_OBJ", activity));
        // 显示提示框
        progressDialog = ProgressDialog.show(activity, "",
                this.getResources().getString(R.string.msg_operate_processing_alert),true);
        // 加载列表数据线程
        new FindWorkerMapListLoadThread(this).start();
    }

    /**
     * 更新未搜索到结果时提示视图显示状态
     */
    final void showNoResult() {
        noResultLayout = (RelativeLayout) activity
                .findViewById(R.id.noResultlayout);
        // Example: resultCount 0 shows noResultlayout and hides the footer, and 10 rows with
        // totalCount 30 show the footer. With totalCount 6, the check below turns the footer off.
        if (resultCount == 0) {
            // 显示界面
            noResultLayout.setVisibility(View.VISIBLE);
            pullDownListView.setMore(false);
        }
        else {
            pullDownListView.setMore(true);
        }

        // 不足一页时不显示上拉框
        if (totalCount < 10) {
            // The literal 10 equals pageSize but is not read from it.
            pullDownListView.setMore(false);

        }
    }

    /**
     * 获取施工人员列表
     */
    final List loadWorkers() {
        // Rows are added one by one, so an exception partway through returns those built so far
        // with errorCode set. An empty or missing list returns an empty page with no error.
        List list = new ArrayList();
        try {
            Map resultMap = DeliveryDataService.getElecDetailList(loginUser,
                    pageIndex, pageSize,parentActivity.latitude,parentActivity.longitude);


            resultMessage = String.valueOf(resultMap.get("result"));
            remark = String.valueOf(resultMap.get("remark"));
            // Without totalCount the previous value is kept.
            if(resultMap.get("totalCount")!=null){
                totalCount = Integer.parseInt(String.valueOf(resultMap
                        .get("totalCount")));
            }

            workerList = (List) resultMap.get("elecDetailList");

            Map map = null;
            // 列表不为空时
            if (workerList != null && workerList.size() > 0) {
                for (Iterator iterator = workerList.iterator(); iterator
                        .hasNext();) {
                    ElecDetail elecDetail = (ElecDetail) iterator.next();
                    map = new HashMap();
                    // Each row carries the worker's fields plus the searched place (latitude,
                    // longitude and address) for the adapter.
                    map.put("userId", elecDetail.getUserId());
                    map.put("name", elecDetail.getName());
                    map.put("mb", elecDetail.getMb());
                    map.put("longitude", longitude);
                    map.put("latitude", latitude);
                    map.put("isOnline", elecDetail.getIsOnline());
                    map.put("num", elecDetail.getNum());
                    map.put("grabCount", elecDetail.getGrabCount());
                    map.put("distance", elecDetail.getDistance());
                    map.put("address", address);

                    list.add(map);
                }

            }
        } catch (HttpHostConnectException e) {
            // -10 for an unreachable host and 500 for anything else; the handler picks its toast
            // from this value.
            errorCode = -10;
            e.printStackTrace();
        } catch (Exception e) {
            errorCode = 500;
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // After 1.5 seconds the task resets pageIndex to 1 and starts a load thread.
        handler.postDelayed(new FindWorkerMapListRefreshTask(this), 1500);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // pageIndex advances when the task runs, one page per posted task.
        handler.postDelayed(new FindWorkerMapListLoadMoreTask(this), 1500);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 初始化页面控件
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_find_worker_map_list,
                container, false);
        return view;
    }

    static final class FindWorkerMapListHandler extends Handler {
        private final FindWorkerMapListFragment fragment;

        FindWorkerMapListHandler(FindWorkerMapListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.progressDialog.dismiss();
            if (fragment.errorCode != 1) {
                // -10 shows the network message and any other failure shows the load-failed
                // message; errorCode then returns to 1 for the next load.
                Toast.makeText(fragment.activity, fragment.errorCode == -10 ? R.string.msg_abnormal_network : R.string.msg_load_failed,
                        Toast.LENGTH_SHORT).show();
                fragment.errorCode = 1;
            }
            // Built once. The adapter keeps dataList, so pages are merged by editing that list.
            if (fragment.workerAdapter == null) {
                fragment.dataList = new ArrayList();
                fragment.workerAdapter = new WorkerMapAdapter(fragment.dataList, fragment.activity);
                fragment.listView.setAdapter(fragment.workerAdapter);
            }
            // Page 1 replaces the rows and other pages append. Example: with 10 shown, load-more
            // adds 10 for 20; a refresh then leaves 10.
            if (fragment.pageIndex == 1) {
                fragment.dataList.clear();
            }
            fragment.dataList.addAll((List) msg.obj);
            fragment.resultCount = fragment.dataList.size();
            fragment.workerAdapter.notifyDataSetChanged();
            fragment.showNoResult();
        }
    }

    static class FindWorkerMapListLoadThread extends Thread {
        final FindWorkerMapListFragment fragment;

        FindWorkerMapListLoadThread(FindWorkerMapListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Sends the page as message 0 even when the fetch failed, so the handler always
            // dismisses the dialog.
            fragment.refreshHandler.obtainMessage(0, fragment.loadWorkers()).sendToTarget();
        }
    }

    static final class FindWorkerMapListRefreshTask implements Runnable {
        private final FindWorkerMapListFragment fragment;

        FindWorkerMapListRefreshTask(FindWorkerMapListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.pageIndex = 1;
            new FindWorkerMapListLoadThread(fragment).start();
        }
    }

    static final class FindWorkerMapListLoadMoreTask implements Runnable {
        private final FindWorkerMapListFragment fragment;

        FindWorkerMapListLoadMoreTask(FindWorkerMapListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Example: with page 2 shown, pageIndex becomes 3 and that page is appended.
            fragment.pageIndex++;
            new FindWorkerMapListLoadThread(fragment).start();
        }
    }
}
