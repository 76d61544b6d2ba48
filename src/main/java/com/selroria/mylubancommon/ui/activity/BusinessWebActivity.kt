/*
 * Hosts a business web page in a WebView and bridges it to native features. onCreate loads
 * businessUrl without cache. Once a page finishes loading, the activity hides its top bar and
 * pushes watermark support and network changes into the page through JS calls. The page calls back
 * through BusinessInterface, exposed as "NativeMethod", to report server errors, preview photos,
 * save QR codes, open further pages, check for updates and ask for location. Location fixes, map
 * picks and token refreshes received over EventBus go back to the page the same way, and the back
 * key is handed to the page's callbackPage().
 */
package com.selroria.mylubancommon.ui.activity

import android.graphics.BitmapFactory
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.cache2.AppCacheManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import router.Router
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lbcommon.business.login.AccountSetEvent
import com.selroria.lbcommon.business.rest.ServerResponse
import com.selroria.lbcommon.business.rest.Token
import com.selroria.lbcommon.business.update.CheckAppUpdateJob
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo
import com.selroria.lbcommon.ui.webview.LubanWebView
import com.selroria.mylubancommon.R
import com.selroria.mylubancommon.databinding.CommonBusinessWebBinding
import com.selroria.mylubancommon.map.LocationBaseInfo
import com.selroria.mylubancommon.network.download.DownloadStatus
import com.selroria.mylubancommon.network.download.GetExamQRCodeUrl
import com.selroria.mylubancommon.network.download.SphereDownloadService
import com.selroria.mylubancommon.network.download.emitSuccess
import com.selroria.mylubancommon.network.download.readResponse
import strings.AppStrings
import contract.MapLocationContract
import app.util2.Md5Utils
import de.greenrobot.event.EventBus
import error.ExceptionHandler2
import app.extensions.gone
import app.extensions.json
import java.io.File
import app.jsbridge.JsBridge
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import app.media.ImageHelper
import okhttp3.internal.toLongOrDefault
import app.permission.PermissionManager
import app.session.UserSession
import app.util.AppPrefs
import app.util.ProjectHelper.buildUpdateArg
import app.util.ProjectHelper.doAppUpgrade

class BusinessWebActivity : BaseVBActivity<CommonBusinessWebBinding>() {

    /**
     * 业务URL,由上个页面传过来
     */
    @Autowired
    lateinit var businessUrl: String

    override fun needFlagTranslucentStatus() = false

    /**
     * Created on first access: requestLocationInfo starts it, and onDestroy also touches it, so
     * the client is built there if the page never asked for location. Address lookup is enabled so
     * each fix carries addrStr.
     */
    private val locationClient by lazy {
        LocationClient(this).apply {
            val locationOption = LocationClientOption().apply {
                setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                setIsNeedAddress(true)
                openGps = true
            }
            locOption = locationOption

            registerLocationListener(locationListener)
        }
    }

    /**
     * Declared after the lazy client but read only when that lazy block runs, by which point this
     * field is initialized. A null location is still pushed, with every field null.
     */
    private val locationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(bdLocation: BDLocation?) {
            pushLocationInfo(
                LocationBaseInfo(
                    longitude = bdLocation?.longitude,
                    latitude = bdLocation?.latitude,
                    address = bdLocation?.addrStr,
                )
            )
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the activity starts, as
     * registerForActivityResult requires; a null result, such as a cancelled map page, is dropped.
     */
    private val mapLocationLauncher = registerForActivityResult(MapLocationContract()) { locationInfo ->
        locationInfo?.let {
            pushLocationInfo(it)
        }
    }

    override fun getViewBinding() = CommonBusinessWebBinding.inflate(layoutInflater)

    override fun shouldRegisterEventBus() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        val topBar = binding.topBarCommonBusinessWeb
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg2)
        topBar.hideTopView()
        topBar.setOnFirstBtnClickListener {
            finish()
        }

        val webView = binding.wvCommonBusinessWeb
        webView.addJavascriptInterface(BusinessInterface(), "NativeMethod")
        // The pushes wait for onPageFinished so the page's script is loaded before its functions
        // are called.
        webView.setWebViewClient(object : LubanWebView.LubanWebViewClient() {
            override fun onPageFinished(webView: WebView?, url: String?) {
                super.onPageFinished(webView, url)
                binding.topBarCommonBusinessWeb.gone()
                pushSupportWatermark()
                registerNetworkStateChange {
                    pushNetworkStatus(it)
                }
            }
        })

        // businessUrl is lateinit and filled by route injection; if it was never set, this read
        // throws UninitializedPropertyAccessException.
        webView.loadUrlNoCache(businessUrl)
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
        // Detaches the listener and stops updates so no fix is pushed into the WebView after the
        // activity is gone.
        locationClient.unRegisterLocationListener(locationListener)
        locationClient.stop()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is always consumed and forwarded to the page's callbackPage(), so leaving the
        // screen by back depends on how the page handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            invokeCallbackPage()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 检查更新 异步回调处理
     */
    fun onEventMainThread(result: AccountSetEvent.CheckAppUpdateResV2) {
        // Ends the busy indicator started by checkAppUpdate on either outcome. Non-null data means
        // a newer version exists, and that is also stored as the session's upgrade flag.
        dismissBusyIndicator()
        if (result.success) {
            val needUpgrade = result.data != null
            UserSession.getInstance().setUpgradeFlag(needUpgrade)
            result.data?.let {
                // 有新版本
                doAppUpgrade(it)
            } ?: showToast("当前已是最新版本")
        } else {
            showToast(result.errMsg)
        }
    }

