/*
 * Shows the department tree for picking one section and hands the choice back to the caller.
 * onCreate and pull-to-refresh start a list job built from personSectionParam, and the result
 * event clears the spinner. It then builds a tree from the flat list by matching parent ids and
 * fills the adapter. A row tap returns that section with RESULT_OK and finishes; a tap on the
 * row's arrow only expands or collapses it.
 */
package com.selroria.lib_person.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.GetPersonSectionParam
import com.selroria.lib_person.bean.GetPersonSectionResult
import com.selroria.lib_person.bean.PersonSection
import com.selroria.lib_person.bean.PersonSectionTree
import com.selroria.lib_person.databinding.ActivityChoosePersonSectionBinding
import com.selroria.lib_person.job.GetPersonSectionListJob
import com.selroria.mylubancommon.ui.activity.BaseDBActivity
import app.attachment2.PersonSectionAdapter
import app.ui.extensions.fillData
import app.ui.extensions.fillError

class ChoosePersonSectionActivity : BaseDBActivity<ActivityChoosePersonSectionBinding>() {

    /**
     * The injector sets this only when the intent carries it, and onCreate reads it at once, so a
     * missing extra throws on first access.
     */
    lateinit var personSectionParam: GetPersonSectionParam

    private val adapter by lazy {
        PersonSectionAdapter().apply {
            // The extra "personSection" holds the tree node's wrapped section; finishing right
            // after setResult is what delivers it to the caller.
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.getItem(position) as PersonSectionTree
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra("personSection", item.personSection)
                })
                finish()
            }
            // Only the registered arrow view reaches the child-click listener, so tapping it
            // toggles the subtree instead of choosing the row.
            addChildClickViewIds(R.id.iv_choose_person_section_item)
            setOnItemChildClickListener { _, _, position ->
                expandOrCollapse(position)
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_choose_person_section

    override fun shouldRegisterEventBus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.run {
            topBarChoosePersonSection.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "选择部门", R.drawable.topbar_bg2)
            topBarChoosePersonSection.setOnFirstBtnClickListener { finish() }
            // Inside run, the plain name is the binding's adapter, so the activity's lazy adapter
            // is named by its qualified this; reading it here creates it.
            this.adapter = this@ChoosePersonSectionActivity.adapter
            refreshChoosePersonSection.setOnRefreshListener { loadPersonSections() }
        }


        loadPersonSections()
    }

    private fun loadPersonSections() {
        // The same path serves the first load, pull-to-refresh and the error view's retry, so each
        // shows the spinner.
        binding.refreshChoosePersonSection.isRefreshing = true
        startJob(GetPersonSectionListJob(personSectionParam))
    }

    fun onEventMainThread(result: GetPersonSectionResult) {
        binding.refreshChoosePersonSection.isRefreshing = false
        if (result.isSucc) {
            // toMutableSet drops duplicate sections and gives the builder its own list to remove
            // from; a null list becomes an empty tree.
            adapter.fillData(buildPersonTree(result.list?.toMutableSet()?.toMutableList()))
        } else if (!result.isExceptionHandled) {
            // With rows already shown the error goes to a toast so the list stays; with none the
            // empty view shows the error and a retry.
            if (adapter.data.isNotEmpty()) {
                showToast(result.errMsg)
            } else {
                adapter.fillError(result.errMsg) { loadPersonSections() }
            }
        }
    }

    // Roots are the sections whose parent is the requested parent; matched sections are removed from the list.
    private fun buildPersonTree(personSectionList: MutableList<PersonSection>?): MutableList<PersonSectionTree> {
        val resultTree = mutableListOf<PersonSectionTree>()
        if (personSectionList.isNullOrEmpty()) return resultTree

        val iter = personSectionList.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            if (item.parentId == personSectionParam.parentId) {
                resultTree.add(PersonSectionTree(item, mutableListOf(), 0))
                iter.remove()
            }
        }
        // Example: with requested parent P and sections A(parent P), B(parent A), C(parent B), the
        // roots are A at level 0, then B at level 1 and C at level 2; a section whose chain never
        // reaches P stays in the list and is not shown.
        resultTree.forEach { attachChildren(it, personSectionList) }

        return resultTree
    }

    /**
     * Depth-first: removing each match from the shared list attaches every section at most once.
     */
    private fun attachChildren(
        parent: PersonSectionTree,
        list: MutableList<PersonSection>
    ) {

        if (list.isEmpty()) {
            return
        }

        val iter = list.iterator()
        while (iter.hasNext()) {
            val item = iter.next()
            if (item.parentId == parent.personSection?.orgId) {
                parent.children.add(PersonSectionTree(item, mutableListOf(), parent.level + 1))
                iter.remove()
            }
        }

        // Recursion runs only after the loop, because nested calls remove from the same list and
        // would break this loop's iterator.
        parent.children.forEach { attachChildren(it, list) }
    }

}
