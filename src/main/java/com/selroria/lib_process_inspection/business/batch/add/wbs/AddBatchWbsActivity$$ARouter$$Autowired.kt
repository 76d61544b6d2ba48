/*
 * Copies the "procedureDetail" and "wbs" Parcelable extras from the launching intent into
 * AddBatchWbsActivity's fields whenever inject is called with that activity.
 */
package com.selroria.lib_process_inspection.business.batch.add.wbs

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.selroria.lib_process_inspection.data.ProcedureDetail
import com.selroria.lib_process_inspection.data.WbsBasicInfo
import router.Router

open class `AddBatchWbsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    // The cast throws if target is null or of any other class, so inject must only be handed an
    // AddBatchWbsActivity.
    val substitute = target as AddBatchWbsActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getParcelable<ProcedureDetail>("procedureDetail")?.let { substitute.procedureDetail = it }
    bundle.getParcelable<WbsBasicInfo>("wbs")?.let { substitute.wbs = it }
  }
}
