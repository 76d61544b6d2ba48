/*
 * A top bar with a status-bar spacer, back button, two optional icon buttons, a title and a filter
 * label that opens an OrgViewDialog as a dropdown for picking a department node. The dialog is
 * created on the first tap of the label and reused, so its listeners are set only once. A pick
 * writes the node name into the label, hands the OrgInfo to onItemClickListener and closes the
 * dropdown. Tapping the label again while it is open also closes it, and the label's arrow flips
 * up on show and down on every dismissal.
 */
package com.selroria.mylubancommon.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import app.session.UserSession
import app.util2.DensityUtils
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.cache.OrgInfo

/**
 * 部门节点过滤顶部栏
 * @see com.selroria.mylubancommon.ui.view.OrgViewDialog
 */
class DeptNodeFilterTopBar(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs) {
    private val parentLayout: LinearLayout
    val backBtn: AppCompatImageButton
    val secondBtn: AppCompatImageButton
    val thirdBtn: AppCompatImageButton
    val titleTv: AppCompatTextView
    private val filterTv: AppCompatTextView
    private var popup: OrgViewDialog? = null

    /**
     * Defaults to a no-op, so it is invoked without a null check; replace it to receive the picked
     * OrgInfo.
     */
    var onItemClickListener: (OrgInfo) -> Unit = {}

    /**
     * A non-positive id for either button hides it. The background id goes to
     * setBackgroundResource, so it must be a resource id.
     */
    fun setTopBarStyle(secondResId: Int, thirdResId: Int, title: String, backgroundColorId: Int) {
        setSecondBtnUI(secondResId)
        setThirdBtnUI(thirdResId)

        titleTv.text = title
        parentLayout.setBackgroundResource(backgroundColorId)
    }

    fun setSecondBtnUI(secondResId: Int) {
        // Hidden with GONE so no gap is left; any positive value is used as a drawable.
        if (secondResId <= 0) {
            secondBtn.visibility = GONE
        } else {
            secondBtn.visibility = VISIBLE
            secondBtn.setImageResource(secondResId)
        }
    }

    fun setThirdBtnUI(thirdResId: Int) {
        if (thirdResId <= 0) {
            thirdBtn.visibility = GONE
        } else {
            thirdBtn.visibility = VISIBLE
            thirdBtn.setImageResource(thirdResId)
        }
    }

    companion object {
        private fun onBackClicked(context: Context, view: View) {
            if (context is Activity) context.finish()
        }

        private fun onFilterClicked(topBar: DeptNodeFilterTopBar, context: Context, view: View) {
            // Created lazily and stored, so each later tap reuses the same dialog and listeners.
            if (topBar.popup == null) {
                topBar.popup = OrgViewDialog(context, true)
                topBar.popup?.setOnSelectedListener { orgInfo: OrgInfo ->
                    topBar.filterTv.text = orgInfo.name
                    topBar.onItemClickListener.invoke(orgInfo)
                    // Closing after a pick also fires the dismiss listener below, which turns the
                    // arrow back down.
                    topBar.popup?.dismiss()
                }

                topBar.popup?.setOnDismissListener {
                    onPopupDismissed(topBar)
                }
            }
            // Safe to assert non-null here because the block above has just filled popup if it was
            // empty.
            if (topBar.popup!!.isShowing) {
                topBar.popup?.dismiss()
            } else {
                topBar.popup?.showAsDropDown(topBar)
                topBar.filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            }
        }

        private fun onPopupDismissed(topBar: DeptNodeFilterTopBar) {
            topBar.filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
        }
    }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.topbar_filter, this)
        // The spacer takes the status bar height so the content starts below it.
        findViewById<View>(R.id.topbar_top).layoutParams =
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(context))
        parentLayout = findViewById(R.id.topbar_parent)
        backBtn = findViewById(R.id.ibtn1_topbar)
        secondBtn = findViewById(R.id.ibtn2_topbar)
        thirdBtn = findViewById(R.id.ibtn3_topbar)
        titleTv = findViewById(R.id.tv_title)
        filterTv = findViewById(R.id.tv_filter)
        backBtn.setOnClickListener {
            onBackClicked(context, it)
        }
        // The label shows the enterprise name until the first pick replaces it.
        filterTv.text = UserSession.getInstance().getCurrentEnterpriseName()
        filterTv.setOnClickListener {
            onFilterClicked(this, context, it)
        }
    }
}
