/*
 * Loads person crafts through GetPersonCraftListJob and returns the tapped one to the calling
 * activity. newInstance puts the query under "param" and onCreate reads it back. The refresh
 * started in initViews launches the job, and the result event ends the refresh and fills the list
 * or shows an error.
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
import com.selroria.lib_person.bean.GetPersonCraftParam
import com.selroria.lib_person.bean.GetPersonCraftResult
import com.selroria.lib_person.bean.PersonCraft
import com.selroria.lib_person.job.GetPersonCraftListJob
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonCraftFragment : CommonRecyclerBaseFragment<PersonCraft>() {

    private var param: GetPersonCraftParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null without arguments, in which case onRefresh starts no job.
        param = arguments?.getParcelable("param")
    }

    override fun initViews() {
        super.initViews()
        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
        param?.let {
            startJob(GetPersonCraftListJob(it))
        }
    }

    override fun bindListItem(helper: BaseViewHolder, item: PersonCraft) {
        // Rows show jobOrPostName, the same field the post list displays.
        helper.setText(R.id.tv_common_list, item.jobOrPostName)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PersonCraft
        requireActivity().apply {
            Intent().apply {
                // The result Intent carries the chosen PersonCraft under this key, alongside
                // RESULT_OK.
                putExtra("personCraft", item)
            }.also {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }

    override fun shouldRegisterEventBus() = true

    /**
     * Called on the main thread for each posted GetPersonCraftResult; finishRefresh runs first so
     * the indicator stops on success and failure alike.
     */
    fun onEventMainThread(result: GetPersonCraftResult) {
        finishRefresh()
        when {
            // A null list is passed on as null rather than as an empty list.
            result.isSucc -> setAdapterData(result.list?.toList(), "暂无数据")
            result.isExceptionHandled.not() -> showErrorMsg(result.errMsg)
        }
    }

    companion object {
        fun newInstance(
                param: GetPersonCraftParam
        ) = ChoosePersonCraftFragment().apply {
            arguments = bundleOf(
                    "param" to param
            )
        }
    }
}
