/*
 * Hosts the camera monitoring screen for one project. launch packs a ProjInfo into the intent,
 * bindView reads it back and adds a CameraMonitorFragment unless one is already attached, and
 * initView wires the top bar's back and search buttons. Pressing search opens BVSearchActivity in
 * project-monitor search mode. It then records the action through MonitorLogGroup, using a join
 * point built from a static part that is prepared when the class loads.
 */
package com.selroria.bimview4phone.ui.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.ui.fragment.CameraMonitorFragment;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import app.permission.ChatConstants;
import app.permission.SearchType;
import app.userlog.MonitorLogGroup;

public class CameraMonitorActivity extends MyLubanBaseActivity {

  /**
   * The extra key "projInfo" must match the key that bindView reads back.
   */
  public static void launch(Activity activity, ProjInfo projInfo) {
    Intent intent = new Intent(activity, CameraMonitorActivity.class);
    intent.putExtra("projInfo", projInfo);
    activity.startActivity(intent);
  }

  private TopBar topBar;
  private ProjInfo projInfo;

  @Override
  protected void bindView() {
    setContentView(R.layout.activity_camera_monitor);
    projInfo = (ProjInfo) getIntent().getSerializableExtra("projInfo");
    topBar = (TopBar) getViewById(R.id.topbar_camera_monitor);
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Skips the add when a fragment already sits in R.id.content, so a recreated activity whose
    // fragment manager restored the fragment does not stack a second copy.
    if (fragmentManager.findFragmentById(R.id.content) == null) {
      CameraMonitorFragment cameraMonitorFragment = CameraMonitorFragment.newInstance(projInfo, "");
      fragmentManager.beginTransaction().add(R.id.content, cameraMonitorFragment).commit();
    }
  }

  @Override
  protected void initView() {
    topBar.setBarConfig(R.drawable.topbar_back_selector, -1, R.drawable.topbar_search_selector, "监控", R.drawable.topbar_bg2);
    topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {

      @Override
      public void onFirstBtnClick() {
        finish();
      }
    });
    topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {
      @Override
      public void onThirdBtnClick() {
        Intent intent = new Intent(CameraMonitorActivity.this, BVSearchActivity.class);
        intent.putExtra("TopBar.searchType", SearchType.SEARCH_PROJ_MONITOR);
        // The search screen receives the project under its own key, alongside the monitor search
        // type.
        intent.putExtra("BVSearchActivity.CameraMonitorFragment.projInfo", projInfo);
        startActivity(intent);
        collectAddLog(ChatConstants.ApproveAction.SEARCH_MONITOR.getValue());
      }
    });
  }

  /**
   * Wraps the action name in a runtime join point on tracePoint, with this activity as both this
   * and target, and hands it to MonitorLogGroup. tracePoint must already be set by the static
   * initializer before the first call.
   */
  private void collectAddLog(final String function){
    JoinPoint joinPoint = Factory.makeJP(tracePoint, this, this,  function);
    MonitorLogGroup.getInstance().logMonitorAction(joinPoint, function);

  }
  private static JoinPoint.StaticPart tracePoint;

  static {
    // Runs once when the class loads, so tracePoint is ready before any instance can call
    // collectAddLog.
    ajc$preClinit();
  }

  // static join point describing the execution of collectAddLog
  private static void ajc$preClinit() {
    Factory factory = new Factory("CameraMonitorActivity.java", CameraMonitorActivity.class);
    tracePoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "collectAddLog", "com.selroria.bimview4phone.ui.activity.CameraMonitorActivity", "java.lang.String", "function", "", "void"), 67);

  }

}
