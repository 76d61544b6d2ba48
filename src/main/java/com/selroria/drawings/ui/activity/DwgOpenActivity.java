/*
 * Shows a downloaded drawing file in a drawing surface and lets the user browse layers and
 * layouts, measure length or area, add text markers, and pin new collaborations or approval
 * processes at a point. bindView reads the launch extras, wires the views and starts a background
 * load. After a successful load, editable drawings fetch collaboration and process lists through
 * jobs whose results arrive in the onEventMainThread handlers; those handlers fill coInfoMap and
 * processInfoMap and draw the markers. The drawing view reports taps, edits and measurements back
 * through the DrawingCallback methods, and the popup menu reports choices through the
 * DwgOptionListener methods. A mode kept in the drawing view decides which of these callbacks act
 * and how back navigation behaves.
 */
package com.selroria.drawings.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.permission.ChatConstants;
import app.permission.PermissionManager;

import app.util.ToastUtils2;

import app.util2.DensityUtils;
import app.util2.FileUtils;

import app.storage.StorageHelper;

import app.drawing.DrawingCallback;

import app.drawing2.DrawingTool;

import app.session.UserSession;

import app.drawings.list.DwgOptionAdapter;

import drawing.logging.DrawingUserOperLogger;

import org.ServiceLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import com.google.gson.Gson;
import com.selroria.drawings.R;
import com.selroria.drawings.common.DrawingDefine;
import com.selroria.drawings.include.IDrawingServiceImpl;
import com.selroria.drawings.job.GetDrawingProcessListJob;
import com.selroria.drawings.job.GetDwgCoListJob;
import com.selroria.drawings.job.GetDwgRelationNodeAllPathJob;
import com.selroria.drawings.jobparam.DwgRelevanceCoEvent;
import com.selroria.drawings.ui.view.DrawingSurfaceView;
import com.selroria.drawings.ui.view.DwgCoMarkerEditView;
import com.selroria.drawings.ui.view.DwgMarkerEditView;
import com.selroria.drawings.ui.view.DwgMeasureLayout;
import com.selroria.drawings.ui.view.MarkerInputDialog;
import com.selroria.drawings.ui.view.MarkerInputListener;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.ICoService;
import com.selroria.mylubancommon.commondata.DwgFile;
import com.selroria.mylubancommon.commondata.MyLubanBugLog;
import com.selroria.mylubancommon.events.AddDwgCoEvent;
import com.selroria.mylubancommon.events.CollaborationEntity;
import com.selroria.mylubancommon.events.GetCooperationIdentifyEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.jobs.GetCooperationIdentifyJob;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 打开图纸
 */
public class DwgOpenActivity extends MyLubanBaseActivity implements DwgOptionAdapter.DwgOptionListener, DrawingCallback {

    // join point of collectLog, handed to the operation logger
    private static final JoinPoint.StaticPart collectLogStaticPart;

    /**
     * Menu titles in a fixed order: index 0 starts process pushpin placement, 1 collaboration
     * pushpin placement, 2 text markers, 3 length measurement and 4 area measurement;
     * onFunctionSelected matches titles against these indexes and buildFunctionList drops the
     * first three when editing is disabled.
     */
    protected static final String[] functionNames = {"新建审批", "新建协作", "文字标注", "测量长度", "测量面积"};

