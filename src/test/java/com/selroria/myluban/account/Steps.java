package com.selroria.myluban.account;

import static com.selroria.testsupport.AppDriver.pause;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowDialog;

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

    /** The text view under view whose text is text, laid out or not (a popup's or a long list's), or null. */
    public static android.widget.TextView anyText(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return (android.widget.TextView) view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = anyText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the nearest clickable view holding view, or the list row (of a ListView too) it sits in. */
    public static void tapItem(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                pause();
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                pause();
                return;
            }
        }
    }

    /** The list row that holds the shown text. */
    public static View row(android.app.Activity activity, String text) {
        View row = com.selroria.testsupport.AppDriver.waitForText(activity, text);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        return row;
    }

    /** Lays out a view no window lays out here (a popup's content), so that its lists make their rows. */
    public static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        return view;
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
