/*
 * Shows the privacy policy: a top bar whose first button closes the screen, above a web view that
 * loads a fixed remote page.
 */
package com.selroria.mylubancommon.policy

import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.databinding.PrivacyPolicyBinding
import com.selroria.mylubancommon.ui.activity.KtBaseActivity

class PrivacyPolicyActivity : KtBaseActivity<PrivacyPolicyBinding>() {

    override fun initView() {
        super.initView()

        binding.topbarPrivacyPolicy.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "隐私政策", R.drawable.topbar_bg2)
        binding.topbarPrivacyPolicy.setOnFirstBtnClickListener {
            finish()
        }
        // The content comes from the network, not from bundled resources.
        binding.wvPrivacyPolicy.loadWebUrl("https://down.software.example/Privacy.html")
    }
}
