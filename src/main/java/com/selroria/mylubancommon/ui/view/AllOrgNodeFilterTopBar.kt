/*
 * A top bar with a status-bar spacer, a back button, two optional icon buttons, a title and a
 * filter label that opens an organisation picker as a dropdown. The OrgProjectDialog is built on
 * the first tap of the label and then reused. Its selection callback writes the chosen name into
 * the label and passes the OrgInfo and department id on to onItemClickListener. Tapping the label
 * toggles the dropdown, and the label's arrow points up while it is open and down after any
 * dismissal. Back finishes the host only when the context is an Activity.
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
 * 所有组织节点过滤顶部栏
 * @see com.selroria.mylubancommon.ui.view.OrgProjectView
 */
class AllOrgNodeFilterTopBar(
        context: Context,
        attrs: AttributeSet
) : LinearLayout(context, attrs) {
    private val parentLayout: LinearLayout
    val backBtn: AppCompatImageButton
    val secondBtn: AppCompatImageButton
    val thirdBtn: AppCompatImageButton
    val titleTv: AppCompatTextView
    private val filterTv: AppCompatTextView
    private var popup: OrgProjectDialog? = null
    /**
     * Optional; when null, a pick still updates the label but is not forwarded.
     */
    var onItemClickListener: ((OrgInfo, String) -> Unit)? = null

    /**
     * Pass 0 or any non-positive id for second or third to hide that button. backgroundColorId
     * goes to setBackgroundResource, so it is a resource id, not a colour value.
     */
    fun setTopBarStyle(second: Int, third: Int, title: String, backgroundColorId: Int) {
        setSecondBtnUI(second)
        setThirdBtnUI(third)
        titleTv.text = title
        parentLayout.setBackgroundResource(backgroundColorId)
    }

    fun setSecondBtnUI(secondResource: Int) {
        // GONE removes the button from layout, so no empty slot is left; any positive value is
        // used as a drawable resource.
        if (secondResource <= 0) {
            secondBtn.visibility = GONE
        } else {
            secondBtn.visibility = VISIBLE
            secondBtn.setImageResource(secondResource)
        }
    }

    fun setThirdBtnUI(thirdResource: Int) {
        if (thirdResource <= 0) {
            thirdBtn.visibility = GONE
        } else {
            thirdBtn.visibility = VISIBLE
            thirdBtn.setImageResource(thirdResource)
        }
    }

    companion object {
        private fun onBackClicked(context: Context, view: View) {
            if (context is Activity) context.finish()
        }

        private fun onFilterClicked(topBar: AllOrgNodeFilterTopBar, context: Context, view: View) {
            // Built once and kept, so later taps toggle the same dialog with the same listeners.
            if (topBar.popup == null) {
                topBar.popup = OrgProjectDialog(context)
                topBar.popup?.setOnProjectSelectedListener { orgInfo: OrgInfo, deptId: String ->
                    topBar.filterTv.text = orgInfo.name
                    topBar.onItemClickListener?.invoke(orgInfo, deptId)
                }
                topBar.popup?.setChoosePattern(OrgProjectView.ChoosePattern.NoSupportCompany)
                // Every dismissal, whether from the toggle or from the dialog itself, lands here
                // and resets the arrow.
                topBar.popup?.setOnDismissListener {
                    onPopupDismissed(topBar)
                }
            }
            // The assertion holds because popup was created just above if it was missing; a tap
            // while open closes it.
            if (topBar.popup!!.isShowing) {
                topBar.popup?.dismiss()
            } else {
                topBar.popup?.showAsDropDown(topBar)
                topBar.filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
            }
        }

        private fun onPopupDismissed(topBar: AllOrgNodeFilterTopBar) {
            topBar.filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
        }
    }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.topbar_filter, this)
        // The spacer is sized to the status bar height so the bar's content sits below it.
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
        // The label shows the current enterprise name until a node is picked.
        filterTv.text = UserSession.getInstance().getCurrentEnterpriseName()
        filterTv.setOnClickListener {
            onFilterClicked(this, context, it)
        }
    }
}
