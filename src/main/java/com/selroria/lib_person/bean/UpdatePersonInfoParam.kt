package com.selroria.lib_person.bean

import androidx.annotation.Keep

/**
 * Body of personmgr/person/update, filled by UpdatePersonInfoJob from the edited PersonInfo and the
 * uuids of newly uploaded files. Keep stops R8 renaming fields; every field defaults to null.
 */
@Keep
data class UpdatePersonInfoParam(
    var id: String? = null,
    var buildType: Int? = null,
    var projectId: String? = null,
    var partId: String? = null,
    var photo: String? = null,
    var name: String? = null,
    var code: String? = null,
    var phone: String? = null,
    var idCard: String? = null,
    var cardBack: String? = null,
    var cardFront: String? = null,
    var type: Int? = null,
    var typeExt: Int? = null,
    var orgId: String? = null,
    var orgType: Int? = null,
    var jobOrPostId: String? = null,
    var areaId: String? = null,
    var certFlag: Int? = null,
    var certExpire: Long? = null,
    var presenceStatus: Int? = null,
    var inTime: Long? = null,
    var outTime: Long? = null,
    var nation: String? = null,
    var education: String? = null,
    var sex: String? = null,
    var urgentPerson: String? = null,
    var urgentPhone: String? = null,
    var addr: String? = null,
    var remark: String? = null,
    /**
     * 附件
     */
    var enclosureFiles: List<EnclosureVo>? = null,
    /**
     * 人员证书
     */
    var enclosures: List<EnclosureVo>? = null,
)
