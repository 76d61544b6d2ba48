package com.selroria.lib_common.business.dept_section

import androidx.annotation.Keep

/**
 * A department (project) as lbbv rs/bvm/orgdeptinfo/getOrgInfo describes it. Every field may be
 * null when it is absent from the response; the coded fields are shown through label tables by
 * the detail screen.
 */
@Keep
data class DeptDetailInfo(
    var name: String? = null,
    var shortName: String? = null,
    var projectCode: String? = null,
    var managerName: String? = null,
    var chargePerson: String? = null,
    var contactPerson: String? = null,
    var contactAddress: String? = null,
    var zipCode: String? = null,
    var mobile: String? = null,
    var startDate: Long? = null,
    var endDate: Long? = null,
    var duration: Int? = null,
    var location: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var startCoordinate: String? = null,
    var middleCoordinate: String? = null,
    var endCoordinate: String? = null,
    var buildOrg: String? = null,
    var designOrg: String? = null,
    var supervisorOrg: String? = null,
    var constructionOrg: String? = null,
    var surveyOrg: String? = null,
    var proxyOrg: String? = null,
    var costConsultation: String? = null,
    var bimConsultation: String? = null,
    var projectBlong: String? = null,
    var deptDataType: Int? = null,
    var deptType: Int? = null,
    var deptProperties: Int? = null,
    var contractType: Int? = null,
    var taxesChargeType: Int? = null,
    var projectMajor: Int? = null,
    var status: Int? = null,
    var area: Double? = null,
    var mileage: String? = null,
    var projectMilestone: String? = null,
    var approvalNum: String? = null,
    var projectNum: String? = null,
    var estimateInvestment: Double? = null,
    var jiananInvertment: Double? = null,
    var totalInvertment: Double? = null,
    var totalInvestment: Double? = null,
    var constructionType: String? = null,
    var remarks: String? = null,
    var attachmentPics: List<DeptSectionAttachment>? = null,
    var attachments: List<DeptSectionAttachment>? = null
)
