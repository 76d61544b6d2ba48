/*
 * Lists PersonType entries for an Int type code and returns the one tapped to the host activity.
 * The code travels through the arguments into onCreate. A refresh started from initViews runs
 * GetPersonTypeJob. The GetPersonTypeResult is then handled in onEventMainThread, which fills the
 * list or shows errMsg.
 */
package com.selroria.lib_person.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.chad.library2.adapter.base.BaseViewHolder
import com.cjj.MaterialRefreshLayout
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.GetPersonTypeResult
import com.selroria.lib_person.bean.PersonType
import com.selroria.lib_person.job.GetPersonTypeJob
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonTypeFragment : CommonRecyclerBaseFragment<PersonType>() {
    companion object Factory {
        internal fun newInstance(param: Int): ChoosePersonTypeFragment {
            val fragment = ChoosePersonTypeFragment()
            fragment.arguments = bundleOf("personType" to param)

            return fragment
        }
    }

    private var personType: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt yields 0 when the key is absent, so personType is null only when arguments
        // itself is null. A fragment with arguments but no "personType" key still queries type 0.
        personType = arguments?.getInt("personType")
    }

    override fun initViews() {
        super.initViews()

        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
        // The job starts only when personType is non-null, so a missing arguments bundle leaves
        // the list unloaded.
        personType?.also { startJob(GetPersonTypeJob(it)) }
    }

    override fun shouldRegisterEventBus(): Boolean = true

    override fun bindListItem(helper: BaseViewHolder, item: PersonType) {
        with(helper) {
            setText(R.id.tv_common_list, item.typeName)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PersonType
        requireActivity().apply {
            setResult(Activity.RESULT_OK, Intent().apply {
                // The same key "personType" that carried the Int argument now carries the chosen
                // PersonType object, in a different bundle.
                putExtra("personType", item)
            })

            finish()
        }
    }

    fun onEventMainThread(result: GetPersonTypeResult) {
        // finishRefresh comes first, so every result ends the refresh whatever its outcome. A null
        // list is passed on as null through the safe call.
        finishRefresh()

        if (result.isSucc) {
            setAdapterData(result.list?.toList(), "暂无数据")
        } else if (!result.isExceptionHandled) {
            showErrorMsg(result.errMsg)
        }
    }
}
