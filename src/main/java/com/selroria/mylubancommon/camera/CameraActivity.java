/*
 * Base screen for capture flows: it hosts a Camera2BasicFragment in R.id.container and tracks how
 * the device is held, so subclasses can query getRotationType. An OrientationEventListener created
 * in onCreate sorts sensor degrees into four rotation buckets, and onDestroy disables it again.
 * When a capture result arrives, onActivityResult reads either the photo path or the video and
 * thumbnail paths from the fragment. It passes them to the abstract onSingleFileResult or
 * onDualFileResult that subclasses implement.
 */
package com.selroria.mylubancommon.camera;

import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.selroria.mylubancommon.R;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public abstract class CameraActivity extends MyLubanBaseActivity {

    /**
     * Quarter-turn index from 0 to 3. It starts at 0 and is written only from the sensor callback,
     * so it stays 0 until a reading falls into one of the buckets.
     */
    private int rotationType;
    protected Camera2BasicFragment cameraFragment;

    public int getRotationType() {
        return rotationType;
    }

    private OrientationEventListener orientationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //导航栏半透明
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 初始化重力感应监听，记录当前手机的角度
        orientationListener = new OrientationEventListener(this,
                SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                // Readings in the gaps between buckets, such as 45 or 300, leave rotationType
                // unchanged, so the last bucket holds near the edges. A reading of 95 falls in the
                // 70 to 110 range and gives 1.
                if (orientation > 340 || orientation < 20) {
                    // 正360度角租
                    rotationType = 0;
                } else if (orientation > 70 && orientation < 110) {// 顺时针旋转 的角度范围
                    rotationType = 1;
                } else if (orientation > 160 && orientation < 200) {// 顺时针旋转
                    // 的角度范围
                    rotationType = 2;
                } else if (orientation > 250 && orientation < 290) {// 顺时针旋转
                    // 的角度范围
                    rotationType = 3;
                }

            }
        };

        // Without a usable sensor no callbacks arrive, so rotationType stays 0.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        } else {
            orientationListener.disable();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_camera);
    }

    @Override
    protected void initView() {
        // onActivityResult reads cameraFragment, so a result handled before initView has run would
        // find it null.
        cameraFragment = Camera2BasicFragment.newInstance();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, cameraFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // 拍照
            case 1:
                switch (resultCode){
                    // -1 is Activity.RESULT_OK; in that case the fragment's saved image path is
                    // reported.
                    case -1:
                        onSingleFileResult(cameraFragment.getSavedImagePath());
                        break;

                    // -2 takes the path from the fragment's photo file instead; any other result
                    // code reports nothing.
                    case -2:
                        onSingleFileResult(cameraFragment.getPhotoFile().getPath());
                        break;
                }
                break;

            // 录像
            case 2:
                switch (resultCode){
                    // Video results report both the video path and its thumbnail path, and only
                    // for RESULT_OK.
                    case -1:
                        onDualFileResult(cameraFragment.getVideoPath(),
                                cameraFragment.getThumbnailPath());
                        break;
                }
                break;
        }
    }

    protected abstract void onSingleFileResult(String path);
    protected abstract void onDualFileResult(String path1, String path2);
}
