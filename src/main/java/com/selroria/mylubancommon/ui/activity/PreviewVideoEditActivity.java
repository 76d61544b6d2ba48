/*
 * Previews a captured video so the user can confirm or cancel it, reporting the choice to the
 * launching activity. enter starts it for a result with request code 2, and bindView wires the
 * cancel and done buttons to finish with or without RESULT_OK.
 */
package com.selroria.mylubancommon.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import app.util2.DensityUtils;

import com.selroria.mylubancommon.R;

public class PreviewVideoEditActivity extends PreviewVideoBaseActivity{

    public static void enter(Activity activity, String filePath) {
        Intent intent = new Intent(activity,PreviewVideoEditActivity.class);
        intent.putExtra("filePath",filePath);
        // Request code 2 lets the caller tell this result apart in its own onActivityResult.
        activity.startActivityForResult(intent,2);
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_preview_video_edit);
        final View topView = findViewById(R.id.view_top);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // -1 is MATCH_PARENT; the top strip matches the status bar height on Lollipop and
            // later.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,DensityUtils.getStatusBarHeight(this));
            topView.setLayoutParams(layoutParams);
        }
        videoView = (VideoView) findViewById(R.id.video_view);
        filePath = getIntent().getStringExtra("filePath");

        TextView cancelTv = (TextView)findViewById(R.id.tv_cancel);
        TextView doneTv = (TextView)findViewById(R.id.tv_done);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
            }
        });
        doneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
