/*
 * Loads one project or section detail record through the repository and turns it into display
 * data. That data is an ordered list of label/value string pairs plus picture and file attachment
 * items, each published through LiveData. getDeptDetailInfo picks a builder by initParam.type:
 * types 1 and 2 fetch a DeptDetailInfo and type 3 fetches a SectionDetailInfo. It runs the builder
 * inside BaseViewModel's fetchWithRefreshing, sending errors to the inherited toast or list-error
 * stream. Each builder puts an empty string in place of a missing field or an unmapped code, so
 * its rows appear even when the server leaves data out.
 */
package com.selroria.libmodulebridge.business.dept_section

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.extensions.millisToStringOrEmpty
import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_basic.base.viewModel.BaseViewModel
import com.selroria.lib_common.business.dept_section.DeptDetailInfo
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoInitParam
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoRepository
import com.selroria.lib_common.business.dept_section.SectionDetailInfo
import com.selroria.mylubancommon.ui.view.AddAttachBaseAdapter.BvDocInfo
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem

class DeptSectionDetailInfoViewModel(
        private val repository: DeptSectionDetailInfoRepository
) : BaseViewModel() {

    /**
     * Holds the last posted rows. The error handler in getDeptDetailInfo reads this value to tell
     * a first load from a later refresh.
     */
    private val _detailInfoPair = MutableLiveData<List<Pair<String, String>>>()

    private val _detailAttachmentPics = MutableLiveData<List<AttachmentItem>>()

    private val _detailAttachmentFiles = MutableLiveData<List<AttachmentItem>>()

    val detailInfoPair: LiveData<List<Pair<String, String>>>
        get() = _detailInfoPair

    val detailAttachmentPics: LiveData<List<AttachmentItem>>
        get() = _detailAttachmentPics

    val detailAttachmentFiles: LiveData<List<AttachmentItem>>
        get() = _detailAttachmentFiles

    /**
     * A type other than 1, 2 or 3 matches no branch, so nothing is fetched or posted.
     */
    fun getDeptDetailInfo(initParam: DeptSectionDetailInfoInitParam) {
        fetchWithRefreshing(false, {
            // Data already shown: only toast the error; otherwise show it as the list error
            if (null != _detailInfoPair.value) {
                _toastText.postValue(it)
            } else {
                _listError.postValue(it)
            }
        }) {
            when (initParam.type) {
                // Types 1 and 2 call the same repository method and differ only in how the result
                // is laid out.
                1 -> buildFangjianDeptDetailInfo(repository.getDeptDetailInfo(initParam.id))
                2 -> buildJijianDeptDetailInfo(repository.getDeptDetailInfo(initParam.id))
                3 -> buildJijianSectionDetailInfo(repository.getSectionDetailInfo(initParam.id))
            }
        }
    }

    /**
     * Posts only the pair list and leaves both attachment LiveData untouched. The coordinate row
     * joins latitude and longitude with a full-width comma, so latitude 30.5 with no longitude
     * gives "30.5，".
     */
    private fun buildFangjianDeptDetailInfo(deptDetailInfo: DeptDetailInfo) {
        _detailInfoPair.postValue(listOf(
                "项目名称" to (deptDetailInfo.name ?: ""),
                "归属组织" to (deptDetailInfo.projectBlong ?: ""),
                "项目经理" to (deptDetailInfo.managerName ?: ""),
                "手机号码" to (deptDetailInfo.mobile ?: ""),
                "项目开工日期" to millisToStringOrEmpty(deptDetailInfo.startDate),
                "项目竣工日期" to millisToStringOrEmpty(deptDetailInfo.endDate),
                "所在地" to (deptDetailInfo.location ?: ""),
                "坐标" to "${deptDetailInfo.latitude ?: ""}，${deptDetailInfo.longitude ?: ""}",
                "建设单位" to (deptDetailInfo.buildOrg ?: ""),
                "代建单位" to (deptDetailInfo.proxyOrg ?: ""),
                "勘察单位" to (deptDetailInfo.surveyOrg ?: ""),
                "设计单位" to (deptDetailInfo.designOrg ?: ""),
                "监理单位" to (deptDetailInfo.supervisorOrg ?: ""),
                "施工单位" to (deptDetailInfo.constructionOrg ?: ""),
                "造价咨询" to (deptDetailInfo.costConsultation ?: ""),
                "BIM咨询" to (deptDetailInfo.bimConsultation ?: ""),
                "项目类型" to when (deptDetailInfo.deptDataType) {
                    // Codes other than 1 and 2 give an empty value, so the row still appears.
                    1 -> "房建项目"
                    2 -> "基建项目"
                    else -> ""
                },
                "建筑面积(m²)" to (deptDetailInfo.area?.toString() ?: ""),
                "项目属性" to when (deptDetailInfo.deptProperties) {
                    1 -> "一般项目"
                    2 -> "重大项目"
                    3 -> "高危项目"
                    else -> ""
                },
                "里程" to (deptDetailInfo.mileage ?: ""),
                "合同类型" to when (deptDetailInfo.contractType) {
                    1 -> "单价合同"
                    2 -> "总价合同"
                    3 -> "成本加酬金合同"
                    else -> ""
                },
                "状态" to when (deptDetailInfo.status) {
                    // These labels differ from the type 2 layout, where codes 0 and 2 map to other
                    // words.
                    0 -> "未开工"
                    1 -> "在建"
                    2 -> "竣工"
                    3 -> "待建"
                    4 -> "代建"
                    else -> ""
                },
                "备注" to (deptDetailInfo.remarks ?: ""),
                "立项批准文号" to (deptDetailInfo.approvalNum ?: ""),
                "建设项目编号" to (deptDetailInfo.projectNum ?: ""),
                "总投资(万元)" to (deptDetailInfo.totalInvestment?.toString() ?: ""),
                "税金取费类别" to when (deptDetailInfo.taxesChargeType) {
                    1 -> "市区"
                    2 -> "乡镇"
                    3 -> "其他"
                    else -> ""
                },
                "结构类型" to (deptDetailInfo.constructionType ?: "")
        ))
    }

    /**
     * Builds the type 2 layout. Unlike type 1, it also posts both attachment lists, which lets the
     * activity show or hide each panel.
     */
    private fun buildJijianDeptDetailInfo(deptDetailInfo: DeptDetailInfo) {
        _detailInfoPair.postValue(listOf(
                "项目名称" to (deptDetailInfo.name ?: ""),
                "项目简称" to (deptDetailInfo.shortName ?: ""),
                "编号" to (deptDetailInfo.projectCode ?: ""),
                "项目状态" to when (deptDetailInfo.status) {
                    0 -> "拟建"
                    1 -> "在建"
                    2 -> "建成"
                    else -> ""
                },
                "项目长度（km）" to (deptDetailInfo.projectMilestone ?: ""),
                "专业" to when (deptDetailInfo.projectMajor) {
                    0 -> "公路"
                    1 -> "市政"
                    2 -> "房建"
                    3 -> "园林"
                    4 -> "水利"
                    5 -> "安全"
                    6 -> "人防"
                    7 -> "电力"
                    8 -> "其他"
                    else -> ""
                },
                "项目类型" to when (deptDetailInfo.deptType) {
                    // Code 0 maps to a literal label, while unknown codes fall to the empty else
                    // branch.
                    0 -> "空"
                    1 -> "高速公路"
                    2 -> "一级公路"
                    3 -> "二级公路"
                    4 -> "三级公路"
                    5 -> "四级公路"
                    6 -> "市政公路"
                    else -> ""
                },
                "项目起点坐标" to (deptDetailInfo.startCoordinate ?: ""),
                "项目中点坐标" to (deptDetailInfo.middleCoordinate ?: ""),
                "项目终点坐标" to (deptDetailInfo.endCoordinate ?: ""),
                "计划开工时间" to millisToStringOrEmpty(deptDetailInfo.startDate),
                "计划完工时间" to millisToStringOrEmpty(deptDetailInfo.endDate),
                "工期（月）" to (deptDetailInfo.duration?.toString() ?: ""),
                "概算金额（万元）" to (deptDetailInfo.estimateInvestment?.toString() ?: ""),
                "建安费（万元）" to (deptDetailInfo.jiananInvertment?.toString() ?: ""),
                "决算金额（万元）" to (deptDetailInfo.totalInvertment?.toString() ?: ""),
                "建设单位" to (deptDetailInfo.buildOrg ?: ""),
                "设计单位" to (deptDetailInfo.designOrg ?: ""),
                "质量监督单位" to (deptDetailInfo.supervisorOrg ?: ""),
                "项目负责人" to (deptDetailInfo.chargePerson ?: ""),
                "项目联系人" to (deptDetailInfo.contactPerson ?: ""),
                "联系电话" to (deptDetailInfo.mobile ?: ""),
                "联系地址" to (deptDetailInfo.contactAddress ?: ""),
                "邮政编码" to (deptDetailInfo.zipCode ?: ""),
                "项目概况" to (deptDetailInfo.remarks ?: "")
        ))

        // A null attachmentPics becomes an empty list, which makes the activity hide the picture
        // panel.
        _detailAttachmentPics.postValue(deptDetailInfo.attachmentPics?.map {
            AttachmentItem().apply {
                name = it.fileName
                // A missing fileSize becomes 0.
                size = it.fileSize?.toLong() ?: 0L
                // Pictures carry type 1 with the uuid twice as the source pair. Files below carry
                // type 2 with a BvDocInfo as the source.
                type = 1
                source = android.util.Pair(it.uuid, it.uuid)
                status = 6
            }
        } ?: emptyList())

        _detailAttachmentFiles.postValue(deptDetailInfo.attachments?.map {
            AttachmentItem().apply {
                name = it.fileName
                size = it.fileSize?.toLong() ?: 0L
                type = 2
                source = BvDocInfo().apply {
                    this.fileuuid = it.uuid
                    this.filename = it.fileName
                    size = it.fileSize?.toLong() ?: 0L
                    // The extension is derived from the file name, so "plan.pdf" gives "pdf".
                    this.extension = FileUtils.getFileExtension(it.fileName)
                    this.isPreview = true
                }
                status = 6
            }
        } ?: emptyList())
    }

    /**
     * Builds the section layout from the nested unitAttachApiInfo. It posts rows and files but
     * never pictures, so the activity's picture panel keeps its prior state.
     */
    private fun buildJijianSectionDetailInfo(sectionDetailInfo: SectionDetailInfo) {
        val list = buildList<Pair<String, String>> {
            add("标段名称" to (sectionDetailInfo.nodeName ?: ""))
            add("所属项目" to (sectionDetailInfo.projectBlon ?: ""))
            // Plain let runs even when unitAttachApiInfo is null, so every nested row is still
            // added with an empty value.
            sectionDetailInfo.unitAttachApiInfo.let {
                add("标段号" to (it?.nodeCode ?: ""))
                add("合同编号" to (it?.contractCode ?: ""))
                // Classifications 0, 1 and 2 have labels, and null or any other code gives an
                // empty value.
                add("标段类别" to when (it?.classification) {
                    0 -> "施工"
                    1 -> "监理"
                    2 -> "检测"
                    else -> ""
                })
                add("合同金额（万元）" to (it?.contractInvertment?.toString()
                        ?: ""))
                // Classification 0 adds separate 施工单位 and 监理单位 rows. Classifications 1 and 2, a
                // null classification or a missing unitAttachApiInfo add a single 单位名称 row filled
                // from constructionOrg. In the else branch, it is smart-cast to non-null.
                if (it?.classification == null || it.classification != 0) {
                    add("单位名称" to (it?.constructionOrg ?: ""))
                } else {
                    add("施工单位" to (it.constructionOrg ?: ""))
                    add("监理单位" to (it.supervisorOrg ?: ""))
                }
                add("设计单位" to (it?.designOrg ?: ""))
                add("建设单位" to (it?.builderOrg ?: ""))
                add("起始桩号" to (it?.startStation ?: ""))
                add("结束桩号" to (it?.endStation ?: ""))
                add("起始坐标" to (it?.startCoordinate ?: ""))
                add("终点坐标" to (it?.endCoordinate ?: ""))
                add("开工日期" to millisToStringOrEmpty(it?.startDate))
                add("完工日期" to millisToStringOrEmpty(it?.endDate))
            }
        }
        _detailInfoPair.postValue(list)

        // Files come from the section's own attachmentApiInfos, not from unitAttachApiInfo. A null
        // list posts an empty one, which hides the file panel.
        _detailAttachmentFiles.postValue(sectionDetailInfo.attachmentApiInfos?.map {
            AttachmentItem().apply {
                name = it.fileName
                size = it.fileSize?.toLong() ?: 0L
                type = 2
                source = BvDocInfo().apply {
                    this.fileuuid = it.uuid
                    this.filename = it.fileName
                    size = it.fileSize?.toLong() ?: 0L
                    this.extension = FileUtils.getFileExtension(it.fileName)
                    this.isPreview = true
                }
                status = 6
            }
        } ?: emptyList())
    }
}
