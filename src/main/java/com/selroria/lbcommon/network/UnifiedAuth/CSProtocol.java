/*
 * Defines the string keys that name backend services. ServerAddrMgr maps each key, lowercased, to
 * a base address, and REST interfaces pick their server with a ServerName annotation carrying one
 * of these values.
 */
package com.selroria.lbcommon.network.UnifiedAuth;

/**
 * The enumeration for service address key word.
 */
public class CSProtocol {

    public static final String H5_BASE_URL = "res-baseurl";//获取H5基地址。

    /**
     * Also serves as the fallback in ServerAddrMgr.getRestEndpoint for methods without a
     * ServerName annotation.
     */
    public static final String SERVER_NAME_LBBV = "LBBV";//BV服务器地址。
    public static final String SERVER_NAME_PDS = "pds";//pds server.
    public static final String SERVER_NAME_PDSCOMMON = "pdscommon";//图档schema服务器
    public static final String SERVER_NAME_DISCLOSURE = "BuilderCommonBusinessdata";//施工墙安全与技术交底schema服务器


    public static final String SERVER_NAME_BOSS = "boss";//emis服务器
    public static final String SERVER_NAME_DOC = "pdsdoc"; //图档文件服务器
    public static final String SERVER_NAME_CO = "bimco"; //协同应用服务器

    public static final String SERVER_NAME_MOTOR = "motor";//进度管理服务器.
    public static final String SERVER_NAME_MISC = "misc";//系统版本更新服务器


    public static final String SERVER_NAME_AC = "ac"; //智慧工地服务器

    /**
     * Lookups lowercase the key, so the mixed case used here need not match the address list.
     */
    public static final String SERVER_NAME_IM = "LubanIMAPServer";//IM 主服务器
    /**
     * CasAuthMgr sends its token request to this server and its enterprise-list request to
     * SERVER_NAME_PDS.
     */
    public static final String SERVER_NAME_AUTH = "auth-server";//登录鉴权服务器
    public static final String SERVER_NAME_MYLUBAN = "myluban";
    public static final String SERVER_NAME_SPHERE = "LubanSphere";//空间服务器
    public static final String SERVER_NAME_LBPROCESS = "LBprocess";//审批流服务器
    public static final String SERVER_NAME_LBIM = "LBIM";//LBIM chat服务器
    public static final String SERVER_NAME_PUSH = "msgPushRealtime";//消息推送（原）服务器
    public static final String SERVER_NAME_PUSH2 = "msgPush";//消息推送（meeting）服务器
    public static final String SERVER_NAME_IOT_NEW = "iot_new";
    public static final String SERVER_NAME_PROCESS_INSPECT = "processInspect";//验收流程
    public static final String SERVER_NAME_FEEDBACK = "feedback";//BV问题反馈

}
