/*
 * Backs a change-password form bound to its observable fields. The validate functions set inline
 * error flags only after a field loses focus. submit refreshes those flags, then stops at the
 * first failing check with a toast. When every check passes, it sends MD5 hashes of both passwords
 * to the service. Results reach the view through the read-only success, loading and toastText
 * LiveData.
 */
package app.modifypassword

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.binding.ObservableStrings
import app.repository.PasswordRepository
import app.session.UserSession
import app.util2.Md5Utils
import com.blankj.utilcode.util.RegexUtils
import com.selroria.myluban.api.ModifyPasswordService
import com.selroria.myluban.model.ModifyPasswordServerParam
import com.selroria.mylubancommon.database.BVPhoneDBHelper
import kotlinx.coroutines.launch

/**
 * description: ViewModel for changing the user's password.
 *
 */
class ModifyPasswordViewModel : ViewModel() {
    private val passwordRepository =
        PasswordRepository(BVPhoneDBHelper.getInstance().userInfoDao)

    val modifyParam = ObservableStrings()
    val newPasswordConfirm = ObservableField<String>("")
    val tips = UserSession.instance.passwordRegular.tips ?: "请输入新密码"
    val oldPasswordError = ObservableBoolean(false)
    val newPasswordError = ObservableBoolean(false)
    val confirmPasswordError = ObservableBoolean(false)

    private val successFlag = MutableLiveData<Boolean>(false)
    /**
     * Exposed as read-only LiveData so only this class posts values; nothing here resets success
     * to false.
     */
    val success = successFlag as LiveData<Boolean>
    private val loadingFlag = MutableLiveData<Boolean>(false)
    val loading = loadingFlag as LiveData<Boolean>

    private val toastMessage = MutableLiveData<String>("")
    val toastText = toastMessage as LiveData<String>

    /**
     * 提交修改密码.
     */
    fun submit(view: View) {
        // Passing false forces each check to run, so the inline error flags are refreshed even
        // though the same rules are enforced below.
        validateOldPassword(false)
        validateNewPassword(false)
        validateConfirmPassword(false)

        if (passwordRepository.getStoredPassword() != modifyParam.secondary) {
            toastMessage.value = "原始密码不正确"
            return
        }

        val reg = UserSession.instance.passwordRegular.regularExpression
        // A null or blank rule from the session skips the format check, so any new password
        // passes.
        if (!reg.isNullOrBlank() && !RegexUtils.isMatch(reg, modifyParam.primary)) {
            toastMessage.value = "新密码输入格式不正确"
            return
        }

        if (modifyParam.primary != newPasswordConfirm.get()) {
            toastMessage.value = "新密码输入不一致"
            return
        }

        viewModelScope.launch {
            try {
                loadingFlag.value = true
                // The hashed new password is reused below when updating the remembered copy.
                val binParam = ModifyPasswordServerParam(
                    Md5Utils.stringMd5(modifyParam.secondary),
                    Md5Utils.stringMd5(modifyParam.primary)
                )
                val result = ModifyPasswordService.createService()
                    .modifyPassword(binParam)
                // Loading is cleared here and in the catch block, so the indicator stops whether
                // the call returns or throws.
                loadingFlag.value = false
                if (result.success) {
                    successFlag.value = true
                    if (passwordRepository.isRememberPassword()) {
                        passwordRepository.updateRememberedPassword(
                            modifyParam.primary, binParam.newPassword
                        )
                    }
                } else {
                    toastMessage.value = result.msg
                }
            } catch (e: Exception) {
                loadingFlag.value = false
                // Any exception, such as a network failure, is shown as its toString text.
                toastMessage.value = e.toString()
            }
        }
    }

    fun validateOldPassword(hasFocus: Boolean) {
        // A blank field leaves oldPasswordError at its previous value.
        if (!hasFocus && !modifyParam.secondary.isNullOrBlank()) {
            oldPasswordError.set(passwordRepository.getStoredPassword() != modifyParam.secondary)
        }
    }

    fun validateNewPassword(hasFocus: Boolean) {
        val reg = UserSession.instance.passwordRegular.regularExpression
        if (!hasFocus && !modifyParam.primary.isNullOrBlank()) {
            // With no rule, newPasswordError keeps its previous value.
            if (reg != null) {
                newPasswordError.set(!RegexUtils.isMatch(reg, modifyParam.primary))
            }
        }
    }

    fun validateConfirmPassword(hasFocus: Boolean) {
        // An empty confirm field leaves confirmPasswordError unchanged.
        if (!hasFocus && !newPasswordConfirm.get().isNullOrBlank()) {
            confirmPasswordError.set(modifyParam.primary != newPasswordConfirm.get())
        }
    }
}
