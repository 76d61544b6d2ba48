package com.selroria.mylubancommon.ui.activity;

import android.widget.MediaController;
import android.widget.VideoView;

import com.selroria.mobileui.activity.LbBaseActivity;

/**
 * Plays one local video full screen. Subclasses set their layout in bindView and fill in
 * videoView and filePath there; playback starts in initView.
 */
public class PreviewVideoBaseActivity extends LbBaseActivity {

    protected VideoView videoView;
    protected String filePath;

    @Override
    protected void initView() {
        super.initView();
        if (videoView == null || filePath == null) {
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(filePath);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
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
