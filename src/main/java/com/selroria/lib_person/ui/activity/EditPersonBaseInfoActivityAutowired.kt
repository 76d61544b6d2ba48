/*
 * Copies the Parcelable extra "personInfo" into EditPersonBaseInfoActivity's lateinit field; the
 * cast throws for any other target, and a missing extra leaves the field unset, which then throws
 * in onCreate.
 */
package com.selroria.lib_person.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_person.bean.PersonInfo

class `EditPersonBaseInfoActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val substitute = target as EditPersonBaseInfoActivity
        substitute.intent.getParcelableExtra<PersonInfo>("personInfo")?.let {
            substitute.personInfo = it
        }
    }
}
