/*
 * Reads centerProcedureId, wbsId and the int rentaTroType from PIListFragment's arguments, so the
 * values must be placed with setArguments before inject runs.
 */
package com.selroria.lib_process_inspection.business.list

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `PIListFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PIListFragment
    // keep the current value when the extra is missing or null
    val bundle = substitute.arguments ?: return
    bundle.getString("centerProcedureId")?.let { substitute.centerProcedureId = it }
    // rentaTroType passes its current value as the default, so a held 1 stays 1 when no int is
    // stored.
    substitute.rentaTroType = bundle.getInt("rentaTroType", substitute.rentaTroType)
    bundle.getString("wbsId")?.let { substitute.wbsId = it }
  }
}
