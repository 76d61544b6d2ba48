/*
 * Copies the "initParam" parcelable extra from the launching intent onto
 * DeptSectionDetailInfoActivity.initParam when the router's inject step runs. The activity's
 * onCreate reads that field, so the copy has to have happened by then.
 */
package com.selroria.libmodulebridge.business.dept_section

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import router.Router
import com.selroria.lib_common.business.dept_section.DeptSectionDetailInfoInitParam

public class `DeptSectionDetailInfoActivity$$ARouter$$Autowired` : ISyringe {

  private var serializationService: SerializationService?  = null

  override fun inject(target: Any) {
    serializationService = Router.getInstance().navigation(SerializationService::class.java)
    var substitute: DeptSectionDetailInfoActivity = target as DeptSectionDetailInfoActivity
    // If the extra is missing, the field is left unassigned.
    substitute.intent.getParcelableExtra<DeptSectionDetailInfoInitParam>("initParam")?.let {
      substitute.initParam = it
    }
  }

}
