/*
 * Shows workers near a given place on a Baidu map and opens a worker's detail screen from the map.
 * initMap runs from onActivityCreated: it centres the map on the latitude and longitude passed in
 * the arguments, marks that place and prepares a location client. It then starts
 * FindWorkerLoadThread, which requests page pageIndex of 50 workers near that place and signals
 * handler, and the handler draws markers from workerList. Markers are tied back to workers by
 * z-index: the place marker has 0 and worker i has i + 1, and FindWorkerMarkerClick subtracts 1 to
 * find the worker. The location client runs only after the find-self button is pressed, and stops
 * after one fix.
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
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.ixsarix.android.elec.client.R;
import com.ixsarix.android.elec.client.activity.ElecDetailActivity;
import com.ixsarix.android.elec.client.common.AppCache;
import com.ixsarix.android.elec.client.common.StringUtils;
import com.ixsarix.android.elec.client.model.ElecDetail;
import com.ixsarix.android.elec.client.model.LoginInfo;
import com.ixsarix.android.elec.client.service.DeliveryDataService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FindWorkerIndexFragment extends BaseFragment {

    // 百度地图控件
    MapView mapView = null;
    //百度地图
    BaiduMap baiduMap;
    // 弹窗
    InfoWindow infoWindow;
    // 纬度
    double latitude;
    // 经度
    double longitude;
    // 提示框
    ProgressDialog progressDialog;
    Map params;
    // 地址
    String address;
    /**
     * Reused as the loop variable in addWorkerMarkers; after drawing it holds the last worker.
     */
    ElecDetail currentWorker;
    // 百度地图定位客户端
    LocationClient locationClient;
    /**
     * Sent with the worker request, and read in initMap before the load starts.
     */
    LoginInfo loginUser;
    //页面控件
    private ImageButton findSelfButton;
    TextView addressView;
    // 定位图标
    BitmapDescriptor selfIcon = BitmapDescriptorFactory.fromResource(R.drawable.me);
    // 普通点图标
    BitmapDescriptor normalMarkerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_mark);
    // 灰色点图标
    BitmapDescriptor grayMarkerIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.map_mark_gray);
    // 控件
    RatingBar ratingBar = null;
    TextView nameView = null;
    View workerWindowView = null;
    View secondView = null;
    TextView distanceView = null;
    private ViewGroup.LayoutParams layoutParams = null;
    // 查询组路径列表记录的页码
    int pageIndex = 1;
    // 施工人员列表
    List workerList;
    // 默认纬度
    double defaultLatitude = 30.293606;
    // 默认经度
    double defaultLongitude = 120.157482;
    // 首次定位与否
    boolean firstLocate = true;
    // 位置监听
    public FindWorkerLocationListener locationListener = new FindWorkerLocationListener(
            this);
    // 句柄
    Handler handler = new FindWorkerIndexHandler(this);



    /**
     * 绑定监听
     */
    private void bindListeners() {
        // Must run after baiduMap is set and after initViews has found findSelfButton.
        baiduMap.setOnMarkerClickListener(new FindWorkerMarkerClick(this));
        findSelfButton.setOnClickListener(new FindWorkerSelfClick(this));
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mapView = (MapView) activity.findViewById(R.id.bmapsView);
        addressView = (TextView) activity.findViewById(R.id.tv_address);
        findSelfButton = (ImageButton) activity.findViewById(R.id.ib_find_self);
    }

    /**
     * 加载用户数据
     */
    private void loadWorkers() {
        // The handler dismisses this dialog whether the load succeeds or fails with an
        // IOException.
        progressDialog = ProgressDialog.show(activity, "",
                this.getResources().getString(R.string.msg_operate_processing_alert),true);
        // 加载列表数据线程
        new FindWorkerLoadThread(this).start();
    }

    /**
     * 初始化地图
     */
    protected void initMap() {
        // The views and the login object come first: baiduMap is taken from mapView, and
        // loadWorkers at the end sends loginUser.
        initViews();
        loginUser = ((LoginInfo) AppCache.getFromPrefs(
                "LOGININFO_OBJ", activity));
        // 获取上个页面传来的值
        if(getArguments() != null) {
            // Without arguments, or without these keys, the map centres on 0.0, 0.0 and the worker
            // search uses the same point.
            latitude = getArguments().getDouble("latitude",0.0);
            longitude = getArguments().getDouble("longitude",0.0);
            address = getArguments().getString("address");
        }
        // 获取地图控件引用
        baiduMap = mapView.getMap();
        // 隐藏缩放控件
        int count = mapView.getChildCount();
        // Finds the map view's ZoomControls child so that it can be hidden, leaving no zoom
        // buttons on the map.
        View child = null;
        for (int i = 0; i < count; i++) {
            child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                break;
            }
            child = null;
        }
        child.setVisibility(View.GONE);
        // 设置显示比例大小
        MapStatusUpdate zoom = MapStatusUpdateFactory.zoomTo(14.0f);
        // Zoom level 14 is applied before the map is centred on the passed-in place.
        baiduMap.setMapStatus(zoom);
        // 更新地图地图位置
        MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(new LatLng(
                latitude, longitude));
        baiduMap.setMapStatus(center);

        // The place marker gets z-index 0, which the marker click listener treats as not a worker.
        MarkerOptions options = new MarkerOptions()// 设置选项
                .position(new LatLng(latitude, longitude))// 设置位置
                .icon(selfIcon).zIndex(0);
        // 将以上选项添加到百度地图
        baiduMap.addOverlay(options);
        addressView.setText(address);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 定位初始化
        locationClient = new LocationClient(activity);
        // 注册定位监听
        locationClient.registerLocationListener(locationListener);
        // The options are set now, but only the find-self button starts the client: GPS on,
        // coordinates in bd09ll and address type "all".
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setAddrType("all");
        locationClient.setLocOption(option);
        // 绑定监听
        bindListeners();
        // 加载施工人员
        loadWorkers();
    }

    /**
     * 添加用户标记
     */
    public void addWorkerMarkers() {
        // Does nothing until a load has set workerList; if the first load fails, it stays null and
        // no markers are drawn.
        if (workerList != null) {
            for (int i = 0; i < workerList.size(); i++) {
                // 获取施工人员对象
                currentWorker = (ElecDetail) workerList.get(i);
                MarkerOptions options = null;
                // An isOnline of 1 gets the normal icon, and an empty value or any other number
                // gets the gray one; non-numeric text makes parseInt throw.
                if (!StringUtils.isEmpty(currentWorker.getIsOnline()) && Integer.parseInt(currentWorker
                        .getIsOnline()) == 1) {
                    // 设置显示选项
                    options = new MarkerOptions()
                            // 设置选项
                            .position(
                                    new LatLng(currentWorker.getLatitude(),
                                            currentWorker.getLongitude()))
                                    // 设置位置
                            .icon(normalMarkerIcon).zIndex(i + 1);
                } else {
                    // 设置显示选项
                    options = new MarkerOptions()
                            // 设置选项
                            .position(
                                    new LatLng(currentWorker.getLatitude(),
                                            currentWorker.getLongitude()))
                                    // 设置位置
                            .icon(grayMarkerIcon).zIndex(i + 1);
                }
                // 将以上选项添加到百度地图
                baiduMap.addOverlay(options);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the activity exists, since initMap finds every view through
        // activity.findViewById.
        initMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_find_worker, container,
                false);
        return view;
    }

    @Override
    public void onDestroy() {
        // The map view receives the fragment's destroy, pause and resume calls; the marker icons
        // are released only after the map view is destroyed.
        mapView.onDestroy();
        super.onDestroy();
        selfIcon.recycle();
        normalMarkerIcon.recycle();
        grayMarkerIcon.recycle();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /** the workers near the place, nearest first */
    static final class FindWorkerLoadThread extends Thread {
        private final FindWorkerIndexFragment fragment;

        FindWorkerLoadThread(FindWorkerIndexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Runs off the UI thread and writes workerList for the handler to read, asking for
            // page pageIndex with 50 workers around the passed-in place.
            try {
                fragment.workerList = (List) DeliveryDataService.getElecDetailList(fragment.loginUser, fragment.pageIndex, 50,
                        fragment.latitude, fragment.longitude).get("elecDetailList");
                // Message 0 means the list was loaded. Message 1 below means an IOException, and
                // in that case workerList keeps its earlier value.
                fragment.handler.sendEmptyMessage(0);
            } catch (IOException e) {
                fragment.handler.sendEmptyMessage(1);
            }
        }
    }

    static final class FindWorkerIndexHandler extends Handler {
        private final FindWorkerIndexFragment fragment;

        FindWorkerIndexHandler(FindWorkerIndexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            fragment.progressDialog.dismiss();
            // On failure the toast shows, and the markers are still drawn from whatever workerList
            // held before.
            if (msg.what == 1) {
                Toast.makeText(fragment.activity, R.string.msg_abnormal_network, Toast.LENGTH_SHORT).show();
            }
            fragment.addWorkerMarkers();
        }
    }

    /** a worker's marker shows the worker's name and distance; tapped, the worker's detail */
    static final class FindWorkerMarkerClick implements BaiduMap.OnMarkerClickListener {
        private final FindWorkerIndexFragment fragment;

        FindWorkerMarkerClick(FindWorkerIndexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            // A z-index below 1 is the place marker; returning false leaves the tap to the map's
            // default handling.
            if (marker.getZIndex() < 1) {
                return false;
            }
            // Example: a marker with z-index 3 was drawn for i = 2, so the tap reads
            // workerList.get(2).
            final ElecDetail worker = (ElecDetail) fragment.workerList.get(marker.getZIndex() - 1);
            // A fresh info window view is built for each tap, showing the worker's name and the
            // distance with km appended.
            fragment.workerWindowView = LayoutInflater.from(fragment.activity).inflate(R.layout.view_worker_window, null);
            fragment.nameView = (TextView) fragment.workerWindowView.findViewById(R.id.name);
            fragment.nameView.setText(worker.getName());
            fragment.distanceView = (TextView) fragment.workerWindowView.findViewById(R.id.tv_distance);
            fragment.distanceView.setText(worker.getDistance() + "km");
            fragment.workerWindowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the worker's id and online flag plus the searched
                    // place, not the worker's own position.
                    fragment.startActivity(new Intent(fragment.activity, ElecDetailActivity.class).putExtra("userId", worker.getUserId())
                            .putExtra("latitude", fragment.latitude).putExtra("longitude", fragment.longitude)
                            .putExtra("address", fragment.address).putExtra("isOnline", worker.getIsOnline()));
                }
            });
            fragment.infoWindow = new InfoWindow(fragment.workerWindowView, marker.getPosition(), -47);
            fragment.baiduMap.showInfoWindow(fragment.infoWindow);
            // Returning true marks the tap as handled.
            return true;
        }
    }

    /** the user's own place again */
    static final class FindWorkerSelfClick implements View.OnClickListener {
        private final FindWorkerIndexFragment fragment;

        FindWorkerSelfClick(FindWorkerIndexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Starts the client and asks for one fix; the listener stops it again when the fix
            // arrives, so each press gives one update.
            fragment.locationClient.start();
            fragment.locationClient.requestLocation();
        }
    }

    /** a fix of the user's place centres the map on it */
    public static final class FindWorkerLocationListener implements BDLocationListener {
        private final FindWorkerIndexFragment fragment;

        FindWorkerLocationListener(FindWorkerIndexFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The client is stopped on the first fix, so each start yields one re-centring; no
            // marker is added for the fix.
            fragment.locationClient.stop();
            fragment.firstLocate = false;
            fragment.baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
        }
    }
}
