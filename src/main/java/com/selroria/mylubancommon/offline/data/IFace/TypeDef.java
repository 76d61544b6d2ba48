/*
 * Integer codes for business and resource types and their sub types, plus the states of a server
 * update check.
 */
package com.selroria.mylubancommon.offline.data.IFace;

public class TypeDef {

    public static class BUS_TYPE {
        public static final int SecurityInspect = 1;    //安全检查记录
        public static final int QualityInspect = 2;     //质量检查记录
    }

    //目前的资源类型即业务类型
    public static class RES_TYPE {
        public static final int SecurityInspect = 1;
        public static final int QualityInspect = 2;
    }

    public static class SI_SUB_RES_TYPE{
        public static final int SI_SUB_CC = 1;
    }

    public static class QI_SUB_RES_TYPE{
        public static final int QI_SUB_CC = 1;
    }

    /**
     * OfflineResMgrBase starts in US_UNKNOW until a status is set on it.
     */
    public enum UPDATE_STATUS {
        US_UNKNOW,
        US_SERVER_HAS_UPGRADE,  //远端服务器有更新
        US_SERVER_NO_UPGRADE,   //远端服务器无更新
    }
}
