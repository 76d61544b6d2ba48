/*
 * Keeps the set of granted permission codes. checkAuth runs an action only when hasAuth finds its
 * code, and otherwise shows a dialog naming the missing permission by its label.
 */
package app.auth

import android.content.Context
import androidx.appcompat.app.AlertDialog

object AuthManager {
    val authCodes = hashSetOf<String>() // 权限码集合，由外部填充
    private val authCodeLabels = hashMapOf<String, String>(
        addCode to "新增报验",
        genFormCode to "生成表单",
        editSelfCheckCode to "编辑数据(自检)",
        editSelectCheckCode to "编辑数据(抽验)",
        editCode to "编辑",
        launchCheckCode to "发起抽验",
        launchApproveCode to "发起审批",
        delSelfCheckCode to "删除(自检)",
        delSelectCheckCode to "删除(抽验)"
    )

    @JvmStatic
    fun setAuthCodes(authCodes: Set<String>) {
        // Clearing first makes each call a full replacement, so codes absent from the new set are
        // revoked.
        this.authCodes.clear()
        this.authCodes.addAll(authCodes)
    }

    fun checkAuth(context: Context, authCode: String, action: () -> Unit) {
        if (hasAuth(authCode)) {
            action.invoke()
        } else {
            AlertDialog.Builder(context).setTitle("提示")
                .setMessage("无“${labelOf(authCode)}”功能使用权限，请联系企业管理员")
                .setPositiveButton("确定", null).show()
                .setCanceledOnTouchOutside(true)
        }
    }

    fun hasAuth(authCode: String): Boolean {
        return authCodes.contains(authCode)
    }

    private fun labelOf(authCode: String): String {
        // Codes without a label give an empty name, so the dialog text still builds.
        return authCodeLabels[authCode] ?: ""
    }
}
