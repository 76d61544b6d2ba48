/*
 * Shows the activity_forget_password layout and nothing more; it reads no intent extras and sends
 * no requests.
 */
package com.selroria.myluban.register;

import android.app.Activity;
import android.os.Bundle;

import com.selroria.iworks.entp.R;

/**
 * 忘记密码（仅 SaaS 版由登录页打开）。
 * 这一页向 ac 服务器发的请求在源码树中找不到，这里只写调用方需要的最简页面：类本身和带标题的布局，别无其它。
 */
public class ForgetPasswordActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forget_password);
  }
}
