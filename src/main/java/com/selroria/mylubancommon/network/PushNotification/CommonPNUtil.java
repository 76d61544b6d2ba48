/*
 * Shared helpers for push handling: the Bundle keys and the PNMsgBean model that the dispatcher
 * fills, checks for foreground state, running services and connectivity, and two OkHttp calls to
 * the push address kept in PushConfigFile. sendLastTimeToServer reports a receive time for the
 * last stored user and, on success, records it as uploaded; getOffLineMsg fetches pending messages
 * as a raw string. Both hex-encode the lower-cased user name and send a lazily cached machine
 * code. Logging goes to logcat and, once PNLog.init has set a directory, is appended to a
 * size-capped file.
 */
package com.selroria.mylubancommon.network.PushNotification;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.selroria.lubanmobile.network.OkHttpClientMgr;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.storage.StorageHelper;

import app.util.AppConfig;

import util.DeviceUtil;
import app.util2.Utils;

public class CommonPNUtil {

    public static final String PUSH_STARTUP_FLAG = "push_startup_flag";

    //绑定后共有字段
    public static final String PUSH_FK = "push_fk";
    /**
     * Written by BVPNDispatcher.setNotification from fk, en, ei and ru.
     */
    public static final String EN_NAME = "en_name";
    public static final String ENTERPRIS_ID = "enterprise_id";
    public static final String RECEIVER_NAME = "receiver_name";
    public static final String NO_TARGET_ENID = "NO_target_id";

    //最近一次使用的用户名称标识
    public static final String LAST_USER = "last_user";

    /**
     * Key of the nested Bundle in the notification's launch intent.
     */
    public static final String NOTIFI_MESG_INFO = "msg_info";

    //消息基本实体类
    public static class PNMsgBean implements Serializable {
        /**
         * Gson fills these fields from each datas entry by field name; BVPNDispatcher uses tt as
         * the title, ct as text and ticker, copies en, ei and ru into the Bundle, and reads et for
         * the per-type extras.
         */
        public String ct;
        public String ei;
        public String en;
        public Map<String, String> et;
        public String fk;
        public String ru;
        public String tt;
    }

    //联络单
    public static final String CO_ID = "co_id";

    //巡检计划
    public static final String PPID = "ppid";
    public static final String TASK_TIME = "task_time";
    public static final String DEPT_ID = "dept_id";
    public static final String DEPT_NAME = "dept_name";

    //报审报建
    public static final String MARKER_ID = "maker_id";
    public static final String NODE_NAME = "node_name";
    public static final String PARTENT_ID = "par_id";
    public static final String NODE_TYPE = "node_id";

    public static final String PROCESS_ID = "processId";
    public static final String PROCESS_NAME = "processName";

    //交底
    public static final String DISCLOSURE_ID = "disclosureId";
    public static final String DISCLOSURE_NAME = "disclosureName";

    //安全质量问题整改
    public static final String PROBLEM_MODIFY_STATUE = "problem_modify_statue";

    // 通知公告
    public static final String NOTICE_ID = "noticeId";

    //球面监管
    public static final String SPHERE_ID = "sphere_id";
    public static final String SPHERE_BUILD_TYPE = "sphere_build_type";
    public static final String SPHERE_DEPT_ID = "sphere_dept_id";
    public static final String SPHERE_MODULE_TYPE = "sphere_module_type";
    public static final String SPHERE_NODE_ID = "sphere_node_id";

