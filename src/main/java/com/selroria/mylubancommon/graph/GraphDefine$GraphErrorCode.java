package com.selroria.mylubancommon.graph;

/**
 * 图形的错误码
 */

public class GraphDefine$GraphErrorCode {
    //	加载成功
    public static final int GEC_OK = 0;
    //	非图形文件
    public static final int GEC_NOT_LBG_FILE = 1;
    //	版本过高
    public static final int GEC_FILE_VER_TOO_HIGH = 2;
}
