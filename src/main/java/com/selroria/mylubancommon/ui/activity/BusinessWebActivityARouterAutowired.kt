/*
 * Sets BusinessWebActivity's businessUrl from the launching intent's "businessUrl" string extra.
 * If the extras bundle or that extra is missing, the property is left unset.
 */
package com.selroria.mylubancommon.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

class BusinessWebActivityARouterAutowired : ISyringe {
	private var serializationService: SerializationService? = null


	override fun inject(target: Any) {
		serializationService = Router.getInstance().navigation(
			SerializationService::class.java
		)
		val substitute = target as BusinessWebActivity
		val extras = substitute.getIntent().getExtras()
		if (extras != null) {
			extras.getString("businessUrl")?.let { substitute.businessUrl = it }
		}
	}
}
