/*
 * Shows the enterprise message items passed in through launch and lets the user switch the current
 * enterprise to the one behind a tapped item. A tap opens a confirm dialog, and confirming starts
 * a ChangeEnterpriseJob behind a busy indicator. The outcome comes back asynchronously as a
 * ChangeEnterpriseEvent in onEventMainThread. On success it posts a ChangeEnterpriseUpdateEvent
 * and closes the screen. On failure it shows the error unless it was already handled.
 */
package com.selroria.libim.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library2.adapter.base.BaseQuickAdapter;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseEvent;
import com.selroria.lbcommon.business.enterprise.ChangeEnterpriseJob;
import com.selroria.lbcommon.business.login.LoginEvent;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libim.R;
import com.selroria.libim.jobparam.IMEntity;
import com.selroria.mylubancommon.events.ChangeEnterpriseUpdateEvent;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import adapter.MessageListAdapter;
import listener.OnItemClickListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Description: 我的其他企业消息列表
 * <p/>
 */
public class MyOtherEnptMessageListActivity extends MyLubanBaseActivity {

    /**
     * Both views are found in bindView and used in initView, so bindView has to run first.
     */
    private TopBar topBar;
    private RecyclerView recyclerView;

    /**
     * The list travels as a Serializable extra, and the key string must match the one read back in
     * initView.
     */
    public static void launch(Activity activity, ArrayList<IMEntity.EnptMessageItem> enptMessageItems) {
        Intent intent = new Intent(activity, MyOtherEnptMessageListActivity.class);
        intent.putExtra("MyOtherEnptMessageListActivity.enptMessageItems", enptMessageItems);
        activity.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        // The layout must contain the topbar and rv_messagelist ids that bindView looks up.
        setContentView(R.layout.activity_my_otherenpt_messagelist);
    }

    @Override
    protected void bindView() {
        topBar = findViewById(R.id.topbar);
        recyclerView = findViewById(R.id.rv_messagelist);
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        // Without an intent there is no item list to show, so the screen closes at once and stops
        // setting up.
        if (intent == null) {
            finish();
            showToast("参数异常");
            return;
        }

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "我的其他企业", R.drawable.topbar_bg2);
        // The first top bar button is given the back drawable, and clicking it simply closes this
        // screen.
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });

        // The cast is unchecked, and the extra comes back null if launch did not put it under
        // exactly this key.
        ArrayList<IMEntity.EnptMessageItem> messageItems = (ArrayList<IMEntity.EnptMessageItem>) intent.getSerializableExtra("MyOtherEnptMessageListActivity.enptMessageItems");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        MessageListAdapter messageListAdapter = new MessageListAdapter(R.layout.rvitem_my_otherenpt_messagelist, messageItems);
        messageListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data by the clicked position, not
                // from the captured list.
                final IMEntity.EnptMessageItem item = (IMEntity.EnptMessageItem) adapter.getData().get(position);
                // Null entries are ignored, so tapping them does nothing.
                if (null == item) { return; }
                showSwitchDialog(item);
            }
        });
        recyclerView.setAdapter(messageListAdapter);
    }

    /** 显示切换企业dialog */
    private void showSwitchDialog(final IMEntity.EnptMessageItem item) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // setCanceledOnTouchOutside is applied to the dialog returned by show(), so a tap outside
        // dismisses it like Cancel.
        alertDialogBuilder.setTitle("切换到该企业查看").setMessage(item.enterpriseName)
                .setPositiveButton("切换企业", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        switchEnterprise(item);
                    }
                })
                .setNegativeButton("取消", null).show().setCanceledOnTouchOutside(true);
    }

    /**
     * Only the enterprise id and name are copied into the CompanyInfo handed to the job; the
     * result arrives later through onEventMainThread.
     */
    private void switchEnterprise(final IMEntity.EnptMessageItem item) {
        // 切换企业
        LoginEvent.CompanyInfo companyInfo = new LoginEvent.CompanyInfo();
        companyInfo.enterpriseId = item.enterpriseId;
        companyInfo.enterpriseName = item.enterpriseName;

        ChangeEnterpriseJob job = new ChangeEnterpriseJob(companyInfo);
        startJobWithBusyIndicator(job, "正在切换企业", null);
    }

    public void onEventMainThread(ChangeEnterpriseEvent result) {
        // The busy indicator started in switchEnterprise is dismissed before branching, so it
        // clears on both success and failure.
        dismissBusyIndicator();
        if (result.isSucc) {
            // Other listeners are told the enterprise changed before this screen finishes.
            EventBus.getDefault().post(new ChangeEnterpriseUpdateEvent(true));
            finish();
        } else if (!result.isExceptionHandled) {
            showToast(result.getErrMsg());
        }
    }

    /**
     * Returning true opts this activity into event bus registration, which onEventMainThread
     * relies on to be called.
     */
    @Override
    protected boolean shouldRegisterEventBus() { return true; }
}
