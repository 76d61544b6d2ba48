/*
 * Hosts a Flutter screen on its own engine and links it to native code over two channels. Calls
 * from Dart on "native_get" are answered here for closing the screen, opening a web page and
 * handling error codes, and every call, handled or not, then goes on to the subclass hook. When
 * Dart starts listening on "native_post", one InitParam JSON is sent to it. Launch through enter()
 * so that the route and the pass-through Parcelable are in the intent that onCreate and onListen
 * read.
 */
package com.selroria.lib_common.flutter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import app.extensions.json
import error.ExceptionHandler2
import io.flutter.embedding.android.FlutterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.AppStrings

open class BaseFlutterActivity : FlutterActivity() {
    // MethodChannel 回调
    protected var methodChannelResult: MethodChannel.Result? = null
    // EventChannel 回调
    protected var eventSink: EventChannel.EventSink? = null

    /**
     * Read once, on first use, from the extra that enter() puts in the intent; null if the screen
     * was started without it.
     */
    private val initDataParam: Parcelable? by lazy {
        intent.getParcelableExtra<Parcelable>("initDataParam")
    }

    /**
     * 子类重写以处理自己的 MethodChannel 逻辑
     */
    protected open fun setMethodCallHandler(call: MethodCall, result: MethodChannel.Result) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        // H5  调用原生方法回调
        MethodChannel(
                flutterEngine?.dartExecutor?.binaryMessenger,
                "native_get"
        ).setMethodCallHandler { call, result ->
            when (call.method) {
                "backToViewController" -> {
                    finish()
                    result.success(null)
                }
                "openWeb" -> {
                    router.Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", call.argument<String>("url")).navigation()
                    result.success(null)
                }
                "handleException" -> {
                    val msg: String? = call.argument<String>("msg")
                    lifecycleScope.launch(Dispatchers.Main) {
                        val code : Int? = call.argument<Int>("code")
                        // 1002 starts a token refresh and keeps result in methodChannelResult
                        // without replying, so the answer must come later through that field. 1007
                        // shows the forced-logout dialog with msg or the default text. Any other
                        // code gets no reply here.
                        if (code == 1002) { // token
                            CasAuthMgr.Instance().refreshToken()
                            methodChannelResult = result
                        } else if (code == 1007) {
                            ExceptionHandler2().showForceLogoutDialog(msg ?: AppStrings.DEFAULT_MESSAGE)
                        }
                    }
                }
                else -> {}
            }
            // Runs after the when block for every method, so a subclass also sees calls that were
            // already answered above.
            setMethodCallHandler(call, result)
        }
        // 原生向 H5 发送数据
        EventChannel(
                flutterEngine?.dartExecutor?.binaryMessenger,
                "native_post"
        ).setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
                // The route is mapped to a method name, e.g. "personalInformation" gives
                // "loadPersonalInfo", and an unknown route gives "". The events sink is kept so
                // that later pushes can use it.
                events?.success(InitParam(
                        data = initDataParam,
                        methodName = FlutterRouteMapper.routeToMethodName(initialRoute)
                ).json())
            }

            override fun onCancel(arguments: Any?) {
                // 取消
            }
        })
    }

    companion object {
        /**
         * 启动
         * @param activity 启动环境
         * @param initialRoute H5 路由
         * @param initDataParam 透传参数
         */
        @JvmStatic
        fun enter(activity: Activity, initialRoute: String, initDataParam: Parcelable?) {
            // The new-engine builder makes the activity create its own engine, started at
            // initialRoute, which onListen later maps.
            val intent = FlutterActivity.NewEngineIntentBuilder(BaseFlutterActivity::class.java).initialRoute(initialRoute).build(activity)
            intent.putExtra("initDataParam", initDataParam)
            activity.startActivity(intent)
        }
    }
}
