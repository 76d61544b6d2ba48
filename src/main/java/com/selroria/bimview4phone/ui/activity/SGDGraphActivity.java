/*
 * Opens this screen for a project and shows the project name. Both start methods build the intent
 * with buildIntent from the ProjInfo fields, and the camera-monitor path also adds a floor and a
 * point list. Each then goes through launchGraphActivity, which adds the ppid and starts the
 * activity. onCreate reads back only the project name extra and shows it in a plain TextView.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the BIM 3D model screen (the renderer is outside code): it takes the same extras
 * the callers send and shows the project name; no model is drawn.
 */
public class SGDGraphActivity extends MyLubanBaseActivity {

    /**
     * The ppid is added here, not in buildIntent, so an intent that a caller builds and passes in
     * directly also gets it.
     */
    public static void launchGraphActivity(Activity activity, int ppid, Intent intent) {
        intent.putExtra("com.luban.ProjNavigationActivity.id", ppid);
        activity.startActivity(intent);
    }

    public static void startGraphFromProject(Activity activity, ProjInfo projInfo) {
        launchGraphActivity(activity, projInfo.ppid, buildIntent(activity, projInfo));
    }

    public static void startCameraMonitorGraph(Activity activity, ProjInfo projInfo, String floor,
                                               List<CameraMonitorEntity.MonitorPointInfo> points) {
        Intent intent = buildIntent(activity, projInfo);
        intent.putExtra("model_floor", floor);
        // The points are copied into an ArrayList and cast to Serializable because this putExtra
        // overload needs a Serializable, and a List parameter is not known to be one. A null
        // points list throws at the copy.
        intent.putExtra("monitor_points", (Serializable) new ArrayList<>(points));
        launchGraphActivity(activity, projInfo.ppid, intent);
    }

    private static Intent buildIntent(Activity activity, ProjInfo projInfo) {
        Intent intent = new Intent(activity, SGDGraphActivity.class);
        intent.putExtra("com.luban.ProjNavigationActivity.projname", projInfo.projName);
        intent.putExtra("com.luban.ProjNavigationActivity.type", projInfo.projType);
        intent.putExtra("com.luban.ProjNavigationActivity.subtype", projInfo.subType);
        intent.putExtra("com.luban.ProjNavigationActivity..modelfileuuid", projInfo.modelFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.buweiTreeFileuuid", projInfo.buweiFileUuid);
        intent.putExtra("com.luban.ProjNavigationActivity.isExtractLocationTree", projInfo.isExtractLocationTree);
        intent.putExtra("proj_ducid", projInfo.productId);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        // Only the project name is read; the other extras ride along unused by this screen.
        view.setText(getIntent().getStringExtra("com.luban.ProjNavigationActivity.projname"));
        setContentView(view);
    }
}
