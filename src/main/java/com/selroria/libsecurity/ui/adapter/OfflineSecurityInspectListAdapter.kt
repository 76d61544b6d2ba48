/*
 * Lists locally stored security inspection records. Each row shows a title from its first check
 * item, a check time formatted from the millisecond checkDate, and a cover thumbnail. The cover is
 * the first local thumbnail found across all check items, loaded through Universal Image Loader,
 * with the default icon shown when no thumbnail exists.
 */
package com.selroria.libsecurity.ui.adapter

import android.text.TextUtils
import android.widget.ImageView
import app.image.loader.AppImageCache
import app.util.AppConfig
import util.CollectionUtils
import com.chad.library2.adapter.base.BaseViewHolder
import com.chad.library2.adapter.base.BaseQuickAdapter
import com.selroria.libsecurity.R
import com.selroria.libsecurity.offline.OfflineSecurityInspectParam
import com.selroria.mylubancommon.module.ModuleManager
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OfflineSecurityInspectListAdapter(
        layoutResId: Int,
        data: MutableList<OfflineSecurityInspectParam>?,
        private var mModuleType: String?
) : BaseQuickAdapter<OfflineSecurityInspectParam, BaseViewHolder>(layoutResId, data)
{
    /**
     * Built once and reused for every image load, passing the default icon as both of its image
     * arguments.
     */
    private val options: DisplayImageOptions = AppImageCache.buildOptionsWithCache(AppConfig.getDefaultIcon40(), AppConfig.getDefaultIcon40())

    override fun convert(helper: BaseViewHolder?, item: OfflineSecurityInspectParam?)
    {
        // For the security module the first item's subentry content is shown, and for any other
        // module type its option content. With no check items the title is empty.
        val subItemName = if (ModuleManager.ModuleCategory.security.name == mModuleType) {
            if (CollectionUtils.isEmpty(item?.checkItems)) "" else item?.checkItems?.get(0)?.checkSubentryContent
        } else {
            if (CollectionUtils.isEmpty(item?.checkItems)) "" else item?.checkItems?.get(0)?.checkOptionContent
        }
        helper?.setText(R.id.tv_item_name, subItemName)

        if (item?.checkDate == null)
        {
            helper?.setText(R.id.tv_create_time, "")
        } else
        {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            helper?.setText(R.id.tv_create_time, format.format(Date(item.checkDate!!.toLong())))
        }

        val coverIv = helper?.getView<ImageView>(R.id.iv_cover)
        val coverImagePath = getCoverImagePath(item)

        if (TextUtils.isEmpty(coverImagePath))
        {
            coverIv?.setImageResource(AppConfig.getDefaultIcon40())
        } else
        {
            ImageLoader.getInstance().displayImage(coverImagePath, coverIv, options)
        }
    }

    private fun getCoverImagePath(param: OfflineSecurityInspectParam?): String?
    {
        var coverImagePath: String? = null
        if (!CollectionUtils.isEmpty(param?.checkItems))
        {
            loop@ for (checkItem in param!!.checkItems!!)
            {
                if (CollectionUtils.isEmpty(checkItem?.attachmentInfos))
                    continue

                for (aInfo in checkItem!!.attachmentInfos!!)
                {
                    if (!TextUtils.isEmpty(aInfo.thumbPath))
                    {
                        val localThumbPath = aInfo.thumbPath
                        coverImagePath = "file://" + localThumbPath
                        break@loop
                    }
                }
            }
        }
        return coverImagePath
    }
}
