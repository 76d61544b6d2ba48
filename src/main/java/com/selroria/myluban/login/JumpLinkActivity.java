/*
 * Routes an incoming intent to StartupActivity and tags the launch with a startup_type. Skip-login
 * links with Base64 server, user and password become type 3. Push intents carrying msg_info become
 * type 1. A valid web link becomes type 2 with its WebLaunchParams. Anything else starts with no
 * type. The checks run in that priority order, and the activity finishes itself on every path.
 */
package com.selroria.myluban.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.selroria.iworks.entp.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import app.util2.Logger;

import web.WebLaunchParams;

import skiplogin.SkipLoginParam;

/**
 * 保存外部跳转参数并跳转目标功能界面
 */
public class JumpLinkActivity extends Activity {

    /**
     * Filled only by a successful parseWebStartupParams call; onCreate forwards it as
     * key_web_param.
     */
    private WebLaunchParams webStartupParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // May be null when the activity was launched without a URI.
        Uri data = getIntent().getData();

        //免登陆
        if (isSkipLoginLink(data)) {
            // Skip-login links win over push and web handling, whatever extras are present.
            handleSkipLogin(data);
            return;
        }

        //如果推送过来的消息，解析出来，然后通过startup传递
        if (getIntent().getIntExtra("startup_type", 0) == 1) {
            // Push launches forward the message bundle unchanged as type 1.
            Intent intent = new Intent(this, StartupActivity.class);
            intent.putExtra("startup_type", 1);
            intent.putExtra("msg_info", getIntent().getBundleExtra("msg_info"));
            startActivity(intent);
            finish();
            return;
        }

        //解析URL启动参数
        if (parseWebStartupParams()) {
            Intent intent = new Intent(this, StartupActivity.class);
            intent.putExtra("startup_type", 2);
            intent.putExtra("key_web_param", webStartupParams);
            startActivity(intent);
            finish();
        } else {
            // Fallback launch carries no startup_type, so StartupActivity reads its default.
            Intent intent = new Intent(this, StartupActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Both scheme and host must equal the configured strings exactly, case included.
     * parseWebStartupParams, by contrast, compares the scheme ignoring case.
     */
    private boolean isSkipLoginLink(Uri data) {
        return data != null &&
                getString(R.string.web_startparam_scheme).equals(data.getScheme()) &&
                getString(R.string.skiplogin_startparam_host).equals(data.getHost());
    }

    private void handleSkipLogin(Uri data) {
        //     sa= <Server Address>          base64
        //     un= <User Name>               base64
        //     pw= <Password>                base64

        String decodedServerAddr;
        String decodedUserName;
        String decodedPassWord;
        // A missing or malformed parameter makes decoding throw. The user then gets a plain
        // startup instead of a skip-login one.
        try {
            decodedServerAddr = decodeBase64(data.getQueryParameter("sa"));
            decodedUserName = decodeBase64(data.getQueryParameter("un"));
            decodedPassWord = decodeBase64(data.getQueryParameter("pw"));
        } catch (Exception e) {
            Logger.error("JumpLinkActivity", "无效免登陆参数");
            startActivity(new Intent(this, StartupActivity.class));
            finish();
            return;
        }
        SkipLoginParam skipLoginParam = new SkipLoginParam(decodedServerAddr, decodedUserName, decodedPassWord);

        Intent intent = new Intent(this, StartupActivity.class);
        intent.putExtra("skiplogin_param", skipLoginParam);
        intent.putExtra("startup_type", 3);
        startActivity(intent);
        finish();
    }

    protected boolean parseWebStartupParams() {
        Uri data = getIntent().getData();

        String uriStartString = getString(R.string.web_startparam_scheme);
        if (null == data || uriStartString.compareToIgnoreCase(data.getScheme()) != 0) {
            Logger.error("JumpLinkActivity", "无效URL地址");
            return false;
        }

        //  URL表示格式：
        //  {scheme}://{任何主机名}?opt={操作类型}&eid={企业ID}&ename={企业名称}&coid={协作ID}

        if (data.getQueryParameterNames().size() < 2) {
            // Fewer than two distinct query names cannot hold opt plus any target field, so the
            // link is rejected.
            Logger.error("LOG_TAG", "启动参数不足");
            return false;
        }

        //解析操作类型参数
        int operationCode;
        try{
            // A missing or non-numeric opt makes Integer.valueOf throw NumberFormatException,
            // which rejects the link.
            operationCode = Integer.valueOf(data.getQueryParameter("opt"));
        } catch (Exception e) {
            Logger.error("JumpLinkActivity", "无效操作类型参数");
            return false;
        }
        WebLaunchParams.WebOperationType operationType = WebLaunchParams.WebOperationType.fromCode(operationCode);

        // Only CO_DETAIL is accepted; every other operation type falls to default and is rejected.
        switch (operationType) {
            case CO_DETAIL: {
                Integer enterpriseId;
                String enterpriseName = "";
                String coId;

                try {
                    enterpriseId = Integer.valueOf(data.getQueryParameter("eid"));
                } catch (Exception e) {
                    Logger.error("JumpLinkActivity", "无效企业id");
                    return false;
                }

                try {
                    String queryParam = data.getQueryParameter("ename");

                    // getQueryParameter has already percent-decoded the value, so this decodes it
                    // a second time. For example, raw "A%252B" becomes "A%2B" and then "A+". A
                    // missing ename stays null and is rejected below.
                    enterpriseName = queryParam == null ? null : java.net.URLDecoder.decode(queryParam, "utf-8");
                } catch (java.io.UnsupportedEncodingException e) {
                    // UTF-8 is a charset every Java platform must support, so this catch should
                    // not trigger.
                    e.printStackTrace();
                }

                if (null == enterpriseName || enterpriseName.isEmpty()) {
                    Logger.error("JumpLinkActivity", "企业名称不能为空");
                    return false;
                }

                coId = data.getQueryParameter("coid");
                if (coId == null || coId.isEmpty()) {
                    Logger.error("JumpLinkActivity", "协作ID不能为空");
                    return false;
                }

                // The params object is built only after every field has passed validation, so a
                // rejected link never leaves it partly filled.
                webStartupParams = new WebLaunchParams();
                webStartupParams.operationType = operationType;
                webStartupParams.enterpriseId = enterpriseId;
                webStartupParams.enterpriseName = enterpriseName;
                webStartupParams.coId = coId;
            }
            break;
            default:
                Logger.error("JumpLinkActivity", "未知操作类型参数");
                return false;
        }

        return true;
    }

    private String decodeBase64(String encrypt) {
        // URL_SAFE decoding expects '-' and '_' in place of '+' and '/'. The bytes become a String
        // in the platform default charset.
        return new String(Base64.decode(encrypt, Base64.URL_SAFE));
    }
}
