/*
 * Lets the user pick an operator from a tree of PersonTree nodes and returns the choice to the
 * caller. The tree and the two ids arrive as injected fields. A refresh, or an empty tree, starts
 * GetPersonTreeJob, whose GetPersonTreeResult comes back through onEventMainThread. Searching
 * works on a deep copy: nodes are marked bottom-up by keyword, unmarked ones are pruned, and the
 * remaining paths are shown expanded.
 */
package com.selroria.lib_person.ui.activity

import app.attachment2.PersonTreeAdapter
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import com.blankj.utilcode.util.CloneUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.GetPersonTreeParam
import com.selroria.lib_person.bean.GetPersonTreeResult
import com.selroria.lib_person.bean.PersonTree
import com.selroria.lib_person.databinding.ActivityChooseOperatorBinding
import com.selroria.lib_person.job.GetPersonTreeJob
import com.selroria.mylubancommon.ui.activity.BaseDBActivity
import app.ui.extensions.fillData
import app.ui.extensions.fillError

class ChooseOperatorActivity : BaseDBActivity<ActivityChooseOperatorBinding>() {

    // Filled in from the intent extras by ChooseOperatorActivity$$ARouter$$Autowired
    lateinit var personTree: PersonTree

    lateinit var deptId: String

    lateinit var partId: String

    private var keyword: String = ""

    /**
     * Built lazily from personTree.childNode, so personTree must already be set when onCreate
     * first touches the adapter.
     */
    private val adapter: PersonTreeAdapter by lazy {
        PersonTreeAdapter(personTree.childNode).apply {
            setOnItemClickListener { adapter, _, position ->
                val operator = adapter.getItem(position) as PersonTree
                // Only type-5 nodes end the screen with a result; tapping any other node toggles
                // its expansion.
                if (operator.type == 5) {
                    // 选中人员
                    Intent().run {
                        putExtra("operator", operator)
                        putExtra("personTree", personTree)
                        setResult(RESULT_OK, this)
                        finish()
                    }
                } else {
                    expandOrCollapse(position)
                }
            }
        }
    }

    override fun shouldRegisterEventBus(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_operator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.topBarChooseOperator.setBarConfig(R.drawable.topbar_back_selector,
                -1, -1, "选择操作人", R.drawable.topbar_bg2)
        binding.topBarChooseOperator.setOnFirstBtnClickListener { finish() }
        binding.adapter = this.adapter
        binding.refreshChooseOperator.setOnRefreshListener { loadPersonTree() }

        // A tree that already has children is shown as it is. Only an empty one triggers a load,
        // and the spinner is switched on by hand because no pull gesture started it.
        if (personTree.children.isNullOrEmpty()) {
            binding.refreshChooseOperator.isRefreshing = true
            loadPersonTree()
        }

        binding.edtSearchOperator.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = v.text.toString()
                applyKeywordFilter()
                KeyboardUtils.hideSoftInput(v)
            }
            false
        }
    }

    private fun loadPersonTree() {
        // The reply reaches onEventMainThread, which clears the spinner.
        startJob(GetPersonTreeJob(GetPersonTreeParam(1, deptId, 0), partId))
    }

    private fun applyKeywordFilter() {
        if (keyword.isBlank()) {
            adapter.fillData(personTree.children?.filterNotNull())
        } else {
            // Deep copy, so pruning never alters personTree, which a blank keyword shows again in
            // full.
            val filteredTree: PersonTree = CloneUtils.deepClone(personTree, PersonTree::class.java)
            filteredTree.markMatchKeyword(keyword)
            filteredTree.removeUnmatchedNodes()
            adapter.fillData(filteredTree.children?.filterNotNull())
        }
        adapter.keyword = keyword
    }

    /**
     * Post-order: children are marked before their parent. A node matches if it is type 5 with a
     * title containing the keyword (case-sensitive), or if any child matches. With keyword "b", a
     * type-5 node titled "abc" and every ancestor above it are marked.
     */
    private fun PersonTree?.markMatchKeyword(keyword: String) {
        var isAnyChildItemMatch = false
        this?.children?.forEach {
            it.markMatchKeyword(keyword)
            if ((it?.type == 5 && it.title?.contains(keyword) == true) || it?.matchKeyword == true) {
                isAnyChildItemMatch = true
            }
        }
        this?.matchKeyword = isAnyChildItemMatch || (this?.type == 5 && this.title?.contains(keyword) == true)
    }

    /**
     * Drops null and unmatched children, expands the kept ones and recurses, so only the paths
     * leading to matches remain.
     */
    private fun PersonTree?.removeUnmatchedNodes() {
        this?.children?.also {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (item != null && item.matchKeyword) {
                    item.isExpanded = true
                    item.removeUnmatchedNodes()
                } else {
                    iterator.remove()
                }
            }
        }
    }

    fun onEventMainThread(result: GetPersonTreeResult) {
        binding.refreshChooseOperator.isRefreshing = false
        if (result.isSucc) {
            // A null tree in a successful reply becomes an empty PersonTree, and the current
            // keyword is applied again to the new data.
            this.personTree = result.personTree ?: PersonTree()
            applyKeywordFilter()
        } else if (!result.isExceptionHandled) {
            // With nothing on screen, the error fills the list with a retry that reloads;
            // otherwise the list stays and only a toast appears.
            if (adapter.data.isNullOrEmpty()) {
                adapter.fillError(result.errMsg) {
                    binding.refreshChooseOperator.isRefreshing = true
                    loadPersonTree()
                }
            } else {
                showToast(result.errMsg)
            }
        }
    }
}
