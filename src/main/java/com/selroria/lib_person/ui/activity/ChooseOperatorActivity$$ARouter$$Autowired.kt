/*
 * Copies the "personTree", "deptId" and "partId" intent extras into the matching fields of the
 * ChooseOperatorActivity passed to inject.
 */
package com.selroria.lib_person.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_person.bean.PersonTree

// ARouter finds this injector by its class name
class `ChooseOperatorActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)

        val substitute = target as ChooseOperatorActivity
        // Each field is set only when its extra is present. A missing extra leaves that lateinit
        // field unset, and a later read throws UninitializedPropertyAccessException.
        substitute.intent.getParcelableExtra<PersonTree>("personTree")?.let { substitute.personTree = it }
        substitute.intent.extras?.getString("deptId")?.let { substitute.deptId = it }
        substitute.intent.extras?.getString("partId")?.let { substitute.partId = it }
    }
}
