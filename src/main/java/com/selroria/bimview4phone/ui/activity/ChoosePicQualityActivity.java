/*
 * Offers two upload modes, compressed and uncompressed, shows the current one as checked and hands
 * the choice to UpLoadDocActivity. The incoming choose_type extra sets the initial check state,
 * and each tap stores the matching value and opens the upload screen at once.
 */
package com.selroria.bimview4phone.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selroria.bimview4phone.R;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class ChoosePicQualityActivity extends MyLubanBaseActivity {

    private ImageView compressImage, noCompressImage;

    /**
     * The value 2 means compressed and 1 means uncompressed; any value other than 2 shows the
     * uncompressed option as checked.
     */
    private int picQuality;

    private RelativeLayout compressLayout, noCompressLayout;

    private TopBar topBar;

    @Override
    protected void bindView() {

        setContentView(R.layout.choose_pic_quality_activity);

        compressLayout = (RelativeLayout) getViewById(R.id.compress_rl);

        noCompressLayout = (RelativeLayout) getViewById(R.id.no_compress_rl);

        compressImage = (ImageView) getViewById(R.id.compress_pic);

        noCompressImage = (ImageView) getViewById(R.id.no_compress_pic);

        // Defaults to 2, so the compressed option is checked when no choice was passed in.
        picQuality = getIntent().getIntExtra("choose_type", 2);

        topBar = (TopBar) getViewById(R.id.topbar_upload_picqu);
    }

    @Override
    protected void initView() {
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1
                , "上传模式", R.drawable.topbar_bg1);

        if (picQuality == 2) {
            setQualityChecked(true);
        } else {
            setQualityChecked(false);
        }

        compressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picQuality = 2;
                setQualityChecked(true);
                openUploadDoc();
            }
        });

        noCompressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picQuality = 1;
                setQualityChecked(false);
                openUploadDoc();
            }
        });

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
    }

    /**
     * Keeps exactly one of the two icons checked.
     */
    private void setQualityChecked(boolean isCompress) {
        if (isCompress) {
            compressImage.setImageResource(R.drawable.comp_list_check);
            noCompressImage.setImageResource(R.drawable.comp_list_uncheck);
        } else {
            compressImage.setImageResource(R.drawable.comp_list_uncheck);
            noCompressImage.setImageResource(R.drawable.comp_list_check);
        }
    }

    /**
     * Passes the mode under picqu_value together with type_key_on_new_intent set to 5. This screen
     * does not call finish itself.
     */
    private void openUploadDoc() {
        Intent intent = new Intent(this, UpLoadDocActivity.class);
        intent.putExtra("type_key_on_new_intent", 5);
        intent.putExtra("picqu_value", picQuality);
        // With FLAG_ACTIVITY_CLEAR_TOP, if an UpLoadDocActivity is already in the task, the
        // activities above it, this one included, are closed instead of a new copy being stacked
        // on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
