/*
 * Scans QR codes from the camera or from an album image and routes each result to a matching
 * screen, web page or lookup job. Camera results arrive through handleDecode, and album images are
 * decoded on a background AsyncTask; both feed handleDecodeResult, which either returns the raw
 * text to the caller or hands it to dispatchScanResult. Lookup jobs post their results on a
 * private EventBus, and the onEventMainThread handlers dismiss the busy dialog and open the next
 * screen. When a scan leads nowhere, the camera preview is restarted so the user can try again.
 * Outcomes are logged through qrcoedLog with the time elapsed since onCreate.
 */
package com.selroria.bimview4phone.ui.qrcode;

import android.view.WindowManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import app.permission.PermissionManager;

import router.Router;
import com.engine.www.coloZXing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.AddPatrolEvent;
import com.selroria.bimview4phone.events.ComponentInfo;
import com.selroria.bimview4phone.events.GetQRCodeInfoByUrlEvent;
import com.selroria.bimview4phone.events.WebLoginEntity;
import com.selroria.bimview4phone.jobs.GetCompInfoByUrlJob;
import com.selroria.bimview4phone.jobs.GetDeptInfoByQrcodeJob;
import com.selroria.bimview4phone.jobs.WebLoginJob;
import com.selroria.bimview4phone.ui.activity.AddPatrolActivity;
import com.selroria.bimview4phone.ui.activity.CompInformationActivity;
import com.selroria.bimview4phone.ui.activity.MaterialsInfoActivity;
import com.selroria.bimview4phone.ui.activity.PatrolDetailActivity;
import com.selroria.bimview4phone.ui.activity.WebLoginConfirmActivity;
import com.selroria.lbcommon.network.UnifiedAuth.ServerAddrMgr;
import com.selroria.lbcommon.ui.view.TopBar;
import com.selroria.libmodulebridge.module.service.IPersonService;
import com.selroria.mylubancommon.graph.GraphDefine;
import com.selroria.mylubancommon.module.ModuleManager;
import com.selroria.mylubancommon.ui.activity.WebActivity;

import org.ServiceLocator;
import app.datacache.PatrolMarkCache;
import strings.AppStrings;
import core.AppContext;
import decode.ImageDecoder;
import fileutil.UriUtils;
import app.qrcode.QrCodeInfo;
import app.qrcode.QrFeedback;
import app.session.UserSession;
import app.util2.NetworkUtil2;
import app.util2.Utils;
import app.userlog.SearchCompGroup;
import app.util.AppConfig;
import app.util.PhoneUtils;
import app.util.ProjectHelper;
import dialog.BusyIndicator;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 扫描二维码，并按二维码类型跳转到对应界面
 */
public class QRCodeActivity extends CaptureActivity {

  /**
   * Static join-point description of qrcoedLog, built once when the class loads; qrcoedLog wraps
   * it in a JoinPoint for each log call.
   */
  private static JoinPoint.StaticPart qrcodeLogJoinPoint;

  static {
    initJoinPoints();
  }

