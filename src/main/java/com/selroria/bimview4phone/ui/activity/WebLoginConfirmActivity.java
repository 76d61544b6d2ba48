/*
 * Lets the user confirm or cancel a web login, identified by a token that arrives in the launching
 * Intent. The hardware back key, the top-bar back button and the cancel button all call back().
 * back() starts a cancel job rather than closing the screen, and the screen closes only when the
 * cancel result event arrives. Confirm sends the session's stored password with the token. A
 * successful confirm closes the screen; a failed one shows the error unless it was already
 * handled.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import app.session.UserSession;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.WebLoginEntity;
import com.selroria.bimview4phone.jobs.WebLoginCancelJob;
import com.selroria.bimview4phone.jobs.WebLoginConfirmJob;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

public class WebLoginConfirmActivity extends MyLubanBaseActivity {

  private TopBar topBar;

  private Button confirmButton;
  private Button cancelButton;

  /**
   * Filled in bindView from the Intent extra; null if the activity was started without that extra.
   */
  private String token;

  @Override
  protected boolean shouldRegisterEventBus() {
    // Subscribes this activity to the event bus so that the two onEventMainThread handlers below
    // receive the job results and dismiss the busy indicator.
    return true;
  }

  public static void enter(final Activity activity, final String token) {
    Intent intent = new Intent(activity, WebLoginConfirmActivity.class);
    // This key must match the one read in bindView.
    intent.putExtra("WebLoginConfirmActivity.token", token);
    activity.startActivity(intent);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Consumes the back key so the activity is not finished directly; the cancel job's result
    // event finishes it instead.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      back();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void bindView() {
    super.bindView();

    setContentView(R.layout.activity_web_login_confirm);

    // The listeners and back() read this field when they fire, so it must be set before any click
    // can happen.
    token = getIntent().getStringExtra("WebLoginConfirmActivity.token");

    topBar = (TopBar) getViewById(R.id.topbar_web_login);

    confirmButton = (Button) getViewById(R.id.btn_web_login_confirm);
    cancelButton = (Button) getViewById(R.id.btn_web_login_cancel);
  }

  @Override
  protected void initView() {
    super.initView();

    topBar.setBarConfig(R.drawable.topbar_back_selector,
            -1, -1, "扫码登录",
            R.drawable.topbar_bg2);
    topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {
      @Override
      public void onFirstBtnClick() {
        back();
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        WebLoginConfirmJob job = new WebLoginConfirmJob(new WebLoginEntity.AuthorizeInfo(
                UserSession.getInstance().getLoginParam().password,
                token
        ));

        startJobWithBusyIndicator(
                job,
                "请稍候..."
        );
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        back();
      }
    });
  }

  private void back() {
    WebLoginCancelJob job = new WebLoginCancelJob(token);
    startJobWithBusyIndicator(
            job,
            "请稍候..."
    );
  }

  /**
   * On failure the screen stays open, so the user can retry or cancel.
   */
  public void onEventMainThread(WebLoginEntity.WebLoginConfirmResult result) {
    dismissBusyIndicator();

    if (result.isSucc) {
      finish();
    } else {
      if (!result.isExceptionHandled) {
        showToast(result.getErrMsg());
      }
    }
  }

  /**
   * Finishes whatever the cancel job's outcome was.
   */
  public void onEventMainThread(WebLoginEntity.WebLoginCancelResult result) {
    dismissBusyIndicator();
    finish();
  }
}
