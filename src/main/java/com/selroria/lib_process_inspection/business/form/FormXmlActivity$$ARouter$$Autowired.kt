/*
 * Copies the "initParam" extra, a PIFJFormXmlInitParam, from FormXmlActivity's intent into its
 * initParam field.
 */
package com.selroria.lib_process_inspection.business.form

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.selroria.lib_process_inspection.data.PIFJFormXmlInitParam
import router.Router

open class `FormXmlActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as FormXmlActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getParcelable<PIFJFormXmlInitParam>("initParam")?.let { substitute.initParam = it }
  }
}