  // 为qrcoedLog建立切面连接点
  private static void initJoinPoints() {
    // The method signature given below must match qrcoedLog's parameter names and types, because
    // the logger receives this description together with the actual argument values.
    Factory factory = new Factory("QRCodeActivity.java", QRCodeActivity.class);
    qrcodeLogJoinPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "qrcoedLog", "",
            "java.lang.String:java.lang.String:java.lang.String:java.lang.String", "ppid:time:result:projtype", "",
            "void"), 568);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_qrcode;
  }


  /**
   * Tracks the torch state so the third top-bar button can toggle it; onPause resets it to false.
   */
  private boolean lightOn;
  private TopBar topBar;

  /**
   * Static, so every instance of this activity registers and unregisters with AppContext under the
   * same key for the life of the process.
   */
  private static final String uuid = UUID.randomUUID().toString();

  /**
   * Set to null in onDestroy; the 60-second patrol fallback and the album-decode callback check
   * for null so they do nothing after the activity is gone.
   */
  private BusyIndicator loadingDialog;
  private QrFeedback scanHelper;
  /**
   * A private bus built per activity, so only jobs handed this bus through setEventBus deliver
   * results to the onEventMainThread handlers.
   */
  private EventBus eventBus;

  /**
   * True while an album image is being decoded; cancelling the busy dialog clears it, which stops
   * the retry loop in doInBackground at its next check.
   */
  private boolean decoding;
  /**
   * 是否仍在等待二维码查询结果
   */
  private boolean awaitingResult = true;
  /**
   * 巡检二维码查询的60秒兜底，新的巡检扫码会取消上一次的
   */
  private Runnable patrolFallback;
  /**
   * When the launching intent sets this flag, the decoded text is returned to the caller instead
   * of being dispatched here.
   */
  private boolean externalProcessing;
  /**
   * Start time in milliseconds; qrcoedLog reports the time from here to the outcome.
   */
  private long startTime;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // 沉浸式状态栏
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    AppContext.getInstance().register(uuid, this);
    eventBus = EventBus.builder().build();
    eventBus.register(this);
    scanHelper = new QrFeedback();
    scanHelper.init(this);
    loadingDialog = new BusyIndicator(this);
    startTime = Utils.currentTimeMillis();

    // Read once at creation, so the mode cannot change while the activity is running.
    externalProcessing = getIntent().getBooleanExtra("is_external_processing", false);

    topBar = (TopBar) findViewById(R.id.topbar_qrcode);

    topBar.setBarConfig(R.drawable.topbar_back_selector, R.drawable.topbar_album_selector,
        R.drawable.topbar_light_on_selector, "", R.drawable.topbar_bg2);
    topBar.setOnFirstBtnClickListener(new TopBar.FirstBtnClickListener() {

      @Override
      public void onFirstBtnClick() {
        finish();
      }
    });

    topBar.setOnSecondBtnClickListener(new TopBar.SecondBtnClickListener() {

      @Override
      public void onSecondBtnClick() {
        // Request code 300 must match the check in onActivityResult, which decodes the chosen
        // image.
        PhoneUtils.openAlbum(QRCodeActivity.this,300);
      }
    });

    topBar.setOnThirdBtnClickListener(new TopBar.ThirdBtnClickListener() {

      @Override
      public void onThirdBtnClick() {
        // The camera may not be open yet; toggling only when cameraManager exists keeps lightOn in
        // step with the actual torch.
        if (cameraManager != null) {
          lightOn = !lightOn;
          cameraManager.setTorch(lightOn);
          topBar.setThirdBtnUI(lightOn ? R.drawable.topbar_light_off_selector : R.drawable.topbar_light_on_selector);
        }
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled picker returns null data, so there is nothing to decode.
    if (data == null)
      return;

    // 二维码相册获取图片之后的回调
    if (requestCode == 300) {

      // A URI that cannot be resolved to a path yields an empty path, which decodeImage ignores.
      String path = UriUtils.getPathFromUri(this, data.getData());
      decodeImage(path);
    }
  }

  private void decodeImage(final String path){
    if (TextUtils.isEmpty(path))
      return;

    decoding = true;

    // If the user cancels the dialog, the live preview restarts at once, while the background loop
    // stops at its next check.
    loadingDialog.show(getString(R.string.scan_qrcode_scaning), new DialogInterface.OnCancelListener() {

      @Override
      public void onCancel(DialogInterface dialog) {
        decoding = false;
        restartPreviewAfterDelay(0);
      }
    });

    new AsyncTask<String, Integer, Result>() {

      @Override
      protected Result doInBackground(String... params) {

        Result rawResult = null;

        // Up to 15 attempts, passing 100, 200, … 1500 as the second argument, and stopping at the
        // first result with non-empty text. If decoding is cleared, the loop ends early and the
        // result found so far, possibly null, is returned.
        for(int i = 1; i <= 15 && decoding; i++) {
          rawResult = ImageDecoder.decode(path, 100 * i);
          if(rawResult != null && !TextUtils.isEmpty(rawResult.getText())) break;
        }
        return rawResult;
      }

      @Override
      protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if (loadingDialog != null) {
          loadingDialog.dismiss();
        }
        // Even after a cancel, the result still goes to handleDecodeResult; a null result shows
        // the "no QR code found" toast and restarts the preview.
        decoding = false;
        handleDecodeResult(result);
      }
    }.execute(path);

  }

  @Override
  protected void onPause() {
    super.onPause();
    // Turning the torch off on pause and resetting the icon keeps the button matching a light that
    // is off when the user returns.
    if (cameraManager != null) {
      lightOn = false;
      cameraManager.setTorch(false);
      topBar.setThirdBtnUI(R.drawable.topbar_light_on_selector);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    AppContext.getInstance().unregister(uuid);
    scanHelper.release();
    eventBus.unregister(this);
    // Acts as a flag that the activity is gone for the delayed patrol fallback and the decode
    // callback.
    loadingDialog = null;

  }

  @Override
  public void handleDecode(Result result, Bitmap bmp, float scaleFactor) {
    handleDecodeResult(result);
  }

  private void handleDecodeResult(Result result) {
    if (result != null && !TextUtils.isEmpty(result.getText())) {

      // Only QR_CODE is accepted; other barcode formats get the unsupported tip and a preview
      // restart after 1000 ms.
      if (result.getBarcodeFormat() == BarcodeFormat.QR_CODE) {
        scanHelper.playBeep();
        if (externalProcessing) {
          // In external mode the caller receives the raw text under "qrcode_result" with
          // RESULT_OK, and no lookup is done here.
          Intent data = new Intent();
          data.putExtra("qrcode_result", result.getText());
          setResult(RESULT_OK, data);
          finish();
        } else {
          dispatchScanResult(result.getText());
        }
      } else {
        showUnsupportedTips();
      }
    } else {
      Toast.makeText(this, "未发现二维码", Toast.LENGTH_SHORT).show();
      scanHelper.playBeep();
      restartPreviewAfterDelay(0);
    }
  }

  /**
   * 按二维码内容分发处理
   *
   * @param result
   */
  private void dispatchScanResult(String result) {

    if (!TextUtils.isEmpty(result)) {

      // 解析二维码信息
      QrCodeInfo beqrCode = QrCodeInfo.parseJson(result);

      String qType = extractQrType(result);

      String pdsLoading = getString(R.string.scan_qrcode_loading);
      if (isValidBeqrCode(beqrCode)) {
        GetDeptInfoByQrcodeJob job = new GetDeptInfoByQrcodeJob(beqrCode);
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJobInBackground(job);
        loadingDialog.show(pdsLoading, new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            restartPreviewAfterDelay(0);
          }
        });
      }
      else if (qType != null && qType.equals(HTTP_TYPE_1)) {
        GetCompInfoByUrlJob job = new GetCompInfoByUrlJob(new GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg(
            extractQrId(result),
            1));
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJobInBackground(job);
        loadingDialog.show(pdsLoading, new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            restartPreviewAfterDelay(0);
          }
        });
      }
      else if (qType != null && qType.equals(HTTP_TYPE_2)) {

        // 模块不可用时，通过type跳转到对应的H5页面
        if (!ModuleManager.getInstance().isModuleAvailable("1becfeaa01fbaa3807d32bbbbd01d635")) {
          int type = 11;
          String safetyId = extractQrId(result);
          if (!TextUtils.isEmpty(safetyId)) {
            String businessUrl = ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/details?type=" + type + "" + safetyId;
            Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", businessUrl).navigation();
            finish();
          }
          return;
        }
        GetCompInfoByUrlJob job = new GetCompInfoByUrlJob(new GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg(
            extractQrId(result),
            2));
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJobInBackground(job);
        // Cleared by the result handler or by cancelling the dialog; the fallback below acts only
        // while it is still true.
        awaitingResult = true;
        loadingDialog.show(pdsLoading, new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            awaitingResult = false;
            restartPreviewAfterDelay(0);
          }
        });
        // 60秒内仍未返回结果时，直接进入添加巡检
        AppContext.getMainHandler().removeCallbacks(patrolFallback);
        AppContext.getMainHandler().postDelayed(patrolFallback = new Runnable() {
          @Override
          public void run() {
            // The null check skips the fallback if the activity has already been destroyed.
            if (awaitingResult && loadingDialog != null) {
              loadingDialog.dismiss();
              openAddPatrol(extractQrId(result));
            }
          }
        }, 60000);
      }
      else if (qType != null && qType.equals(HTTP_TYPE_3)) {
        GetCompInfoByUrlJob job = new GetCompInfoByUrlJob(new GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlArg(
            extractQrId(result),
            3));
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJobInBackground(job);
        loadingDialog.show(pdsLoading, new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            restartPreviewAfterDelay(0);
          }
        });
      }
      // 登录二维码
      else if (qType != null && qType.equals(HTTP_TYPE_5)) {
        // Without a configured server address, the login job is not started and only a short toast
        // is shown.
        if (TextUtils.isEmpty(ServerAddrMgr.Instance().get("myluban"))) {
          Toast.makeText(QRCodeActivity.this, "", Toast.LENGTH_SHORT).show();
          return;
        }
        WebLoginJob job = new WebLoginJob(extractQrId(result));
        job.setEventBus(eventBus);
        AppContext.getJobManager().addJobInBackground(job);
        loadingDialog.show(pdsLoading, new DialogInterface.OnCancelListener() {

          @Override
          public void onCancel(DialogInterface dialog) {
            restartPreviewAfterDelay(0);
          }
        });
      }
      // 人员二维码
      else if (qType != null && qType.equals(HTTP_TYPE_6)) {
        // Without permission, a dialog is shown; dismissing it restarts the preview through
        // onPermissionDialogCancel.
        if (!PermissionManager.getInstance().isFunctionAllowed("查看人员信息")) {
          PermissionManager.getInstance().showNoPermissionDialogWithListener(this, "查看人员信息",
              dialog -> onPermissionDialogCancel(dialog));
          return;
        }
        IPersonService service = ServiceLocator.getPersonService();
        if (service != null) {
          service.openPersonDetail(extractQrId(result));
        }
        // The activity finishes even when no person service is available.
        finish();
      } else if (isBusinessQrType(qType)) {
        // 通过type跳转到对应的H5页面
        int type = mapBusinessQrType(qType);
        String safetyId = extractQrId(result);
        if (type != -1 && !TextUtils.isEmpty(safetyId)) {
          String businessUrl = ServerAddrMgr.Instance().get("res-baseurl") + "/sphere-h5/#/safety/details?type=" + type + "" + safetyId;
          Router.getInstance().build("/common/BusinessWebActivity").withString("businessUrl", businessUrl).navigation();
          finish();
        } else {
          showUnsupportedTips();
        }
      } else if (result.startsWith("http://") || result.startsWith("https://")) {
        openWebUrl(result);
      }
      else {
        showUnsupportedTips();
      }
    } else {
      showUnsupportedTips();
    }

  }

  private void onPermissionDialogCancel(DialogInterface dialog) {
    restartPreviewAfterDelay(0);
  }

  private void openWebUrl(String result) {
    if (TextUtils.isEmpty(result)) {
      return;
    }

    String scanUrl;
    if (result.contains("qrcode/proj")) {
      // 使用当前配置的服务器地址替换二维码中的地址
      String[] scanResult = result.split("qrcode/proj");
      if (scanResult != null && scanResult.length >= 2) {
        String host = ServerAddrMgr.Instance().get("pdscommon");

        String scanUrlSuffix = scanResult[1];
        // With no configured host, the result is a path starting at "/qrcode/proj".
        scanUrl = (!TextUtils.isEmpty(host) ? host : "") + "/qrcode/proj" + scanUrlSuffix;
      } else {
        scanUrl = result;
      }
    } else if (result.contains("static/material")) {
      // 使用当前配置的服务器地址替换二维码中的地址
      String[] scanResult = result.split("static/material");
      if (scanResult != null && scanResult.length >= 2) {
        // Same rebasing as above, but on the "misc" server address and the "static/material" path.
        String host = ServerAddrMgr.Instance().get("misc");

        String scanUrlSuffix = scanResult[1];
        scanUrl = (!TextUtils.isEmpty(host) ? host : "") + "/static/material" + scanUrlSuffix;
      } else {
        scanUrl = result;
      }
    } else {
      scanUrl = result;
    }

    WebActivity.enter(QRCodeActivity.this, scanUrl, "");
    finish();

  }


  /**
   * Result of the department lookup started for JSON codes. When the failure was already handled
   * elsewhere, nothing happens here.
   */
  public void onEventMainThread(GetQRCodeInfoByUrlEvent.GetDeptInfoByQrcodeResult cachedEvent) {
    loadingDialog.dismiss();
    if (cachedEvent.isSucc) {
      openComponentInfo(cachedEvent.beqrCode);
    } else if(!cachedEvent.isExceptionHandled) {
      scanHelper.playVibrate();
      Toast.makeText(QRCodeActivity.this, cachedEvent.getErrMsg(), Toast.LENGTH_SHORT).show();
      restartPreviewAfterDelay(1000);
    }
  }

  public void onEventMainThread(GetQRCodeInfoByUrlEvent.GetQRCodeInfoByUrlResult cachedEvent) {
    loadingDialog.dismiss();

    // Cleared before anything else so that the pending 60-second patrol fallback does nothing once
    // a reply has arrived.
    awaitingResult = false;
    if (cachedEvent.isSucc) {
      final int type = cachedEvent.type;
      if (type == 1) {
        QrCodeInfo qrCodeInfo = QrCodeInfo.fromMap(cachedEvent.qrCodeMaps, "1",
            cachedEvent.projInfo);
        dispatchBeqrCode(qrCodeInfo);
      } else if (type == 2) {
        // 进入巡检详情页面
        if (cachedEvent.qrCodeMaps.get("proxyid") == null) {
          Toast.makeText(this, cachedEvent.getErrMsg(), Toast.LENGTH_SHORT).show();
          restartPreviewAfterDelay(0);
        } else {
          boolean hasPermission = PermissionManager.getInstance().checkPermission(this, "查看巡检历史日志");
          // If permission is denied, the activity stays open and the preview is not restarted
          // here.
          if (hasPermission) {
            PatrolDetailActivity.start(this, cachedEvent.qrCodeMaps.get("proxyid"), 0, true);
            finish();
          }
        }
      } else if (type == 3) {
        QrCodeInfo qrCodeInfo = QrCodeInfo.fromIdMaps(cachedEvent.qrCodeMaps, "3");
        dispatchBeqrCode(qrCodeInfo);
      }
    } else if (!cachedEvent.isExceptionHandled){
      // 服务器错误(500)时不进入添加页
      if (cachedEvent.type == 2
          && cachedEvent.httpStatusCode != 500) {
        openAddPatrol(cachedEvent.id);
      } else {
        scanHelper.playVibrate();
        Toast.makeText(QRCodeActivity.this, cachedEvent.getErrMsg(), Toast.LENGTH_SHORT).show();
        restartPreviewAfterDelay(1000);
      }
    }
  }

  public void onEventMainThread(WebLoginEntity.WebLoginResult cachedEvent) {
    loadingDialog.dismiss();
    if (cachedEvent.isSucc) {
      WebLoginConfirmActivity.enter(this, cachedEvent.token);
      finish();
    } else if (!cachedEvent.isExceptionHandled){
      Toast.makeText(QRCodeActivity.this, cachedEvent.getErrMsg(), Toast.LENGTH_SHORT).show();
      restartPreviewAfterDelay(0);
    }
  }

  private void openAddPatrol(String id) {
    // Adding a patrol needs patrol marks cached for the current enterprise. If none are cached,
    // the toast shows the network-failure text when getNetworkType returns -1, and the
    // missing-mark text otherwise.
    if (PatrolMarkCache.getInstance().markLists.get(UserSession.getInstance().getEnterpriseId()) == null
        || PatrolMarkCache.getInstance().markLists.get(UserSession.getInstance().getEnterpriseId()).isEmpty()) {
      Toast.makeText(QRCodeActivity.this, NetworkUtil2.getNetworkType(this) == -1
          ? AppStrings.NETWORK_CONNECT_FAILED : AppStrings.REQUIRE_PATROL_MARK, Toast.LENGTH_SHORT).show();
      restartPreviewAfterDelay(0);
    } else {
      AddPatrolEvent.Arg arg = new AddPatrolEvent.Arg();
      arg.proxyId = id;
      // The patrol name defaults to the proxy id and the description to empty.
      arg.patrolName = "" + arg.proxyId;
      arg.patrolDes = "";
      arg.origin = 0;

      AddPatrolActivity.start(QRCodeActivity.this, arg, 2);
      finish();
    }
  }

  /**
   * 进行二维码扫描结果处理
   * @param beqrCode
   */
  private void dispatchBeqrCode(QrCodeInfo beqrCode) {
    if (beqrCode == null) {
      showUnsupportedTips();
    } else {
      // Only codeType "1" and "3" lead anywhere; any other value leaves the activity as it is.
      switch(beqrCode.codeType){
      case "1":
        openComponentInfo(beqrCode);
        break;
      case "3":
        // ppid goes through Integer.parseInt, so it must hold a decimal integer.
        MaterialsInfoActivity.start(QRCodeActivity.this, Integer.parseInt(beqrCode.ppid), beqrCode.id);
        finish();
        break;
      default:
        break;
      }
    }
  }

  /**
   * 跳转到构件详情页
   *
   * @param beqrCode
   */
  private void openComponentInfo(QrCodeInfo beqrCode) {
    ComponentInfo componentInfo = new ComponentInfo();
    try {
      // A non-numeric pid becomes -1 instead of aborting the navigation.
      componentInfo.ppid = Long.parseLong(beqrCode.pid);
    } catch (Exception e) {
      // pid不是数字时
      componentInfo.ppid = -1;
    }
    componentInfo.floor = beqrCode.floor;
    componentInfo.handle = beqrCode.handle;

    Intent intent = new Intent(QRCodeActivity.this, CompInformationActivity.class);
    intent.putExtra("com.luban.singlecomp", true);
    intent.putExtra("com.luban.entertype", 2);
    intent.putExtra("com.luban.select.fragment", 0);

    // Logs a success with the project id, the milliseconds since onCreate and the code's type.
    qrcoedLog(beqrCode.pid, (System.currentTimeMillis()-startTime)+"", "true", beqrCode.type);
    intent.putExtra("com.luban.brcode", beqrCode);
    intent.putExtra("com.luban.componentInfo", componentInfo);
    intent.putExtra("compinfo", buildCompInfo(beqrCode));
    intent.putExtra("projinfo", beqrCode.projInfo);
    startActivity(intent);
    finish();
  }


  /**
   * Values of the last path segment of a qrshare URL, as returned by extractQrType.
   */
  private static final String HTTP_TYPE_1 = "1";
  private static final String HTTP_TYPE_2 = "2";
  private static final String HTTP_TYPE_3 = "3";
  private static final String HTTP_TYPE_5 = "5";
  private static final String HTTP_TYPE_6 = "6";

  /**
   * Any successfully parsed JSON object counts as valid; the fields are not checked here.
   */
  private boolean isValidBeqrCode(QrCodeInfo beqrCode) {
    return beqrCode != null;
  }

  private String extractQrType(String result) {
    int pos = -1;
    String qType = null;
    if (result.contains("http://")) {
      pos = result.lastIndexOf("/");
      if (pos != -1) {
        qType = result.substring(pos + 1);
      }
      if (result.contains("qrshare") && qType != null) {
        return qType;
      }
      return null;
    }
    return null;
  }

  /**
   * 取二维码地址中倒数第二段作为id
   *
   * @param result
   * @return
   */
  private String extractQrId(String result) {
    int pos = -1;
    String qid = null;
    pos = result.lastIndexOf("/");
    if (pos != -1) {
      result = result.substring(0, pos);
      qid = result.substring(result.lastIndexOf("/") + 1, pos);
    }
    return qid;
  }

  private void showUnsupportedTips() {
    scanHelper.playVibrate();
    String tips;
    // Custom builds show a wording without the product name.
    if (AppConfig.isCustomBuild()) {
      tips = "只支持扫描本系统生成的二维码";
    } else {
      tips = "只支持扫描Example系统生成的二维码";
    }
    Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
    // Logs a failure with null project id and type, then restarts the preview after 1000 ms so the
    // tip stays readable.
    qrcoedLog(null, (System.currentTimeMillis()-startTime)+"", "false", null);
    restartPreviewAfterDelay(1000);
  }

  // 由二维码信息生成构件信息
  private GraphDefine.CompInfo buildCompInfo(QrCodeInfo beqrCode) {
    GraphDefine.CompInfo compinfo = new GraphDefine.CompInfo();
    compinfo.compName = beqrCode.compName;
    // Only a classCode with exactly one slash fills the catalogs; for example, "A/B" gives big "A"
    // and small "B", while "A/B/C" leaves both unset.
    if (null != beqrCode.classCode && beqrCode.classCode.contains("/")) {
      final String[] data = beqrCode.classCode.split("/");
      if (data.length == 2) {
        compinfo.bigCatalog = data[0];
        compinfo.smallCatalog = data[1];
      }
    }
    compinfo.floor = beqrCode.floor;
    compinfo.guid = beqrCode.handle;
    compinfo.major = beqrCode.spec;
    compinfo.path = ProjectHelper.restoreSeparator(beqrCode.path);
    return compinfo;
  }

  //打开二维码计数log
  public void qrcoedLog(String ppid, String time, String result,String projtype){
    // Pairs the static join point with this instance and the four arguments, so the logger
    // receives both the call description and its values.
    JoinPoint joinPoint = Factory.makeJP(qrcodeLogJoinPoint, this, this, new Object[]{ppid, time, result, projtype});
    SearchCompGroup.getInstance().logQrCodeCompLog(joinPoint, ppid, time, result, projtype);
  }

  /**
   * 判断是否是跳转H5业务页面的二维码类型
   *
   * @param qrType 二维码类型
   * @return true是,false不是
   */
  private boolean isBusinessQrType(String qrType) {
    // Null or any value outside "7" to "12" returns false.
    return TextUtils.equals(qrType,"7") || TextUtils.equals(qrType,"8") || TextUtils.equals(qrType,"9")
        || TextUtils.equals(qrType,"10") || TextUtils.equals(qrType,"11") || TextUtils.equals(qrType,"12");
  }

  /**
   * 将二维码类型映射为H5页面中的type
   *
   * @param qrType 二维码类型
   * @return H5中的type，不支持时返回-1
   */
  private int mapBusinessQrType(String qrType) {
    // Each supported code maps to a value two lower; unsupported or null input returns -1, which
    // the caller turns into the unsupported tip.
    if (isBusinessQrType(qrType) && qrType != null) {
      switch (qrType) {
        case "7":
          return 5;
        case "8":
          return 6;
        case "9":
          return 7;
        case "10":
          return 8;
        case "11":
          return 9;
        case "12":
          return 10;
        default:
          return -1;
      }
    }
    return -1;
  }
}
