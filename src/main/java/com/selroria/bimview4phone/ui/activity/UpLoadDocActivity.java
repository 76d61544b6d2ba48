/*
 * Hosts a two-page pager: page 0 picks documents to upload and page 1 shows the upload records.
 * Picking a document on page 0 hands its info to the record fragment and switches to page 1. When
 * every upload finishes, a dialog offers to keep uploading or leave. Back and the top-bar button
 * go through back(), which returns to the launching screen chosen by the "enter_type" extra.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.permission.AppConfig;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.UploadFragment;
import com.selroria.bimview4phone.ui.fragment.UploadRecordFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.DocUploadEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.CustomViewPager;
import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件上传／选择界面
 */
public  class UpLoadDocActivity extends MyLubanBaseActivity{

    /**
     * Launches with an attachment preset. This doesn't set "enter_type", so back() takes its
     * default branch for screens opened this way.
     */
    public static void start(Context activity, AttachmentItem attachmentInfo) {
        Intent intent = new Intent(activity,UpLoadDocActivity.class);
        intent.putExtra("hasInitData",1);
        intent.putExtra("com.luban.entertype",3);
        intent.putExtra("type_key_on_new_intent", 1) ;
        intent.putExtra("attachment_info", attachmentInfo);
        activity.startActivity(intent);
    }
    private UploadFragment uploadFragment;
    private UploadRecordFragment recordFragment;
    private CustomViewPager contentPager;
    private TopBar topBar;
    private TextView selectDocTab;
    private TextView uploadListTab;
    private List<Fragment> pages;
    @Override
    protected void bindView() {
        super.bindView();
        // The layout is inflated here rather than in a setContentView override, and it must come
        // before the view lookups.
        setContentView(R.layout.activity_doc_upload);
        topBar = getViewById(R.id.topbar_upload_doc);
        selectDocTab = getViewById(R.id.tv_select_doc);
        uploadListTab = getViewById(R.id.tv_upload_list);
        contentPager = getViewById(R.id.upload_content);
    }



    @Override
    protected void initView() {
        super.initView();

        pages = new ArrayList<>();
        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "", R.drawable.topbar_bg1);
        // After recreation the fragment manager already holds the restored fragments; reusing them
        // keeps the listeners set below on the instances actually shown.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored instanceof UploadFragment) {
                uploadFragment = (UploadFragment) restored;
            } else if (restored instanceof UploadRecordFragment) {
                recordFragment = (UploadRecordFragment) restored;
            }
        }
        if (uploadFragment == null) {
            uploadFragment = new UploadFragment();
        }
        if (recordFragment == null) {
            recordFragment = new UploadRecordFragment();
        }
        // Order matters: every index passed to setCurrentItem and selectTab assumes 0 is the
        // picker and 1 the record list.
        pages.add(uploadFragment);
        pages.add(recordFragment);
        contentPager.setAdapter(new DocPagerAdapter(getSupportFragmentManager()));
        contentPager.setCurrentItem(0);
        selectTab(0);

        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                back();
            }
        });

        selectDocTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0, true);
                selectTab(0);
            }
        });

        uploadListTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1, true);
                selectTab(1);
            }
        });

        uploadFragment.setListener(new UploadFragment.UploadListener() {
            @Override
            public void onUpload(DocUploadEvent.UploadDocLocalInfo data) {
                recordFragment.startUploadFromLocalInfo(data);
                contentPager.setCurrentItem(1, true);
                selectTab(1);
            }
        });

        recordFragment.setUploadFinishListener(new UploadRecordFragment.UploadFinishListener() {
            @Override
            public void onAllUploaded() {
                // The global upload-finished flag is set only when the screen was opened without
                // an "enter_type" extra.
                if (getIntent().getIntExtra("enter_type", -1) == -1) {
                    AppConfig.getInstance().uploadFinished = true;
                }
                // The done dialog appears only if the record page is showing; otherwise completion
                // passes silently.
                if ( contentPager.getCurrentItem() == 1) {
                    showUploadDoneDialog();
                }

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards new intents, such as another start() call, to the picker fragment, which
        // handles the attachment extras.
        uploadFragment.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from activities started by the picker are passed on to the picker fragment.
        uploadFragment.onActivityResult(requestCode, resultCode, data);
    }

    private void selectTab(int tab) {
        // Exactly one tab is marked selected; any other value clears both.
        selectDocTab.setSelected(tab == 0);
        uploadListTab.setSelected(tab == 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so back() can pick the return target.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private void back() {
        // 2 returns to the project document list and 1 to the component info screen, each with
        // whether an upload succeeded so it can refresh; any other value just closes this screen.
        int enterType = getIntent().getIntExtra("enter_type", -1);

        switch (enterType) {
            case 2: /*工程资源文档里面进行上传*/
                Intent intent = new Intent(this, ProjDocActivity.class);
                intent.putExtra("is_refresh", recordFragment.isUploadSucceeded());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;

            case 1: /*构件资源文档里面进行上传*/
                Intent intent1 = new Intent(this, CompInformationActivity.class);
                intent1.putExtra("is_refresh", recordFragment.isUploadSucceeded());
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
            default:
                finish();
                break;
        }

    }

    class DocPagerAdapter extends FragmentStatePagerAdapter {
        public DocPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the prebuilt instances from pages, so the adapter never creates fragments
            // of its own.
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            contentPager.getCurrentItem();
        }
    }

    /**
     * "Continue" goes back to the picker page, and "close" leaves through back() so the caller
     * still gets the refresh flag.
     */
    private void showUploadDoneDialog() {
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.prompt_title)).setMessage("上传任务已完成！")
                .setNegativeButton("继续上传资料", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        contentPager.setCurrentItem(0, true);
                        selectTab(0);
                    }
                }).setPositiveButton("关闭当前界面",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        back();
                    }
                }).show();
    }
}
