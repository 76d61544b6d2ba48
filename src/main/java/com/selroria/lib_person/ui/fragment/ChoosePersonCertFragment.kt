/*
 * Offers a fixed two-entry list of PersonCert values. It returns the tapped one to the calling
 * activity as RESULT_OK with the "personCert" extra, then finishes that activity.
 */
package com.selroria.lib_person.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.chad.library2.adapter.base.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.lib_person.bean.PersonCert
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonCertFragment : CommonRecyclerBaseFragment<PersonCert>() {

    override fun bindViews(containerView: View?) {
        super.bindViews(containerView)
        // The list is built locally and never reloads, so pull-to-refresh is turned off.
        mRefreshLayout.isEnabled = false
        // Entries are built from codes 0 and 1 in that order; each row shows certDesc.
        val list = listOf(
            PersonCert(0),
            PersonCert(1)
        )
        setAdapterData(list, "暂无数据")
    }

    override fun bindListItem(helper: BaseViewHolder, item: PersonCert) {
        helper.setText(R.id.tv_common_list, item.certDesc)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as PersonCert
        requireActivity().apply {
            Intent().apply {
                putExtra("personCert", item)
            }.also {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }


    companion object {
        fun newInstance() = ChoosePersonCertFragment()
    }
}