    static {
        // Builds the static part once per class so every collectLog call can reuse it when it
        // makes a join point for the logger.
        Factory factory = new Factory("DwgOpenActivity.java", DwgOpenActivity.class);
        // Describes collectLog's own signature (name, declaring class, parameter types and names,
        // return type) so the logged join point matches that method.
        collectLogStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog", "com.selroria.drawings.ui.activity.DwgOpenActivity",
                        "int:java.lang.String:int", "ppid:function:extra", "", "void"), 1090);
    }

    /**
     * Bottom toolbar with the layer, layout and function buttons; it is hidden while an edit or
     * measure mode is active or in full screen.
     */
    protected LinearLayout functionLayout;
    private TextView layoutText;
    protected DrawingSurfaceView drawingSurfaceView;
    private ProgressDialog progressDialog;
    protected DwgFile dwgFile;
    private TextView layerText;
    private TextView functionText;
    private DwgMeasureLayout measureLayout;
    protected RelativeLayout editHintLayout;
    private TextView editHintText;
    private TextView exitHintText;
    private ImageView enterFullScreenIcon;
    private ImageView exitFullScreenIcon;
    protected TopBar topBar;
    protected DwgCoMarkerEditView coMarkerEditView;
    /**
     * Id of the collaboration or process marker last opened in onLabelInput; the edited branch of
     * the collaboration list result uses it to recolor that pushpin.
     */
    protected String selectedCoId;
    protected DwgMarkerEditView markerEditView;
    /**
     * Set when a text marker is added, edited, deleted or cleared; this class only writes it, so
     * it is state for subclasses.
     */
    protected boolean markerEdited;
    private com.selroria.drawings.ui.view.DwgPopwindow popupMenu;
    /**
     * Set when a point is picked in the drawing; like markerEdited, it is only written here.
     */
    protected boolean pointEdited;
    /**
     * Last point used to create a collaboration or process from the drawing.
     */
    protected DrawingDefine.DwgPoint clickedDwgPoint;
    /**
     * Node path of the drawing's node, fetched once on the first pin and reused for every later
     * pin.
     */
    private LibBimCommonEvent.PathInfo pathInfo;
    protected boolean fromCoBackcheck;
    protected boolean fromProcessBackcheck;
    /**
     * Drawing coordinates the view pans and zooms to after the first marker list loads, when
     * opened to back-check a collaboration or process.
     */
    private double dwgPointX;
    private double dwgPointY;
    private double dwgPointZ;
    /**
     * Ids of the markers to emphasise when the collaboration and process marker lists are first
     * inserted.
     */
    private String coId;
    private String processId;
    /**
     * Collaborations keyed by coid and processes keyed by serialNum; insertion order is kept, and
     * a later result with the same key replaces the earlier entry.
     */
    protected Map<String, DwgRelevanceCoEvent.DwgCoInfo> coInfoMap = new LinkedHashMap<String, DwgRelevanceCoEvent.DwgCoInfo>();
    protected Map<String, DwgRelevanceCoEvent.DwgProcessInfo> processInfoMap = new LinkedHashMap<String, DwgRelevanceCoEvent.DwgProcessInfo>();
    /**
     * Editing stays enabled if no extras bundle is present at all; bindView recalculates it from
     * the extras otherwise.
     */
    private boolean enableEdit = true;

    /**
     * Id of the synthetic "all layers" entry that showFunctionMenu adds to the layer list;
     * onLayerChanged recognises it by this id and must never treat it as a real layer.
     */
    private long allLayerId = -564616L;

    @Override
    protected void bindView() {
        super.bindView();

        // Every extra is optional; missing booleans read as false and missing doubles as 0.0, so a
        // bundle without the back-check flags never pans.
        Bundle b = getIntent().getExtras();
        if (null != b) {
            dwgFile = (DwgFile) b.getSerializable("key_dwgfile");
            // Editing requires the enable_edit extra and, when a file is given, a non-empty docId;
            // for example docId "" with enable_edit true still yields false.
            enableEdit = (null == dwgFile || !TextUtils.isEmpty(dwgFile.docId)) && b.getBoolean("enable_edit");
            fromCoBackcheck = b.getBoolean("from_co_backcheck");
            fromProcessBackcheck = b.getBoolean("from_process_backcheck");
            dwgPointX = b.getDouble("key_dwg_point_x");
            dwgPointY = b.getDouble("key_dwg_point_y");
            dwgPointZ = b.getDouble("key_dwg_point_z");
            coId = b.getString("key_dwg_coid");
            processId = b.getString("key_dwg_processId");
        }
        setContentView(R.layout.activity_dwg_open);

        //绑定TopBar
        topBar = getViewById(R.id.topbar);
        // The title falls back to an empty string when no file was passed, so the top bar can be
        // configured before loadDrawing reports the missing file.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, dwgFile != null ? dwgFile.docName : "", R.drawable.topbar_bg1);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                // The back button in the top bar goes through the same check as the system back
                // key, so it first leaves any active mode or asks before discarding changes.
                if (canExitDrawing()) {
                    finish();
                }
            }
        });

        //绑定图纸控件
        drawingSurfaceView = getViewById(R.id.surface_drawing);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Screen density is passed to the drawing engine so it can scale rendering to the device;
        // the root and document paths come from shared storage settings.
        drawingSurfaceView.initDrawing(StorageHelper.getRootPath(), StorageHelper.getProjectDocsPath(), metric.densityDpi);

        //绑定功能按钮
        functionLayout = getViewById(R.id.lnly_funtion);
        layerText = getViewById(R.id.tv_layer);
        layoutText = getViewById(R.id.tv_layout);
        functionText = getViewById(R.id.tv_function);
        measureLayout = getViewById(R.id.dwg_measure_layout);
        editHintLayout = getViewById(R.id.rlly_edit_hint);
        editHintText = getViewById(R.id.tv_edit_hint);
        exitHintText = getViewById(R.id.tv_exit_hint);
        enterFullScreenIcon = getViewById(R.id.iv_enter_full_screen);
        exitFullScreenIcon = getViewById(R.id.iv_exit_full_screen);

        // Leaving measurement restores the normal toolbar and the full-screen button that
        // onFunctionSelected hid when it entered length or area mode.
        measureLayout.setOnExitListener(new DwgMeasureLayout.MeasureExitListener() {
            @Override
            public void onExit() {
                drawingSurfaceView.exitMeasureMode();
                editHintText.setText("");
                editHintLayout.setVisibility(View.GONE);
                enterFullScreenIcon.setVisibility(View.VISIBLE);
                functionLayout.setVisibility(View.VISIBLE);
            }
        });

        layerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionMenu(v, com.selroria.drawings.ui.view.DwgPopwindow.OptionType.LAYER);
                // Dereferences dwgFile.ppid, so these buttons depend on a file having been passed
                // in.
                collectLog(dwgFile.ppid, ChatConstants.ApproveAction.LAYER_DRAWING.getValue(), -1);
            }
        });
        layoutText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFunctionMenu(v, com.selroria.drawings.ui.view.DwgPopwindow.OptionType.LAYOUT);
                collectLog(dwgFile.ppid, ChatConstants.ApproveAction.LAYOUT_DRAWING.getValue(), -1);
            }
        });
        functionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drawing functions are only offered while the model layout is active; in a paper
                // layout the button only shows a toast.
                if (!drawingSurfaceView.isModelLayoutActive()) {
                    showToast("当前处于布局空间，功能不可用");
                    return;
                }
                showFunctionMenu(v, com.selroria.drawings.ui.view.DwgPopwindow.OptionType.FUNCTION);
            }
        });
        // The exit hint cancels the current placement or marker mode, restores the toolbar and
        // reports whether the drawing still holds unsaved local changes.
        exitHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
                updateEditHint(false);
                if (drawingSurfaceView.isModify()) {
                    onModifyStateChanged(true);
                } else {
                    onModifyStateChanged(false);
                }
            }
        });

        //全屏设置
        enterFullScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(true);
            }
        });
        exitFullScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFullScreen(false);
            }
        });

        // Loading starts only after every view is bound, because the load callbacks touch the
        // progress dialog, hints and marker lists.
        loadDrawing();
    }

    private void loadDrawing() {
        // A missing file or path leaves the activity open with an empty view and only a toast; no
        // dialog is shown and no lists are fetched.
        if (dwgFile == null || !FileUtils.fileExists(dwgFile.filePath)) {
            ToastUtils2.showToast(this, "文件不存在，图纸加载失败");
            return;
        }
        // The dialog is skipped if the activity is already finishing, because showing a dialog on
        // a finishing window can fail.
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(DwgOpenActivity.this, "", "加载中", true, false);
        }
        // Parsing runs off the UI thread; waitUpdateCompleted blocks this worker until the first
        // render finishes so onLoad runs on a ready view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean loadState = drawingSurfaceView.load(dwgFile.filePath, DwgOpenActivity.this);
                if (loadState) {
                    drawingSurfaceView.waitUpdateCompleted();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadState) {
                            drawingSurfaceView.onLoad();
                            reportMissingFonts();
                            if (enableEdit) {
                                // With editing enabled the progress dialog stays open; it is
                                // dismissed by whichever of the collaboration or process list
                                // results arrives first.
                                loadCoList(false, true, false);
                                loadProcessList(false, true);
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // A failed parse closes the screen after dismissing the dialog, so the
                            // user goes back to where the drawing was opened from.
                            showToast("图纸加载失败");
                            finish();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Queries collaborations linked to this document; isFirst makes the result handler insert all
     * markers, isEdited makes it recolor only the selected pushpin. The list type is fixed at 1.
     */
    protected void loadCoList(boolean showProgress, boolean isFirst, boolean isEdited) {
        if (null == dwgFile) {
            return;
        }
        DwgRelevanceCoEvent.GetDwgCoListParam param = new DwgRelevanceCoEvent.GetDwgCoListParam();
        param.docId = dwgFile.docId;
        param.isFirst = isFirst;
        param.isEdited = isEdited;
        param.type = 1;
        GetDwgCoListJob job = new GetDwgCoListJob(param);
        if (showProgress) {
            startJobWithBusyIndicator(job, "更新中...");
        } else {
            startJob(job);
        }
    }

    /**
     * Handles the collaboration list job result on the main thread: records each non-null entry by
     * coid, then draws or updates markers depending on the request flags echoed back in the
     * result.
     */
    public void onEventMainThread(DwgRelevanceCoEvent.GetDwgCoListResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            if (result.dwgRelevanceCo != null) {
                // A failed or empty result skips all marker work but still pans for a back-check
                // and closes the loading dialog below.
                if (result.dwgRelevanceCo.list != null && !result.dwgRelevanceCo.list.isEmpty()) {
                    for (DwgRelevanceCoEvent.DwgCoInfo coInfo : result.dwgRelevanceCo.list) {
                        if (coInfo == null) {
                            continue;
                        }
                        coInfoMap.put(coInfo.coid, coInfo);
                    }
                    if (result.isFirst) {
                        // The list is sorted with its own natural ordering before insertion; coId
                        // tells the view which marker to emphasise.
                        Collections.sort(result.dwgRelevanceCo.list);
                        drawingSurfaceView.insertCoMarkerList(result.dwgRelevanceCo.list, coId);
                    }
                    // After editing a collaboration, only the pushpin whose coid matches
                    // selectedCoId is rebuilt; the loop stops at the first match or when no
                    // pushpin is current.
                    if (result.isEdited) {
                        for (DwgRelevanceCoEvent.DwgCoInfo coInfo : result.dwgRelevanceCo.list) {
                            if (coInfo == null) {
                                continue;
                            }
                            if (TextUtils.equals(coInfo.coid, selectedCoId)) {
                                DrawingDefine.MakerPushpin curPushpin = drawingSurfaceView.getCurMakerPushpinAttr();
                                if (curPushpin == null) {
                                    break;
                                } else {
                                    DrawingDefine.MakerPushpin makerPushpin = new DrawingDefine.MakerPushpin();
                                    makerPushpin.unique = curPushpin.unique;
                                    makerPushpin.text = curPushpin.text;
                                    // The rebuilt pushpin keeps the current id, text and unique
                                    // value but uses type 2 and white text.
                                    makerPushpin.type = 2;
                                    makerPushpin.textRgb = new int[]{255, 255, 255};
                                    GetCooperationIdentifyEvent colorEvent = GetCooperationIdentifyJob.fetchIdentifyMarkers(false);
                                    // The pushpin color comes from the identify marker matching
                                    // the collaboration's markerId; when that lookup fails or
                                    // returns nothing, a fixed default color is used, and an
                                    // unmatched markerId passes an empty string to parseHexColor.
                                    if (!colorEvent.isSucc || colorEvent.identifyMap == null || colorEvent.identifyMap.isEmpty()) {
                                        makerPushpin.makerRgb = new int[]{92, 88, 249};
                                    } else {
                                        GetCooperationIdentifyEvent.PicMarker picMarker = colorEvent.identifyMap.get(coInfo.markerId);
                                        makerPushpin.makerRgb = DrawingTool.parseHexColor(picMarker != null ? picMarker.color : "");
                                    }
                                    drawingSurfaceView.setMakerPushpin(curPushpin.id, makerPushpin);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Panning waits for the first list so the target marker is already drawn when the view
        // moves to it.
        if (result.isFirst && fromCoBackcheck) {
            drawingSurfaceView.panAndZoom(dwgPointX, dwgPointY, dwgPointZ);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Queries approval processes bound to this drawing with drawing type 1; isFirst decides
     * whether the handler draws the markers.
     */
    protected void loadProcessList(boolean showProgress, boolean isFirst) {
        if (null == dwgFile) {
            return;
        }
        DwgRelevanceCoEvent.GetDrawingProcessListLocalParam param = new DwgRelevanceCoEvent.GetDrawingProcessListLocalParam();
        param.drawingId = dwgFile.docId;
        param.drawingType = 1;
        param.isFirst = isFirst;
        GetDrawingProcessListJob job = new GetDrawingProcessListJob(param);
        if (showProgress) {
            startJobWithBusyIndicator(job, "更新中...");
        } else {
            startJob(job);
        }
    }

    /**
     * Records processes by serialNum, draws them on the first load while emphasising processId,
     * then pans for a process back-check and closes the loading dialog.
     */
    public void onEventMainThread(DwgRelevanceCoEvent.GetDwgProcessListResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            if (result.processInfoList != null && !result.processInfoList.isEmpty()) {
                for (DwgRelevanceCoEvent.DwgProcessInfo processInfo : result.processInfoList) {
                    if (processInfo == null) {
                        continue;
                    }
                    processInfoMap.put(processInfo.serialNum, processInfo);
                }
                if (result.isFirst) {
                    drawingSurfaceView.insertProcessMarkerList(result.processInfoList, processId);
                }
            }
        }
        if (result.isFirst && fromProcessBackcheck) {
            drawingSurfaceView.panAndZoom(dwgPointX, dwgPointY, dwgPointZ);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        // Logs that the drawing was viewed; it reads dwgFile.ppid and so needs dwgFile to be
        // non-null.
        collectLog(dwgFile.ppid, ChatConstants.ApproveAction.LOOK_DRAWING.getValue(), -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before teardown so its window is not left attached to a
        // destroyed activity, then the drawing view releases its engine.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        drawingSurfaceView.onDestroy();
    }

    private void showFunctionMenu(View anchorView, com.selroria.drawings.ui.view.DwgPopwindow.OptionType optionType) {
        // A new popup is made for each tap, with this activity as the listener that receives the
        // layer, layout and function choices.
        popupMenu = new com.selroria.drawings.ui.view.DwgPopwindow(this, this);
        switch (optionType) {
            case LAYER:
                ArrayList<DrawingDefine.Layer> layers = drawingSurfaceView.getLayers();
                if (layers == null || layers.isEmpty()) {
                    ToastUtils2.showToast(this, "该图纸无图层");
                    return;
                }
                // The synthetic entry is shown as visible when any real layer is visible, so
                // toggling it off hides all layers and toggling it on shows all when every layer
                // is hidden.
                DrawingDefine.Layer allLayer = new DrawingDefine.Layer();
                allLayer.id = allLayerId;
                allLayer.color = 0xFFFFFFFF;
                allLayer.name = "全部";
                allLayer.locked = false;
                allLayer.visible = false;
                for (DrawingDefine.Layer layer : layers) {
                    if (layer.visible) {
                        allLayer.visible = true;
                        break;
                    }
                }
                // The entry is put first in the list returned by getLayers, so the popup lists it
                // at the top.
                layers.add(0, allLayer);
                popupMenu.showLayers(anchorView, layers);
                break;
            case LAYOUT:
                popupMenu.showLayouts(anchorView, drawingSurfaceView.getLayouts());
                break;
            case FUNCTION:
                popupMenu.showFunctions(anchorView, buildFunctionList());
                break;
        }
    }

    @Override
    public void onLayerChanged(DrawingDefine.Layer layer, int position) {
        // Any open marker editor is closed first, because its screen position no longer matches
        // once visibility changes.
        if (markerEditView != null) {
            markerEditView.hide();
            markerEditView = null;
        }
        if (coMarkerEditView != null) {
            coMarkerEditView.hide();
            coMarkerEditView = null;
        }
        // The "all layers" row applies its new visibility to every real layer; each change is made
        // without a refresh, and one refresh follows only if something changed. Example: layers
        // visible as true, false, true and the row set to hidden changes the first and third and
        // refreshes once.
        if (layer.id == this.allLayerId) {
            ArrayList<DrawingDefine.Layer> layers = drawingSurfaceView.getLayers();
            if (layers == null || layers.isEmpty()) {
                return;
            }
            boolean hasUpdate = false;
            for (int i = 0; i < layers.size(); i++) {
                DrawingDefine.Layer item = layers.get(i);
                // Layers already in the requested state are skipped, and the synthetic id is
                // excluded in case it is present in the list.
                if (item.id != this.allLayerId && item.visible == !layer.visible) {
                    hasUpdate = true;
                    drawingSurfaceView.setLayerVisible(item.id, layer.visible, false);
                }
            }
            if (hasUpdate) {
                drawingSurfaceView.refresh();
            }
        } else {
            // A single layer change passes true as the last argument, unlike the batched calls
            // above.
            drawingSurfaceView.setLayerVisible(layer.id, layer.visible, true);
        }
    }

    @Override
    public void onLayoutChanged(DrawingDefine.Layout layout) {
        if (markerEditView != null) {
            markerEditView.hide();
            markerEditView = null;
        }
        if (coMarkerEditView != null) {
            coMarkerEditView.hide();
            coMarkerEditView = null;
        }
        // Switching layout closes both marker editors first, for the same reason as a layer
        // change.
        drawingSurfaceView.setLayoutActive(layout.id);
    }

    /**
     * Each branch puts the drawing view into one mode, hides the toolbar and full-screen button,
     * shows a prompt and logs the action; the title decides the branch by matching functionNames.
     */
    @Override
    public void onFunctionSelected(String title) {
        if (title.equals(functionNames[0])) {
            if (markerEditView != null) {
                markerEditView.hide();
                markerEditView = null;
            }
            drawingSurfaceView.setMode(DrawingDefine.Mode.PROCESS_PUSHPIN_MARKER);
            editHintLayout.setVisibility(View.VISIBLE);
            exitHintText.setVisibility(View.VISIBLE);
            enterFullScreenIcon.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);
            editHintText.setText("请选择一个点");

            collectLog(dwgFile.ppid, ChatConstants.ApproveAction.LAUNCH_PROCESS.getValue(), -1);
        } else if (title.equals(functionNames[1])) {
            // Placing a collaboration needs either of two permissions; otherwise a no-permission
            // dialog is shown and the mode is left unchanged.
            if (PermissionManager.getInstance().isFunctionAllowed("新建协作") || (PermissionManager.getInstance().isFunctionAllowed("管理协作"))) {      //是否有“新建协作”或“管理协作”权限
                if (markerEditView != null) {
                    markerEditView.hide();
                    markerEditView = null;
                }
                drawingSurfaceView.setMode(DrawingDefine.Mode.CO_PUSHPIN_MARKER);
                editHintLayout.setVisibility(View.VISIBLE);
                exitHintText.setVisibility(View.VISIBLE);
                enterFullScreenIcon.setVisibility(View.GONE);
                functionLayout.setVisibility(View.GONE);
                editHintText.setText("请选择一个点");

                collectLog(dwgFile.ppid, ChatConstants.ApproveAction.LAUNCH_CO.getValue(), -1);
            } else {
                PermissionManager.getInstance().showNoPermissionDialog(this,"新建协作");
                return;
            }
        } else if (title.equals(functionNames[2])) {
            // The text marker branch stops with no mode change when checkPermission returns false.
            if (!PermissionManager.getInstance().checkPermission(this, "上传资料")) {    //是否有“上传资料”权限
                return;
            }
            drawingSurfaceView.setMode(DrawingDefine.Mode.MARKER);
            editHintLayout.setVisibility(View.VISIBLE);
            exitHintText.setVisibility(View.VISIBLE);
            enterFullScreenIcon.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);
            editHintText.setText("请选择一个点");
            // Entering marker mode reports a local modification at once, before any text is
            // placed.
            onModifyStateChanged(true);

            collectLog(dwgFile.ppid, ChatConstants.ApproveAction.FUNCTION_DRAWING.getValue(), 0);
        } else if (title.equals(functionNames[3])) {
            if (markerEditView != null) {
                markerEditView.hide();
                markerEditView = null;
            }
            if (coMarkerEditView != null) {
                coMarkerEditView.hide();
                coMarkerEditView = null;
            }
            drawingSurfaceView.setMode(DrawingDefine.Mode.LENGTH);
            editHintLayout.setVisibility(View.VISIBLE);
            // Measurement modes hide the exit hint; they are left through the measure layout's
            // exit button or the back key instead.
            exitHintText.setVisibility(View.GONE);
            editHintText.setText("指定第一点");
            enterFullScreenIcon.setVisibility(View.GONE);
            //長度模式更新测量布局
            measureLayout.setMeasureValue(new DrawingDefine.MeasureInfo(1, 0.0, 0.0, null));
            functionLayout.setVisibility(View.GONE);

            collectLog(dwgFile.ppid, ChatConstants.ApproveAction.FUNCTION_DRAWING.getValue(), 1);
        } else if (title.equals(functionNames[4])) {
            if (markerEditView != null) {
                markerEditView.hide();
                markerEditView = null;
            }
            if (coMarkerEditView != null) {
                coMarkerEditView.hide();
                coMarkerEditView = null;
            }
            drawingSurfaceView.setMode(DrawingDefine.Mode.AREA);
            editHintLayout.setVisibility(View.VISIBLE);
            editHintText.setText("指定第一点");
            exitHintText.setVisibility(View.GONE);
            enterFullScreenIcon.setVisibility(View.GONE);
            //面積模式更新测量布局
            measureLayout.setMeasureValue(new DrawingDefine.MeasureInfo(2, 0.0, 0.0, null));
            functionLayout.setVisibility(View.GONE);

            collectLog(dwgFile.ppid, ChatConstants.ApproveAction.FUNCTION_DRAWING.getValue(), 2);
        }
    }

    /**
     * Updates the prompt from each new measurement: with both values zero only the first point
     * exists; otherwise length mode asks for a new first point, since one length is complete,
     * while area mode keeps asking for more points.
     */
    @Override
    public void onMeasureChanged(DrawingDefine.MeasureInfo measureInfo) {
        if (measureInfo == null) {
            return;
        }
        editHintLayout.setVisibility(View.VISIBLE);
        enterFullScreenIcon.setVisibility(View.GONE);
        if (measureInfo.v1 == 0 && measureInfo.v2 == 0) {   //只增加了一个点
            editHintText.setText("指定下一点");
        } else if (measureInfo.mode == 1) {
            editHintText.setText("指定第一点");
        } else if (measureInfo.mode == 2) {
            editHintText.setText("指定下一点");
        }
        measureLayout.setMeasureValue(measureInfo);
    }

    /**
     * View work is posted to the UI thread. The editor is created on first use; doShow false hides
     * it and drops the reference so the next call builds a fresh one.
     */
    @Override
    public void onTextEdited(final DrawingDefine.MakerText marker, final boolean doShow, final Point location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (markerEditView == null) {
                    markerEditView = new DwgMarkerEditView(DwgOpenActivity.this);
                }
                if (doShow) {
                    RelativeLayout rooView = (RelativeLayout) findViewById(R.id.root);
                    markerEditView.show(marker, rooView, location, new DwgMarkerEditView.MarkerEditListener() {
                        @Override
                        public void onEdit(DrawingDefine.MakerText marker) {
                            // Editing opens an input dialog; confirming writes the new text to the
                            // marker and closes the editor, while cancelling only leaves marker
                            // mode.
                            new MarkerInputDialog(DwgOpenActivity.this).setListener(new MarkerInputListener() {
                                @Override
                                public void onConfirm(DrawingDefine.MakerText marker) {
                                    // A null marker from the dialog is ignored, so the editor
                                    // stays open.
                                    if (marker == null) {
                                        return;
                                    }
                                    markerEdited = true;
                                    onModifyStateChanged(true);
                                    drawingSurfaceView.setMarkerText(marker.id, marker);
                                    markerEditView.hide();
                                    markerEditView = null;
                                }

                                @Override
                                public void onCancelClick() {
                                    if (drawingSurfaceView.getMode() == DrawingDefine.Mode.MARKER) {
                                        drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
                                    }
                                }
                            }).showForMarker(marker);
                        }

                        @Override
                        public void onDelete(DrawingDefine.MakerText marker) {
                            markerEdited = true;
                            onModifyStateChanged(true);
                            // Deletes the marker by id, flags the change and closes the editor;
                            // the reference is cleared so a later callback creates a new one.
                            drawingSurfaceView.delete(marker.id, true);
                            markerEditView.hide();
                            markerEditView = null;
                        }
                    });
                } else {
                    markerEditView.hide();
                    markerEditView = null;
                }
            }
        });
    }

    /**
     * Sets markerEdited only for a non-null marker; the UI part always leaves marker mode,
     * restores the toolbar and reports whether the drawing is still modified.
     */
    @Override
    public void onTextAdded(DrawingDefine.MakerText marker) {
        if (marker != null) {
            markerEdited = true;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (drawingSurfaceView.getMode() == DrawingDefine.Mode.MARKER) {
                    drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
                }
                editHintLayout.setVisibility(View.GONE);
                functionLayout.setVisibility(View.VISIBLE);
                if (drawingSurfaceView.isModify()) {
                    onModifyStateChanged(true);
                } else {
                    onModifyStateChanged(false);
                }
            }
        });
    }

    /**
     * Clearing marks counts as a local modification.
     */
    @Override
    public void onCleared() {
        onModifyStateChanged(true);
        markerEdited = true;
    }

    @Override
    public void onPointSelected(DrawingDefine.DwgPoint point) {
        onModifyStateChanged(true);
        pointEdited = true;
    }

    /**
     * In a pushpin mode, the picked point starts creating a collaboration or a process. The mode
     * must be read before it is reset to NONE below, or neither branch would run.
     */
    @Override
    public void onPointRemoved(final DrawingDefine.DwgPoint point) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editHintLayout.setVisibility(View.GONE);
                functionLayout.setVisibility(View.VISIBLE);
                if (drawingSurfaceView.getMode() == DrawingDefine.Mode.CO_PUSHPIN_MARKER) {
                    pinCoMarker(point);
                } else if (drawingSurfaceView.getMode() == DrawingDefine.Mode.PROCESS_PUSHPIN_MARKER) {
                    pinProcessMarker(point);
                }
                drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
            }
        });
    }

    /**
     * For flag true, shows the editor for the marker with this id; a collaboration match wins over
     * a process match, and an id found in neither map does nothing. Flag false hides and drops the
     * editor.
     */
    @Override
    public void onLabelInput(final String coId, final boolean flag, final Point location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (coMarkerEditView == null) {
                    coMarkerEditView = new DwgCoMarkerEditView(DwgOpenActivity.this);
                }
                if (flag) {
                    if (coInfoMap.containsKey(coId)) {
                        // selectedCoId is updated here as a side effect, which the edited branch
                        // of the collaboration list handler relies on.
                        final CollaborationEntity.BVCollaborationInfo finalCoInfo = buildCollaborationInfo(selectedCoId = coId);
                        if (finalCoInfo == null) {
                            return;
                        }
                        showToast(finalCoInfo.name);
                        RelativeLayout rooView = (RelativeLayout) findViewById(R.id.root);
                        coMarkerEditView.show(rooView, location, new DwgCoMarkerEditView.CoMarkerEditListener() {
                            @Override
                            public void onEdit() {
                                // Editing hands the collaboration built from coInfoMap to the
                                // drawing service.
                                IDrawingServiceImpl.getInstance().addDrawingCollab(finalCoInfo);
                            }

                            // This callback creates a new collaboration at a random point near the
                            // current pushpin, so the new pin does not sit exactly on top of the
                            // old one; it is gated by the same permissions as the menu.
                            @Override
                            public void onDelete() {
                                if (PermissionManager.getInstance().isFunctionAllowed("新建协作") || (PermissionManager.getInstance().isFunctionAllowed("管理协作"))) {      //是否有“新建协作”或“管理协作”权限
                                    DrawingDefine.MakerPushpin pushpin = drawingSurfaceView.getCurMakerPushpinAttr();
                                    if (pushpin != null) {
                                        DrawingDefine.DwgPoint point = randomOffsetPoint(pushpin.dwgPoint);
                                        pinCoMarker(point);
                                    }
                                } else {
                                    PermissionManager.getInstance().showNoPermissionDialog(DwgOpenActivity.this,"新建协作");
                                    return;
                                }
                            }
                        });
                    } else if (processInfoMap.containsKey(coId)) {
                        final DwgRelevanceCoEvent.DwgProcessInfo processInfo = processInfoMap.get(selectedCoId = coId);
                        if (processInfo == null) {
                            return;
                        }
                        showToast(processInfo.formName);
                        RelativeLayout rooView = (RelativeLayout) findViewById(R.id.root);
                        coMarkerEditView.show(rooView, location, new DwgCoMarkerEditView.CoMarkerEditListener() {
                            @Override
                            public void onEdit() {
                                ICoService coService = ServiceLocator.getService();
                                if (coService != null) {
                                    // Editing a process saves its serial number and form name
                                    // through the collaboration service when one is registered.
                                    coService.saveCoSetting(processInfo.serialNum, processInfo.formName);
                                }
                            }

                            @Override
                            public void onDelete() {
                                // As with collaborations, this callback creates a new process near
                                // the current pushpin.
                                DrawingDefine.MakerPushpin pushpin = drawingSurfaceView.getCurMakerPushpinAttr();
                                if (pushpin != null) {
                                    DrawingDefine.DwgPoint point = randomOffsetPoint(pushpin.dwgPoint);
                                    pinProcessMarker(point);
                                }
                            }

                        });
                    }
                } else {
                    coMarkerEditView.hide();
                    coMarkerEditView = null;
                }
            }
        });
    }

    /**
     * Picks a random direction and moves the point by 10 dp converted to pixels. Each quadrant
     * uses the angle folded into 0 to 90 degrees and adds its own signs; y goes down for angles
     * below 180. Example: angle 30 with a radius of 20 gives offsets 17.32 and 10, so x grows by
     * 17.32 and y drops by 10. The new point has only x and y set.
     */
    private DrawingDefine.DwgPoint randomOffsetPoint(DrawingDefine.DwgPoint dwgPoint) {
        double oldX = dwgPoint.x;
        double oldY = dwgPoint.y;
        double newX = 0;
        double newY = 0;
        double randomAngle = Math.random() * 360;   //0-360度
        int radius = DensityUtils.dp2px(DwgOpenActivity.this, 10.0F);
        if (randomAngle >= 0 && randomAngle < 90) {
            float offsetX = (float) (radius * Math.cos(randomAngle * Math.PI / 180));
            float offsetY = (float) (radius * Math.sin(randomAngle * Math.PI / 180));
            newX = oldX + offsetX;
            newY = oldY - offsetY;
        } else if (randomAngle >= 90 && randomAngle < 180) {
            float offsetX = (float) (radius * Math.cos((180 - randomAngle) * Math.PI / 180));
            float offsetY = (float) (radius * Math.sin((180 - randomAngle) * Math.PI / 180));
            newX = oldX - offsetX;
            newY = oldY - offsetY;
        } else if (randomAngle >= 180 && randomAngle < 270) {
            float offsetX = (float) (radius * Math.cos((randomAngle - 180) * Math.PI / 180));
            float offsetY = (float) (radius * Math.sin((randomAngle - 180) * Math.PI / 180));
            newX = oldX - offsetX;
            newY = oldY + offsetY;
        } else if (randomAngle >= 270 && randomAngle <= 360) {
            float offsetX = (float) (radius * Math.cos((360 - randomAngle) * Math.PI / 180));
            float offsetY = (float) (radius * Math.sin((360 - randomAngle) * Math.PI / 180));
            newX = oldX + offsetX;
            newY = oldY + offsetY;
        }
        DrawingDefine.DwgPoint newDwgPoint = new DrawingDefine.DwgPoint();
        newDwgPoint.x = newX;
        newDwgPoint.y = newY;
        return newDwgPoint;
    }

    /**
     * The node path is fetched only once; on the first pin the path query carries the point and
     * createType 1, and its result handler continues with createCoFromDrawing.
     */
    private void pinCoMarker(final DrawingDefine.DwgPoint point) {
        if (null == pathInfo) {
            queryNodePath(point, 1);
        } else {
            createCoFromDrawing(point);
        }
    }

    private void createCoFromDrawing(final DrawingDefine.DwgPoint point) {
        if (null == point) {
            return;
        }
        // The point is kept in clickedDwgPoint before the parameters are built from it.
        clickedDwgPoint = point;
        AddDwgCoEvent.DrawingToOtherParam param = new AddDwgCoEvent.DrawingToOtherParam();
        if (pathInfo != null) {
            param.deptName = pathInfo.nodeName;
            param.nodeId = pathInfo.nodeId;
            param.nodeType = pathInfo.nodeType;
        }
        param.ppid = dwgFile.ppid;
        param.docId = dwgFile.docId;
        param.x = clickedDwgPoint.x;
        param.y = clickedDwgPoint.y;
        param.z = clickedDwgPoint.z;
        // The screenshot name uses the current time in milliseconds so repeated pins do not
        // overwrite one another; the image is attached only if the screenshot succeeds, otherwise
        // the request goes out without photos.
        String picPath = StorageHelper.getImageCachePath() + "/screenshot-" + System.currentTimeMillis() + ".png";
        boolean result = drawingSurfaceView.screenshot(picPath);
        if (result) {
            List<AttachmentItem> imageList = new ArrayList<AttachmentItem>();
            AttachmentItem item = new AttachmentItem();
            item.path = picPath;
            item.thumbPath = picPath;
            item.type = 1;
            item.name = FileUtils.getFileName(picPath);
            item.size = FileUtils.getFileSize(picPath);
            imageList.add(item);
            param.photoInfos = imageList;
        }
        IDrawingServiceImpl.getInstance().sendDrawingCopy(param);
    }

    /**
     * Same lazy path lookup as pinCoMarker, with createType 2 so the result handler continues with
     * createProcessFromDrawing.
     */
    private void pinProcessMarker(final DrawingDefine.DwgPoint point) {
        if (null == pathInfo) {
            queryNodePath(point, 2);
        } else {
            createProcessFromDrawing(point);
        }
    }

    /**
     * Builds the same request as createCoFromDrawing, adds the file name and source type 1, and
     * sends it through the collaboration service; nothing is sent if no service is registered.
     */
    private void createProcessFromDrawing(final DrawingDefine.DwgPoint point) {
        if (null == point) {
            return;
        }
        clickedDwgPoint = point;
        AddDwgCoEvent.DrawingToOtherParam param = new AddDwgCoEvent.DrawingToOtherParam();
        if (pathInfo != null) {
            param.deptName = pathInfo.nodeName;
            param.nodeId = pathInfo.nodeId;
            param.nodeType = pathInfo.nodeType;
        }
        param.ppid = dwgFile.ppid;
        param.docId = dwgFile.docId;
        param.fileName = dwgFile.docName;
        param.x = clickedDwgPoint.x;
        param.y = clickedDwgPoint.y;
        param.z = clickedDwgPoint.z;
        param.sourceType = 1;
        String picPath = StorageHelper.getImageCachePath() + "/screenshot-" + System.currentTimeMillis() + ".png";
        boolean result = drawingSurfaceView.screenshot(picPath);
        if (result) {
            List<AttachmentItem> imageList = new ArrayList<AttachmentItem>();
            AttachmentItem item = new AttachmentItem();
            item.path = picPath;
            item.thumbPath = picPath;
            item.type = 1;
            item.name = FileUtils.getFileName(picPath);
            item.size = FileUtils.getFileSize(picPath);
            imageList.add(item);
            param.photoInfos = imageList;
        }
        ICoService coService = ServiceLocator.getService();
        if (coService != null) {
            coService.sendToOtherCo(param);
        }
    }

    /**
     * Queries the full path of the drawing's node on a background job and carries the point and
     * createType through to the result handler.
     */
    private void queryNodePath(DrawingDefine.DwgPoint point, int createType) {
        LibBimCommonEvent.NodeIdType nodeIdType = new LibBimCommonEvent.NodeIdType();
        nodeIdType.nodeIds = Collections.singletonList(dwgFile.nodeId);
        // map the file's node type to the node type of the path query
        if (dwgFile.nodeType == 1) {
            // File node types 1 to 5 map to query types 2, 5, 4, 3 and 6; any other value leaves
            // the query's nodeType at its default.
            nodeIdType.nodeType = 2;
        } else if (dwgFile.nodeType == 2) {
            nodeIdType.nodeType = 5;
        } else if (dwgFile.nodeType == 3) {
            nodeIdType.nodeType = 4;
        } else if (dwgFile.nodeType == 4) {
            nodeIdType.nodeType = 3;
        } else if (dwgFile.nodeType == 5) {
            nodeIdType.nodeType = 6;
        }
        DwgRelevanceCoEvent.GetDwgRelationNodeAllPathParam param = new DwgRelevanceCoEvent.GetDwgRelationNodeAllPathParam(nodeIdType, point, createType);
        GetDwgRelationNodeAllPathJob job = new GetDwgRelationNodeAllPathJob(param);
        startJobWithBusyIndicator(job, "加载中...");
    }

    /**
     * On success, caches the path and resumes the creation that queryNodePath started. On failure
     * nothing is created and pathInfo stays null, so the next pin queries again.
     */
    public void onEventMainThread(DwgRelevanceCoEvent.GetDwgRelationNodeAllPathResult result) {
        dismissBusyIndicator();
        if (result.isSucc && result.pathInfo != null) {
            pathInfo = result.pathInfo;
            if (result.createType == 1) {
                createCoFromDrawing(result.dwgPoint);
            } else if (result.createType == 2) {
                createProcessFromDrawing(result.dwgPoint);
            }
        }
    }

    /**
     * Copies a cached collaboration into the type the drawing service expects; it returns null
     * when the id is unknown or the stored entry's coid differs from the key.
     */
    private CollaborationEntity.BVCollaborationInfo buildCollaborationInfo(String coId) {
        if (null == coInfoMap || coInfoMap.get(coId) == null) {
            return null;
        }
        DwgRelevanceCoEvent.DwgCoInfo dwgCoInfo = coInfoMap.get(coId);
        if (dwgCoInfo == null || dwgCoInfo.coid == null || !dwgCoInfo.coid.equals(coId)) {
            return null;
        }
        CollaborationEntity.BVCollaborationInfo collaborationInfo = new CollaborationEntity.BVCollaborationInfo();
        collaborationInfo.coid = dwgCoInfo.coid;
        collaborationInfo.isRead = dwgCoInfo.isRead;
        collaborationInfo.markerId = dwgCoInfo.markerId;
        collaborationInfo.name = dwgCoInfo.name;
        collaborationInfo.status = dwgCoInfo.status;
        collaborationInfo.typeId = dwgCoInfo.typeId;
        collaborationInfo.updateTime = dwgCoInfo.updateTime;
        collaborationInfo.url = dwgCoInfo.url;
        collaborationInfo.isCollaborator = dwgCoInfo.isCollaborator;
        // A null isSign is stored as 0.
        collaborationInfo.isSign = (dwgCoInfo.isSign != null) ? dwgCoInfo.isSign : 0;
        collaborationInfo.thumbnailUuid = dwgCoInfo.thumbnailUuid;
        return collaborationInfo;
    }

    @Override
    public void onBackPressed() {
        // Back first leaves any active mode or asks about unsaved changes; only a clean screen in
        // normal mode goes back.
        if (!canExitDrawing()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Returns true only when the view is in none of the measure, marker or pushpin modes and has
     * no local changes. A measure or edit mode is left, with false returned, so one back press
     * leaves the mode and a second one leaves the screen. With changes, a confirm dialog decides
     * instead.
     */
    private boolean canExitDrawing() {
        // The toolbar is restored first in every case, including the case that then closes the
        // screen.
        updateEditHint(false);
        DrawingDefine.Mode mode = drawingSurfaceView.getMode();
        if ((mode == DrawingDefine.Mode.LENGTH) || (mode == DrawingDefine.Mode.AREA)) {
            drawingSurfaceView.exitMeasureMode();
            editHintText.setText("");
            measureLayout.clearValues();
            return false;
        } else if (mode == DrawingDefine.Mode.MARKER) {
            drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
            if (drawingSurfaceView.isModify()) {
                onModifyStateChanged(true);
            } else {
                onModifyStateChanged(false);
            }
            return false;
        } else if (mode == DrawingDefine.Mode.CO_PUSHPIN_MARKER) {
            drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
            if (drawingSurfaceView.isModify()) {
                onModifyStateChanged(true);
            } else {
                onModifyStateChanged(false);
            }
            return false;
        } else if (mode == DrawingDefine.Mode.PROCESS_PUSHPIN_MARKER) {
            drawingSurfaceView.setMode(DrawingDefine.Mode.NONE);
            if (drawingSurfaceView.isModify()) {
                onModifyStateChanged(true);
            } else {
                onModifyStateChanged(false);
            }
            return false;
        } else {
            if (!drawingSurfaceView.isModify()) {
                return true;
            } else {
                showExitConfirmDialog();
                return false;
            }
        }
    }

    /**
     * Only false restores the toolbar and full-screen button and hides the hint; true returns
     * without changing anything, and every call in this class passes false.
     */
    private void updateEditHint(boolean isOnline) {
        if (isOnline) {
            return;
        }
        editHintLayout.setVisibility(View.GONE);
        enterFullScreenIcon.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Confirming finishes the activity directly and discards local changes; cancel only closes the
     * dialog.
     */
    protected void showExitConfirmDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("本地图纸有修改，确定退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Does nothing here; subclasses can override it to react to local changes, and it is called
     * with true or false each time a mode ends or an edit is made.
     */
    protected void onModifyStateChanged(boolean isLocalModified) {

    }

    /**
     * Full screen hides the top bar and toolbar and swaps the enter and exit icons; leaving it
     * shows all of them again.
     */
    private void setFullScreen(boolean isEnable) {
        if (isEnable) {
            exitFullScreenIcon.setVisibility(View.VISIBLE);
            enterFullScreenIcon.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            functionLayout.setVisibility(View.GONE);
        } else {
            exitFullScreenIcon.setVisibility(View.GONE);
            enterFullScreenIcon.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            functionLayout.setVisibility(View.VISIBLE);
        }
    }

    private List<String> buildFunctionList() {
        // Works on a copy so the shared static array is never changed. Without edit rights the
        // first three entries are removed, leaving the two measurement functions.
        List<String> functionList = new ArrayList<String>(Arrays.asList(functionNames));
        if (!enableEdit) {
            if (functionList.size() == functionNames.length) {
                functionList.remove(0);
                functionList.remove(0);
                functionList.remove(0);
            }
        }
        return functionList;
    }

    /**
     * Sends the list of fonts the drawing needed but could not find to the crash reporter as a
     * caught exception, with the user, enterprise and document details serialized by Gson; an
     * empty list sends nothing.
     */
    private void reportMissingFonts() {
        if (drawingSurfaceView == null) {
            return;
        }
        ArrayList<String> missFontNames = drawingSurfaceView.getMissFontNameList();
        if (missFontNames == null || missFontNames.isEmpty()) {
            return;
        }
        String missStr = "";
        // Each name is followed by a semicolon, so "A" and "B" give "A;B;".
        for (String str : missFontNames) {
            missStr += str + ";";
        }
        MyLubanBugLog.DwgMissFontBugRecord bugRecord = new MyLubanBugLog.DwgMissFontBugRecord(UserSession.getInstance().getUserName(),
                UserSession.getInstance().getEnterpriseId(),
                dwgFile != null ? dwgFile.docId : "",
                dwgFile != null ? dwgFile.docName : "",
                missStr);
        Gson gson = new Gson();
        String log = gson.toJson(bugRecord);
        CrashReport.postCatchedException(new MyLubanBugLog.DwgMissFontException(log));
    }

    /**
     * Builds a join point from the stored static part with the arguments boxed, then passes it to
     * the operation logger together with the raw values.
     */
    private void collectLog(int ppid, String function, int extra) {
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this,
                new Object[]{Conversions.intObject(ppid), function, Conversions.intObject(extra)});
        DrawingUserOperLogger.getInstance().logWithPpidAndExtra(joinPoint, ppid, function, extra);
    }

}
