/*
 * Defines the request and response shapes for security grading, nested inside one holder class.
 * Two parallel trees appear. The template tree runs from sheet to second-level classes,
 * subentries, check items and deduction standards. The instance tree holds the scores recorded
 * against those templates, and each instance node points back to its template through a matching
 * TempId string. Result types extend RestMethod.RestResult, while parameter types are plain
 * holders. The template types and the three lowest instance types implement Serializable, but the
 * list, detail and submit payload types do not.
 */
package com.selroria.libsecurity.jobparam

import com.selroria.libsecurity.ui.activity.AddSecurityGradeActivity
import com.selroria.lubanmobile.job.RestMethod
import com.selroria.mylubancommon.events.CollaborationEntity
import com.selroria.mylubancommon.events.Common
import java.io.Serializable

/**
 * Holder with no state or members of its own. Every nested type is declared without inner, so each
 * can be created without an instance of this class.
 */
class SecurityGradeEntity {

    /**
     * Both fields default to null, so a bare GetSubentrySheetTempParam() carries neither. The list
     * may itself hold null ids. As a data class, two params with an equal type and equal idList
     * contents compare equal.
     */
    data class GetSubentrySheetTempParam(
            var type: Int? = null,
            var idList: ArrayList<String?>? = null
    )

    /**
     * Carries a flat list of subentry templates, the same SubentrySheetTempEntity type that
     * SheetClassTempEntity nests under its subentrySheetTemps.
     */
    class GetSubentrySheetTempResult : RestMethod.RestResult() {

        /**
         * Null by default, so callers must check it before iterating.
         */
        var sheetTempList: List<SubentrySheetTempEntity>? = null
    }

    /**
     * Unlike most parameter types here, this is a plain class, so it has no generated equals,
     * hashCode, toString or copy. Its fields are set after construction.
     */
    class GetGradeSheetTempParam {

        var tempId: String? = null
        var type: Int? = null
    }

    /**
     * Its entity is the root of the template tree, and the nested lists run down to
     * DeductScoreStandardTempEntity.options.
     */
    class GetGradeSheetTempResult : RestMethod.RestResult() {

        /**
         * Null by default, and every level below it is nullable too, so each list along the path
         * to a check item needs its own null check.
         */
        var entity: GradeSheetTempEntity? = null
    }

    /**
     * 字帖编辑内容实体
     */
    data class GradeSheetTempEntity(
            var id: String? = null, /* 字帖模板id */
            var name: String? = null, /* 字帖名称 */
            var version: Int? = null, /* 字帖版本 */
            var type: Int? = null, /* 字帖类型 */
            var groupType: Int? = null, /* 字帖组别id */
            var groupName: String? = null, /* 字帖组别名称 */
            var sheetClassTemps: List<SheetClassTempEntity>? = null /* 二级分类 */
    ) : Serializable

    /**
     * 字帖二级分类编辑内容实体
     */
    data class SheetClassTempEntity(
            var id: String? = null, /* 二级分类模板id */
            var name: String? = null, /* 二级分类名称 */
            var score: Double? = null, /* 分数 */
            var type: Int? = null, /* 类型 SheetClassTempType */
            var subentrySheetTemps: List<SubentrySheetTempEntity>? = null /* 随机抽取的子条目模板 */
    ) : Serializable

    /**
     * 字帖子条目模板
     */
    data class SubentrySheetTempEntity(
            var id: String? = null, /* 字帖子条目模板id */
            var name: String? = null, /* 字帖子条目模板名称 */
            var serialNumber: Int? = null, /* 字帖子条目模板序号 ：标注第几次检查方便和相机检查对比*/
            var checkItemTemps: List<CheckItemTempEntity>? = null /* 查证部位 */
    ) : Serializable

    /**
     * 检查部位（检查项）
     */
    data class CheckItemTempEntity(
            var id: String? = null, /* 检查部位id */
            var name: String? = null, /* 检查部位名称 */
            var score: Double? = null, /* 分数 */
            var typeName: String? = null, /* 检查项目 */
            var type: Int? = null, /* 类型  CheckItemTempType */
            var deductScoreStandardTemps: List<DeductScoreStandardTempEntity>? = null /*扣分标准，不同id代表单选多选*/
    ) : Serializable

