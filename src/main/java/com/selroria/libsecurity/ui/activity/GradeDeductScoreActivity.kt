/*
 * Lets the user pick deduction items for one check-item template and returns the choice to the
 * caller. enter starts the screen for a result, passing the template and a
 * SelectDeductScoreTempParam as serializable extras. initView reads them, shows the template's
 * deduction standards in a list adapter, and keeps the submit label in sync with the selection.
 * Submitting writes the adapter's map into the param and returns it as RESULT_OK. Back, from
 * either the key or the top bar, compares the param's map with the adapter's and asks before
 * discarding changes.
 */
package com.selroria.libsecurity.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.selroria.libsecurity.R
import com.selroria.libsecurity.databinding.ActivityGradeDeductscoreBinding
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.tools.GradeTool
import com.selroria.libsecurity.ui.adapter.GradeDeductScoreListAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import app.util.ObjectCloner
import java.util.HashMap

class GradeDeductScoreActivity : KtBaseActivity<ActivityGradeDeductscoreBinding>() {

    /**
     * Returning true consumes the hardware back key, so it goes through the same unsaved-changes
     * check as the top-bar button.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private var mDeductScoreListAdapter: GradeDeductScoreListAdapter? = null
    /**
     * Holds the map as received, used for comparison. It is overwritten only on submit.
     */
    private var mSubmitParam: GradeInspectItemActivity.SelectDeductScoreTempParam? = null
    companion object {
        const val INTENT_KEY_CHECKITEMTEMPENTITY = "GradeInspectItemActivity.CheckItemTempEntity"
        const val INTENT_KEY_SELECTDEDUCTSCORETEMPPARAM = "GradeInspectItemActivity.SelectDeductScoreTempParam"

        fun enter(activity: Activity,
                  requestCode: Int,
                  entity: SecurityGradeEntity.CheckItemTempEntity?,
                  param: GradeInspectItemActivity.SelectDeductScoreTempParam?) {
            val intent = Intent(activity, GradeDeductScoreActivity::class.java)
            intent.putExtra(INTENT_KEY_CHECKITEMTEMPENTITY, entity)
            intent.putExtra(INTENT_KEY_SELECTDEDUCTSCORETEMPPARAM, param)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun initView() {
        super.initView()
        initTopbar()
        initDeductScoreListContent()

        // This has to run after initDeductScoreListContent, which assigns mSubmitParam. An empty
        // or missing map means no deductions, so the label offers a full-score submit.
        binding.tvSubmit.text = if (mSubmitParam?.deductScoreItemMap != null) {
            if (mSubmitParam?.deductScoreItemMap!!.isNotEmpty()) "提交" else "满分提交"
        } else {
            "满分提交"
        }
        binding.tvSubmit.setOnClickListener {
            val intent = Intent()
            mSubmitParam?.apply {
                // If the adapter was never created, the param is submitted with an empty map,
                // meaning full score.
                deductScoreItemMap = mDeductScoreListAdapter?.mDeductScoreItemMap ?: HashMap()
            }
            // The result key is a literal string, not one of the companion constants, so the
            // caller must read the same string.
            intent.putExtra("GradeInspectItemActivity.ResultData", mSubmitParam)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun initDeductScoreListContent() {
        val checkItemTemp = intent?.getSerializableExtra(INTENT_KEY_CHECKITEMTEMPENTITY) as? SecurityGradeEntity.CheckItemTempEntity
        mSubmitParam = intent?.getSerializableExtra(INTENT_KEY_SELECTDEDUCTSCORETEMPPARAM) as? GradeInspectItemActivity.SelectDeductScoreTempParam

        // With either extra missing, the screen stays open without an adapter, and checkModified
        // then returns false.
        if (checkItemTemp == null || mSubmitParam == null) {
            showToast("参数异常")
            return
        }

        binding.tvCheckTempName.text = checkItemTemp.name
        binding.rvDeductscoreList.layoutManager = LinearLayoutManager(this)

        // The adapter receives the result of ObjectCloner.clone rather than the param's map
        // itself. checkModified later compares the two.
        val deductScoreMap = ObjectCloner.clone(mSubmitParam!!.deductScoreItemMap)
        // The trailing flag is true here and false in GradeDeductScoreDetailActivity.
        mDeductScoreListAdapter = GradeDeductScoreListAdapter(R.layout.rvitem_deductscore_list, checkItemTemp.deductScoreStandardTemps, deductScoreMap, true)
        mDeductScoreListAdapter?.mOnSelectChangeListener = (object : GradeDeductScoreListAdapter.OnSelectChangeListener {
            override fun onChange(itemMap: HashMap<String, Double>) {
                // Fires on each selection change, so the label follows the adapter's current map.
                binding.tvSubmit.text = if (itemMap.isEmpty()) "满分提交" else "提交"
            }
        })
        binding.rvDeductscoreList.adapter = mDeductScoreListAdapter
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "扣分标准", R.drawable.topbar_bg2)
        binding.topbar.setOnFirstBtnClickListener {
            pressBack()
        }
    }

    /**
     * 返回
     */
    private fun pressBack() {
        if (checkModified()) {
            // "Discard" finishes without calling setResult, so the caller receives RESULT_CANCELED
            // and its own data is left unchanged.
            AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("本次内容未保存，放弃并退出？")
                .setPositiveButton("放弃") ok@{ _, _ ->
                    finish()
                }
                .setNegativeButton("取消", null)
                .show().setCanceledOnTouchOutside(true)
        } else {
            finish()
        }
    }

    /**
     * 检查扣分项有无改动
     */
    private fun checkModified(): Boolean {
        val submitParam = mSubmitParam ?: return false
        val adapter = mDeductScoreListAdapter ?: return false

        // A null map in the param counts as empty, so an unchanged empty selection returns false.
        return GradeTool.checkDeductScoreModified(submitParam.deductScoreItemMap ?: HashMap(), adapter.mDeductScoreItemMap)

    }

}
