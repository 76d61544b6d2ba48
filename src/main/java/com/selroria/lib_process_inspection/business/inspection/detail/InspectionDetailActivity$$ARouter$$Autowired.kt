/*
 * Sets InspectionDetailActivity's piId from the "piId" String extra of its intent; nothing else is
 * read.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `InspectionDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as InspectionDetailActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    // An extra stored under a different type, such as a Long, reads as null and so leaves piId
    // unchanged.
    bundle.getString("piId")?.let { substitute.piId = it }
  }
}
