/*
 * Screen for changing the password, driven by a data-bound layout and ModifyPasswordViewModel. The
 * view model is handed to the binding so that layout expressions can reach it. Three LiveData
 * streams are observed: loading toggles a busy indicator, a true success shows a confirmation
 * dialog that closes the screen when dismissed, and nonblank toastText appears as a toast.
 */
package com.selroria.myluban.ui.activity

import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.selroria.iworks.entp.R
import com.selroria.myluban.databinding.ActivityModifyPasswordBinding
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity
import app.modifypassword.ModifyPasswordViewModel

/**
 * 修改密码
 */
class ModifyPasswordActivity : MyLubanBaseActivity() {

    private lateinit var binding: ActivityModifyPasswordBinding
    private val viewModel by viewModels<ModifyPasswordViewModel>()

    override fun bindView() {
        super.bindView()
        // The binding must exist before the top bar, the view model assignment and the observers
        // below use it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_modify_password)
        binding.topbarModifyPassword.apply {
            setBarConfig(
                R.drawable.topbar_back_selector,
                -1,
                -1,
                "修改密码",
                R.drawable.topbar_bg2
            )
            // The first top-bar button acts as back and simply closes the screen.
            setOnFirstBtnClickListener {
                finish()
            }
        }

        binding.modifyPasswordViewModel = viewModel

        // Observers are bound to this activity's lifecycle, so they stop when it is destroyed.
        viewModel.loading.observe(this) { loading ->
            if (loading) {
                showBusyIndicator("请稍候...")
            } else {
                dismissBusyIndicator()
            }
        }
        // A false value does nothing, so only a successful change shows the dialog.
        viewModel.success.observe(this) { success ->
            if (success) {
                AlertDialog.Builder(this)
                    .setMessage("密码修改成功")
                    .setPositiveButton("知道了", null)
                    .create()
                    .also {
                        it.setCanceledOnTouchOutside(true)

                        it.show()
                        // The OK button, back and an outside tap all dismiss the dialog, and each
                        // of them therefore finishes the activity.
                        it.setOnDismissListener { finish() }
                    }
            }
        }
        viewModel.toastText.observe(this) { toastText ->
            if (!toastText.isNullOrBlank()) {
                showToast(toastText)
            }
        }
    }

}
