package app.selection

import com.selroria.lib_common.business.dept_section.DeptInfo
import com.selroria.lib_common.business.dept_section.SectionInfo
import com.selroria.lib_common.business.project.ProjectInfo
import com.selroria.lib_process_inspection.data.EBSTreeItem
import cache.LastFloorStore

/**
 * 工序报验当前选择：部门、标段、项目、梳理树类型、当前 EBS 节点，以及各界面的刷新标记。
 * Held in memory for the process-inspection screens; the home screen fills it, later screens read it.
 */
object CurrentSelection {
    var dept: DeptInfo? = null
        private set
    var section: SectionInfo? = null
        private set
    var project: ProjectInfo? = null
        private set
    var treeType: TreeType = TreeType.WBS
        private set
    /** 当前选中的 EBS 节点（EBS 树上点了工序时记下） */
    var ebsTreeItem: EBSTreeItem? = null

    private var needRefresh = false
    private var detailNeedRefresh = false
    private var inspectionRefreshNeeded = false
    private var supervisionRefreshNeeded = false

    /** The home page's dept, section and model are also remembered for the next visit. */
    fun setDept(dept: DeptInfo?) {
        this.dept = dept
        LastFloorStore.saveLastDeptId(dept?.id)
    }

    fun setSection(section: SectionInfo?) {
        this.section = section
        LastFloorStore.saveLastSectionId(section?.id)
    }

    fun setProject(project: ProjectInfo?) {
        this.project = project
        LastFloorStore.saveLastProjectPpid(project?.ppid)
    }

    fun setTreeType(treeType: TreeType) {
        this.treeType = treeType
    }

    /** 首页统计、报验详情在回到前台时据此刷新 */
    fun isNeedRefresh() = needRefresh

    fun setNeedRefresh(needRefresh: Boolean) {
        this.needRefresh = needRefresh
    }

    /** 监理抽检详情在回到前台时据此刷新 */
    fun isDetailNeedRefresh() = detailNeedRefresh

    fun setDetailNeedRefresh(needRefresh: Boolean) {
        detailNeedRefresh = needRefresh
    }

    /** An approval went through: both detail screens reload when shown again. */
    fun setApprovalSuccess(success: Boolean) {
        needRefresh = success
        detailNeedRefresh = success
    }

    /** 施工自检列表在回到前台时据此刷新 */
    fun isInspectionRefreshNeeded() = inspectionRefreshNeeded

    fun setInspectionRefreshNeeded(needRefresh: Boolean) {
        inspectionRefreshNeeded = needRefresh
    }

    /** 监理抽检列表在回到前台时据此刷新 */
    fun isSupervisionRefreshNeeded() = supervisionRefreshNeeded

    fun setSupervisionRefreshNeeded(needRefresh: Boolean) {
        supervisionRefreshNeeded = needRefresh
    }
}
