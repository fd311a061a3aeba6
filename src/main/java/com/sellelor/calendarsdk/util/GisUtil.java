/*
 * Wraps the Baidu location SDK and a platform GpsClient behind one object, and adds static helpers
 * for launching Baidu Map navigation and checking whether location services are on. The
 * constructor builds both clients, registers the inner listener and applies the Baidu options, and
 * the GpsClient starts requesting platform updates straight away. Fixes arrive asynchronously in
 * MyLocationListener, which stores them in mLocation and forwards them to the optional
 * OnLocateActionListener. getLocation, getLocationByType and getLocationAddr read that stored fix
 * later, so they only reflect what the SDK has already delivered.
 */
package com.sellelor.calendarsdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.common.MyApplication;

import java.net.URISyntaxException;

/**
 * 地理信息处理工具类
 */
public class GisUtil {

    private static final String TAG = GisUtil.class.getSimpleName();

    /**
     * Latest fix written by MyLocationListener and read by the getters; it stays null until the
     * first callback arrives.
     */
    private BDLocation mLocation;
    private Context context;
    public LocationClient mLocationClient;
    public MyLocationListener mMyLocationListener;
    public OnLocateActionListener mLocateListener;

    /**
     * Platform-provider client whose update requests begin in its constructor and are removed only
     * by stop().
     */
    private GpsClient gpsClient;

    // 定位模式 默认hight_Accuracy：高精度；Battery_Saving：低功耗
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
    // 返回定位结果的地理坐标类型 默认：百度加密经纬坐标 bd09ll
    private String tempcoor = "bd09ll";

    public GisUtil(Context context) {
        this.context = context;
        // The application context is used, so the SDK client does not hold on to the caller's
        // context.
        mLocationClient = new LocationClient(context.getApplicationContext());
        gpsClient = new GpsClient(context);
        mMyLocationListener = new MyLocationListener();
        // Results from the SDK reach this class only through this listener; initLocation then sets
        // the options before any start() call.
        mLocationClient.registerLocationListener(mMyLocationListener);
        initLocation();
    }

    /**
     * 获取定位信息
     */
    public BDLocation getLocation() {
        return mLocation;
    }

    /**
     * 设置定位结果监听器
     */
    public void setLocateListener(OnLocateActionListener listener) {
        this.mLocateListener = listener;
    }

