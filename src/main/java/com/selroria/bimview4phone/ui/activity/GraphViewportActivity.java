/*
 * Displays one model entry at a time on a BIM surface view. An entry is either a viewport from a
 * delivery package or a 3D node, and the user can switch entries and open component detail pages
 * for what they select. The static start helper puts both lists and the chosen index into an
 * Intent. initView reads them back, parses each viewport folder's JSON into handle values and
 * camera attributes, and builds one name list in which viewports come before nodes. The first load
 * waits until the surface reports that its init is complete. Loading picks viewport or node mode
 * from the combined index; viewport mode also needs project info, which is fetched through an
 * event-bus job and cached by ppid. Either path then loads the lbg file if it is on disk, or
 * starts a download. Selection callbacks from the surface show staggered bubbles, and each bubble
 * opens CompInformationActivity at a fixed fragment index, with extras built from the cached
 * project info.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.jobs.GetProjectInfoByPpidJob;
import com.selroria.bimview4phone.ui.fragment.CompInfoFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.lubanmobile.ui.activity.BaseActivity;
import com.selroria.mobileui.widget.ListPopupWindow;
import com.selroria.mylubancommon.commondata.GraphViewportEntity;
import com.selroria.mylubancommon.events.Common;
import com.selroria.mylubancommon.events.GetProjectInfoByPpidEvent;
import com.selroria.mylubancommon.events.LibBimCommonEvent;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.graph.BIMGraphSurfaceView;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.graph.GraphFileHelper;
import com.selroria.mylubancommon.graph.GraphLoadListener;
import com.selroria.mylubancommon.graph.GraphSurfaceView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.BaseBubbleView;
import com.selroria.mylubancommon.ui.view.CircleBtn;

import app.datacache.CompInfoRequester;
import app.filter.FloatingButtonBottom;
import app.filter.FloatingButtonCentered;
import app.filter.LayoutCenterOffset;
import app.filter.LayoutCenterOffsetAlt;
import app.filter.LayoutFarRightOffset;
import app.filter.LayoutLeftOffset;
import app.filter.LayoutRightOffset;
import app.filter.MunicipalFloatingButton;
import app.storage.StorageHelper;
import util.CollectionUtils;
import app.util.ProjectHelper;
import app.util2.FileUtils;
import app.util2.Utils;
import core.AppContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements GraphLoadListener so the surface view reports load progress and selection events back
 * to this activity. The fields below are shared between those callbacks, the popup and the touch
 * handlers.
 */
public class GraphViewportActivity extends GraphBaseActivity implements GraphLoadListener {

    //主视口模型区
    private RelativeLayout parentLayout;
    /**
     * The only surface in this screen. createSurfaceView hands it to the base class, and every
     * load, camera change and selection query goes through it.
     */
    private BIMGraphSurfaceView surfaceView2;
    /**
     * Switches operType between point and area selection. loadModel shows it in viewport mode and
     * hides it in node mode.
     */
    private CircleBtn compSelModeBtn;
    /**
     * Layer made visible together with the bubbles. A touch-down on it calls showBubbles, which
     * hides this layer again before replaying the animations.
     */
    private View coverLayout;
    /**
     * Anchor and tap target for the entry-switch popup; the text view inside it shows the current
     * entry name.
     */
    private RelativeLayout changeViewportLayout;
    private TextView changeViewportText;
    /**
     * The six bubbles declared from here on are placed around the picked point after a single
     * component is picked in point mode. The last two, smaller ones are used after an area
     * selection.
     */
    private LayoutLeftOffset compInfoBubbleView;    //构件信息入口气泡
    private LayoutCenterOffsetAlt compStateBubbleView;    //构件状态视图入口气泡
    private LayoutFarRightOffset problemBubbleView;    //问题入口气泡
    private FloatingButtonBottom docBubbleView;    //资料入口气泡
    private LayoutRightOffset materialsBubbleView;    //材料人员入口气泡
    private MunicipalFloatingButton consumptionBubbleView;   //耗材入口气泡
    private FloatingButtonCentered compInfoBubbleSmall;    //构件信息入口气泡（框选）
    private LayoutCenterOffset compStateBubbleSmall;    //构件状态入口气泡（框选）
    //缓存各项目模型文件信息
    private SparseArray<GetProjectInfoByPpidEvent.ProjectCoInfo> mProjectInfoCache = new SparseArray<>();
    //各模型切换列表对话框
    private ListPopupWindow viewportPopup;
    /**
     * Consumes every touch while it is visible, which keeps taps off the model while bubbles
     * appear. It is hidden when the last bubble reports shown, on a mode switch, or when the
     * selection ends with no bubbles.
     */
    private View coverView;
    //顶部导航栏
    private TopBar topBar;
    /**
     * Viewport entries take combined indices 0 to size−1. loadViewportFiles fills each entry's
     * values and attr during initView, before any load can use them.
     */
    private ArrayList<GraphViewportEntity.GraphViewportParam> viewportParams;
    /**
     * Node entries follow the viewports in the combined index. The node index is currentIndex −
     * viewportParams.size(); for example, with 2 viewports, index 3 is node 1.
     */
    private ArrayList<GraphViewportEntity.GraphNodeParam> nodeParams;
    /**
     * Holds one name per entry, viewports first and then nodes. The popup shows this list, so a
     * clicked position equals the combined index.
     */
    private ArrayList<String> viewportNames = new ArrayList<>();
    /**
     * initView checks it against the combined entry count and closes the screen if it is out of
     * range.
     */
    private int currentIndex; //当前选择视口索引
    /**
     * Set only when a load completes: in viewport mode it comes from the cached project info, and
     * in node mode it is 0. It controls whether the materials bubble appears and which fragment
     * index the consumption page gets.
     */
    private int productId;
    //构件拾取状态，1：点选，0：框选
    private int operType = 1;
    //模型加载的两种模式，1：视口，2：三维节点
    private int loadMode = 1;

