/*
 * Supplies the fixed texts that a user operation log entry is built from. Four enums each tie a
 * constant to one string returned by getValue: FunctionGroup gives the module, ChatType the page,
 * ApproveAction the action, and LogExtendKey the keys of extend entries. A caller joins a
 * FunctionGroup text and a ChatType text with joinGroup to get the function group, puts an
 * ApproveAction text in the function, and pairs LogExtendKey texts with values. Nothing here is
 * mutable, so any thread can use it in any order.
 */
package app.permission;

/**
 * Names in the user operation log (rs/log/addOperLog): the function group (module, then page) and
 * the action a log entry records, and the keys of its extend info. The accessors are synonyms for
 * the one text each constant carries.
 */
public class ChatConstants {

    /**
     * Goes between joined parts. Changing it changes the text of every function group built here.
     */
    private static final String SEPARATOR = "-";

    /** Joins group names into one function group, e.g. "工程-模型". */
    public static String joinGroup(String... parts) {
        // Iterating a null varargs array throws NullPointerException. With no arguments the loop
        // is skipped and the result is "".
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // Null and empty parts are dropped, so they never give a leading or doubled separator.
            // For example, joinGroup("工程", "", null, "模型") gives "工程-模型", and joinGroup("", null)
            // gives "".
            if (part == null || part.isEmpty()) continue;
            // The separator is added only before the second and later kept parts, so a single part
            // such as "工程" comes back unchanged.
            if (sb.length() > 0) sb.append(SEPARATOR);
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * This method and the five after it only delegate to joinGroup, so the same arguments give the
     * same string from all six.
     */
    public static String combine(String... parts) {
        return joinGroup(parts);
    }

    public static String buildFunctionGroup(String... parts) {
        return joinGroup(parts);
    }

    public static String buildFunction(String... parts) {
        return joinGroup(parts);
    }

    public static String joinGroupName(String... parts) {
        return joinGroup(parts);
    }

    public static String joinFunctionGroup(String... parts) {
        return joinGroup(parts);
    }

    public static String composeFunctionGroup(String... parts) {
        return joinGroup(parts);
    }

    /** Module a log entry belongs to. */
    public enum FunctionGroup {
        /**
         * getValue returns the Chinese text, and that text is what a log entry holds. Renaming a
         * constant leaves the recorded text as it is, but editing a text changes what is recorded.
         */
        ACCOUNT("我的"),
        APPROVE("审批"),
        BIM("BIM"),
        COLLABORATION("协作"),
        CREATE("新建"),
        DEPT("项目部"),
        DYNAMIC("动态"),
        FILE_LOOK("文件查看"),
        HOME("首页"),
        IM("消息"),
        MORE_MODULE("更多应用"),
        PROJ("工程"),
        QUALITY("质量"),
        /**
         * SCANQR carries "扫一扫" here but "扫码" in ChatType, so the enum chosen decides the text even
         * when the constant names match.
         */
        SCANQR("扫一扫"),
        SECURITY("安全");

        /**
         * Set once by the constructor and never changed, so each constant always returns the same
         * text.
         */
        private final String value;

        FunctionGroup(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Page or feature inside a module. */
    public enum ChatType {
        /**
         * These texts are meant as the part after a FunctionGroup text. For example,
         * UserLogManager.logCollect joins PROJ and COMP into "工程-构件".
         */
        ACCOUNT("我的"),
        APPROVAL_OPERATION("审批操作"),
        APPROVAL_STATISTICS("审批统计"),
        ATTENTION_PROJECT_LIST("关注项目列表"),
        BBS("话题"),
        /**
         * Several texts here, such as "BIM", "工程", "质量", "我的" and "更多应用", also appear in
         * FunctionGroup. Which enum a value comes from only matters to the code; the joined text
         * cannot tell them apart.
         */
        BIM("BIM"),
        CO("协作"),
        COMP("构件"),
        CONSUMPTION("消耗量"),
        DOC("资料"),
        FLOWCHART("流程图"),
        GROUP_CHAT("群聊"),
        LOCATION("定位"),
        MODEL("模型"),
        MONITOR("监控"),
        MORE_MODULE("更多应用"),
        OFFLINERECORD_REMIND("离线记录提醒"),
        OFFLINE_MODEL("离线模型"),
        ONLINE_PREVIEW("在线预览"),
        PATROL("巡检"),
        PROJ("工程"),
        QUALITY("质量"),
        QUALITY_DATAPACK("质量数据包"),
        QUALITY_INSPECT("质量检查"),
        QUALITY_OFFLINERECORD("质量离线记录"),
        QUALITY_PRAISE("质量评优"),
        QUALITY_REFORM("质量整改"),
        QUALITY_STATISTICS("质量统计"),
        SAVE_FLOW("省流量"),
        SCANQR("扫码"),
        SECURITY_DATAPACK("安全数据包"),
        SECURITY_GRADE("安全评分"),
        SECURITY_INSPECT("安全检查"),
        SECURITY_OFFLINERECORD("安全离线记录"),
        SECURITY_PRAISE("安全评优"),
        SECURITY_REFORM("安全整改"),
        SECURITY_STATISTICS("安全统计"),
        SIGNATURE("签章"),
        SINGLE_CHAT("单聊");

        private final String value;

        ChatType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The action a log entry records. */
    public enum ApproveAction {
        /**
         * These texts fill the function field of a log entry. Some of them, such as CONSUMPTION
         * and SAVE_FLOW, have the same text as ChatType constants of the same name.
         */
        ADD_CO("新建协作"),
        ADD_COMPSTATE("新增构件状态"),
        ADD_CONSUMPTION("录入消耗量"),
        ADD_DYNAMIC_CONSUMPTION("录入动态消耗量"),
        ADD_GROUP_CONSUMPTION("新增消耗量分组"),
        ADD_INSPECT("新建检查"),
        ADD_PATROL("新建巡检"),
        ALBUM_SCANQR("相册识别二维码"),
        ALL_DRAWING("全部图纸"),
        APPROVAL_STATISTICS_CREATEUSER_AMOUNT_SORT("按发起人数量排序"),
        APPROVAL_STATISTICS_LOOK("查看审批统计"),
        APPROVAL_STATISTICS_SUBCONTRACT_EFFICIENCY_SORT("按分包效率排序"),
        APPROVAL_STATISTICS_TYPE_AMOUNT_SORT("按类型数量排序"),
        APPROVAL_STATISTICS_TYPE_LIST_VIEW_LOOK("查看类型列表"),
        APPROVE_ADD("发起审批"),
        APPROVE_BACK("审批退回"),
        APPROVE_COMMENT("审批评论"),
        APPROVE_COPYTO("审批抄送"),
        APPROVE_REVOCATION("审批撤回"),
        APPROVE_SUBMIT("审批提交"),
        AXIS_NET_SHOW("轴网显示"),
        BIM_ADD_PATROL("BIM新建巡检"),
        CHANGE_CLASS("切换分类"),
        CHANGE_DATE("切换日期"),
        CHANGE_MODEL_LOAD("切换模型加载"),
        CHAT_FREQUENCY("聊天频次"),
        CHECKMODEL_MONITOR("模型中查看监控"),
        CHECK_UPDATE("检查更新"),
        CLEAR_CACHE("清除缓存"),
        CLICK_ATTENTION("点击关注"),
        CLICK_MONITOR("点击监控"),
        CLICK_MULSEARCH("点击多条件搜索"),
        CLICK_ONLINE_PREVIEW("点击在线预览"),
        CLICK_PROJ("点击工程"),
        COMMENT_CO("评论协作"),
        COMP_ATTR_EXPAN("构件属性展开"),
        CONSUMPTION("消耗量"),
        CO_LOOK("查看协作"),
        CREATE_CHAT("发起聊天"),
        CREATE_GROUP("创建群组"),
        DATAPACK_DOWNLOAD("数据包下载"),
        DELETE_GROUP_CONSUMPTION("删除消耗量分组"),
        DELETE_INSPECT("删除检查"),
        DELETE_OFFLINE("删除离线记录"),
        DETAIL_CONSUMPTION("消耗量详情"),
        DETAIL_DRAWING("图纸详情"),
        DOWMLOAD_BIM("下载BIM模型"),
        DOWNLOAD_DOC("下载资料"),
        DOWNLOAD_DRAWING("下载图纸"),
        DOWNLOAD_MANAGER("下载管理"),
        DOWNLOAD_ONLINE_PREVIEW("在线预览下载"),
        EDIT("编辑"),
        EDIT_ATTR("编辑属性"),
        EDIT_COMPSTATE("编辑构件状态"),
        EDIT_CONSUMPTION("编辑消耗量"),
        EDIT_INSPECT("编辑检查"),
        FEEDBACK("意见反馈"),
        FILTER_DRAWING("筛选图纸"),
        FILTER_SEARCH("筛选搜索"),
        FINISH_COMPSTATE("完成构件状态"),
        FUNCTION_DRAWING("图纸功能"),
        GPS_SWITCH("GPS开关"),
        GRAPH_SHOW_CONTROL("图形显示控制"),
        LAUNCH_CO("发起协作"),
        LAUNCH_OFFLINERECORD("提交离线记录"),
        LAUNCH_PROCESS("发起流程"),
        LAUNCH_REFORM("发起整改"),
        LAYER_DRAWING("图层"),
        LAYOUT_DRAWING("布局"),
        LOAD_GRAPH("加载图形"),
        LOCATION_COMP("构件定位"),
        LOCATION_DETAIL_PATROL("巡检定位详情"),
        LOCATION_FAIL_PATROL("巡检定位失败"),
        LOOK_DRAWING("查看图纸"),
        LOOK_DYNAMIC_CONSUMPTION("查看动态消耗量"),
        LOOK_DY_DETAIL("查看动态详情"),
        LOOK_FLOWCHART("查看流程图"),
        LOOK_GROUP_INFO("查看群信息"),
        LOOK_MODEL("查看模型"),
        LOOK_OFFLINE_MODEL("查看离线模型"),
        LOOK_PATROL("查看巡检"),
        LOOK_PATROL_LOG("查看巡检记录"),
        LOOK_PERSON_INFO("查看个人信息"),
        LOOK_PROJ("查看工程"),
        /**
         * This is the action UserLogManager.logCollect records when the component information
         * screen opens, paired with the group "工程-构件".
         */
        LOOK_COMP_INFO("查看构件信息"),
        LOOK_QUALITY("查看质量"),
        LOOK_RECENTLY("查看最近"),
        LOOK_REFORM_PROCESS("查看整改流程"),
        MINITE_ON_OFF("精确到分钟开关"),
        MODULE_SORT("模块排序"),
        MORE("更多"),
        NOTICE_CREATE_AGAIN("重新发布公告"),
        NOTICE_DELETE("删除公告"),
        NO_DISTURB("消息免打扰"),
        OFFLINE_TASK("离线任务"),
        ONEKEY_CLEAR("一键清除"),
        ONEKEY_UPLOAD("一键上传"),
        OPEN_DOC("打开资料"),
        OPEN_DWG_DRAWING("打开DWG图纸"),
        OPEN_FILTER("打开筛选"),
        OPERT_GRAPH("图形操作"),
        OTHERAPP_OPEN_ONLINE_PREVIEW("其他应用打开"),
        PATROL_LOCATION("巡检定位"),
        PHOTO_DELETE_CO("协作删除照片"),
        PHOTO_DELETE_PATROL("巡检删除照片"),
        PHOTO_EDIT_CO("协作编辑照片"),
        PHOTO_EDIT_DOC("资料编辑照片"),
        PHOTO_EDIT_PATROL("巡检编辑照片"),
        PHOTO_EDIT_TOPIC("话题编辑照片"),
        PHOTO_RENAME_CO("协作重命名照片"),
        PHOTO_RENAME_PATROL("巡检重命名照片"),
        PRAISE_CREATE("新建评优"),
        PRAISE_DELETE("删除评优"),
        PRAISE_LOOK("查看评优"),
        QRCODE_COMP("构件二维码"),
        QUALIFIED_PASS("合格通过"),
        QUICK_UPLOAD_DOC("快速上传资料"),
        RECENTLY_OPEN_DRAWING("最近打开图纸"),
        RECOMMEND_MODULE("推荐应用"),
        REFORM_LAUNCHED("已发起整改"),
        RELATION_CONSUMPTION("关联消耗量"),
        SAVE_FLOW("省流量"),
        SEARCH_COMP("搜索构件"),
        SEARCH_DOC("搜索资料"),
        SEARCH_DY("搜索动态"),
        SEARCH_MONITOR("搜索监控"),
        SEARCH_NODE("搜索节点"),
        SECURITY_GRADE_CREATE("新建安全评分"),
        SECURITY_GRADE_DELETE("删除安全评分"),
        SEE_CONSUMPTION_DETAIL("查看消耗量详情"),
        SET_HEAD("设置头像"),
        SIGNATURE_ADD("添加签章"),
        SIGNATURE_APPLY("申请签章"),
        SIGNATURE_COMMENT("签章批注"),
        SIGNATURE_FONTSET("签章字体设置"),
        SIGNATURE_HELP("签章帮助"),
        STATISTICS_LOOK("查看统计"),
        SWITCH_BIM_MODUL("切换BIM模块"),
        SWITCH_CO_MODUL("切换协作模块"),
        SWITCH_PROG("切换进度"),
        TIME_FILTER_CONSUMPTION("消耗量时间筛选"),
        TYPE_CHOOSE_CONSUMPTION("消耗量类型选择"),
        TYPE_FILTER_CONSUMPTION("消耗量类型筛选"),
        UNHANDLE_REMIND("未处理提醒"),
        UPDATE_RECORD("更新记录"),
        UPLOAD_DOC("上传资料"),
        UPLOAD_OFFLINE("上传离线记录"),
        USER_ARGEEMENT("用户协议"),
        /**
         * This is the last constant, so a new action can go here or anywhere in the list.
         * Insertion order only affects ordinal() and values(), not the text.
         */
        VIDEO_MONITOR("视频监控");

        private final String value;

        ApproveAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** Keys of the extend info of a log entry. */
    public enum LogExtendKey {
        /**
         * Unlike the other enums, these values are camelCase keys rather than display text. Each
         * one becomes a LogBean key. For example, SELECTTYPE gives "selectType", which logCollect
         * pairs with String.valueOf(position), so page 2 is sent as "2".
         */
        CACHESIZE("cacheSize"),
        FILESIZE("fileSize"),
        FLOORREGION("floorRegion"),
        LOGTYPE("logType"),
        OPEROBJ("operObj"),
        OPERTYPE("operType"),
        PICNUM("picNum"),
        PICQUALITY("picQuality"),
        PICTYPE("picType"),
        PROJTYPE("projType"),
        RELTYPE("relType"),
        SEARCHCOND("searchCond"),
        SEARCHKEY("searchKey"),
        SEARCHTYPE("searchType"),
        SELCCONSUMETYPE("selcConsumeType"),
        SELCRELATETYPE("selcRelateType"),
        SELECTTYPE("selectType"),
        SUCCESS("success"),
        TOMINUTE("toMinute"),
        USAGETIME("usageTime");

        private final String value;

        LogExtendKey(String value) {
            this.value = value;
        }

        /**
         * Returns the key exactly as written. A changed spelling would send a different key in
         * every extend entry that uses it.
         */
        public String getValue() {
            return value;
        }
    }
}