    /**
     * 扣分标准
     */
    data class DeductScoreStandardTempEntity(
            var id: String? = null,  /*A 0~20 B 20~30 ，不同id代表单选多选*/
            var content: String? = null,  /*0-20*/
            var minScore: Double? = null,  /*最低分数*/
            var maxScore: Double? = null,  /*最高分数*/
            var options: List<Double>? = null,   /*选项:一般选项为一个，其他选项则多个 */
            var scoreType: String? = null
    ) : Serializable

    /**
     * 安全评分列表请求实体
     */
    data class PageGradeParam(
            var basicPage: Common.BasicPage? = null,
            var searchKey: String? = null, /* 精确搜索参数 */
            var startDate: Long? = null, /* 开始日期 */
            var endDate: Long? = null, /* 结束日期 */
            var result: Int? = null, /* 字帖评分结果 */
            var deptId: String? = null, /* 责任单位ID */
            var ppid: Int? = null, /* 项目PPID */
            var types: ArrayList<Int?>? = null /* 字帖评分类型  字帖类型 */
    )

    /**
     * 字帖信息实体
     */
    data class GradeInfo(
            var id: String? = null, /* 字帖id */
            var creator: Creator? = null, /* 创建人信息 */
            var createDate: Long? = null, /* 创建时间*/
            var theme: String? = null, /* 字帖主题*/
            var dutyUnit: String? = null, /* 责任单位 */
            var totalPoints: Double? = null, /* 总分 */
            var result: Int? = null, /* 字帖评分等级 字帖评分结果 */
            var tempId: String? = null /* 字帖模板id */
    )

    /**
     * 创建人信息
     */
    data class Creator(
            var userName: String? = null,
            var realName: String? = null,
            var portraitUuid: String? = null,
            var leave: Boolean? = null,
            var sourceType: Int? = null
    )

    /**
     * 字帖列表返回结果实体
     */
    data class GradeInfoResult(
            var result: ArrayList<GradeInfo>? = null,
            var totalCount: Int? = null
    )

    /**
     * 字帖列表和数量
     */
    data class GetGradeInfoListResult(
            var gradeInfoResult: GradeInfoResult? = null
    ) : RestMethod.RestResult()

    /**
     * 字帖筛选条件结果
     */
    data class GetGradeFilterConditionResult(
            var deptProjCondition: ArrayList<SecurityEntity.DeptProjConditionBean>? = null
    ) : RestMethod.RestResult()

    /**
     * Pairs a submission with data kept on the device. Unlike the other types here, submitParam
     * and saveParamMap have no defaults and are non-null, so both must be supplied at
     * construction. The outer map accepts a null Int key and each inner map a null String key,
     * since HashMap permits one null key.
     */
    data class AddSecurityGradeLocalParam(
            var type: Int?,
            var submitParam: AddSecurityGradeEntity, /* 提交的参数 */
            var saveParamMap: HashMap<Int?, HashMap<String?, AddSecurityGradeActivity.SubentrySheetInstParam>>/* 评分本地保存字段*/
    )

    /**
     * 添加安全评分实体
     */
    data class AddSecurityGradeEntity(
            var deptId: String? = null, /* 责任单位id */
            var ppid: Int? = null, /* 项目ppid */
            var theme: String? = null, /* 字帖主题*/
            var dutyUnit: String? = null, /* 责任单位 */
            var totalPoints: Double? = null, /* 总分 */
            var result: Int? = null, /* 字帖评分等级 字帖评分结果 */
            var bindType: Int = 0, /*绑定文档类型 DocumentBindType*/
            var binds: List<CollaborationEntity.BimBind>? = null, /* 绑定的文档 */
            var tempId: String? = null, /*字帖模板id*/
            var sheetClassInsts: List<SheetClassInst>? = null /* 二级分类评分 */
    )

    /**
     * Adds no fields, so a submit response carries only what RestMethod.RestResult declares.
     */
    class AddSecurityGradeResult : RestMethod.RestResult()

    /**
     * 二级分类评分
     */
    data class SheetClassInst(
            var id: String? = null, /* 二级分类记录id */
            var sheetClassTempId: String? = null, /* 二级分类模板id */
            var score: Double? = null, /* 分数 */
            var subentrySheetInsts: ArrayList<SubentrySheetInst>? = null /* 随机抽取的子条目评分 */
    )

