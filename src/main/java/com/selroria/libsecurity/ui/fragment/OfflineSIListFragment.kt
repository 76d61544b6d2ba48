/*
 * Ties the shared offline inspection list to the security module. Records are read and deleted
 * through the SIOfflineBusiDataMgr instance under its TYPE, and mModuleType always reports the
 * security category name. Tapping a record checks network reachability and opens it in the online
 * editor when the network is available, and otherwise in the offline editor.
 */
package com.selroria.libsecurity.ui.fragment

import android.annotation.SuppressLint
import com.blankj.utilcode.util.NetworkUtils
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam
import com.selroria.libsecurity.offline.SIOfflineBusiDataMgr
import com.selroria.libsecurity.ui.activity.OfflineAddSecurityInspectActivity
import com.selroria.libsecurity.ui.activity.OnlineAddSecurityInspectActivity
import com.selroria.mylubancommon.module.ModuleManager

@SuppressLint("MissingPermission")
class OfflineSIListFragment : BaseOfflineInspectFragment() {
    override fun getRecordList(): List<OfflineSecurityInspectParam> {
        return SIOfflineBusiDataMgr.Instance().getAllRecrod(SIOfflineBusiDataMgr.TYPE)
    }

    override fun deleteDbRecrod(item: OfflineSecurityInspectParam?) {
        SIOfflineBusiDataMgr.Instance().deleteRecrod(item?.dbId)
    }

    override fun deleteDbRecrodList(ids: ArrayList<Long>) {
        SIOfflineBusiDataMgr.Instance().deleteRecrodList(ids)
    }

    override fun onClickItem(item: OfflineSecurityInspectParam?) {
        // The result comes back in a callback, so the choice of editor waits for the check to
        // finish and then receives the same item and module type.
        NetworkUtils.isAvailableAsync {
            // connected: true if the network is available; false otherwise
            if(it){
                OnlineAddSecurityInspectActivity.onlineEdit(activity, item, mModuleType)
            }else {
                OfflineAddSecurityInspectActivity.offlineEdit(activity, item, mModuleType)
            }
        }
    }

    // The module type is fixed for this list; assignments are ignored
    override var mModuleType: String?
        get() = ModuleManager.ModuleCategory.security.name
        set(value) {}
}
