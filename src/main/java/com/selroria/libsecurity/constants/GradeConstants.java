/*
 * Holds one int error code, 1006, as a named constant.
 */
package com.selroria.libsecurity.constants;

public class GradeConstants {

    // 验收保存或提交使用的存在本地的已废弃的模板
    public static final int ADDGRADE_SHEETTEMP_NOT_NEWEST_ERRCODE = 1006;

}
