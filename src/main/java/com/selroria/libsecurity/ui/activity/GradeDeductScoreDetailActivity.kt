/*
 * Shows an already recorded set of deductions for one check-item template. enter starts it with
 * startActivity, so nothing is returned to the caller. The recorded list of
 * DeductScoreStandardInst is turned into a map from template id to score and handed to the same
 * list adapter used for editing, with its flag set to false. The top-bar back button just closes
 * the screen.
 */
package com.selroria.libsecurity.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.selroria.libsecurity.R
import com.selroria.libsecurity.databinding.ActivityGradeDeductscoreDetailBinding
import com.selroria.libsecurity.jobparam.SecurityGradeEntity
import com.selroria.libsecurity.ui.adapter.GradeDeductScoreListAdapter
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import util.CollectionUtils
import java.util.HashMap

class GradeDeductScoreDetailActivity : KtBaseActivity<ActivityGradeDeductscoreDetailBinding>() {
    private var mDeductScoreListAdapter: GradeDeductScoreListAdapter? = null
    companion object {
        const val INTENT_KEY_CHECKITEMTEMP = "GradeInspectItemActivity.checkItemTemp"
        const val INTENT_KEY_DEDUCTSCORELIST = "GradeInspectItemActivity.deductScoreList"

        fun enter(activity: Activity,
                  checkItemTemp: SecurityGradeEntity.CheckItemTempEntity?,
                  deductScoreList: ArrayList<SecurityGradeEntity.DeductScoreStandardInst>?) {
            val intent = Intent(activity, GradeDeductScoreDetailActivity::class.java)
            intent.putExtra(INTENT_KEY_CHECKITEMTEMP, checkItemTemp)
            intent.putExtra(INTENT_KEY_DEDUCTSCORELIST, deductScoreList)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        initTopbar()
        initDeductScoreListContent()
    }

    private fun initDeductScoreListContent() {
        val checkItemTemp = intent?.getSerializableExtra(INTENT_KEY_CHECKITEMTEMP) as? SecurityGradeEntity.CheckItemTempEntity
        // Only the template is required. A missing or empty deduction list simply leaves the map
        // empty.
        if (checkItemTemp == null) {
            showToast("参数异常")
            return
        }
        val deductScoreList = getIntent().getSerializableExtra(INTENT_KEY_DEDUCTSCORELIST) as?  ArrayList<SecurityGradeEntity.DeductScoreStandardInst>

        // Keys and values are nullable because both fields come from list entries and are copied
        // without checks.
        val deductScoreMap = HashMap<String?, Double?>()
        if (!CollectionUtils.isEmpty(deductScoreList)) {
            deductScoreList!!.forEach {
                // If two entries share a template id, the later entry's score overwrites the
                // earlier one.
                deductScoreMap[it?.deductScoreStandardTempId] = it?.deductScore
            }
        }

        binding.tvCheckTempName.text = checkItemTemp.name
        binding.rvDeductscoreList.layoutManager = LinearLayoutManager(this)
        // The cast only changes the static type. The entries are handed to the adapter exactly as
        // built above.
        mDeductScoreListAdapter = GradeDeductScoreListAdapter(R.layout.rvitem_deductscore_list, checkItemTemp.deductScoreStandardTemps, deductScoreMap as HashMap<String, Double>, false)
        binding.rvDeductscoreList.adapter = mDeductScoreListAdapter
    }

    private fun initTopbar() {
        binding.topbar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "扣分标准", R.drawable.topbar_bg2)
        binding.topbar.setOnFirstBtnClickListener {
            // Nothing on this screen is editable, so it closes without any modification check.
            finish()
        }
    }
}
