/*
 * Network-layer constants: a header key and value, a base address, two server error codes and two
 * user-facing error messages.
 */
package com.selroria.lib_basic.network

const val HEADER_URL_TYPE_KEY = "urlType"

const val HEADER_URL_TYPE_VALUE = "stable"

const val BASE_URL = "https://203.0.113.10:8182/gateway/"

const val ERROR_CODE_TOKEN_EXPIRED = 1002 //token过期

const val ERROR_CODE_LOGIN_IN_OTHER_PLACE = 1007 //异地登录

const val NETWORK_DISABLE = "网络连接不可用"

const val NETWORK_ERROR = "服务器连接失败，请稍候再试"
