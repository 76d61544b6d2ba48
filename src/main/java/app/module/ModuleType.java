package app.module;

/**
 * 模块类型名：项目/协同/任务/BBS/动态/文档/资源/巡检等。
 */
public enum ModuleType {
    /**
     * Declaration order fixes each ordinal(), so inserting or reordering constants shifts the
     * ordinals of all later ones.
     */
    PROJ,//项目
    CO,//协同
    TASK,//任务状态
    BBS,//bbs
    DYNAMIC,//动态
    DOC,//文档
    CONSUMPTION,//资源
    CONSUMPTION_DEPT_STATISTIC,
    CONSUMPTION_DEPT_DYNAMIC,
    CONSUMPTION_PROJ_DYNAMIC,
    CONSUMPTION_PROJ,
    PATROL,
    DWG,//图纸管理
    PDF_DRAWING,//PDF格式图纸管理
    INSPECT,    //巡检
    APPROVAL,   //创建审批
    DISCLOSURE,   //技术交底
    OFFLINE_FILE_DOC,//包含文档
    OFFLINE_FILE_DRAWING,//包含图纸
    OFFLINE_BIM,//bim
    SECURITY_INSPECT,//安全巡检
    SECURITY_REFORM,//安全整改
    PRAISE,//表扬
    NOTICE,//通报
    GRADE,//评分
    QUALITY_INSPECT,//质量巡检
    QUALITY_REFORM,//质量整改
}
