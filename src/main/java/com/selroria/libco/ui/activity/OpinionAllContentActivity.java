/*
 * Shows the full text of an opinion, passed in by enter as a string extra, in a TextView under a
 * top bar whose back button closes the screen.
 */
package com.selroria.libco.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libco.R;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

/**
 * 查看意见
 *
 */
public class OpinionAllContentActivity extends MyLubanBaseActivity {
    public static void enter(Activity context, String content) {
        Intent intent = new Intent(context, OpinionAllContentActivity.class);
        intent.putExtra("OpinionAllContentActivity.content", content);
        context.startActivity(intent);
    }

    private TopBar topBar;
    private TextView contentText;

    @Override
    protected void bindView() {
        super.bindView();
        // The layout is set here, before the lookups, so the findViewById calls below can find the
        // views.
        setContentView(R.layout.activity_opinionallcontent);
        topBar = (TopBar) findViewById(R.id.topbar);
        contentText = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initView() {
        super.initView();

        topBar.setBarConfig(R.drawable.topbar_back_selector, -1, -1, "意见", R.drawable.topbar_bg2);
        topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
            @Override
            public void onFirstBtnClick() {
                finish();
            }
        });
        Intent intent = getIntent();
        // A null intent shows an error toast and closes the screen. A missing content extra only
        // leaves the text view empty.
        if (intent == null) {
            showToast("参数异常");
            finish();
            return;
        }
        String content = intent.getStringExtra("OpinionAllContentActivity.content");
        contentText.setText(content);
    }
}
