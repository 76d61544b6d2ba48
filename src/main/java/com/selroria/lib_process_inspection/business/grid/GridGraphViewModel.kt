/*
 * Loads the grids and components of the selected project for one procedure, then narrows them to
 * the grids a user can pick on a floor. getGridInitParam fills the caches and emits either a
 * GridInitParam or a pageEmpty message. getEnabledRelatedGridListByFloor reads those caches,
 * groups matching floor components by grid into availableGridMap and publishes its keys.
 * getChosenGridComponentList and getChosenGridName resolve picked grid handles against the same
 * caches, so they only give results after the first two have run.
 */
package com.selroria.lib_process_inspection.business.grid

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.extensions.replaceAll
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.data.GridComponentInfo
import com.selroria.lib_process_inspection.data.GridInfo
import com.selroria.lib_process_inspection.data.GridPathHandle
import com.selroria.lib_process_inspection.data.ProcedureDetail
import params.GridInitParam
import app.selection.CurrentSelection

class GridGraphViewModel(private val repository: GridGraphRepository) : BaseViewModel() {

    /**
     * 项目信息
     */
    private val projectId = CurrentSelection.dept?.id ?: ""

    /**
     * Read once when the view model is built; unlike projectId it stays nullable and is passed to
     * the repository as is.
     */
    private val sectionId = CurrentSelection.section?.id

    /**
     * Falls back to 0 when no project is selected, and that 0 still goes to every repository call.
     */
    private val ppid = CurrentSelection.project?.ppid ?: 0

    /**
     * 当前选择楼层
     */
    var chosenFloor = ObservableField("")

    /**
     * 轴网初始化信息
     */
    private val _gridInitParam = MutableLiveData<GridInitParam>()
    val gridInitParam: LiveData<GridInitParam>
        get() = _gridInitParam

    /**
     * 界面空白状态
     */
    private val _pageEmpty = MutableLiveData<String>()
    val pageEmpty: LiveData<String>
        get() = _pageEmpty

    /**
     * 当前模型所有轴网
     */
    private val fullGridListCache = mutableListOf<GridInfo>()

    /**
     * Keyed by grid handle; associateBy keeps the last grid when two share a handle.
     */
    private var fullGridMapCache: Map<String?, GridInfo> = emptyMap()

    /**
     * 当前模型所有构件
     */
    private val fullComponentMapCache = mutableMapOf<String, MutableList<GridComponentInfo>>()

    /**
     * 绑定构件类型
     */
    private val bindComponentTypeListCache = mutableListOf<String>()

    /**
     * 当前工序关联构件
     */
    private val relatedHandlesCurrentCache = mutableListOf<String>()

    /**
     * 前序工序关联构件
     */
    private val finishedHandlesPrevCache = mutableListOf<String>()

    /**
     * 范围内可选 轴网-构件
     */
    private val availableGridMap = mutableMapOf<GridInfo, MutableList<GridComponentInfo>>()

    /**
     * 选择轴网-构件
     */
    val chosenGridMap = mutableMapOf<GridInfo, MutableList<GridComponentInfo>>()

    /**
     * 选择轴网名称
     */
    val gridHandle4GridName = mutableListOf<String>()

    /**
     * 范围内可选轴网
     */
    private val _enabledGridList = MutableLiveData<List<GridInfo>>()
    val enabledGridList: LiveData<List<GridInfo>>
        get() = _enabledGridList

    // <editor-fold desc="1.初始化">

    fun getGridInitParam(
        wbsId: String,
        procedureDetail: ProcedureDetail,
        lastProcedureId: String
    ) {
        // Any repository failure ends the block and goes to _listError; caches already replaced by
        // then keep their new contents.
        fetch(handleException = { _listError.value = it }) {
            // 绑定构件类型
            val bindComponentTypeList =
                repository.getBindComponentTypeList(procedureDetail.procedureTemplateId ?: "")
            // Each early return sets a pageEmpty message instead of emitting gridInitParam.
            if (bindComponentTypeList.isEmpty()) {
                _pageEmpty.value = "未绑定构件类型！请前往center后台进行构件关联！"
                return@fetch
            }

            bindComponentTypeListCache.replaceAll(bindComponentTypeList)

            // 当前工序关联构件
            val relatedHandlesCurrent = repository.getRelatedComponentList(
                wbsId = wbsId,
                centerProcedureId = procedureDetail.id ?: "",
                ppid = ppid
            ).mapNotNull {
                // Entries without a componentId are dropped.
                it.componentId
            }

            relatedHandlesCurrentCache.replaceAll(relatedHandlesCurrent)

            // 前序工序关联构件
            if (lastProcedureId.isNotBlank()) {
                // Only runs when a previous procedure is given; the extra status argument limits
                // the result to that procedure's components in the status "2".
                val finishedHandlesPrev = repository.getRelatedComponentList(
                    wbsId = wbsId,
                    centerProcedureId = lastProcedureId,
                    ppid = ppid,
                    rentaTroStatus = "2"
                ).mapNotNull { it.componentId }

                finishedHandlesPrevCache.replaceAll(finishedHandlesPrev)
            }

            val modelUuid = repository.getModelUuidByPpid(ppid)

            // 当前模型所有轴网
            val fullGridList = repository.getFullGridList(projectId, sectionId, ppid)
            if (fullGridList.isEmpty()) {
                _pageEmpty.value = "轴网不存在！请前往施工深化客户端，点击【轴网识别】完成轴网创建初始化！"
                return@fetch
            }

            //当前楼层
            val gridLocatedFloor = fullGridList[0].path?.split("☎")?.get(0)

            // The floor is the text before the first "☎" in the first grid's path, e.g. "F1☎A-1"
            // gives "F1".
            if (gridLocatedFloor.isNullOrBlank()) {
                _pageEmpty.value = "轴网不存在！请前往施工深化客户端，点击【轴网识别】完成轴网创建初始化！"
                return@fetch
            }

            // The grid caches are only replaced after the floor check passes.
            fullGridListCache.replaceAll(fullGridList)

            fullGridMapCache = fullGridList.associateBy { it.handle }

            // 当前模型全部构件
            val fullComponentList = repository.getFullGridComponentList(projectId, sectionId, ppid)
            if (fullComponentList.isEmpty()) {
                _pageEmpty.value = "未识别到构件！请前往施工深化客户端，点击【轴网识别】完成轴网创建初始化！"
                return@fetch
            }
            // Components are grouped by floor; a component with a null floor is skipped.
            fullComponentMapCache.clear()
            fullComponentList.forEach { component ->
                component.floor?.let { floor ->
                    if (fullComponentMapCache.containsKey(floor)) {
                        fullComponentMapCache[floor]?.add(component)
                    } else {
                        fullComponentMapCache[floor] = mutableListOf(component)
                    }
                }
            }

            // Emitted last, so observers only see it once every cache is filled.
            _gridInitParam.value = GridInitParam(modelUuid, gridLocatedFloor)
        }
    }

