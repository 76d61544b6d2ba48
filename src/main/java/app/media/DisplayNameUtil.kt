package app.media

object DisplayNameUtil {
    // prefers the real name, falls back to the user name
    @JvmStatic
    fun getDisplayName(userName: String?, realName: String?): String {
        // Blank names such as "  " count as missing. If both are missing, the result is "".
        return if (realName != null && !realName.isBlank()) {
            realName
        } else if (userName != null && !userName.isBlank()) {
            userName
        } else ""
    }
}
