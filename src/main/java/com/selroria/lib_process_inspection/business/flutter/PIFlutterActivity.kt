/*
 * Hosts Flutter screens on a new engine and handles calls from Flutter. enter starts it with an
 * initial route and puts the parcelable under initDataParam. Every call passes through the base
 * handler first, and openRentaTro then opens a native batch detail screen picked by rentaTroType.
 */
package com.selroria.lib_process_inspection.business.flutter

import android.app.Activity
import android.os.Parcelable
import com.selroria.lib_common.flutter.BaseFlutterActivity
import com.selroria.lib_common.flutter.InitParam
import app.extensions.routeTo
import app.extensions.json
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PIFlutterActivity : BaseFlutterActivity() {

    override fun setMethodCallHandler(call: MethodCall, result: MethodChannel.Result) {
        super.setMethodCallHandler(call, result)
        // The base handler always runs first. Only openRentaTro gets extra handling here.
        if (call.method == "openRentaTro") {

            val rentaTroType = call.argument<String>("rentaTroType") // 是否为监理巡检
            // "0" and "1" pass the same rentaTroId under different extra keys; any other value,
            // null included, opens nothing yet still reports success.
            when (rentaTroType) {
                "0" -> {
                    routeTo("/process_inspection/PIFJBatchDetailActivity") {
                        withString("piId", call.argument("rentaTroId"))
                    }
                }

                "1" -> {
                    routeTo("/process_inspection/PIFJSupervisionBatchDetailActivity") {
                        // 注意这里监理的id 是 supervisionPiId
                        withString("supervisionPiId", call.argument("rentaTroId"))
                    }
                }

                else -> {

                }
            }

            // Only openRentaTro is answered here; this class sends no reply for other methods.
            result.success(null)
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume asks the Flutter side to refresh; nothing is sent while eventSink is null.
        eventSink?.success(InitParam(methodName = "refreshWorkStand").json())
    }

    companion object {

        @JvmStatic
        fun enter(activity: Activity, initialRoute: String, initDataParam: Parcelable?) {
            activity.startActivity(
                FlutterActivity.NewEngineIntentBuilder(PIFlutterActivity::class.java)
                    .initialRoute(initialRoute)
                    .build(activity)
                    .apply {
                        putExtra("initDataParam", initDataParam)
                    }
            )
        }

    }
}
