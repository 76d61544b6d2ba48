/*
 * Full-screen photo pager. On create it hides the status bar, fills an adapter with the previews
 * held by PreviewHolder, and opens at the index passed in the intent under PREVIEW_INDEX. The
 * navigation bar is hidden again on every resume. Subclasses can override createPhotoAdapter.
 */
package com.selroria.lib_basic.media

import android.os.Bundle
import app.media2.PreviewAdapter
import app.media2.PreviewHolder
import com.blankj.utilcode.util.BarUtils
import com.selroria.lib_basic.base.activity.BaseVBActivity
import com.selroria.lib_basic.databinding.ActivityPreviewPhotoBinding

open class PreviewPhotoBaseActivity: BaseVBActivity<ActivityPreviewPhotoBinding>() {

    open fun createPhotoAdapter(): PreviewAdapter {
        return PreviewAdapter()
    }

    override fun getViewBinding(): ActivityPreviewPhotoBinding {
        return ActivityPreviewPhotoBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        BarUtils.setStatusBarVisibility(this, false)

        intent?.run {
            val index = getIntExtra(PREVIEW_INDEX, 0)
            // The items come from the shared PreviewHolder, not from the intent; only the start
            // index travels as an extra.
            val photoList = PreviewHolder.instance.previews
            val adapter = createPhotoAdapter()
            adapter.setList(photoList)
            binding.vpPhoto.offscreenPageLimit = 1
            binding.vpPhoto.adapter = adapter
            // Passing false jumps to the page without scrolling. A missing extra opens page 0.
            binding.vpPhoto.setCurrentItem(index, false)
        }
    }

    override fun onResume() {
        super.onResume()
        BarUtils.setNavBarVisibility(this, false)
    }

    companion object {
        const val PREVIEW_INDEX = "PreviewPhotoBaseActivity.index"
    }
}
