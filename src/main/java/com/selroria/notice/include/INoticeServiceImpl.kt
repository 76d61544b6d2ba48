/*
 * Opens the notice detail screen for the given id from the current top activity; when there is no
 * top activity nothing happens, and init does nothing.
 */
package com.selroria.notice.include

import android.content.Context
import com.selroria.libmodulebridge.module.service.INoticeService
import com.selroria.notice.ui.activity.NoticeDetailActivity
import core.AppContext

class INoticeServiceImpl: INoticeService {
    override fun init(context: Context?) {
    }

    override fun markNoticeRead(noticeId: String?) {
        AppContext.getInstance().getTopActivity()?.let {
            NoticeDetailActivity.start(it,noticeId)
        }
    }

}
