/*
 * Implements the person module's bridge service by opening a Flutter person screen. init does
 * nothing. openPersonDetail starts the "personDetail" route on the topmost activity and passes the
 * given person id.
 */
package com.selroria.lib_person.include

import android.content.Context

import com.blankj.utilcode.util.ActivityUtils
import com.selroria.lib_person.flutter.PersonFlutterActivity
import com.selroria.libmodulebridge.module.service.IPersonService
import com.selroria.mylubancommon.bean.PersonInitParam

class IPersonServiceImpl : IPersonService {
    override fun init(context: Context) {
    }

    override fun openPersonDetail(personId: String) {
        val activity = ActivityUtils.getTopActivity()
        PersonFlutterActivity.enter(activity, "personDetail", PersonInitParam(personId = personId))
    }

}
