/*
 * Holds one project's fields, every one nullable and defaulting to null, so an instance can be
 * built with no arguments.
 */
package com.selroria.lib_common.business.project

import androidx.annotation.Keep

@Keep
data class ProjectLBGInfo(
    var productId: Int? = null,
    var projName: String? = null,
    var projModle: Int? = null,
    var projType: Int? = null,
    var updateTime: String? = null,
    var subType: String? = null,
    var deptId: String? = null,
    var deptName: String? = null,
    var modelInfo: ModelFileInfo? = null,
    var ppid: Int? = null,
    var treeFileInfo: ModelFileInfo? = null,
    var isExtractLocationTree: Int? = null,



    )
