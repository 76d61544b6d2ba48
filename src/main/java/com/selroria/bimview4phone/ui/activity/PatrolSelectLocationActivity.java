/*
 * Lets the user pick a patrol location on an AMap map, from POIs near the device's position or
 * from a keyword search, and returns the choice to the caller. Location fixes, pull-to-refresh,
 * load-more, typing and item taps all set requestMode and a page number, then call searchPois.
 * searchPois starts an asynchronous AMap POI search around currentLocation. The PoiSearchCallback
 * for that search reads requestMode, searchKeyword, firstLoad and the adapters when the result
 * arrives, so the mode in effect at that moment decides which list it fills. Item taps update
 * chosenLocation, the header texts and the single map marker, and the sure button returns
 * chosenLocation.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.PatrolLocationEntity;
import com.selroria.bimview4phone.events.PatrolLocationEntity.LocationInfo;
import com.selroria.bimview4phone.ui.view.PatrolSelectLocationTopbar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.adapter3.LocationAdapter;
import core.AppContext;
import listener.OnItemClickListener;
import app.util2.DensityUtils;

public class PatrolSelectLocationActivity extends MyLubanBaseActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_patrol_selectlocation);
    }

    /**
     * Header texts showing the chosen name and address; onCreate, both item-click handlers and
     * PoiSearchCallback write them.
     */
    TextView locationNameText;
    TextView addressText;
    private ImageView searchClearButton;
    private EditText searchEditText;

    private ImageView locationButton;

    private PatrolSelectLocationTopbar topbar;
    MaterialRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerView searchRecyclerView;

    /**
     * listAdapter holds the nearby list and searchAdapter holds keyword results; PoiSearchCallback
     * fills both directly.
     */
    LocationAdapter listAdapter;
    LocationAdapter searchAdapter;

    /**
     * initialLocation comes from the starting intent; chosenLocation is what the sure button
     * returns and stays null until something sets it.
     */
    PatrolLocationEntity.LocationInfo initialLocation;
    PatrolLocationEntity.LocationInfo chosenLocation;
    /**
     * Set only by the my-location listener; until the first fix, searchPois returns at once, so
     * refresh, load-more and search do nothing.
     */
    private Location currentLocation;
    private MapView mapView;
    private AMap aMap;
    /**
     * Created on the first showMarker call and moved on later calls.
     */
    private Marker locationMarker;

    /**
     * True while the search box has text; the back key and the top-bar back button then close the
     * search instead of leaving.
     */
    private boolean isSearching;

    RequestMode requestMode = RequestMode.REFRESH;//当前请求的模式，刷新，加载更多，搜索刷新，搜索加载更多
    String searchKeyword = "";//搜索的关键字
    /**
     * Index in listAdapter of the row marked checked; checkItem uses it to clear the previous
     * mark.
     */
    private int checkedPosition;
    /**
     * Both page numbers start at 1, are reset to 1 on each refresh and are incremented by
     * load-more.
     */
    private int listPage = 1;

    int searchPage = 1;//搜索的页码
    /**
     * Lets the first successful REFRESH keep the location passed in the intent instead of
     * replacing it with the first row.
     */
    boolean firstLoad = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate uses fields assigned in bindView, so they must be set by the time
        // super.onCreate returns.
        super.onCreate(savedInstanceState);
        mapView = (MapView) this.findViewById(R.id.mapView);
        // MapView needs the saved state before its map is used; initMap then reads aMap, so it
        // must come after the assignment.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        initMap();

        // When the caller passes a location under "intent.locationInfo", it becomes the default
        // result and is shown in the header and on the marker before any search returns.
        Intent intent = getIntent();
        if (intent != null) {
            initialLocation = (PatrolLocationEntity.LocationInfo) intent.getSerializableExtra("intent.locationInfo");
        }

        if (initialLocation != null) {
            chosenLocation = initialLocation;
            locationNameText.setText(initialLocation.locationName);
            addressText.setText(initialLocation.addressName);
            showMarker(initialLocation);
        }

        // If the refresh runs before the first fix, searchPois returns early and the my-location
        // listener fills the list once a fix arrives.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void bindView() {
        locationNameText = (TextView) findViewById(R.id.tv_locationName);
        addressText = (TextView) findViewById(R.id.tv_address);
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchClearButton = (ImageView) findViewById(R.id.iv_search_clear);

        topbar = (PatrolSelectLocationTopbar) this.findViewById(R.id.topbar);
        refreshLayout = (MaterialRefreshLayout) this.findViewById(R.id.mrl);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView = (RecyclerView) findViewById(R.id.rv_search);
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        locationButton = (ImageView) this.findViewById(R.id.iv_location);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While searching, back closes the search and consumes the key instead of finishing the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isSearching) {
            clearSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Emptying the text goes through the watcher in initSearchView, which resets searchKeyword,
     * isSearching and the clear button.
     */
    private void clearSearch() {
        searchAdapter.setNewData(new ArrayList<PatrolLocationEntity.LocationInfo>());//清除搜索的内容
        searchRecyclerView.setVisibility(View.INVISIBLE);
        searchEditText.setText("");
    }

    @Override
    protected void initView() {
        topbar.setOnTopbarListener(new PatrolSelectLocationTopbar.OnTopbarListener() {
            @Override
            public void onBackClick() {
                if (isSearching) {
                    clearSearch();
                } else {
                    finish();
                }
            }

            // The caller receives result code 1 with chosenLocation under "result.locationInfo";
            // that value can be null if nothing was ever chosen.
            @Override
            public void onSureClick() {
                Intent intent = new Intent();
                intent.putExtra("result.locationInfo", chosenLocation);
                setResult(1, intent);
                finish();
            }
        });

        initSearchView();

        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // searchPois always queries with the current searchKeyword, so these nearby
                // reloads list matches for any text still in the box.
                requestMode = RequestMode.REFRESH;
                listPage = 1;
                searchPois(currentLocation, listPage, null);
            }
        });
        listAdapter = new LocationAdapter(R.layout.rvitem_patrol_locationlist, new ArrayList<LocationInfo>());
        recyclerView.setAdapter(listAdapter);

        searchAdapter = new LocationAdapter(R.layout.rvitem_patrol_locationlist, new ArrayList<LocationInfo>());
        searchRecyclerView.setAdapter(searchAdapter);
        searchAdapter.setAutoLoadMoreSize(2);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against stale positions from the adapter.
                if (position < 0 || position >= searchAdapter.getData().size()) {
                    return;
                }
                LocationInfo locationInfo = searchAdapter.getData().get(position);
                chosenLocation = locationInfo;
                if (locationInfo == null) {
                    return;
                }
                locationNameText.setText(locationInfo.locationName);
                addressText.setText(locationInfo.addressName);

                // The search result goes to row 0 of the reloaded list, so checkedPosition is set
                // to 0 to match. clearSearch runs first so every page of the nearby list uses the
                // same empty keyword.
                checkedPosition = 0;
                requestMode = RequestMode.REFRESH;
                listPage = 1;
                clearSearch();
                // Passing locationInfo makes PoiSearchCallback pin the chosen search result at row
                // 0 of the refreshed nearby list.
                searchPois(currentLocation, listPage, locationInfo);

                DensityUtils.hideSoftInput(PatrolSelectLocationActivity.this);
            }
        });
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestMode = RequestMode.SEARCH_LOADMORE;
                // Increments before searching so the next page is fetched.
                ++searchPage;
                searchPois(currentLocation, searchPage, null);
            }
        });

        listAdapter.setAutoLoadMoreSize(2);
        listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                requestMode = RequestMode.LOADMORE;
                ++listPage;
                searchPois(currentLocation, listPage, null);
            }
        });
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position >= listAdapter.getData().size()) {
                    return;
                }
                // Marks the tapped row before the selection, marker and header follow it.
                checkItem(position);
                LocationInfo locationInfo = listAdapter.getData().get(position);
                chosenLocation = locationInfo;

                showMarker(locationInfo);

                if (locationInfo != null) {
                    locationNameText.setText(locationInfo.locationName);
                    addressText.setText(locationInfo.addressName);
                }
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the first fix has arrived.
                if (currentLocation == null) {
                    return;
                }
                // Recentres at zoom 14 and reloads the nearby list at page 1 around the last fix.
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()), 14f));

                requestMode = RequestMode.REFRESH;
                listPage = 1;
                searchPois(currentLocation, listPage, null);
            }
        });
    }

    private void initSearchView() {
        searchClearButton = (ImageView) findViewById(R.id.iv_search_clear);
        searchClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });
        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to non-empty text starts a fresh SEARCH_REFRESH at page 1; empty
                // text only hides the result list and sends no query.
                searchKeyword = s.toString();
                if (TextUtils.isEmpty(searchKeyword)) {
                    searchClearButton.setVisibility(View.GONE);
                    isSearching = false;

                    searchRecyclerView.setVisibility(View.INVISIBLE);
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                    isSearching = true;
                    requestMode = RequestMode.SEARCH_REFRESH;
                    searchPage = 1;
                    searchPois(currentLocation, searchPage, null);

                    searchRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEditText.setSingleLine();
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The watcher has already searched, so the search key only hides the keyboard;
                // returning false leaves default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Activity currentActivity = AppContext.getInstance().getTopActivity();
                    DensityUtils.hideSoftInputFromView(currentActivity, searchEditText);
                }
                return false;
            }
        });
        setSearchHint("搜索地址");
    }


    /**
     * Wraps the whole hint in a 15 dip size span so the hint has its own size, separate from the
     * field's text size.
     */
    private void setSearchHint(String text) {
        SpannableString ss = new SpannableString(text);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(15, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEditText.setHint(new SpannedString(ss));
    }

    /**
     * Marks the new row, clears the old mark if its index is still in range and still checked, and
     * redraws both rows. Example: checkedPosition 0, tap row 3, so row 3 is checked, row 0 is
     * cleared and checkedPosition becomes 3. A row that is already checked is not redrawn, but
     * checkedPosition still moves to it.
     */
    private void checkItem(int selePosition) {
        LocationInfo locationInfo = listAdapter.getData().get(selePosition);
        if (!locationInfo.isChecked) {
            locationInfo.isChecked = true;
            if (checkedPosition >= 0 && checkedPosition < listAdapter.getData().size()) {
                LocationInfo lastLocationInfo = listAdapter.getData().get(checkedPosition);
                if (lastLocationInfo.isChecked) {
                    lastLocationInfo.isChecked = false;
                    listAdapter.notifyItemChanged(checkedPosition);
                }
            }
            listAdapter.notifyItemChanged(selePosition);
        }
        checkedPosition = selePosition;
    }

    private void initMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.interval(5 * 1000);//用于设定高德地图连续定位的周期。
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//设置定位类型
        Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_current_location);//自定义定位蓝点图标
        BitmapDescriptor markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        myLocationStyle.myLocationIcon(markerBitmapDescriptor);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        UiSettings settings = aMap.getUiSettings();
        settings.setZoomControlsEnabled(false);//是否显示缩放按钮
        settings.setMyLocationButtonEnabled(false);//是否显示定位按钮；
        settings.setScaleControlsEnabled(true);// 设置比例尺
        settings.setLogoPosition(0);

        // Zoom 14 matches the zoom the locate button uses.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14f));
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，设置为false表示隐藏定位蓝点并不进行定位
        // Each non-null fix replaces currentLocation and reloads the nearby list at page 1 around
        // that fix.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (location == null) {
                    return;
                }
                currentLocation = location;
                requestMode = RequestMode.REFRESH;
                listPage = 1;
                searchPois(location, listPage, null);
            }
        });
    }

    /**
     * MapView must receive each of these lifecycle calls from the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Builds a query from the current searchKeyword and page, bounded to 3000 m around location.
     * The callback keeps locationInfo to pin at row 0 and location for its retry button. With a
     * null location no search starts and no callback runs.
     */
    final void searchPois(Location location, int page, PatrolLocationEntity.LocationInfo locationInfo) {
        if (location == null) {
            return;
        }

        PoiSearch.Query query = new PoiSearch.Query(searchKeyword, "19", "");// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        // PoiSearchCallback treats any page shorter than this 12 as the last one.
        query.setPageSize(12);// 设置每页最多返回多少条poiitem
        query.setPageNum(page);// 设置查询的页码

        PoiSearch poiSearch = new PoiSearch(PatrolSelectLocationActivity.this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearchCallback(this, locationInfo, location));
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 3000));// 设置搜索区域为以当前位置为圆心，其周围3000米范围
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    /**
     * Keeps at most one selection marker: the first call creates it with its icon, later calls
     * move it and change its texts. A null locationInfo or map leaves it as it is.
     */
    final void showMarker(PatrolLocationEntity.LocationInfo locationInfo) {
        if (locationInfo == null || aMap == null) {
            return;
        }

        LatLng latLng = new LatLng(locationInfo.latitude, locationInfo.longitude);
        if (locationMarker == null) {
            MarkerOptions markerOption = new MarkerOptions().position(latLng).title(locationInfo.locationName).snippet(locationInfo.addressName);
            Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.patrol_select_location_map_icon);
            BitmapDescriptor markerBitmapDescriptor = BitmapDescriptorFactory.fromBitmap(markerBitmap);
            markerOption.icon(markerBitmapDescriptor);
            Marker marker = aMap.addMarker(markerOption);
            locationMarker = marker;
        } else {
            locationMarker.setPosition(latLng);
            locationMarker.setTitle(locationInfo.locationName);
            locationMarker.setSnippet(locationInfo.addressName);
        }
    }

    /**
     * Never returns null: a missing result or empty POI list gives an empty list.
     */
    final List<PatrolLocationEntity.LocationInfo> parsePoiResults(PoiResult poiResult) {
        List<PatrolLocationEntity.LocationInfo> locationInfos = new ArrayList<>();
        if (poiResult == null || poiResult.getPois() == null || poiResult.getPois().isEmpty()) {
            return locationInfos;
        }
        ArrayList<PoiItem> poiList = poiResult.getPois();
        for (int i = 0; i < poiList.size(); i++) {
            PoiItem poiItem = poiList.get(i);
            String title, province, city, area, snippet;
            // Null fields become "" so the equality checks and concatenation below never see null.
            title = poiItem.getTitle() == null ? "" : poiItem.getTitle();// 标题
            province = poiItem.getProvinceName() == null ? "" : poiItem.getProvinceName();// 省
            city = poiItem.getCityName() == null ? "" : poiItem.getCityName();// 市
            area = poiItem.getAdName() == null ? "" : poiItem.getAdName();// 区
            snippet = poiItem.getSnippet() == null ? "" : poiItem.getSnippet();// 位置

            LatLonPoint latLonPoint = poiItem.getLatLonPoint();
            // Address is province + city + area + snippet, dropping each part equal to the one
            // before it; when area equals snippet the title is used instead of the snippet.
            // Example: province "A", city "A", area "B", snippet "C" gives "ABC".
            LocationInfo locationInfo = new PatrolLocationEntity.LocationInfo(title, province + (TextUtils.equals(province, city) ? "" : city) + (TextUtils.equals(city, area) ? "" : area) + (TextUtils.equals(area, snippet) ? title : snippet));
            // Without coordinates, latitude and longitude keep whatever values the constructor
            // gave them.
            if (latLonPoint != null) {
                locationInfo.latitude = latLonPoint.getLatitude();
                locationInfo.longitude = latLonPoint.getLongitude();
            }
            locationInfos.add(locationInfo);
        }
        return locationInfos;
    }

    /**
     * REFRESH and LOADMORE target listAdapter, SEARCH_REFRESH and SEARCH_LOADMORE target
     * searchAdapter; PoiSearchCallback picks its branch by this value.
     */
    enum RequestMode {
        REFRESH,
        LOADMORE,
        SEARCH_REFRESH,
        SEARCH_LOADMORE,
    }
}