    /**
     * 子条目评分
     */
    open class SubentrySheetInst : Serializable {

        var id: String? = null /*子条目实例主键ID*/
        // Links this record to the SubentrySheetTempEntity whose id it holds.
        // CheckItemInst.checkItemTempId and DeductScoreStandardInst.deductScoreStandardTempId
        // follow the same pattern one and two levels down.
        var subentrySheetTempId: String? = null /*子条目模板ID*/
        // The four score fields are stored independently. Nothing in this class derives one from
        // another, so whoever fills them must keep them consistent.
        var totalScore: Double? = null /*检查总分*/
        var deductScore: Double? = null /*总扣分*/
        var actualScore: Double? = null /*实际得分*/
        var shouldScore: Double? = null /*应查项得分*/
        var checkDetail: String? = null /*检查详情：当检查部位为属实且不符项时必填（建议最多可填1000字）*/
        // Java serialization of this object also writes this list. Its elements must therefore be
        // serializable as well, or writing fails with NotSerializableException.
        var attachments: List<SecurityAttachmentEntity>? = null /*附件（当检查部位为属实且不符项时必须上传）*/
        // CheckItemInst implements Serializable, so this list can be written along with its
        // parent. Each entry scores one CheckItemTempEntity, named by its checkItemTempId.
        var checkItemInsts: List<CheckItemInst>? = null /*检查部位*/
    }

    /**
     * 检查部位
     */
    data class CheckItemInst(
            var id: String? = null, /* 检查部位实例id */
            var checkItemTempId: String? = null, /* 检查部位模板id */
            var score: Double? = null, /* 分数 */
            var deductScoreStandardInsts: ArrayList<DeductScoreStandardInst>? = null /*扣分标准，不同id代表单选多选*/
    ) : Serializable

    /**
     * 扣分标准
     */
    data class DeductScoreStandardInst(
            var id: String? = null, /*A 0~20 B 20~30 ，不同id代表单选多选*/
            var deductScoreStandardTempId: String? = null, /* 扣分标准模板ID */
            var deductScore: Double? = null /*扣分*/
    ) : Serializable

    /**
     * 字帖详情
     */
    data class GradeDetail(
            var id: String? = null, /* 字帖id */
            var creator: Creator? = null, /* 创建人信息 */
            var deptId: String? = null, /* 责任单位id */
            var deptName: String? = null, /* 责任单位名称 */
            var ppid: Int? = null, /* 项目ppid */
            var projName: String? = null, /* 项目名称 */
            var theme: String? = null, /* 字帖主题 */
            var dutyUnit: String? = null, /* 责任单位 */
            var totalPoints: Double? = null, /* 总分 */
            var result: Int? = null, /* 字帖评分等级 字帖评分结果 SecurityResult */
            var bindType: Int? = null, /*绑定文档类型 DocumentBindType*/
            var binds: ArrayList<CollaborationEntity.BimBind>? = null, /* 绑定的文档 */
            var tempId: String? = null, /*字帖模板id*/
            var sheetClassInsts: ArrayList<SheetClassInst>? = null /* 二级分类评分 */
    )

    /**
     * Holds a record id together with a template's id and name. As a data class with all-null
     * defaults, it can be built empty and filled in field by field.
     */
    data class SummaryTableInfo(
            var id: String? = null,
            var tempId: String? = null,
            var tempName: String? = null
    )

    /**
     * 查看安全评分详情参数
     */
    data class GetGradeDetailParam(
            var gradeId: String? = null,
            var type: Int? = null
    )

    /**
     * 字帖详情和模板
     */
    data class GetGradeDetailResult(
            var detail: GradeDetail? = null,
            var tempEntity: GradeSheetTempEntity? = null,
            var subentrySheetTempEntityList: List<SubentrySheetTempEntity>? = null,
            var scoreHashMap: HashMap<String, Double>? = null /* 二级分类code 需要汇总的分数 如 key=2906A value=10 */
    ) : RestMethod.RestResult()

    /**
     * 删除字帖结果
     */
    data class DeleteGradeResult(
            var resultState: Boolean? = null /* true 删除成功 false 删除失败 */
    ) : RestMethod.RestResult()
}
