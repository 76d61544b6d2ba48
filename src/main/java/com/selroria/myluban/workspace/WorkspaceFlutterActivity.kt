/*
 * Hosts a Flutter screen on a new engine, opened through enter, and asks the Dart side to refresh
 * whenever the screen resumes.
 */
package com.selroria.myluban.workspace

import android.app.Activity
import android.os.Parcelable
import app.extensions.json
import com.selroria.lib_common.flutter.InitParam
import com.selroria.mylubancommon.flutter.CommonFlutterActivity
import io.flutter.embedding.android.FlutterActivity

class WorkspaceFlutterActivity : CommonFlutterActivity() {

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back from another screen reloads the view. If
        // eventSink is null, no message is sent.
        eventSink?.success(InitParam(methodName = "refreshWorkStand").json())
    }

    companion object {
        fun enter(activity: Activity, initialRoute: String, initDataParam: Parcelable? = null) {
            activity.startActivity(FlutterActivity.NewEngineIntentBuilder(WorkspaceFlutterActivity::class.java)
                .initialRoute(initialRoute)
                .build(activity).apply {
                    // A null initDataParam is still put under this key.
                    putExtra("initDataParam", initDataParam)
                })
        }
    }
}
