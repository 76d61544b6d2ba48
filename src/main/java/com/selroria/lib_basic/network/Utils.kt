/*
 * Classifies a raw JSON response body by plain substring checks for quoted key names, without
 * parsing. A key found anywhere counts, even inside a value or a nested object.
 * needExceptionHandle is true only for the token-expired and login-elsewhere codes, and false for
 * null.
 */
package com.selroria.lib_basic.network

/**
 * 判断是否返回的数据
 * @return json是否包含CODE、DATA、MSG、SUCCESS字段
 */
fun isData(json: String): Boolean {
    return json.contains("\"code\"") && json.contains("\"data\"")
            && json.contains("\"msg\"") && json.contains("\"success\"")
}

/**
 * 判断是否返回的数据集合
 * @return json是否包含CODE、RESULT、MSG、SUCCESS字段
 */
fun isResult(json: String): Boolean {
    return json.contains("\"code\"") && json.contains("\"result\"")
            && json.contains("\"msg\"") && json.contains("\"success\"")
}

/**
 * 判断是否原数据
 * @return json是否不包含CODE、MSG、SUCCESS字段
 */
fun isRaw(json: String): Boolean{
    return !json.contains("\"code\"") && !json.contains("\"msg\"")
            && !json.contains("\"success\"")
}

/**
 * 判断是否code、message字段
 * @return json是否包含CODE、MSG字段
 */
fun hasCodeMsg(json: String): Boolean {
    return json.contains("\"code\"") && json.contains("\"msg\"")
}

/**
 * 判断是否需要异常处理
 */
fun needExceptionHandle(code: Int?) = code == ERROR_CODE_LOGIN_IN_OTHER_PLACE || code == ERROR_CODE_TOKEN_EXPIRED
