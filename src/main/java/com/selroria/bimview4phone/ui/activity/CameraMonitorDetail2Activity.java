/*
 * Plays a live HLS stream for one camera passed in through the intent, lets the user steer it
 * (pan, tilt, zoom, auto) and switch between low and high clarity, and opens a model view linked
 * to the camera. initView reads the extras and requests the low-clarity URL through a job. The
 * result arrives as an event, and onEventMainThread stores hlsUrl and the clarity; on a mobile
 * network it first asks through a warning dialog, otherwise switchClarity caches the URL and
 * playHls builds a fresh ExoPlayer. The player listener, rotation and the connectivity receiver
 * all feed back into the hint views and updateOperateLayout, which picks the control panel from
 * isDirectControl and the orientation.
 */
package com.selroria.bimview4phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.selroria.bimview4phone.R;
import com.selroria.bimview4phone.events.CameraMonitorEntity;
import com.selroria.bimview4phone.jobs.CameraMonitorReverseJob;
import com.selroria.bimview4phone.jobs.ControlCameraJob;
import com.selroria.bimview4phone.jobs.GetCameraMonitorHlsUrlJob;
import com.selroria.bimview4phone.jobs.IotCameraService;
import com.selroria.bimview4phone.ui.view.MonitorDetailTopbar;
import com.selroria.mylubancommon.events.ProjInfo;
import com.selroria.mylubancommon.ui.activity.MyLubanBaseActivity;

import java.lang.ref.WeakReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import strings.AppStrings;
import app.permission.ChatConstants;
import app.util2.Logger;
import app.util2.NetworkUtils2;

/**
 * Registers on the event bus, so each job result reaches one of the onEventMainThread overloads on
 * the main thread; the hlsUrl, clarity and cached URL fields are shared by the click, event and
 * network paths.
 */
public class CameraMonitorDetail2Activity extends MyLubanBaseActivity {
    private static final String TAG = CameraMonitorDetail2Activity.class.getSimpleName();
    /**
     * Both objects travel as Serializable extras under the keys that initView reads back; a null
     * projInfo later makes requestReverseControl do nothing.
     */
    public static void start(Activity activity, CameraMonitorEntity.MonitorInfo monitorInfo, ProjInfo projInfo) {
        Intent intent = new Intent(activity, CameraMonitorDetail2Activity.class);
        intent.putExtra("monitorInfo", monitorInfo);
        intent.putExtra("projInfo", projInfo);
        activity.startActivity(intent);
    }

    private MonitorDetailTopbar topbar;
    private RelativeLayout portraitOperate;
    private ImageView portraitTopLeft;
    private ImageView portraitTop;
    private ImageView portraitTopRight;
    private ImageView portraitLeft;
    private ImageView portraitAuto;
    private ImageView portraitRight;
    private ImageView portraitBottomLeft;
    private ImageView portraitBottom;
    private ImageView portraitBottomRight;
    private ImageView portraitZoomIn;
    private ImageView portraitZoomOut;
    private ImageView modelButton;
    private AppCompatTextView portraitClarityLow;
    private AppCompatTextView portraitClarityHigh;
    /**
     * The same child ids exist in both panels, so the portrait and landscape buttons are separate
     * views wired to the same commands.
     */
    private RelativeLayout landscapeOperate;
    private ImageView landscapeTopLeft;
    private ImageView landscapeTop;
    private ImageView landscapeTopRight;
    private ImageView landscapeLeft;
    private ImageView landscapeAuto;
    private ImageView landscapeRight;
    private ImageView landscapeBottomLeft;
    private ImageView landscapeBottom;
    private ImageView landscapeBottomRight;
    private ImageView landscapeZoomIn;
    private ImageView landscapeZoomOut;
    private AppCompatTextView landscapeClarityLow;
    private AppCompatTextView landscapeClarityHigh;
    /**
     * Swaps with landscapeMoveLayout: the toggle shows the direction pad, and a touch on the panel
     * itself hides the pad again.
     */
    private ImageView moveToggle;
    private LinearLayout landscapeMoveLayout;
    private LinearLayout hintInfoLayout;
    private TextView hintInfo;
    private TextView retryButton;
    @Nullable
    private ImageView openModelButton;

