/*
 * Shows two fixed text labels with refresh disabled. It returns the tapped label as the String
 * extra "personSex" with RESULT_OK, then finishes the activity.
 */
package com.selroria.lib_person.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.chad.library2.adapter.base.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChoosePersonSexFragment : CommonRecyclerBaseFragment<String>() {

    override fun bindViews(containerView: View?) {
        super.bindViews(containerView)
        // The list is static, so pulling to refresh is turned off.
        mRefreshLayout.isEnabled = false
        val list = listOf(
            "男",
            "女"
        )
        setAdapterData(list, "暂无数据")
    }

    override fun bindListItem(helper: BaseViewHolder, item: String) {
        // Items are plain strings and are shown as they are.
        helper.setText(R.id.tv_common_list, item)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as String
        requireActivity().apply {
            Intent().apply {
                // The label itself is returned, not an index or a code.
                putExtra("personSex", item)
            }.also {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }


    companion object {
        fun newInstance() = ChoosePersonSexFragment()
    }
}
