/*
 * Shows planned against actual output as text and a percentage bar, above a map whose markers
 * group department locations. Two jobs start at creation, one for the summary and one for marker
 * data. Their results come back through the onEventMainThread handlers, which fill the views and
 * draw markers for the current zoom level. Camera changes turn the zoom into a level from 1 to 3
 * and redraw the markers when the level changes. Clicking a marker selects it and opens a dialog
 * of departments, whose row percentages are cached in deptScaleMap or fetched by per-department
 * jobs that update the row views kept by department id.
 */
package com.selroria.libboss.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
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
import com.selroria.libboss.events.OutPutGeneralEvent;
import com.selroria.libboss.events.SpecificOutputParam;
import com.selroria.libboss.job.GetDeptLocInfosJob;
import com.selroria.libboss.job.GetOutTypeDataJob;
import com.selroria.libboss.job.OutPutGeneralDataJob;
import com.selroria.libboss.ui.view.OutPutBar;
import com.selroria.libboss.ui.view.OutputDeptDialog;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import boss.logaspect.BossGroupLogAspect;
import app.report.log.ReportLogService;
import app.session.UserSession;
import app.util2.DensityUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产值总览
 */
public class OutPutGeneralActivity extends MyLubanBaseActivity {

    // 日志收集的切点
    private static final JoinPoint.StaticPart COLLECT_ADD_LOG_JOIN_POINT;

