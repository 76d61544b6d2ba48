/*
 * Persists app settings and the last signed-in user in one private SharedPreferences file, through
 * static getters and setters that each open that file by name. Most values live under fixed keys.
 * Account-related values build their keys from the session's server address and user name, so they
 * are kept per account, and the watermark flag is also kept per enterprise. The last user record
 * is stored as Gson JSON and normalized on each read, and clearSavedPassword chains read, edit and
 * save through that path. Most writers call commit and return its result, while saveAppPics and
 * setUserAgreementAccepted use apply instead.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.selroria.mylubancommon.commondata.UserInfoExt;
import com.selroria.mylubancommon.network.PushNotification.PushConfigFile;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import app.session.UserSession;
import app.util2.Logger;

public class AppPrefs {

    /**
     * Name of the single preferences file that every method here reads and writes.
     */
    private static final String bimview4Phone_Pref = "bimview4phone_pref";
    /**
     * Key holding how many status entries saveStatusList last wrote.
     */
    private static final String Status_size = "Status_size";
    /**
     * Prefix for status entries; the index is appended, giving Status_0, Status_1 and so on.
     */
    private static final String Status = "Status_";

    /**
     * Concatenates server address and user name with no separator, each replaced by "" when null
     * or empty; e.g. "h1" and "bob" give "h1bob", and an empty session gives "".
     */
    public static String getAccountPrefix() {
        String accountKey;
        String host = UserSession.getInstance().getServerAddr();
        String name = UserSession.getInstance().getUserName();
        host = TextUtils.isEmpty(host) ? "" : host;
        name = TextUtils.isEmpty(name) ? "" : name;
        accountKey = host + name;

        return accountKey;
    }

    /**
     * Prepends the account prefix to key, treating a null key as "", so the same key maps to a
     * separate entry for each account.
     */
    public static String getAccountScopedKey(String key) {
        return getAccountPrefix() + (TextUtils.isEmpty(key) ? "" : key);
    }



    /**
     * 保存最后的用户信息
     */
    public static boolean saveLastUserInfo(UserInfoExt userInfo) {
        // Hands the record to PushConfigFile as well as storing it here, so both copies are
        // written on each save.
        PushConfigFile.setLastUserInfo(AppContext.getContext() ,userInfo);
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        // Serializes the whole object with Gson; getLastUserInfo parses the same JSON back.
        String userInfoStr = gson.toJson(userInfo);
        editor.putString("last_user_info", userInfoStr);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * 获取最后登录的用户信息
     */
    public static UserInfoExt getLastUserInfo() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // An empty default means nothing has been saved yet, which leads to the null return below.
        String userInfoStr = sp.getString("last_user_info", "");

        if (!TextUtils.isEmpty(userInfoStr)) {
            Gson gson = new Gson();
            UserInfoExt userInfo = gson.fromJson(userInfoStr, UserInfoExt.class);
            // Records without a loginKey fall back to the user name, so the returned object has a
            // login key whenever a user name is set.
            if(TextUtils.isEmpty(userInfo.loginKey)){
                userInfo.loginKey = userInfo.getUserName();
            }
            String address = userInfo.getServerAddr();
            if (!(TextUtils.isEmpty(address))) {
                if (address.contains("app.bimcloud.example")) {
                    userInfo.setServerAddr("http://service.bimcloud.example");
                } else if (address.contains("pds")) {
                    address = address.replace("pds", "gateway");
                    userInfo.setServerAddr(address);
                }
            }
            return userInfo;
        }
        Logger.debug("dana", "last login userInfo is empty!");

        // Returns null when nothing is stored, so callers must check for it.
        return null;
    }

    /**
     * 保存状态列表
     */
    public static boolean saveStatusList(List<String> addressList) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The count is written first; getStatusList reads exactly this many entries.
        editor.putInt(Status_size, addressList.size());
        for(int i = 0; i < addressList.size(); i++) {
            // Entries past the new size stay in the file, but getStatusList never reads them
            // because it stops at the stored count.
            editor.remove(Status + i);
            editor.putString(Status + i, addressList.get(i));
        }
        return editor.commit();
    }

    /**
     * 获取状态列表
     */
    public static List<String> getStatusList() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        List<String> list = new ArrayList<>();
        // With no stored count the result is an empty list; a missing entry inside the range adds
        // null to the list.
        int size = sp.getInt(Status_size, 0);
        for(int i = 0; i < size; i++) {
            list.add(sp.getString(Status + i, null));
        }
        return list;
    }

    public static void clearSavedPassword() {
        // Goes through getLastUserInfo, so the loginKey fallback and address rewrite are saved
        // back along with the cleared password and timestamp; nothing happens when no user is
        // stored.
        UserInfoExt lastLoginInfo = AppPrefs.getLastUserInfo();
        if (lastLoginInfo != null) {
            lastLoginInfo.setPassword("");
            lastLoginInfo.lastLoginTimestamp = null;
            AppPrefs.saveLastUserInfo(lastLoginInfo);
        }
    }

    public static boolean saveLastLoginEntId(String addr, String username, int entId) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is address, user name and a suffix joined by "-"; getLastLoginEntId must be
        // called with the same two strings to find it.
        editor.putInt(addr + "-" + username + "-" + "last_login_entId", entId);
        return editor.commit();
    }

    public static boolean saveCurrentLastLoginEntId(int entId) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Builds the same key shape as saveLastLoginEntId from the current session; a null address
        // or name becomes the text "null" in the key through string concatenation.
        editor.putInt(UserSession.getInstance().getServerAddr() + "-" +
                UserSession.getInstance().getUserName() + "-" +
                "last_login_entId", entId);
        return editor.commit();
    }

    public static int getLastLoginEntId(String addr, String username) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Returns -100 when no id is stored for this address and user name.
        return sp.getInt(addr + "-" + username + "-" + "last_login_entId", -100);
    }

    public static boolean saveCurrentLastLoginEntName(String entName) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Same key shape as the enterprise id but with a name suffix; read back by
        // getLastLoginEntName.
        editor.putString(UserSession.getInstance().getServerAddr() + "-" +
                UserSession.getInstance().getUserName() + "-" +
                "last_login_entName", entName);
        return editor.commit();
    }

    public static String getLastLoginEntName(String addr, String username) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Returns an empty string when no name is stored.
        return sp.getString(addr + "-" + username + "-" + "last_login_entName", "");
    }

    /**
     * 是否提示磁盘空间不足
     */
    public static boolean getTipDiskSpaceNotEnough() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Defaults to true, so the tip shows until it is turned off.
        boolean isTip = sp.getBoolean("tip_disk_space_not_enough", true);
        return isTip;
    }

    public static void setTipDiskSpaceNotEnough(boolean isTip){
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("tip_disk_space_not_enough", isTip);
        editor.commit();
    }

    /**
     * 设置是否开启gps 按钮
     */
    public static boolean setGpsButtonOpen(boolean isOpen) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_open_gps_btn", isOpen);
        return editor.commit();
    }

    /**
     * 是否开启gps 按钮
     */
    public static boolean isGpsButtonOpen() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Defaults to false until setGpsButtonOpen stores a value.
        boolean isOpen = sp.getBoolean("is_open_gps_btn", false);
        return isOpen;
    }

    /**
     * 保存非wifi文件大小限制
     */
    public static boolean saveNoWifiFileLimitSize(int size) {
        // Clamps into 0..25 before saving: 40 is stored as 25 and -3 as 0.
        size = Math.min(Math.max(size,0), 25);
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("noWify_File_Limit_Size", size);
        return editor.commit();
    }

    /**
     * 获取非wifi文件大小限制
     */

    public static int getNoWifiFileLimitSize() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Returns 1 until a size is saved; the key spelling must match the one in
        // saveNoWifiFileLimitSize.
        return sp.getInt("noWify_File_Limit_Size", 1);
    }

    /**
     * 设置是否第一次安装app
     */
    public static boolean setFirstInstallApp(boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_install_app", isFirst);
        return editor.commit();
    }

    /**
     * 是否第一次安装app
     */
    public static boolean isFirstInstallApp() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // When nothing is stored, the default comes from AppConfig.isNotCustomBuild(), so a fresh
        // install reports first-install only if that call returns true.
        boolean isFirtst = sp.getBoolean("is_first_install_app", AppConfig.isNotCustomBuild());
        return isFirtst;
    }

    /**
     * 设置图纸是否第一次电机切换厨师加载方式的按钮
     */
    public static boolean setFirstClickGraphLoadModeBtn(boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_click_graph_load_mode_btn", isFirst);
        return editor.commit();
    }

    /**
     * 是否第一次点击图纸切换加载方式按钮
     */
    public static boolean isFirstClickGraphLoadModeBtn() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("is_first_click_graph_load_mode_btn", true);
        return isFirst;
    }


    /**
     * Generic boolean read with a default of true for caller-chosen keys; pairs with setFlag,
     * which writes under the same key.
     */
    public static boolean getFlag( String Key) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        boolean isFirtst = sp.getBoolean( Key, true);
        return isFirtst;
    }

    public static boolean setFlag(String Key, boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean( Key, isFirst);
        return editor.commit();
    }

    /**
     * 保存获取pdf字体大小
     */
    public static boolean setPdfFontSize(int size) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("pdf_font_size", size);
        return editor.commit();
    }

    public static int getPdfFontSize() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Returns 12 when no size has been saved.
        int size = sp.getInt("pdf_font_size", 12);
        return size;
    }

    /**
     * 是否第一次进入Homepage
     */
    public static boolean isFirstEnterHomepage() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("is_first_enter_homepage", true);
        return isFirst;
    }

    /**
     * 设置第一次进入Mainpage
     */
    public static boolean setFirstEnterMainpage(boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_enter_mainpage", isFirst);
        return editor.commit();
    }

    /**
     * 是否第一次进入Mainpage
     */
    public static boolean isFirstEnterMainpage() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("is_first_enter_mainpage", true);
        return isFirst;
    }

    /**
     * 设置第一次进入任务页面
     */
    public static boolean setFirstEnterTaskPage(boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_enter_taskPage", isFirst);
        return editor.commit();
    }
    /**
     * 设置第一次进入自定义选择模块界面
     */
    public static boolean setFirstEnterMoreModule(boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_enter_moremodule", isFirst);
        return editor.commit();
    }
    /**
     * 设置第一次进入主界面的模块编辑界面
     */
    public static boolean setFirstEnterEditModule(boolean isFirst) {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_first_enter_editmodule", isFirst);
        return editor.commit();
    }
    /**
     * 是否第一次进入待办任务页面
     */
    public static boolean isFirstEnterTaskPage() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Shares its key with setFirstEnterTaskPage and defaults to true.
        boolean isFirst = sp.getBoolean("is_first_enter_taskPage", true);
        return isFirst;
    }
    /**
     * 是否第一次进入自定义模块选择界面
     */
    public static boolean isFirstEnterMoreModule() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("is_first_enter_moremodule", true);
        return isFirst;
    }
    /**
     * 是否第一次进入主界面的模块编辑界面
     */
    public static boolean isFirstEnterEditModule() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        boolean isFirst = sp.getBoolean("is_first_enter_editmodule", true);
        return isFirst;
    }

    /**
     * 保存展示得图片
     */
    public static void saveAppPics(String pic1Uuid, String pic2Uuid, String pic3Uuid) {
        if (pic1Uuid == null ) {
            pic1Uuid = "";
        }
        if (pic2Uuid == null ) {
            pic2Uuid = "";
        }
        if (pic3Uuid == null ) {
            pic3Uuid = "";
        }
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // Joined with ";" into one string, and the null checks above make every slot a string, so
        // the value always has three slots, e.g. "a;;c". apply writes asynchronously and returns
        // no result.
        sp.edit().putString("app_pic", pic1Uuid + ";" + pic2Uuid + ";" + pic3Uuid).apply();
    }

    /**
     * 获取图片列表
     */
    public static String getAppPics() {
        SharedPreferences sp = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        // The default ";;" gives three empty slots, the same shape saveAppPics writes.
        String picUuids = sp.getString("app_pic", ";;");
        return picUuids;
    }

    /**
     * 是否已经接受用户协议与隐私政策
     */
    public static boolean isUserAgreementAccepted() {
        // Defaults to false, so the agreement counts as not accepted until the setter stores true.
        return getPreferences().getBoolean("show_user_agreement_and_privacy_policy", false);
    }

    /**
     * 设置为已接受用户协议与隐私政策
     */
    public static void setUserAgreementAccepted(boolean show) {
        getEditor().putBoolean("show_user_agreement_and_privacy_policy", show).apply();
    }

    /**
     * 是否支持数字水印
     */
    public static boolean setWatermarkSupport(boolean support) {
        // The key adds the enterprise id to address and user name, so each enterprise of an
        // account has its own flag.
        return putBooleanValue(UserSession.getInstance().getServerAddr() + "-" +
                UserSession.getInstance().getUserName() + "-" +
                UserSession.getInstance().getEntId() + "-" +
                "support_watermark", support);
    }

    public static boolean isWatermarkSupported() {
        // Defaults to true when nothing has been stored for this account and enterprise.
        return getBooleanValue(UserSession.getInstance().getServerAddr() + "-" +
                UserSession.getInstance().getUserName() + "-" +
                UserSession.getInstance().getEntId() + "-" +
                "support_watermark", true);
    }


    public static SharedPreferences getPreferences(){
        SharedPreferences pref = AppContext.getContext().getSharedPreferences(bimview4Phone_Pref, Context.MODE_PRIVATE);
        return pref;
    }

    /**
     * Returns null only if getPreferences does; the generic helpers below check for that and fall
     * back to false or to the given default.
     */
    public static SharedPreferences.Editor getEditor() {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return null;
        }
        return pref.edit();
    }

    /**
     * Writes one value with commit and returns its success, or false if no editor could be made.
     */
    public static boolean putStringValue(String key, String value){
        SharedPreferences.Editor editor = getEditor();
        if (editor == null) {
            return false;
        }
        editor.putString(key,value);
        return editor.commit();
    }

    public static String getStringValue(String key, String defValue){
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        String value = pref.getString(key, defValue);
        return value;
    }

    public static boolean putBooleanValue(String key, boolean value){
        SharedPreferences.Editor editor = getEditor();
        if (editor == null) {
            return false;
        }
        editor.putBoolean(key,value);
        return editor.commit();
    }

    public static boolean getBooleanValue(String key, boolean defValue){
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        boolean value = pref.getBoolean(key, defValue);
        return value;
    }

    public static boolean putLongValue(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor == null) {
            return false;
        }
        editor.putLong(key,value);
        return editor.commit();
    }

    public static long getLongValue(String key, long defValue) {
        SharedPreferences pref = getPreferences();
        if (pref == null) {
            return defValue;
        }
        long value = pref.getLong(key, defValue);
        return value;
    }
}