    /**
     * Fires after CasAuthMgr refreshes the token, for example after handleException saw code 1002,
     * so the page gets the new token.
     */
    fun onEventMainThread(event: CasAuthMgr.RefreshTokenEvent) {
        refreshTokenToWeb()
    }

    /**
     * 重新给web端调一次刷新token
     */
    private fun refreshTokenToWeb() {
        // The token is wrapped in single quotes so the page receives it as a string literal
        // argument.
        binding.wvCommonBusinessWeb.callJsWithParam("refreshToken", "'${Token.getToken()}'")
    }

    /**
     * 通知web端是否支持拍照水印
     */
    private fun pushSupportWatermark() {
        binding.wvCommonBusinessWeb.callJsWithParam("setSupportWatermark", AppPrefs.isWatermarkSupported())
    }

    /**
     * 网络状态
     * -1 - no network<p>
     * 0 - wifi<p>
     * 1 - nowifi<p>
     */
    private fun pushNetworkStatus(networkInfo: NetworkInfo?) {
        // For example, a Wi-Fi connection pushes 0, mobile data pushes 1 and no active network
        // pushes -1.
        val netType = when {
            networkInfo == null -> -1
            networkInfo.type ==  ConnectivityManager.TYPE_WIFI -> 0
            else -> 1
        }
        binding.wvCommonBusinessWeb.callJsWithParam("setNetworkStatus", netType)
    }

    /**
     * 定位信息
     */
    private fun pushLocationInfo(locationInfo: LocationBaseInfo) {
        // The location is serialized to JSON, so the page gets longitude, latitude and address in
        // one object.
        binding.wvCommonBusinessWeb.callJsWithParam("setLocationInfo", locationInfo.json())
    }

    private fun invokeCallbackPage() {
        binding.wvCommonBusinessWeb.callJs("callbackPage()")
    }

