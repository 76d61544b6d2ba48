/*
 * Shows full-screen zoomable previews, loading each one from its uri or else from its local path.
 * Tapping a photo closes the hosting activity.
 */
package app.media2

import android.app.Activity
import android.view.View

import coil.Coil
import coil.request.ImageRequest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.selroria.lib_basic.R
import com.selroria.lib_basic.media.PreviewBean

import java.io.File

open class PreviewAdapter(data: MutableList<PreviewBean>? = null) :
    BaseQuickAdapter<PreviewBean, BaseViewHolder>(R.layout.rv_preview_photo_item, data) {
    override fun convert(holder: BaseViewHolder, item: PreviewBean) {
        val pv = holder.getView<PhotoView>(R.id.photo_view)
        // Pinch zoom can reach 5x, and 2.5x is the middle zoom step.
        pv.maximumScale = 5F
        pv.mediumScale = 2.5F
        // The uri wins when both are set. When neither is set, no request is made and the view
        // keeps whatever image the reused holder last showed.
        when {
            item.uri != null -> {
                val request = ImageRequest.Builder(pv.context).data(item.uri)
                    .target(pv).build()
                Coil.imageLoader(pv.context).enqueue(request)
            }
            !item.localPath.isNullOrBlank() -> {
                val request = ImageRequest.Builder(pv.context).data(File(item.localPath ?: ""))
                    .target(pv).build()
                Coil.imageLoader(pv.context).enqueue(request)
            }
        }
        pv.setOnClickListener {
            finishActivity(pv, it)
        }
    }

    private fun finishActivity(pv: PhotoView, view: View) {
        (pv.context as Activity).finish()
    }

}
