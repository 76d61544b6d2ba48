/*
 * Displays a map of departments with their progress, lets the user narrow them by name and by
 * filter groups, and opens a department's detail screen. A map-info result supplies summary
 * counts, per-density-level marker lists and a position-to-department map. These are drawn as
 * numbered markers for the level that matches the current zoom. The search keyword and the
 * drawer's checked filters are combined into filtered copies of the same structures. Tapping a
 * marker lists its departments in a dialog, and picking one starts a BIM search whose result
 * launches the detail screen with the chosen department.
 */
package com.selroria.libboss.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libboss.R;
import com.selroria.libboss.events.ProgressEntity;
import com.selroria.libboss.job.GetProgressMapFilterConditionJob;
import com.selroria.libboss.job.GetProgressMapInfoJob;
import com.selroria.libboss.ui.fragment.ProgressGeneralFilterFragment;
import com.selroria.libboss.ui.view.ProgressDeptDialog;
import com.selroria.libmodulebridge.module.service.IBimService;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.TipView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.report.log.ReportLogService;
import app.util2.DensityUtils;
import org.ServiceLocator;
import core.AppContext;

public class ProgressGeneralActivity extends MyLubanBaseActivity {
    private ProgressDeptDialog deptDialog;
    private MapView mapView;
    private AMap aMap;
    private TopBar topBar;
    private LinearLayout infoLayout;// 地图坐下方信息布局
    private ImageView retryBtn;
    private ImageView menuBtn;

    private DrawerLayout drawerLayout;
    private View rightMenuFrame;
    private EditText searchEdit;
    private TipView tipView;
    private Runnable hideTipRunnable;

    private TextView deptNumView;
    private TextView finishDeptNumView;
    private TextView completionRateView;

    /**
     * Marker lists from the map-info result, keyed by the density level that zoomToDensityLevel
     * returns (1 to 3). Drawn as they are whenever isSearching is false.
     */
    private Map<Integer, List<ProgressEntity.ProgressMapMarkerInfo>> markerMap;
    /**
     * Same shape as markerMap but rebuilt by applySearchFilter. Each marker keeps only matching
     * departments, and its label is the match count. Drawn instead of markerMap while isSearching
     * is true.
     */
    private Map<Integer, List<ProgressEntity.ProgressMapMarkerInfo>> searchDeptMap = new HashMap<>();
    /**
     * Filtered copy of searchMarkerMap, built in applySearchFilter. Positions whose departments
     * all fail the filters are left out.
     */
    private Map<LatLng, List<ProgressEntity.ProgressDeptInfo>> deptInfoByPosition = new HashMap<>();

    /**
     * Marker currently drawn with the checked icon. It is cleared by a tap on empty map.
     */
    private Marker selectedMarker;
    /**
     * Position-to-departments lookup for drawn markers, filled by addMarkers and read on marker
     * click and icon refresh. It is never cleared, so entries from earlier draws stay until the
     * same position is drawn again.
     */
    private Map<LatLng, List<ProgressEntity.ProgressDeptInfo>> markerDeptMap = new HashMap<>();
    /**
     * Density level last drawn. onCameraChange compares against it so markers are only redrawn
     * when the level actually changes.
     */
    private int markerLevel = 1;
    private List<ProgressEntity.FilterGroupListItem> filterGroups;
    /**
     * Set once the filter-condition request succeeds. From then on the menu button reopens the
     * drawer without another request.
     */
    private boolean filterConditionLoaded = false;
    private ProgressGeneralFilterFragment filterFragment;
    /**
     * Department picked in the dept dialog. The BIM search result handler reads it after the
     * search it started completes.
     */
    private ProgressEntity.ProgressDeptInfo selectedDeptInfo;

    // 筛选数
    private int filterCount = 0;

    // 搜索关键字
    private String searchKeyword;

    /**
     * Checked values of filter group 801. Null or empty means no status restriction, and a value
     * matches a department whose status, turned into a string, is equal to it.
     */
    private List<String> selectedDeptStatuses;
    private List<String> selectedAreas;
    /**
     * Checked range keys of filter group 803, decoded by matchesProgressRatio. Null or empty means
     * no restriction.
     */
    private List<String> progressRatioFilters;

