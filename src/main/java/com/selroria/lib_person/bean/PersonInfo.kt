package com.selroria.lib_person.bean

import android.os.Parcelable

import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * One person's record as the person service returns it (GetPersonInfoResult.personInfo); passed
 * between the person screens as the "personInfo" extra, which the edit screens fill in and
 * UpdatePersonInfoJob posts. photo, cardFront and cardBack are file uuids; times are millis.
 */
@Keep
@Parcelize
data class PersonInfo(
    var name: String? = null,
    var sex: String? = null,
    var code: String? = null,
    var idCard: String? = null,
    var areaName: String? = null,
    var jobOrPostName: String? = null,
    var photo: String? = null,
    var id: String? = null,
    var buildType: Int? = null,
    var projectId: String? = null,
    var projectName: String? = null,
    var partId: String? = null,
    var partName: String? = null,
    var phone: String? = null,
    var cardFront: String? = null,
    var cardBack: String? = null,
    var nation: String? = null,
    var education: String? = null,
    var urgentPerson: String? = null,
    var urgentPhone: String? = null,
    var addr: String? = null,
    var remark: String? = null,
    var type: Int? = null,
    var typeExt: Int? = null,
    var typeName: String? = null,
    var orgId: String? = null,
    var orgName: String? = null,
    var orgType: Int? = null,
    var jobOrPostId: String? = null,
    var areaId: String? = null,
    var certFlag: Int? = null,
    var certExpire: Long? = null,
    var presenceStatus: Int? = null,
    var inTime: Long? = null,
    var outTime: Long? = null,
    var enclosures: List<EnclosureVo>? = null,
    var enclosureFiles: List<EnclosureVo>? = null
) : Parcelable
