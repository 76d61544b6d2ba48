/*
 * Only queues the password-expiry job in the background and returns at once, without waiting for
 * its result.
 */
package password

import core.AppContext
import com.selroria.myluban.home.CheckPasswordExpiredJob

/**
 * 检查密码是否超过规定时间：在后台查询，结果(CheckPasswordExpiredResult)经事件总线发给订阅的页面
 */
object PasswordTimeChecker {

    @JvmStatic
    fun checkPassWordTime() {
        AppContext.getJobManager().addJobInBackground(CheckPasswordExpiredJob())
    }
}