    /**
     * Makes sure only the first init-completed report from the surface starts a load; any later
     * report leaves the current model as it is.
     */
    private boolean firstLoad = true;

    /**
     * 进入本页面
     *
     * @param title          当前页标题
     * @param viewportParams 模型和视口信息
     * @param nodeParams     三维节点信息
     * @param selIndex       当前选中索引
     */
    public static void start(String title, ArrayList<GraphViewportEntity.GraphViewportParam> viewportParams,
                             ArrayList<GraphViewportEntity.GraphNodeParam> nodeParams, int selIndex) {
        // Builds the Intent from whichever activity AppContext reports as current. The lists go in
        // as Serializable extras, and initView casts them back.
        Activity curActivity = AppContext.getInstance().getCurrentActivity();

        Intent intent = new Intent(curActivity, GraphViewportActivity.class);
        intent.putExtra(GraphViewportEntity.KEY_INTENT_TITLE, title);
        intent.putExtra(GraphViewportEntity.KEY_INTENT_GRAPH_VIEWPORT_PARAM, viewportParams);
        intent.putExtra(GraphViewportEntity.KEY_INTENT_GRAPH_NODE_PARAM, nodeParams);
        intent.putExtra(GraphViewportEntity.KEY_INTENT_INDEX, selIndex);

        // A MyLubanBaseActivity starts the screen through its own startGraphActivity; any other
        // activity uses a plain startActivity.
        if (curActivity instanceof MyLubanBaseActivity) {
            ((MyLubanBaseActivity) curActivity).startGraphActivity(intent);
        } else {
            curActivity.startActivity(intent);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true has the base class register this activity on the event bus, which is how
        // onEventMainThread receives the project info results.
        return true;
    }

    @Override
    protected void bindView() {
        // Views come from the layout. The bubbles are built in code and are only added to
        // parentLayout when they are shown.
        setContentView(R.layout.activity_graph_viewport);
        topBar = (TopBar) getViewById(R.id.topbar_graph_viewport);
        parentLayout = (RelativeLayout) getViewById(R.id.rlyt_parent);
        surfaceView2 = (BIMGraphSurfaceView) getViewById(R.id.sv_viewport);
        compSelModeBtn = (CircleBtn) getViewById(R.id.cbtn_comp_sel_mode);
        coverLayout = getViewById(R.id.ll_cover);
        changeViewportLayout = (RelativeLayout) getViewById(R.id.rlyt_change_viewport);
        changeViewportText = (TextView) getViewById(R.id.tv_change_viewport);
        coverView = getViewById(R.id.v_cover);
        //创建视口列表对话框
        viewportPopup = new ListPopupWindow(this, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        //创建构件信息气泡和状态入口气泡
        int compInfoBubbleIcon = R.drawable.comp_info_bubble;
        int compInfoBubbleLabel = R.string.bubble_comp_info;
        // The icon and label ids stored here are reused later for the small area-selection
        // variants.
        compInfoBubbleView = new LayoutLeftOffset(this, compInfoBubbleIcon, getString(compInfoBubbleLabel));
        int compStateBubbleIcon = R.drawable.comp_state_bubble;
        int compStateBubbleLabel = R.string.bubble_comp_state;
        compStateBubbleView = new LayoutCenterOffsetAlt(this, compStateBubbleIcon, getString(compStateBubbleLabel));
        //创建问题入口气泡
        problemBubbleView = new LayoutFarRightOffset(this, R.drawable.comp_problem_bubble, getString(R.string.bubble_comp_problem));
        //创建资料入口气泡
        docBubbleView = new FloatingButtonBottom(this, R.drawable.comp_doc_bubble, getString(R.string.bubble_comp_doc));
        //创建材料人员气泡
        materialsBubbleView = new LayoutRightOffset(this, R.drawable.comp_materials_bubble, getString(R.string.bubble_comp_materials));
        //耗材入口气泡
        consumptionBubbleView = new MunicipalFloatingButton(this, R.drawable.comp_consumption_bubble, getString(R.string.bubble_comp_consumption));

        //创建框选模式下的构件信息气泡和状态入口气泡
        compInfoBubbleSmall = new FloatingButtonCentered(this, compInfoBubbleIcon, getString(compInfoBubbleLabel));
        // Uses the same icon and label as the full-size info and state bubbles; only the class
        // that places them differs.
        compStateBubbleSmall = new LayoutCenterOffset(this, compStateBubbleIcon, getString(compStateBubbleLabel));
    }

    @Override
    protected void initView() {
        super.initView();

        // Either extra may be absent. The screen closes only if both lists are empty; one list
        // alone is enough.
        viewportParams = (ArrayList<GraphViewportEntity.GraphViewportParam>) getIntent().getSerializableExtra(GraphViewportEntity.KEY_INTENT_GRAPH_VIEWPORT_PARAM);
        nodeParams = (ArrayList<GraphViewportEntity.GraphNodeParam>) getIntent().getSerializableExtra(GraphViewportEntity.KEY_INTENT_GRAPH_NODE_PARAM);
        if (CollectionUtils.isEmpty(viewportParams) && CollectionUtils.isEmpty(nodeParams)) {
            close("视口信息为空");
            return;
        }

        // Counts the entries of both lists together; this is the upper bound that currentIndex is
        // checked against.
        int size = 0;

        if (!CollectionUtils.isEmpty(viewportParams)) {
            for (GraphViewportEntity.GraphViewportParam param : viewportParams) {
                // Parses the viewport folder first, so values and attr are already set when the
                // entry is loaded later.
                loadViewportFiles(param);
                //名字为空赋值为""，避免为空报空指针异常
                if (param.viewportName == null) {
                    param.viewportName = "";
                }
                // Names are added in the same order as the combined index, so viewportNames.get(i)
                // always labels entry i.
                viewportNames.add(param.viewportName);
                size++;
            }
        }

        if (!CollectionUtils.isEmpty(nodeParams)) {
            for (GraphViewportEntity.GraphNodeParam param : nodeParams) {
                //名字为空赋值为""，避免为空报空指针异常
                if (param.nodeName == null) {
                    param.nodeName = "";
                }
                // Node names come after every viewport name, matching the offset used in
                // doDownLoadOrLoadFile.
                viewportNames.add(param.nodeName);
                size++;
            }
        }


        // Defaults to 0 when the extra is missing.
        currentIndex = getIntent().getIntExtra(GraphViewportEntity.KEY_INTENT_INDEX, 0);
        // Example: 2 viewports plus 1 node give a size of 3, so valid indices are 0 to 2; an index
        // of 3 or −1 closes the screen with an error message.
        if (currentIndex < 0 || currentIndex >= size) {
            close("视口参数异常");
            return;
        }

        final String title = getIntent().getStringExtra(GraphViewportEntity.KEY_INTENT_TITLE);
        //初始化顶部导航栏，设置返回按钮，视口选择列表以及标题
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, title, R.drawable.topbar_bg1);
        // The first top-bar button finishes the activity; the other two button slots are given −1.
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                GraphViewportActivity.this.finish();
            }
        });

        // Shows the full name list anchored under the switch layout. The null checks guard against
        // taps that arrive before these fields are set.
        changeViewportLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (viewportPopup != null && viewportNames != null) {
                    viewportPopup.showList(changeViewportLayout, viewportNames);
                }
            }
        });
        // The prefix reads "current selection:" followed by the entry name.
        changeViewportText.setText("当前选择：" + viewportNames.get(currentIndex));
        viewportPopup.setPopupListener(new ListPopupWindow.PopupListener() {
            @Override
            public void onListItemClick(View view, int position) {
                // Dismisses first. Picking the entry that is already shown does nothing else, so
                // the model is not reloaded.
                viewportPopup.dismiss();
                if (currentIndex == position) {
                    return;
                }
                // Called on the surface before currentIndex changes and the next entry is loaded.
                surfaceView2.graph_WaitTouchEventCompleted();
                currentIndex = position;
                changeViewportText.setText("当前选择：" + viewportNames.get(currentIndex));
                doDownLoadOrLoadFile();
            }

            @Override
            public void onPopupWindowShow() {
                // The arrow points up while the list is open. Opening the list also clears the
                // model selection and removes every bubble.
                changeViewportText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
                surfaceView2.clearSelGraph();
                hideBubbles();
            }

            @Override
            public void onPopupWindowDismiss() {
                changeViewportText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
            }
        });

        //为模型视口设置本地文件路径和监听器，延时显示
        surfaceView2.initGraph(this, StorageHelper.getRootPath(), null);
        // After a 150 ms delay the surface gets full-size layout params and becomes visible;
        // initGraph has already been given the storage root path.
        AppContext.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                surfaceView2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                surfaceView2.setVisibility(View.VISIBLE);
            }
        }, 150);

        // The first load starts here instead of in initView, so loadGraph is only called after the
        // surface reports that its init is complete.
        surfaceView2.setOnSurfaceViewInitCompletedListener(new BIMGraphSurfaceView.SurfaceViewInitListener() {
            @Override
            public void onInitCompleted() {
                if (firstLoad) {
                    doDownLoadOrLoadFile();
                }
                firstLoad = false;
            }
        });

        //绑定构件拾取模式按钮
        compSelModeBtn.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSingle is true when the current mode is area (0), so the mode flips. Example:
                // operType 1 gives isSingle false, so operType becomes 0, the button shows the
                // point-mode icon and the toast says area mode. The icon always shows the mode a
                // tap would switch to.
                final boolean isSingle = operType != 1;
                operType = isSingle ? 1 : 0;
                surfaceView2.setOperType(operType);
                compSelModeBtn.findViewById(R.id.ibtn_self).setBackgroundResource(isSingle ? R.drawable.ibtn_area_operate : R.drawable.ibtn_single_operate);
                coverView.setVisibility(View.GONE);
                hideBubbles();
                showToast(isSingle ? "点选模式" : "框选模式");
            }
        });

        //拦截底板事件，点击无效
        coverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, so nothing passes through the cover to the
                // model.
                return true;
            }
        });
        coverLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN replays the bubbles and is consumed; every other action returns
                // false and passes through.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showBubbles();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Called on each load completion, so the button appears only after the first load finishes.
     * Its click uses the same camera reset as a double tap.
     */
    private void bindDefaultViewportButton() {
        CircleBtn defultViewPortCbtn = (CircleBtn) getViewById(R.id.cbtn_defult_viewport);
        defultViewPortCbtn.setVisibility(View.VISIBLE);
        defultViewPortCbtn.findViewById(R.id.ibtn_self).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetCameraView();
            }
        });
    }

    /**
     * 读取视口目录下的json文件
     *
     * @param viewportParam 视口信息
     */
    private void loadViewportFiles(GraphViewportEntity.GraphViewportParam viewportParam) {
        // Returns without changes if the path is null or empty, is not a directory, or lists
        // nothing; the entry's values and attr then stay as they were.
        if (viewportParam == null || TextUtils.isEmpty(viewportParam.viewportFilePath)) {
            return;
        }
        File viewportFile = new File(viewportParam.viewportFilePath);
        if (!viewportFile.exists() || !viewportFile.isDirectory()) {
            return;
        }

        File[] listFiles = viewportFile.listFiles();
        if (listFiles == null || listFiles.length == 0) {
            return;
        }
        // Each non-directory .json file is handled: compHandle.json supplies the component
        // handles, and any other .json is read as camera info. If several camera files parse, the
        // one listed last sets attr.
        for (File file : listFiles) {
            if (file.isDirectory()) {
                continue;
            }

            String ext = FileUtils.getExtension(file.getName());
            if (!"json".equals(ext)) {
                continue;
            }

            String fileName = FileUtils.getNameWithoutExtension(file.getName());
            if ("compHandle".equals(fileName)) {
                //视口构件的handle文件
                Reader fileReader = null;
                try {
                    // The JSON files are decoded as GBK, not UTF-8.
                    fileReader = new InputStreamReader(new FileInputStream(file.getPath()), "GBK");
                    Gson gson = new Gson();
                    GraphViewportEntity.ViewportCompHandle viewportCompHandle = gson.fromJson(fileReader, GraphViewportEntity.ViewportCompHandle.class);
                    if (viewportCompHandle != null && viewportCompHandle.compArray != null) {
                        for (GraphViewportEntity.ViewportFloorHandle viewportFloorHandle : viewportCompHandle.compArray) {
                            // A null or empty floor becomes "", so the key below always starts
                            // with a string.
                            String floorName = TextUtils.isEmpty(viewportFloorHandle.floor) ? "" : viewportFloorHandle.floor;

                            for (String handle : viewportFloorHandle.handles) {
                                GraphDefine.NValue nValue = new GraphDefine.NValue();
                                // Builds one value per handle as floor + "#$" + handle, with type
                                // 6. Example: floor "1F" and handle "A1" give "1F#$A1". Values are
                                // appended to the entry's existing list.
                                nValue.rawVal = floorName + "#$" + (TextUtils.isEmpty(handle) ? "" : handle);
                                nValue.type = 6;
                                viewportParam.values.add(nValue);
                            }
                        }
                    }
                    fileReader.close();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    Utils.closeQuietly(fileReader);
                }
            } else {
                //视口参数文件
                Reader fileReader = null;
                try {
                    fileReader = new InputStreamReader(new FileInputStream(file.getPath()), "GBK");

                    Gson gson = new Gson();
                    GraphViewportEntity.ViewportCameraInfo cameraInfo = gson.fromJson(fileReader, GraphViewportEntity.ViewportCameraInfo.class);
                    if (cameraInfo != null && cameraInfo.HoopsCaremaInfo != null) {
                        // attr is created before any field is parsed. If any camera string is null
                        // or not a number, Double.parseDouble throws, and the RuntimeException
                        // handler below sets attr back to null.
                        viewportParam.attr = new GraphDefine.ViewPortAttr();
                        viewportParam.attr.dFieldHeight = Double.parseDouble(cameraInfo.HoopsCaremaInfo.FieldHeight);
                        viewportParam.attr.dFieldWidth = Double.parseDouble(cameraInfo.HoopsCaremaInfo.FieldWidth);
                        viewportParam.attr.positionX = Double.parseDouble(cameraInfo.HoopsCaremaInfo.PosX);
                        viewportParam.attr.positionY = Double.parseDouble(cameraInfo.HoopsCaremaInfo.PosY);
                        viewportParam.attr.positionZ = Double.parseDouble(cameraInfo.HoopsCaremaInfo.PosZ);
                        viewportParam.attr.targetX = Double.parseDouble(cameraInfo.HoopsCaremaInfo.TargetX);
                        viewportParam.attr.targetY = Double.parseDouble(cameraInfo.HoopsCaremaInfo.TargetY);
                        viewportParam.attr.targetZ = Double.parseDouble(cameraInfo.HoopsCaremaInfo.TargetZ);
                        viewportParam.attr.upVectorX = Double.parseDouble(cameraInfo.HoopsCaremaInfo.UVctX);
                        viewportParam.attr.upVectorY = Double.parseDouble(cameraInfo.HoopsCaremaInfo.UVctY);
                        viewportParam.attr.upVectorZ = Double.parseDouble(cameraInfo.HoopsCaremaInfo.UVctZ);
                        // Maps the HoopsModel letter code to the integer projection type used by
                        // ViewPortAttr.
                        viewportParam.attr.projectionType = toProjectionType(cameraInfo.HoopsCaremaInfo.HoopsModel);
                    }
                    fileReader.close();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    viewportParam.attr = null;
                } finally {
                    Utils.closeQuietly(fileReader);
                }
            }
        }
    }

    /**
     * hoops相机类型
     *
     * @param hoopsModel 字符类型 ZJ、TS、LS
     * @return 整型
     */
    private int toProjectionType(String hoopsModel) {
        // Null or empty returns 0; "ZJ" returns 0, "TS" returns 1 and "LS" returns 2; any other
        // code also returns 0.
        if (TextUtils.isEmpty(hoopsModel)) {
            return 0;
        }
        switch (hoopsModel) {
            case "ZJ":
                return 0;
            case "TS":
                return 1;
            case "LS":
                return 2;
        }

        return 0;
    }

    /**
     * 交付包：下载或加载三维节点模型
     * 节点模型：下载或加载模型
     */
    private void doDownLoadOrLoadFile() {
        // Turns the combined index into one entry and sets loadMode before loading, because
        // loadModel and the completion callbacks branch on it. With no viewports the index is a
        // node index directly. Example: 2 viewports and index 3 give nodeParams.get(1) in mode 2.
        if (CollectionUtils.isEmpty(viewportParams)) {
            //没有交付包文件，直接加载三维节点模型
            final GraphViewportEntity.GraphNodeParam nodeParam = nodeParams.get(currentIndex);
            loadMode = 2;
            loadNodeModel(nodeParam);
        } else {
            if (currentIndex < viewportParams.size()) {
                //交付包类型节点
                final GraphViewportEntity.GraphViewportParam viewportParam = viewportParams.get(currentIndex);
                loadMode = 1;
                loadViewportModel(viewportParam);
            } else {
                //三维节点
                final GraphViewportEntity.GraphNodeParam nodeParam = nodeParams.get(currentIndex - viewportParams.size());
                loadMode = 2;
                loadNodeModel(nodeParam);
            }
        }
    }

    /**
     * 节点模型：下载或加载模型
     *
     * @param nodeParam 三维节点对象
     */
    private void loadNodeModel(final GraphViewportEntity.GraphNodeParam nodeParam) {
        // A node without a uuid cannot be located, so the screen closes.
        if (nodeParam == null || TextUtils.isEmpty(nodeParam.uuid)) {
            close("模型文件异常");
            return;
        }

        // If the cached lbg file exists, it loads right away with the progress display at 100.
        // Otherwise a download by uuid starts with progress reset to 0.
        final String lbgPath = getLbgCacheFilePath(nodeParam.uuid);
        if (FileUtils.isFileExists(lbgPath)) {
            progressDialog.updateProgressDisplay(100);
            loadModel(lbgPath);
        } else {
            progressDialog.setProgress(0);
            startDownFile(nodeParam.uuid);
        }
    }

    /**
     * 交付包节点：下载或加载模型
     *
     * @param viewportParam 视口信息
     */
    private void loadViewportModel(final GraphViewportEntity.GraphViewportParam viewportParam) {
        // A viewport with no handle values cannot be loaded in list mode, so the screen closes.
        // This also covers a folder that had no compHandle.json.
        if (viewportParam == null || CollectionUtils.isEmpty(viewportParam.values)) {
            close("模型文件异常");
            return;
        }

        // On a cache miss, a GetProjectInfoByPpidJob starts and the progress dialog opens;
        // onEventMainThread continues the load when the result arrives. On a hit, the load goes
        // straight to loadProjectModel with no request.
        if (mProjectInfoCache.indexOfKey(viewportParam.ppid) < 0) {
            startJob(new GetProjectInfoByPpidJob(viewportParam.ppid));
            progressDialog.updateProgressDisplay(0);
            progressDialog.setProgress(0);
            progressDialog.show();
        } else {
            final GetProjectInfoByPpidEvent.ProjectCoInfo projInfo = mProjectInfoCache.get(viewportParam.ppid);
            loadProjectModel(projInfo);
        }
    }

    /**
     * Chooses the location-tree config file, then loads the model from disk or downloads it.
     * cfgFileUUID is a base-class field that loadModel reads later to choose the load mode and the
     * config path.
     */
    private void loadProjectModel(GetProjectInfoByPpidEvent.ProjectCoInfo projInfo) {
        // cfgFileUUID is set only when the location tree flag is exactly 1 and tree file info is
        // present. Otherwise it is cleared.
        if (projInfo.isExtractLocationTree != null
                && projInfo.isExtractLocationTree == 1
                && projInfo.treeFileInfo != null) {
            cfgFileUUID = projInfo.treeFileInfo.fileUUID;
        } else {
            cfgFileUUID = null;
        }

        // Both the model file and the config file are checked; with cfgFileUUID null, only the
        // model's presence matters to this call. On success, loadedFilePath records the lbg path
        // that is passed to loadModel.
        if (GraphFileHelper.checkFilesExist(projInfo.modelInfo.fileUUID, cfgFileUUID)) {
            progressDialog.updateProgressDisplay(100);
            loadedFilePath = GraphFileHelper.getLbgFilePath(projInfo.modelInfo.fileUUID);
            loadModel(loadedFilePath);
        } else {
            progressDialog.setProgress(0);
            startDownFile(projInfo.modelInfo.fileUUID);
        }
    }

    public void onEventMainThread(GetProjectInfoByPpidEvent.GetProjectInfoByPpidResult result) {
        // A result counts as usable only if it succeeded and has a model fileUUID. It is cached
        // under the ppid carried in the result, and later lookups by viewportParam.ppid depend on
        // that key. A failure closes the screen with its message unless it was already handled
        // elsewhere.
        if (result.isSucc && result.projectCoInfo != null && result.projectCoInfo.modelInfo != null && !TextUtils.isEmpty(result.projectCoInfo.modelInfo.fileUUID)) {
            mProjectInfoCache.put(result.projectCoInfo.ppid, result.projectCoInfo);
            loadProjectModel(result.projectCoInfo);
        } else if (!result.isExceptionHandled) {
            close(result.getErrMsg());
        }
    }


    /****************** 气泡动画区域   *********************************/

    /**
     * 延时（错峰）显示气泡
     */
    private void showBubbles() {
        // Replays slide-out animations on bubbles that are already shown, after hiding
        // coverLayout. Delays: consumption 0, materials 40 (special product only), doc 80 with
        // materials or 40 without, problem 100, state 140, info 180. Both small bubbles are also
        // slid, at 0 and 40.
        coverLayout.setVisibility(View.GONE);
        //气泡出现：耗材->材料人员->资料->问题->状态->信息
        if (consumptionBubbleView != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    consumptionBubbleView.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 0);
        }
        // The materials bubble is used only when productId is a special product; without it, the
        // doc bubble moves into the 40 ms slot.
        if (materialsBubbleView != null && ProjectHelper.isSpecialProduct(productId)) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    materialsBubbleView.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 40);
        }
        if (docBubbleView != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    docBubbleView.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, ProjectHelper.isSpecialProduct(productId) ? 80 : 40);
        }
        if (problemBubbleView != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    problemBubbleView.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 100);
        }
        if (compStateBubbleView != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    compStateBubbleView.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 140);
        }
        if (compInfoBubbleView != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    compInfoBubbleView.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 180);
        }
        if (compStateBubbleSmall != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    compStateBubbleSmall.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 0);
        }
        if (compInfoBubbleSmall != null) {
            AppContext.getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    compInfoBubbleSmall.slideOutBubble(parentLayout, surfaceView2.getHeight());
                }
            }, 40);
        }
    }

    /**
     * 移除全部气泡
     */
    private void hideBubbles() {

        // Removes all eight bubbles from parentLayout and hides coverLayout. coverView keeps its
        // visibility, so callers that need it hidden do that themselves.
        coverLayout.setVisibility(View.GONE);
        if (compInfoBubbleView != null) {
            compInfoBubbleView.removeBubble(parentLayout);
        }
        if (compStateBubbleView != null) {
            compStateBubbleView.removeBubble(parentLayout);
        }
        if (problemBubbleView != null) {
            problemBubbleView.removeBubble(parentLayout);
        }
        if (docBubbleView != null) {
            docBubbleView.removeBubble(parentLayout);
        }
        if (materialsBubbleView != null) {
            materialsBubbleView.removeBubble(parentLayout);
        }
        if (consumptionBubbleView != null) {
            consumptionBubbleView.removeBubble(parentLayout);
        }
        if (compInfoBubbleSmall != null) {
            compInfoBubbleSmall.removeBubble(parentLayout);
        }
        if (compStateBubbleSmall != null) {
            compStateBubbleSmall.removeBubble(parentLayout);
        }
    }
    /****************** 气泡动画区域  END *********************************/


    //重置操作类型
    private void resetOperType() {
        // Back to point selection; the button shows the area icon because that is where the next
        // tap would switch.
        compSelModeBtn.findViewById(R.id.ibtn_self).setBackgroundResource(R.drawable.ibtn_area_operate);
        operType = 1;
        surfaceView2.setOperType(1);
    }

    /**
     * 应用视口相机
     */
    private void applyViewportCamera() {
        // Only valid in viewport mode, because currentIndex is used as a viewport index. A null
        // attr, from a missing or unparseable camera file, leaves the camera unchanged.
        if (viewportParams.get(currentIndex).attr != null) {
            surfaceView2.graph_SetViewPort(viewportParams.get(currentIndex).attr);
        }
    }

    /**
     * 显示单个构件的名字,短提示
     */
    private void showSingleCompName() {
        // Shows a toast only when exactly one component is selected; zero or several show nothing.
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.size() != 1) {
            return;
        }
        String singleCompName = selectedComps.get(0).compName;
        showToast(singleCompName);
    }

    /****************** 构件信息入口 *************************************************************/
    protected void openCompInfoPage() {
        // Opens the detail page at fragment 0. The single-component flag is true only when exactly
        // one component is selected.
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.isEmpty()) {
            return;
        }

        Intent intent = new Intent(GraphViewportActivity.this, CompInformationActivity.class);
        putCompExtras(intent, selectedComps);
        //fragment索引
        intent.putExtra("com.luban.select.fragment", 0);
        intent.putExtra("com.luban.singlecomp", selectedComps.size() == 1 ? true : false);
        intent.putExtra("proj_ducid",productId);
        startActivity(intent);
    }
    /****************** 构件信息入口  END *************************************************************/

    /****************** 构件状态入口 *************************************************************/
    protected void openCompMaterialPage() {
        // Opens fragment 1, the page the component-state bubbles lead to.
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.isEmpty()) {
            return;
        }

        Intent intent = new Intent(GraphViewportActivity.this, CompInformationActivity.class);
        putCompExtras(intent, selectedComps);
        //fragment索引
        intent.putExtra("com.luban.select.fragment", 1);
        intent.putExtra("com.luban.singlecomp", selectedComps.size() == 1 ? true : false);
        intent.putExtra("proj_ducid",productId);
        startActivity(intent);
    }
    /****************** 构件状态入口  END *************************************************************/

    /****************** 构件问题入口 *************************************************************/
    protected void openCompProblemPage() {
        // Opens fragment 2. It works only with exactly one selected component, so the single flag
        // is always true.
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.isEmpty()) {
            return;
        }
        if (selectedComps.size() > 1) {
            return;
        }

        Intent intent = new Intent(GraphViewportActivity.this, CompInformationActivity.class);
        putCompExtras(intent, selectedComps);
        //fragment索引
        intent.putExtra("com.luban.select.fragment", 2);
        intent.putExtra("com.luban.singlecomp", true);
        intent.putExtra("proj_ducid",productId);
        startActivity(intent);
    }
    /****************** 构件问题入口  END *************************************************************/

    /****************** 构件资料入口 *************************************************************/
    protected void openCompDocPage() {
        // Opens fragment 3 under the same single-component rule as the problem page.
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.isEmpty()) {
            return;
        }
        if (selectedComps.size() > 1) {
            return;
        }

        Intent intent = new Intent(GraphViewportActivity.this, CompInformationActivity.class);
        putCompExtras(intent, selectedComps);
        //fragment索引
        intent.putExtra("com.luban.singlecomp", true);

        intent.putExtra("com.luban.select.fragment", 3);
        intent.putExtra("proj_ducid",productId);
        startActivity(intent);
    }
    /****************** 构件资料入口  END *************************************************************/

    /****************** 材料人员入口 *************************************************************/
    protected void openCompMaterialsPage() {
        // Opens fragment 4. This entry is wired only for special products.
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.isEmpty()) {
            return;
        }

        Intent intent = new Intent(GraphViewportActivity.this, CompInformationActivity.class);
        putCompExtras(intent, selectedComps);
        //fragment索引
        intent.putExtra("com.luban.select.fragment", 4);
        intent.putExtra("com.luban.singlecomp", selectedComps.size() == 1 ? true : false);
        intent.putExtra("proj_ducid",productId);
        startActivity(intent);
    }
    /****************** 材料人员入口  END *************************************************************/

    /****************** 耗材信息入口 *************************************************************/
    protected void openCompConsumptionPage() {
        List<GraphDefine.CompInfo> selectedComps = surfaceView2.getCurSelGraphCompInfo();
        if (selectedComps == null || selectedComps.isEmpty()) {
            return;
        }

        Intent intent = new Intent(GraphViewportActivity.this, CompInformationActivity.class);
        putCompExtras(intent, selectedComps);
        //fragment索引
        if (ProjectHelper.isSpecialProduct(productId)) {
            intent.putExtra("com.luban.select.fragment", 5);
        } else {
            intent.putExtra("com.luban.select.fragment", 4);
        }
        intent.putExtra("com.luban.singlecomp", selectedComps.size() == 1 ? true : false);
        intent.putExtra("proj_ducid",productId);
        startActivity(intent);
    }
    /****************** 耗材信息入口  END *************************************************************/

    /**
     * 传递项目的基本信息和单个或多个构件的信息
     *
     * @param intent
     * @param selectedComps
     */
    private void putCompExtras(Intent intent, List<GraphDefine.CompInfo> selectedComps) {

        // Requires viewport mode and a project info entry cached under the current viewport's
        // ppid; both hold only after a viewport entry has loaded.
        final GetProjectInfoByPpidEvent.ProjectCoInfo projectCoInfo = mProjectInfoCache.get(viewportParams.get(currentIndex).ppid);
        intent.putExtra("com.luban.ppid", projectCoInfo.ppid);
        intent.putExtra("com.luban.subtype", projectCoInfo.subType);

        //拼凑所选构件的楼层和handle列表
        ArrayList<Common.FloorHandle> handleList = new ArrayList<>();
        Common.FloorHandle floorHandle;
        for (GraphDefine.CompInfo compInfo : selectedComps) {
            floorHandle = new Common.FloorHandle();
            floorHandle.handle = compInfo.guid;
            floorHandle.floor = compInfo.floor;
            handleList.add(floorHandle);
        }
        CompInfoRequester.getInstance().requestCompInfos(handleList, new CompInfoFragment.CompInfoListHolder(selectedComps));

        //传递单个构件信息
        GraphDefine.CompInfo compInfo = selectedComps.get(0);

        //传递项目相关信息
        final ProjInfo projInfo = new ProjInfo();
        projInfo.ppid = projectCoInfo.ppid;
        projInfo.projName = projectCoInfo.projName;
        projInfo.projType = projectCoInfo.projType;
        projInfo.deptId = projectCoInfo.deptId;
        projInfo.deptName = projectCoInfo.deptName;
        projInfo.subType = projectCoInfo.subType;
        projInfo.modelFileUuid = projectCoInfo.modelInfo.fileUUID;
        // buweiFileUuid is null when the project has no tree file info, as in the branch that
        // clears cfgFileUUID.
        projInfo.buweiFileUuid = projectCoInfo.treeFileInfo != null ? projectCoInfo.treeFileInfo.fileUUID : null;
        projInfo.isExtractLocationTree = projectCoInfo.isExtractLocationTree;

        //传递模型fileUUID给预览页面
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);

        //构件路径为空时补全构件信息
        if (TextUtils.isEmpty(compInfo.path) && projInfo.projType != 2) {
            ProjectHelper.setCompMajor(projInfo.projType, compInfo);
        }
        intent.putExtra("compinfo", compInfo);
        intent.putExtra("projinfo", projInfo);
        //从模型页进入详情页的标志
        intent.putExtra("com.luban.entertype", 1);
    }


    @Override
    protected GraphSurfaceView createSurfaceView() {
        // Returns the same instance built in bindView, so the base class and this activity drive
        // one surface.
        return surfaceView2;
    }

    @Override
    protected void loadModel(String lbgPath) {
        // A missing lbg file closes the screen before any load state changes.
        File lbgFile = new File(lbgPath);
        if (!lbgFile.exists()) {
            //lbg文件不存在，提示加载视图失败
            close("模型文件异常");
            return;
        }
        // Clears the base download tag and marks the lbg load as in progress before loadGraph
        // runs.
        downloadTag = null;
        loadState = GraphBaseActivity.LoadState.LOAD_LBG_FILE;

        GraphDefine.LoadInfoV2 loadInfo = new GraphDefine.LoadInfoV2();
        loadInfo.projFilePath = lbgPath;

        // Viewport mode passes the handle list with listType 1, using load mode 3 when a config
        // uuid is set and 0 when it is not. Node mode uses load mode 2 with no list. Example: a
        // project with location tree flag 1 and tree info gets mode 3.
        if (loadMode == 1) {
            loadInfo.singleFloorName = "";
            loadInfo.cfgFilePath = GraphFileHelper.getXmlCfgFilePath(cfgFileUUID);
            loadInfo.list = viewportParams.get(currentIndex).values;
            if (!TextUtils.isEmpty(cfgFileUUID)) {
                loadInfo.loadMode = 3;
            } else {
                loadInfo.loadMode = 0;
            }
            loadInfo.listType = 1;
            compSelModeBtn.setVisibility(View.VISIBLE);
        } else if (loadMode == 2) {
            // Node models load whole, without a handle list, and hide the selection-mode button.
            loadInfo.singleFloorName = "";
            loadInfo.loadMode = 2;
            compSelModeBtn.setVisibility(View.GONE);
        } else {
            //加载视图失败
            close("模型文件异常");
            return;
        }

        surfaceView2.loadGraph(loadInfo);
    }

    @Override
    protected void onDoubleTapCallback(MotionEvent event) {
        // A double tap behaves like the default-viewport button.
        resetCameraView();
    }

    private void resetCameraView() {
        // Viewport mode restores the camera read from the viewport's JSON; node mode asks the
        // surface for camera view type 8.
        if (loadMode == 1) {
            applyViewportCamera();
        } else {
            surfaceView2.SetCameraViewType(8);
        }
    }

    @Override
    protected void onSingleTapConfirmedCallback(MotionEvent event) {
    }

    @Override
    public BaseActivity getFrameActivity() {
        return this;
    }

    /***************模型加载回调方法 **********************************************************/
    @Override
    public void OnLoadGraphFileBegin() {
        // Sets the display value to 100 and the progress to 0, and blocks cancelling while the
        // file loads.
        progressDialog.updateProgressDisplay(100);
        progressDialog.setProgress(0);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void OnLoadGraphFileProgress(int progress) {
        progressDialog.setProgress(progress);
    }

    @Override
    public void OnLoadGraphFileCompleted(int retCode, GraphDefine.LoadResult result) {
        // The state is set and the progress dialog dismissed before the result is checked, and the
        // default-viewport button is bound even when the load failed.
        loadState = GraphBaseActivity.LoadState.LOAD_COMPLETED;

        progressDialog.setProgress(100);
        progressDialog.dismiss();

        bindDefaultViewportButton();

        if (result != null && result.loadSuccess) {

            // An empty model closes the screen with a message that the node is empty.
            if (result.isEmptyProj) {
                close("当前节点为空");
            }

            if (loadMode == 1) {
                applyViewportCamera();
                // Viewport mode applies the saved camera, takes productId from the cached project
                // info and returns to point selection. Node mode sets productId to 0.
                productId = mProjectInfoCache.get(viewportParams.get(currentIndex).ppid).productId;
                resetOperType();
            } else {
                productId = 0;
            }

            // Tells the consumption bubble whether the product is special; the same check decides
            // the bubble layout in OnGraphSelectedChangedEnd.
            consumptionBubbleView.setCityLanning(ProjectHelper.isSpecialProduct(productId));
        } else {
            //加载模型文件失败
            String errMsg = GraphFileHelper.getLoadErrorMessage(surfaceView2.graph_GetBIMViewerLastError());
            close(errMsg);
        }
    }

    @Override
    public void OnGraphSelectedChangedBegin() {
        //框选模式下提示处理中并移除气泡
        if (operType == 0) {
            showBusyIndicator("正在处理...");
            hideBubbles();
        }
    }

    @Override
    public void OnGraphSelectedChanged(Point point, long graphKey, boolean sel) {

    }

    @Override
    public void OnGraphSelectedTooMany() {
        showToast("选择构件过多，请重新合理选择！");
    }

    @Override
    public void OnGraphSelectedChangedEnd(final Point point) {

        // Dismissed in every mode. Node models stop here, so they never show bubbles.
        dismissBusyIndicator();
        if (loadMode == 2) {
            return;
        }

        // Copied once so that every delayed runnable positions its bubble at the same point.
        final Point bubblePoint = new Point(point.x, point.y);//气泡提示位置
        // Point mode with exactly one pick shows the cover, the name toast and six bubbles
        // staggered 30 ms apart: info 0, state 30, problem 60, doc 90, then materials 120 and
        // consumption 150 for a special product, or consumption alone at 120.
        if (operType == 1) {
            if (surfaceView2.getCurSelGraph().length == 1) {
                coverView.setVisibility(View.VISIBLE);
                //构件名短提示
                showSingleCompName();
                //显示气泡
                coverLayout.setVisibility(View.VISIBLE);
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        compInfoBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                    }
                }, 0);
                // Listeners are attached on every selection, so each bubble click opens its page
                // for the selection current at click time.
                compInfoBubbleView.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompInfoPage();
                    }

                    @Override
                    public void onBubbleShown() {

                    }
                });

                AppContext.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        compStateBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                    }
                }, 30);

                AppContext.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        problemBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                    }
                }, 60);

                AppContext.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        docBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                    }
                }, 90);

                if (ProjectHelper.isSpecialProduct(productId)) {
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        public void run() {
                            materialsBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                        }
                    }, 120);

                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        public void run() {
                            consumptionBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                        }
                    }, 150);
                } else {
                    AppContext.getMainHandler().postDelayed(new Runnable() {
                        public void run() {
                            consumptionBubbleView.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                        }
                    }, 120);
                }

                //设置气泡点击事件
                compStateBubbleView.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompMaterialPage();
                    }

                    @Override
                    public void onBubbleShown() {

                    }

                });

                problemBubbleView.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompProblemPage();
                    }

                    @Override
                    public void onBubbleShown() {
                    }
                });

                docBubbleView.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompDocPage();
                    }

                    @Override
                    public void onBubbleShown() {
                    }
                });

                if (ProjectHelper.isSpecialProduct(productId)) {
                    materialsBubbleView.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                        @Override
                        public void onBubbleClicked() {
                            openCompMaterialsPage();
                        }

                        @Override
                        public void onBubbleShown() {
                        }
                    });
                }

                // Consumption is always the last bubble shown, so its shown callback is where
                // coverView comes down and touches reach the model again.
                consumptionBubbleView.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompConsumptionPage();
                    }

                    @Override
                    public void onBubbleShown() {
                        coverView.setVisibility(View.GONE);
                    }
                });

            } else if (surfaceView2.getCurSelGraph().length > 1) {
                surfaceView2.clearSelGraph();
                coverView.setVisibility(View.GONE);
            } else {
                coverView.setVisibility(View.GONE);
            }
        } else if (operType == 0) {
            // Area mode shows the two small bubbles, at 0 and 30 ms, for any non-empty selection.
            // The state bubble is shown second, so its shown callback hides coverView.
            if (surfaceView2.getCurSelGraph().length > 0) {
                coverView.setVisibility(View.VISIBLE);
                //显示气泡
                coverLayout.setVisibility(View.VISIBLE);
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        compInfoBubbleSmall.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                    }
                }, 0);
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    public void run() {
                        compStateBubbleSmall.showBubble(parentLayout, bubblePoint, surfaceView2.getWidth(), surfaceView2.getHeight());
                    }
                }, 30);

                //信息气泡
                compInfoBubbleSmall.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompInfoPage();
                    }

                    @Override
                    public void onBubbleShown() {
                    }
                });

                //状态气泡
                compStateBubbleSmall.setOnBubbleOperateListener(new BaseBubbleView.BubbleOperateListener() {
                    @Override
                    public void onBubbleClicked() {
                        openCompMaterialPage();
                    }

                    @Override
                    public void onBubbleShown() {
                        coverView.setVisibility(View.GONE);
                    }
                });
            } else {
                coverView.setVisibility(View.GONE);
            }
        } else {
            // Any other operType value shows no bubbles and only hides the cover.
            coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnGraphEvent(int type, int value, String info) {

    }

    @Override
    public void OnSufaceViewTouchEvent(MotionEvent motionEvent) {

    }

    @Override
    public void OnClickMaker(String makerUnique) {

    }

    /**************************模型加载回调方法 END **********************************************************/
}
