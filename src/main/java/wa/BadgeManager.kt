/*
 * Keeps the workspace to-do count and the unread message count in companion-object state. Each
 * update stores its count and then broadcasts the sum of both counts, addressed to this package's
 * launcher activity.
 */
package wa

import android.content.Intent
import core.AppContext

/**
 * 桌面图标角标：工作台待办数与未读消息数之和，通过通用的角标广播交给桌面。
 */
class BadgeManager {
    companion object {
        /**
         * Both counts start at 0, so the first broadcast carries only the count set so far.
         */
        private var workspaceCount = 0
        private var messageCount = 0

        @JvmStatic
        fun updateWorkspaceCount(count: Int) {
            workspaceCount = count
            applyBadge()
        }

        @JvmStatic
        fun updateMessageCount(count: Int) {
            messageCount = count
            applyBadge()
        }

        /**
         * A plain Int sum with no cap: workspace 3 and messages 5 give 8.
         */
        fun totalCount() = workspaceCount + messageCount

        private fun applyBadge() {
            // With no context or no launchable activity, nothing is sent. The stored count still
            // takes part in the next update's sum.
            val context = AppContext.getContext() ?: return
            val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
            val intent = Intent("android.intent.action.BADGE_COUNT_UPDATE")
            intent.putExtra("badge_count", totalCount())
            intent.putExtra("badge_count_package_name", context.packageName)
            intent.putExtra("badge_count_class_name", launcher.className)
            context.sendBroadcast(intent)
        }
    }
}