    /**
     * 百度定位接口设置
     */
    private void initLocation() {
        // Address, location description and POI list are requested because getLocationAddr reads
        // all three; real GPS is on and simulated GPS fixes are rejected.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(tempMode);
        option.setCoorType(tempcoor);
        option.setIsNeedAddress(true);
        option.setAddrType("all");
        option.setIsNeedLocationDescribe(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIgnoreKillProcess(true);
        option.setEnableSimulateGps(false);
        option.setIsNeedLocationPoiList(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * 启动定位监听器
     */
    public void start() {
        // onLocateStart fires right after start() returns, not when a fix arrives, so a listener
        // must be set before start() to receive it.
        mLocationClient.start();
        if (mLocateListener != null) {
            mLocateListener.onLocateStart();
        }
    }

    /**
     * 查询定位监听器状态
     */
    public boolean isStarted() {
        boolean isStart = mLocationClient.isStarted();
        return isStart;
    }

    /**
     * 请求定位
     */
    public void requestLocation() {
        mLocationClient.requestLocation();
    }

    /**
     * 停止定位监听器
     */
    public void stop() {
        // Also removes the GpsClient's platform listener, which the constructor registered even if
        // start() was never called.
        mLocationClient.stop();
        if (gpsClient != null) {
            gpsClient.close();
        }
    }

    /**
     * 百度地图定位类
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The three error types below are not stored, so getLocation() keeps the last good fix.
            LogUtil.i(TAG, "onReceiveLocation -> error code = " + location.getLocType());

            // Only GPS, network and offline fixes count as success: they are stored and reported
            // through onLocateOK.
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation) {
                mLocation = location;
                if (mLocateListener != null) {
                    mLocateListener.onLocateOK(location);
                }
            } else if (location.getLocType() == BDLocation.TypeServerError || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                if (mLocateListener != null) {
                    mLocateListener.onLocateFail();
                }
            } else {
                // Any other type code is stored as the current fix without calling either
                // callback.
                mLocation = location;
            }
        }

    }

    /**
     * 根据指定类型获取地位置信息
     */
    public Location getLocationByType(String type) {
        // An empty provider name is used, and this blank Location is returned as is when no Baidu
        // fix exists yet.
        Location loc = new Location("");
        // A null or empty type, or "wgs84", selects the raw platform fix; any other string selects
        // the Baidu fix, whose coordinates are in the bd09ll system set in tempcoor.
        if (StringUtil.isEmpty(type) || type.equals("wgs84")) {
            if (gpsClient != null) {
                // Can be null when no enabled provider has a last-known location.
                loc = gpsClient.getLocation();
            }
        } else {
            BDLocation bdLocation = getLocation();
            if (bdLocation != null) {
                loc.setLatitude(bdLocation.getLatitude());
                loc.setLongitude(bdLocation.getLongitude());
                loc.setSpeed(bdLocation.getSpeed());
                // The Baidu radius is used as the accuracy value.
                loc.setAccuracy(bdLocation.getRadius());
            }
        }
        return loc;
    }

    /**
     * 获取当前位置地址
     */
    public String getLocationAddr() {
        // Assumes a fix is already stored; the address source is chosen from the data inside it.
        BDLocation location = getLocation();
        String address = "";

        // With no POIs the location description is used first; if that is null, the full address
        // string is tried, but only when getAddress() is non-null, otherwise the result stays
        // null.
        if (VerifyUtil.isNullOrEmpty(location.getPoiList())) {
            address = location.getLocationDescribe();
            LogUtil.i(TAG, "current addr: getLocationDescribe = " + address);
            if (address == null) {
                if (location.getAddress() != null) {
                    address = location.getAddrStr();
                }
                LogUtil.i(TAG, "current addr: getAddrStr() = " + address);
            }

        } else {
            // When POIs exist, the name of the first entry wins over both description and address.
            address = location.getPoiList().get(0).getName();
            LogUtil.i(TAG, "current addr2: " + address);
        }

        return address;
    }

    /**
     * 显示提示用户下载百度地图的对话框
     */
    public static void showDialog(final Context context) {
        // Both buttons only dismiss the dialog; neither one opens a store or download page.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.uc_baidu_app_uninstall));
        builder.setTitle(context.getString(R.string.common_prompt_dialog_title));
        builder.setPositiveButton(context.getString(R.string.common_confirm_btn_title), new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.common_cancel_btn_title), new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 判断百度地图app是否已安装
     */
    private static boolean isBaiduMapInstalled(Context context) {
        try {
            // Throws NameNotFoundException when the package is absent, which is mapped to false
            // below.
            context.getPackageManager().getApplicationInfo("com.baidu.BaiduMap", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 根据目的地的名称和地理位置生成百度地图导航uri
     */
    private static String getBaiduMapUri(String origin, double latitude, double longitude) {
        String url = "intent://map/direction?origin=";
        String positionParam = "&destination=" + "latlng:" + latitude + "," + longitude;
        String positionName = "|name:" + origin;
        String mode = "&mode=driving&coord_type=bd09ll";
        url = url + positionParam + positionName + mode + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
        return url;
    }

    /**
     * 调用百度地图app进行导航
     * 
     * @param context
     *            上下文
     * @param orgLatlng
     *            起始点的地理位置
     * @param desLatlng
     *            目的地的地理位置
     */
    public static void launchBaiduMap(Context context, LatLng orgLatlng, LatLng desLatlng) {
        // Only the destination coordinates are put into the route URI; without the app installed,
        // the prompt dialog is shown instead.
        if (isBaiduMapInstalled(context)) {
            try {
                String origin = "";// 目的地名称，这里为空
                double latitude = desLatlng.latitude;
                double longitude = desLatlng.longitude;
                // Flag 0 parses the string with the intent: scheme syntax, which turns the #Intent
                // fragment into the target package and scheme.
                Intent intent = Intent.parseUri(getBaiduMapUri(origin, latitude, longitude), 0);// 根据Uri和传入的标志生成一个intent对象
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showDialog(context);
        }
    }

    /**
     * 判断位置服务是否开启
     */
    public static boolean isLocationServiceOpen() {
        boolean islocationServiceOpen = false;
        // Uses the application singleton's context, so this works without a caller context.
        LocationManager manager = (LocationManager) MyApplication.getInstance().getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either the GPS or the network provider being enabled is enough for true.
        if (gps || network) {
            islocationServiceOpen = true;
        }
        return islocationServiceOpen;
    }

    /**
     * 定位监听器回调接口
     */
    public interface OnLocateActionListener {

        /**
         * 启动定位
         */
        public void onLocateStart();

        /**
         * 定位成功
         */
        public void onLocateOK(BDLocation location);

        /**
         * 定位失败
         */
        public void onLocateFail();
    }

    /**
     * 手机定位接口
     */
    public interface ILocationListener {
        public void onLocationChanged(Location loc);
    }

}
