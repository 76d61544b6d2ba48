/*
 * Loads person areas through GetPersonAreaJob and hands the tapped one back to the calling
 * activity. The query travels from newInstance to onCreate under the "param" key. Refreshing
 * starts the job, and its result event fills the list or shows an error.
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
import com.selroria.lib_person.bean.GetPersonAreaParam
import com.selroria.lib_person.bean.GetPersonAreaResult
import com.selroria.lib_person.bean.PersonArea
import com.selroria.lib_person.job.GetPersonAreaJob
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonAreaFragment : CommonRecyclerBaseFragment<PersonArea>() {

    private var param: GetPersonAreaParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when there are no arguments or no "param" entry; onRefresh then starts no job.
        param = arguments?.getParcelable("param")
    }

    override fun initViews() {
        super.initViews()
        // Triggers the first load without the user having to pull.
        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
        param?.let {
            startJob(GetPersonAreaJob(it))
        }
    }

    override fun bindListItem(helper: BaseViewHolder, item: PersonArea) {
        helper.setText(R.id.tv_common_list, item.areaName)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PersonArea
        requireActivity().apply {
            Intent().apply {
                // The result Intent carries the chosen PersonArea under this key, together with
                // RESULT_OK.
                putExtra("personArea", item)
            }.also {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }

    override fun shouldRegisterEventBus() = true

    /**
     * Receives the job's result on the main thread; the refresh indicator is stopped before either
     * branch runs.
     */
    fun onEventMainThread(result: GetPersonAreaResult) {
        finishRefresh()
        when {
            result.isSucc -> setAdapterData(result.list?.toList(), "暂无数据")
            // Shows errMsg only when the failure was not already handled; a handled failure leaves
            // the list as it was.
            result.isExceptionHandled.not() -> showErrorMsg(result.errMsg)
        }
    }


    companion object {
        fun newInstance(
                param: GetPersonAreaParam
        ) = ChoosePersonAreaFragment().apply {
            arguments = bundleOf(
                    "param" to param
            )
        }
    }
}
