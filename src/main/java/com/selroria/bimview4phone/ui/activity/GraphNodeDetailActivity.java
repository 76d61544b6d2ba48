/*
 * Shows the model of one node, taken from the intent, in a BIMGraphSurfaceView with a transparency
 * slider and a filter drawer. bindView finds and initializes the surface view and, 150 ms later,
 * stretches it to full size and makes it visible. Once the surface view reports that its
 * initialization is complete, the node file is loaded from the cache or downloaded through the
 * base class, whose handler then calls loadModel. The graph load callbacks switch the progress
 * dialog to the load phase and, on completion, reveal the slider or close with an error message.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.graphics.Point;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.selroria.bimview4phone.R;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.graph.BIMGraphSurfaceView;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.graph.GraphSurfaceView;
import com.selroria.mylubancommon.graph.GraphLoadListener;
import com.selroria.mylubancommon.graph.GraphViewCallback;

import java.io.File;

import core.AppContext;
import app.filter.GraphShowControl;
import app.storage.StorageHelper;
import app.util2.DensityUtils;
import app.util2.FileUtils;

/**
 * GraphNodeDetailActivity: 节点详情预览页面
 */
public class GraphNodeDetailActivity extends GraphBaseActivity implements GraphLoadListener {

    private BIMGraphSurfaceView nodeSurfaceView;
    private TopBar topBar;
    private SeekBar seekBar;
    private DrawerLayout drawerLayout;

