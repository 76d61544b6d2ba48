/*
 * Copies intent extras into `PIFormXmlVarTitleActivity`'s lateinit fields: strings for "name",
 * "tip", "value" and "regExp", and serializable lists for "titles" and "inputTypes". It must run
 * before the activity reads those fields. An extra that is absent leaves its field uninitialised,
 * and reading that field throws UninitializedPropertyAccessException.
 */
package com.selroria.lib_process_inspection.business.form

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

/**
 * 供ARouter自动注入入参.
 */
class `PIFormXmlVarTitleActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService =
            Router.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PIFormXmlVarTitleActivity
        // a missing extra keeps the current value
        substitute.intent.extras?.getString("name")?.let { substitute.name = it }

        substitute.intent.extras?.getString("tip")?.let { substitute.tip = it }

        (substitute.intent.getSerializableExtra("titles") as java.util.ArrayList<String>?)?.let {
            substitute.titles = it
        }

        (substitute.intent.getSerializableExtra("inputTypes") as java.util.ArrayList<String>?)?.let {
            substitute.inputTypes = it
        }

        substitute.intent.extras?.getString("value")?.let { substitute.value = it }
        substitute.intent.extras?.getString("regExp")?.let { substitute.regExp = it }

    }
}
