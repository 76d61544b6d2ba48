/*
 * Integer view-type ids for WBS, EBS and procedure tree rows.
 */
package com.selroria.lib_process_inspection.business.tree

//节点的类型：WBS，EBS，过程模板
const val TREE_ITEM_WBS = 1
const val TREE_ITEM_EBS = 2
const val TREE_ITEM_PROCEDURE = 3
