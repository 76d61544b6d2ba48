/*
 * Screen whose only override hands its layout resource id to BaseDBActivity, which binds it as
 * ActivityMonitorPlayerBinding.
 */
package com.selroria.lib_monitor_player

import com.selroria.lib_basic.base.activity.BaseDBActivity
import com.selroria.lib_monitor_player.databinding.ActivityMonitorPlayerBinding

class MonitorPlayerActivity:BaseDBActivity<ActivityMonitorPlayerBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.activity_monitor_palyer
    }


}
