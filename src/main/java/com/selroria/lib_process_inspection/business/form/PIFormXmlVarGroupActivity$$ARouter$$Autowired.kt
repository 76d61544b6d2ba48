/*
 * Reads the string extras name, tip, inputType, value and regExp and the int limit from
 * PIFormXmlVarGroupActivity's intent into the matching fields.
 */
package com.selroria.lib_process_inspection.business.form

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `PIFormXmlVarGroupActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as PIFormXmlVarGroupActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getString("name")?.let { substitute.name = it }
    bundle.getString("tip")?.let { substitute.tip = it }
    // The current field is the default, so a missing "limit" keeps it: a field holding 20 with no
    // int extra stays 20, while an extra of 8 replaces it with 8.
    substitute.limit = bundle.getInt("limit", substitute.limit)
    bundle.getString("inputType")?.let { substitute.inputType = it }
    bundle.getString("value")?.let { substitute.value = it }
    bundle.getString("regExp")?.let { substitute.regExp = it }
  }
}
