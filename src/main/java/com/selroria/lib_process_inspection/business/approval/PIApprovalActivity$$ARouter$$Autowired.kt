/*
 * Fills PIApprovalActivity's fields from its launch intent extras when ARouter injects it.
 */
package com.selroria.lib_process_inspection.business.approval

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.selroria.lib_process_inspection.data.ApprovalInfo
import com.selroria.lib_process_inspection.data.SupervisionData
import router.Router

open class `PIApprovalActivity$$ARouter$$Autowired` : ISyringe {
  private var serializationService: SerializationService? = null

  override fun inject(target: Any?) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    // Any target that is not a PIApprovalActivity fails here with ClassCastException.
    val substitute = target as PIApprovalActivity
    // keep the current value when the extra is missing or null
    val bundle = substitute.intent.extras ?: return
    bundle.getParcelable<ApprovalInfo>("approvalInfo")?.let { substitute.approvalInfo = it }
    bundle.getParcelable<SupervisionData>("supervisionData")?.let { substitute.supervisionData = it }
    // A missing key, or a value that is not an int, returns the default passed in. rentaTroType
    // then keeps whatever value the activity already had.
    substitute.rentaTroType = bundle.getInt("rentaTroType", substitute.rentaTroType)
  }
}
