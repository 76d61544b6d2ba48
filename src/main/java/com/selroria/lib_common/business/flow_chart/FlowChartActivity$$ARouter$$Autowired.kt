package com.selroria.lib_common.business.flow_chart

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `FlowChartActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as FlowChartActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getString("title")?.let { substitute.title = it }
    bundle.getString("processId")?.let { substitute.processId = it }
  }
}
