/*
 * Lets the user pick a place for a topic on a map, or view a saved place and open it in a
 * navigation app, with the mode chosen by the resultCode the caller passes. In new mode it takes
 * one device location fix; in edit mode it starts from the saved coordinates. Both then run eight
 * nearby keyword searches around that point, and a long press on the map or a keyword typed in the
 * search box repeats the search. Search results are appended to two parallel lists and shown as a
 * single-choice list; the first hit or the tapped row moves the single marker and sets
 * locatinName. "完成" returns that name and the marker's coordinates through setResult under the
 * same code. In view mode, tapping the address opens a popup that starts Baidu Maps or Amap
 * directions.
 */
package com.teldanix.ddcloud.business.activitys.communitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.teldanix.ddcloud.R;
import com.teldanix.ddcloud.business.base.BaseActivity;
import com.teldanix.ddcloud.business.common.GpsUtils;
import com.teldanix.ddcloud.business.common.ToastUtil;
import com.teldanix.ddcloud.business.common.Util;
import com.teldanix.ddcloud.business.data.model.UploadLocationSubmitVO;
import com.teldanix.ddcloud.business.widget.MyClearEditText;
import com.teldanix.ddcloud.business.widget.VerticalImageSpan;
import com.umeng.analytics.MobclickAgent;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * 话题发布 - 选择位置
 */

public class CommunityTopicCreateLocationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The MapView's lifecycle is forwarded from onResume, onPause and onDestroy.
     */
    MapView bdmap_activity_commuinity_topic_location_create;
    /**
     * Created only by getLongitdue, which runs in new mode only; it stays null in the other modes.
     */
    LocationClient locationClient;
    BaiduMap mBaiduMap;
    private ImageView tf_common_back;
    private TextView tf_common_title;
    private TextView tf_common_top_banner_tv1;
    ListView lv_activity_community_topic_location_create;
    /**
     * Rebuilt on every successful search result from the whole of nearByPoiNameList.
     */
    ArrayAdapter myLocationAdapter;
    /**
     * Holds the options of the most recent nearbySearch call, since each call replaces it. After
     * the eight back-to-back keyword calls it describes the last one ("地铁"). onGetPoiResult reads
     * its centre as a fallback point when nothing is found.
     */
    PoiNearbySearchOption nearbySearchOption;
    PoiSearch poiSearch;
    /**
     * Zoom level 16. It is applied on every marker placement and on the location fix.
     */
    MapStatusUpdate zoomUpdate;
    /**
     * The only marker on the map. It stays null until setLocationIcon first runs, and the "完成"
     * handler treats null as no place chosen.
     */
    Marker locationMark = null;
    LinearLayout ll_activity_community_topic_location_create_nearby;
    TextView tv_activity_community_topic_location_create_address;
    private MyClearEditText mcet_activity_community_topic_location_create;
    /**
     * Selects the mode in initView and is also sent back as the result code. It defaults to 0 when
     * the extra is missing, and 0 falls into the view-only branch unless it equals one of the
     * caller's mode codes.
     */
    private int resultCode;
    /**
     * Returned as "locationTitle". It is set to the chosen POI's address, or reset to "位置" when a
     * search finds nothing.
     */
    private String locatinName = "位置";
    /**
     * The city used by keyword searches. Only a location fix replaces it with the device's city,
     * so in edit mode, and in new mode before the fix, the default applies.
     */
    private String currentLocationCity = "武汉";
    /**
     * Read in edit and view mode: its latitude and longitude strings are parsed as doubles, and
     * its name is shown and passed to the navigation apps.
     */
    private UploadLocationSubmitVO locationVo;
    /**
     * Static handoff slot: initParam stores the caller's location here and getParam copies it into
     * locationVo when this activity starts, so the value is shared by every instance of this
     * activity; when it is empty, as in a new process, getParam takes the Bundle's copy.
     */
    private static UploadLocationSubmitVO tempLocationVo;
    /**
     * A new popup is built each time the address is tapped.
     */
    private guidPopupWindow guidWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The calls must stay in this order. The views must exist before initView uses them, and
        // getParam must set resultCode and locationVo before initView branches on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_topic_location_create);
        findView();
        getParam();
        initView();
    }

    /**
     * Builds the launch extras. The location object is parked in tempLocationVo, so this must be
     * called before the activity is started for getParam to see it; the Bundle carries resultCode
     * and a copy of the location for a screen restored after its process was killed.
     */
    public static Bundle initParam(UploadLocationSubmitVO vo, int resultCode) {
        Bundle b = new Bundle();
        tempLocationVo = vo;
        b.putSerializable("locationVo", vo);
        b.putInt("resultCode", resultCode);
        return b;
    }

    private void getParam() {
        // The static slot wins over the Bundle copy. The Bundle copy is used only when the slot is
        // null.
        locationVo = tempLocationVo != null ? tempLocationVo : (UploadLocationSubmitVO) getIntent().getSerializableExtra("locationVo");
        resultCode = getIntent().getIntExtra("resultCode", 0);
    }


    private void findView() {
        // These lookups are valid only after setContentView has inflated the layout.
        tf_common_back = (ImageView) findViewById(R.id.tf_common_back);
        tf_common_title = (TextView) findViewById(R.id.tf_common_title);
        tf_common_top_banner_tv1 = (TextView) findViewById(R.id.tf_common_top_banner_tv1);
        bdmap_activity_commuinity_topic_location_create = (MapView) findViewById(R.id.bdmap_activity_commuinity_topic_location_create);
        lv_activity_community_topic_location_create = (ListView) findViewById(R.id.lv_activity_community_topic_location_create);
        ll_activity_community_topic_location_create_nearby = (LinearLayout) findViewById(R.id.ll_activity_community_topic_location_create_nearby);
        tv_activity_community_topic_location_create_address = (TextView) findViewById(R.id.tv_activity_community_topic_location_create_address);
        mcet_activity_community_topic_location_create = (MyClearEditText) findViewById(R.id.mcet_activity_community_topic_location_create);
    }

    private void initView() {
        tf_common_back.setVisibility(View.VISIBLE);
        tf_common_title.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setVisibility(View.VISIBLE);
        tf_common_top_banner_tv1.setText("完成");
        tf_common_back.setImageResource(R.mipmap.ic_home_close);
        tf_common_back.setOnClickListener(this);
        tf_common_top_banner_tv1.setOnClickListener(this);
        findViewById(R.id.view_common_top_banner_line).setVisibility(View.VISIBLE);

        // Two leading spaces: the image span replaces the first one (range 0 to 1) with the search
        // icon, and the second leaves a gap before the hint text.
        SpannableString spannableString = new SpannableString("  " + "搜索");
        Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_discover_search);//Drawable对象
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        VerticalImageSpan verticalImageSpan = new VerticalImageSpan(drawable);
        spannableString.setSpan(verticalImageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mcet_activity_community_topic_location_create.setHint(spannableString);

        // Handles Enter in the search box. It always returns true for Enter, so both its down and
        // up events are consumed.
        mcet_activity_community_topic_location_create.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The isEnabled check lets only one city search run at a time. The field is
                    // disabled here and re-enabled only when onGetPoiResult receives a result. The
                    // lists are cleared so that the city results replace the nearby ones.
                    if (!mcet_activity_community_topic_location_create.getText().toString().equals("") && mcet_activity_community_topic_location_create.isEnabled()) {
                        mcet_activity_community_topic_location_create.setEnabled(false);
                        nearByPoiList.clear();
                        nearByPoiNameList.clear();
                        citySearch(20, mcet_activity_community_topic_location_create.getText().toString());
                    }
                    flag = true;
                }
                return flag;
            }
        });

        mBaiduMap = bdmap_activity_commuinity_topic_location_create.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Users can zoom only between levels 3 and 19.
        mBaiduMap.setMaxAndMinZoomLevel(19, 3);

        // One PoiSearch serves both nearby and city searches, so every result, whatever its kind,
        // arrives in poiSearchListener.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);

        zoomUpdate = MapStatusUpdateFactory.zoomTo(16);
        // New mode shows the search box, reruns the nearby searches on a long press, and takes its
        // starting point from a device fix.
        if (resultCode == CommunityTopicCreateActivity.CODE_LOCATION_NEW) {
            mcet_activity_community_topic_location_create.setVisibility(View.VISIBLE);
            tf_common_title.setText("新建位置");
            mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    // Clearing first makes the results for the pressed point replace the old list.
                    // The eight searches below then each append their hits as their results
                    // arrive.
                    nearByPoiList.clear();
                    nearByPoiNameList.clear();
                    // Eight category searches, each returning at most 20 POIs within 1000 m. The
                    // list can therefore grow to 8 × 20 = 160 rows.
                    nearbySearch(20, latLng.latitude, latLng.longitude, "美食");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "酒店");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "超市");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "医院");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "银行");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "学校");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "公交");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "地铁");
                }
            });
            getLongitdue();
        } else if (resultCode == CommunityTopicCreateActivity.CODE_LOCATION_EDIT) {
            mcet_activity_community_topic_location_create.setVisibility(View.VISIBLE);
            tf_common_title.setText("编辑位置");
            mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    nearByPoiList.clear();
                    nearByPoiNameList.clear();
                    nearbySearch(20, latLng.latitude, latLng.longitude, "美食");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "酒店");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "超市");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "医院");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "银行");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "学校");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "公交");
                    nearbySearch(20, latLng.latitude, latLng.longitude, "地铁");
                }
            });
            LatLng latLng = new LatLng(Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()));
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(msu);
            // The marker goes on the saved point before any search result, so "完成" has a position
            // even if the searches have not answered yet. The first result then moves it to the
            // first hit.
            setLocationIcon(latLng);

            nearByPoiList.clear();
            nearByPoiNameList.clear();
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "美食");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "酒店");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "超市");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "医院");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "银行");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "学校");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "公交");
            nearbySearch(20, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()), "地铁");
        } else {
            mcet_activity_community_topic_location_create.setVisibility(View.GONE);
            tf_common_title.setText("位置");
            LatLng latLng = new LatLng(Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()));
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(msu);
            setLocationIcon(latLng);
            tf_common_top_banner_tv1.setVisibility(View.GONE);
            tv_activity_community_topic_location_create_address.setVisibility(View.VISIBLE);
            tv_activity_community_topic_location_create_address.setText(locationVo.getLocationName());
            tv_activity_community_topic_location_create_address.setOnClickListener(this);
        }
    }

    /**
     * Starts the location client for new mode. The "bd09ll" coordinates match the map and the
     * searches, and the address option is what makes getCity in the listener return a city. Any
     * running client is stopped before start, so the request begins afresh.
     */
    public void getLongitdue() {
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setPriority(2);
        option.setProdName(context.getString(R.string.app_name51huoban));
        // The client asks for a fix every 1000 ms, but mlistener unregisters itself after its
        // first fix, so only that first fix drives the screen.
        option.setScanSpan(1000);
        //可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(mlistener);
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
        locationClient.start();
        locationClient.requestLocation();
        locationClient.requestNotifyLocation();
    }

    BDLocationListener mlistener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Centres the map on the fix and sets zoom 16. The city is stored for later keyword
            // searches, and the eight category searches run around the device's position.
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(msu);
            mBaiduMap.setMapStatus(zoomUpdate);
            currentLocationCity = bdLocation.getCity();
            nearbySearch(20, ll.latitude, ll.longitude, "美食");
            nearbySearch(20, ll.latitude, ll.longitude, "酒店");
            nearbySearch(20, ll.latitude, ll.longitude, "超市");
            nearbySearch(20, ll.latitude, ll.longitude, "医院");
            nearbySearch(20, ll.latitude, ll.longitude, "银行");
            nearbySearch(20, ll.latitude, ll.longitude, "学校");
            nearbySearch(20, ll.latitude, ll.longitude, "公交");
            nearbySearch(20, ll.latitude, ll.longitude, "地铁");
            // Removes this listener, so later fixes from the repeating client no longer move the
            // map or start searches.
            locationClient.unRegisterLocationListener(mlistener);
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

    /**
     * Parallel lists: index i in both refers to the same POI. The name list holds each POI's
     * address, which is also the text shown in the list view. Both are cleared before each new
     * batch of searches, and every successful result appends to them.
     */
    private List<PoiInfo> nearByPoiList = new ArrayList<PoiInfo>();
    private List<String> nearByPoiNameList = new ArrayList<String>();
    OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {
            // Runs for every result, so the search box is re-enabled even when the search failed
            // or found nothing.
            mcet_activity_community_topic_location_create.setEnabled(true);
            // A not-found answer is common here, because one keyword out of eight can have no
            // hits.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                // When earlier searches already filled the list, a not-found answer leaves the
                // list, the marker and locatinName as they are.
                if (nearByPoiNameList.size() > 0) {
                } else {
                    ll_activity_community_topic_location_create_nearby.setVisibility(View.GONE);
                    // Falls back to the centre of the last nearby request, so the marker still
                    // marks a point and "完成" stays usable with the title "位置". After a city
                    // search, this centre is the one left over from an earlier nearby request.
                    // Before any nearby request there is no centre, and the marker is left as is.
                    if (nearbySearchOption != null) {
                        setLocationIcon(nearbySearchOption.mLocation);
                        LatLng latLng = new LatLng(locationMark.getPosition().latitude, locationMark.getPosition().longitude);
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                        mBaiduMap.animateMapStatus(msu);
                    }
                    locatinName = "位置";
                    return;
                }
            }
            // Error codes other than NO_ERROR and RESULT_NOT_FOUND skip both branches and change
            // nothing but the search box.
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {

                // Hits are appended, not replaced, so each answer extends the list. For example,
                // 20 food hits followed by 15 hotel hits give 35 rows.
                for (int i = 0; i < result.getAllPoi().size(); i++) {
                    nearByPoiList.add(result.getAllPoi().get(i));
                    nearByPoiNameList.add(result.getAllPoi().get(i).address);
                }
                // The adapter is rebuilt from the full name list, so the view always shows every
                // hit collected so far.
                String nearAddres[] = new String[nearByPoiNameList.size()];
                for (int i = 0; i < nearByPoiNameList.size(); i++) {
                    nearAddres[i] = nearByPoiNameList.get(i);
                }
                myLocationAdapter = new ArrayAdapter<String>(CommunityTopicCreateLocationActivity.this, android.R.layout.simple_list_item_single_choice, nearAddres);
                lv_activity_community_topic_location_create.setAdapter(myLocationAdapter);
                // The same nearByPoiList object is stored as the tag. The item click handler reads
                // it back, so its row positions line up with the adapter built on the line above.
                lv_activity_community_topic_location_create.setTag(nearByPoiList);
                // Every successful answer re-selects row 0 and moves the marker to the first POI
                // in the combined list. Any row the user picked earlier is dropped when another
                // answer arrives.
                if (nearByPoiList.size() > 0) {
                    setLocationIcon(nearByPoiList.get(0).location);
                    locatinName = nearByPoiList.get(0).address;
                    ll_activity_community_topic_location_create_nearby.setVisibility(View.VISIBLE);
                    lv_activity_community_topic_location_create.setItemChecked(0, true);
                    LatLng latLng = new LatLng(nearByPoiList.get(0).location.latitude, nearByPoiList.get(0).location.longitude);
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.animateMapStatus(msu);
                } else {
                    // With NO_ERROR but no POIs at all, this falls back to the centre of the
                    // latest nearby request, as the not-found branch does.
                    ll_activity_community_topic_location_create_nearby.setVisibility(View.GONE);
                    setLocationIcon(nearbySearchOption.mLocation);
                    locatinName = "位置";
                    LatLng latLng = new LatLng(locationMark.getPosition().latitude, locationMark.getPosition().longitude);
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.animateMapStatus(msu);
                }
                // Tapping a row moves the marker to that POI, sets locatinName to its address and
                // pans the map there. The handler is set again on each result.
                lv_activity_community_topic_location_create.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        List<PoiInfo> list = (List<PoiInfo>) parent.getTag();
                        setLocationIcon(list.get(position).location);
                        locatinName = list.get(position).address;
                        LatLng latLng = new LatLng(list.get(position).location.latitude, list.get(position).location.longitude);
                        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
                        mBaiduMap.animateMapStatus(msu);
                    }
                });
            }
        }

        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        }

        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
        }
    };

    private void nearbySearch(int page, double stopLat, double stopLng, String keyWord) {
        // Each call creates a new option and stores it in the field before sending it, so the
        // field always matches the latest request.
        nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.location(new LatLng(stopLat, stopLng));
        // Searches within a radius of 1000 metres of the point. The first argument is used as
        // the page size, and the first page is always requested.
        nearbySearchOption.radius(1000);
        nearbySearchOption.pageCapacity(page);
        nearbySearchOption.pageNum(0);
        nearbySearchOption.keyword(keyWord);
        poiSearch.searchNearby(nearbySearchOption);
    }

    private void citySearch(int page, String keyWord) {
        PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
        // Searches within currentLocationCity, so the result depends on whether a location fix has
        // stored the device's city yet.
        citySearchOption.city(currentLocationCity);
        citySearchOption.keyword(keyWord);
        // Twenty results per page; the first page is always requested.
        citySearchOption.pageCapacity(20);
        citySearchOption.pageNum(0);
        poiSearch.searchInCity(citySearchOption);
    }

    private void setLocationIcon(LatLng latLng) {
        // Clears every overlay first, so the map never shows more than one marker, and replaces
        // locationMark with the new marker. The zoom is reset to 16 each time.
        mBaiduMap.clear();
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_des);
        OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap)
                .draggable(true).zIndex(1).period(3);
        locationMark = (Marker) mBaiduMap.addOverlay(option);
        mBaiduMap.setMapStatus(zoomUpdate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tf_common_back:
                finish();
                break;
            case R.id.tf_common_top_banner_tv1:
                // No marker yet means no point has been chosen, for example in new mode before the
                // first location fix arrives.
                if (locationMark == null) {
                    ToastUtil.showToast(CommunityTopicCreateLocationActivity.this, "请选择位置");
                } else {
                    // Both modes return the same three extras. The caller tells them apart only by
                    // the result code, which is the mode code itself.
                    if (resultCode == CommunityTopicCreateActivity.CODE_LOCATION_NEW) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("locationTitle", locatinName);
                        mIntent.putExtra("locationLatitude", locationMark.getPosition().latitude);
                        mIntent.putExtra("locationLongitude", locationMark.getPosition().longitude);
                        setResult(resultCode, mIntent);
                        finish();
                    } else if (resultCode == CommunityTopicCreateActivity.CODE_LOCATION_EDIT) {
                        Intent mIntent = new Intent();
                        mIntent.putExtra("locationTitle", locatinName);
                        mIntent.putExtra("locationLatitude", locationMark.getPosition().latitude);
                        mIntent.putExtra("locationLongitude", locationMark.getPosition().longitude);
                        setResult(resultCode, mIntent);
                        finish();
                    }
                }
                break;
            case R.id.tv_activity_community_topic_location_create_address:
                // The popup uses the saved coordinates and name, not the marker's position.
                guidWindow = new guidPopupWindow(this, Double.parseDouble(locationVo.getLatitude()), Double.parseDouble(locationVo.getLongitude()));
                WindowManager.LayoutParams paramsSort = getWindow().getAttributes();
                // Dims the window to alpha 0.6 and hides the map while the popup is up. INVISIBLE
                // keeps the map's layout space, so nothing shifts. The dismiss listener below
                // restores both.
                paramsSort.alpha = 0.6f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(paramsSort);
                bdmap_activity_commuinity_topic_location_create.setVisibility(View.INVISIBLE);
                // The popup is anchored to the root layout and sits at the bottom centre.
                guidWindow.showAtLocation((View) findViewById(R.id.ll_activity_community_topic_location_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                guidWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        bdmap_activity_commuinity_topic_location_create.setVisibility(View.VISIBLE);
                        WindowManager.LayoutParams params = getWindow().getAttributes();
                        params.alpha = 1f;
                        getWindow().setAttributes(params);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs its own destroy, pause and resume calls forwarded from the activity.
        bdmap_activity_commuinity_topic_location_create.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bdmap_activity_commuinity_topic_location_create.onResume();
        // Page statistics start here and end in onPause, so the calls stay paired.
        MobclickAgent.onPageStart("CommunityTopicCreateLocationActivity"); // 手动统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        bdmap_activity_commuinity_topic_location_create.onPause();
        MobclickAgent.onPageEnd("CommunityTopicCreateLocationActivity");
    }

    /**
     * Bottom popup with two navigation choices and a cancel button. It reuses a layout whose view
     * ids carry sort names, and the code relabels those views as map apps.
     */
    private class guidPopupWindow extends PopupWindow {
        private TextView tv_pop_main1view_sort_time;
        private TextView tv_pop_main1view_sort_name;
        private TextView tv_pop_main1view_sort_cancel;
        public View mMenuView;

        public guidPopupWindow(Activity context, final double latitude, final double longitude) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_main1view_sort, null);
            tv_pop_main1view_sort_time = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_time);
            tv_pop_main1view_sort_time.setText("百度地图");
            tv_pop_main1view_sort_name = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_name);
            tv_pop_main1view_sort_name.setText("高德地图");
            tv_pop_main1view_sort_cancel = (TextView) mMenuView.findViewById(R.id.tv_pop_main1view_sort_cancel);
            tv_pop_main1view_sort_time.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismisses before launching, so onDismiss restores the map and the window
                    // alpha even when the other app takes over.
                    dismiss();
                    // If Baidu Maps is installed, it opens a driving route to the place. Otherwise
                    // a toast is shown and the store page for the app opens instead. A malformed
                    // URI is caught and ignored.
                    if (Util.isAvilible(CommunityTopicCreateLocationActivity.this, "com.baidu.BaiduMap")) {
                        try {
                            // Baidu Maps takes the bd09 coordinates as they are. The location name
                            // is escaped, so characters such as '&' or '#' stay part of the name.
                            Intent intent = Intent.getIntent("intent://map/direction?" +
                                    "destination=latlng:" + latitude + "," + longitude +
                                    "|name:" + Uri.encode(locationVo.getLocationName()) +
                                    "&mode=driving&&" +
                                    "src=" + getResources().getString(R.string.app_name51huoban) +
                                    "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                            startActivity(intent); //启动调用
                        } catch (URISyntaxException e) {
                        }
                    } else {
                        ToastUtil.showToast(CommunityTopicCreateLocationActivity.this, "您尚未安装百度地图");
                        Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });
            tv_pop_main1view_sort_name.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    // Amap expects GCJ-02 coordinates, so the bd09 point is converted first. Index
                    // 0 of the returned array is used as latitude and index 1 as longitude. If
                    // Amap is not installed, the user is sent to its store page instead.
                    if (Util.isAvilible(CommunityTopicCreateLocationActivity.this, "com.autonavi.minimap")) {
                        try {
                            double[] toGDPoint = GpsUtils.bd09_To_Gcj02(latitude, longitude);
                            Intent intent = Intent.getIntent("androidamap://navi?" +
                                    "sourceApplication=" + getResources().getString(R.string.app_name51huoban) +
                                    "&poiname=" + Uri.encode(locationVo.getLocationName()) +
                                    "&lat=" + toGDPoint[0] +
                                    "&lon=" + toGDPoint[1] +
                                    "&dev=0");
                            startActivity(intent);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtil.showToast(CommunityTopicCreateLocationActivity.this, "您尚未安装高德地图");
                        Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                }
            });
            tv_pop_main1view_sort_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            setContentView(mMenuView);
            // The width is six sevenths of what Util.getScreenInfo(true, context) returns, and the
            // height wraps the content.
            setWidth(Util.getScreenInfo(true, context) * 6 / 7);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setOutsideTouchable(true);
            setAnimationStyle(R.style.AnimBottom);
            // A fully transparent background drawable. Together with focusable and
            // outside-touchable, it lets a touch outside the popup or the back key dismiss it,
            // which fires the dismiss listener.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            setBackgroundDrawable(dw);
        }
    }


}
