/*
 * Copies the procedureDetail extra of the launch intent into AddBatchEbsActivity when ARouter
 * injects it.
 */
package com.selroria.lib_process_inspection.business.batch.add.ebs

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.selroria.lib_process_inspection.data.ProcedureDetail
import router.Router

open class `AddBatchEbsActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    // Any target other than an AddBatchEbsActivity fails here with ClassCastException.
    val substitute = target as AddBatchEbsActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    // A non-null extra replaces the field, and otherwise the field is left unchanged.
    bundle.getParcelable<ProcedureDetail>("procedureDetail")?.let { substitute.procedureDetail = it }
  }
}