    private GraphShowControl displayControl;		       // 图形过滤显示控件
    private String nodeName;
    private String nodeFileUUID;
    private LibBimCommonEvent.FileInfo nodeInfo;
    private String cachePath;
    /**
     * Lets the init-complete listener load the node only the first time it fires.
     */
    private boolean initPending = true;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_graph_node_detail);
    }

    @Override
    protected void bindView() {
        super.bindView();
        nodeSurfaceView = (BIMGraphSurfaceView) findViewById(R.id.node_surfaceView);
        nodeSurfaceView.initGraph(this, StorageHelper.getRootPath(), null);
        topBar = (TopBar) this.getViewById(R.id.topbar_node);
        seekBar = (SeekBar) this.getViewById(R.id.seekBar);
        seekBar.setMax(100);
        drawerLayout = (DrawerLayout) this.getViewById(R.id.drawer_node_parent);

        // Runs on the app-wide handler 150 ms after binding: the surface view is resized to fill
        // its RelativeLayout parent and shown.
        AppContext.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nodeSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                nodeSurfaceView.setVisibility(View.VISIBLE);
            }
        }, 150);
    }

    @Override
    protected void initView(){
        // The base initView calls createSurfaceView, which needs nodeSurfaceView from bindView,
        // and shows the loading dialog.
        super.initView();

        parseIntent();

        if(nodeFileUUID==null || nodeFileUUID.isEmpty()){
            // close finishes the screen with a toast; the top bar and listeners below are still
            // set up.
            close("当前工程没有三维模型");
        }else{
            cachePath = this.getLbgCacheFilePath(nodeFileUUID);
            boolean isFileExist = FileUtils.isFileExists(cachePath);
            // A cached file skips the download phase of the dialog.
            if(isFileExist){
                // init in graph_initCompleted
                progressDialog.updateProgressDisplay(100);
            }
        }

        topBar.setBarConfig(R.drawable.topbar_back_selector,-1,
                R.drawable.topbar_show_unfilter_selector_r, nodeName, R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });
        topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
            @Override
            public void onThirdBtnClick() {
                // The filter control is built on the first tap only and reused afterwards.
                if (null == displayControl) {
                    displayControl = new GraphShowControl(GraphNodeDetailActivity.this, (RelativeLayout) GraphNodeDetailActivity.this.findViewById(R.id.display_control_container), nodeSurfaceView, 7, true);
                    displayControl.setFilterListener(new GraphShowControl.FilterListener() {
                        @Override
                        public void onFilterChanged(boolean isFilter, boolean isCancel) {
                            // A cancelled filter keeps the current icon; in either case the drawer
                            // is closed.
                            if (!isCancel) {
                                topBar.setThirdBtnUI(isFilter ? R.drawable.topbar_show_filtered_selector_r : R.drawable.topbar_show_unfilter_selector_r);
                            }
                            if (drawerLayout.isDrawerOpen(Gravity.END)) drawerLayout.closeDrawer(Gravity.END);
                        }
                    });

                }
                drawerLayout.openDrawer(Gravity.END);

            }
        });

        nodeSurfaceView.setOnSurfaceViewInitCompletedListener(new BIMGraphSurfaceView.SurfaceViewInitListener() {
            @Override
            public void onInitCompleted() {
                // Loads from the cache if the file exists, else starts the base download, whose
                // success also ends in loadModel; initPending is cleared afterwards so later init
                // events do nothing.
                if(initPending) {
                    cachePath = GraphNodeDetailActivity.this.getLbgCacheFilePath(nodeFileUUID);
                    if(FileUtils.isFileExists(cachePath)) {
                        progressDialog.updateProgressDisplay(100);
                        loadModel(cachePath);
                    }else{
                        startDownFile(nodeFileUUID);
                    }
                }
                initPending = false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The slider range is 0 to 100; the last value is remembered and applied as node
            // transparency only when the finger lifts.
            int lastProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                lastProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                nodeSurfaceView.graph_SetNodeModelTransparency(lastProgress);
            }
        });

        // Locked closed so swiping cannot open the drawer; the third top-bar button opens it with
        // openDrawer.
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
                // displayControl exists here since the drawer is opened only by the third button,
                // which creates it first.
                displayControl.refresh();
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        drawerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch within 48 dp of the left screen edge closes an open drawer;
                        // returning false lets the event continue.
                        if (event.getRawX() < DensityUtils.dip2px(GraphNodeDetailActivity.this, 48.0F) && drawerLayout.isDrawerOpen(Gravity.END)) {
                            drawerLayout.closeDrawer(Gravity.END);
                        }
                        break;
                }
                return false;
            }
        });

    }

    @Override
    protected GraphSurfaceView createSurfaceView() {
        return this.nodeSurfaceView;
    }

    @Override
    protected void onDoubleTapCallback(MotionEvent e) {
        // A double tap changes the camera view type.
        this.nodeSurfaceView.SetCameraViewType(8);
    }

    @Override
    protected void onSingleTapConfirmedCallback(MotionEvent e) {

    }

    private void parseIntent(){
        Intent intent = this.getIntent();
        if(intent != null){
            nodeName = intent.getStringExtra("luban.nodename");
            nodeInfo = (LibBimCommonEvent.FileInfo) intent.getSerializableExtra("luban.nodeinfo");
            // The node's file UUID comes from the serialized FileInfo extra.
            nodeFileUUID = nodeInfo.fileUUID;
        }
    }
    // override
    @Override
    protected void loadModel(String filePath) {
        final File file = new File(filePath);
        // A missing file only shows a toast; the load request is still issued.
        if (!file.exists()) {
            Toast.makeText(this, "节点模型文件不存在！", Toast.LENGTH_SHORT).show();
        }

        // Clearing the tag makes the base observer ignore any later download callback, and
        // LOAD_LBG_FILE lets a cancel stop the graph load.
        downloadTag = null;
        loadState = LoadState.LOAD_LBG_FILE;

        GraphDefine.LoadInfoV2 sgdLoadInfoV2 = new GraphDefine.LoadInfoV2();
        sgdLoadInfoV2.projFilePath = filePath;
        sgdLoadInfoV2.singleFloorName = "";
        sgdLoadInfoV2.loadMode = 2;

        nodeSurfaceView.loadGraph(sgdLoadInfoV2);
    }

    // end override


    private void back(){
        // Back first closes an open drawer; only a second back leaves the screen.
        if(drawerLayout.isDrawerOpen(Gravity.END)){
            drawerLayout.closeDrawer(Gravity.END);
        }else{
            close(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and routed to back().
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // for GraphViewCallback
    @Override
    public BaseActivity getFrameActivity() {
        // Returns this activity as the frame activity the graph callbacks ask for.
        return this;
    }

    @Override
    public void OnLoadGraphFileBegin() {
        // The slider is hidden during loading; the download part of the dialog is set to 100 and
        // the load progress to 0.
        seekBar.setVisibility(View.GONE);

        progressDialog.updateProgressDisplay(100);
        progressDialog.setProgress(0);
        // From now on back cannot cancel the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void OnLoadGraphFileProgress(int nProgress) {
        progressDialog.setProgress(nProgress);
    }

    @Override
    public void OnLoadGraphFileCompleted(int nReturn, GraphDefine.LoadResult sgdResult) {
        // 图形元素透明化
        nodeSurfaceView.graph_SetNodeModelTransparency(800);
        seekBar.setVisibility(View.VISIBLE);

        // LOAD_COMPLETED makes a later cancel only close the screen.
        loadState = LoadState.LOAD_COMPLETED;

        progressDialog.setProgress(100);
        progressDialog.dismiss();

        // A failed or missing result closes with a message built from the viewer's last error; an
        // empty project stays open with a toast.
        if (sgdResult == null || !sgdResult.loadSuccess) {
            String errorMsg = GraphFileHelper.getLoadErrorMessage(nodeSurfaceView.graph_GetBIMViewerLastError());
            this.close(errorMsg);
            return;
        } else if (sgdResult.isEmptyProj) {
            Toast.makeText(this, "当前节点为空", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void OnGraphSelectedChangedBegin() {

    }

    @Override
    public void OnGraphSelectedChanged(Point pointHit, long lTappedShapeID, boolean bSelected) {

    }

    @Override
    public void OnGraphSelectedTooMany() {
        // ignored
    }

    @Override
    public void OnGraphSelectedChangedEnd(Point pointHit) {

    }

    @Override
    public void OnClickMaker(String uniqueID) {

    }

    @Override
    public void OnGraphEvent(int type, int nObjType, String objName) {

    }

    @Override
    public void OnSufaceViewTouchEvent(MotionEvent event) {

    }


}
