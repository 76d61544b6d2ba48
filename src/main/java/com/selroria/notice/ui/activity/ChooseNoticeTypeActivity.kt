/*
 * Offers the notice type codes 0, 1 and 2 for selection, each labelled with its NoticeTypes name.
 * The chosen code goes back to the caller in the "type" extra with RESULT_OK, and the screen then
 * closes.
 */
package com.selroria.notice.ui.activity

import android.app.Activity
import android.content.Intent
import app.notice.NoticeTypes
import com.selroria.mylubancommon.ui.activity.CommonChooseActivity

/** 选择主题类型  */
class ChooseNoticeTypeActivity : CommonChooseActivity<Int>() {

    override val entityName: String = "主题类型"

    override val items: List<Int>
        get() = listOf(0, 1, 2)

    override fun getItemText(item: Int): String {
        return NoticeTypes.toNoticeTypeName(item)
    }

    /** 返回选中的类型  */
    override fun onItemSelected(item: Int) {
        val intent = Intent()
        intent.putExtra(CHOOSED_TYPE, item)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        private val CHOOSED_TYPE = "type"

        fun start(activity: Activity) {
            val intent = Intent(activity, ChooseNoticeTypeActivity::class.java)
            // The caller must check request code 101 in its result handling to receive the chosen
            // type.
            activity.startActivityForResult(intent, 101)
        }
    }
}
