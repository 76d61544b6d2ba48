/*
 * Lets a user choose a new password using a token handed over at launch, then sends it to the
 * server. enter() puts the token into the intent, bindView reads it back and binds the views, and
 * initView wires the back title, a watcher that enables the confirm button from 8 characters, and
 * the confirm click. A click that passes validatePassword calls requestResetPassword, which posts
 * the token and the Md5Utils.stringMd5 result of the password as JSON through OkHttp. The reply is
 * parsed into MlCommonRes on the worker thread and acted on from the UI thread.
 */
package com.selroria.myluban.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.MlCommonRes;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lubanmobile.network.OkHttpClientMgr;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;
import com.selroria.mylubancommon.ui.view.ClearEditText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import util.PasswordChecker;

import app.util2.Md5Utils;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends MyLubanBaseActivity {

  private TextView titleView;

  private ClearEditText passwordEdit;
  private String token;
  private TextView confirmButton;

  /**
   * Starts this screen with the token under the extra key "SetPasswordActivity.token"; bindView
   * reads the same key, so both must change together.
   */
  public static void enter(Activity from, String token) {
    Intent intent = new Intent(from, ResetPasswordActivity.class);
    intent.putExtra("SetPasswordActivity.token", token);
    from.startActivity(intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // From API 23 the translucent status bar is dropped for a white one, and the light-status-bar
    // flag draws its icons dark so they stay visible on white.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().setStatusBarColor(Color.WHITE);

      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }

  @Override
  protected void bindView() {
    // Reuses the same layout as SetPasswordActivity; each view looked up below must exist in it.
    setContentView(R.layout.activity_set_password);

    token = getIntent().getStringExtra("SetPasswordActivity.token");

    titleView = (TextView) getViewById(R.id.tv_back);
    passwordEdit = (ClearEditText) getViewById(R.id.edt_password);
    confirmButton = (TextView) getViewById(R.id.tv_sure);
  }

  /**
   * initView dereferences the views bound in bindView, so bindView must already have run.
   */
  @Override
  protected void initView() {
    titleView.setText("重置密码");
    titleView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

    passwordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        String content = s.toString();
        // Enables confirming from 8 characters on; for example 7 characters keep it disabled,
        // while 20 enable it and are then rejected by the 8-16 check in validatePassword.
        confirmButton.setEnabled(content.length() >= 8);
      }
    });

    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Only a password that passes every check in validatePassword reaches the network.
        if (validatePassword()) {
          requestResetPassword();
        }
      }
    });
  }

  private void requestResetPassword() {
    // The reset goes as a POST to the same path that SetPasswordActivity sends a PUT to.
    final String url = ServerAddrMgr.Instance().get("ac") + "/rs/rest/user/pwd";
    MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    Gson gson = new Gson();
    // Gson writes the public fields by name, so the body carries token, the Md5Utils.stringMd5
    // result of the typed text as newPassword, and an empty refurl.
    RegisterEntity$ResetPasswordParam resetPasswordParam =
        new RegisterEntity$ResetPasswordParam(token, Md5Utils.stringMd5(passwordEdit.getText().toString()), "");

    // new call
    Request request =
        new Request.Builder().url(url).post(RequestBody.create(JSON, gson.toJson(resetPasswordParam))).build();

    // OkHttp runs these callbacks off the main thread, which is why the toasts and finish() are
    // posted back with runOnUiThread.
    OkHttpClientMgr.Instance().getOkHttpClient().newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            dismissBusyIndicator();
            Toast.makeText(ResetPasswordActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
          }
        });
      }

      @Override
      public void onResponse(Call call, Response response) throws IOException {
        dismissBusyIndicator();

        Gson gson = new Gson();
        // The body can be read only once; it is parsed here on the worker thread and only the
        // resulting object is handed to the UI runnable.
        final MlCommonRes res = gson.fromJson(response.body().string(), MlCommonRes.class);

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // A code of 1 counts as success and closes the screen; any other code shows the
            // server's msg text.
            if (res.code == 1) {
              Toast.makeText(ResetPasswordActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();

              // finish
              finish();

            } else {
              // error
              Toast.makeText(ResetPasswordActivity.this, res.msg, Toast.LENGTH_SHORT).show();
            }
          }
        });
      }
    });
  }

  /*
   * 验证密码是否符合规范
   */
  private boolean validatePassword() {
    // Checks run in order and stop at the first failure, each with its own toast: empty,
    // PasswordChecker rules, spaces, then length.
    if (passwordEdit == null || TextUtils.isEmpty(passwordEdit.getText())) {
      showToast("密码不能为空");
      return false;
    }

    String passwordString = passwordEdit.getText().toString();
    if (!PasswordChecker.isValid(passwordString)) {
      showToast("必须包含数字、字母，可以有特殊字符");
      return false;
    }

    if (passwordString.contains(" ")) {
      showToast("不能包含空格");
      return false;
    }

    // Bounds are inclusive: 8 and 16 characters pass, 7 or 17 fail.
    if (passwordString.length() < 8 || passwordString.length() > 16) {
      showToast("只能输入8-16个字符");
      return false;
    }

    return true;
  }
}
