/*
 * Turns the components of the chosen grids into a list of selectable component-type groups, then
 * turns the user's chosen groups into an inspection batch. The caller sets gridMap, floor and
 * gridHandle4GridName first. getFullGridComponentList then indexes components by small category,
 * reads the grid name and posts the grouped list. calculateComponentCountAndGenerateBatchName uses
 * that index and grid name to count components and compose the batch name. getBatchInfo relies on
 * those counts and that name, so the three calls must run in this order.
 */
package com.selroria.lib_process_inspection.business.grid

import androidx.databinding.ObservableInt
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_process_inspection.data.BatchAdditional
import com.selroria.lib_process_inspection.data.BatchCapacityInfo
import com.selroria.lib_process_inspection.data.BatchInfoV2
import com.selroria.lib_process_inspection.data.ComponentInfoV2
import com.selroria.lib_process_inspection.data.GridComponentInfo
import com.selroria.lib_process_inspection.data.GridInfo
import com.selroria.lib_process_inspection.data.GridPathHandle
import com.selroria.lib_process_inspection.data.PIGridInfo

import app.selection.CurrentSelection
import category.SmallCategory
import category.SmallCategoryAliases

class ChooseComponentTypeViewModel(
    private val repository: GridGraphRepository
) : BaseViewModel() {

    /**
     * Holds one entry per display name, each with the small-category handles grouped under it.
     */
    private val _smallCategoryMappingSet = MutableLiveData<List<SmallCategory>>()
    val smallCategoryMappingSet: LiveData<List<SmallCategory>>
        get() = _smallCategoryMappingSet

    private var gridName: String = ""
    val batchName: ObservableField<String?> = ObservableField("")
    var floor: String = ""
    var gridMap: Map<GridInfo, List<GridComponentInfo>> = mutableMapOf()
    var gridHandle4GridName: List<String> = mutableListOf()

    private val rowComponentCount = ObservableInt(0)
    private val columnComponentCount = ObservableInt(0)

    /**
     * Keyed by small-category handle and filled during getFullGridComponentList; the count
     * calculation reads it to find the components behind a selected handle.
     */
    private val smallCategoryComponentMap = mutableMapOf<String, MutableList<GridComponentInfo>>()

    fun getFullGridComponentList() {
        fetch(false, { error ->
            _listError.postValue(error)
        }, {
            // An empty project id is used when no department is selected.
            val projectId = CurrentSelection.dept?.id ?: ""
            // Flattens the components of every grid, records each one under its small category,
            // and keeps the distinct non-null categories for the intersection below.
            val availableSmallCategory = gridMap.values.flatMap {
                it
            }.mapNotNull {
                val smallCategory = it.smallCategory
                // 构件 -》 小类 映射
                if (smallCategory != null) {
                    if (smallCategoryComponentMap.containsKey(smallCategory)) {
                        smallCategoryComponentMap[smallCategory]?.add(it)
                    } else {
                        smallCategoryComponentMap[smallCategory] = mutableListOf(it)
                    }
                }
                smallCategory
            }.toSet()
            // item: 名称（小类/别名） 构件小类集合
            val listData = mutableMapOf<String, MutableSet<String>>()
            // Groups handles by display name, which falls back to the handle itself when
            // mappingType is null or blank. For example, handles A and B both mapped to X give X →
            // {A, B}, and handle C with a blank mapping gives C → {C}.
            repository.getComponentTypeMapping(projectId).filter {
                // 取小类集合与已有小类 的交集
                availableSmallCategory.contains(it.handleType)
            }.forEach {
                val componentTypeHandle = it.handleType
                if (null != componentTypeHandle) {
                    val typeName = it.mappingType?.let {
                        if (it.isBlank()) {
                            null
                        } else {
                            it
                        }
                    } ?: componentTypeHandle
                    if (listData.containsKey(typeName)) {
                        listData[typeName]?.add(componentTypeHandle)
                    } else {
                        listData[typeName] = mutableSetOf(componentTypeHandle)
                    }
                }
            }
            // Assigned on the background path, so the batch name can include it only after this
            // call has finished.
            gridName =
                repository.getGridName(gridHandle4GridName.map { GridPathHandle(gridspaceHandle = it) })
            _smallCategoryMappingSet.postValue(listData.map {
                SmallCategory(it.key, it.value, alias = SmallCategoryAliases.getAliasMap()[it.key])
            })
        })
    }

    fun calculateComponentCountAndGenerateBatchName(smallCategoryList: Set<SmallCategory>) {
        var rowCount = 0
        var columnCount = 0
        val aliasSet = mutableSetOf<String>()
        val smallCategorySet = mutableSetOf<String>()
        smallCategoryList.forEach {
            aliasSet.add(it.name)
            smallCategorySet.addAll(it.handleTypes)
        }
        // smallCategorySet is a set, so a handle that sits in two selected groups is counted only
        // once.
        smallCategorySet.forEach {
            val components = smallCategoryComponentMap[it] ?: emptyList()
            // type 0: row component, type 1: column component
            rowCount += components.count { it.type == 0 }
            columnCount += components.count { it.type == 1 }
        }
        rowComponentCount.set(rowCount)
        columnComponentCount.set(columnCount)
        // An empty selection clears the name, and both counts have already been reset to 0 above.
        if (smallCategoryList.isEmpty()) {
            batchName.set("")
        } else {
            // For example, grid name G1, floor 3F and aliases X and Y give "G13FX、Y".
            batchName.set(gridName + floor + aliasSet.joinToString("、"))
        }
    }

    /**
     * Checks run in order: no components, then a blank name, then any capacity of zero or less.
     * The first failure posts a toast and returns null.
     */
    fun getBatchInfo(smallCategoryList: Set<SmallCategory>): BatchInfoV2? {
        if (rowComponentCount.get() + columnComponentCount.get() == 0) {
            _toastText.postValue("未包含构件")
            return null
        }
        if (batchName.get().isNullOrBlank()) {
            _toastText.postValue("检验批名称不能为空")
            return null
        }

        if (smallCategoryList.any { it.capacity <= 0 }) {
            _toastText.postValue("请输入容量")
            return null
        }
        // Maps each handle to its group name. If a handle is in more than one selected group, the
        // group visited last wins.
        val smallCategoryMapping = mutableMapOf<String, String>()
        smallCategoryList.forEach { smallCategory ->
            smallCategory.handleTypes.forEach { handle ->
                smallCategoryMapping[handle] = smallCategory.name
            }
        }

        val finalGrids = gridMap.map {
            PIGridInfo().apply {
                gridPath = it.key.path
                gridName = it.key.name
                gridId = it.key.handle
                // Keeps only components whose small category is among the selected handles.
                components = it.value.filter {
                    smallCategoryMapping.keys.contains(it.smallCategory)
                }.map {
                    // Splits the path on the ☎ character. The fourth segment picks the alias group
                    // and the last segment gives the name, so a☎b☎c☎D☎E yields category D and name
                    // E. Paths with fewer than four segments get a null alias.
                    val paths = it.path?.split("\u260e") ?: emptyList()
                    val smallCategory = if (paths.size >= 4) {
                        paths[3]
                    } else {
                        null
                    }

                    ComponentInfoV2().apply {
                        componentId = it.handle
                        componentName = paths.lastOrNull()
                        componentPath = it.path
                        type = it.type
                        componentTypeAlias = smallCategory?.let {smallCategoryMapping[it]}
                    }
                }
            }
        }
        return BatchInfoV2().apply {
            name = batchName.get()
            // Grids left with no matching components are dropped from the batch.
            grids = finalGrids.filter {it.components?.isNotEmpty() == true}
            // Records one capacity entry per selected group, carrying its name, capacity and
            // alias.
            additional = BatchAdditional(
                smallCategoryList.map {
                    BatchCapacityInfo(
                        it.name,
                        it.capacity,
                        it.alias
                    )
                }
            )
        }
    }

}
