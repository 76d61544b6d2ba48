package com.selroria.lib_process_inspection.business.main

import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.ObservableBoolean
import app.extensions.dpToPxInt
import app.extensions.routeTo
import app.selection.CurrentSelection
import app.util.ProjectHelper
import com.selroria.lib_common.business.dept_section.DeptInfo
import com.selroria.lib_common.business.dept_section.SectionInfo
import com.selroria.lib_common.business.project.ProjectInfo
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.business.flutter.PIFlutterActivity
import com.selroria.lib_process_inspection.business.flutter.PITodoInitParam
import com.selroria.lib_process_inspection.databinding.PiMainBinding
import com.selroria.mylubancommon.ui.view.BindableListView
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PIMainActivity : Hilt_PIMainActivity<PiMainBinding>() {

  internal val piMainViewModel: PIMainViewModel by viewModels()

  /**
   * Each popup's flag is set to true when it is shown and reset by its dismiss listener, so it
   * stays correct whether the popup closes after a pick or by tapping outside.
   */
  private val isDeptPopWinShowing: ObservableBoolean = ObservableBoolean(false)

  private val isSectionPopWinShowing: ObservableBoolean = ObservableBoolean(false)

  private val isProjectPopWinShowing: ObservableBoolean = ObservableBoolean(false)

  /**
   * NONE skips locking, which holds because every access here comes from UI click handlers or
   * LiveData observers on the main thread.
   */
  private val chooseDeptPopWin: BindableListView<DeptInfo> by lazy(LazyThreadSafetyMode.NONE) {
    BindableListView<DeptInfo>(
      this,
      bindAppCompactTextView = { tv, item ->
        val drawableLeft: Int = when (item.type) {
          1 -> {
            R.drawable.ic_org_fangjian
          }
          2 -> {
            R.drawable.ic_org_jijian
          }
          else -> {
            R.drawable.none
          }
        }
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0)
        tv.compoundDrawablePadding = dpToPxInt(8)
        tv.text = item.name
      })
      .apply popWin@{
        // A department pick does not close this popup itself; the sections observer dismisses it
        // once a result arrives.
        itemClickListener = {
          piMainViewModel.getSections(dept = it)
        }
        setOnDismissListener {
          isDeptPopWinShowing.set(false)
        }
      }
  }

  /**
   * Works like the department popup: a pick requests projects, and the projects observer closes
   * this popup.
   */
  private val chooseSectionPopWin: BindableListView<SectionInfo> by lazy(LazyThreadSafetyMode.NONE) {
    BindableListView<SectionInfo>(
      this,
      bindAppCompactTextView = { tv, item ->
        tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_org_section, 0, 0, 0)
        tv.compoundDrawablePadding = dpToPxInt(8)
        tv.text = item.name
      })
      .apply popWin@{
        itemClickListener = {
          piMainViewModel.getProjects(sectionInfo = it)
        }
        setOnDismissListener {
          isSectionPopWinShowing.set(false)
        }
      }
  }

  private val chooseProjectPopWin: BindableListView<ProjectInfo> by lazy(LazyThreadSafetyMode.NONE) {
    BindableListView<ProjectInfo>(
      this,
      bindAppCompactTextView = { tv, item ->
        val drawableLeft: Int = ProjectHelper.projectTypeIcon(item.projType ?: -1)
        tv.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0)
        tv.compoundDrawablePadding = dpToPxInt(8)
        tv.text = item.projName
      })
      .apply popWin@{
        // The last level has nothing further to load, so this popup dismisses itself right after
        // the choice is recorded.
        itemClickListener = {
          piMainViewModel.chooseProject(it)
          this@popWin.dismiss()
        }
        setOnDismissListener {
          isProjectPopWinShowing.set(false)
        }
      }
  }

  override fun getLayoutId(): Int = R.layout.activity_pi_main;

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState);

    binding.viewModel = piMainViewModel
    binding.setDeptPopWinShowing(isDeptPopWinShowing)
    binding.setSectionPopWinShowing(isSectionPopWinShowing)
    binding.setProjectPopWinShowing(isProjectPopWinShowing)

    binding.topBarPiMain.titleTv.text = "工序报验"

    // Pull-to-refresh reloads only the statistics, not the department, section or project lists.
    binding.refreshPiMain.setOnRefreshListener {
      piMainViewModel.getStatisticsInfo()
    }

    // Retry restarts the whole cascade from the department list.
    binding.statusView.setOnRetryListener {
      piMainViewModel.getDepts()
    }

    binding.tvChooseDept.setOnClickListener {
      chooseDeptPopWin.showAsDropDown(binding.tvChooseDept)
      isDeptPopWinShowing.set(true)
    }

    binding.tvChooseSection.setOnClickListener {
      chooseSectionPopWin.showAsDropDown(binding.tvChooseSection)
      isSectionPopWinShowing.set(true)
    }

    binding.tvChooseProject.setOnClickListener {
      chooseProjectPopWin.showAsDropDown(binding.tvChooseProject)
      isProjectPopWinShowing.set(true)
    }

    binding.tvPiMainTodo.setOnClickListener {
      // Setting this before leaving makes onResume reload statistics when the user comes back.
      CurrentSelection.setNeedRefresh(true)
      PIFlutterActivity.enter(
        this,
        "workBaseView",
        PITodoInitParam(
          CurrentSelection.dept?.id,
          CurrentSelection.section?.id
        )
      )
    }

    binding.tvPiMainAdd.setOnClickListener {
      // Adding needs a chosen project, so without one the handler shows a toast and does nothing
      // else.
      if (CurrentSelection.project == null) {
        showToast("请先选择模型")
        return@setOnClickListener
      }
      // treeType 1 opens the WBS tree and 2 the EBS tree. Any other value only shows a toast and
      // leaves the refresh flag untouched.
      when (piMainViewModel.treeType) {
        1 -> {
          CurrentSelection.setNeedRefresh(true)
          routeTo(this, "/process_inspection/PIWBSTreeActivity")
        }
        2 -> {
          CurrentSelection.setNeedRefresh(true)
          routeTo(this, "/process_inspection/PIEBSTreeActivity")
        }
        else -> {
          showToast("该项目在center端未配置工序报验，暂不支持")
        }
      }
    }

    piMainViewModel.apply {
      refreshing.observe(this@PIMainActivity) {
        binding.refreshPiMain.isRefreshing = it
      }
      toastText.observe(this@PIMainActivity) {
        showToast(it)
      }
      loadingWithText.observe(this@PIMainActivity) {
        // The busy indicator shows only when loading is true and the text is not blank. Loading
        // with blank text dismisses it instead. Cancelling the indicator cancels the view model's
        // loading jobs.
        val (loading, text) = it
        if (loading && !text.isBlank()) {
          showBusyIndicator(text) {
            cancelLoadingJobs();
          }
        } else {
          dismissBusyIndicator()
        }
      }
      fetchDeptsErrMsg.observe(this@PIMainActivity) {
        binding.statusView.showError(it)
      }
      depts.observe(this@PIMainActivity) {
        // An empty list shows the empty state and leaves the popup's earlier data in place.
        if (it.isNotEmpty()) {
          chooseDeptPopWin.setData(it)
        } else {
          binding.statusView.showEmpty("项目列表为空")
        }
      }
      sections.observe(this@PIMainActivity) {
        chooseDeptPopWin.dismiss()
        chooseSectionPopWin.setData(it)
      }
      projects.observe(this@PIMainActivity) {
        chooseSectionPopWin.dismiss()
        // A null list becomes an empty one so the popup is cleared. Every projects emission also
        // switches the status view back to content.
        chooseProjectPopWin.setData(it ?: listOf())
        binding.statusView.showContent()
      }
    }

    // Only the department list is requested at start; sections and projects load only after popup
    // picks.
    piMainViewModel.getDepts()
  }

  override fun onResume() {
    super.onResume()
    // Reload statistics once when the refresh flag was set before leaving this page
    if (CurrentSelection.isNeedRefresh()) {
      piMainViewModel.getStatisticsInfo()
      // Clearing the flag after the request makes the reload happen once per return.
      CurrentSelection.setNeedRefresh(false)
    }
  }
}
