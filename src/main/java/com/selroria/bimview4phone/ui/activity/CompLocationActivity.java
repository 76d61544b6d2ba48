/*
 * Displays a building model in a 3D graph view, limited to a floor, chosen components or location
 * paths, or showing the whole model. The whole flow is driven by data from the intent. bindView
 * reads the startup extras and builds the view and bubbles. The graph's surface-init callback then
 * runs initData once, which turns the startup filters into a list of graph node values.
 * startLoadModel either loads the cached model file or starts a download. OnLoadGraphFileCompleted
 * then sets up the top bar, the part-mode button and the camera markers. Selecting components
 * shows floating bubbles that open the component information screen at different tabs. In relation
 * mode, the third top-bar button runs a chain of jobs whose EventBus results end in the add or
 * edit consumption screen.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import adapter.AdapterViewHolder;
import adapter.MultiTypeAdapter;
import core.AppContext;
import app.compinfo.BVPhoneTool;
import app.datacache.CompInfoRequester;
import app.datacache.DownloadTaskRegistry;
import app.filter.AnchoredButtonLeft;
import app.filter.FloatingButtonBottom;
import app.filter.FloatingButtonCentered;
import app.filter.GraphShowControl;
import app.filter.LayoutCenterOffset;
import app.filter.LayoutCenterOffsetAlt;
import app.filter.LayoutFarRightOffset;
import app.filter.LayoutLeftOffset;
import app.filter.LayoutRightOffset;
import app.filter.MunicipalFloatingButton;
import app.session.UserSession;
import app.storage.StorageHelper;
import app.userlog.LocationLogGroup;
import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util.ToastUtils2;
import app.util2.DensityUtils;
import app.util2.FileUtils;
import app.util2.Utils;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.bimview4phone.events.ComLocationEvent;
import com.selroria.bimview4phone.events.ConsumptionEntity;
import com.selroria.bimview4phone.events.ConsumptionEntity.ConsumptionRefModel;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetConsumptionQuantityArg;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetRevitQdKeyArg;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetRevitQdKeyParam;
import com.selroria.bimview4phone.events.ConsumptionEntity.GetTjQdDimArg;
import com.selroria.bimview4phone.events.ProLabelEvent;
import com.selroria.bimview4phone.jobs.GetConsumptionQuantityJob;
import com.selroria.bimview4phone.jobs.GetFloorClassAliasJob;
import com.selroria.bimview4phone.jobs.GetProjMonitorPointListJob;
import com.selroria.bimview4phone.jobs.GetRevitQdKeyJob;
import com.selroria.bimview4phone.jobs.GetTjQdDimJob;
import com.selroria.bimview4phone.ui.fragment.CompInfoFragment;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.common.DownloadReceiver;
import com.selroria.mylubancommon.database.OfflineModelProject;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.BIMGraphSurfaceView;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.graph.GraphLoadListener;
import com.selroria.mylubancommon.graph.GraphSurfaceView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.BaseBubbleView.BubbleOperateListener;
import com.selroria.mylubancommon.ui.view.CircleBtn;
import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.TagConstraint;

import de.greenrobot.event.EventBus;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Receives the graph's load, selection, touch and marker callbacks through GraphLoadListener.
 * Every callback here works on the single graphView bound in bindView.
 */
public class CompLocationActivity extends GraphBaseActivity implements GraphLoadListener {

    /**
     * Static join-point descriptors for the open-time log; each call to collectLog pairs it with
     * its own arguments.
     */
    private static JoinPoint.StaticPart collectLogStaticPart;
    /**
     * Static join-point descriptor for the load-mode-change log written by collectLog2.
     */
    private static JoinPoint.StaticPart collectLog2StaticPart;

    static {
        // Runs once when the class loads, so both static parts exist before any instance can call
        // collectLog or collectLog2.
        initJoinPoints();
    }