    //具体判断应用是否处于活跃状态的方法
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top one; the app counts as foreground only when that
        // task's top activity is in this package, and an empty list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    //判断指定的服务是否正在运行
    public static boolean isServiceRunning(String serviceClassName, Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests every running service the system reports; the match is an
        // exact string comparison on the service class name.
        final List<ActivityManager.RunningServiceInfo> services = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : services) {
            if (runningServiceInfo.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 把推送收到的最新时间发送给服务器。
     */
    public static void sendLastTimeToServer(final Context context, final String time, boolean isAyc) {
        // A null time sends nothing and records nothing.
        if (null == time) {
            return;
        }
        try {
            OkHttpClient okHttpClient = OkHttpClientMgr.Instance().getOkHttpClient();
            // Requires a stored last user; without one the lookup throws, the outer catch logs a
            // failure and nothing is sent. The user name is lower-cased then hex-encoded, the time
            // is hex-encoded, and the password goes as stored.
            RequestBody requestBody = new FormBody.Builder()
                    .add("password", PushConfigFile.getLastUserInfo(context).getPassword())
                    .add("username", stringToHexString(PushConfigFile.getLastUserInfo(context).getUserName().toLowerCase()))
                    .add("time", stringToHexString(time))
                    .add("productId", "94")
                    .add("clientVersion", AppConfig.getShortVersion())
                    .add("machinecode", getMachinecode(context))
                    .build();

            // Posts to the offline-message address with /time appended.
            Request request = new Request.Builder().url(PushConfigFile.getPullOfflineMessageAddr(context) + "/time")
                    .post(requestBody)
                    .build();
            final Call call = okHttpClient.newCall(request);
            // isAyc picks OkHttp's background enqueue or a blocking execute on the caller's
            // thread; the blocking path must run off the main thread, since Android rejects
            // network I/O there and the catch would only log it.
            if (isAyc) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push", "sendLastTimeToServer faild ");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The status is read before closing; the body is not used.
                        boolean ok = response.isSuccessful();
                        response.close();
                        if (!ok) {
                            com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push", "sendLastTimeToServer faild ");
                            return;
                        }
                        // The time is recorded as uploaded for the lower-cased user name only
                        // after a successful response.
                        String userName = PushConfigFile.getLastUserInfo(context).getUserName().toLowerCase();
                        PushConfigFile.setUpDateTime(context, userName, time);
                        com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push",
                                String.format("sendLastTimeToServer success , time:%s", time));
                    }
                });
            } else {
                Response response = call.execute();
                response.close();
                // isSuccessful only reads the status code, so it still works after close.
                if (response.isSuccessful()) {
                    com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push",
                            String.format("sendLastTimeToServer success , time:%s", time));
                    String userName = PushConfigFile.getLastUserInfo(context).getUserName().toLowerCase();
                    PushConfigFile.setUpDateTime(context, userName, time);
                } else {
                    com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push", "sendLastTimeToServer faild ");
                }
            }
        } catch (Exception e) {
            com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push", "sendLastTimeToServer faild ");
        }
    }

    /**
     * 提取离线消息
     */
    public static String getOffLineMsg(Context context, String userName, String pw) {
        // Returns null for missing credentials, a non-2xx status or any exception, so callers
        // cannot tell these cases apart.
        if (userName == null || pw == null) {
            return null;
        }
        try {
            OkHttpClient okHttpClient = OkHttpClientMgr.Instance().getOkHttpClient();
            // Same encoding as sendLastTimeToServer, with isNew sent as the string true and no
            // time field.
            RequestBody requestBody = new FormBody.Builder()
                    .add("username", stringToHexString(userName.toLowerCase()))
                    .add("password", pw)
                    .add("productId", "94")
                    .add("clientVersion", AppConfig.getShortVersion())
                    .add("machinecode", getMachinecode(context))
                    .add("isNew", String.valueOf(true))
                    .build();

            Request request = new Request.Builder().url(PushConfigFile.getPullOfflineMessageAddr(context) + "/offline")
                    .post(requestBody)
                    .build();
            // Blocking call; run it off the main thread.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory and closes the response.
                String message = response.body().string();

                if (message != null) {
                    com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push",
                            String.format("getOffLineMsg success , msg-len:%d ", message.length()));
                }
                return message;
            } else {
                response.close();
                com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push", "getOffLineMsg faild ");
                return null;
            }
        } catch (Exception e) {
            com.selroria.lbcommon.network.CommonPush.CommonPNUtil.log("push", "getOffLineMsg faild ");
            return null;
        }
    }

    // 转成16进制
    public static String stringToHexString(String strs) {
        // Bytes come from the platform default charset; a null argument throws, and an empty
        // string returns null rather than an empty string.
        byte[] src = strs.getBytes();
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns a signed byte into 0 to 255, e.g. -1 becomes 255 and prints as ff.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so byte 10 gives 0a and each byte always takes two
            // lower-case hex digits; "A1" encodes as 4131.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    public static boolean hasNetwork(final Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, reported as no network.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Cached for the process and shared by both HTTP calls.
     */
    protected static String machinecode = null;

    public static synchronized String getMachinecode(Context context) {
        // The synchronized method makes the device lookup run once; a null result is not cached
        // and is looked up again on the next call.
        if (null == machinecode) {
            machinecode = DeviceUtil.getMachineCode(context);
        }
        return machinecode;
    }

    public static void log(String tag, String msg) {
        PNLog.log(tag, msg);
    }

    /**
     * 写日志文件类
     */
    public static class PNLog {
        /**
         * Stays null until init runs; until then writeLog2File returns early and messages reach
         * logcat only.
         */
        protected static String logDir = null;
        protected static String logFileName = "pushMsg.txt";
        /**
         * SimpleDateFormat is not thread-safe, so every format call locks on it.
         */
        protected static SimpleDateFormat LOG_SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public static void init(Context context) {
            logDir = StorageHelper.resolveRootPath(context);
        }

        public static void log(String tag, String msg) {
            // Logged at error level to logcat on every call, whether or not the file write
            // happens.
            Log.e(tag, msg);
            String stamp;
            synchronized (LOG_SDF) {
                stamp = LOG_SDF.format(new Date());
            }
            // Line format is timestamp, two spaces, thread id, then INFO/tag: msg.
            writeLog2File(logDir, logFileName, stamp + "  " + Thread.currentThread().getId() + " INFO/" + tag + ": " + msg);
        }

        /**
         * Synchronized on the class so concurrent appends do not interleave.
         */
        public static synchronized void writeLog2File(String dirPath, String fileName, String content) {

            if (TextUtils.isEmpty(dirPath) || TextUtils.isEmpty(fileName)) {
                return;
            }

            // Files live in a logs subfolder of the root path; if the folder cannot be created,
            // opening the writer throws an IOException, which is printed.
            File dir = new File(dirPath + File.separator + "logs");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            FileWriter fw = null;
            try {
                File logFile = new File(dir, fileName);

                // Size cap: at 20 * 1024 * 1024 = 20,971,520 bytes the file is deleted and
                // restarted; the check runs before the write, so the file can pass the cap by one
                // entry.
                if (logFile.exists() && logFile.length() >= (20 * 1024 * 1024L)) {
                    logFile.delete();
                }

                fw = new FileWriter(logFile, true);
                // Each entry is preceded by a newline, so the file starts with an empty line.
                fw.write("\n" + content);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utils.closeQuietly(fw);
            }
        }
    }
}
