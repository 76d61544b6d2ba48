package com.selroria.myluban.account;

import static com.selroria.testsupport.AppDriver.pause;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Small steps the shell's tests share: dialog buttons, toasts, and a call to the stand-in as another device. */
public final class Steps {

    private Steps() {}

    /** Taps a button (android.R.id.button1 = positive) of the dialog shown last. */
    public static void tapDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(id);
        button.performClick();
        pause();
    }

    /** Taps the list row that holds the shown text. */
    public static void tapRow(android.app.Activity activity, String text) {
        tapRow(com.selroria.testsupport.AppDriver.waitForText(activity, text));
    }

    /** Taps the list row that holds view. */
    public static void tapRow(View row) {
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        pause();
    }

    /** The list row that holds the shown text. */
    public static View row(android.app.Activity activity, String text) {
        View row = com.selroria.testsupport.AppDriver.waitForText(activity, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    public static String waitForToast() {
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) pause();
        return ShadowToast.getTextOfLatestToast();
    }

    /** A JSON call to the stand-in as another client would make it: the answer's body. */
    public static JsonObject call(StubServer server, String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("access-token", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
