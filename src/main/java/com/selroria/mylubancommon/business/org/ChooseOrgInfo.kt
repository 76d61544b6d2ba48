/*
 * Activity result contract that opens ChooseOrgInfoActivity without input and returns the OrgInfo
 * it sends back under the "orgInfo" extra.
 */
package com.selroria.mylubancommon.business.org

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.selroria.mylubancommon.cache.OrgInfo

class ChooseOrgInfo : ActivityResultContract<Nothing?, OrgInfo?>() {

    override fun createIntent(context: Context, input: Nothing?): Intent {
        return Intent(context, ChooseOrgInfoActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): OrgInfo? {
        // A cancelled pick, or a result with no intent, gives null, so callers must handle a
        // missing selection.
        return if (resultCode == Activity.RESULT_OK && intent != null)
            intent.getParcelableExtra("orgInfo")
        else
            null
    }

}
