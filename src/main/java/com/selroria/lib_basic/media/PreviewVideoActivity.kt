/*
 * Full-screen video preview screen. It reads a title and either a content Uri or a file path from
 * the launching intent, gives one of them to the layout's VideoView and starts playback. The Uri
 * takes precedence when both are present. When neither is present, a toast is shown and no source
 * or completion listener is set. The lifecycle callbacks start, pause and suspend the VideoView.
 * On first completion, the completion listener restarts the clip and turns on looping.
 */
package com.selroria.lib_basic.media

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.BarUtils
import com.selroria.lib_basic.base.activity.BaseVBActivity
import com.selroria.lib_basic.databinding.ActivityPreviewVideoBinding

class PreviewVideoActivity : BaseVBActivity<ActivityPreviewVideoBinding>() {

    companion object {
        private const val TITLE = "PreviewVideoActivity.title"
        private const val FILE_PATH = "PreviewVideoActivity.filePath"
        private const val FILE_URI = "PreviewVideoActivity.fileUri"
    }

    override fun getViewBinding(): ActivityPreviewVideoBinding {
        return ActivityPreviewVideoBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A transparent status bar lets content draw beneath it, so the spacer below is sized to
        // the exact bar height to push the layout clear of it.
        BarUtils.transparentStatusBar(this)
        // The top spacer takes the height of the status bar
        binding.viewTop.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            BarUtils.getStatusBarHeight()
        )
        initView()
    }

    private fun initView() {
        // If intent is null, the whole block is skipped, including the back-button handler.
        intent?.run {
            val title = getStringExtra(TITLE) ?: "视频预览"
            val filePath = getStringExtra(FILE_PATH)
            val fileUri = getParcelableExtra<Uri>(FILE_URI)

            with(binding) {
                tvBack.text = title
                tvBack.setOnClickListener { view ->
                    onBackClicked(this@PreviewVideoActivity, view)
                }
                videoView.apply {
                    if (fileUri != null) {
                        setVideoURI(fileUri)
                    } else if (!TextUtils.isEmpty(filePath)) {
                        setVideoPath(filePath)
                    } else {
                        showToast("无效视频路径")
                        // This returns from initView, not just from apply, so the completion
                        // listener and start() below are skipped.
                        return
                    }
                    setOnCompletionListener { mediaPlayer ->
                        loopVideo(mediaPlayer)
                    }
                    start()
                }
            }
        }
    }

    private fun onBackClicked(activity: PreviewVideoActivity, view: View) {
        activity.finish()
    }

    private fun loopVideo(mediaPlayer: MediaPlayer) {
        mediaPlayer.run {
            start()
            // After the first completion the player is restarted by hand, and from then on it
            // repeats through the player's own looping flag.
            isLooping = true
        }
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.start()
    }

    override fun onPause() {
        super.onPause()
        binding.videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // suspend releases the VideoView's media resources when the screen is destroyed.
        binding.videoView.suspend()
    }
}
