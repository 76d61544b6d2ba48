/*
 * A top bar with a status-bar spacer, back button, two optional icon buttons, a title and a filter
 * label that opens a DeptProjectFilterDialog for picking a department project. The dialog is built
 * once in init with a callback that writes the picked name into the label and forwards the
 * DeptProjectInfo to onItemClickListener. Each tap on the label shows the dropdown and turns its
 * arrow up. The dismiss listener turns the arrow back down. When the bar is detached from the
 * window, unregisterFromBus is called on the dialog.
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
import com.selroria.mylubancommon.events.DeptOrgEntity

class DeptProjectFilterTopBar(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs) {
    private val parentLayout: LinearLayout
    val backBtn: AppCompatImageButton
    val secondBtn: AppCompatImageButton
    val thirdBtn: AppCompatImageButton
    val titleTv: AppCompatTextView
    private val filterTv: AppCompatTextView
    /**
     * Created in init and never replaced, so it lives as long as the bar.
     */
    private val popup: DeptProjectFilterDialog
    /**
     * When null, a pick still updates the label but goes no further.
     */
    var onItemClickListener: ((DeptOrgEntity.DeptProjectInfo) -> Unit)? = null

    /**
     * Pass a non-positive id to hide the second or third button; the background id must be a
     * resource id.
     */
    fun setTopBarStyle(secondResId: Int, thirdResId: Int, title: String, backgroundColorId: Int) {
        setSecondBtnUI(secondResId)
        setThirdBtnUI(thirdResId)
        titleTv.text = title
        parentLayout.setBackgroundResource(backgroundColorId)
    }

    fun setSecondBtnUI(secondResId: Int) {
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

    /**
     * Runs on every detach, after the superclass has handled its own detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popup.unregisterFromBus()
    }

    companion object {
        private fun onBackClicked(context: Context, view: View) {
            if (context is Activity) {
                context.finish()
            }
        }

        /**
         * Shows the dropdown and sets the arrow to up on every tap; closing and resetting the
         * arrow are left to the dialog's dismissal.
         */
        private fun onFilterClicked(topBar: DeptProjectFilterTopBar, view: View) {
            topBar.popup.showAsDropDown(topBar)
            topBar.filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0)
        }

        private fun onPopupDismissed(topBar: DeptProjectFilterTopBar) {
            topBar.filterTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0)
        }
    }

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.topbar_filter, this)
        findViewById<View>(R.id.topbar_top).layoutParams =
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.getStatusBarHeight(context))
        parentLayout = findViewById(R.id.topbar_parent)
        backBtn = findViewById(R.id.ibtn1_topbar)
        secondBtn = findViewById(R.id.ibtn2_topbar)
        thirdBtn = findViewById(R.id.ibtn3_topbar)
        titleTv = findViewById(R.id.tv_title)
        filterTv = findViewById(R.id.tv_filter)
        // The trailing lambda is the selection callback: the label takes the project's name first,
        // then the optional listener gets the item.
        popup = DeptProjectFilterDialog(context) {
            filterTv.text = it.name
            onItemClickListener?.invoke(it)
        }
        backBtn.setOnClickListener {
            onBackClicked(context, it)
        }
        filterTv.text = UserSession.getInstance().getCurrentEnterpriseName()
        filterTv.setOnClickListener {
            onFilterClicked(this, it)
        }
        // Set once the popup exists, so every dismissal turns the arrow back down.
        popup.setOnDismissListener {
            onPopupDismissed(this)
        }
    }
}
