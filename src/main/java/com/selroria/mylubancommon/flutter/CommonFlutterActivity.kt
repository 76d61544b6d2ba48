/*
 * Flutter host screen that connects a Dart page to native features over two channels. On create it
 * registers with AppContext and EventBus, answers "native_get" calls through handleMethodCall, and
 * the first time Dart listens on "native_post" it pushes an InitParam JSON holding the launch
 * parcel and the method name mapped from the initial route. A 1002 call parks its result until a
 * RefreshTokenEvent arrives, which answers it with fresh InitParam data. Subclasses then see each
 * call through setMethodCallHandler, and onDestroy undoes both registrations.
 */
package com.selroria.mylubancommon.flutter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.lifecycleScope

import core.AppContext

import router.Router
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lbcommon.network.UnifiedAuth.CasAuthMgr
import com.selroria.lbcommon.ui.previewphoto.PhotoInfo
import com.selroria.lib_common.flutter.FlutterRouteMapper
import com.selroria.lib_common.flutter.InitParam
import com.selroria.mylubancommon.ui.activity.PreviewPhotoActivity

import de.greenrobot.event.EventBus

import error.ExceptionHandler2

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import app.extensions.json

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.photoselect.PhotoSelectCache

import strings.AppStrings

import java.util.UUID

/**
 * 1，注册，反注册 EventBus
 * 2，注入 MethodCallHandler -> handleMethodCall(activity, call, result)
 * 3，方法调用 -> handleException
 */
open class CommonFlutterActivity : FlutterActivity() {

    /**
     * A random key for each instance, so several open copies of this screen register separately in
     * AppContext and each one unregisters only itself.
     */
    private val instanceId = UUID.randomUUID().toString()

    /**
     * Holds a pending 1002 reply between the refresh request and the RefreshTokenEvent; only one
     * can wait, so a second 1002 replaces the first.
     */
    protected var methodChannelResult: MethodChannel.Result? = null
    /**
     * Set when Dart starts listening on native_post, so subclasses can push further events through
     * it.
     */
    protected var eventSink: EventChannel.EventSink? = null
    /**
     * Lazy, so the intent extra is read only when Dart first listens on native_post.
     */
    private val initDataParam by lazy { intent.getParcelableExtra<Parcelable>("initDataParam") }

    companion object {
        @JvmStatic
        fun enter(activity: Activity, initialRoute: String, initDataParam: Parcelable?) {
            // Each entry starts a new Flutter engine; the parcel rides along as an extra that
            // initDataParam reads back.
            val intent = FlutterActivity.NewEngineIntentBuilder(CommonFlutterActivity::class.java)
                .initialRoute(initialRoute)
                .build(activity)

            intent.putExtra("initDataParam", initDataParam)
            activity.startActivity(intent)
        }

        private fun handleMethodCall(activity: CommonFlutterActivity, call: MethodCall, result: MethodChannel.Result) {
            when (call.method) {
                "handleException" -> {
                    val errMsg = call.argument<String>("msg")
                    // Off the main thread: the relogin is a network call and the force-logout dialog waits for
                    // the main thread to show it.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        // Only code 1002 gets an answer, and only later, when the token refresh
                        // event arrives.
                        when (call.argument<Int>("code")) {
                            1002 -> {
                                activity.methodChannelResult = result
                                CasAuthMgr.Instance().refreshToken()
                            }
                            1007 -> {
                                ExceptionHandler2().showForceLogoutDialog(errMsg ?: AppStrings.DEFAULT_ERROR_MESSAGE)
                            }
                        }
                    }
                }
                "previewPics" -> {
                    val photoList = call.argument<List<Any>>("photoList")
                    // A null or empty list is answered at once; because of the early return, the
                    // subclass hook has to be called here instead of below.
                    if (photoList.isNullOrEmpty()) {
                        result.success(null)
                        activity.setMethodCallHandler(call, result)
                        return
                    }

                    val list: MutableList<PhotoInfo> = mutableListOf()
                    photoList.forEach { item ->
                        val picJson = (item as Map<*, *>).json()
                        val info: PhotoInfo? = try {
                            Gson().fromJson(picJson, PhotoInfo::class.java)
                        } catch (jsonException: JsonSyntaxException) {
                            null
                        }
                        info?.type = 1
                        info?.let { checkedList -> list.add(checkedList) }
                    }

                    val position = call.argument<Int>("position") ?: 0
                    val intent = Intent(activity, PreviewPhotoActivity::class.java)

                    // The photo list goes through the shared PhotoSelectCache, not the intent;
                    // only the start index travels as an extra.
                    PhotoSelectCache.getInstance().setPhotoList(list)
                    intent.putExtra("photo_position", position)
                    activity.startActivity(intent)
                    result.success(null)
                }
                "openWeb" -> {
                    Router.getInstance().build("/common/BusinessWebActivity")
                        .withString("businessUrl", call.argument<String>("url"))
                        .navigation()

                    result.success(null)
                }
                "backToViewController" -> {
                    activity.finish()
                    result.success(null)
                }
            }

            // Runs after every branch, including method names the base class doesn't know and
            // leaves unanswered. By then the known methods have already been answered.
            activity.setMethodCallHandler(call, result)
        }
    }

    /**
     * EventBus calls this on the main thread, matched by the method name, after a token refresh.
     * With nothing pending it does nothing; otherwise it replies with InitParam rebuilt as a map,
     * or null if that JSON can't be parsed.
     */
    fun onEventMainThread(event: CasAuthMgr.RefreshTokenEvent) {
        if (methodChannelResult != null) {
            //刷新token成功后,返回最新的initParam参数
            val map = try {
                Gson().fromJson(InitParam().json(), Map::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
            methodChannelResult?.success(map)
            methodChannelResult = null
        }
    }


    protected open fun setMethodCallHandler(call: MethodCall, result: MethodChannel.Result) {
        // 由子类实现, 不做任何处理
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A colour value of 0 is fully transparent, so the Flutter content shows behind the status
        // bar.
        window.statusBarColor = 0

        AppContext.getInstance().register(instanceId, this)
        EventBus.getDefault().register(this)

        // The channel names must match the ones used on the Dart side.
        MethodChannel(
            getFlutterEngine()?.dartExecutor?.binaryMessenger,
            "native_get"
        ).setMethodCallHandler { call, result -> handleMethodCall(this, call, result) }

        EventChannel(
            getFlutterEngine()?.dartExecutor?.binaryMessenger,
            "native_post"
        ).setStreamHandler(object : EventChannel.StreamHandler {
            // The initial data is sent on each listen, so it is pushed again if Dart listens
            // again.
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
                eventSink?.success(
                    InitParam(
                        data = initDataParam,
                        methodName = FlutterRouteMapper.routeToMethodName(this@CommonFlutterActivity.initialRoute)
                    ).json()
                )
            }

            override fun onCancel(arguments: Any?) {

            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reverses the registrations made in onCreate, so EventBus and AppContext stop holding
        // this finished activity.
        EventBus.getDefault().unregister(this)
        AppContext.getInstance().unregister(instanceId)
    }

}
