/*
 * Copies the wbsTreeItem Parcelable and the wbsPath String from PIOverviewActivity's intent extras
 * into its fields.
 */
package com.selroria.lib_process_inspection.business.overview

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.selroria.lib_process_inspection.data.WBSTreeItem
import router.Router

open class `PIOverviewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PIOverviewActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getParcelable<WBSTreeItem>("wbsTreeItem")?.let { substitute.wbsTreeItem = it }
    // The two keys are independent: a tree item sent without a path still sets wbsTreeItem and
    // leaves wbsPath as it was.
    bundle.getString("wbsPath")?.let { substitute.wbsPath = it }
  }
}
