package com.selroria.lib_common.business.doc

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `DocPreviewActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as DocPreviewActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getParcelable<DocPreviewParam>("docPreviewParam")?.let { substitute.docPreviewParam = it }
  }
}
