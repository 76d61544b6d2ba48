/*
 * Screen for creating a praise record. It builds a form of rich-text items into AddPraiseView,
 * collects the filled-in parameters on submit, and runs AddPraiseJob under a busy indicator. The
 * outcome arrives as a PraiseEntity.AddPraiseResult event in onEventMainThread. The "type" extra,
 * read once in bindView, goes unchanged to both the job and collectLog. initView uses the views
 * found in bindView, so bindView must run first.
 */
package com.selroria.libsecurity.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.permission.AppConfig;

import app.util.SoftKeyboardHelper;

import core.AppContext;

import com.chad.library2.adapter.base.entity.MultiItemEntity;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.view.rich.AttachmentItem;
import com.selroria.libmodulebridge.view.rich.MultipleTextItem;
import com.selroria.libmodulebridge.view.rich.PersonItem;
import com.selroria.libmodulebridge.view.rich.SingleTextItem;
import com.selroria.libsecurity.R;
import com.selroria.libsecurity.job.AddPraiseJob;
import com.selroria.libsecurity.jobparam.PraiseEntity;
import com.selroria.libsecurity.ui.view.AddPraiseView;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AddPraiseActivity extends MyLubanBaseActivity {

    private TopBar mTopbar;
    private AddPraiseView praiseView;
    private TextView createPraiseTV;

    @Override
    protected boolean needFlagTranslucentStatus() {
        return false;
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        // Returning true lets onEventMainThread receive the AddPraiseResult that ends a
        // submission.
        return true;
    }

    /**
     * Null when the activity is started without the "type" extra, for example by a caller that
     * does not use enter.
     */
    private String type;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sends the hardware back key through pressBack so the unsaved-content prompt applies.
        // Returning true consumes the key so the default back handling does not also finish the
        // activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            pressBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Puts the type under the "type" key, which is the same key bindView reads back.
     */
    public static void enter(Activity activity,String type) {
        Intent intent = new Intent(activity, AddPraiseActivity.class);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    protected void bindView() {
        super.bindView();
        setContentView(R.layout.activity_add_praise);
        mTopbar = (TopBar) findViewById(R.id.topBar);
        praiseView=(AddPraiseView)findViewById(R.id.rv_add_praise);
        createPraiseTV=(TextView) findViewById(R.id.tv_commit_praise);

        type=getIntent().getStringExtra("type");
    }

    @Override
    protected void initView() {
        super.initView();
        mTopbar.setBarConfig(R.drawable.topbar_back_selector,  -1, -1,  "新建评优", R.drawable.topbar_bg2);

        mTopbar.hideTopView();

        mTopbar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
               pressBack();
            }
        });

        // Fills the form before the submit button gets its listener, so praiseView holds items
        // before a submit can read them.
        initAddData();

        createPraiseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddSecurityPraiseJob();
            }
        });
        // Hides the submit button while the soft keyboard is up. After the keyboard hides, it
        // shows the button again after a 100 ms delay on the main handler.
        SoftKeyboardHelper.getInstance().registerListener(this, new SoftKeyboardHelper.KeyboardChangeListener() {

            @Override
            public void onKeyboardShow(int keyboardHeight) {
                createPraiseTV.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                AppContext.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createPraiseTV.setVisibility(View.VISIBLE);
                    }
                },100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to praiseView, whatever its request or result code.
        praiseView.onActivityResult(requestCode, resultCode, data);
    }

    private void startAddSecurityPraiseJob() {
        PraiseEntity.AddPraiseLocalParam param =praiseView.getAddLocalParam();
        // A null parameter stops the submission before any job starts or busy indicator appears.
        if (param==null){
            return;
        }

        AddPraiseJob job = new AddPraiseJob(param,type);

        startJobWithBusyIndicator(job, "正在提交...");
        // Runs right after the job is started, so the log entry is made whether or not the
        // submission later succeeds.
        collectLog(type);
    }

    /**
     * Closes the busy indicator opened in startAddSecurityPraiseJob. On success it sets the global
     * needRefresh flag, shows a bottom toast offset 260 px and finishes the screen. On failure it
     * shows the error only if isExceptionHandled is false.
     */
    public void onEventMainThread(PraiseEntity.AddPraiseResult result) {
        this.dismissBusyIndicator();
        if (result.isSucc) {
            AppConfig.getInstance().needRefresh = true;
            Toast toast=Toast.makeText(this, "新建成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 260);
            toast.show();
            this.finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }

    }
    /**
     * 返回处理
     */
    void pressBack() {
        // A false result from praiseView.back() leads to a discard confirmation, while true
        // finishes the screen at once.
        boolean isBack = praiseView.back();
        if (!isBack) {
               new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("本次内容未保存，放弃并退出？")
                    .setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AddPraiseActivity.this.finish();
                        }
                    }).setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
        }else {
            finish();
        }
    }

    /**
     * Builds eight items in display order. Theme, content, praised unit and notification scope are
     * marked required. Both person items allow several selections, and the attachment item allows
     * up to 35 files.
     */
    private void initAddData(){
        List<MultiItemEntity> data = new ArrayList<>();
        SingleTextItem themeSt=new SingleTextItem();
        themeSt.key="评优主题";
        themeSt.maxLength = 50;
        themeSt.required = true;
        themeSt.editable = true;
        themeSt.title = "请填写评优主题";
        data.add(themeSt);
        MultipleTextItem contentMt=new MultipleTextItem();
        contentMt.key="评优内容";
        contentMt.inputType = 300;
        contentMt.required = true;
        contentMt.editable = true;
        contentMt.title = "请填写评优内容";
        data.add(contentMt);
        SingleTextItem positionSt=new SingleTextItem();
        positionSt.key="检查部位";
        positionSt.editable = true;
        positionSt.maxLength = 50;
        positionSt.title = "请填写检查部位";
        data.add(positionSt);
        SingleTextItem orgSt=new SingleTextItem();
        orgSt.key="被表扬单位";
        orgSt.maxLength = 50;
        orgSt.editable = true;
        orgSt.required = true;
        orgSt.title = "请填写被表扬单位";
        data.add(orgSt);
        PersonItem praiseP=new PersonItem();
        praiseP.key="被表扬人员";
        praiseP.editable = true;
        praiseP.multiple = true;
        data.add(praiseP);
        MultipleTextItem commentMt=new MultipleTextItem();
        commentMt.key="备注";
        commentMt.inputType = 300;
        commentMt.editable = true;
        commentMt.title = "请填写备注";
        data.add(commentMt);
        AttachmentItem attachment=new AttachmentItem();
        attachment.key="附件";
        attachment.maxAttachments = 35;
        attachment.editable = true;
        data.add(attachment);
        PersonItem notifiP=new PersonItem();
        notifiP.key="通知范围";
        notifiP.editable = true;
        notifiP.multiple = true;
        notifiP.required = true;
        data.add(notifiP);
        praiseView.initData(data);
    }

    /**
     * 埋点入口，执行时由 SecurityGroup 切面织入日志采集
     */
    private void collectLog(String type) {
    }
}
