/*
 * Turns a pushed JSON payload into Android notifications. onMessageReceived hands the raw string
 * to analysis, which pulls out an optional receive time and groups each datas entry by its fk into
 * lists of PNMsgBean; the time is then saved for the last stored user. Each group goes to
 * handleMsg, which picks a builder by the fk prefix. Each builder copies its own et keys into a
 * Bundle and passes it to setNotification, which adds the shared fields, wraps the Bundle in a
 * launch intent and posts the notification. Only the last entry of a group gets sound or vibration
 * defaults, and groups whose fk starts with C- also trigger an in-process broadcast.
 */
package com.selroria.mylubancommon.network.PushNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.selroria.lbcommon.network.CommonPush.IPNDispatcher;
import com.selroria.mylubancommon.database.UserInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppConfig;

public class BVPNDispatcher implements IPNDispatcher {

    /**
     * Sent only through LocalBroadcastManager in handleMsg, so only receivers registered in this
     * process get it, once per C- group.
     */
    public static final String ACTION_PUSH_MESSAGE_COME = "com.selroria.ACTION_PUSH_MESSAGE_COME";

    /**
     * Used for user lookups in PushConfigFile, system services, the local broadcast and
     * PendingIntent creation.
     */
    private final Context context;

    public BVPNDispatcher(Context context) {
        this.context = context;
    }

    @Override
    public void onMessageReceived(String messages) {
        // A null or empty payload is dropped before logging, so nothing is stored or posted.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        CommonPNUtil.log("push", "onMessageReceived : " + messages);
        // analysis returns only a success flag, so the receive time and the grouped messages come
        // back through these two out parameters; the map's values are List<PNMsgBean> keyed by fk.
        StringBuffer sbRecvTime = new StringBuffer();
        Map<String, Object> map = new HashMap();
        // On any parse failure the method stops here: no time is saved and no notification is
        // posted, even for entries parsed before the error.
        if (!analysis(messages, sbRecvTime, map)) {
            CommonPNUtil.log("push", "BVPNDispatcher analysis message exception");
            return;
        }
        String recvTime = sbRecvTime.toString();
        // The receive time is stored under the last user's name, and only when the payload carried
        // a "time" field and a last user is stored.
        if (!recvTime.isEmpty()) {
            UserInfo lastUser = PushConfigFile.getLastUserInfo(context);
            if (null != lastUser) {
                PushConfigFile.setLastPushReceviceTime(context, lastUser.getUserName(), recvTime);
            }
        }
        // HashMap gives no order across fk groups, so groups may be posted in a different order
        // than they arrived; order inside one group is kept.
        for (String fk : map.keySet()) {
            handleMsg(fk, (List<CommonPNUtil.PNMsgBean>) map.get(fk));
        }
    }

