package app.repository

import app.session.UserSession
import app.util.AppPrefs
import com.selroria.mylubancommon.database.UserInfoDao

/**
 * The signed-in user's passwords on this device: the plain one the login screen stores in the
 * user table, and the MD5 one kept with the last user info when the password is remembered.
 */
class PasswordRepository(private val userInfoDao: UserInfoDao) {

    private fun currentUser() = userInfoDao.queryBuilder()
        .where(UserInfoDao.Properties.UserName.eq(UserSession.getInstance().userName?.lowercase()))
        .unique()

    /** The plain password stored at the last login, or null when there is no row. */
    fun getStoredPassword(): String? = currentUser()?.password

    /** True when the last user info keeps a password for automatic login. */
    fun isRememberPassword(): Boolean = !AppPrefs.getLastUserInfo()?.password.isNullOrEmpty()

    /** Stores the new password: plain in the user table, MD5 in the remembered last user info. */
    fun updateRememberedPassword(plainPassword: String?, md5Password: String?) {
        currentUser()?.let {
            it.password = plainPassword
            userInfoDao.update(it)
        }
        AppPrefs.getLastUserInfo()?.let {
            it.password = md5Password
            AppPrefs.saveLastUserInfo(it)
        }
    }
}
