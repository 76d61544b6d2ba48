/*
 * Binds each media item to a grid cell. It loads the thumbnail file with Coil in the background
 * and tints a cover by selection and media type. A formatted duration is shown only for videos,
 * and taps on the select button go to the action callback passed to the constructor.
 */
package app.media2

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton

import coil.Coil
import coil.request.ImageRequest

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selroria.lib_basic.R
import com.selroria.lib_basic.media.MediaBean

import java.io.File
import java.util.Locale

class MediaAdapter(data: MutableList<MediaBean>? = null, private val action: (MediaBean) -> Unit) :
    BaseQuickAdapter<MediaBean, BaseViewHolder>(R.layout.rv_media_item, data) {

  override fun convert(holder: BaseViewHolder, item: MediaBean) {
    val iv = holder.getView<ImageView>(R.id.iv_media)
    // A null thumbPath becomes a file with an empty path.
    val request = ImageRequest.Builder(iv.context).data(File(item.thumbPath ?: ""))
      .target(iv).build()
    Coil.imageLoader(iv.context).enqueue(request)
    holder.getView<View>(R.id.view_cover).run {
      setBackgroundColor(
        when {
          // Selection comes first, so a selected video gets the darker selected tint and not the
          // video tint.
          item.selected -> Color.parseColor("#80000000")
          item.type == ChooseType.VIDEO -> Color.parseColor("#40000000")
          else -> Color.TRANSPARENT
        }
      )
    }
    // The duration text is set even on cells where it is hidden, and a null duration shows as
    // 00:00.
    holder.setGone(R.id.tv_video_duration, item.type != ChooseType.VIDEO)
      .setText(R.id.tv_video_duration, formatDuration(item.duration?.toLong()))
      .getView<AppCompatImageButton>(R.id.iv_select).run {
        setOnClickListener {
          action(item)
        }
        setImageResource(if (item.selected) R.drawable.ic_selected else R.drawable.ic_unselect)
      }
  }

  private fun formatDuration(duration: Long?): String {
    if (duration == null || duration <= 0) {
      return "00:00"
    }
    // Example: 75000 ms is 75 s, which is not under 60, so the minutes branch gives 01:15. 3725000
    // ms is 3725 s, which gives 01:02:05.
    return if (duration / 1000 < 60) String.format(Locale.getDefault(), "00:%02d", duration / 1000 % 60)
    else {
      if (duration / 1000 < 60 * 60) String.format(
        Locale.getDefault(), "%02d:%02d", duration / 1000 / 60,
        duration / 1000 % 60
      )
      else {
        String.format(
          Locale.getDefault(), "%02d:%02d:%02d", duration / 1000 / 60 / 60,
          duration / 1000 % (60 * 60) / 60, duration / 1000 % 60
        )
      }
    }
  }
}