    private boolean analysis(String json, StringBuffer sbRecvTime, Map<String, Object> messages) {
        // Null arguments count as failure, the same as malformed JSON.
        if (null == json || null == sbRecvTime || null == messages) {
            return false;
        }
        try {
            Gson gson = new Gson();
            JSONObject jsonObject = new JSONObject(json);
            // isNull is true both for a missing key and for a JSON null, so either leaves the time
            // buffer empty.
            if (!jsonObject.isNull("time")) {
                sbRecvTime.append(jsonObject.getString("time"));
            }
            // Example: datas holding entries with fk C-1, C-1 and B-2 yields {C-1: [first,
            // second], B-2: [third]}, with the LinkedList keeping payload order.
            if (!jsonObject.isNull("datas")) {
                JSONArray array = jsonObject.getJSONArray("datas");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsObj = array.getJSONObject(i);
                    // Entries without an fk are skipped silently; a datas value that is not an
                    // array, or an entry that is not an object, throws and makes the whole call
                    // return false.
                    if (!jsObj.isNull("fk")) {
                        String fk = jsObj.getString("fk");
                        // Gson maps the whole entry, fk included, onto PNMsgBean by field name,
                        // and et is read as a string-to-string map.
                        CommonPNUtil.PNMsgBean bean = gson.fromJson(jsObj.toString(), CommonPNUtil.PNMsgBean.class);
                        if (messages.containsKey(fk)) {
                            ((List<CommonPNUtil.PNMsgBean>) messages.get(fk)).add(bean);
                        } else {
                            List<CommonPNUtil.PNMsgBean> lsTemp = new LinkedList<CommonPNUtil.PNMsgBean>();
                            lsTemp.add(bean);
                            messages.put(fk, lsTemp);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here, from JSON parsing or from Gson, is logged and reported as false.
            CommonPNUtil.log("push", e.getMessage());
            return false;
        }
        return true;
    }

    private void handleMsg(String fk, List<CommonPNUtil.PNMsgBean> datas) {
        if (null == datas || datas.isEmpty()) {
            return;
        }
        CommonPNUtil.PNMsgBean pnMsgBean = null;
        for (int i = 0; i < datas.size(); i++) {
            pnMsgBean = datas.get(i);
            // Beans without et are skipped because every builder below reads et without a null
            // check.
            if (null == pnMsgBean || null == pnMsgBean.et) {
                continue;
            }
            // Prefixes are tested in this order and none overlaps another; an fk matching none of
            // them posts nothing.
            if (fk.startsWith("C-")) {
                // isLastNotify is true only for the final index, so at most one notification per
                // group plays defaults; if that final bean was skipped for a null et, none does.
                sendCoNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("B-")) {
                sendPatrolNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("E-") || fk.startsWith("F-")) {
                sendBossNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("A-")) {
                sendProcessNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("D-")) {
                sendDisclosureNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("G-") || fk.startsWith("QUALITY-")) {
                sendSecurityQualityReformNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("H-")) {
                sendNoticeNotification(fk, pnMsgBean, i == datas.size() - 1);
            } else if (fk.startsWith("newSecurityCheck_") || fk.startsWith("newQualityCheck_") || fk.startsWith("deviceManagement_")) {
                sendSphereNotification(fk, pnMsgBean, i == datas.size() - 1);
            }
        }
        // Broadcast once per C- group after its notifications, even when every bean in the group
        // was skipped.
        if (fk.startsWith("C-")) {
            //发送有新实时消息广播
            Intent intent = new Intent();
            intent.setAction(ACTION_PUSH_MESSAGE_COME);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void sendCoNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        // Each builder maps short et keys to the CommonPNUtil bundle keys the launched screen
        // reads; absent keys are simply not put.
        if (msgBean.et.containsKey("coid")) {
            bundle.putString(CommonPNUtil.CO_ID, msgBean.et.get("coid"));
        }

        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void sendPatrolNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("ppid")) {
            // ppid must be a decimal int string; otherwise NumberFormatException propagates out of
            // onMessageReceived and the remaining beans and groups are not posted.
            bundle.putInt(CommonPNUtil.PPID, Integer.parseInt(msgBean.et.get("ppid")));
        }
        if (msgBean.et.containsKey("tt")) {
            // tt is parsed as a long and must be numeric, the same rule as ppid.
            bundle.putLong(CommonPNUtil.TASK_TIME, Long.parseLong(msgBean.et.get("tt")));
        }
        if (msgBean.et.containsKey("di")) {
            bundle.putString(CommonPNUtil.DEPT_ID, msgBean.et.get("di"));
        }
        if (msgBean.et.containsKey("dn")) {
            bundle.putString(CommonPNUtil.DEPT_NAME, msgBean.et.get("dn"));
        }

        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void sendBossNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("coid")) {
            bundle.putString(CommonPNUtil.CO_ID, msgBean.et.get("coid"));
        }
        if (msgBean.et.containsKey("mid")) {
            // mid here and ntp below are parsed as ints and must be numeric.
            bundle.putInt(CommonPNUtil.MARKER_ID, Integer.parseInt(msgBean.et.get("mid")));
        }
        if (msgBean.et.containsKey("pn")) {
            bundle.putString(CommonPNUtil.NODE_NAME, msgBean.et.get("pn"));
        }
        if (msgBean.et.containsKey("pid")) {
            bundle.putString(CommonPNUtil.PARTENT_ID, msgBean.et.get("pid"));
        }

        if (msgBean.et.containsKey("ntp")) {
            bundle.putInt(CommonPNUtil.NODE_TYPE, Integer.parseInt(msgBean.et.get("ntp")));
        }
        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void sendProcessNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("id")) {
            bundle.putString(CommonPNUtil.PROCESS_ID, msgBean.et.get("id"));
        }
        if (msgBean.et.containsKey("nm")) {
            bundle.putString(CommonPNUtil.PROCESS_NAME, msgBean.et.get("nm"));
        }

        setNotification(bundle, fk, msgBean, isLastNotify);
    }


    private void sendDisclosureNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("disclosureId")) {
            bundle.putString(CommonPNUtil.DISCLOSURE_ID, msgBean.et.get("disclosureId"));
        }
        if (msgBean.et.containsKey("disclosureName")) {
            bundle.putString(CommonPNUtil.DISCLOSURE_NAME, msgBean.et.get("disclosureName"));
        }

        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void sendSecurityQualityReformNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("id")) {
            // G- and QUALITY- groups reuse the PROCESS_ID and PROCESS_NAME keys of the A- builder,
            // so the receiver tells them apart only by PUSH_FK.
            bundle.putString(CommonPNUtil.PROCESS_ID, msgBean.et.get("id"));
        }
        if (msgBean.et.containsKey("nm")) {
            bundle.putString(CommonPNUtil.PROCESS_NAME, msgBean.et.get("nm"));
        }

        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void sendNoticeNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("id")) {
            bundle.putString(CommonPNUtil.NOTICE_ID, msgBean.et.get("id"));
        }

        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void sendSphereNotification(String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        Bundle bundle = new Bundle();
        if (msgBean.et.containsKey("id")) {
            bundle.putString(CommonPNUtil.SPHERE_ID, msgBean.et.get("id"));
        }
        if (msgBean.et.containsKey("buildType")) {
            bundle.putString(CommonPNUtil.SPHERE_BUILD_TYPE, msgBean.et.get("buildType"));
        }
        if (msgBean.et.containsKey("deptId")) {
            bundle.putString(CommonPNUtil.SPHERE_DEPT_ID, msgBean.et.get("deptId"));
        }
        if (msgBean.et.containsKey("moduleType")) {
            bundle.putString(CommonPNUtil.SPHERE_MODULE_TYPE, msgBean.et.get("moduleType"));
        }
        if (msgBean.et.containsKey("nodeId")) {
            bundle.putString(CommonPNUtil.SPHERE_NODE_ID, msgBean.et.get("nodeId"));
        }
        setNotification(bundle, fk, msgBean, isLastNotify);
    }

    private void setNotification(Bundle bundle, String fk, CommonPNUtil.PNMsgBean msgBean, boolean isLastNotify) {
        // Shared fields added for every prefix; null bean strings are stored as null values.
        bundle.putString(CommonPNUtil.PUSH_FK, fk);

        bundle.putString(CommonPNUtil.EN_NAME, msgBean.en);
        bundle.putString(CommonPNUtil.ENTERPRIS_ID, msgBean.ei);
        bundle.putString(CommonPNUtil.RECEIVER_NAME, msgBean.ru);

        //最近一次使用的用户名称标识
        UserInfo lastUserInfo = PushConfigFile.getLastUserInfo(context);
        // LAST_USER is left out of the Bundle when no last user is stored.
        if (null != lastUserInfo) {
            bundle.putString(CommonPNUtil.LAST_USER, lastUserInfo.getUserName());
        }

        // The activity is resolved from this action plus a data URI whose scheme is the product
        // name, so both must match the target's intent filter.
        Intent jumpIntent = new Intent("com.iworks.push");
        jumpIntent.setData(Uri.parse(AppConfig.getProductName() + "://abc"));
        jumpIntent.putExtra("startup_type", 1);
        // The per-type Bundle travels nested under NOTIFI_MESG_INFO rather than as top-level
        // extras.
        jumpIntent.putExtra(CommonPNUtil.NOTIFI_MESG_INFO, bundle);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder;
        // From Android O the builder needs a channel id; the app name is used as that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(context, AppConfig.getAppName());
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }
        // The title falls back to the app name when tt is null or empty; ct serves as both text
        // and ticker. The random request code gives each notification its own PendingIntent, so
        // FLAG_CANCEL_CURRENT does not cancel the intent of an earlier notification.
        notificationBuilder.setContentTitle(TextUtils.isEmpty(msgBean.tt) ? AppConfig.getAppName() : msgBean.tt)
                .setContentText(msgBean.ct)
                .setTicker(msgBean.ct)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context,
                        UUID.randomUUID().hashCode(), jumpIntent,PendingIntent.FLAG_CANCEL_CURRENT))
                .setSmallIcon(AppConfig.getNotifyIconRes());
        // Non-final beans get no defaults, so a burst of messages in one group alerts at most
        // once.
        if (isLastNotify) {
            // In the foreground the alert is vibration only.
            if (CommonPNUtil.isAppForeground(context)) {
                notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
            } else {
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);// 设置通知方式，声音、震动、呼吸灯均使用默认效果
            }
        }
        Notification notification = notificationBuilder.build();
        // The manufacturer match ignores case; on other devices the reflection step is skipped.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            sendTiXiaoMi(notification);
        }
        // The id is random, so posts made in the same millisecond do not replace each other.
        manager.notify(UUID.randomUUID().hashCode(), notification);
    }

    // 通过反射设置小米通知的消息数
    private void sendTiXiaoMi(Notification notification) {
        Field field;
        try {
            // Reflection on a field the platform class may lack; any failure, such as a missing
            // field or method or an access error, is caught and printed, and the caller still
            // posts the notification.
            field = notification.getClass().getDeclaredField("extraNotification");
            Object objExtraNotification = field.get(notification);
            Method methodExtraNotification = objExtraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            methodExtraNotification.invoke(objExtraNotification, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
