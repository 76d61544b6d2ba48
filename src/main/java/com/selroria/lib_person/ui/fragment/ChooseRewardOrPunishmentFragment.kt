/*
 * Lets the user choose one RewardOrPunishmentInfo and returns it to the host activity as the
 * result. newInstance stores a GetRewardOrPunishmentInfoParam that onCreate restores. An automatic
 * refresh from initViews then passes it to GetRewardOrPunishmentInfoJob. The
 * GetRewardOrPunishmentInfoResult comes back through onEventMainThread, which shows the titles or
 * an error. Tapping a row sends the item back and finishes the activity.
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
import com.selroria.lib_person.bean.GetRewardOrPunishmentInfoParam
import com.selroria.lib_person.bean.GetRewardOrPunishmentInfoResult
import com.selroria.lib_person.bean.RewardOrPunishmentInfo
import com.selroria.lib_person.job.GetRewardOrPunishmentInfoJob
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChooseRewardOrPunishmentFragment : CommonRecyclerBaseFragment<RewardOrPunishmentInfo>() {
    companion object Factory {
        internal fun newInstance(param: GetRewardOrPunishmentInfoParam): ChooseRewardOrPunishmentFragment {
            val fragment = ChooseRewardOrPunishmentFragment()
            fragment.arguments = bundleOf("param" to param)

            return fragment
        }
    }

    private var param: GetRewardOrPunishmentInfoParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads the Parcelable stored under "param" by newInstance; it is null if the fragment was
        // not built through newInstance.
        param = arguments?.getParcelable("param")
    }

    override fun initViews() {
        super.initViews()

        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(materialRefreshLayout: MaterialRefreshLayout) {
        // With no param the refresh starts no job, so this screen then shows no list from the
        // server.
        param?.also { startJob(GetRewardOrPunishmentInfoJob(it)) }
    }

    override fun shouldRegisterEventBus(): Boolean = true

    override fun bindListItem(helper: BaseViewHolder, item: RewardOrPunishmentInfo) {
        with(helper) {
            // Each row shows only the item's title, though the whole item is returned on click.
            setText(R.id.tv_common_list, item.title)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as RewardOrPunishmentInfo
        requireActivity().apply {
            setResult(Activity.RESULT_OK, Intent().apply {
                // Callers pick the selection up under "rewardOrPunishmentInfo".
                putExtra("rewardOrPunishmentInfo", item)
            })

            finish()
        }
    }

    fun onEventMainThread(result: GetRewardOrPunishmentInfoResult) {
        // finishRefresh is called before checking isSucc, so the refresh ends even when the
        // request failed.
        finishRefresh()

        if (result.isSucc) {
            setAdapterData(result.list?.toList(), "暂无数据")
        } else if (!result.isExceptionHandled) {
            // errMsg is shown only when the failure was not already marked handled by
            // isExceptionHandled.
            showErrorMsg(result.errMsg)
        }
    }
}