    // </editor-fold>

    // <editor-fold desc="2.可用轴网">

    fun getEnabledRelatedGridListByFloor(floor: String, lastProcedureId: String) {
        // Clears the shown grid name because the set of selectable grids is about to change.
        chosenGridName.set("")

        availableGridMap.clear()

        // An unknown floor yields an empty list, which publishes an empty enabled list.
        val floorFullComponentList = fullComponentMapCache[floor] ?: emptyList()

        // Without a previous procedure, a component qualifies if it is not yet related to this
        // procedure and its smallCategory is a bound type. With one, it must be finished in the
        // previous procedure and not yet related here; the type check is not applied in that
        // branch.
        val resultList = if (lastProcedureId.isBlank()) {

            val matchComponentList = floorFullComponentList.filter {
                !relatedHandlesCurrentCache.contains(it.handle)
            }.filter {
                bindComponentTypeListCache.contains(it.smallCategory)
            }

            // Components whose gridHandle matches no cached grid are left out.
            matchComponentList.forEach { component ->
                fullGridMapCache[component.gridHandle]?.let { grid ->
                    if (availableGridMap.containsKey(grid)) {
                        availableGridMap[grid]?.add(component)
                    } else {
                        availableGridMap[grid] = mutableListOf(component)
                    }
                }
            }

            // mutableMapOf keeps insertion order, so grids are listed in the order their first
            // component was met.
            availableGridMap.keys.toList()
        } else {
            // 1.已经完成前序工序
            val matchComponentList = floorFullComponentList.filter {
                finishedHandlesPrevCache.contains(it.handle)
            }.filter {
                !relatedHandlesCurrentCache.contains(it.handle)
            }

            matchComponentList.forEach { component ->
                fullGridMapCache[component.gridHandle]?.let { grid ->
                    if (availableGridMap.containsKey(grid)) {
                        availableGridMap[grid]?.add(component)
                    } else {
                        availableGridMap[grid] = mutableListOf(component)
                    }
                }
            }

            availableGridMap.keys.toList()
        }

        _enabledGridList.value = resultList
    }

    // </editor-fold>

    // <editor-fold desc="3.可用轴网构件">

    val chosenGridName = ObservableField("")

    /**
     * Returns false while no list has been published yet.
     */
    fun checkEnabledGridListIsEmpty() = _enabledGridList.value?.isEmpty() == true

    /**
     * Returns true when none of the picked grids has an available component.
     */
    fun getChosenGridComponentList(handles: List<String>): Boolean {

        chosenGridMap.clear()

        // 获取选中格网列表
        val gridList = fullGridListCache.filter {
            // Picked handles are matched against originHandle, while gridHandle4GridName stores
            // handle.
            handles.contains(it.originHandle)
        }

        gridHandle4GridName.replaceAll(gridList.mapNotNull { it.handle })

        // 获取选中格网下关联构件
        val componentHandleSet = mutableSetOf<String>()
        // componentHandleSet stops a component from being counted twice. If it sits under two
        // picked grids, it stays only under the one that comes first in fullGridListCache.
        gridList.forEach { grid ->
            availableGridMap[grid]?.forEach { component ->
                component.handle?.let { handle ->
                    if (!componentHandleSet.contains(handle)) {
                        if (chosenGridMap.containsKey(grid)) {
                            chosenGridMap[grid]?.add(component)
                        } else {
                            chosenGridMap[grid] = mutableListOf(component)
                        }
                        componentHandleSet.add(handle)
                    }
                }
            }
        }

        return chosenGridMap.isEmpty()
    }

    /**
     * Runs without a handleException, unlike getGridInitParam.
     */
    fun getChosenGridName(handles: List<String>) {
        fetch(block = {
            if (handles.isEmpty()) {
                chosenGridName.set("")
                return@fetch
            } else {
                // 获取选中格网列表
                val gridList = fullGridListCache.filter {
                    handles.contains(it.originHandle)
                }

                // 获取选中格网名称拼接
                val gridName =
                    repository.getGridName(gridList.map { GridPathHandle(gridspaceHandle = it.handle) })
                chosenGridName.set(gridName)
            }
        })
    }

    // </editor-fold>
}
