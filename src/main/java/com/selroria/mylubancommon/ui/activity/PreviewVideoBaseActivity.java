package com.selroria.mylubancommon.ui.activity;

import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 视频预览基类：子类在 bindView 中设置布局并赋值 videoView 与 filePath，
 * 这里在 initView 中带播放控制条播放该文件，离开页面时暂停，销毁时停止播放。
 */
public abstract class PreviewVideoBaseActivity extends MyLubanBaseActivity {

    protected VideoView videoView;

    protected String filePath;

    @Override
    protected void initView() {
        super.initView();
        if (videoView == null || TextUtils.isEmpty(filePath)) {
            return;
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(filePath);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
}