    static {
        // Builds the static join-point description of collectAddLog once, so each call can hand a
        // full JoinPoint, with its signature and argument names, to the logging aspect.
        Factory factory = new Factory("OutPutGeneralActivity.java", OutPutGeneralActivity.class);
        COLLECT_ADD_LOG_JOIN_POINT = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectAddLog", "com.selroria.libboss.ui.activity.OutPutGeneralActivity",
                        "java.lang.String:java.lang.String", "functionGroup:function", "", "void"), 566);
    }

    private TopBar topBar;

    private MapView mapView;

    private TextView planTextView;   // 计划产值

    private TextView factTextView;      // 实际产值

    private TextView detailTextView;    // 查看详情

    private OutPutBar downloadBar;       // 自定义进度条

    private TextView progressTextView;  // 进度文本

    private RelativeLayout outputLayout;    // 复杂布局

    private LinearLayout errorLayout;   // 错误码线性布局


    private Button retryButton;

    private AMap aMap;

    /**
     * The current level, from 1 to 3, from zoomToLevel. It starts at 1 to match the initial camera
     * zoom, and the markers drawn after the locations load use it.
     */
    private int mapLevel = 1;

    /**
     * Marker lists keyed by level 1 to 3; null until the location job succeeds, so showMarkers
     * draws nothing before then.
     */
    private Map<Integer, List<OutPutGeneralEvent.OutPutMapMarkerInfo>> markerInfoMap;

    /**
     * Set once the location job succeeds; after that the retry button reloads only the summary,
     * not the markers.
     */
    private boolean dataLoaded = false;

    // 选择地标，箭头向下点开对话框
    private Map<LatLng, List<OutPutGeneralEvent.DeptLocationInfo>> deptLocationMap = new HashMap<>();

    /**
     * The marker drawn with the checked icon, or null; map clicks clear it and selectMarker swaps
     * it.
     */
    private Marker selectedMarker;

    /**
     * Last dialog shown, kept so onResume can dismiss it.
     */
    private OutputDeptDialog deptDialog;

    /**
     * Percent of actual over planned output per department id, filled from job results; a missing
     * key means no value yet, and a row click then shows a toast instead of opening the detail
     * page.
     */
    private Map<String, Integer> deptScaleMap = new HashMap<>();

    /**
     * Dialog row views keyed by department id, stored when a row binds without a cached percent so
     * the matching job result can update that row; a later bind for the same id replaces them.
     */
    private Map<String, OutPutBar> deptBarMap = new HashMap<>();
    private Map<String, TextView> deptProgressTvMap = new HashMap<>();
    private Map<String, TextView> deptErrorTvMap = new HashMap<>();

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_outputgeneral);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before its map is used; initMap
        // runs before the location job starts, so the map is configured when markers arrive.
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        initMap();
        loadDeptLocInfos();
    }

    @Override
    protected void bindView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        planTextView = (TextView) findViewById(R.id.tv_year_plan_output);   // 计划产值
        factTextView = (TextView) findViewById(R.id.tv_year_fact_output);      // 实际产值
        detailTextView = (TextView) findViewById(R.id.tv_look_detail);    // 查看详情
        downloadBar = (OutPutBar) findViewById(R.id.pb_download);       // 自定义进度条
        // Hides the bar's own percent text, since progressTextView shows the percent next to it.
        downloadBar.setTextVisible(false); // 设置不显示进度条中的百分比
        progressTextView = (TextView) findViewById(R.id.tv_progress);  // 进度文本
        outputLayout = (RelativeLayout) findViewById(R.id.rlly_output);    // 复杂布局
        errorLayout = (LinearLayout) findViewById(R.id.llyt_error);   // 错误码线性布局
        retryButton = (Button) findViewById(R.id.error_view_retry_btn);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "产值总览", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locations are reloaded only if they never loaded, while the summary is reloaded
                // on every retry.
                if (!dataLoaded) {
                    loadDeptLocInfos();
                }
                loadOutputData();
            }
        });


        // 设置字体样式
        Typeface fontFace = Typeface.createFromAsset(this.getAssets(), "fonts/IMPACT.ttf");
        if (fontFace != null) {
            planTextView.setTypeface(fontFace);
        }

        detailTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the company-level detail with time_type 6 and activity_type 1, the same
                // extras the department rows pass, without the node id and node type.
                Intent intent = new Intent(OutPutGeneralActivity.this, ChildOutputActivity.class);
                intent.putExtra("node_name", UserSession.getInstance().getCurrentCompanyInfo().enterpriseName);
                intent.putExtra("time_type", 6);
                intent.putExtra("activity_type", 1);
                startActivity(intent);

                collectAddLog(ReportLogService.ReportGroup.OUTPUT.getLabel(), ReportLogService.ReportOperation.OUTPUT_VIEW_DETAILS.getLabel());
            }
        });

        loadOutputData();
    }


    /**
     * 初始化AMap对象
     */
    private void initMap() {
        aMap.setMapType(1); // 标准地图模式

        UiSettings uiSettings = aMap.getUiSettings();
        // 隐藏地图上的缩放按钮+
        uiSettings.setZoomControlsEnabled(false);
        // 设置定位按钮是否显示
        uiSettings.setMyLocationButtonEnabled(false);
        // 设置缩放比例是否显示
        uiSettings.setScaleControlsEnabled(true);
        // 设置地图的手势可用状态
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        // logo位置
        uiSettings.setLogoPosition(0);

        // 设置初始化在中国中心位置
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39, 106), 1));
        // The camera starts at zoom 1, which zoomToLevel maps to level 1 to match the initial
        // mapLevel; the limits keep the camera inside the box from 30S 68E to 58N 140E.
        LatLng southwest = new LatLng(-30, 68), northeast = new LatLng(58, 140);
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        aMap.setMapStatusLimits(bounds);

        // 不显示定位
        aMap.setMyLocationEnabled(false);

        // 视角变化监听回调
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.i("OutPutGeneralActivity", "onCameraChange: " + cameraPosition.zoom);
                // Runs on every camera step, but redraws only when the zoom crosses into another
                // level: zoom 4.9 to 5.2 moves level 1 to 2 and redraws, while 5.2 to 8.5 stays at
                // level 2 and redraws nothing.
                int tmp = zoomToLevel(cameraPosition.zoom);
                if (tmp != mapLevel) {
                    mapLevel = tmp;
                    showMarkers(mapLevel);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Logs one map operation each time the camera settles after a change.
                collectAddLog(ReportLogService.ReportGroup.OUTPUT.getLabel(), ReportLogService.ReportOperation.OUTPUT_MAP_OPERATION.getLabel());
            }
        });

        // 点击marker的事件监听
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 1. 移动到中心点
                CameraPosition position = aMap.getCameraPosition();
                // Recenters on the marker but keeps the current zoom, so the level and the drawn
                // markers stay the same.
                if (position != null) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), position.zoom));
                }

                // 2. 选中marker
                selectMarker(marker);

                // 3. 弹出项目列表对话框
                showDeptDialog(deptLocationMap.get(marker.getPosition()));

                // Returning true marks the click as handled, so the map's default marker behaviour
                // does not run.
                return true;
            }
        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A click on empty map deselects by restoring the unchecked icon.
                if (selectedMarker != null) {
                    updateMarkerIcon(selectedMarker, false);
                    selectedMarker = null;
                }
            }
        });
    }

    private void selectMarker(Marker marker) {
        // Clicking the selected marker again changes nothing; otherwise the old marker, which may
        // be null, is unchecked before the new one is checked.
        if (selectedMarker != null && selectedMarker.equals(marker)) {
            return;
        }

        updateMarkerIcon(selectedMarker, false);
        updateMarkerIcon(marker, true);
        selectedMarker = marker;
    }

    private void updateMarkerIcon(Marker marker, boolean selected) {
        if (marker == null) return;

        // Markers are tied to their departments by position, so a marker whose position is not in
        // deptLocationMap keeps its icon.
        List<OutPutGeneralEvent.DeptLocationInfo> list = deptLocationMap.get(marker.getPosition());
        if (list == null || list.isEmpty()) return;

        // The redrawn icon shows the number of departments at this position; three departments
        // give the text 3.
        Bitmap markerBitmap = createMarkerBitmap(this, selected ? R.drawable.icon_map_marker_checked : R.drawable.icon_map_marker_unchecked, list.size() + "");
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        marker.setIcon(markerIcon);
    }

    private void showDeptDialog(final List<OutPutGeneralEvent.DeptLocationInfo> list) {
        if (list == null || list.isEmpty()) return;

        // newInstance takes an ArrayList, so the list from deptLocationMap must be one or the cast
        // throws.
        deptDialog = OutputDeptDialog.newInstance((ArrayList<OutPutGeneralEvent.DeptLocationInfo>) list);

        deptDialog.setItemClickListener(new OutputDeptDialog.OnDeptClickListener() {
            @Override
            public void onClick(int position) {
                // Only departments with a cached percent open the detail page for their node; the
                // others show a toast.
                OutPutGeneralEvent.DeptLocationInfo info = list.get(position);

                // 无产值数据
                if (!deptScaleMap.containsKey(info.id)) {
                    showToast("当前项目无相关数据，请添加后重试");
                    return;
                }

                Intent intent = new Intent(OutPutGeneralActivity.this, ChildOutputActivity.class);
                intent.putExtra("node_name", info.name);
                intent.putExtra("time_type", 6);
                intent.putExtra("par_node_id", info.id);
                intent.putExtra("node_type_id", 0);
                intent.putExtra("activity_type", 1);
                startActivity(intent);
            }
        });

        deptDialog.setBindListener(new OutputDeptDialog.OnDeptBindListener() {
            @Override
            public void onBind(int position, OutPutBar bar, TextView progressTv, TextView errorTv) {
                OutPutGeneralEvent.DeptLocationInfo deptInfo = list.get(position);

                // A cached percent is shown at once; otherwise the row views are stored by id and
                // a job is started, and the SpecificOutputRes handler fills them when it returns.
                if (deptScaleMap.containsKey(deptInfo.id)) {
                    Integer scale = deptScaleMap.get(deptInfo.id);
                    bar.setPercent(scale == null ? 0 : scale);
                    setProgressText(progressTv, scale == null ? 0 : scale);

                    bar.setVisibility(View.VISIBLE);
                    progressTv.setVisibility(View.VISIBLE);
                    errorTv.setVisibility(View.GONE);
                } else {
                    deptBarMap.put(deptInfo.id, bar);
                    deptProgressTvMap.put(deptInfo.id, progressTv);
                    deptErrorTvMap.put(deptInfo.id, errorTv);
                    int nodeTypeId = 0;
                    GetOutTypeDataJob job = new GetOutTypeDataJob(new SpecificOutputParam.Arg(nodeTypeId, deptInfo.id));
                    startJob(job);
                }
            }
        });

        deptDialog.show(getSupportFragmentManager(), "deptDialog");
    }

    private void dismissDeptDialog() {
        // Dismisses only while the dialog is on screen; before its first show or after it closes,
        // nothing happens.
        if (deptDialog != null && deptDialog.getDialog() != null && deptDialog.getDialog().isShowing()) {
            deptDialog.dismiss();
        }
    }

    // 获取地标信息
    public void loadDeptLocInfos() {
        // Requests locations for class 1; the result arrives in the GetAllDeptLocationInfoResult
        // handler.
        int deptClassId = 1;

        GetDeptLocInfosJob job = new GetDeptLocInfosJob(deptClassId);
        startJob(job);
    }

    public void onEventMainThread(OutPutGeneralEvent.GetAllDeptLocationInfoResult res) {
        // On success the markers are drawn at the level the camera is already at, so a zoom change
        // made before the data arrived is kept.
        if (res.isSucc) {
            dataLoaded = true;
            markerInfoMap = res.markers;
            showMarkers(mapLevel);
        } else {
            // Errors already handled elsewhere are not shown a second time.
            if (!res.isExceptionHandled) {
                showToast(res.getErrMsg());
            }
        }
    }

    /**
     * 获取总览的数据
     */
    public void loadOutputData() {
        // 获取产值总览的数据
        OutPutGeneralDataJob job = new OutPutGeneralDataJob(1);
        // The result arrives in the GetOutPutGeneralDataResult handler.
        startJob(job);
    }

    public void onEventMainThread(OutPutGeneralEvent.GetOutPutGeneralDataResult res) {
        if (res.isSucc) { // 获取数据成功
            outputLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            if (res.outPutGeneralInfo != null) {
                // Amounts are shown in units of ten thousand, while the percent uses the raw
                // amounts: plan 2,000,000 and actual 500,000 show 200 and 50 with a 25% bar.
                planTextView.setText(formatMoney(res.outPutGeneralInfo.allPlanMoney / 10000));
                factTextView.setText(formatMoney(res.outPutGeneralInfo.allFaceMoney / 10000));
                int result = calcPercent(res.outPutGeneralInfo.allFaceMoney, res.outPutGeneralInfo.allPlanMoney);
                downloadBar.setPercent(result);
                updateProgress(result);
            }
        } else { // 获取数据失败
            if (!res.isExceptionHandled) {
                // The summary is swapped for the error layout only when no other handler dealt
                // with the failure.
                outputLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateProgress(int result) {
        // Moves the percent label along a 280 dp track through its right margin: 60% gives a ratio
        // of 0.6 and a margin of 0.4 × 280 = 112 dp in pixels. Ratios above 1 are capped, so
        // values over 100% sit at the end while the text still shows the real percent.
        double fillRatio = (double) result / 100.0D;
        if (fillRatio > 1) {
            fillRatio = 1;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressTextView.getLayoutParams();
        layoutParams.setMargins(0, 0, (int) ((1 - fillRatio) * DensityUtils.dp2px(this, 280)), 0);
        progressTextView.setText(result + "%");
    }

    private void setProgressText(final TextView tv, int progress) {
        final String text = progress + "%";
        // The width is set after layout, when paint and padding are final, to fit the widest
        // expected text 1000%, so labels in all rows keep the same width whatever their value.
        tv.post(new Runnable() {
            @Override
            public void run() {
                String widestText = "1000%";

                int textWidth = (int) Math.ceil(tv.getPaint().measureText(widestText)) + tv.getPaddingLeft() + tv.getPaddingRight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.width = textWidth;
                tv.setLayoutParams(layoutParams);
            }
        });

        // The text is set at once; only the width waits for the posted runnable.
        tv.setText(text);
    }

    private int calcPercent(double allFaceMoney, double allPlanMoney) {
        // Rounds actual over planned to a whole percent: 50 of 200 gives 25 and 300 of 200 gives
        // 150. A zero in either amount gives 0, which also covers division by zero.
        double res = allFaceMoney / allPlanMoney * 100.00;
        return (allFaceMoney != 0 && allPlanMoney != 0) ? (int) Math.round(res) : 0;
    }


    /**
     * 处理显示的内容 实际资产/计划资产 除以10000，以万为单位 来显示
     */
    private String formatMoney(double money) {
        // Nonzero amounts between -1 and 1 keep up to four decimals in the default locale's
        // format, so 0.5 gives 0.5; all others lose the fraction and get grouping, so 1234567.8
        // gives 1,234,568 and 0 gives 0.
        if (Math.abs(money) < 1 && Math.abs(money) > 0) {
            DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();// 获取实例
            df.setMaximumFractionDigits(4);// 设置精确到小数点后4位
            return df.format(money);
        } else {
            DecimalFormat df = new DecimalFormat("####,##0");
            return df.format(money);
        }
    }

    private void showMarkers(int markerType) {
        if (aMap != null) {
            // All markers are removed first, so only one level's markers are on the map at a time.
            aMap.clear();
        }

        if (markerInfoMap == null || markerInfoMap.isEmpty()) return;

        // A level with no list leaves the map empty.
        List<OutPutGeneralEvent.OutPutMapMarkerInfo> markers = markerInfoMap.get(markerType);
        addMarkers(markers);
    }

    /**
     * 展示所有
     */
    private void addMarkers(final List<OutPutGeneralEvent.OutPutMapMarkerInfo> markers) {
        if (aMap == null) return;
        if (markers == null || markers.isEmpty()) return;

        ArrayList<MarkerOptions> markerOptionsList = new ArrayList<>();

        // Icons are cached by text within this call, so markers with the same text share one
        // bitmap.
        Map<String, BitmapDescriptor> markerBitmapMap = new HashMap<>();

        // 循环添加标记点
        for (int i = 0; i < markers.size(); i++) {
            OutPutGeneralEvent.OutPutMapMarkerInfo markerInfo = markers.get(i);
            if (markerInfo != null) {
                LatLng latLng = new LatLng((markerInfo.latitude), (markerInfo.longitude));

                MarkerOptions markerOptions = new MarkerOptions().position(latLng);

                // 根据内容或图片来生成BitmapDescriptor
                BitmapDescriptor markerIcon;
                if (markerBitmapMap.containsKey(markerInfo.text)) {
                    markerIcon = markerBitmapMap.get(markerInfo.text);
                } else {
                    Bitmap markerBitmap = createMarkerBitmap(this, R.drawable.icon_map_marker_unchecked, markerInfo.text);
                    markerIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
                    markerBitmapMap.put(markerInfo.text, markerIcon);
                }

                markerOptions.icon(markerIcon);

                markerOptionsList.add(markerOptions);

                // Records which departments sit at this position; entries are only ever added
                // here, so positions drawn at other levels keep their department lists for marker
                // clicks.
                deptLocationMap.put(latLng, markerInfo.deptInfoList);
            }
        }

        aMap.addMarkers(markerOptionsList, false);
    }

    public Bitmap createMarkerBitmap(Context context, int drawableId, String text) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes the drawable at full size; with empty or null text, that plain image is the
        // icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableId, options);
        if (TextUtils.isEmpty(text)) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        //创建和图片一样大小的位图  
        Bitmap adBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        //将位图设置给画布  
        Canvas canvas = new Canvas(adBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        //创建画笔。  
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Draws white text with a thin black shadow, 14 dp high, near the bottom: its baseline
        // sits 12 dp plus 5 px above the bitmap's bottom edge.
        paint.setShadowLayer(0.5f, 0, 1, 0xFF000000);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        //单位：px  
        paint.setTextSize(DensityUtils.dp2px(context, 14));
        //计算text的宽度 
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        //居中 
        if ("1".equals(text)) {
            // The text is centered from its measured bounds, then shifted left by 5 px for the
            // single character 1 and by 1 px otherwise.
            canvas.drawText(text, (bitmapWidth - bounds.width()) / 2 - 5, bitmapHeight - DensityUtils.dp2px(context, 12) - 5, paint);
        } else {
            canvas.drawText(text, (bitmapWidth - bounds.width()) / 2 - 1, bitmapHeight - DensityUtils.dp2px(context, 12) - 5, paint);
        }
        return adBitmap;
    }


    /**
     * 高德zoom等级转换为自定义等级
     */
    private int zoomToLevel(float zoom) {
        // Zoom below 5 gives level 1, from 5 up to below 9 gives level 2, and 9 to 20 gives level
        // 3, so 7.5 gives 2; values outside 0 to 20 fall back to 1.
        int level = 1;
        if (zoom >= 0 && zoom < 5) {
            level = 1;
        } else if (zoom >= 5 && zoom < 6) {
            level = 2;
        } else if (zoom >= 6 && zoom < 9) {
            level = 2;
        } else if (zoom >= 9 && zoom <= 20) {
            level = 3;
        }

        return level;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView gets each activity lifecycle call forwarded to it.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the page, for example from a detail page opened from the dialog, closes
        // the department dialog.
        mapView.onResume();
        dismissDeptDialog();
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

    public void onEventMainThread(final SpecificOutputParam.SpecificOutputRes res) {
        // These views were stored when a row bound without a cached percent; they are null if that
        // department's row never stored them.
        final OutPutBar bar = deptBarMap.get(res.parNodeId);
        final TextView progressTv = deptProgressTvMap.get(res.parNodeId);
        final TextView errorTv = deptErrorTvMap.get(res.parNodeId);

        if (res.isSucc) {
            if (res.resList != null) {
                // Reads the list stored under key 6 and uses only entries with itemType 1 for the
                // percent, which is cached even when no row views are stored.
                List<SpecificOutputParam.MnodeFundsInfo> list = res.listMap.get(6);
                for (SpecificOutputParam.MnodeFundsInfo mNodeFundsInfo : list) {
                    if (mNodeFundsInfo.itemType == 1) {
                        double allFaceMoney = mNodeFundsInfo.allFaceMoney;
                        double allPlanMoney = mNodeFundsInfo.allPlanMoney;
                        int result = calcPercent(allFaceMoney, allPlanMoney);

                        deptScaleMap.put(res.parNodeId, result);
                        if (bar != null && progressTv != null && errorTv != null) {
                            bar.setVisibility(View.VISIBLE);
                            progressTv.setVisibility(View.VISIBLE);
                            errorTv.setVisibility(View.GONE);

                            bar.setPercent(result);
                            setProgressText(progressTv, result);
                        }
                    }
                }
            } else {
                bar.setVisibility(View.VISIBLE);
                progressTv.setVisibility(View.VISIBLE);
                errorTv.setVisibility(View.GONE);
            }
        } else {
            // On failure the row shows its error text, and tapping it reruns the job for the same
            // node, whose result comes back to this handler.
            if (bar != null && progressTv != null && errorTv != null) {
                bar.setVisibility(View.GONE);
                progressTv.setVisibility(View.GONE);
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int nodeTypeId = 0;
                        GetOutTypeDataJob job = new GetOutTypeDataJob(new SpecificOutputParam.Arg(nodeTypeId, res.parNodeId));
                        startJob(job);
                    }
                });
            }
        }
    }

    /************************************************************************
     * log收集
     ************************************************************************/

    @Override
    protected boolean shouldRegisterEventBus() {
        // Registers the activity on the event bus so the onEventMainThread handlers receive job
        // results.
        return true;
    }

    private void collectAddLog(String functionGroup, String function) {
        // Builds a JoinPoint with this activity as both caller and target and the two labels as
        // arguments, then passes it with the labels to the logging aspect's shared instance.
        JoinPoint joinPoint = Factory.makeJP(COLLECT_ADD_LOG_JOIN_POINT, this, this, functionGroup, function);
        BossGroupLogAspect.getInstance().logAdviceJ(joinPoint, functionGroup, function);
    }
}
