package com.selroria.bimview4phone.more;

import static com.selroria.testsupport.AppDriver.logIn;
import static com.selroria.testsupport.AppDriver.open;
import static com.selroria.testsupport.AppDriver.waitForText;

import android.view.View;
import android.widget.AdapterView;

import com.selroria.iworks.entp.R;
import com.selroria.lbcommon.business.rest.Token;
import com.selroria.myluban.home.HomeActivity;
import com.selroria.myluban.main.MainActivity;
import com.selroria.testsupport.Taps;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Steps the BIM "more" tests share: open a module of home's grid, tap a row, read the stand-in's store. */
final class MoreDriver {

    private MoreDriver() {}

    /** Logs in, taps the module on home's application tab and returns the page it opens. */
    static MainActivity openModule(StubServer server, String module) {
        return Taps.tile(logIn(server), module, MainActivity.class);
    }

    /** Taps the nearest clickable view holding the view, or the list row it sits in. */
    static void click(View view) {
        View v = view;
        while (v != null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        view.performClick();
    }

    /** Calls the stand-in as the logged-in app does (its token) and returns the body. */
    static String call(StubServer server, String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("access-token", Token.INSTANCE.getToken());
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }
}
