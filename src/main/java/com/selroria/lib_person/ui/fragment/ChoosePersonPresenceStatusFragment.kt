/*
 * Lists two fixed PersonPresenceStatus entries with refresh disabled. It returns the tapped one to
 * the calling activity as RESULT_OK with the "personPresenceStatus" extra and finishes the
 * activity.
 */
package com.selroria.lib_person.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.chad.library2.adapter.base.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonPresenceStatus
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonPresenceStatusFragment : CommonRecyclerBaseFragment<PersonPresenceStatus>() {

    override fun bindViews(containerView: View?) {
        super.bindViews(containerView)
        // No loading happens here, so pull-to-refresh is switched off.
        mRefreshLayout.isEnabled = false
        // Code 1 is listed before code 0; rows display presenceStatusDesc.
        val list = listOf(
            PersonPresenceStatus(1),
            PersonPresenceStatus(0)
        )
        setAdapterData(list, "暂无数据")
    }

    override fun bindListItem(helper: BaseViewHolder, item: PersonPresenceStatus) {
        helper.setText(R.id.tv_common_list, item.presenceStatusDesc)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PersonPresenceStatus
        requireActivity().apply {
            Intent().apply {
                // Key under which the result Intent holds the chosen status.
                putExtra("personPresenceStatus", item)
            }.also {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }


    companion object {
        fun newInstance() = ChoosePersonPresenceStatusFragment()
    }
}
