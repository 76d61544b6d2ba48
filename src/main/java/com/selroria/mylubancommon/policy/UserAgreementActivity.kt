package com.selroria.mylubancommon.policy

import android.content.Intent
import android.net.Uri
import android.text.Html
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.databinding.UserAgreementBinding
import com.selroria.mylubancommon.ui.activity.KtBaseActivity
import utils.CopyrightUtils

class UserAgreementActivity : KtBaseActivity<UserAgreementBinding>() {

    /**
     * Fixed targets for the three link views; the mail one uses the mailto scheme so that
     * ACTION_SENDTO reaches mail apps.
     */
    companion object {
        const val WEB_SITE: String = "http://www.software.example"
        const val MAIL_TO: String = "mailto:support@software.example"
        const val BBS: String = "http://www.forum.example"
    }

    override fun initView() {
        super.initView()

        binding.topbarSoftware.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "用户协议", R.drawable.topbar_bg2)
        binding.topbarSoftware.setOnFirstBtnClickListener {
            finish()
        }
        // fromHtml turns the resource's markup into styled text for the TextView.
        binding.softwareProtocolContent.text = Html.fromHtml(getString(R.string.sys_treaty_content))
        // 用浏览器打开官网
        binding.siteTv.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WEB_SITE)))
        }
        // 打开邮箱
        binding.mailTv.setOnClickListener {
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(MAIL_TO)))
        }
        // 打开论坛
        binding.forumTv.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(BBS)))
        }
        binding.tvCopyright.text = CopyrightUtils.getCopyright()
    }
}
