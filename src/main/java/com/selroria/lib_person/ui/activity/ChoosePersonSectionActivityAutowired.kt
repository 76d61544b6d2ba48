/*
 * Copies the Parcelable extra "personSectionParam" into the target activity's lateinit field; the
 * cast throws for any other target type, and a missing extra leaves the field unset.
 */
package com.selroria.lib_person.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_person.bean.GetPersonSectionParam

class `ChoosePersonSectionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ChoosePersonSectionActivity
        // A null result from the lookup makes let skip the assignment.
        substitute.intent.getParcelableExtra<GetPersonSectionParam>("personSectionParam")?.let {
            substitute.personSectionParam = it
        }
    }
}
