/*
 * Registers credentials for the WeChat and QQ share platforms and shares a link to one of three
 * targets. share shows the platform popup at the bottom of the activity and dims the activity
 * window while the popup is open. Opacity is restored on dismiss, and the chosen index is
 * dispatched to the matching share method. Each share method fills Platform.ShareParams for its
 * target, fetches the platform from ShareSDK, shares, and attaches a listener that toasts success,
 * failure or cancellation.
 */
package app.share

import android.app.Activity
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.system.text.ShortMessage
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.selroria.lib_share.R
import com.mob.MobSDK

object ShareUtils {

    @JvmStatic
    fun initWeChatDevInfo(appId: String, appSecret: String) {
        val devInfo = HashMap<String, Any?>()
        devInfo["AppId"] = appId
        devInfo["AppSecret"] = appSecret
        // The flags go into the dev-info map as the strings "false" and "true", not as booleans.
        devInfo["BypassApproval"] = "false"
        devInfo["Enable"] = "true"
        ShareSDK.setPlatformDevInfo(Wechat.NAME, devInfo)
    }

    @JvmStatic
    fun initQQDevInfo(appId: String, appKey: String) {
        val devInfo = HashMap<String, Any?>()
        devInfo["AppId"] = appId
        devInfo["AppKey"] = appKey
        // Unlike the WeChat map, QQ gets an AppKey instead of an AppSecret, plus a
        // ShareByAppClient flag.
        devInfo["ShareByAppClient"] = "true"
        devInfo["BypassApproval"] = "false"
        devInfo["Enable"] = "true"
        ShareSDK.setPlatformDevInfo(QQ.NAME, devInfo)
    }

    /**
     * @param parent 父Activity
     * @param text 分享的正文内容
     * @param url 分享点击后跳转的链接
     * @param title 分享的标题内容
     * @param imageUrl 图文图片的远程链接地址
     * @param defaultPicPath 图片的本地存放绝对路径，imageUrl为空时才会发送此图片
     */
    @JvmStatic
    fun share(
        parent: Activity,
        text: String,
        url: String,
        title: String,
        imageUrl: String?,
        defaultPicPath: String?
    ) {
        val context = MobSDK.getContext()
        // This order fixes the indexes the popup reports: 0 is WeChat friends, 1 is QQ friends and
        // 2 is SMS, matching the when branches below.
        val platforms = arrayOf(
            R.drawable.ic_share_platform_wechat to "微信好友",
            R.drawable.ic_share_platform_qq to "QQ好友",
            R.drawable.ic_share_platform_shortmessage to "短信")

        val popWin = SharePopupWindow(context, platforms) {
            // The when has no else branch, so an index outside 0..2 does nothing.
            when (it) {
                0 -> shareWeChat(parent, text, url, title, imageUrl, defaultPicPath)
                1 -> shareQQ(parent, text, url, title, imageUrl, defaultPicPath)
                // SMS gets only the url and title; the text and image arguments are not passed on.
                2 -> shareShortMessage(parent, url, title)
            }
        }
        // The listener is set before showing, so every dismissal, whether from an item tap or an
        // outside touch, restores the activity's opacity.
        popWin.setOnDismissListener { restoreWindowAlpha(parent) }
        popWin.showAtLocation(parent.window.decorView.findViewById<android.view.View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        val window = parent.window
        val params = window.attributes
        // Alpha 0.3 leaves the activity window 30% opaque behind the popup. The params are
        // assigned back to the window because edits to the attributes object apply only once they
        // are set again.
        params.alpha = 0.3f
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.attributes = params
    }

    private fun restoreWindowAlpha(parent: Activity) {
        val window = parent.window
        val params = window.attributes
        params.alpha = 1f
        window.attributes = params
    }

    @JvmStatic
    fun shareWeChat(
        parent: Activity,
        text: String,
        url: String,
        title: String,
        imageUrl: String?,
        defaultPicPath: String?
    ) {
        val sp = Platform.ShareParams()
        // The share is of the web page type, with url as the link that the card opens.
        sp.shareType = Platform.SHARE_WEBPAGE
        sp.activity = parent
        sp.text = text
        sp.url = url
        sp.title = title
        // A non-null imageUrl always wins, and defaultPicPath is used only when imageUrl is null.
        // For example, a null imageUrl with defaultPicPath "/sdcard/a.png" sends that local file,
        // and with both null no image is set.
        when {
            imageUrl != null -> sp.imageUrl = imageUrl
            defaultPicPath != null -> sp.imagePath = defaultPicPath
        }

        val weChat = ShareSDK.getPlatform(Wechat.NAME)
        // When no valid WeChat client is found, nothing is shared and a toast asks the user to
        // install the app and retry.
        if (weChat.isClientValid) {
            weChat.share(sp)
            weChat.platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform?, action: Int, hashMap: HashMap<String, Any>?) {
                    Toast.makeText(parent, "分享成功", Toast.LENGTH_SHORT).show()
                }

                override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                    Toast.makeText(parent, "分享失败", Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    Toast.makeText(parent, "分享取消", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(parent, "未发现【微信】客户端\n请下载后重试", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun shareQQ(
        parent: Activity,
        text: String,
        url: String,
        title: String,
        imageUrl: String?,
        defaultPicPath: String?
    ) {
        val sp = Platform.ShareParams()
        sp.text = text
        // QQ takes the link as titleUrl rather than url, and neither a share type nor the activity
        // is set on its params.
        sp.titleUrl = url
        sp.title = title
        when {
            imageUrl != null -> sp.imageUrl = imageUrl
            defaultPicPath != null -> sp.imagePath = defaultPicPath
        }

        val qq = ShareSDK.getPlatform(QQ.NAME)
        if (qq.isClientValid) {
            qq.share(sp)
            qq.platformActionListener = object : PlatformActionListener {
                override fun onComplete(platform: Platform?, action: Int, hashMap: HashMap<String, Any>?) {
                    Toast.makeText(parent, "分享成功", Toast.LENGTH_SHORT).show()
                }

                override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                    Toast.makeText(parent, "分享失败", Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(platform: Platform?, action: Int) {
                    Toast.makeText(parent, "分享取消", Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            Toast.makeText(parent, "未发现【QQ】客户端\n请下载后重试", Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun shareShortMessage(
        parent: Activity,
        url: String,
        title: String
    ) {
        val sp = Platform.ShareParams()
        // The message is the title followed by a fixed phrase with the url placed where %s sits,
        // so title "Report" and url u give "Report，具体请点击 u 查看详情".
        sp.text = title + String.format("，具体请点击 %s 查看详情", url)

        // The SMS target is shared without an isClientValid check and shows the same three toasts
        // as the other targets.
        val message = ShareSDK.getPlatform(ShortMessage.NAME)
        message.share(sp)
        message.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, hashMap: HashMap<String, Any>?) {
                Toast.makeText(parent, "分享成功", Toast.LENGTH_SHORT).show()
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                Toast.makeText(parent, "分享失败", Toast.LENGTH_SHORT).show()
            }

            override fun onCancel(platform: Platform?, action: Int) {
                Toast.makeText(parent, "分享取消", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
