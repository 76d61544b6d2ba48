/*
 * Holds one department's details as nullable, mutable properties, and @Keep stops code shrinking
 * from removing or renaming it, so property names stay as written.
 */
package com.selroria.mylubancommon.jobs

import androidx.annotation.Keep

/**
 * countyId, cityId, provinceId, deptDataType and status have no default, so every construction
 * must pass them, even as null.
 */
@Keep
data class DeptDetail (
     /** 部门名称 */
     var name: String? = null,
     /** 部门ID */
     var id: String? = null,
     /** 部门类型 */
     var type: Int? = null,
     /** 父部门ID */
     var parentId: String? = null,
     /**
      * 部门编码
      */
     var deptCode: String? = null,
     /**
      * 省级区域编码
      */
     var proviceCoordinate: String? = null,
     /**
      * 市级区域编码
      */
     var cityCoordinate: String? = null,
     /**
      * 区县级区域编码
      */
     var countyCoordinate: String? = null,
     var countyId: Int?,
     var cityId: Int?,
     var cityName: String? = null,
     var provinceId: Int?,
     var longitude: String? = null,
     var latitude: String? = null,
     var sortOrder: Int? = null,
     var deptDataType: Int?,
     var status: Int?
)
