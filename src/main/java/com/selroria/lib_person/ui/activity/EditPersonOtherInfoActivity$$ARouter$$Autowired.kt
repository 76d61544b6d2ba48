/*
 * Copies the "personInfo" Parcelable extra from the launching intent into an
 * EditPersonOtherInfoActivity's personInfo field when inject is called.
 */
package com.selroria.lib_person.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_person.bean.PersonInfo

// Looked up by ARouter through the "$$ARouter$$Autowired" class name suffix
class `EditPersonOtherInfoActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)

    // Throws ClassCastException when target is null or of another type.
    val substitute = target as EditPersonOtherInfoActivity

    val personInfo: PersonInfo? = substitute.intent.getParcelableExtra("personInfo")
    // Without the extra, the lateinit field stays unset and reading it fails.
    if (personInfo != null) {
      substitute.personInfo = personInfo
    }
  }
}
