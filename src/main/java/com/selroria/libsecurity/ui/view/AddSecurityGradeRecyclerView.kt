/*
 * Collects the rows of an add-grade form into a SecurityGradeEntity.AddSecurityGradeEntity, and
 * checks whether the form holds input before leaving. Both methods find the same three rows by
 * comparing each item's key with the companion constants. They skip any row whose tag is set, so
 * the constants are the only link between form rows and request fields.
 */
package com.selroria.libsecurity.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import util.CollectionUtils
import com.selroria.libco.ui.view.ProcessRecyclerView
import com.selroria.libmodulebridge.view.rich.BaseRichItem
import com.selroria.libmodulebridge.view.rich.RelationItem
import com.selroria.libmodulebridge.view.rich.RichFormAdapter
import com.selroria.libmodulebridge.view.rich.SingleTextItem
import com.selroria.libsecurity.jobparam.SecurityGradeEntity

class AddSecurityGradeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ProcessRecyclerView(context, attrs, defStyle) {
    companion object {
        /**
         * These are the keys matched against item.key. The two text keys mark required fields, and
         * the relation key marks the optional binding row.
         */
        const val THEME_SINGLETEXT_NAME = "主题"
        const val  DUTYUNIT_SINGLETEXT_NAME = "责任单位"
        const val  BINDBIM_RELATION_NAME = "关联到"
    }

    /**
     * Fills param while walking the rows in adapter order. At the first empty required text row it
     * calls showRequiredHint with that row's key and returns false, and fields written earlier
     * stay set. Example: if theme is filled and duty unit is empty, theme is written, the hint
     * shows the duty unit key, and the result is false.
     */
    fun getAddGradeParam(param: SecurityGradeEntity.AddSecurityGradeEntity): Boolean {
        param.deptId = deptId
        for (item in adapter.data) {
            if (item !is BaseRichItem) {
                continue
            }
            if (THEME_SINGLETEXT_NAME == item.key && item.tag == null) {
                if (TextUtils.isEmpty((item as SingleTextItem).text)) {
                    showRequiredHint(item.key)
                    return false
                }
                param.theme = item!!.text
            } else if (DUTYUNIT_SINGLETEXT_NAME == item.key && item.tag == null) {
                if (TextUtils.isEmpty((item as SingleTextItem).text)) {
                    showRequiredHint(item.key)
                    return false
                }
                param.dutyUnit = item!!.text
            } else if (BINDBIM_RELATION_NAME == item.key && item.tag == null) {
                val relation = item as RelationItem
                // A type of zero or less leaves bindType, ppid and binds untouched. If the adapter
                // is not a RichFormAdapter, binds becomes null.
                if (relation.type > 0) {
                    param.bindType = relation.type
                    param.ppid = relation.level
                    val richAdapter = adapter as? RichFormAdapter
                    param.binds = richAdapter?.relationBimView?.relation?.bimBinds
                }
            }
        }
        return true
    }


    /**
     * Returns false as soon as any of the three untagged rows holds input. An empty adapter list
     * returns true, and otherwise the superclass decides.
     */
    override fun addBackPrompt(): Boolean {
        if (CollectionUtils.isEmpty(adapter.data)) {
            return true
        }
        for (item in adapter.data) {
            if (item is SingleTextItem) {
                if (THEME_SINGLETEXT_NAME == item.key && item.tag == null && !TextUtils.isEmpty(item.text)) {
                    return false
                }
            }
            if (item is SingleTextItem) {
                if (DUTYUNIT_SINGLETEXT_NAME == item.key && item.tag == null && !TextUtils.isEmpty(item.text)) {
                    return false
                }
            }
            if (item is RelationItem) {
                if (BINDBIM_RELATION_NAME == item.key && item.tag == null && item.type > 0) {
                    return false
                }
            }
        }
        return super.addBackPrompt()
    }
}
