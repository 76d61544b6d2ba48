/*
 * Screen that shows an org picker and closes as soon as one item is chosen, returning it with
 * RESULT_OK for ChooseOrgInfo to read.
 */
package com.selroria.mylubancommon.business.org

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import com.selroria.lib_basic.base.activity.BaseVBActivity
import com.selroria.mylubancommon.databinding.ChooseOrgInfoBinding

class ChooseOrgInfoActivity : BaseVBActivity<ChooseOrgInfoBinding>() {

    override fun getViewBinding(): ChooseOrgInfoBinding {
        return ChooseOrgInfoBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.topBarChooseOrgInfo.titleTv.text = "选择项目"

        // If the user backs out without choosing, the activity keeps its default cancelled result,
        // which the contract turns into null.
        binding.orgViewChoose.setOnOrgItemSelectedListener { orgInfo ->
            val intent = Intent()
            // OrgInfo is both Parcelable and Serializable, so the cast picks the Parcelable
            // overload that getParcelableExtra reads back.
            intent.putExtra("orgInfo", orgInfo as Parcelable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
