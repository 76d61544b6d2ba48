/*
 * Shows one procedure's inspection records in two swipeable tabs, choosing between WBS and EBS
 * queries at run time by reading CurrentSelection.treeType. ARouter fills wbs, procedureDetail and
 * lastProcedureId. The lazily built fragment list, the path text and the add button's routing all
 * read those fields, so they must be set before onCreate binds the pager. The add button goes
 * through AuthCodes before routing to the batch chooser. A TabLayoutMediator ties the tab strip to
 * the ViewPager2, whose adapter serves the pre-built fragments.
 */
package com.selroria.lib_process_inspection.business.list

import android.os.Bundle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.auth.AuthCodes
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.google.android.material.tabs.TabLayoutMediator
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.EBSTreeItem
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import com.selroria.lib_process_inspection.databinding.PiListBinding
import app.selection.TreeType
import common.TabTitles
import dagger.hilt.android.AndroidEntryPoint
import app.extensions.routeTo
import app.selection.CurrentSelection

/**
 * 工序检查列表页面
 */
@AndroidEntryPoint
class PIListActivity : Hilt_PIListActivity<PiListBinding>() {

    /**
     * Only read when the tree type is WBS; under EBS it may never be set, and reading it
     * would throw UninitializedPropertyAccessException.
     */
    @Autowired
    lateinit var wbs: WbsBasicInfo
    @Autowired
    lateinit var procedureDetail: ProcedureDetail
    @Autowired
    lateinit var lastProcedureId: String

    /**
     * 两个 tab 对应的列表页
     */
    private val fragments: List<PIListFragment> by lazy(LazyThreadSafetyMode.NONE) {
        // The list is built on first access, once the pager adapter asks for its item count, and
        // each tree type yields exactly two fragments, one per tab.
        val fragments = mutableListOf<PIListFragment>()
        // The second factory argument selects what a list holds: page 0 gets 0 and page 1 gets 1,
        // so page order follows these values and the tab title at the same index.
        val undoInspectionParamOrder = 0
        val completeInspectionParamOrder = 1
        when (CurrentSelection.treeType) {
            TreeType.WBS -> {
                // A null procedure id is passed on as an empty string, and only the WBS factory
                // also receives the node's wbsId.
                fragments.add(
                    PIListFragment.newInstanceByWbs(
                        procedureDetail.id.orEmpty(),
                        undoInspectionParamOrder,
                        wbs.wbsId
                    )
                )
                fragments.add(
                    PIListFragment.newInstanceByWbs(
                        procedureDetail.id.orEmpty(),
                        completeInspectionParamOrder,
                        wbs.wbsId
                    )
                )
            }
            TreeType.EBS -> {
                fragments.add(
                    PIListFragment.newInstanceByEbs(
                        procedureDetail.id.orEmpty(),
                        undoInspectionParamOrder
                    )
                )
                fragments.add(
                    PIListFragment.newInstanceByEbs(
                        procedureDetail.id.orEmpty(),
                        completeInspectionParamOrder
                    )
                )
            }
        }

        fragments
    }

    /**
     * 获取当前 EBS 树节点
     */
    private fun getEbsTreeItem() = CurrentSelection.ebsTreeItem ?: EBSTreeItem()

    /**
     * 获取页面中显示的路径
     */
    private fun getPath(): String {
        return when (CurrentSelection.treeType) {
            // Path segments stored with a ☎ separator are shown with >, so A☎B☎C becomes A>B>C.
            TreeType.WBS -> "工程单元：${wbs.wbsPath.replace("☎", ">")}"
            // With no EBS node selected, the name comes from a freshly constructed EBSTreeItem
            // instead of failing on null.
            TreeType.EBS -> "构件名称：${getEbsTreeItem().name}"
        }
    }

    override fun getLayoutId() = R.layout.activity_pi_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.apply {
            path = this@PIListActivity.getPath()
            topBarPiList.titleTv.text = procedureDetail.name
            topBarPiList.setMoreButton(R.drawable.top_bar_add) {
                // The routing lambda is handed to AuthCodes.addCode together with the add code, so
                // routing happens only through that call.
                AuthCodes.addCode(this@PIListActivity, AuthCodes.getAddCode()) {
                    when (CurrentSelection.treeType) {
                        TreeType.WBS -> {
                            this@PIListActivity.routeTo(
                                "/process_inspection/ChooseBatchActivity"
                            ) {
                                withParcelable("wbs", wbs)
                                withParcelable("procedureDetail", procedureDetail)
                            }
                        }
                        // Under EBS the chooser gets procedureDetail alone and no wbs extra.
                        TreeType.EBS -> {
                            this@PIListActivity.routeTo(
                                "/process_inspection/ChooseBatchActivity"
                            ) {
                                withParcelable("procedureDetail", procedureDetail)
                            }
                        }
                    }
                }
            }

            tabPiList.addTab(tabPiList.newTab().setText(TabTitles.tabTitles()[0]))
            tabPiList.addTab(tabPiList.newTab().setText(TabTitles.tabTitles()[1]))

            vpPiList.adapter = ViewPagerAdapter()

            // With autoRefresh true, the mediator rebuilds the tabs from the adapter whenever its
            // data changes and titles each tab by its page position, so TabTitles must hold at
            // least two entries.
            TabLayoutMediator(tabPiList, vpPiList, true) { tab, position ->
                tab.text = TabTitles.tabTitles()[position]
            }.attach()
        }
    }

    /// 嵌套的适配器

    private inner class ViewPagerAdapter : FragmentStateAdapter(this@PIListActivity) {
        override fun getItemCount() = fragments.size

        override fun createFragment(position: Int): PIListFragment {
            // Each position returns the instance built in the lazy list rather than a new one, so
            // both tabs keep the arguments fixed at first access.
            return fragments[position]
        }
    }
}
