/*
 * Fills the activity's supervisionPiId from its launch intent: inject casts the target to
 * SupervisionInspectionDetailActivity and copies the string extra stored under the key
 * supervisionPiId.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `SupervisionInspectionDetailActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    // The cast throws ClassCastException when target is null or of another type.
    val substitute = target as SupervisionInspectionDetailActivity
    val intent = substitute.intent
    var bundle = intent.extras
    // keep the current value when the extra is missing or null
    bundle?.getString("supervisionPiId")?.let { substitute.supervisionPiId = it }
  }
}
