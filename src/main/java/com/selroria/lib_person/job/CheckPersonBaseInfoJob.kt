/*
 * Checks whether a person's code, phone number or ID card number is already taken, using one GET
 * endpoint per field, in that order. Every check is scoped by the same buildType, deptId, partId
 * and personId. A check runs only when its field is not blank. The job stops at the first failed
 * request or the first value found to exist, so later checks are skipped.
 */
package com.selroria.lib_person.job

import com.selroria.lbcommon.business.rest.LbRestMethodProxy
import com.selroria.lbcommon.network.UnifiedAuth.ServerName
import com.selroria.lib_person.bean.CheckPersonParam
import com.selroria.lib_person.bean.CheckPersonResult
import com.selroria.lubanmobile.job.ParamJob
import com.selroria.lubanmobile.job.RestMethod

import java.lang.reflect.Method

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

class CheckPersonBaseInfoJob(param: CheckPersonParam) : ParamJob<CheckPersonResult>(param) {


    override fun doExecute(param: Any?): CheckPersonResult {
        val result = CheckPersonResult()
        val param = param as CheckPersonParam

        // isNullOrBlank skips this check for a null, empty or whitespace-only code, so no request
        // is made for it.
        if (!param.code.isNullOrBlank()) {
            // The lookup lists the parameter types in declaration order, Int then four Strings,
            // which must line up with checkPersonCode below.
            val checkPersonCodeMethodEx: Method = RestMethod.getMethodEx(CheckPersonCode::class.java, "checkPersonCode",
                Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            val checkPersonCodeResult = LbRestMethodProxy.callDataMethod(CheckPersonCode::class.java, checkPersonCodeMethodEx, param.buildType,
                param.deptId, param.partId, param.personId, param.code)

            // fill copies this request's status into result, so a failed request returns before
            // the Boolean payload is read.
            result.fill(checkPersonCodeResult)
            if (!result.isSucc) return result
            // A missing or non-Boolean payload counts as not existing, so only an explicit true
            // blocks the person.
            val isPersonCodeExist = checkPersonCodeResult.result as? Boolean ?:false

            if (isPersonCodeExist) {
                // A duplicate turns the result into a failure with a field-specific message, and
                // the phone and ID card checks are not run.
                result.isSucc=false
                result.errMsg="人员编号已存在"
                return result
            }
        }

        // Reached only if the code check passed or was skipped. It follows the same pattern, with
        // the phone sent as the last query value.
        if (!param.phone.isNullOrBlank()) {
            val checkPersonCodeMethodEx: Method = RestMethod.getMethodEx(CheckPersonPhone::class.java, "checkPersonPhone",
                Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            val checkPersonPhoneResult = LbRestMethodProxy.callDataMethod(CheckPersonPhone::class.java, checkPersonCodeMethodEx, param.buildType,
                param.deptId, param.partId, param.personId, param.phone)

            result.fill(checkPersonPhoneResult)
            if (!result.isSucc) return result
            val isPersonPhoneExist = checkPersonPhoneResult.result as? Boolean ?: false

            if (isPersonPhoneExist) {
                result.isSucc=false
                result.errMsg="手机号码已存在"
                return result
            }
        }

        // The ID card check runs last. It overwrites result with its own status, so a success here
        // replaces the earlier ones.
        if (!param.idCard.isNullOrBlank()) {
            val checkPersonCodeMethodEx: Method = RestMethod.getMethodEx(CheckPersonIdCard::class.java, "checkPersonIdCard",
                Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java)
            val checkPersonPhoneResult = LbRestMethodProxy.callDataMethod(CheckPersonIdCard::class.java, checkPersonCodeMethodEx, param.buildType,
                param.deptId, param.partId, param.personId, param.idCard)

            result.fill(checkPersonPhoneResult)
            if (!result.isSucc) return result
            val isPersonIdCardExist = checkPersonPhoneResult.result as? Boolean ?: false

            if (isPersonIdCardExist) {
                result.isSucc=false
                result.errMsg="身份证号已存在"
                return result
            }
        }
        // Reached when every non-blank field is free. With all three fields blank, no request is
        // made and the result is returned as constructed.
        return result
    }

    /**
     * The code reads a true response from each endpoint as "value already in use"; personId is
     * sent alongside the value being checked.
     */
    interface CheckPersonCode {
        @GET("personmgr/person/check-code-exist")
        @ServerName("LubanSphere")
        fun checkPersonCode(
            @Query("buildType") buildType: Int,
            @Query("deptId") deptId: String,
            @Query("partId") partId: String,
            @Query("personId") personId: String,
            @Query("code") code: String
        ): Call<Boolean>
    }
    interface CheckPersonPhone {
        @GET("personmgr/person/check-phone-exist")
        @ServerName("LubanSphere")
        fun checkPersonPhone(
            @Query("buildType") buildType: Int,
            @Query("deptId") deptId: String,
            @Query("partId") partId: String,
            @Query("personId") personId: String,
            @Query("phone") phone: String
        ): Call<Boolean>
    }
    interface CheckPersonIdCard {
        @GET("personmgr/person/checkIdcardExist")
        @ServerName("LubanSphere")
        fun checkPersonIdCard(
            @Query("buildType") buildType: Int,
            @Query("deptId") deptId: String,
            @Query("partId") partId: String,
            @Query("personId") personId: String,
            @Query("idCard") idCard: String
        ): Call<Boolean>
    }
}
