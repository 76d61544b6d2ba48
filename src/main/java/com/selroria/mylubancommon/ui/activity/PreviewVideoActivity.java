/*
 * Plays a video file full screen, titled by a given display name or, without one, by the file name
 * taken from the path. The static enter methods pack the path and optional name into the intent;
 * bindView reads them back, sets the layout and fills the inherited videoView and filePath fields.
 */
package com.selroria.mylubancommon.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.util2.DensityUtils;
import app.util2.FileUtils;

import com.selroria.mylubancommon.R;

public class PreviewVideoActivity extends PreviewVideoBaseActivity{

    /**
     * Without a name, bindView falls back to the file name derived from filePath.
     */
    public static void enter(Activity activity, String filePath) {
        Intent intent = new Intent(activity,PreviewVideoActivity.class);
        intent.putExtra("filePath",filePath);
        activity.startActivity(intent);
    }

    public static void enter(Activity activity,String filePath,String fileName){
        Intent intent = new Intent(activity,PreviewVideoActivity.class);
        intent.putExtra("filePath",filePath);
        intent.putExtra("fileName",fileName);
        activity.startActivity(intent);
    }


    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void bindView() {
        super.bindView();
        // The layout is set here, after the base bindView, instead of through a layout id.
        setContentView(R.layout.activity_preview_video_old);
        final View topView = findViewById(R.id.view_top);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // -1 is MATCH_PARENT; on Lollipop and later the top strip gets the status bar's
            // height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,DensityUtils.getStatusBarHeight(this));
            topView.setLayoutParams(layoutParams);
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        filePath = getIntent().getStringExtra("filePath");
        String fileName = getIntent().getStringExtra("fileName");
        TextView backTv = (TextView)findViewById(R.id.tv_back);
        // The back button also serves as the title; an empty or missing name uses the path's file
        // name.
        backTv.setText(TextUtils.isEmpty(fileName) ? FileUtils.getFileName(filePath) : fileName);
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
