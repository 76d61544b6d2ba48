/*
 * Shows a fixed list of score strings passed in by the caller and returns the tapped one to the
 * host activity. No job or event handling is involved, because the data comes straight from the
 * arguments.
 */
package com.selroria.lib_person.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.chad.library2.adapter.base.BaseViewHolder
import com.selroria.lib_person.R
import com.selroria.mylubancommon.ui.fragment.CommonRecyclerBaseFragment

class ChooseScoreFragment : CommonRecyclerBaseFragment<String>() {
    companion object Factory {
        internal fun newInstance(scores: Array<String>): ChooseScoreFragment {
            val fragment = ChooseScoreFragment()
            fragment.arguments = bundleOf("scores" to scores)

            return fragment
        }
    }

    override fun bindViews(containerView: View?) {
        super.bindViews(containerView)

        // Pull-to-refresh is disabled since the list never changes after it is set.
        mRefreshLayout.isEnabled = false
        // For example, newInstance(arrayOf("60", "80")) gives two rows. A missing "scores" key
        // passes null instead of a list.
        setAdapterData(arguments?.getStringArray("scores")?.toList(), "暂无数据")
    }

    override fun bindListItem(helper: BaseViewHolder, item: String) {
        with(helper) {
            setText(R.id.tv_common_list, item)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as String
        requireActivity().apply {
            setResult(Activity.RESULT_OK, Intent().apply {
                // Tapping "80" in that example puts "80" under the key "score" before the activity
                // finishes.
                putExtra("score", item)
            })

            finish()
        }
    }
}
