/*
 * Request data for adding an inspection under a project, section, process and WBS node, with one
 * nested procedure.
 */
package com.selroria.lib_process_inspection.data

import androidx.annotation.Keep

@Keep
data class AddInspectionParam(
    //项目id
    var projectId: String? = null,
    //区段id
    var sectionId: String? = null,
    //工序id
    var ppId: Int? = null,
    //wbsId
    var wbsId: String? = null,
    //wbs名称
    var wbsName: String? = null,

    var wbsPath: String? = null,

    var treeType: Int? = null,

    var rentaTroType: Int? = null,

    var bindConstructionId: String? = null,

    var procedure: AddProcedureParam? = null
    )
