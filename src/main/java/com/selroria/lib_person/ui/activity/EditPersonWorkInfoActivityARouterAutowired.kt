/*
 * Assigns the PersonInfo parcelable in the target activity's "personInfo" intent extra to its
 * personInfo property, as ARouter's ISyringe injection step.
 */
package com.selroria.lib_person.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_person.bean.PersonInfo

class `EditPersonWorkInfoActivity$$ARouter$$Autowired` : ISyringe {
	private var serializationService: SerializationService? = null

	override fun inject(target: Any) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        // A target of any other type throws ClassCastException here.
        val substitute = target as EditPersonWorkInfoActivity

        // If the extra is missing, personInfo stays unassigned, and a later read of it throws.
        substitute.getIntent().getParcelableExtra<PersonInfo>("personInfo")?.let { substitute.personInfo = it }
    }
}
