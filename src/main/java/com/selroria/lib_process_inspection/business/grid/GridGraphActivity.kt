/*
 * Lets the user pick grid cells on a drawing for an inspection procedure and then opens a
 * component-type dialog for the chosen floor. onCreate binds the views, registers view-model
 * observers and asks for the init parameters. When those arrive, the drawing file is taken from
 * cache or downloaded, and startLoadFile reads its floor list. changeFloor then asks the view
 * model for the grids enabled on that floor, and the enabledGridList observer draws only those
 * grids. The selection change callbacks send the selected guids back to the view model.
 */
package com.selroria.lib_process_inspection.business.grid

import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import androidx.activity.viewModels
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.toArrayList
import app.util2.FileUtils
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WBSTreeItem
import com.selroria.lib_process_inspection.databinding.GridGraphBinding
import com.selroria.mylubancommon.graph.GraphDefine
import com.selroria.mylubancommon.graph.GraphFileHelper
import com.selroria.mylubancommon.graph.GraphSurfaceView
import com.selroria.mylubancommon.ui.view.BindableListView
import cache.LastFloorStore
import app.selection.CurrentSelection
import params.GridInitParam
import java.io.File

@AndroidEntryPoint
class GridGraphActivity : Hilt_GridGraphActivity<GridGraphBinding>() {

    /**
     * These fields are lateinit, so reading one before it has been set throws
     * UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var wbsTreeItem: WBSTreeItem
    @Autowired
    lateinit var wbsPath: String
    @Autowired
    lateinit var procedureDetail: ProcedureDetail
    @Autowired
    lateinit var lastProcedureId: String

    internal val gridGraphViewModel: GridGraphViewModel by viewModels()
    /**
     * Bound into the layout so it can show whether the floor popup is open; it is set true on show
     * and reset by the popup's dismiss listener.
     */
    private val isFloorPopWinShowing = ObservableBoolean(false)

    /**
     * Built on first access without locking; it is only touched from UI callbacks and
     * startLoadFile. Picking an item switches floor before the popup closes.
     */
    private val chooseFloorPopWin: BindableListView<String> by lazy(LazyThreadSafetyMode.NONE) {
        BindableListView<String>(this, { item -> item }).apply {
            itemClickListener = {
                changeFloor(it)
                dismiss()
            }
            setOnDismissListener { isFloorPopWinShowing.set(false) }
        }
    }

    /**
     * Falls back to 0 when no project is selected, so the remembered floor is then stored under
     * key 0.
     */
    private val ppid: Int
        get() = CurrentSelection.project?.ppid ?: 0

    override fun getLayoutId(): Int = R.layout.activity_grid_graph

    override fun createSurfaceView(): GraphSurfaceView = binding.surfaceGridGraph

    override fun getFrameActivity(): FragmentActivity = this

    override fun onBackPressed() = close(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.floorPopWinShowing = isFloorPopWinShowing
        binding.chosenFloor = gridGraphViewModel.chosenFloor
        binding.chosenGridName = gridGraphViewModel.chosenGridName

        binding.topBarGridGraph.titleTv.text = "轴网选择"
        binding.topBarGridGraph.backBtn.setOnClickListener {
            close(null)
        }
        binding.tvChooseFloor.setOnClickListener {
            chooseFloorPopWin.showAsDropDown(binding.tvChooseFloor)
            isFloorPopWinShowing.set(true)
        }
        // Retry repeats the same request made at the end of onCreate. A null item id is sent as an
        // empty string.
        binding.statusView.setOnRetryListener {
            gridGraphViewModel.getGridInitParam(
                wbsTreeItem.id ?: "",
                procedureDetail,
                lastProcedureId
            )
        }

        with(gridGraphViewModel) {
            listError.observe(this@GridGraphActivity, {
                binding.statusView.showError(it)
            })
            pageEmpty.observe(this@GridGraphActivity, {
                binding.statusView.showEmpty(it)
            })
            // initParam must be assigned before doDownLoadOrLoadFile, because that method reads
            // the field. Each emission also replaces the "next" button handler.
            gridInitParam.observe(this@GridGraphActivity, {
                initParam = it
                doDownLoadOrLoadFile()
                binding.statusView.showContent()

                binding.topBarGridGraph.setMoreText("下一步", {
                    // returns true when no grid has been chosen
                    if (gridGraphViewModel.getChosenGridComponentList(
                            binding.surfaceGridGraph.getCurSelGraphCompInfo().map { info -> info.guid })
                    ) {
                        showToast("请先选择网格")
                    } else {
                        // The dialog gets the currently chosen floor, or an empty string if none
                        // is set.
                        ChooseComponentTypeDialogFragment.newInstance(
                            wbsTreeItem,
                            wbsPath,
                            procedureDetail,
                            gridGraphViewModel.chosenFloor.get() ?: ""
                        )
                            .show(supportFragmentManager, "选择构件类型")
                    }
                })
            })
            enabledGridList.observe(this@GridGraphActivity, {
                // Each emission rebuilds the load request from the enabled grids' handles only.
                // The floor comes from initParam, not from chosenFloor.
                val data = GraphDefine.LoadInfoV2().apply {
                    projFilePath = lbgFilePath
                    singleFloorName = initParam?.floorName
                    loadMode = 0
                    listType = 3
                    list = it.map { gridInfo ->
                        GraphDefine.NValue().apply {
                            rawVal = gridInfo.originHandle
                            type = 6
                        }
                    }.toArrayList()
                }
                binding.surfaceGridGraph.loadGraph(data)
            })

            getGridInitParam(wbsTreeItem.id ?: "", procedureDetail, lastProcedureId)
        }
    }