    @Nullable
    private LinearLayout clarityLayout;
    /**
     * Only a cache: updateOperateLayout rereads the orientation from the resources before using
     * it.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    private CameraMonitorEntity.MonitorInfo monitorInfo;
    @Nullable
    private ProjInfo projInfo;
    /**
     * Clarity of the stream last chosen; the clarity click handlers return early when the tapped
     * value already matches, so the stream is not reloaded.
     */
    private CameraMonitorEntity.CLARITY clarity = CameraMonitorEntity.CLARITY.LOW;
    /**
     * Filled only by switchClarity, so a second switch to the same clarity reuses the URL instead
     * of calling the server again.
     */
    private String lowClarityUrl;
    private String highClarityUrl;
    /**
     * Last URL returned by the server; while it is empty, updateOperateLayout, retry and the
     * network handler treat the stream as not loaded yet.
     */
    private String hlsUrl;
    /**
     * True only for the two type values that can be steered from here; with false,
     * updateOperateLayout hides both control panels.
     */
    private boolean isDirectControl;
    @Nullable
    private AlertDialog wifiDialog;
    /**
     * Chooses a toast instead of the inline hint for URL errors; showError resets it to false
     * after showing the inline hint.
     */
    private boolean errorToast;
    /**
     * Replaced on every playHls call after the old instance is released; onDestroy releases the
     * last one.
     */
    private ExoPlayer player;
    /**
     * Created in onStart and set to null in onStop, so each start registers a fresh receiver.
     */
    private ConnectivityReceiver receiver;

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientation = newConfig.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            reportFunction(ChatConstants.ApproveAction.VIDEO_MONITOR.getValue());
        }
        updateOperateLayout();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_camera_monitor_detail);
    }

    @Override
    protected void bindView() {
        topbar = findViewById(R.id.topbar);
        hintInfo = findViewById(R.id.tv_hint_info);
        retryButton = findViewById(R.id.bt_retry);
        hintInfoLayout = findViewById(R.id.ll_hint_info);
        portraitOperate = findViewById(R.id.camera_monitor_operate_portrait);
        portraitTopLeft = portraitOperate.findViewById(R.id.iv_move_top_left);
        portraitTop = portraitOperate.findViewById(R.id.iv_move_top);
        portraitTopRight = portraitOperate.findViewById(R.id.iv_move_top_right);
        portraitLeft = portraitOperate.findViewById(R.id.iv_move_left);
        portraitAuto = portraitOperate.findViewById(R.id.iv_move_auto);
        portraitRight = portraitOperate.findViewById(R.id.iv_move_right);
        portraitBottomLeft = portraitOperate.findViewById(R.id.iv_move_bottom_left);
        portraitBottom = portraitOperate.findViewById(R.id.iv_move_bottom);
        portraitBottomRight = portraitOperate.findViewById(R.id.iv_move_bottom_right);
        modelButton = portraitOperate.findViewById(R.id.iv_model);
        portraitZoomIn = portraitOperate.findViewById(R.id.iv_zoom_in);
        portraitZoomOut = portraitOperate.findViewById(R.id.iv_zoom_out);
        portraitClarityLow = portraitOperate.findViewById(R.id.tv_clarity_low_portrait);
        portraitClarityHigh = portraitOperate.findViewById(R.id.tv_clarity_high_portrait);
        landscapeOperate = findViewById(R.id.camera_monitor_operate_landscape);
        moveToggle = landscapeOperate.findViewById(R.id.iv_move);
        landscapeTopLeft = landscapeOperate.findViewById(R.id.iv_move_top_left);
        landscapeTop = landscapeOperate.findViewById(R.id.iv_move_top);
        landscapeTopRight = landscapeOperate.findViewById(R.id.iv_move_top_right);
        landscapeLeft = landscapeOperate.findViewById(R.id.iv_move_left);
        landscapeAuto = landscapeOperate.findViewById(R.id.iv_move_auto);
        landscapeRight = landscapeOperate.findViewById(R.id.iv_move_right);
        landscapeBottomLeft = landscapeOperate.findViewById(R.id.iv_move_bottom_left);
        landscapeBottom = landscapeOperate.findViewById(R.id.iv_move_bottom);
        landscapeBottomRight = landscapeOperate.findViewById(R.id.iv_move_bottom_right);
        landscapeZoomIn = landscapeOperate.findViewById(R.id.iv_zoom_in);
        landscapeZoomOut = landscapeOperate.findViewById(R.id.iv_zoom_out);
        landscapeMoveLayout = landscapeOperate.findViewById(R.id.camera_monitor_operate_move);
        clarityLayout = findViewById(R.id.llyt_change_clarity);
        landscapeClarityLow = findViewById(R.id.tv_clarity_low);
        landscapeClarityHigh = findViewById(R.id.tv_clarity_high);
        openModelButton = findViewById(R.id.iv_open_model);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("projInfo")) {
                projInfo = (ProjInfo) intent.getSerializableExtra("projInfo");
            }
            if (intent.hasExtra("monitorInfo")) {
                monitorInfo = (CameraMonitorEntity.MonitorInfo) intent.getSerializableExtra("monitorInfo");
                topbar.setTitle(monitorInfo.name);
            }
        }
        if (!TextUtils.equals(monitorInfo.type, "萤石云")) {//只有萤石云的视频才有模型功能
            modelButton.setVisibility(View.GONE);
        }
        topbar.setOnBtnListener(this::finish);
        retryButton.setOnClickListener(this::onRetryClick);
        portraitTopLeft.setOnClickListener(this::onPtzLeftUpClick);
        portraitTop.setOnClickListener(this::onPtzUpClick);
        portraitTopRight.setOnClickListener(this::onPtzRightUpClick);
        portraitLeft.setOnClickListener(this::onPtzLeftClick);
        portraitAuto.setOnClickListener(this::onPtzAutoClick);
        portraitRight.setOnClickListener(this::onPtzRightClick);
        portraitBottomLeft.setOnClickListener(this::onPtzLeftDownClick);
        portraitBottom.setOnClickListener(this::onPtzDownClick);
        portraitBottomRight.setOnClickListener(this::onPtzRightDownClick);
        modelButton.setOnClickListener(this::onModelClick);
        portraitZoomIn.setOnClickListener(this::onZoomInClick);
        portraitZoomOut.setOnClickListener(this::onZoomOutClick);
        portraitClarityLow.setOnClickListener(this::onPortraitLowClarityClick);
        portraitClarityHigh.setOnClickListener(this::onPortraitHighClarityClick);
        landscapeTopLeft.setOnClickListener(this::onLandscapePtzLeftUpClick);
        landscapeTop.setOnClickListener(this::onLandscapePtzUpClick);
        landscapeTopRight.setOnClickListener(this::onLandscapePtzRightUpClick);
        landscapeLeft.setOnClickListener(this::onLandscapePtzLeftClick);
        landscapeAuto.setOnClickListener(this::onLandscapePtzAutoClick);
        landscapeRight.setOnClickListener(this::onLandscapePtzRightClick);
        landscapeBottomLeft.setOnClickListener(this::onLandscapePtzLeftDownClick);
        landscapeBottom.setOnClickListener(this::onLandscapePtzDownClick);
        landscapeBottomRight.setOnClickListener(this::onLandscapePtzRightDownClick);
        landscapeZoomIn.setOnClickListener(this::onLandscapeZoomInClick);
        landscapeZoomOut.setOnClickListener(this::onLandscapeZoomOutClick);
        moveToggle.setOnClickListener(this::onMoveToggleClick);
        landscapeOperate.setOnTouchListener(this::onOperateTouch);
        landscapeClarityLow.setOnClickListener(this::onLandscapeLowClarityClick);
        landscapeClarityHigh.setOnClickListener(this::onLandscapeHighClarityClick);
        openModelButton.setOnClickListener(this::onOpenModelClick);
        requestMonitorUrl(CameraMonitorEntity.CLARITY.LOW);
    }

    /**
     * With no URL yet, the hint is cleared and the URL is requested again at the current clarity;
     * otherwise the known URL is replayed on a new player.
     */
    private void onRetryClick(View v) {
        if (TextUtils.isEmpty(hlsUrl)) {
            hideHint();
            requestMonitorUrl(clarity);
        } else {
            playHls(hlsUrl);
        }
    }

    private void onPtzLeftUpClick(View v) {
        sendPtzCommand("LEFT_UP");
    }

    private void onPtzUpClick(View v) {
        sendPtzCommand("UP");
    }

    private void onPtzRightUpClick(View v) {
        sendPtzCommand("RIGHT_UP");
    }

    private void onPtzLeftClick(View v) {
        sendPtzCommand("LEFT");
    }

    private void onPtzAutoClick(View v) {
        sendPtzCommand("AUTO");
    }

    private void onPtzRightClick(View v) {
        sendPtzCommand("RIGHT");
    }

    private void onPtzLeftDownClick(View v) {
        sendPtzCommand("LEFT_DOWN");
    }

    private void onPtzDownClick(View v) {
        sendPtzCommand("DOWN");
    }

    private void onPtzRightDownClick(View v) {
        sendPtzCommand("RIGHT_DOWN");
    }

    private void onModelClick(View v) {
        requestReverseControl();
        reportFunction(ChatConstants.ApproveAction.CHECKMODEL_MONITOR.getValue());
    }

    private void onZoomInClick(View v) {
        sendPtzCommand("ZOOM_IN");
    }

    private void onZoomOutClick(View v) {
        sendPtzCommand("ZOOM_OUT");
    }

    /**
     * Does nothing if low is already active; a cached URL switches at once, otherwise a server
     * request is made and the switch happens when its result event arrives. The landscape handler
     * below follows the same rules.
     */
    private void onPortraitLowClarityClick(View v) {
        if (clarity == CameraMonitorEntity.CLARITY.LOW) {
            return;
        }
        if (!TextUtils.isEmpty(lowClarityUrl)) {
            switchClarity(CameraMonitorEntity.CLARITY.LOW, lowClarityUrl);
        } else {
            requestMonitorUrl(CameraMonitorEntity.CLARITY.LOW);
        }
    }

    /**
     * Same rules as the low-clarity handler, applied to the high-clarity URL cache.
     */
    private void onPortraitHighClarityClick(View v) {
        if (clarity == CameraMonitorEntity.CLARITY.HIGH) {
            return;
        }
        if (!TextUtils.isEmpty(highClarityUrl)) {
            switchClarity(CameraMonitorEntity.CLARITY.HIGH, highClarityUrl);
        } else {
            requestMonitorUrl(CameraMonitorEntity.CLARITY.HIGH);
        }
    }

    private void onLandscapePtzLeftUpClick(View v) {
        sendPtzCommand("LEFT_UP");
    }

    private void onLandscapePtzUpClick(View v) {
        sendPtzCommand("UP");
    }

    private void onLandscapePtzRightUpClick(View v) {
        sendPtzCommand("RIGHT_UP");
    }

    private void onLandscapePtzLeftClick(View v) {
        sendPtzCommand("LEFT");
    }

    private void onLandscapePtzAutoClick(View v) {
        sendPtzCommand("AUTO");
    }

    private void onLandscapePtzRightClick(View v) {
        sendPtzCommand("RIGHT");
    }

    private void onLandscapePtzLeftDownClick(View v) {
        sendPtzCommand("LEFT_DOWN");
    }

    private void onLandscapePtzDownClick(View v) {
        sendPtzCommand("DOWN");
    }

    private void onLandscapePtzRightDownClick(View v) {
        sendPtzCommand("RIGHT_DOWN");
    }

    private void onLandscapeZoomInClick(View v) {
        sendPtzCommand("ZOOM_IN");
    }

    private void onLandscapeZoomOutClick(View v) {
        sendPtzCommand("ZOOM_OUT");
    }

    /**
     * Expands the landscape direction pad and hides the toggle that opened it.
     */
    private void onMoveToggleClick(View v) {
        landscapeMoveLayout.setVisibility(View.VISIBLE);
        moveToggle.setVisibility(View.GONE);
    }

    /**
     * Touches that reach the panel itself, not taken by a child button, collapse the pad back to
     * the toggle; returning false leaves the event unconsumed.
     */
    private boolean onOperateTouch(View v, MotionEvent event) {
        landscapeMoveLayout.setVisibility(View.GONE);
        moveToggle.setVisibility(View.VISIBLE);
        return false;
    }

    private void onLandscapeLowClarityClick(View v) {
        if (clarity == CameraMonitorEntity.CLARITY.LOW) {
            return;
        }
        if (!TextUtils.isEmpty(lowClarityUrl)) {
            switchClarity(CameraMonitorEntity.CLARITY.LOW, lowClarityUrl);
        } else {
            requestMonitorUrl(CameraMonitorEntity.CLARITY.LOW);
        }
    }

    private void onLandscapeHighClarityClick(View v) {
        if (clarity == CameraMonitorEntity.CLARITY.HIGH) {
            return;
        }
        if (!TextUtils.isEmpty(highClarityUrl)) {
            switchClarity(CameraMonitorEntity.CLARITY.HIGH, highClarityUrl);
        } else {
            requestMonitorUrl(CameraMonitorEntity.CLARITY.HIGH);
        }
    }

    private void onOpenModelClick(View v) {
        requestReverseControl();
        reportFunction(ChatConstants.ApproveAction.CHECKMODEL_MONITOR.getValue());
    }

    /**
     * Skips a second dialog while one is showing. The dialog cannot be cancelled, so the user must
     * either leave the screen or continue. It does not pause a player that is already running.
     */
    private void showWifiWarningDialog() {
        if (wifiDialog != null && wifiDialog.isShowing()) {
            return;
        }
        wifiDialog = new AlertDialog.Builder(this)
                .setMessage("当前非Wifi网络，继续观看会消耗手机流量")
                .setNegativeButton(R.string.cancel, this::onWifiWarningCancel)
                .setPositiveButton(R.string.Continue, this::onWifiWarningContinue)
                .setCancelable(false)
                .show();
    }

    private void onWifiWarningCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    /**
     * Plays hlsUrl at the stored clarity; the result handler sets both fields before it raises
     * this dialog.
     */
    private void onWifiWarningContinue(DialogInterface dialog, int which) {
        switchClarity(clarity, hlsUrl);
    }

    /**
     * Each call releases the old player and builds a new one, so retry, clarity changes and
     * network changes always start from a clean state. Cross-protocol redirects are allowed, so a
     * stream URL that redirects between http and https is still followed. The listener hides the
     * hint once frames play and shows the inline error with a retry button whenever playback stops
     * for any reason; both branches then refresh the control panels.
     */
    private void playHls(String hlsUrl) {
        showLoadingHint();
        if (player != null) {
            player.release();
        }
        player = new ExoPlayer.Builder(this).build();
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
        httpDataSourceFactory.setAllowCrossProtocolRedirects(true);
        HlsMediaSource mediaSource = new HlsMediaSource
                .Factory(httpDataSourceFactory)
                .createMediaSource(MediaItem.fromUri(hlsUrl));
        player.addMediaSource(mediaSource);
        player.setPlayWhenReady(true);
        StyledPlayerView playerView = findViewById(R.id.player_view);
        playerView.setUseController(false);
        playerView.setPlayer(player);
        player.prepare();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                Player.Listener.super.onIsPlayingChanged(isPlaying);
                if (isPlaying) {
                    // 取消加载提示
                    hideHint();
                } else {
                    showError("播放失败", false);
                }
                updateOperateLayout();
            }
        });
    }

    /**
     * The job reports back through the GetMonitorUrlResult event, which carries the clarity that
     * was requested; the busy indicator stays up until a hint method or the player dismisses it.
     */
    private void requestMonitorUrl(CameraMonitorEntity.CLARITY clarity) {
        CameraMonitorEntity.GetMonitorUrlParam param = new CameraMonitorEntity.GetMonitorUrlParam();
        param.manufacturerId = monitorInfo.manufacturerId;
        param.cameraId = monitorInfo.id;
        param.deptId = monitorInfo.deptId;
        param.type = monitorInfo.type;
        GetCameraMonitorHlsUrlJob job = new GetCameraMonitorHlsUrlJob(param, clarity);
        startJobWithBusyIndicator(job, "正在加载中...");
    }

    @SuppressLint("MissingPermission")
    public void onEventMainThread(CameraMonitorEntity.GetMonitorUrlResult result) {
        if (result.isSucc) {
            if (TextUtils.isEmpty(result.hlsUrl.hlsUrl)) {
                showError("获取流地址失败", errorToast);
                return;
            }
            hlsUrl = result.hlsUrl.hlsUrl;
            isDirectControl = "智慧工地".equals(monitorInfo.type) ||
                    "萤石云".equals(monitorInfo.type);
            clarity = result.clarity;
            if (NetworkUtils2.isMobileNetwork(this)) {
                showWifiWarningDialog();
            } else {
                switchClarity(result.clarity, result.hlsUrl.hlsUrl);
            }
        } else {
            showError(result.getErrMsg(), errorToast);
        }
    }

    /**
     * Returns early until a URL is known, so the panels stay as laid out. Without direct control,
     * both panels are hidden and only the floating model button can appear, in portrait and for
     * the model-capable type. With direct control, portrait shows its panel, and landscape shows
     * its panel with the pad collapsed to the toggle. The clarity row is hidden in every case.
     */
    private void updateOperateLayout() {
        if (TextUtils.isEmpty(hlsUrl)) {
            return;
        }
        orientation = getResources().getConfiguration().orientation;
        if (!isDirectControl) {
            portraitOperate.setVisibility(View.GONE);
            landscapeOperate.setVisibility(View.GONE);
            clarityLayout.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT &&
                    TextUtils.equals(monitorInfo.type, "萤石云")) {
                openModelButton.setVisibility(View.VISIBLE);
            } else {
                openModelButton.setVisibility(View.GONE);
            }
        } else {
            clarityLayout.setVisibility(View.GONE);
            openModelButton.setVisibility(View.GONE);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                portraitOperate.setVisibility(View.VISIBLE);
                landscapeOperate.setVisibility(View.GONE);
                if (TextUtils.equals(monitorInfo.type, "萤石云")) {
                    modelButton.setVisibility(View.VISIBLE);
                }
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                landscapeOperate.setVisibility(View.VISIBLE);
                portraitOperate.setVisibility(View.GONE);
                landscapeMoveLayout.setVisibility(View.GONE);
                moveToggle.setVisibility(View.VISIBLE);
            } else {
                portraitOperate.setVisibility(View.GONE);
                landscapeOperate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The model-capable type sends the command string as-is through a job whose result event is
     * not used. The other direct type first maps it with convertDirection; an empty mapping is
     * treated as unsupported, and the toast names AUTO. The call then goes straight to a service
     * built from the camera's own baseUrl and token, and only a failure is shown. Other types send
     * nothing.
     */
    private void sendPtzCommand(String command) {
        if ("萤石云".equals(monitorInfo.type)) {
            CameraMonitorEntity.ControlCameraParam param = new CameraMonitorEntity.ControlCameraParam();
            param.cameraKey = monitorInfo.id;
            param.operation = command;
            param.configId = monitorInfo.manufacturerId;
            startJob(new ControlCameraJob(param));
        } else if ("智慧工地".equals(monitorInfo.type)) {
            String direction = CameraMonitorEntity.convertDirection(command);
            if (direction.isEmpty()) {
                showToast("设备不支持云台控制:AUTO控制");
                return;
            }
            IotCameraService cameraService = IotCameraService.createService(monitorInfo.baseUrl);
            cameraService.controlCamera(monitorInfo.assetId, monitorInfo.accessToken,
                    monitorInfo.id, direction).enqueue(new Callback<CameraMonitorEntity.IotResponse<Object>>() {
                @Override
                public void onResponse(@NonNull Call<CameraMonitorEntity.IotResponse<Object>> call,
                                       @NonNull Response<CameraMonitorEntity.IotResponse<Object>> response) {
                }

                @Override
                public void onFailure(@NonNull Call<CameraMonitorEntity.IotResponse<Object>> call,
                                      @NonNull Throwable t) {
                    showToast(AppStrings.REQUEST_FAILED_MESSAGE);
                }
            });
        }
    }

    public void onEventMainThread(CameraMonitorEntity.ControlCameraResult result) {

    }

    /**
     * Highlights the chosen clarity in both panels so the two stay in sync across rotation, caches
     * the URL for that clarity and then plays it. A clarity other than LOW or HIGH changes no
     * highlight or cache but is still played.
     */
    private void switchClarity(CameraMonitorEntity.CLARITY clarity, String url) {
        if (clarity == CameraMonitorEntity.CLARITY.LOW) {
            portraitClarityLow.setBackgroundResource(R.drawable.tv_clarity_bg_selected);
            portraitClarityHigh.setBackground(null);
            landscapeClarityLow.setBackgroundResource(R.drawable.tv_clarity_bg_selected);
            landscapeClarityHigh.setBackground(null);
            lowClarityUrl = url;
        } else if (clarity == CameraMonitorEntity.CLARITY.HIGH) {
            portraitClarityHigh.setBackgroundResource(R.drawable.tv_clarity_bg_selected);
            portraitClarityLow.setBackground(null);
            landscapeClarityHigh.setBackgroundResource(R.drawable.tv_clarity_bg_selected);
            landscapeClarityLow.setBackground(null);
            highClarityUrl = url;
        }
        this.clarity = clarity;
        playHls(url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (receiver == null) {
            receiver = new ConnectivityReceiver(this);
        }
        receiver.register();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null) {
            receiver.unregister();
            receiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    /**
     * Needs projInfo from the intent; the lookup result is handled by the
     * CameraMonitorReverseResult event below.
     */
    private void requestReverseControl() {
        if (projInfo == null) {
            return;
        }
        CameraMonitorEntity.CameraMonitorReverseParam param = new CameraMonitorEntity.CameraMonitorReverseParam();
        param.monitorInfo = monitorInfo;
        CameraMonitorReverseJob job = new CameraMonitorReverseJob(param);
        startJobWithBusyIndicator(job, "正在加载中...");
    }

    /**
     * An empty point list ends quietly. The graph uses the project from the intent unless that
     * project has no model file uuid, in which case it uses the one the server returned. Errors
     * already handled elsewhere are not shown again, and an empty message falls back to a generic
     * network error.
     */
    public void onEventMainThread(CameraMonitorEntity.CameraMonitorReverseResult result) {
        dismissBusyIndicator();
        if (result.isSucc) {
            if (result.monitorPointInfoList == null || result.monitorPointInfoList.isEmpty()) {
                return;
            }
            SGDGraphActivity.startCameraMonitorGraph(this,
                    projInfo.modelFileUuid == null ? result.projInfo : projInfo,
                    result.floor,
                    result.monitorPointInfoList);
        } else if (!result.isExceptionHandled) {
            showToast(TextUtils.isEmpty(result.errMsg) ? "网络错误" : result.errMsg);
        }
    }

    @Override
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Holds the activity weakly so the registered receiver does not keep a destroyed activity in
     * memory. register and unregister are called from onStart and onStop while the activity
     * exists.
     */
    static class ConnectivityReceiver extends BroadcastReceiver {
        WeakReference<CameraMonitorDetail2Activity> activityRef;

        ConnectivityReceiver(CameraMonitorDetail2Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }


        void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            activityRef.get().registerReceiver(this, filter);
        }

        void unregister() {
            activityRef.get().unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            CameraMonitorDetail2Activity activity = activityRef.get();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (activity == null) {
                    return;
                }
                ConnectivityManager connMgr = (ConnectivityManager)
                        activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr != null) {
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    activity.onNetworkChanged(networkInfo);
                }
            }
        }
    }

    private void reportFunction(String function) {
    }

    /**
     * After these steps the hint container is visible with its text and retry button hidden, and a
     * busy indicator covers loading; its dismiss callback does nothing.
     */
    private void showLoadingHint() {
        if (hintInfoLayout == null || hintInfo == null || retryButton == null) {
            return;
        }
        hintInfoLayout.setVisibility(View.VISIBLE);
        hintInfo.setVisibility(View.VISIBLE);
        hintInfo.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        showBusyIndicator("正在加载中...", CameraMonitorDetail2Activity::onLoadingDismiss);
    }

    private static void onLoadingDismiss(DialogInterface di) {
    }

    /**
     * Always closes the busy indicator first. In toast mode only a message is shown, with the
     * no-network text as the fallback; otherwise the inline hint shows the same text with a retry
     * button.
     */
    private void showError(@Nullable String errMsg, boolean isToast) {
        dismissBusyIndicator();
        if (hintInfoLayout == null || hintInfo == null || retryButton == null) {
            return;
        }
        if (isToast) {
            showToast(!TextUtils.isEmpty(errMsg)
                    ? errMsg
                    : getString(R.string.no_network_connection));
            return;
        }
        hintInfoLayout.setVisibility(View.VISIBLE);
        hintInfo.setVisibility(View.VISIBLE);
        hintInfo.setText(!TextUtils.isEmpty(errMsg)
                ? errMsg
                : getString(R.string.no_network_connection));
        retryButton.setVisibility(View.VISIBLE);
        errorToast = false;
    }

    /**
     * Clears the whole hint area and the busy indicator; the null checks protect calls made before
     * bindView has run.
     */
    private void hideHint() {
        if (hintInfoLayout == null || hintInfo == null || retryButton == null) {
            return;
        }
        hintInfoLayout.setVisibility(View.GONE);
        hintInfo.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        dismissBusyIndicator();
    }

    /**
     * A missing or disconnected network shows the no-network hint. Wi-Fi, WiMAX and Ethernet
     * dismiss the warning and restart a known stream on a new player. The listed 2G, 3G and 4G
     * mobile subtypes raise the warning once a URL is known. Other mobile subtypes, such as NR,
     * and other network types change nothing.
     */
    public void onNetworkChanged(NetworkInfo networkInfo) {
        if (null == networkInfo || !networkInfo.isConnectedOrConnecting()) {
            showError(null, false);
            return;
        }
        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_WIMAX:
            case ConnectivityManager.TYPE_ETHERNET:
                Logger.debug(TAG, "current network  is WIFI");

                if (wifiDialog != null && wifiDialog.isShowing()) {
                    wifiDialog.dismiss();
                }
                if (!TextUtils.isEmpty(hlsUrl)) {
                    playHls(hlsUrl);
                }
                break;

            case ConnectivityManager.TYPE_MOBILE:
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE: //4g
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        Logger.debug(TAG, "current network is 4G");
                        if (!TextUtils.isEmpty(hlsUrl)) {
                            showWifiWarningDialog();
                        }
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS: //3g
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        Logger.debug(TAG, "current network is 3G");
                        if (!TextUtils.isEmpty(hlsUrl)) {
                            showWifiWarningDialog();
                        }
                        break;

                    case TelephonyManager.NETWORK_TYPE_GPRS: //2g
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        Logger.debug(TAG, "current network is 2G");
                        if (!TextUtils.isEmpty(hlsUrl)) {
                            showWifiWarningDialog();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
