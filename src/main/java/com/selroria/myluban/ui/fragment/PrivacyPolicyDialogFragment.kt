/*
 * Consent dialog that cannot be dismissed. It shows a fixed privacy description and opens the user
 * agreement or privacy policy screens on tap. Agreeing notifies an AgreeListener, and disagreeing
 * exits the app. The view binding exists only between onCreateView and onDestroyView, and the
 * listener must be set through setListener before the user taps agree.
 */
package com.selroria.myluban.ui.fragment

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.blankj.utilcode.util.AppUtils
import com.selroria.myluban.databinding.FragmentPrivacyPolicyDialogBinding
import com.selroria.mylubancommon.policy.PrivacyPolicyActivity
import com.selroria.mylubancommon.policy.UserAgreementActivity

class PrivacyPolicyDialogFragment : AppCompatDialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): PrivacyPolicyDialogFragment = PrivacyPolicyDialogFragment()
    }

    /**
     * This stays null until setListener is called, and while it is null the agree button does
     * nothing.
     */
    private var agreeListener: AgreeListener? = null
    private val description =
        "亲爱的用户，欢迎来到青石营造APP。\n" +
        "为保障您的权益，请您务必仔细阅读青石营造APP《用户协议》和《隐私政策》，理解并同意接受全部条款后再开始使用我们的产品和服务。\n\n" +
        "我们将在您首次下载APP或者具体使用到上述所列功能时逐一以弹窗的形式提前向您提示，您可以根据您的需要进行选择。具体详见青石营造APP《隐私政策》。\n\n" +
        "【特别提示】在本APP使用过程中，为实现部分功能及服务所必需，我们会根据您的授权，收集和使用必要的个人信息，请您着重关注：\n" +
        "1、为提供信息推送及进行安全风控，我们需要收集您的设备信息；\n" +
        "2、为提供信息发布功能，我们需要申请存储权限，用于下载、上传及缓存相关图片、视频文件；\n" +
        "\n" +
        "您可以对您的个人信息进行查询、更正、删除以及注销账号，我们也会提供专门的个人信息保护联系方式。未经您同意，我们不会将您的个人信息共享给第三方或用于您未授权的其他用途。"

    private var binding: FragmentPrivacyPolicyDialogBinding? = null
    /**
     * Non-null accessor that throws if it is used before onCreateView or after onDestroyView.
     */
    private val _binding get() = binding!!

    fun setListener(listener: AgreeListener?) {
        this.agreeListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // This blocks closing by an outside tap, and isCancelable in initViews blocks the back
        // key.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPrivacyPolicyDialogBinding
            .inflate(inflater, container, false)

        initViews()

        return _binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releasing the binding keeps the fragment from holding destroyed views while it outlives
        // them.
        binding = null
    }

    private fun initViews() {
        isCancelable = false
        _binding.apply {
            tvDesc.text = description

            tvUserAgreement.setOnClickListener {
                startActivity(
                    Intent(requireActivity(), UserAgreementActivity::class.java)
                )
            }

            tvPrivacyPolicy.setOnClickListener {
                startActivity(
                    Intent(requireActivity(), PrivacyPolicyActivity::class.java)
                )
            }

            // The dialog is not dismissed here, so closing it after consent depends on what the
            // listener does.
            btnAgree.setOnClickListener {
                agreeListener?.onAgree()
            }

            btnDisagree.setOnClickListener {
                // Disagreeing terminates the whole app rather than just closing the dialog.
                AppUtils.exitApp()
            }
        }

    }

    /**
     * Callback the host implements to continue once the user accepts.
     */
    interface AgreeListener {
        fun onAgree()
    }

}
