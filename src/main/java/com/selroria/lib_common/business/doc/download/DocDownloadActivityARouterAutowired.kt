/*
 * Copies the "docDownloadParam" Parcelable extra from the activity's intent into
 * DocDownloadActivity.docDownloadParam.
 */
package com.selroria.lib_common.business.doc.download

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

/**
 * 为 [DocDownloadActivity] 注入路由参数。
 */
class `DocDownloadActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        this.serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val substitute = target as DocDownloadActivity
        // When the extra is missing, nothing is assigned and the lateinit field stays
        // uninitialized.
        substitute.getIntent().getParcelableExtra<DocDownloadParam>("docDownloadParam")?.let {
            substitute.docDownloadParam = it
        }
    }
}
