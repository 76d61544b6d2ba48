/*
 * Copies the "tip" string argument into tip on a FormGroupTipDialogFragment.
 */
package com.selroria.lib_process_inspection.business.form

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

class FormGroupTipDialogFragmentARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        // The cast accepts null, so a null target or null arguments fails at the !! below.
        val substitute = target as FormGroupTipDialogFragment?
        // A missing or null argument keeps the current tip
        substitute!!.arguments!!.getString("tip")?.let { substitute.tip = it }
    }
}