    /**
     * The base implementation runs first, then this screen's layout is set. The views looked up in
     * bindView must exist in activity_progressgeneral.
     */
    @Override
    protected void setContentView() {
        super.setContentView();
        setContentView(R.layout.activity_progressgeneral);
    }

    /**
     * The order matters: the MapView must receive onCreate before getMap is used, and initMap must
     * configure the map before loadMapInfo's result draws markers on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.mapView);
        // *必需* Activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMap();
        loadMapInfo();
    }

    /**
     * Back first closes an open filter drawer and consumes the key, so the activity only finishes
     * when the drawer is already closed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout != null && drawerLayout.isDrawerOpen(rightMenuFrame)) {
                drawerLayout.closeDrawer(rightMenuFrame);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        infoLayout = (LinearLayout) findViewById(R.id.llyt_info);
        retryBtn = (ImageView) findViewById(R.id.iv_retry);
        drawerLayout = (DrawerLayout) findViewById(R.id.dlyt_progressgeneral);
        searchEdit = (EditText) findViewById(R.id.et_search);
        deptNumView = (TextView) findViewById(R.id.tv_dept_num);
        finishDeptNumView = (TextView) findViewById(R.id.tv_finish_dept_num);
        completionRateView = (TextView) findViewById(R.id.tv_completion_rate);
        menuBtn = (ImageView) findViewById(R.id.view_menu_btn);

        rightMenuFrame = findViewById(R.id.rightmenu_frame);
        ViewGroup.LayoutParams lp = rightMenuFrame.getLayoutParams();
        // The drawer is the first value of getScreenSize minus 48 dp converted to pixels. For
        // example, 1080 px with dp2px(48) giving 144 px makes the drawer 936 px wide, leaving a
        // strip of map visible beside it.
        lp.width = DensityUtils.getScreenSize(this).first - DensityUtils.dp2px(getApplicationContext(), 48);
        rightMenuFrame.setLayoutParams(lp);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "进度总览", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String searchKeyword = charSequence.toString();
                if (TextUtils.isEmpty(searchKeyword)) { //删除后查询字为空，
                    ProgressGeneralActivity.this.searchKeyword = searchKeyword;
                    applySearchFilter();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A non-empty keyword is only applied when the keyboard's search action is
                // pressed. It then takes effect together with any checked drawer filters.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchKeyword = searchEdit.getText().toString();
                    applySearchFilter();
                    DensityUtils.hideSoftInput(ProgressGeneralActivity.this);
                }
                // Returning false leaves the default editor action handling in place after the
                // search runs.
                return false;
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setCursorVisible(true);
            }
        });

        // Locked closed, the drawer cannot be swiped open. It opens only through
        // showFilterFragment, which guarantees filterFragment exists by the time onDrawerClosed
        // runs.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View view) {
                // Closing the drawer, whether by back, by the fragment's onFilter callback or
                // programmatically, is the single point where the fragment's checked filters are
                // applied.
                applyFilterChecks(filterFragment.getCheckedFilters());
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
        drawerLayout.addDrawerListener(mDrawerListener);

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DensityUtils.hideSoftInput(ProgressGeneralActivity.this);
                // The first tap requests filter conditions, and their result handler opens the
                // drawer. Later taps reuse the loaded groups and open it directly.
                if (!filterConditionLoaded) {
                    loadFilterCondition();
                } else {
                    showFilterFragment();
                }
            }
        });

        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMapInfo();
            }
        });
    }

    /**
     * Rebuilds searchDeptMap from markerMap and deptInfoByPosition from searchMarkerMap, keeping
     * only departments that pass every active check, then redraws the current level. The early
     * returns leave the map as it is, so a redraw happens only after both sources are present.
     */
    private void applySearchFilter() {
        searchDeptMap.clear();
        if (markerMap == null || markerMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<Integer, List<ProgressEntity.ProgressMapMarkerInfo>>> entrySet = markerMap.entrySet();
        for (Map.Entry<Integer, List<ProgressEntity.ProgressMapMarkerInfo>> entry : entrySet) {
            List<ProgressEntity.ProgressMapMarkerInfo> value = entry.getValue();
            List<ProgressEntity.ProgressMapMarkerInfo> markerInfos = new ArrayList<>();
            // A level with no markers still gets an empty list, so showMarkers finds the key and
            // draws nothing for it.
            if (value == null || value.isEmpty()) {
                searchDeptMap.put(entry.getKey(), markerInfos);
                continue;
            }
            for (int i = 0; i < value.size(); i++) {
                ProgressEntity.ProgressMapMarkerInfo markerInfo = value.get(i);
                List<ProgressEntity.ProgressDeptInfo> deptInfoList = markerInfo.deptInfoList;
                List<ProgressEntity.ProgressDeptInfo> buMenMarkerInfos = filterDeptInfos(deptInfoList);
                if (!buMenMarkerInfos.isEmpty()) {
                    // The marker keeps its coordinates but is relabelled with the number of
                    // matches. For example, a marker for 7 departments of which 2 match becomes a
                    // marker labelled "2" holding those 2.
                    ProgressEntity.ProgressMapMarkerInfo searchMaperInfo = new ProgressEntity.ProgressMapMarkerInfo(markerInfo.latitude, markerInfo.longitude, "" + buMenMarkerInfos.size());
                    searchMaperInfo.deptInfoList = buMenMarkerInfos;
                    markerInfos.add(searchMaperInfo);
                }
            }
            searchDeptMap.put(entry.getKey(), markerInfos);
        }

        // Entries with an empty source list are stored as empty. Entries whose departments all
        // fail the filters are left out entirely.
        deptInfoByPosition.clear();
        if (searchMarkerMap == null || searchMarkerMap.isEmpty()) {
            return;
        }
        Set<Map.Entry<LatLng, List<ProgressEntity.ProgressDeptInfo>>> deptInfoEntrySet = searchMarkerMap.entrySet();
        for (Map.Entry<LatLng, List<ProgressEntity.ProgressDeptInfo>> entry : deptInfoEntrySet) {
            List<ProgressEntity.ProgressDeptInfo> value = entry.getValue();
            List<ProgressEntity.ProgressDeptInfo> deptInfos = new ArrayList<>();
            if (value == null || value.isEmpty()) {
                deptInfoByPosition.put(entry.getKey(), deptInfos);
                continue;
            }
            List<ProgressEntity.ProgressDeptInfo> buMenMarkerInfos = filterDeptInfos(value);
            if (!buMenMarkerInfos.isEmpty()) {
                deptInfoByPosition.put(entry.getKey(), buMenMarkerInfos);
            }
        }

        // Draws at markerLevel, so the current zoom's density level is kept rather than resetting
        // to level 1.
        showMarkers(markerLevel);
    }

    /**
     * Applies the four checks with AND. Each check returns true when its own criterion is unset,
     * so with no keyword and no filters every non-null department is kept. Null entries are always
     * skipped, and the result is always a new ArrayList, empty on null or empty input.
     */
    private List<ProgressEntity.ProgressDeptInfo> filterDeptInfos(List<ProgressEntity.ProgressDeptInfo> deptInfoList) {
        List<ProgressEntity.ProgressDeptInfo> serachMarkerInfos = new ArrayList<>();
        if (deptInfoList == null || deptInfoList.isEmpty()) {
            return serachMarkerInfos;
        }

        for (int j = 0;j < deptInfoList.size(); j++) {
            ProgressEntity.ProgressDeptInfo deptInfo = deptInfoList.get(j);
            if (deptInfo == null) continue;
            if (matchesName(deptInfo) && matchesStatus(deptInfo) && matchesArea(deptInfo) && matchesProgressRatio(deptInfo)) {
                serachMarkerInfos.add(deptInfo);
            }
        }
        return serachMarkerInfos;
    }

    /**
     * Case-sensitive substring match on the department name. A department with an empty name fails
     * any non-empty keyword.
     */
    private boolean matchesName(ProgressEntity.ProgressDeptInfo deptInfo) {
        if (TextUtils.isEmpty(searchKeyword)) {
            return true;
        }
        if (TextUtils.isEmpty(deptInfo.name)) {
            return false;
        }
        return deptInfo.name.contains(searchKeyword);
    }

    private boolean matchesStatus(ProgressEntity.ProgressDeptInfo deptInfo) {
        if (selectedDeptStatuses == null || selectedDeptStatuses.isEmpty()) {
            return true;
        }
        if (deptInfo == null || deptInfo.status == null) {
            return false;
        }
        return selectedDeptStatuses.contains("" + deptInfo.status);
    }

    /**
     * A department matches if its area falls in any selected range. The lower bound is inclusive
     * and the upper exclusive: 10,000 falls in "10000-50000", not "0-10000". A key not handled by
     * the switch leaves both bounds at -1, which matches any area of -1 or more.
     */
    private boolean matchesArea(ProgressEntity.ProgressDeptInfo deptInfo) {
        if (selectedAreas == null || selectedAreas.isEmpty()) {
            return true;
        }
        if (deptInfo == null || deptInfo.area == null) {
            return false;
        }
        double area = deptInfo.area;
        for (int i = 0; i < selectedAreas.size(); i++) {
            String key = selectedAreas.get(i);
            if (key == null) continue;
            double minNum = -1;
            double maxNum = -1;
            switch (key) {
                case "0-10000":
                    minNum = 0D;
                    maxNum = 10_000D;
                    break;
                case "10000-50000":
                    minNum = 10_000D;
                    maxNum = 50_000D;
                    break;
                case "50000-100000":
                    minNum = 50_000D;
                    maxNum = 100_000D;
                    break;
                case "100000-∞":
                    minNum = 100_000D;
                    maxNum = -1D;
                    break;
            }
            // A maxNum of -1 means no upper bound. For example, with "100000-∞" selected, an area
            // of 250,000 passes because it is at least 100,000.
            if (area >= minNum) {
                if (maxNum == -1D) return true;
                if (area < maxNum) return true;
            }
        }
        return false;
    }

    /**
     * Same scheme as matchesArea over ratios, with half-open ranges. For example, 0.3 falls in
     * "0.30-0.50", and 0.993 falls in "0.90-0.99".
     */
    private boolean matchesProgressRatio(ProgressEntity.ProgressDeptInfo deptInfo) {
        if (progressRatioFilters == null || progressRatioFilters.isEmpty()) {
            return true;
        }
        if (deptInfo == null || deptInfo.progressRatio == null) {
            return false;
        }
        double progressRatio = deptInfo.progressRatio;
        for (int i = 0; i < progressRatioFilters.size(); i++) {
            String key = progressRatioFilters.get(i);
            if (key == null) continue;
            double minNum = -1;
            double maxNum = -1;
            switch (key) {
                case "0.00-0.10":
                    minNum = 0D;
                    maxNum = .1D;
                    break;
                case "0.10-0.30":
                    minNum = 0.1D;
                    maxNum = 0.3D;
                    break;
                case "0.30-0.50":
                    minNum = 0.3D;
                    maxNum = 0.5D;
                    break;
                case "0.50-0.80":
                    minNum = 0.5D;
                    maxNum = 0.8D;
                    break;
                case "0.80-0.90":
                    minNum = 0.8D;
                    maxNum = 0.9D;
                    break;
                case "0.90-0.99":
                    minNum = 0.9D;
                    maxNum = 0.995D;
                    break;
                // The top bucket starts at 0.995, so 0.996 counts as complete, while 0.994 stays
                // in "0.90-0.99".
                case "1.00-1.00":
                    minNum = 0.995D;
                    maxNum = -1D;
                    break;
            }
            if (progressRatio >= minNum) {
                if (maxNum == -1D) return true;
                if (progressRatio < maxNum) return true;
            }
        }
        return false;
    }

    /**
     * Also used by the retry button, so a retry repeats the whole load, including the camera reset
     * and the redraw at level 1.
     */
    private void loadMapInfo() {
        GetProgressMapInfoJob job = new GetProgressMapInfoJob(null);
        startJobWithBusyIndicator(job, "正在加载中");
    }

    private Map<LatLng, List<ProgressEntity.ProgressDeptInfo>> searchMarkerMap;

    /**
     * Handles the map-info result on the main thread. On success it fills the summary panel,
     * replaces both source maps and re-filters when a keyword or filter is active, so an existing
     * search survives a reload. Failures show the error message unless it was already handled
     * elsewhere.
     */
    public void onEventMainThread(ProgressEntity.GetProgressMapInfoResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            showMapInfo(result.progressMapInfo);
            markerMap = result.markers;
            searchMarkerMap = result.posDeptInfoMap;
            if (isSearching()) {
                applySearchFilter();
            }
            // 缩放级别1.0，对应最大显示区域，中国
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.00, 102.00), 1.0f));
            // Draws level 1 to match the zoom-1 camera set just before, regardless of the previous
            // markerLevel.
            showMarkers(1);
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    /**
     * Each count shows "--" when it is absent. A null info object leaves the panel hidden or
     * unchanged.
     */
    private void showMapInfo(ProgressEntity.ProgressMapInfo progressMapInfo) {
        if (progressMapInfo == null) return;
        infoLayout.setVisibility(View.VISIBLE);
        deptNumView.setText(progressMapInfo.allDeptCount == null ? "--" : "" + progressMapInfo.allDeptCount);
        finishDeptNumView.setText(progressMapInfo.completedDeptCount == null ? "--" : "" + progressMapInfo.completedDeptCount);
        DecimalFormat df = new DecimalFormat("#.##");
        // The ratio is scaled to a percentage with at most two decimals and no trailing zeros. For
        // example, 0.4567 shows "45.67%" and 0.5 shows "50%".
        completionRateView.setText(progressMapInfo.progressTotalRatio == null ? "--" : df.format((100 * progressMapInfo.progressTotalRatio)) + "%");
    }

    /**
     * Clears every map overlay and redraws one density level, taken from the filtered or the full
     * map depending on isSearching. During a search it also shows how many departments were found.
     */
    private void showMarkers(int markerLevel) {
        if (aMap != null) {
            aMap.clear();
        }

        boolean isSearch = isSearching();

        Map<Integer, List<ProgressEntity.ProgressMapMarkerInfo>> markers = isSearch ? searchDeptMap : markerMap;
        if (markers == null || markers.isEmpty()) return;

        // A level with no entry gives null, which addMarkers ignores, leaving the map empty.
        List<ProgressEntity.ProgressMapMarkerInfo> mapMarkerInfos = markers.get(markerLevel);
        addMarkers(mapMarkerInfos);

        if (isSearch) {
            // The result count sums departments, not markers. For example, two markers holding 3
            // and 4 matches report 7.
            int resultNum = 0;
            if (mapMarkerInfos != null) {
                for (int i = 0; i < mapMarkerInfos.size(); i++) {
                    ProgressEntity.ProgressMapMarkerInfo mapMarkerInfo = mapMarkerInfos.get(i);
                    if (mapMarkerInfo != null) {
                        List<ProgressEntity.ProgressDeptInfo> deptInfoList = mapMarkerInfo.deptInfoList;
                        resultNum = resultNum + (deptInfoList == null ? 0 : deptInfoList.size());
                    }
                }
            }

            // The tip view is created lazily and added to infoLayout only once, then reused for
            // every later search.
            if (tipView == null) {
                tipView = new TipView(this);
                infoLayout.addView(tipView);
            }
            tipView.setText("共找到" + resultNum + "条结果");
            tipView.setVisibility(View.VISIBLE);
            // Cancels a pending hide so each search shows the tip for a full 2 s. Only this
            // screen's hide callback is removed from that handler.
            if (hideTipRunnable == null) {
                hideTipRunnable = new Runnable() {
                    @Override
                    public void run() {
                        tipView.setVisibility(View.GONE);
                    }
                };
            }
            AppContext.getMainHandler().removeCallbacks(hideTipRunnable);
            AppContext.getMainHandler().postDelayed(hideTipRunnable, 2000);
        }
    }

    /**
     * A search is active when any filter value is checked or the keyword is non-empty. This
     * decides which marker map is drawn.
     */
    private boolean isSearching() {
        return filterCount > 0 || !TextUtils.isEmpty(searchKeyword);
    }

    private void loadFilterCondition() {
        GetProgressMapFilterConditionJob job = new GetProgressMapFilterConditionJob(1);
        startJobWithBusyIndicator(job, "加载中");
    }

    /**
     * On success the loaded flag is set even when the group list is empty, and the drawer still
     * opens. A toast then tells the user there is nothing to pick.
     */
    public void onEventMainThread(ProgressEntity.GetProgressMapFilterConditionResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            filterConditionLoaded = true;
            filterGroups = result.filterGroupList;
            if (filterGroups == null || filterGroups.isEmpty()) {
                showToast("暂无筛选条件");
            }
            showFilterFragment();
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    /**
     * Creates the filter fragment once, with the groups loaded at that moment, and places it in
     * the drawer frame. Later calls call restoreCheckedPositions on the existing fragment instead
     * of recreating it.
     */
    private void showFilterFragment() {
        if (drawerLayout == null) return;
        if (filterFragment == null) {
            filterFragment = ProgressGeneralFilterFragment.newInstance(filterGroups, new ProgressGeneralFilterFragment.FilterCallback() {
                @Override
                public void onFilter(List<Pair<Integer, List<String>>> checkList) {
                    // The callback only closes the drawer. Applying the checks is left to
                    // onDrawerClosed, so both ways of closing share one path.
                    if (drawerLayout != null && drawerLayout.isDrawerOpen(rightMenuFrame)) {
                        drawerLayout.closeDrawer(rightMenuFrame);
                    }
                }
            });

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.rightmenu_frame, filterFragment).commit();
        } else {
            filterFragment.restoreCheckedPositions();
        }

        drawerLayout.openDrawer(rightMenuFrame);
    }

    /**
     * Stores each group's checked list by group id and counts every checked value across all
     * groups. For example, two statuses plus one area gives filterCount 3. A null or empty
     * checkList changes nothing, and a group absent from the list keeps its previous selection.
     */
    private void applyFilterChecks(List<Pair<Integer, List<String>>> checkList) {
        if (checkList == null || checkList.isEmpty()) return;
        int totalNum = 0;
        for (int i = 0; i < checkList.size(); i++) {
            Pair<Integer, List<String>> listPair = checkList.get(i);
            // A pair without a group id is skipped and adds nothing to the count. A pair with an
            // unrecognised id still adds its values to the count.
            if (listPair == null || listPair.first == null) continue;
            List<String> list = listPair.second;
            totalNum = totalNum + (list == null ? 0 : list.size());
            // Filter group ids: 801 dept status, 802 area, 803 progress ratio
            switch (listPair.first) {
                case 801:
                    selectedDeptStatuses = list;
                    break;
                case 802:
                    selectedAreas = list;
                    break;
                case 803:
                    progressRatioFilters = list;
                    break;
            }
        }
        filterCount = totalNum;

        // The menu icon shows the filtered state only when at least one value is checked.
        menuBtn.setImageResource(totalNum > 0 ? R.drawable.progressmap_filtered : R.drawable.progressmap_unfiltered);
        applySearchFilter();
    }

    /**
     * Sets up a plain map with rotation, tilt, zoom controls and the location button turned off,
     * and confines panning to the given bounds. It also attaches the listeners that redraw markers
     * on zoom and handle marker and map taps.
     */
    private void initMap() {
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);

        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);// 设置 log 位置

        // 缩放级别1.0，对应最大显示区域，即海南、南海地区
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(37.00, 102.00), 1.0f));

        // 定义显示区域，即只能在中国范围内移动、缩放
        LatLng SOUTHWEST = new LatLng(-15, 68);// 西南角
        LatLng NORTHEAST = new LatLng(70, 140);// 东北角
        LatLngBounds bounds = new LatLngBounds(SOUTHWEST, NORTHEAST);
        // The map can only be panned and zoomed within latitudes -15 to 70 and longitudes 68 to
        // 140.
        aMap.setMapStatusLimits(bounds);// 设置限制显示区域

        aMap.setMyLocationEnabled(false);

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.i(TAG, "onCameraChange: " + cameraPosition.zoom);
                // Markers are redrawn only when the zoom crosses a level boundary. For example,
                // zoom 4.8 to 5.2 changes level 1 to 2 and redraws, while 5.5 to 7.0 stays at
                // level 2 and does not.
                int level = zoomToDensityLevel(cameraPosition.zoom);
                if (level != markerLevel) {
                    markerLevel = level;
                    showMarkers(markerLevel);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }
        });

        // Centres the camera on the tapped marker at the current zoom, highlights it and lists its
        // departments. The lookup uses the same position key that addMarkers stored.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                CameraPosition cameraPosition = aMap.getCameraPosition();
                if (cameraPosition != null) {
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), cameraPosition.zoom));
                }
                selectMarker(marker);
                List<ProgressEntity.ProgressDeptInfo> deptInfos = markerDeptMap.get(marker.getPosition());
                showDeptDialog(deptInfos);

                collectLog(ReportLogService.ReportGroup.PROGRESS.getLabel(), ReportLogService.ReportOperation.PROGRESS_DEPT.getLabel());
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });

        // A tap on empty map hides the search cursor and returns the selected marker to the
        // unchecked icon.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                searchEdit.setCursorVisible(false);
                if (selectedMarker != null) {
                    updateMarkerIcon(selectedMarker, false);
                    selectedMarker = null;
                }
            }
        });
    }

    /**
     * Tapping the already selected marker changes nothing. With no previous selection, the first
     * updateMarkerIcon call returns early because the marker is null.
     */
    private void selectMarker(Marker marker) {
        if (selectedMarker != null && selectedMarker.equals(marker)) return;
        updateMarkerIcon(selectedMarker, false);
        updateMarkerIcon(marker, true);
        selectedMarker = marker;
    }

    private void updateMarkerIcon(Marker marker, boolean isChecked) {
        if (marker == null) return;
        List<ProgressEntity.ProgressDeptInfo> deptInfos = markerDeptMap.get(marker.getPosition());
        if (deptInfos == null || deptInfos.isEmpty()) return;
        // The icon is re-rendered with the count of departments stored for this position, so it
        // matches the label addMarkers drew.
        Bitmap bitmap = createMarkerBitmap(ProgressGeneralActivity.this, isChecked ? R.drawable.icon_map_marker_checked : R.drawable.icon_map_marker_unchecked, "" + deptInfos.size());
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        marker.setIcon(bitmapDescriptor);
    }

    /**
     * Does nothing for a null or empty list. Otherwise the list must be an ArrayList for the cast
     * below, which holds for lists built by filterDeptInfos.
     */
    private void showDeptDialog(List<ProgressEntity.ProgressDeptInfo> list) {
        if (list == null || list.isEmpty()) return;
         deptDialog = ProgressDeptDialog.newInstance((ArrayList<ProgressEntity.ProgressDeptInfo>) list);
        deptDialog.setDeptClickListener(new ProgressDeptDialog.DeptClickListener() {
            @Override
            public void onClick(int position) {
                IBimService bimService = ServiceLocator.getBimService();
                if (bimService != null) {
                    // The chosen department is stored before the search job starts, because the
                    // ProjectSearchBVMResult handler needs its id, name, end date and status.
                    selectedDeptInfo = list.get(position);
                    startJobWithBusyIndicator(bimService.createSearchJob(selectedDeptInfo.id), "请稍候...");
                }
            }
        });
        deptDialog.show(getSupportFragmentManager(), "progressDeptDialog");
    }

    /**
     * Dismisses only a dialog that exists and is showing. Called from onResume so the list is gone
     * when the user comes back from the detail screen.
     */
    private void dismissDeptDialog() {
        if (deptDialog != null && deptDialog.getDialog() != null && deptDialog.getDialog().isShowing()) {
            deptDialog.dismiss();
        }
    }

    /**
     * Builds all marker options first and adds them in one call. Each position is also recorded in
     * markerDeptMap so taps can find their departments.
     */
    private void addMarkers(List<ProgressEntity.ProgressMapMarkerInfo> markerInfos) {
        if (aMap == null) return;
        if (markerInfos == null || markerInfos.isEmpty()) return;
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        Map<String, BitmapDescriptor> markerBitmapMap = new HashMap<>();
        for (int i = 0; i < markerInfos.size(); i++) {
            ProgressEntity.ProgressMapMarkerInfo markerInfo = markerInfos.get(i);
            if (markerInfo != null) {
                LatLng latLng = new LatLng(markerInfo.latitude, markerInfo.longitude);
                MarkerOptions markerOptions = new MarkerOptions().position(latLng);
                BitmapDescriptor bitmapDescriptor;
                // Bitmaps are cached per label within one call. For example, five markers labelled
                // "3" render and convert the bitmap only once.
                if (markerBitmapMap.containsKey(markerInfo.text)) {
                    bitmapDescriptor = markerBitmapMap.get(markerInfo.text);
                } else {
                    Bitmap bitmap = createMarkerBitmap(ProgressGeneralActivity.this, R.drawable.icon_map_marker_unchecked, markerInfo.text);
                    bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                    markerBitmapMap.put(markerInfo.text, bitmapDescriptor);
                }
                markerOptions.icon(bitmapDescriptor);
                markers.add(markerOptions);
                markerDeptMap.put(latLng, markerInfo.deptInfoList);
            }
        }
        aMap.addMarkers(markers, false);
    }

    /**
     * Zoom below 5 gives level 1, 5 up to but not including 9 gives level 2, and 9 through 20
     * gives level 3. Any value outside 0 to 20 falls back to level 1.
     */
    private int zoomToDensityLevel(float zoom) {
        int level = 1;
        if (zoom >= 0f && zoom < 5f) {
            level = 1;
        } else if (zoom >= 5f && zoom < 6f) {
            level = 2;
        } else if (zoom >= 6f && zoom < 9f) {
            level = 2;
        } else if (zoom >= 9.0f && zoom <= 20.0f) {
            level = 3;
        }
        return level;
    }

    /**
     * 生成带文字的bitmap
     */
    public Bitmap createMarkerBitmap(Context context, int imgResId, String txt) {
        // Decodes the marker image at full size. An empty label returns it unchanged, otherwise
        // the label is painted onto an ARGB_8888 copy of the same size.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), imgResId, opts);
        if (TextUtils.isEmpty(txt)) return bitmap;
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        Bitmap bmp = Bitmap.createBitmap(bitmapW, bitmapH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(bitmap, 0, 0, null);

        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 设置文字模糊
        mPaint.setShadowLayer(0.5f, 0, 1, Color.BLACK);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(DensityUtils.dp2px(context, 14));
        Rect bounds = new Rect();
        mPaint.getTextBounds(txt, 0, txt.length(), bounds);
        // The text is centred horizontally with its baseline 12 dp plus 5 px above the bottom. A
        // "1" is shifted 5 px left instead of 1 px.
        if ("1".equals(txt)) {
            canvas.drawText(txt, (bitmapW - bounds.width()) / 2 - 5, bitmapH - DensityUtils.dp2px(context, 12) - 5, mPaint);
        } else {
            canvas.drawText(txt, (bitmapW - bounds.width()) / 2 - 1, bitmapH - DensityUtils.dp2px(context, 12) - 5, mPaint);
        }
        return bmp;
    }

    /**
     * The MapView is destroyed after the activity's own teardown has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // *必需* Activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // *必需* Activity执行onResume时执行mMapView.onResume ()，重新绘制加载地图
        mapView.onResume();

        // Closes a dept dialog left open when this screen comes back to the front.
        dismissDeptDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // *必需* Activity执行onPause时执行mMapView.onPause ()，暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // *必需* Activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState
        // (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Handles the BIM search started from the dept dialog. Success with at least one project and a
     * stored department opens the detail screen, and anything else shows a message.
     */
    public void onEventMainThread(final LibBimCommonEvent.ProjectSearchBVMResult result) {
        dismissBusyIndicator();

        if (result.isSucc) {
            if (result.projectResult == null
                    || result.projectResult.infos == null
                    || result.projectResult.infos.isEmpty()
                    || selectedDeptInfo == null) {
                showToast("当前项目部无工程，请上传后重试");
            } else {
                // Only the first project returned is used. Its ppid and name are passed to the
                // detail screen together with the stored department's fields.
                LibBimCommonEvent.ProjectBVMInfo project = result.projectResult.infos.get(0);
                ProgressDetailActivity.launch(this, new ProgressEntity.ProgressDetailInitArg(selectedDeptInfo.id, selectedDeptInfo.name, selectedDeptInfo.endDate, selectedDeptInfo.status, project.ppid, project.projName));
            }
        } else {
            if (!result.isExceptionHandled) {
                showToast(result.getErrMsg());
            }
        }
    }

    /**
     * Returning true makes the base activity register this screen on the event bus, which is how
     * the onEventMainThread result handlers are reached.
     */
    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    // The log entry is recorded by the collect-log aspect woven around this method at build time.
    private void collectLog(String functionGroup, String function) {

    }

}
