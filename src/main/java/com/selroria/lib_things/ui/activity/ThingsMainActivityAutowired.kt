/*
 * Copies the launching intent's extras into the fields of a ThingsMainActivity.
 */
package com.selroria.lib_things.ui.activity

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

class `ThingsMainActivity$$ARouter$$Autowired`: ISyringe {
	private var serializationService: SerializationService? = null

	/**
	 * The target must be a ThingsMainActivity, or the cast throws.
	 */
	override fun inject(target: Any) {
		serializationService = Router.getInstance().navigation(SerializationService::class.java)
		val substitute = target as ThingsMainActivity

		// Each string field is set only when its extra exists, so a missing extra leaves that
		// field unassigned.
		substitute.intent.extras?.getString("index")?.let { substitute.index = it }
		substitute.intent.extras?.getString("loginApi")?.let { substitute.loginApi = it }
		substitute.intent.extras?.getString("moduleName")?.let { substitute.moduleName = it }
		// showTopBar keeps its current value, false by default, when the extra is absent.
		substitute.showTopBar = substitute.intent.getBooleanExtra("showTopBar", substitute.showTopBar)
	}
}