    // join points handed to the usage log for collectLog and collectLog2
    private static void initJoinPoints() {
        // The factory is keyed by this file name and class, and every signature it makes below
        // describes a private void method of this activity.
        Factory factory = new Factory("CompLocationActivity.java", CompLocationActivity.class);
        collectLogStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog", "com.selroria.bimview4phone.ui.activity.CompLocationActivity",
                        "int:long:long", "ppid:finishOpenTime:startOpenTime", "", "void"), 1570);
        collectLog2StaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "collectLog2", "com.selroria.bimview4phone.ui.activity.CompLocationActivity",
                        "int", "ppid", "", "void"), 1574);
    }

    /**
     * Load phase that cancelLoading switches on to decide what to stop. loadModel sets
     * LOAD_LBG_FILE, OnLoadGraphFileCompleted sets LOAD_COMPLETED, and cancelLoading sets CANCLE
     * after closing.
     */
    protected static enum LoadState {
        UNKNOW, CANCLE, REQ_DOWNLOAD_URL, DOWNLOAD_LBG_FILE, LOAD_LBG_FILE, LOAD_COMPLETED
    }

    /**
     * Launch arguments passed whole as the serializable extra "startup_param". bindView reads
     * projInfo and isFullModel without a null check, so the extra must be present.
     */
    public static class StartupParam implements Serializable {
        public ProjInfo projInfo;
        public String modelFileUuid;
        public Common.CompnameParam compParam;
        public int extraType;
        /**
         * Component filters. initData turns each entry into one graph node value, but only when
         * selectedHandles is null or empty.
         */
        public List<Common.CompnameSubcompclass> compFilters;
        public String aliasName;
        public String floorName;
        public boolean isFullModel;
        public String subType;
        public Integer ducId;
        /**
         * Explicit graph handles. When non-empty these take priority over compFilters in initData,
         * and each handle becomes a node value of type 6.
         */
        public List<String> selectedHandles;
        /**
         * Location paths. Each inner list is joined with "#$" into one node value, and only when
         * projInfo has a buwei file uuid.
         */
        public List<List<String>> buweiPaths;

    }

    /**
     * Starts as UNKNOW, so a back press before loadModel runs only closes the activity.
     */
    private LoadState loadState2 = LoadState.UNKNOW;
    /**
     * Mode handed to LoadInfoV2. initData sets 0 for the full model and startLoadModel forces 3
     * when a buwei file exists. The second top-bar button flips 1 and 0, or keeps 3 and flips
     * listType.
     */
    private int loadMode = 1;

    /**
     * Selection mode shared with graphView: 1 is single selection and 0 is area selection, as the
     * selection button's toggle names them. updateTopBarState and togglePartMode reset it to 1.
     */
    private int operType = 1;

    private TopBar topBar;
    private View coverView;
    private CircleBtn selModeButton;
    /**
     * Scope handed to LoadInfoV2 together with loadMode: 0 for the full model, otherwise 1 or 2,
     * flipped by the second top-bar button.
     */
    private int listType;
    /**
     * Filter list passed by reference into every LoadInfoV2. Only initData appends to it, so a
     * reload with the second button reuses the same filters.
     */
    private ArrayList<GraphDefine.NValue> nodeValues = new ArrayList<>();
    /**
     * Guards initData so a second surface-init callback does not append the filters again or start
     * another load.
     */
    private boolean firstLoad = true;
    /**
     * bindView overwrites this with !isFullModel, and the display-control listener refreshes it
     * from the graph. OnLoadGraphFileCompleted applies it after every load.
     */
    private boolean axisVisible = false;//轴网默认隐藏
    /**
     * Created lazily by showDisplayControl. The second top-bar button sets it back to null so the
     * next open builds a panel against the reloaded model.
     */
    private GraphShowControl displayControlHelper;
    private DrawerLayout drawerLayout;
    /**
     * Created in onStart and unregistered in onStop, so a new receiver exists for each visible
     * period.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Relation mode: the selection is meant to be linked to a consumption record, so the third
     * button becomes a finish button and no bubbles are shown.
     */
    private boolean isRelation;
    /**
     * Part selection state, offered only for project types 4 and 5. While on, area selection is
     * refused and only the info bubble is shown.
     */
    private boolean partMode = false;
    /**
     * True after a successful monitor-point response, even an empty one, so reloads reuse
     * monitorPoints instead of requesting again.
     */
    private boolean monitorLoaded;
    private List<CameraMonitorEntity.MonitorPointInfo> monitorPoints;
    private RelativeLayout contentContainer;
    private RelativeLayout coverLayout;
    private CircleBtn partModeButton;
    /**
     * The first six bubbles below serve a single selection; the last three serve an area
     * selection. Each is created once in bindView and reused for every selection.
     */
    private LayoutFarRightOffset problemBubble;
    private FloatingButtonBottom docBubble;
    private LayoutRightOffset materialsBubble;
    private MunicipalFloatingButton consumptionBubble;
    private LayoutCenterOffsetAlt singleCompStateBubble;
    private LayoutLeftOffset singleCompInfoBubble;
    private FloatingButtonCentered multiCompInfoBubble;
    private LayoutCenterOffset multiCompStateBubble;
    private AnchoredButtonLeft multiConsumptionBubble;

    /**
     * Set when opened from a consumption flow. The second top-bar button is hidden and a selection
     * only toasts the component name.
     */
    private boolean isConsumptionEnter;

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.activity_comp_location);
    }

    private StartupParam startupParam;
    /**
     * Product id from the intent, defaulting to 12. It drives the isSpecialProduct checks for
     * bubbles, while most component-screen launches pass startupParam.ducId instead.
     */
    private int projDucId;

    private BIMGraphSurfaceView graphView;
    private String consumptionId;
    private boolean isAddMode;//区分新增或编辑
    private List<ProLabelEvent.Node> aliasNodes;
    /**
     * Set in bindView and cleared after the first completed load, so the open-time log is written
     * once and reloads from the second button do not repeat it.
     */
    private boolean pendingOpenLog;


    @Override
    protected void bindView() {
        // The base class binding runs first; the fields read below, such as progressDialog, come
        // from it.
        super.bindView();

        pendingOpenLog = true;

        aliasNodes = new ArrayList<>();
        // The alias list is optional. Its empty nodes are pruned in place before initGraph
        // receives it, so the graph never sees leaves whose value equals their name.
        if (getIntent().getSerializableExtra("aliasList") != null) {
            aliasNodes.addAll(filterEmptyAliasNodes((List<ProLabelEvent.Node>) getIntent().getSerializableExtra("aliasList")));
        }

        // Start timestamp for the open-time log. It is paired with openFinishTime in
        // OnLoadGraphFileCompleted.
        openStartTime = Utils.currentTimeMillis();
        this.startupParam = (StartupParam) getIntent().getSerializableExtra("startup_param");
        // A partial model starts with the axis grid shown, and the full model starts with it
        // hidden.
        axisVisible = !startupParam.isFullModel;
        isRelation = getIntent().getBooleanExtra("isRelation", false);
        consumptionId = getIntent().getStringExtra("consumptionId");
        isConsumptionEnter = getIntent().getBooleanExtra("is_consumption_enter", false);
        isAddMode = getIntent().getBooleanExtra("addOrEdit", true);
        projDucId = getIntent().getIntExtra("proj_ducid", 12);

        topBar = (TopBar) this.findViewById(R.id.comp_location_bar);
        coverView = this.findViewById(R.id.location_cover);
        graphView = (BIMGraphSurfaceView) this.findViewById(R.id.gf_surfaceView);

        // The root storage path and the converted alias nodes are given once here. Every later
        // loadGraph call relies on this initialized view.
        graphView.initGraph(this, StorageHelper.getRootPath(), BVPhoneTool.toAliasNodes(aliasNodes));
        contentContainer = (RelativeLayout) getViewById(R.id.content_container);
        coverLayout = (RelativeLayout) getViewById(R.id.ll_cover);
        selModeButton = (CircleBtn) getViewById(R.id.cbtn_comp_sel_mode);
        partModeButton = (CircleBtn) getViewById(R.id.cbtn_part_mode);

        // Each bubble pairs a drawable with a label string; the class chosen sets where it sits
        // around the tapped point.
        singleCompInfoBubble = new LayoutLeftOffset(this, R.drawable.comp_info_bubble, getString(R.string.bubble_comp_info));
        singleCompStateBubble = new LayoutCenterOffsetAlt(this, R.drawable.comp_state_bubble, getString(R.string.bubble_comp_state));
        problemBubble = new LayoutFarRightOffset(this, R.drawable.comp_problem_bubble, getString(R.string.bubble_comp_problem));
        docBubble = new FloatingButtonBottom(this, R.drawable.comp_doc_bubble, getString(R.string.bubble_comp_doc));
        materialsBubble = new LayoutRightOffset(this, R.drawable.comp_materials_bubble, getString(R.string.bubble_comp_materials));
        consumptionBubble = new MunicipalFloatingButton(this, R.drawable.comp_consumption_bubble, getString(R.string.bubble_comp_consumption));

        multiCompInfoBubble = new FloatingButtonCentered(this, R.drawable.comp_info_bubble, getString(R.string.bubble_comp_info));
        multiCompStateBubble = new LayoutCenterOffset(this, R.drawable.comp_state_bubble, getString(R.string.bubble_comp_state));
        multiConsumptionBubble = new AnchoredButtonLeft(this, R.drawable.comp_consumption_bubble, getString(R.string.bubble_comp_consumption));


        drawerLayout = (DrawerLayout) getViewById(R.id.drawer_comp_location_parent);
        // Runs on the main handler 100 ms later, after bindView has returned. It stretches the
        // graph view to fill its parent and makes it visible.
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                graphView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                graphView.setVisibility(View.VISIBLE);
            }
        }, 100);


        // Project type 9 gets a short notice that some components are switched off for loading and
        // can be turned on in the filter settings.
        if(9 == startupParam.projInfo.projType.intValue()) {
            Toast.makeText(this, "为更好的加载体验，已关闭部分构件，可在过滤设置中开启", Toast.LENGTH_SHORT).show();
        }
        // Passes the special-product flag into the consumption bubble before it is first shown.
        consumptionBubble.setCityLanning(ProjectHelper.isSpecialProduct(projDucId));
    }


    @Override
    protected void initView() {
        super.initView();

        // If the model file is already cached, progress jumps to 100 and loadedFilePath is set, so
        // the second button can reload it later without a download.
        String localFilePath = this.getLbgCacheFilePath(startupParam.modelFileUuid);
        boolean isCached = FileUtils.isFileExists(localFilePath);
        if (isCached) {
            progressDialog.updateProgressDisplay(100);
            this.loadedFilePath = localFilePath;
        }

        // 设置graph初始化完成事件回调
        graphView.setOnSurfaceViewInitCompletedListener(new BIMGraphSurfaceView.SurfaceViewInitListener() {
            @Override
            public void onInitCompleted() {
                if (firstLoad) {
                    initData();
                }
                firstLoad = false;
            }
        });

        // set top bar button click.
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1,
                startupParam != null ? String.format("%s--%s", startupParam.projInfo.projName, startupParam.aliasName) : "",
                R.drawable.topbar_bg1
        );
        // Back on the top bar closes the filter drawer first and only closes the activity when the
        // drawer is already shut.
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {//点击返回键
                if(drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                }else {
                    CompLocationActivity.this.close(null);
                }
            }
        });
        // Toggles the load scope and reloads the same file with the same filters. Example:
        // loadMode 1 becomes loadMode 0 with listType 2, loadMode 0 becomes 1 with listType 1, and
        // loadMode 3 keeps 3 while listType flips between 1 and 2.
        topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {
            @Override
            public void onSecondBtnClick() {
                // Bubbles are removed before reloading because they point at components of the
                // model being replaced.
                dismissBubbles();
                if (loadMode == 3) {
                    if (listType == 1) {
                        listType = 2;
                    } else
                    {
                        listType = 1;
                    }

                    loadModel(loadedFilePath);

                } else if (loadMode == 1) {
                    loadMode = 0;
                    listType = 2;
                    loadModel(loadedFilePath);
                } else {
                    loadMode = 1;
                    listType = 1;
                    loadModel(loadedFilePath);
                }

                // Logs the change of load mode, then drops the display panel so it is rebuilt for
                // the new model.
                collectLog2(startupParam.compParam.ppid);

                displayControlHelper = null;
            }
        });
        // In relation mode this finishes the selection. Project type 3 queries quantity for every
        // selected component at once. Type 4 asks for a Revit list key using the first component
        // plus all references. Any other type asks for calculation items of the first component,
        // and the GetQdDimResult handler continues from there. Outside relation mode it opens the
        // filter drawer.
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                if (isRelation) {
                    List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();
                    if (selComps == null || selComps.isEmpty()) {
                        Toast.makeText(CompLocationActivity.this, "请至少选择一个构件", Toast.LENGTH_SHORT).show();
                    } else {
                        if (startupParam.projInfo.projType == 3) {
                            // Each reference carries floor, major and minor class, and guid as
                            // handle, the same four fields built in the other branches.
                            List<ConsumptionRefModel> nodes = new ArrayList<>();
                            for (GraphDefine.CompInfo compInfo : graphView.getCurSelGraphCompInfo()) {
                                ConsumptionRefModel refModel = new ConsumptionRefModel();
                                refModel.floor = compInfo.floor;
                                refModel.compclass = compInfo.bigCatalog;
                                refModel.subclass = compInfo.smallCatalog;
                                refModel.handle = compInfo.guid;
                                nodes.add(refModel);
                            }

                            queryConsumptionQuantity(nodes);
                        } else if (startupParam.projInfo.projType == 4) {
                            GetRevitQdKeyParam param = new GetRevitQdKeyParam();
                            GetRevitQdKeyArg arg = new GetRevitQdKeyArg();
                            arg.ppId = startupParam.projInfo.ppid;
                            // Only the first selected component identifies the key lookup, while
                            // nodes carries every selection for the later entry screen.
                            arg.floor = selComps.get(0).floor;
                            arg.handle = selComps.get(0).guid;
                            arg.name = selComps.get(0).compName;
                            ArrayList<ConsumptionRefModel> nodes = new ArrayList<>();
                            for (GraphDefine.CompInfo compInfo : graphView.getCurSelGraphCompInfo()) {
                                ConsumptionRefModel refModel = new ConsumptionRefModel();
                                refModel.floor = compInfo.floor;
                                refModel.compclass = compInfo.bigCatalog;
                                refModel.subclass = compInfo.smallCatalog;
                                refModel.handle = compInfo.guid;
                                nodes.add(refModel);
                            }

                            param.arg = arg;
                            param.consumptionRefModelList = nodes;

                            queryRevitQdKey(param);
                        } else {
                            GetTjQdDimArg arg = new GetTjQdDimArg();
                            arg.ppId = startupParam.projInfo.ppid;
                            arg.floor = selComps.get(0).floor;
                            arg.compClass = selComps.get(0).bigCatalog;
                            arg.subCompClass = selComps.get(0).smallCatalog;
                            arg.attrName = selComps.get(0).compName;

                            // Shows a busy indicator while the job runs. GetQdDimResult dismisses
                            // it and either picks the single item or shows the picker.
                            startJobWithBusyIndicator(new GetTjQdDimJob(arg), "请稍候...");

                        }
                    }
                } else {
                    showDisplayControl();
                }
            }
        });

        // Toggles between single and area selection. isWillbeSingleSelMode is true when the
        // current mode is area (0), so the next mode is single. Switching into area selection is
        // refused while part mode is on.
        selModeButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isWillbeSingleSelMode = operType != 1;

                if (partMode && !isWillbeSingleSelMode) {
                    Toast.makeText(CompLocationActivity.this, "当前处于零件模式，不支持框选", Toast.LENGTH_SHORT).show();

                    return;
                }

                operType = isWillbeSingleSelMode ? 1 : 0;
                graphView.setOperType(operType);

                View btn = selModeButton.findViewById(R.id.ibtn_self);
                // The background chosen for single mode is the same one updateTopBarState sets
                // whenever it resets operType to 1.
                btn.setBackgroundResource(isWillbeSingleSelMode ? R.drawable.ibtn_area_operate :
                        R.drawable.ibtn_single_operate);

                // Changing mode hides the touch cover and any bubbles, since they belong to the
                // previous selection.
                coverView.setVisibility(View.GONE);
                dismissBubbles();

                Toast.makeText(CompLocationActivity.this, isWillbeSingleSelMode ? "点选模式" : "框选模式", Toast.LENGTH_SHORT).show();
            }
        });


        // While visible, the cover swallows every touch so the graph beneath cannot change the
        // selection while bubbles are animating in.
        coverView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                }
        );

        // Locked closed, the drawer cannot be swiped open; showDisplayControl opens it in code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Refreshes the filter panel each time the drawer shuts. The panel was created by
                // showDisplayControl before the drawer could open.
                displayControlHelper.refresh();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // A touch that starts within 48 dp of the screen's left edge closes an open drawer.
        // Returning false lets the drawer still handle the event.
        drawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            if(event.getRawX() < DensityUtils.dip2px(CompLocationActivity.this, 48))
                            {
                                if(drawerLayout.isDrawerOpen(Gravity.END))
                                {
                                    drawerLayout.closeDrawer(Gravity.END);
                                }
                            }
                            break;
                    default:
                            break;
                    }

                return false;
            }
        });

        // Touching the bubble overlay slides the bubbles out and consumes the down event, so the
        // graph does not treat it as a new pick.
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch(event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        hideBubblesAnimated();
                        return true;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Called after every completed load; it shows the default-view button and sets its click to
     * reset the camera.
     */
    private void initDefaultViewportButton() {
        CircleBtn defultViewPortCbtn = (CircleBtn) getViewById(R.id.cbtn_defult_viewport);
        defultViewPortCbtn.setVisibility(View.VISIBLE);
        defultViewPortCbtn.findViewById(R.id.ibtn_self).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetCameraView();
                    }
                }
        );
    }

    private void resetCameraView() {
        // Camera view type 0 is the view that both this button and a double tap return to.
        graphView.SetCameraViewType(0);
    }

    @Override
    protected void cancelLoading() {
        switch (loadState2) {
            case REQ_DOWNLOAD_URL:
                AppContext.getJobManager().cancelJobsInBackground(null, TagConstraint.ALL, downloadTag);
                break;
            case DOWNLOAD_LBG_FILE:
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(this);
                LbDownloadMgrProxy.getFileDownloadJobMgr().cancel(downloadTag);
                break;
            case LOAD_LBG_FILE:
                graphView.graph_CancleLoad();
                break;
            default:
                break;
        }

        close(null);
        // The state is set only after close, so any code that runs during close still sees the
        // phase that was cancelled.
        loadState2 = LoadState.CANCLE;
    }

    /**
     * Turns the startup filters into nodeValues and starts the load. The full model uses loadMode
     * 0 and listType 0 with no filters; the partial model uses listType 1.
     */
    protected void initData() {
        if (startupParam.isFullModel) {
            loadMode = 0;
            listType = 0;

            startLoadModel();

        } else {
            listType = 1;
            if (startupParam.selectedHandles != null && !startupParam.selectedHandles.isEmpty()) {
                for (String gstr : startupParam.selectedHandles) {
                    GraphDefine.NValue nValue = new GraphDefine.NValue();
                    nValue.rawVal = gstr;
                    nValue.type = 6;
                    nodeValues.add(nValue);
                }
            } else if (!CollectionUtils.isEmpty(startupParam.compFilters)) {
                List<Common.CompnameSubcompclass> compFilters = startupParam.compFilters;
                for (Common.CompnameSubcompclass filtItem : compFilters) {
                    // Each filter is classified by which fields are null, with the first match
                    // winning. Example: class A alone gives type 2 "A". A and B give type 3
                    // "A#$B". A, B and C give type 4 "A#$B#$C". B and C without a class give type
                    // 5 "B#$C". A name with empty class and subclass gives type 15 "floorName#$C".
                    // A class and a name without a subclass match no branch and add nothing.
                    if (!(filtItem.compClass == null || filtItem.subcompclass != null || filtItem.compname != null)) {
                        GraphDefine.NValue nValue = new GraphDefine.NValue();
                        nValue.rawVal = filtItem.compClass;
                        nValue.type = 2;
                        nodeValues.add(nValue);
                    } else if (!(filtItem.compClass == null || filtItem.subcompclass == null || filtItem.compname != null)) {
                        GraphDefine.NValue nCValue = new GraphDefine.NValue();
                        nCValue.rawVal = filtItem.compClass + "#$" + filtItem.subcompclass;
                        nCValue.type = 3;
                        nodeValues.add(nCValue);
                    } else if (!(filtItem.compClass == null || filtItem.subcompclass == null)) {
                        GraphDefine.NValue nCValue = new GraphDefine.NValue();
                        nCValue.rawVal = filtItem.compClass + "#$" + filtItem.subcompclass + "#$" + filtItem.compname;
                        nCValue.type = 4;
                        nodeValues.add(nCValue);
                    } else if (!(filtItem.compClass != null || filtItem.subcompclass == null || filtItem.compname == null)) {
                        GraphDefine.NValue nCValue = new GraphDefine.NValue();
                        nCValue.rawVal = filtItem.subcompclass + "#$" + filtItem.compname;
                        nCValue.type = 5;
                        nodeValues.add(nCValue);
                    } else if (TextUtils.isEmpty(filtItem.compClass) && TextUtils.isEmpty(filtItem.subcompclass) && filtItem.compname != null) {
                        GraphDefine.NValue nCValue = new GraphDefine.NValue();
                        nCValue.rawVal = startupParam.floorName + "#$" + filtItem.compname;
                        nCValue.type = 15;
                        nodeValues.add(nCValue);
                    }
                }
            }

            // Location paths apply only when the project has a buwei file. Example: ["F1","Zone2"]
            // is joined as "F1#$Zone2#$" and then loses its last separator to give "F1#$Zone2",
            // type 14.
            if (!TextUtils.isEmpty(startupParam.projInfo.buweiFileUuid) && !CollectionUtils.isEmpty(startupParam.buweiPaths)) {
                List<List<String>> buweiPaths = startupParam.buweiPaths;

                for (List<String> path : buweiPaths) {
                    StringBuilder pathStr = new StringBuilder();
                    for (String name : path) {
                        pathStr.append(name).append("#$");
                    }

                    GraphDefine.NValue nValue = new GraphDefine.NValue();
                    nValue.rawVal = pathStr.substring(0, pathStr.length() - "#$".length());
                    nValue.type = 14;
                    nodeValues.add(nValue);
                }
            }

            startLoadModel();
        }
    }

    /**
     * A buwei file switches loadMode to 3, which overrides the 0 set for the full model. It also
     * supplies the config uuid that the base class uses.
     */
    private void startLoadModel() {
        if (!TextUtils.isEmpty(startupParam.projInfo.buweiFileUuid)) {
            loadMode = 3;
            cfgFileUUID = startupParam.projInfo.buweiFileUuid;

        }

        progressDialog.show();

        // Both the model file and the buwei file must already exist to skip the download.
        // loadedFilePath is set here so later reloads can use the same file.
        if (GraphFileHelper.checkFilesExist(startupParam.modelFileUuid, startupParam.projInfo.buweiFileUuid)) {
            this.progressDialog.updateProgressDisplay(100);
            this.loadModel(loadedFilePath = GraphFileHelper.getLbgFilePath(startupParam.modelFileUuid));
        } else {
            startDownFile(startupParam.modelFileUuid);
        }

    }

    @Override
    protected void startDownFile(String modelFileUUID) {
        // The base call runs first, and the registry entries are keyed by downloadTag as it stands
        // after that call.
        super.startDownFile(modelFileUUID);

        if(startupParam == null || startupParam.projInfo == null)
            return;

        // Records the project id and an offline-project record for this download. Download code
        // elsewhere can find them by tag, and the record's status is set to 3.
        DownloadTaskRegistry.getInstance().ppidMap.put(
                downloadTag, (long) startupParam.projInfo.ppid
        );

        OfflineModelProject project = new OfflineModelProject();
        project.setProjId((long) startupParam.projInfo.ppid);
        project.setProjName(startupParam.projInfo.projName);
        project.setEnterpriseId(UserSession.getInstance().getEnterpriseId());
        project.setDeptId(startupParam.projInfo.deptId);
        project.setDeptName(startupParam.projInfo.deptName);
        project.setOriginalFileUUID(startupParam.projInfo.originalImageUUID);
        project.setThumbnailFileUUID(startupParam.projInfo.thumbImageUUID);
        project.setProjModel(startupParam.projInfo.projModel);
        project.setProjType(startupParam.projInfo.projType);
        project.setSubType(startupParam.projInfo.subType);
        project.setUpdateTime(startupParam.projInfo.updateTime);
        project.setProductId(projDucId);
        project.setModelFileUUID(modelFileUUID);
        project.setStatus(3);
        project.setBuweiFileUUID(startupParam.projInfo.buweiFileUuid);
        project.setIsExtractLocationTree(startupParam.projInfo.isExtractLocationTree);
        DownloadTaskRegistry.getInstance().projectMap.put(
                downloadTag, project
        );
    }

    /**
     * Runs after every completed load. It picks the second button's icon from loadMode and
     * listType and the third button's from the filter state, then resets selection to single mode.
     */
    private void updateTopBarState() {
        switch (loadMode) {
            case 0:
                topBar.setSecondBtnUI(R.drawable.topbar_part_load_selector_c);
                break;
            case 1:
            case 3:
                topBar.setSecondBtnUI(listType == 1 ? R.drawable.topbar_single_floor_selector_c
                        : R.drawable.topbar_part_load_selector_c);
                break;
            default:
                break;
        }

        selModeButton.setVisibility(View.VISIBLE);
        // The unfiltered icon is shown only when the filter tree has no hidden node and the axis
        // is enabled; otherwise the filtered icon is shown.
        topBar.setThirdBtnUI(!graphView.treeHasInvisableNode(getFilterTreeType()) && graphView.graph_IsAxisVisableEnable()
                ? R.drawable.topbar_show_unfilter_selector_r : R.drawable.topbar_show_filtered_selector_r);
        operType = 1;
        graphView.setOperType(1);
        selModeButton.findViewById(R.id.ibtn_self).setBackgroundResource(R.drawable.ibtn_area_operate);

        // The full model and the consumption entry have no alternate load scope, so the second
        // button is removed; -1 is the same value topBar.setBarConfig receives for an absent
        // button.
        if (startupParam.isFullModel || isConsumptionEnter) {
            topBar.setSecondBtnUI(-1);
        }

        // Relation mode replaces the filter button with a finish button. For project type 4 it
        // also hides the selection-mode button, keeping selection in single mode.
        if (isRelation) {
            topBar.setSecondBtnUI(-1);
            topBar.setThirdBtnUI(R.drawable.topbar_complete_selector);
            if (startupParam != null) {
                ProjInfo projInfo = startupParam.projInfo;
                if (projInfo != null && projInfo.projType.equals(4)) {
                    selModeButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps project type to the tree type queried by treeHasInvisableNode: type 2 gives 6, type 5
     * gives 8, and every other type gives 5.
     */
    private int getFilterTreeType() {
        switch (startupParam.projInfo.projType) {
            case 2:
                return 6;
            case 5:
                return 8;
            default:
                return 5;
        }
    }

    /**
     * Builds the filter panel on first use and then opens the drawer. The current selection and
     * bubbles are cleared so they do not stay on components that a filter may hide.
     */
    private void showDisplayControl() {
        if (displayControlHelper == null) {
            displayControlHelper = new GraphShowControl(this, (RelativeLayout) findViewById(R.id.display_control_container),
                    graphView, startupParam.projInfo.projType, false);
            if (!TextUtils.isEmpty(startupParam.projInfo.buweiFileUuid)) {
                // Projects with a buwei file filter by tree type 3 instead of the panel's default.
                displayControlHelper.setTreeType(3);
            }

            displayControlHelper.setFilterListener(new GraphShowControl.FilterListener() {
                @Override
                public void onFilterChanged(boolean isFilter, boolean isCancel) {
                    // A cancelled change keeps the current icon. In every case the axis flag is
                    // synced from the graph so the next load keeps the user's choice.
                    if (!isCancel) {
                        topBar.setThirdBtnUI(isFilter ? R.drawable.topbar_show_filtered_selector_r
                                : R.drawable.topbar_show_unfilter_selector_r);
                    }

                    axisVisible = graphView.graph_IsAxisVisableEnable();
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawer(Gravity.END);
                    }
                }
            });
        }

        drawerLayout.openDrawer(Gravity.END);
        graphView.clearSelGraph();
        dismissBubbles();
    }

    @Override
    protected GraphSurfaceView createSurfaceView() {
        return graphView;
    }

    @Override
    protected void loadModel(String fileName) {
        // Clearing the tag and setting LOAD_LBG_FILE means a back press now aborts the graph load
        // rather than a download.
        downloadTag = null;
        loadState2 = LoadState.LOAD_LBG_FILE;

        String floorName;
        // The single-floor name comes from aliasName for special products and from floorName
        // otherwise, judged by startupParam.ducId.
        if (ProjectHelper.isSpecialProduct(startupParam.ducId))
            floorName = startupParam.aliasName;
        else
            floorName = startupParam.floorName;

        GraphDefine.LoadInfoV2 loadInfo = new GraphDefine.LoadInfoV2();
        loadInfo.projFilePath = fileName;
        // The config path is derived from the buwei uuid, and nodeValues is passed by reference.
        loadInfo.cfgFilePath = GraphFileHelper.getXmlCfgFilePath(startupParam.projInfo.buweiFileUuid);
        loadInfo.singleFloorName = floorName;
        loadInfo.list = nodeValues;
        loadInfo.loadMode = loadMode;
        loadInfo.listType = listType;

        graphView.loadGraph(loadInfo);
    }

    @Override
    protected void onDoubleTapCallback(MotionEvent e) {
        resetCameraView();
    }

    @Override
    protected void onSingleTapConfirmedCallback(MotionEvent e) {

    }

    @Override
    public void onStart() {
        super.onStart();
        downloadReceiver = new DownloadReceiver(1, startupParam.compParam.ppid);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.luban.download");
        this.registerReceiver(downloadReceiver, filter);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws. The catch logs it so onStop
        // still completes.
        try {
            this.unregisterReceiver(downloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BaseActivity getFrameActivity() {
        return this;
    }

    @Override
    public void OnLoadGraphFileBegin() {
        progressDialog.updateProgressDisplay(100);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    public void OnLoadGraphFileProgress(int percent) {
        progressDialog.setProgress(percent);

    }

    @Override
    public void OnLoadGraphFileCompleted(int reason, GraphDefine.LoadResult sgdResult) {
        loadState2 = LoadState.LOAD_COMPLETED;

        this.progressDialog.setProgress(100);
        this.progressDialog.dismiss();
        this.graphView.graph_EnableAxisVisable(this.axisVisible);

        updateTopBarState();

        initDefaultViewportButton();
        updatePartModeButton();

        // Camera markers are added only when the load returned a result. Cached monitor points are
        // reused; otherwise a request is made once.
        if (sgdResult != null) {
            if (monitorLoaded) {
                this.addCameraMarkers(monitorPoints);
            } else {
                requestMonitorPoints();
            }
        }

        // A reason of -1 closes the activity with the graph's last error turned into a message.
        if (reason == -1)
        {
            final String errorMsg = GraphFileHelper.getLoadErrorMessage(graphView.graph_GetBIMViewerLastError());

            close(errorMsg);
        }

        // The finish time is always updated, but the log is sent only for the first load.
        openFinishTime = Utils.currentTimeMillis();
        if (pendingOpenLog) {
            collectLog(startupParam.compParam.ppid, openFinishTime, openStartTime);
        }

        pendingOpenLog = false;
    }

    @Override
    public void OnGraphSelectedChangedBegin() {
        // Only area selection shows the busy indicator; OnGraphSelectedChangedEnd dismisses it.
        if (operType == 0) {
            showBusyIndicator("正在处理...");
            dismissBubbles();
        }
    }

    @Override
    public void OnGraphSelectedChanged(Point point, long pidGraph, boolean bSel) {
    }

    @Override
    public void OnGraphSelectedTooMany() {
        showCenterToast(String.format("选中的图形构件不能超过%d", 10000));
    }

    @Override
    public void OnGraphSelectedChangedEnd(Point point1) {
        final Point point = new Point(point1.x, point1.y);

        dismissBusyIndicator();

        // In relation or consumption-entry mode a single pick only toasts the component name; no
        // bubbles appear.
        if (isRelation || isConsumptionEnter) {
            if (operType == 1) {
                showCompNameToast();
            }
        } else if (operType == 1) {

            // Exactly one component in single mode shows the bubble fan. The cover blocks touches
            // until the last bubble's shown callback hides it.
            if (graphView.getCurSelGraph().length == 1) {
                this.coverView.setVisibility(View.VISIBLE);

                dismissBubbles();
                showCompNameToast();

                coverLayout.setVisibility(View.VISIBLE);
                // Even with 0 delay this runs after the current method returns. That is why
                // listeners set further down are already in place when the bubbles appear.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singleCompInfoBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                    }
                }, 0);

                singleCompInfoBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompBasicInfo();
                    }

                    @Override
                    public void onBubbleShown() {
                        if (partMode)
                            coverView.setVisibility(View.GONE);
                    }
                });

                // In part mode only the info bubble is shown, and the cover is dropped at once
                // because no later bubble will hide it.
                if (partMode) {
                    coverView.setVisibility(View.GONE);
                    return;
                }

                // The bubbles appear in a stagger of 0, 30, 60 and 90 ms, then materials at 120
                // and consumption at 150 for special products, or consumption alone at 120
                // otherwise.
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        singleCompStateBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                    }
                }, 30);


                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        problemBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                    }
                }, 60);

                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        docBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                    }
                }, 90);

                if (ProjectHelper.isSpecialProduct(projDucId)) {
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            materialsBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                        }
                    }, 120);

                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            consumptionBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                        }
                    }, 150);
                } else {
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            consumptionBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                        }
                    }, 120);
                }


                singleCompStateBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompStateInfo();
                    }

                    @Override
                    public void onBubbleShown() {
                    }
                });


                problemBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompProblemInfo();
                    }

                    @Override
                    public void onBubbleShown() {
                    }
                });

                docBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompDocInfo();
                    }

                    @Override
                    public void onBubbleShown() {
                    }
                });

                if (ProjectHelper.isSpecialProduct(projDucId)) {
                    materialsBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                        @Override
                        public void onBubbleClicked() {
                            openCompMaterialInfo();
                        }

                        @Override
                        public void onBubbleShown() {
                        }
                    });
                }

                consumptionBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompConsumptionInfo();
                    }

                    @Override
                    public void onBubbleShown() {
                        // The consumption bubble is the last to appear, so its shown callback
                        // releases the cover. If the selection was cleared meanwhile, it removes
                        // the bubbles.
                        if (graphView.getCurSelGraph().length == 0)
                            dismissBubbles();

                        coverView.setVisibility(View.GONE);
                    }
                });

            } else if (graphView.getCurSelGraph().length > 1) {
                // Single mode keeps at most one component, so a multiple result is cleared instead
                // of shown.
                graphView.clearSelGraph();
                dismissBubbles();
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        } else if (operType == 0 && graphView.getCurSelGraph().length > 0) {
            this.coverView.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.VISIBLE);
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiCompInfoBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                }
            }, 0);


            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiCompStateBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                }
            }, 30);


            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiConsumptionBubble.showBubble(contentContainer, point, graphView.getWidth(), graphView.getHeight());
                }
            }, 60);

            multiCompInfoBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                @Override
                public void onBubbleClicked() {
                    openCompBasicInfo();
                }

                @Override
                public void onBubbleShown() {
                }
            });


            multiCompStateBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                @Override
                public void onBubbleClicked() {
                    openCompStateInfo();
                }

                @Override
                public void onBubbleShown() {
                }
            });


            multiConsumptionBubble.setOnBubbleOperateListener(new BubbleOperateListener() {
                @Override
                public void onBubbleClicked() {
                    openCompConsumptionInfo();
                }

                @Override
                public void onBubbleShown() {
                    coverView.setVisibility(View.GONE);
                }
            });

        } else {
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnGraphEvent(int type, int value, String info) {
    }

    @Override
    public void OnSufaceViewTouchEvent(MotionEvent event) {
        // Any new touch on the graph removes the bubbles at once, without animation.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dismissBubbles();
                break;
            default:
                break;
        }
    }

    /**
     * Rejects an empty or null selection, and one over 10000 components, with a centered toast.
     * Example: 10001 selected components returns false.
     */
    protected boolean checkSelectedComps(List<GraphDefine.CompInfo> selComps) {
        if (selComps == null || selComps.isEmpty()) {
            showCenterToast(R.string.sel_graph_is_empty);
            return false;
        }
        if (selComps.size() > 10000) {
            showCenterToast(String.format("选中的图形构件不能超过%d", 10000));
            return false;
        }
        return true;
    }

    private void requestMonitorPoints() {
        if (startupParam == null && startupParam.projInfo == null) {
            return;
        }

        // The result arrives in onEventMainThread(GetProjMonitorPointListResult).
        GetProjMonitorPointListJob job = new GetProjMonitorPointListJob(startupParam.projInfo.ppid);
        startJob(job);
    }

    public void onEventMainThread(CameraMonitorEntity.GetProjMonitorPointListResult result) {
        // Success sets monitorLoaded even for an empty list, so later loads do not ask again. A
        // failure that the job did not handle shows a toast instead.
        if (result.isSucc) {
            monitorLoaded = true;

            monitorPoints = result.monitorPointInfoList;
            if (monitorPoints == null || monitorPoints.isEmpty()) {
                return;
            }
            addCameraMarkers(monitorPoints);
        } else if (!result.isExceptionHandled) {
            showToast("获取监控信息失败");
        }
    }

    /**
     * Only points whose floor equals startupParam.floorName are drawn, and only the first camera
     * of each point is used. The marker key is cameraKey plus configId, the same key that
     * OnClickMaker matches.
     */
    private void addCameraMarkers(List<CameraMonitorEntity.MonitorPointInfo> monitorPoints) {
        if (monitorPoints == null || monitorPoints.isEmpty()) {
            return;
        }

        List<CameraMonitorEntity.MonitorPointInfo> needRenderCameraList = new ArrayList<>();
        for (int i = 0; i < monitorPoints.size(); i++) {
            CameraMonitorEntity.MonitorPointInfo monitorPointInfo = monitorPoints.get(i);
            if (monitorPointInfo != null && startupParam != null && TextUtils.equals(monitorPointInfo.floor, startupParam.floorName)) {
                needRenderCameraList.add(monitorPointInfo);
            }
        }

        if (needRenderCameraList.isEmpty()) {
            return;
        }
        // The marker images are copied from the app assets into a cache folder, and the two icon
        // paths point into it.
        String cacheDir = GraphFileHelper.copyCameraFiles(getAssets());
        for (int i = 0; i < needRenderCameraList.size(); i++) {
            CameraMonitorEntity.MonitorPointInfo point = needRenderCameraList.get(i);
            if (point == null || CollectionUtils.isEmpty(point.cameras)) {
                continue;
            }

            CameraMonitorEntity.CameraItem cameraItem = point.cameras.get(0);
            if (cameraItem != null) {
                GraphDefine.CameraMakerAttr cameraMakerAttr = new GraphDefine.CameraMakerAttr();
                cameraMakerAttr.unique = point.cameras.get(0).cameraKey + point.cameras.get(0).configId;
                cameraMakerAttr.xAxis = point.xaxis;
                cameraMakerAttr.yAxis = point.yaxis;
                cameraMakerAttr.floor = point.floor;
                cameraMakerAttr.floorLevelHeight = point.level;
                cameraMakerAttr.text = point.controlName;
                cameraMakerAttr.lev1CameraPicPath = cacheDir + File.separator + "monitoring_probe_lev1.png";
                cameraMakerAttr.lev2CameraPicPath = cacheDir + File.separator + "monitoring_probe_lev2.png";
                cameraMakerAttr.isHighlight = point.isZoomReverseCheck;
                // The last argument is true only for the last entry of the filtered list.
                graphView.graph_InsertCameraMaker(cameraMakerAttr, point.isZoomReverseCheck, i == needRenderCameraList.size() - 1);
            }

        }
    }


    /**
     * Slides out all nine bubbles, whether or not they are showing, in roughly the reverse order
     * of their appearance. Single bubbles leave at consumption 0, materials 40, doc 40 or 80,
     * problem 100, state 140 and info 180 ms; multi bubbles leave at 0, 40 and 80 ms.
     */
    private void hideBubblesAnimated() {
        coverLayout.setVisibility(View.GONE);

        if(consumptionBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    consumptionBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 0);

        if(materialsBubble != null && ProjectHelper.isSpecialProduct(projDucId))
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    materialsBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 40);

        if(docBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    docBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, ProjectHelper.isSpecialProduct(projDucId) ? 80 : 40);

        if(problemBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    problemBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 100);

        if(singleCompStateBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    singleCompStateBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 140);

        if(singleCompInfoBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    singleCompInfoBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 180);


        if(multiConsumptionBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiConsumptionBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 0);

        if(multiCompStateBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiCompStateBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 40);

        if(multiCompInfoBubble != null)
            AppContext.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    multiCompInfoBubble.slideOutBubble(contentContainer, graphView.getHeight());
                }
            }, 80);
    }

    /**
     * Removes every bubble from the container at once and hides the overlay. It is used whenever
     * the selection or the view mode changes.
     */
    private void dismissBubbles() {
        this.coverLayout.setVisibility(View.GONE);
        if (materialsBubble != null) {
            materialsBubble.removeBubble(contentContainer);
        }
        if (consumptionBubble != null) {
            consumptionBubble.removeBubble(contentContainer);
        }
        if (docBubble != null) {
            docBubble.removeBubble(contentContainer);
        }
        if (problemBubble != null) {
            problemBubble.removeBubble(contentContainer);
        }
        if (singleCompStateBubble != null) {
            singleCompStateBubble.removeBubble(contentContainer);
        }
        if (singleCompInfoBubble != null) {
            singleCompInfoBubble.removeBubble(contentContainer);
        }
        if (multiConsumptionBubble != null) {
            multiConsumptionBubble.removeBubble(contentContainer);
        }
        if (multiCompStateBubble != null) {
            multiCompStateBubble.removeBubble(contentContainer);
        }
        if (multiCompInfoBubble != null) {
            multiCompInfoBubble.removeBubble(contentContainer);
        }
    }

    /**
     * Opens the component screen on tab index 0. The tabs passed here are 0 for basic, 1 state, 2
     * problem, 3 document, and 4 or 5 for materials and consumption.
     */
    protected void openCompBasicInfo() {
        List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();


        if (selComps == null || selComps.isEmpty()) {
            return;
        }
        if (!this.checkSelectedComps(selComps)) {
            return;
        }


        Intent intent = new Intent(this, CompInformationActivity.class);
        putCompExtras(intent, selComps);
        intent.putExtra("com.luban.select.fragment", 0);
        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", startupParam.ducId);
        // Only this launch passes the part-mode flag to the component screen.
        intent.putExtra("graph_part_mode", partMode);
        startActivity(intent);
    }

    protected void openCompStateInfo() {
        List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();
        if (selComps == null || selComps.isEmpty()) {
            return;
        }
        if (!this.checkSelectedComps(selComps)) {
            return;
        }

        Intent intent = new Intent(this, CompInformationActivity.class);
        putCompExtras(intent, selComps);
        intent.putExtra("com.luban.select.fragment", 1);
        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", startupParam.ducId);
        startActivity(intent);
    }

    /**
     * Problem and document screens serve a single component: a larger selection returns without
     * opening anything. checkSelectedComps covers null and empty.
     */
    protected void openCompProblemInfo() {
        List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();
        if (!this.checkSelectedComps(selComps)) {
            return;
        }
        if (selComps.size() > 1) {
            return;
        }
        Intent intent = new Intent(this, CompInformationActivity.class);
        putCompExtras(intent, selComps);
        intent.putExtra("com.luban.singlecomp", true);
        intent.putExtra("com.luban.select.fragment", 2);
        intent.putExtra("proj_ducid", startupParam.ducId);
        startActivity(intent);
    }

    protected void openCompDocInfo() {
        List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();
        if (!this.checkSelectedComps(selComps)) {
            return;
        }
        if (selComps.size() > 1) {
            return;
        }

        Intent intent = new Intent(this, CompInformationActivity.class);
        putCompExtras(intent, selComps);
        intent.putExtra("com.luban.singlecomp", true);
        intent.putExtra("com.luban.select.fragment", 3);
        intent.putExtra("proj_ducid", startupParam.ducId);
        startActivity(intent);
    }

    /**
     * Unlike the others, this launch does not run checkSelectedComps and passes projDucId as the
     * product id.
     */
    protected void openCompMaterialInfo() {
        List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();
        if (selComps == null || selComps.isEmpty()) {
            return;
        }

        Intent intent = new Intent(this, CompInformationActivity.class);
        putCompExtras(intent, selComps);
        intent.putExtra("com.luban.select.fragment", 4);
        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", projDucId);
        startActivity(intent);
    }

    protected void openCompConsumptionInfo() {
        List<GraphDefine.CompInfo> selComps = graphView.getCurSelGraphCompInfo();
        if (selComps == null || selComps.isEmpty()) {
            return;
        }
        if (!this.checkSelectedComps(selComps)) {
            return;
        }

        Intent intent = new Intent(this, CompInformationActivity.class);
        putCompExtras(intent, selComps);

        // Special products show the consumption tab at index 5, after materials; other products
        // show it at 4.
        if (ProjectHelper.isSpecialProduct(projDucId)) {
            intent.putExtra("com.luban.select.fragment", 5);
        } else {
            intent.putExtra("com.luban.select.fragment", 4);
        }

        intent.putExtra("com.luban.singlecomp", selComps.size() == 1);
        intent.putExtra("proj_ducid", startupParam.ducId);
        startActivity(intent);
    }

    /**
     * Starts loading component details through CompInfoRequester before the screen opens, keyed by
     * floor and guid for every selected component. The first selected component is what the screen
     * receives as "compinfo".
     */
    private void putCompExtras(Intent intent, List<GraphDefine.CompInfo> selComps) {
        intent.putExtra("com.luban.ppid", startupParam.compParam.ppid);
        intent.putExtra("com.luban.subtype", startupParam.subType);

        ArrayList<Common.FloorHandle> infoList = new ArrayList<>();
        for (GraphDefine.CompInfo info : selComps) {
            Common.FloorHandle floorHandle = new Common.FloorHandle();
            floorHandle.handle = info.guid;
            floorHandle.floor = info.floor;
            infoList.add(floorHandle);
        }

        CompInfoRequester.getInstance().requestCompInfos(infoList, new CompInfoFragment.CompInfoListHolder(selComps));

        // set comp info
        GraphDefine.CompInfo info = selComps.get(0);

        // When the first component has no path and the project type is not 2, its major is filled
        // in before it is put in the intent.
        if (TextUtils.isEmpty(info.path) && startupParam.projInfo.projType.intValue() != 2) {
            ProjectHelper.setCompMajor(startupParam.projInfo.projType, info);
        }

        intent.putExtra("compinfo", info);

        intent.putExtra("projinfo", startupParam.projInfo);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", startupParam.modelFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", startupParam.projInfo.buweiFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", startupParam.projInfo.isExtractLocationTree);
        intent.putExtra("com.luban.entertype", 1);
        // Overwrites any product id set earlier with startupParam.ducId, although the calling open
        // method then sets it again.
        intent.putExtra("proj_ducid", startupParam.ducId);

        intent.putExtra("aliasName", startupParam.aliasName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && !this.isEnableDbClickBack2Exit()) {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                cancelLoading();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Entry point: fetches the floor and class aliases when needed and then starts the graph
     * screen with the given intent.
     */
    public static void startCompLocation(MyLubanBaseActivity activity, long ppid, Intent data) {
        new AliasLoader(activity, ppid, data).startAliasLoad();
    }

    /**
     * Uses its own EventBus instance, so the alias job result reaches only this loader and not
     * other subscribers of the default bus.
     */
    public static class AliasLoader {
        private long ppid;
        private MyLubanBaseActivity activity;
        private Intent intent;
        protected EventBus eventBus;

        public AliasLoader(MyLubanBaseActivity activity, long ppid, Intent intent) {
            this.ppid = ppid;
            this.activity = activity;
            this.intent = intent;
            eventBus = EventBus.builder().build();
        }

        public void startAliasLoad() {
            // Special products skip the alias request and launch straight away.
            if (ProjectHelper.isSpecialProduct(intent.getIntExtra("proj_ducid", 12))) {
                activity.startGraphActivity(intent);
            } else {
                eventBus.register(this);
                final String tag = UUID.randomUUID().toString();
                GetFloorClassAliasJob job = new GetFloorClassAliasJob((int) ppid);
                job.setEventBus(eventBus);
                AppContext.getJobManager().addJob(job);

                // Cancelling the busy dialog cancels jobs under the random tag and unregisters the
                // loader once the cancel completes, so no result launches the screen afterwards.
                activity.showBusyIndicator("正在获取相关信息", new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        AppContext.cancelJobsByTag(AppContext.getJobManager(), tag, new CancelResult.AsyncCancelCallback() {
                                    @Override
                                    public void onCancelled(CancelResult cancelState) {
                                        eventBus.unregister(AliasLoader.this);
                                    }
                                }
                        );
                    }
                });
            }
        }

        /**
         * The graph screen starts whether or not the request succeeded; the alias list is attached
         * only on success.
         */
        public void onEventMainThread(ComLocationEvent.GetFloorClassAliasRes res) {
            activity.dismissBusyIndicator();
            eventBus.unregister(this);

            if (res.isSucc) {
                intent.putExtra("aliasList", (Serializable) res.nodeList);
            }
            activity.startGraphActivity(intent);
        }
    }

    /**
     * Prunes the tree in place, depth first. Example: a parent P whose only child is a leaf with
     * value equal to name loses that child, then is itself removed if its value equals its name.
     * The same list object is returned.
     */
    private List<ProLabelEvent.Node> filterEmptyAliasNodes(List<ProLabelEvent.Node> nodeList) {
        if (nodeList == null || nodeList.isEmpty()) {
            return nodeList;
        }
        Iterator<ProLabelEvent.Node> itr = nodeList.iterator();
        while (itr.hasNext()) {
            ProLabelEvent.Node node = itr.next();

            if (node.children != null && !node.children.isEmpty()) {
                filterEmptyAliasNodes(node.children);
            }

            if ((node.children == null || (node.children != null && node.children.isEmpty())) && node.value.equals(node.name)) {
                itr.remove();
            }
        }
        return nodeList;
    }

    /**
     * Continues the calculation-item lookup from the third button. One item is picked directly and
     * queried; several open a picker; none shows a toast that the selection has no calculation
     * item.
     */
    public void onEventMainThread(ConsumptionEntity.GetQdDimResult result) {
        dismissBusyIndicator();

        if (result.isSucc) {
            if (result.qdDimList != null && !result.qdDimList.isEmpty()) {
                List<ConsumptionRefModel> nodes = new ArrayList<>();
                // The references are built from the current selection, not from the job arguments,
                // so the selection must not change while the job runs.
                for (GraphDefine.CompInfo compInfo : graphView.getCurSelGraphCompInfo()) {
                    ConsumptionRefModel refModel = new ConsumptionRefModel();
                    refModel.floor = compInfo.floor;
                    refModel.compclass = compInfo.bigCatalog;
                    refModel.subclass = compInfo.smallCatalog;
                    refModel.handle = compInfo.guid;
                    nodes.add(refModel);
                }

                if (result.qdDimList.size() == 1) {
                    selectedQdDim = result.qdDimList.get(0);
                    queryConsumptionQuantity(nodes);
                } else {
                    showQdDimPicker(new ArrayList<>(result.qdDimList), nodes);
                }
            } else {
                Toast.makeText(CompLocationActivity.this, "所选构件无计算项目，不支持录入消耗量", Toast.LENGTH_SHORT).show();
            }

        } else if (!result.isExceptionHandled) {
            Toast.makeText(CompLocationActivity.this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Calculation item shared across the consumption flow. It is set by the single-item result,
     * the picker or the Revit key result, and read by queryConsumptionQuantity and
     * openConsumptionEntry.
     */
    private ConsumptionEntity.QdDim selectedQdDim;

    /**
     * Starts with the first item checked and selected. Tapping moves the single check mark.
     * Confirming queries with whatever is selected then, and cancelling leaves the flow stopped.
     */
    private void showQdDimPicker(final ArrayList<ConsumptionEntity.QdDim> qdDimList, final List<ConsumptionRefModel> nodes) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_qddim, null);
        final ListView listView = (ListView) view.findViewById(R.id.lv_qddim);
        qdDimList.get(0).isSelected = true;
        selectedQdDim = qdDimList.get(0);
        final MultiTypeAdapter<ConsumptionEntity.QdDim> adapter = new MultiTypeAdapter<ConsumptionEntity.QdDim>(
                this, R.layout.listitem_qddim, qdDimList) {
            @Override
            protected void convert(AdapterViewHolder baseAdapterHelper, ConsumptionEntity.QdDim qdDim) {
                baseAdapterHelper.setText(R.id.tv_qddim_name, qdDim.formBak)
                        .setVisible(R.id.iv_qddim_check, qdDim.isSelected);
            }

        };
        listView.setAdapter(adapter);

        // More than three items fix the list at 168 dp high with 12 dp side margins, so the list
        // scrolls inside the dialog.
        if (qdDimList.size() > 3) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 168f));
            lp.setMargins(DensityUtils.dip2px(this, 12f), 0, DensityUtils.dip2px(this, 12f), 0);
            listView.setLayoutParams(lp);
        }

        new AlertDialog.Builder(this).setTitle("请选择计算项目").setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        queryConsumptionQuantity(nodes);
                    }
                })
                .setNegativeButton("取消", null).show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(ConsumptionEntity.QdDim qdDim : qdDimList) {
                    qdDim.isSelected = false;
                }
                qdDimList.get(position).isSelected = true;
                adapter.notifyDataSetChanged();

                selectedQdDim = qdDimList.get(position);
            }
        });
    }


    private void openConsumptionEntry(List<ConsumptionRefModel> nodes) {
        Intent intent;
        if (isAddMode)//新增
            intent = new Intent(this, AddConsumptionActivity.class);
        else
            intent = new Intent(this, ConsumptionEditActivity.class);
        // CLEAR_TOP removes any screens above an existing instance of the target from the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("AddConsumptionActivity.consumptionRefModel", (Serializable) nodes);
        intent.putExtra("AddConsumptionActivity.relationType", 2);
        intent.putExtra("ChooseCompTypeActivity.consumptionValue", consumptionId);

        intent.putExtra("AddConsumptionActivity.qdDim", selectedQdDim);
        startActivity(intent);
    }


    /**
     * Asks for the selection's quantity before entry. relateType is 3 for one reference and 2 for
     * several; example: two selected components give relateType 2.
     */
    private void queryConsumptionQuantity(List<ConsumptionRefModel> nodes) {
        GetConsumptionQuantityArg arg = new GetConsumptionQuantityArg();
        arg.ppId = startupParam.projInfo.ppid;
        arg.relateType = nodes.size() == 1 ? 3 : 2;
        // Every caller passes an ArrayList, which this cast relies on.
        arg.consumptionRefModelList = (ArrayList<ConsumptionRefModel>) nodes;

        // Only project type 1 sends the chosen calculation item, so selectedQdDim must be set
        // before this path runs.
        if (startupParam.projInfo.projType == 1) {
            arg.formBak = selectedQdDim.formBak;
            arg.projQdDimKey = selectedQdDim.projQdDimKey;
        }

        startJobWithBusyIndicator(new GetConsumptionQuantityJob(arg), "请稍候...");
    }

    public void onEventMainThread(ConsumptionEntity.GetConsumptionQuantityResult result) {
        dismissBusyIndicator();

        // A quantity above 0 opens the entry screen with the references echoed back in the result.
        // Zero or less shows a toast, with the net-weight wording for project type 3.
        if (result.isSucc) {
            if (result.number.doubleValue() > 0) {
                openConsumptionEntry(result.arg.consumptionRefModelList);
            } else {
                Toast.makeText(CompLocationActivity.this,
                        startupParam.projInfo.projType == 3 ? "所选构件模型未做净重计算，请重新选择"
                                : "所选构件模型工程量为0，请重新选择", Toast.LENGTH_SHORT).show();
            }
        } else if (!result.isExceptionHandled) {
            Toast.makeText(CompLocationActivity.this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    public void queryRevitQdKey(GetRevitQdKeyParam param) {
        startJobWithBusyIndicator(new GetRevitQdKeyJob(param), "请稍候...");
    }

    public void onEventMainThread(ConsumptionEntity.GetRevitQdKeyResult result) {
        dismissBusyIndicator();

        if (result.isSucc) {
            // The first Revit key is wrapped in a fresh calculation item, so the entry screen
            // receives a key even though no picker ran.
            if (result.revitQdKeys != null && !result.revitQdKeys.isEmpty()) {
                selectedQdDim = new ConsumptionEntity.QdDim();
                selectedQdDim.projQdDimKey = result.revitQdKeys.get(0);


                openConsumptionEntry(result.param.consumptionRefModelList);
            } else {
                Toast.makeText(CompLocationActivity.this, "所选构件模型未套用清单，请重新选择", Toast.LENGTH_SHORT).show();
            }

        } else if (!result.isExceptionHandled) {
            Toast.makeText(CompLocationActivity.this, result.getErrMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toasts the name only when exactly one component is selected.
     */
    private void showCompNameToast() {
        List<GraphDefine.CompInfo> compInfos = this.graphView.getCurSelGraphCompInfo();
        GraphDefine.CompInfo compInfo;
        if (compInfos != null && compInfos.size() == 1) {
            compInfo = compInfos.get(0);
            String compName = compInfo.compName;
            ToastUtils2.showToast(this, compName);
        }
    }

    private long openFinishTime;
    private long openStartTime;

    /**
     * Pairs the static descriptor with this call's boxed arguments and passes both to the location
     * usage log.
     */
    private void collectLog(int ppid, long finishOpenTime, long startOpenTime) {
        JoinPoint joinPoint = Factory.makeJP(collectLogStaticPart, this, this,
                new Object[]{Conversions.intObject(ppid), Conversions.longObject(finishOpenTime), Conversions.longObject(startOpenTime)});
        LocationLogGroup.getInstance().logLocationUsage(joinPoint, ppid, finishOpenTime, startOpenTime);
    }

    private void collectLog2(int ppid) {
        JoinPoint joinPoint = Factory.makeJP(collectLog2StaticPart, this, this, Conversions.intObject(ppid));
        LocationLogGroup.getInstance().logChangeModelLoad(joinPoint, ppid);
    }

    /**
     * Part selection is offered only for project types 4 and 5 outside relation mode. Each
     * completed load resets it to component mode.
     */
    protected void updatePartModeButton() {
        if (isRelation) return;

        boolean isSupportPartMode = startupParam.projInfo.projType == 4 || startupParam.projInfo.projType == 5;
        partModeButton.setVisibility(isSupportPartMode ? View.VISIBLE : View.GONE);
        if (!isSupportPartMode) return;

        partMode = false;
        graphView.graph_EnableGeoGraphSelMode(partMode);
        partModeButton.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePartMode();
            }
        });
    }

    /**
     * Turning part mode on forces single selection, because area selection is refused in part
     * mode. The selection and bubbles are cleared since they refer to the other mode.
     */
    protected void togglePartMode() {
        partMode = !partMode;
        graphView.clearSelGraph();
        graphView.graph_EnableGeoGraphSelMode(partMode);

        if (partMode && operType == 0) {
            graphView.setOperType(1);
            operType = 1;
            selModeButton.findViewById(R.id.ibtn_self).setBackgroundResource(R.drawable.ibtn_area_operate);
            coverView.setVisibility(View.GONE);
        }

        partModeButton.findViewById(R.id.ibtn_self).setBackgroundResource(partMode ?
                R.drawable.ic_graph_comp_mode : R.drawable.ic_graph_part_mode);
        Toast.makeText(this, partMode ? "零件模式" : "构件模式", Toast.LENGTH_SHORT).show();

        dismissBubbles();
    }

    @Override
    public void OnClickMaker(String unique) {
        if (startupParam == null)
            return;

        String cameraKey = "";
        String name = "";
        String configId = "";
        if (monitorPoints != null && !monitorPoints.isEmpty()) {
            for (CameraMonitorEntity.MonitorPointInfo info : monitorPoints) {
                if (info != null && !CollectionUtils.isEmpty(info.cameras)) {
                    CameraMonitorEntity.CameraItem camera = info.cameras.get(0);
                    if (camera != null && unique.equals(camera.cameraKey + camera.configId)) {
                        cameraKey = camera.cameraKey;
                        // the supported stream types are checked but not used
                        if (camera.supportStreamList != null && !camera.supportStreamList.contains("rtsp")
                                && camera.supportStreamList.contains("RTSP")) {
                        }

                        name = info.controlName;
                        configId = camera.configId;
                        break;
                    }
                }
            }
        }

        CameraMonitorEntity.MonitorInfo monitorInfo = new CameraMonitorEntity.MonitorInfo();
        monitorInfo.id = cameraKey;
        monitorInfo.name = name;
        monitorInfo.deptId = startupParam.projInfo.deptId;
        monitorInfo.manufacturerId = configId;
        monitorInfo.type = "萤石云";

        CameraMonitorDetail2Activity.start(this, monitorInfo, startupParam.projInfo);
    }
}
