package selection

import cache.LastFloorStore
import com.selroria.lib_common.business.dept_section.DeptInfo
import com.selroria.lib_common.business.dept_section.SectionInfo
import com.selroria.lib_common.business.project.ProjectInfo
import com.selroria.lib_process_inspection.data.EBSTreeItem
import treetype.TreeType

/**
 * What the user has chosen in process inspection (项目/标段/模型, the project's tree type, the EBS
 * node of the list being shown) and the flags pages set to tell each other to reload when they
 * come back. The home page's dept, section and model are also remembered in LastFloorStore.
 * The screens read the same values under several names; each name below is one of them.
 */
object CurrentSelection {

    private var deptValue: DeptInfo? = null
    private var sectionValue: SectionInfo? = null
    private var projectValue: ProjectInfo? = null
    private var treeTypeValue: TreeType = TreeType.WBS
    private var ebsItemValue: EBSTreeItem? = null

    // <editor-fold desc="项目 / 标段 / 模型">

    @JvmStatic
    fun setDept(dept: DeptInfo?) {
        deptValue = dept
        LastFloorStore.saveLastDeptId(dept?.id)
    }

    @JvmStatic
    fun setSection(section: SectionInfo?) {
        sectionValue = section
        LastFloorStore.saveLastSectionId(section?.id)
    }

    @JvmStatic
    fun setProject(project: ProjectInfo?) {
        projectValue = project
        LastFloorStore.saveLastProjectPpid(project?.ppid)
    }

    val dept: DeptInfo? get() = deptValue
    val curDept: DeptInfo? get() = deptValue
    @get:JvmName("currentDeptValue")
    val currentDept: DeptInfo? get() = deptValue
    fun dept(): DeptInfo? = deptValue
    fun currentDept(): DeptInfo? = deptValue
    fun getCurrentDept(): DeptInfo? = deptValue
    fun getDeptInfo(): DeptInfo? = deptValue

    val section: SectionInfo? get() = sectionValue
    val curSection: SectionInfo? get() = sectionValue
    @get:JvmName("currentSectionValue")
    val currentSection: SectionInfo? get() = sectionValue
    fun section(): SectionInfo? = sectionValue
    fun currentSection(): SectionInfo? = sectionValue
    fun getCurrentSection(): SectionInfo? = sectionValue
    fun getSectionInfo(): SectionInfo? = sectionValue

    val project: ProjectInfo? get() = projectValue
    val curProject: ProjectInfo? get() = projectValue
    @get:JvmName("projectInfoValue")
    val projectInfo: ProjectInfo? get() = projectValue
    @get:JvmName("currentProjectValue")
    val currentProject: ProjectInfo? get() = projectValue
    fun project(): ProjectInfo? = projectValue
    fun currentProject(): ProjectInfo? = projectValue
    fun getCurrentProject(): ProjectInfo? = projectValue
    fun getProjectInfo(): ProjectInfo? = projectValue

    // </editor-fold>

    // <editor-fold desc="WBS / EBS">

    @JvmStatic
    fun setTreeType(type: TreeType) {
        treeTypeValue = type
    }

    val treeType: TreeType get() = treeTypeValue
    val partType: TreeType get() = treeTypeValue
    val mode: TreeType get() = treeTypeValue
    fun currentType(): TreeType = treeTypeValue
    fun currentTreeType(): TreeType = treeTypeValue
    fun currentStructureType(): TreeType = treeTypeValue
    fun getBreakdownType(): TreeType = treeTypeValue

    /** The EBS node whose procedures are being inspected. */
    @JvmStatic
    fun setEbsNode(item: EBSTreeItem?) {
        ebsItemValue = item
    }

    @get:JvmName("ebsTreeItemValue")
    val ebsTreeItem: EBSTreeItem? get() = ebsItemValue
    fun getEbsTreeItem(): EBSTreeItem? = ebsItemValue
    fun currentTreeItem(): EBSTreeItem? = ebsItemValue
    fun currentEbsItem(): EBSTreeItem? = ebsItemValue
    fun currentEbsTreeItem(): EBSTreeItem? = ebsItemValue

    // </editor-fold>

    // <editor-fold desc="刷新标记">

    /** The home page and the self-check detail reload when they come back. */
    private var needRefresh = false
    /** The supervision detail reloads when it comes back. */
    private var detailNeedRefresh = false
    /** The self-check (施工自检) tab of the list reloads. */
    private var inspectionRefreshNeeded = false
    /** The supervision (监理抽验) tab of the list reloads. */
    private var supervisionRefreshNeeded = false
    /** The lot list reloads. */
    private var batchNeedRefresh = false

    private var approvalSuccess = false
    private var formGenerating = false
    private var streamFormGenerating = false
    private var supervisionAcceptanceSaved = false
    private var supervisionAcceptanceEndSaved = false
    private var selectMode = false
    private var multiSelect = false

    fun setNeedRefresh(value: Boolean) {
        needRefresh = value
    }

    fun isNeedRefresh(): Boolean = needRefresh

    fun setDetailNeedRefresh(value: Boolean) {
        detailNeedRefresh = value
    }

    fun isDetailNeedRefresh(): Boolean = detailNeedRefresh

    fun setInspectionRefreshNeeded(value: Boolean) {
        inspectionRefreshNeeded = value
    }

    fun setInspectionRefresh(value: Boolean) = setInspectionRefreshNeeded(value)

    fun isInspectionRefreshNeeded(): Boolean = inspectionRefreshNeeded

    fun setSupervisionRefreshNeeded(value: Boolean) {
        supervisionRefreshNeeded = value
    }

    fun setSupervisionRefresh(value: Boolean) = setSupervisionRefreshNeeded(value)

    fun isSupervisionRefreshNeeded(): Boolean = supervisionRefreshNeeded

    /** A supervision check changed: its list tab reloads. */
    fun setListNeedRefresh(value: Boolean) = setSupervisionRefreshNeeded(value)

    fun setBatchNeedRefresh(value: Boolean) {
        batchNeedRefresh = value
    }

    /** A self-check was added, changed or deleted: the list tab and the home page reload. */
    fun setDataChanged(value: Boolean) {
        inspectionRefreshNeeded = value
        needRefresh = value
    }

    fun markUpdated(value: Boolean) = setDataChanged(value)

    /** An approval went through: both detail pages reload when shown again. */
    fun setApprovalSuccess(value: Boolean) {
        approvalSuccess = value
        needRefresh = value
        detailNeedRefresh = value
    }

    fun setFormGenerating(value: Boolean) {
        formGenerating = value
    }

    fun setStreamFormGenerating(value: Boolean) {
        streamFormGenerating = value
    }

    fun setSupervisionAcceptanceSaved(value: Boolean) {
        supervisionAcceptanceSaved = value
    }

    fun setSupervisionAcceptanceEndSaved(value: Boolean) {
        supervisionAcceptanceEndSaved = value
    }

    fun setSelectMode(value: Boolean) {
        selectMode = value
    }

    fun setMultiSelect(value: Boolean) {
        multiSelect = value
    }

    // </editor-fold>
}
