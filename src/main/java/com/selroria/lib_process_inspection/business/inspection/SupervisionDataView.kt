/*
 * Compound view for a supervision record that shows the supervisor's actual arrival date and scene
 * photos and videos, all filled from a SupervisionData in initData. The date is kept in a field
 * that the date view's change callback overwrites. The getters return that field and the current
 * attachment lists, so they reflect the record only after initData has run.
 */
package com.selroria.lib_process_inspection.business.inspection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import app.attachment.AttachmentItem
import com.selroria.lib_process_inspection.R
import com.selroria.lib_process_inspection.data.SupervisionData
import com.selroria.lib_process_inspection.databinding.ViewSupervisionDataBinding
import items.DateItem
import app.inspection.toAttachments

class SupervisionDataView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    private val binding: ViewSupervisionDataBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.view_supervision_data, this, true
        )

    /**
     * The group titles are fixed, so they are set once at construction rather than on every
     * initData call.
     */
    init {
        binding.apply {
            tvGroupActualTime.setGroupName("监理实际到场日期")
            tvGroupMedia.setGroupName("现场照片视频")
        }
    }

    /**
     * Null until initData runs, or when the record has no arrival date. It changes afterwards only
     * through the date view's callback.
     */
    private var supervisorActualArriveDate: Long? = null

    fun initData(editable: Boolean, supervisionData: SupervisionData) {
        binding.apply {
            supervisorActualArriveDate = supervisionData.supervisorActualArriveDate
            dateViewActualTime.initData(DateItem().apply {
                setTitle("日期")
                setEditable(editable)
                // A missing date is shown as 0 while the field stays null, so reading it back
                // without a change returns null, not 0.
                setValue(supervisionData.supervisorActualArriveDate ?: 0)
            }) {
                // Each date the view reports replaces the stored value; the lambda returns true
                // after storing it.
                supervisorActualArriveDate = it
                true
            }

            // Scene pictures and videos are converted to attachment items so they can be shown in
            // the shared attachment views.
            viewAttachmentPhoto.setup(
                viewAttachmentPhoto.photoActions,
                supervisionData.scenePictures.toAttachments(),
                editable
            )

            viewAttachmentVideo.setup(
                viewAttachmentVideo.videoActions,
                supervisionData.sceneVideos.toAttachments(),
                editable
            )
        }
    }


    fun getPhotos(): List<AttachmentItem> = binding.viewAttachmentPhoto.getAttachments()

    fun getVideos(): List<AttachmentItem> = binding.viewAttachmentVideo.getAttachments()

    fun getSupervisorActualArriveDate() = supervisorActualArriveDate
}
