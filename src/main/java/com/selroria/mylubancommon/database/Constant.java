/*
 * Holds fixed values for database work: string keys for local configuration types, int codes that
 * tell keyword search types apart, and two string keys for offline resource types synced with the
 * server. Every member is a public static final constant, with no state or logic.
 */
package com.selroria.mylubancommon.database;

/**
 * 数据库查询用的常量类，这里面主要定义用作数据库操作时的条件或查询字段等
 */
public class Constant {

    //local config type
    public static final String CONFIGURATION_TYPE_ALL_PROJECT_LIST_LOAD_MODE = "allProjectListLoadMode";
    public static final String LAST_DEPT = "lastDept";
    public static final String LAST_DEPT_PROJ = "lastDeptProj";


    //关键字搜索定义类型
    public static final int KEYWORD_SEARCH_TYPE_PROJECT_NAME = 1;
    public static final int KEYWORD_SEARCH_TYPE_COMP_NAME = 2;
    public static final int KEYWORD_SEARCH_TYPE_COLLABORATION_NAME = 3;
    public static final int KEYWORD_SEARCH_TYPE_DOC_NAME = 4;
    public static final int KEYWORD_SEARCH_TYPE_NODE_NAME = 5;
    public static final int KEYWORD_SEARCH_TYPE_DYNAMIC_NAME = 6;
    public static final int KEYWORD_SEARCH_TYPE_CONTACTS_NAME = 7;

    public static final int KEYWORD_SEARCH_TYPE_LABEL_NAME = 8;
    public static final int KEYWORD_SEARCH_TYPE_FOLFER_NAME = 9;
    public static final int KEYWORD_SEARCH_TYPE_TAG_NAME = 10;
    public static final int KEYWORD_SEARCH_TYPE_CONSUMPTION_NAME = 11;
    public static final int KEYWORD_SEARCH_TYPE_CONSUMPTION_UNIT = 12;
    public static final int KEYWORD_SEARCH_TYPE_CONSUMPTION_RECORD = 13;
    public static final int KEYWORD_SEARCH_TYPE_DWG = 14;
    public static final int KEYWORD_SEARCH_TYPE_TASK_TAG_NAME = 15;
    public static final int KEYWORD_SEARCH_TYPE_CAMERA_MONITOR_NAME = 16;
    public static final int KEYWORD_SEARCH_TYPE_MINEFOLLOW_DEPT_NAME = 17;
    /**
     * Highest code so far; the next new type would take 19.
     */
    public static final int KEYWORD_SEARCH_TYPE_PDF_DRAWING=18;//PDF图纸

    /**与服务器同步的离线资源类型*/
    public static final String KEY_OFFLINE_RES_TYPE_SI_CHECK_DATA = "d245d2b1-11df-421f-872d-3f13db24a671";//质安检查单离线数据
    public static final String KEY_OFFLINE_RES_TYPE_QI_CHECK_DATA = "8999359c-adfe-4d44-b3ad-69187807e4b1";//质安检查单离线数据

}
