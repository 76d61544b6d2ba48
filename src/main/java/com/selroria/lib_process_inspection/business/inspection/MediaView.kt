/*
 * Compound view that shows a titled group with one photo list and one video list. initData sets
 * the title, fills both lists and sets whether they can be edited. getPhotos and getVideos read
 * back what the two lists hold when they are called.
 */
package com.selroria.lib_process_inspection.business.inspection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.attachment.AttachmentItem
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.databinding.ViewMediaBinding

class MediaView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    /**
     * Inflated with attachToRoot true, so the layout's views become children of this FrameLayout
     * at construction, before initData runs.
     */
    private val binding: ViewMediaBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_media, this, true
        )

    /**
     * Called with only a title, both lists start empty and editable.
     */
    fun initData(
        title: String,
        isEdit: Boolean = true,
        photos: List<AttachmentItem> = mutableListOf(),
        videos: List<AttachmentItem> = mutableListOf()
    ) {
        binding.apply {
            tvGroupMedia.setGroupName(title)
            // The photo list is set up with its own photoActions, and the video list likewise with
            // videoActions, so each list keeps its own add and view behaviour.
            viewAttachmentPhoto.setup(
                viewAttachmentPhoto.photoActions,
                photos,
                isEdit
            )
            viewAttachmentVideo.setup(
                viewAttachmentVideo.videoActions,
                videos,
                isEdit
            )
        }
    }

    fun getPhotos(): List<AttachmentItem> {
        return binding.viewAttachmentPhoto.getAttachments()
    }

    fun getVideos(): List<AttachmentItem> {
        return binding.viewAttachmentVideo.getAttachments()
    }

}
