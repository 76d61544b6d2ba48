/*
 * Hosts a Flutter screen on a new engine and answers method-channel calls from Dart by opening
 * native screens, either through router or an explicit intent. Each handled call replies
 * success(null) as soon as navigation starts, not when the opened screen finishes. Dart is sent
 * refresh events back through the inherited eventSink in two cases: when an OK result comes back
 * for request code 1, and when a new intent arrives.
 */
package com.selroria.lib_person.flutter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selroria.lib_common.flutter.InitParam
import com.selroria.lib_person.bean.PersonAttachment
import com.selroria.lib_person.bean.PersonInfo
import com.selroria.lib_person.ui.activity.PreviewPersonAttachmentsActivity
import com.selroria.mylubancommon.flutter.CommonFlutterActivity
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem
import com.selroria.mylubancommon.ui.view.attachment.AttachmentList
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.embedding.android.FlutterActivity
import app.extensions.router
import app.extensions.json

class PersonFlutterActivity : CommonFlutterActivity() {

    companion object {
        /**
         * Builds an intent that starts a fresh Flutter engine for this activity at initialRoute,
         * and attaches initDataParam under the "initDataParam" key even when it is null.
         */
        fun enter(
            activity: Activity,
            initialRoute: String,
            initDataParam: Parcelable?
        ) {
            val intent = FlutterActivity
                .NewEngineIntentBuilder(PersonFlutterActivity::class.java)
                .initialRoute(initialRoute)
                .build(activity)
            intent.putExtra("initDataParam", initDataParam)
            activity.startActivity(intent)
        }
    }

    /**
     * The superclass handler runs first; method names not matched below get no reply from this
     * override.
     */
    override fun setMethodCallHandler(call: MethodCall, result: MethodChannel.Result) {
        super.setMethodCallHandler(call, result)
        when (call.method) {
            "AddRewardOrPunishmentViewController" -> {
                router(
                    "/person/PersonRewardOrPunishmentActivity"
                ) {
                    withString("personId", call.argument("personId"))
                    withString("partId", call.argument("partId"))
                    withString("deptId", call.argument("deptId"))
                }
                result.success(null)
            }
            "scoreDetail" -> {
                // The 1 here is the value onActivityResult compares requestCode against before
                // sending refreshSafeExam.
                router(
                    "/person/PersonRewardOrPunishmentActivity",
                    1
                ) {
                    withString("personId", call.argument("personId"))
                    withString("partId", call.argument("partId"))
                    withString("scoreId", call.argument("scoreId"))
                    withString("deptId", call.argument("deptId"))
                }
                result.success(null)
            }
            "personDetailEdit" -> {
                // The argument map is turned back into JSON so Gson can bind it to PersonInfo;
                // malformed JSON gives null, no screen opens, and the call still reports success.
                val map = call.arguments as Map<*, *>
                val json = map.json()
                val detailInfo = try {
                    Gson().fromJson(json, PersonInfo::class.java)
                } catch (e: JsonSyntaxException) {
                    null
                }
                detailInfo?.apply {
                    this@PersonFlutterActivity.router("/person/EditPersonBaseInfoActivity") {
                        withParcelable("personInfo", this@apply)
                    }
                }
                result.success(null)
            }
            "previewAttachments" -> {
                val attachArr = call.arguments as List<*>
                // An empty list replies at once and opens no preview.
                if (attachArr.isEmpty()) {
                    result.success(null)
                    return
                }
                // Entries that are not maps or fail to parse are dropped, so a list holding only
                // bad entries still opens the preview with nothing in it.
                val attachments = attachArr.mapNotNull { map ->
                    val json = (map as? Map<*, *>)?.json() ?: return@mapNotNull null
                    val attachment = try {
                        Gson().fromJson(json, PersonAttachment::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    } ?: return@mapNotNull null

                    return@mapNotNull AttachmentItem().also {
                        it.name = attachment.name
                        it.type = 2
                        // A missing size becomes 0.
                        it.size = attachment.size ?: 0
                        it.source = attachment.mapBvDocInfo()
                    }
                }

                val intent = Intent(this, PreviewPersonAttachmentsActivity::class.java)
                // The items travel together as one extra under the "attachments" key.
                intent.putExtra("attachments", AttachmentList(attachments))
                startActivity(intent)
                result.success(null)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only an OK result for request code 1 sends an event; cancelled results and other
            // codes send nothing.
            requestCode == 1 && resultCode == Activity.RESULT_OK -> {
                // With no Dart listener attached, eventSink is null and the refresh is skipped.
                eventSink?.success(
                    InitParam(
                        methodName = "refreshSafeExam"
                    ).json()
                )
            }
        }
    }

    /**
     * Any new intent makes Dart refresh the person detail; the extras of the new intent are not
     * read here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        eventSink?.success(
            InitParam(
                methodName = "refreshPersonDetail"
            ).json()
        )
    }
}
