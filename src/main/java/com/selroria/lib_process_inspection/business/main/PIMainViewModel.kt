/*
 * Drives a cascading department, section and project selection for process inspection and
 * publishes each level as LiveData or observable fields. Loading departments restores the last
 * department, which loads its sections and restores the last section. That loads the section's
 * projects, restores the last project and finally refreshes the to-do count, each step run inside
 * the base view model's fetch helpers. Every choice is mirrored into the shared CurrentSelection
 * object, and later steps read from it, so the department must be stored before projects are
 * requested.
 */
package com.selroria.lib_process_inspection.business.main

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.business.dept_section.DeptInfo
import com.selroria.lib_common.business.dept_section.SectionInfo
import com.selroria.lib_common.business.project.ProjectInfo
import com.selroria.lib_common.business.project.ProjectPageParam
import com.selroria.lib_process_inspection.data.PIStatisticsParam
import app.selection.CurrentSelection

class PIMainViewModel(
    private val repository: PIMainRepository
) : BaseViewModel() {

    /**
     * Set only by getSections, from the department's process inspection setting; it stays 1 until
     * that call completes.
     */
    var treeType: Int = 1
        private set


    private val _depts = MutableLiveData<List<DeptInfo>>()
    val depts: LiveData<List<DeptInfo>> get() = _depts

    val chosenDept = ObservableField<DeptInfo>()

    private val _fetchDeptsErrMsg = MutableLiveData<String>()
    val fetchDeptsErrMsg: LiveData<String> get() = _fetchDeptsErrMsg

    fun getDepts() {
        // Errors go to fetchDeptsErrMsg; sections load only when the repository finds a remembered
        // department in the fetched list, otherwise the chain stops here.
        fetch(false, { _fetchDeptsErrMsg.value = it }) {
            val depts = repository.getDepts()
            _depts.value = depts
            val lastDept = repository.getLastDeptInfo(depts)
            if (lastDept != null) {
                getSections(lastDept, false)
            }
        }
    }

    fun getSections(dept: DeptInfo, needLoading: Boolean = true) {
        // An empty message is passed when needLoading is false, as in the call from getDepts.
        fetchWithLoading2(if (needLoading) "请稍候..." else "") {
            val deptId = dept.id.orEmpty()
            // The tree type comes from the dept's process inspection setting
            val treeType = repository.getPISetting(deptId)
            this@PIMainViewModel.treeType = treeType
            val sections = repository.getSections(deptId)
            applySections(dept, sections)
        }
    }

    private fun applySections(dept: DeptInfo, sections: List<SectionInfo>) {
        chosenDept.set(dept)
        // This must run before getProjects, which builds its request from CurrentSelection.dept
        // rather than from a department argument.
        CurrentSelection.setDept(dept)
        _sections.value = sections
        hasSections.set(sections.isNotEmpty())
        val section = repository.getLastSectionInfo(sections)
        // needLoading = false makes getProjects show the section at once and clear the old
        // projects before the request.
        getProjects(sectionInfo = section, needLoading = false)
    }

    private val _sections = MutableLiveData<List<SectionInfo>>()
    val sections: LiveData<List<SectionInfo>> get() = _sections

    val chosenSection = ObservableField<SectionInfo>()

    val hasSections = ObservableBoolean(false)


    private val _projects = MutableLiveData<List<ProjectInfo>>()
    val projects: LiveData<List<ProjectInfo>> get() = _projects

    val chosenProject = ObservableField<ProjectInfo>()


    fun getProjects(
        sectionInfo: SectionInfo?,
        needLoading: Boolean = true
    ) {
        // On the chained path the previous project list and choice are cleared so they are not
        // kept while the request runs; applyProjects sets the section again afterward.
        if (!needLoading) {
            chosenSection.set(sectionInfo)
            CurrentSelection.setSection(sectionInfo)
            _projects.value = null
            chosenProject.set(null)
        }

        fetchWithLoading2(if (needLoading) "请稍候..." else "") {
            val projectPageParam = ProjectPageParam()
            projectPageParam.pageNum = 1
            // One page with pageSize Int.MAX_VALUE asks for every project in a single request.
            projectPageParam.pageSize = Int.MAX_VALUE
            projectPageParam.nodeId = CurrentSelection.dept?.id
            projectPageParam.nodeType = 2
            // A null section or section id leaves filterNodeIds unset.
            sectionInfo?.id?.let {
                projectPageParam.filterNodeIds = mutableListOf(it)
            }

            val projects = repository.getProjects(projectPageParam)
            applyProjects(sectionInfo, projects)
        }
    }

    private fun applyProjects(sectionInfo: SectionInfo?, projects: List<ProjectInfo>) {
        chosenSection.set(sectionInfo)
        CurrentSelection.setSection(sectionInfo)
        _projects.value = projects
        // The remembered project is chosen before the count refresh, which reads chosenDept and
        // chosenSection set earlier in this chain.
        chooseProject(repository.getLastProjectInfo(projects))
        getStatisticsInfo()
    }


    fun chooseProject(projectInfo: ProjectInfo?) {
        chosenProject.set(projectInfo)
        CurrentSelection.setProject(projectInfo)
    }


    val todoCount = ObservableInt(0)

    fun getStatisticsInfo() {
        fetchWithRefreshing {
            val statisticsParam = PIStatisticsParam()
            statisticsParam.projectId = chosenDept.get()?.id
            statisticsParam.sectionId = chosenSection.get()?.id
            val todo = repository.getTodoCount(statisticsParam)
            // A null count from the repository is shown as 0.
            todoCount.set(todo.rentaTroNumber ?: 0)
        }
    }

}
