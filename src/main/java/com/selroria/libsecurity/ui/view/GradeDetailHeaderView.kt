/*
 * Builds the adapter for a grade-detail header list and sends taps on summary-table entries to the
 * RN service.
 */
package com.selroria.libsecurity.ui.view

import android.content.Context
import android.util.AttributeSet
import com.chad.library2.adapter.base.entity.MultiItemEntity
import com.chad.library2.adapter.base.BaseMultiItemQuickAdapter
import com.selroria.libmodulebridge.view.rich.RichRecyclerView
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.ui.adapter.GradeDetailAdapter
import com.selroria.mylubancommon.router.service.IRNService
import org.ServiceLocator

class GradeDetailHeaderView(context: Context, attrs: AttributeSet?) : RichRecyclerView(context, attrs) {

   override fun initAdapter(data: MutableList<MultiItemEntity>?): BaseMultiItemQuickAdapter<*> {
        // initArray gets the same data list. The field is assigned before the listener is set, so
        // the cast below targets this new adapter.
        adapter = GradeDetailAdapter(data, initArray(data))
        (adapter as  GradeDetailAdapter ).onSummaryTableClickListener = object : GradeDetailAdapter.OnSummaryTableClickListener {
            override fun onClick(info: SecurityGradeEntity.SummaryTableInfo?) {
                // A click ends here if info is null or its id is null or empty. If ServiceLocator
                // returns no RN service, the safe call skips the open.
                if (info?.id.isNullOrEmpty()) {
                    return
                }
                var rnService: IRNService? = ServiceLocator.getRnService()
                rnService?.openWithParams(info?.id, info?.tempName, "2")
            }

        }
        return adapter as  BaseMultiItemQuickAdapter<*>
    }

}
