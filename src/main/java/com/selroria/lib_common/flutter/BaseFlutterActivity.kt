package com.selroria.lib_common.flutter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.lifecycleScope
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr
import de.d_2
import de.j_2
import de.k_2
import extensions.toJson2
import error.ExceptionHandler2
import io.flutter.embedding.android.FlutterActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.AppStrings

open class BaseFlutterActivity : FlutterActivity() {
    // MethodChannel 回调
    protected var methodChannelResult: k_2.d_2? = null
    // EventChannel 回调
    protected var eventSink: d_2.b_2? = null

    /**
     * Read once on first use; null when the activity was started without the "initDataParam"
     * extra.
     */
    private val initDataParam: Parcelable? by lazy {
        intent.getParcelableExtra<Parcelable>("initDataParam")
    }

    /**
     * 子类重写以处理自己的 MethodChannel 逻辑
     */
    protected open fun setMethodCallHandler(call: j_2, result: k_2.d_2) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.TRANSPARENT
        // H5  调用原生方法回调
        k_2(
                flutterEngine?.h()?.j(),
                "native_get"
        ).e { call, result ->
            when (call.a) {
                "backToViewController" -> {
                    finish()
                    result.a(null)
                }
                "openWeb" -> {
                    j1.a_2.c().a("/common/BusinessWebActivity").V("businessUrl", call.a<String>("url")).C()
                    result.a(null)
                }
                "handleException" -> {
                    val msg: String? = call.a<String>("msg")
                    // The token refresh and the error handling both run on the main thread.
                    lifecycleScope.launch(Dispatchers.Main) {
                        val code : Int? = call.a<Int>("code")
                        if (code == 1002) { // token
                            CasAuthMgr.Instance().refreshToken()
                            // Held so this call can be answered later, since this branch does not
                            // answer it now; codes other than 1002 and 1007 get no reply here.
                            methodChannelResult = result
                        } else if (code == 1007) {
                            ExceptionHandler2().handle(msg ?: AppStrings.DEFAULT_MESSAGE)
                        }
                    }
                }
                else -> {}
            }
            // Runs for every call, including names already answered above, so subclasses must not
            // answer those again.
            setMethodCallHandler(call, result)
        }
        // 原生向 H5 发送数据
        d_2(
                flutterEngine?.h()?.j(),
                "native_post"
        ).d(object : d_2.d_3 {
            override fun a(arguments: Any?, events: d_2.b_2?) {
                // Kept so later data can be pushed; the initial payload is sent as soon as this
                // callback fires.
                eventSink = events
                events?.a(InitParam(
                        data = initDataParam,
                        methodName = FlutterRouteMapper.routeToMethodName(initialRoute)
                ).toJson2())
            }

            override fun b(arguments: Any?) {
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
            val intent = FlutterActivity.b_2(BaseFlutterActivity::class.java).b(initialRoute).a(activity)
            // The key must match the one read by initDataParam.
            intent.putExtra("initDataParam", initDataParam)
            activity.startActivity(intent)
        }
    }
}
