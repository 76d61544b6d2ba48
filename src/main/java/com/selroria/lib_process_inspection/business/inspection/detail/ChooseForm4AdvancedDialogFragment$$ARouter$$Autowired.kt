/*
 * Fills ChooseForm4AdvancedDialogFragment's rentaTroId, detailForms and rentaTroType from its
 * arguments Bundle.
 */
package com.selroria.lib_process_inspection.business.inspection.detail

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router

open class `ChooseForm4AdvancedDialogFragment$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    val substitute = target as ChooseForm4AdvancedDialogFragment
    // keep the current value when the extra is missing or null
    val bundle = substitute.arguments ?: return
    bundle.getString("rentaTroId")?.let { substitute.rentaTroId = it }
    // A Parcelable[] cannot be assigned to an Array<DetailFormInfo>, so each element is cast into
    // a new array of the same size, three in, three out; an element of another type or a null
    // element throws.
    bundle.getParcelableArray("detailForms")?.let { arr -> substitute.detailForms = Array(arr.size) { arr[it] as DetailFormInfo } }
    substitute.rentaTroType = bundle.getInt("rentaTroType", substitute.rentaTroType)
  }
}
