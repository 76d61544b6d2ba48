/*
 * Lets the user pick one PersonTeam for the host activity. newInstance puts the param into the
 * arguments and onCreate reads it back. initViews triggers a refresh, and onRefresh starts
 * GetPersonTeamListJob. The GetPersonTeamResult then reaches onEventMainThread, which fills the
 * list or shows an error. A click hands the chosen team back as the activity result.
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
import com.selroria.lib_person.bean.GetPersonTeamParam
import com.selroria.lib_person.bean.GetPersonTeamResult
import com.selroria.lib_person.bean.PersonTeam
import com.selroria.lib_person.job.GetPersonTeamListJob
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonTeamFragment : CommonRecyclerBaseFragment<PersonTeam>() {
    companion object Factory {
        /**
         * The key "param" must match the one read in onCreate; a fragment made with the bare
         * constructor has no arguments, so param stays null and no job ever starts.
         */
        internal fun newInstance(param: GetPersonTeamParam): ChoosePersonTeamFragment {
            val fragment = ChoosePersonTeamFragment()
            fragment.arguments = bundleOf("param" to param)

            return fragment
        }
    }

    private var param: GetPersonTeamParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        param = arguments?.getParcelable("param")
    }

    override fun initViews() {
        super.initViews()

        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
        // With a null param nothing runs here, so no result arrives and finishRefresh is not
        // reached through onEventMainThread.
        param?.also { startJob(GetPersonTeamListJob(it)) }
    }

    override fun shouldRegisterEventBus(): Boolean = true

    override fun bindListItem(helper: BaseViewHolder, item: PersonTeam) {
        with(helper) {
            setText(R.id.tv_common_list, item.orgName)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PersonTeam
        requireActivity().apply {
            setResult(Activity.RESULT_OK, Intent().apply {
                // The caller reads the selection under "personTeam"; finish then closes the whole
                // host activity, not only this fragment.
                putExtra("personTeam", item)
            })

            finish()
        }
    }

    fun onEventMainThread(result: GetPersonTeamResult) {
        // finishRefresh runs before the branch, so it runs on success and on failure alike.
        finishRefresh()

        if (result.isSucc) {
            setAdapterData(result.list?.toList(), "暂无数据")
        } else if (!result.isExceptionHandled) {
            showErrorMsg(result.errMsg)
        }
    }
}
