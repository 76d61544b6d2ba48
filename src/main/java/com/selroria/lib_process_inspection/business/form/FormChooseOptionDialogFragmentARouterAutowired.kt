/*
 * Copies the "options" argument into options on a FormChooseOptionDialogFragment. A null target or
 * null arguments throws NullPointerException. If the value is missing, options stays
 * uninitialized.
 */
package com.selroria.lib_process_inspection.business.form

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

class FormChooseOptionDialogFragmentARouterAutowired : ISyringe {
    private var serializationService: SerializationService? = null

    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any?) {
        serializationService = Router.getInstance().navigation(SerializationService::class.java)
        val substitute = target as FormChooseOptionDialogFragment?
        (substitute!!.arguments!!.getSerializable("options") as ArrayList<String>?)?.let { substitute.options = it }
    }
}