    private var initParam: GridInitParam? = null
    /**
     * Does nothing while initParam is null. A cached file marks progress 100 and loads at once;
     * otherwise the file is downloaded by fileId.
     */
    private fun doDownLoadOrLoadFile() {
        initParam?.let {
            val cacheFile = getLbgCacheFilePath(it.fileId)
            //如果存在，文件就不下了
            if (FileUtils.isFileExists(cacheFile)) {
                mProgress.setProgress(100)
                lbgFilePath = cacheFile
                startLoadFile()
            } else {
                startDownFile(it.fileId)
            }
        }
    }


    /**
     * Taps on the drawing are ignored; selection is handled through the OnGraphSelected callbacks.
     */
    override fun onDoubleTapCallback(e: MotionEvent?) = Unit
    override fun onSingleTapConfirmedCallback(e: MotionEvent?) = Unit


    /**
     * After the base handling, this sets the surface's operation type, axis display and camera
     * view. It warns if the view model reports no enabled grids.
     */
    override fun OnLoadGraphFileCompleted(result: Int, sgdResult: GraphDefine.LoadResult?) {
        super.OnLoadGraphFileCompleted(result, sgdResult)

        binding.surfaceGridGraph.apply {
            setOperType(0)
            graph_EnableAxisVisable(true) // 允许显示轴线
            SetCameraViewType(0)
        }

        if (gridGraphViewModel.checkEnabledGridListIsEmpty()) {
            showToast("当前楼层暂无可报验的网格")
        }
    }


    override fun OnGraphSelectedChangedBegin() = Unit
    override fun OnGraphSelectedChanged(p: Point?, graphKey: Long, sel: Boolean) = Unit
    override fun OnGraphSelectedTooMany() = Unit
    /**
     * Once a selection change finishes, the guids of all currently selected components go to the
     * view model, which updates the chosen grid name.
     */
    override fun OnGraphSelectedChangedEnd(p: Point?) {
        gridGraphViewModel.getChosenGridName(
            binding.surfaceGridGraph.getCurSelGraphCompInfo().map {
                it.guid
            }
        )
    }

    override fun OnGraphEvent(type: Int, arg1: Int, arg2: String?) = Unit
    override fun OnClickMaker(makerUnique: String?) = Unit
    override fun OnSufaceViewTouchEvent(e: MotionEvent?) = Unit

    override fun startLoadFile() {
        val file = File(lbgFilePath)
        // A missing file only shows a toast and does not return, so the floor-list read below
        // still runs.
        if (!file.exists()) {
            showToast("节点模型文件不存在！")
        }
        val floorRes = binding.surfaceGridGraph.graph_GetFoorNameList(lbgFilePath)
        // A null, unsuccessful or empty floor list closes the activity with a message built from
        // the viewer's last error.
        if (floorRes?.success == true && floorRes.floorList.isNotEmpty()) {
            chooseFloorPopWin.setData(floorRes.floorList)

            val lastFloor = LastFloorStore.getLastFloor(ppid)
            // With floors ["1F", "2F"], a stored floor "2F" is kept. A stored "3F", or none at
            // all, falls back to "1F".
            val defaultFloor = if (floorRes.floorList.contains(lastFloor)) {
                lastFloor
            } else {
                floorRes.floorList[0]
            }
            changeFloor(defaultFloor ?: "")
        } else {
            close(GraphFileHelper.getLoadErrorMessage(binding.surfaceGridGraph.graph_GetBIMViewerLastError()))
        }
    }


    /**
     * Sets the bound floor and stores it for the project. It then asks for that floor's enabled
     * grids, whose result reloads the drawing through the enabledGridList observer.
     */
    internal fun changeFloor(floorName: String) {
        gridGraphViewModel.chosenFloor.set(floorName)
        LastFloorStore.saveLastFloor(ppid,floorName)
        gridGraphViewModel.getEnabledRelatedGridListByFloor(
            floorName, lastProcedureId
        )
    }


}