    inner class BusinessInterface: JsBridge() {

        /**
         * 返回给Java----处理全局的异常
         */
        @JavascriptInterface
        fun handleException(responseJson: String) {
            try {
                // Malformed JSON gives a null response, whose code matches no branch, so nothing
                // happens.
                val serverResponse = try {
                    Gson().fromJson(responseJson, ServerResponse::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }

                // Off the main thread: the relogin is a network call and the force-logout dialog waits for
                // the main thread to show it.
                lifecycleScope.launch(Dispatchers.IO) {
                    // 1002 triggers a token refresh whose result reaches the page through the
                    // RefreshTokenEvent handler. 1007 shows the force-logout dialog with the
                    // server message or a default text. Any other code is ignored.
                    when (serverResponse?.code) {
                        1002 -> CasAuthMgr.Instance().refreshToken()
                        1007 -> ExceptionHandler2().showForceLogoutDialog(serverResponse?.msg ?: AppStrings.DEFAULT_MESSAGE)
                        else -> {}
                    }
                }

            } catch (e:Exception) {
            }
        }

        /**
         * 预览图片
         * @param photoJson 将webView所需要加载的图片数组参数及当前图片索引封装成json传过来
         */
        @JavascriptInterface
        fun previewPhoto(photoJson : String) {
            // Malformed JSON falls through to an empty list and the "no pictures" toast.
            val photoList = try {
                Gson().fromJson(photoJson, PreviewPhotoInfo::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }

            // 需要加载的图片数组及索引
            val index = photoList?.index ?: 0
            // Null entries are removed. A missing name becomes the uuid plus ".png", and type 1 is
            // set on every entry.
            val localPhotoList = photoList?.photoList?.filterNotNull()?.map {
                PhotoInfo().apply {
                    path = it.uuid
                    thumbPath = it.thumbUuid
                    name = it.name ?: "${it.uuid}.png"
                    type = 1
                }
            } ?: emptyList()
            // The index must fall inside the list: index 2 with two photos shows the toast instead
            // of opening the preview.
            if (localPhotoList.isNotEmpty() && index >= 0 && index < localPhotoList.size) {
                PreviewPhotoActivity.start(this@BusinessWebActivity, index, localPhotoList)
            } else {
                ToastUtils.showShort("没有图片信息")
            }
        }

        /**
         * 返回给Java----业务方二维码保存
         * @param qrCodeInfoJson 二维码数据
         * <p>
         * name也许有值，有的webview没有给name值，只传了二维码数据和二维码类型
         */
        @JavascriptInterface
        fun saveQRCode(qrCodeInfoJson: String) {
            val qrCodeInfo =
                try {
                    Gson().fromJson(qrCodeInfoJson, QRCodeInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
            if (qrCodeInfo != null) {
                val type = qrCodeInfo.type
                // Type 1 with id "A1" gives "patrol_A1". Type 3 keeps the page's name, or uses
                // "exam_" plus the MD5 of the id when the name is blank. Unknown types use the id
                // as is.
                val name = when(type) {
                    1 -> "patrol_${qrCodeInfo.id}"
                    2 -> "device_${qrCodeInfo.id}"
                    3 -> qrCodeInfo.name.let { if (it.isNullOrBlank()) "exam_${Md5Utils.stringMd5(qrCodeInfo.id)}" else it }
                    4 -> "electric_box_${qrCodeInfo.id}"
                    else -> qrCodeInfo.id.toString()
                }
                // A name holding a path separator or equal to "." or ".." is replaced by its MD5
                // hash before it is used as a file name.
                val fileName = if (isPlainFileName(name)) name else "${Md5Utils.stringMd5(name)}"

                // Both the flow body and its collection run in this main-dispatched coroutine. Any
                // exception thrown while building the path or downloading shows the same failure
                // toast.
                lifecycleScope.launch(Dispatchers.Main) {
                    flow<DownloadStatus> {
                        // 已存在则直接视为下载成功
                        val finalFilePath = AppCacheManager.getImagePath(fileName)
                        // A QR image already saved under this name is reused without downloading
                        // again.
                        if (FileUtils.isFileExists(finalFilePath)) {
                            emitSuccess(finalFilePath)
                            return@flow
                        }
                        val tempFilePath = AppCacheManager.getDocTempPath(fileName)
                        val tempFile = File(tempFilePath)
                        // A leftover temp file from an earlier attempt is deleted so the download
                        // starts a new file.
                        if (tempFile.exists()) {
                            tempFile.delete()
                        }
                        // An unknown type gives no response, so the flow ends without emitting and
                        // the user sees no message.
                        val response = when (qrCodeInfo.type) {
                            1 -> SphereDownloadService.create().downloadPatrolQRCode(qrCodeInfo.id ?: "")
                            2 -> SphereDownloadService.create().downloadDeviceQRCode(qrCodeInfo.id ?: "")
                            3 -> SphereDownloadService.create().downloadExamQRCode(GetExamQRCodeUrl(name, qrCodeInfo.id ?: ""))
                            4 -> SphereDownloadService.create().downloadElectricBoxQRCode(qrCodeInfo.id ?: "")
                            else -> null
                        }
                        if (response != null) {
                            val body = response.body()
                            if (body != null) {
                                // A missing or non-numeric Content-Length becomes -1 for
                                // readResponse.
                                val contentLength = response.headers()["Content-Length"]?.toLongOrDefault(-1L) ?: -1L
                                readResponse(body, tempFilePath, finalFilePath, contentLength)
                            }
                        }
                    }.catch { ToastUtils.showShort("二维码保存失败") }.collect {
                        // Success decodes the saved file and passes the bitmap to
                        // ImageHelper.saveBitmap; progress updates are ignored.
                        when (it) {
                            is DownloadStatus.Success -> ImageHelper.saveBitmap(BitmapFactory.decodeFile(it.filePath))
                            is DownloadStatus.Fail -> ToastUtils.showShort("二维码保存失败")
                            is DownloadStatus.Progress -> {}
                        }
                    }
                }
            }
        }

        private fun isPlainFileName(name: String): Boolean {
            // File(name).name equals name only for a single path segment: for "a/b" it returns
            // "b", so the check fails.
            return name.isNotEmpty() && name != "." && name != ".." && File(name).name == name
        }

        /**
         * 在另一个WebActivity中打开另一个web页
         */
        @JavascriptInterface
        fun open(url : String) {
            // Opens a new instance of this activity, whose businessUrl is filled from this extra
            // by route injection.
            Router.getInstance()
                .build("/common/BusinessWebActivity")
                .withString("businessUrl", url)
                .navigation()
        }

        /**
         * web页面调用检查版本更新
         */
        @JavascriptInterface
        fun checkAppUpdate() {
            // The result arrives later in onEventMainThread(CheckAppUpdateResV2), which dismisses
            // the indicator.
            startJobWithBusyIndicator(CheckAppUpdateJob(buildUpdateArg()), "正在检查版本更新")
        }

        @JavascriptInterface
        fun getPermissionCode(): String {
            return PermissionManager.getInstance().joinAuthCodes()
        }

        /**
         * 获取当前状态栏高度
         */
        @JavascriptInterface
        fun getStatusBarHeight(): String {
            // The status bar height is converted from pixels to dp and returned to the page as a
            // string.
            return SizeUtils.px2dp(BarUtils.getStatusBarHeight().toFloat()).toString()
        }

        /**
         * 返回给Java----请求坐标位置信息
         */
        @JavascriptInterface
        fun requestLocationInfo() {
            // Each fix then reaches the page through locationListener; the client keeps running
            // until onDestroy stops it.
            locationClient.start()
        }

        /**
         * 打开地图定位页面并获取定位信息
         */
        @JavascriptInterface
        fun openMapLocationPage() {
            // The chosen location comes back through the mapLocationLauncher callback.
            mapLocationLauncher.launch(null)
        }
    }
}
