/*
 * Lets the user record one voice clip, play it back, delete it or record it again, and shows the
 * clip's length. The recorder and player listeners set up in initViews drive the recording popup,
 * the wake lock and the play button. refreshView shows the play row when recordEntity is set and
 * the add prompt when it is null. setRecordData supplies an existing clip; if that clip has no
 * local path but has a uuid, a tap downloads it first and onSuccess plays it once the path is
 * known. A finished recording or a deletion is reported to the host through
 * OnRecordEntityChangedListener.
 */
package com.selroria.mylubancommon.ui.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selroria.lbcommon.network.download.LbDownloadAdapter;
import com.selroria.lbcommon.network.download.LbDownloadMgrProxy;
import com.selroria.lubanmobile.entity.FileInfo;
import com.selroria.lubanmobile.entity.FileKeyInfo;
import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.mobileui.activity.LbBaseActivity;
import com.selroria.mylubancommon.R;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import core.AppContext;
import download.DownloadJob2;
import download.DownloadManager;
import app.audio.encode.AudioEncodeThread;
import error.ExceptionHandler2;
import app.media3.AudioPlayer;
import app.media3.TimedAudioPlayer;
import app.permission2.PermissionRequest;
import recorder.DurationLimitedRecorder;
import recorder.RecordOption;
import recorder.RecordResult;
import app.storage.StorageHelper;
import app.util2.Utils;
import app.util.AppConfig;
import app.util.ProjectHelper;

/**
 * Receives download callbacks as a DownloadJob2.DownloadObserver; only onSuccess and onFailed act,
 * and both ignore any tag other than the one stored by startDownload.
 */
public class RecordView extends RelativeLayout implements DownloadJob2.DownloadObserver
{
    /**
     * Clip currently shown, or null when there is none, which makes refreshView show the add
     * prompt; its duration is cast to Integer and treated as seconds.
     */
    private RecordResult recordEntity;
    private DurationLimitedRecorder recorder;
    private TimedAudioPlayer player;
    private PowerManager.WakeLock wakeLock;
    /**
     * Recording popup, opened by onStart2 and closed when recording finishes or fails.
     */
    private VoiceRecordPopup recordHelper;

    private LinearLayout playRecordLayout;
    private ImageButton startPlayButton;
    private TextView playDurationText;
    private ImageButton deleteRecordButton;
    private ImageButton rerecordButton;
    private TextView addRecordText;
    private LinearLayout recordContainer;

    /**
     * Remote id used to download the clip when recordEntity.path is empty; only setRecordData sets
     * it.
     */
    private String recordUuid;

    /**
     * Cast to Activity, FragmentActivity and LbBaseActivity in different places, so the view has
     * to be created with an activity context that passes all of these casts.
     */
    private Context context;

    public RecordView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        this.context = context;

        // context must already be stored here, because initViews inflates the layout and builds
        // the popup from it.
        initViews();
    }

    /**
     * 录音条目变化监听器
     */
    private OnRecordEntityChangedListener entityChangedListener;

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnRecordEntityChangedListener(OnRecordEntityChangedListener listener)
    {
        entityChangedListener = listener;
    }

    /**
     * 设置录音数据
     *
     * @param uuid   录音文件uuid
     * @param entity 录音条目属性
     * @param isEdit 是否为编辑状态
     */
    public void setRecordData(String uuid, RecordResult entity, boolean isEdit)
    {
        recordEntity = entity;
        recordUuid = uuid;
        // refreshView runs before the edit check, so in read-only mode the play row still shows
        // but without its rerecord and delete buttons; a later call with isEdit true does not make
        // them visible again.
        refreshView();

        // 若不是编辑状态，隐藏重录和删除按钮
        if (!isEdit)
        {
            rerecordButton.setVisibility(GONE);
            deleteRecordButton.setVisibility(GONE);
        }
    }

    public void pausePlayback()
    {
        // Does nothing unless the player reports PLAYING.
        if (player != null && player.getState() == AudioPlayer.PlayerState.PLAYING)
        {
            player.stop();
        }
    }

    private void initViews()
    {
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below find them inside it.
        LayoutInflater.from(context).inflate(R.layout.include_record, this);

        playRecordLayout = findViewById(R.id.rlly_play_record);
        startPlayButton = findViewById(R.id.btn_start_play);
        playDurationText = findViewById(R.id.tv_play_duration);
        rerecordButton = findViewById(R.id.btn_rerecord);
        deleteRecordButton = findViewById(R.id.btn_del_record);
        addRecordText = findViewById(R.id.tv_add_record);
        recordContainer = findViewById(R.id.lnly_record_container);

        recorder = new DurationLimitedRecorder();
        player = new TimedAudioPlayer();

        recordHelper = new VoiceRecordPopup((Activity) context, recorder);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The lock is taken when recording starts and released when recording finishes or fails,
        // or in onDetachedFromWindow.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "app:My Lock");
        // 多次acquire后一次release即可释放
        wakeLock.setReferenceCounted(false);

        recorder.setListener(new DurationLimitedRecorder.DurationListener()
        {
            @Override
            public void onStart2()
            {
                recordHelper.show();
                wakeLock.acquire();
            }

            @Override
            public void onProgress(int time)
            {
                // For example, time 7 gives the label "7s".
                String timeStr = String.format(Locale.CHINA, "%ds", time);

                recordHelper.updateProgress(0, time);
                recordHelper.setTimeText(timeStr);
            }

            @Override
            public void onStop()
            {
                recordHelper.updateProgress(1, -1);
            }

            @Override
            public void onRecordFinished(RecordResult entity)
            {
                // Replaces the shown clip; refreshView then shows the new clip's duration, and the
                // listener below passes the same result to the host.
                recordEntity = entity;

                refreshView();
                recordHelper.dismissPopup();
                if (wakeLock.isHeld())
                    wakeLock.release();

                // 通知录音条目变化
                if (entityChangedListener != null)
                    entityChangedListener.onEntityChanged(entity);
            }

            @Override
            public void onError(int errCode, String errMsg)
            {
                // Error codes 1001 and 1002 also open the settings dialog; every error closes the
                // popup and releases the wake lock.
                if (errCode == 1001 || errCode == 1002)
                {
                    showPermissionDialog();
                }

                recordHelper.dismissPopup();
                if (wakeLock.isHeld())
                    wakeLock.release();
            }
        });
        player.setListener(new TimedAudioPlayer.TickListener()
        {
            @Override
            public void onPlayStarted()
            {
                startPlayButton.setImageResource(R.drawable.record_down_selector);
            }

            @Override
            public void onTick(int second)
            {
                // second is whole seconds, multiplied by 1000 because Utils.formatDuration takes
                // milliseconds.
                playDurationText.setText(Utils.formatDuration(second * 1000));

                // 播放图标动画
                startPlayButton.setImageResource(R.drawable.anim_record_play);
                // The cast holds only because anim_record_play was set on the previous line; the
                // animation restarts on every tick.
                AnimationDrawable ad = (AnimationDrawable) startPlayButton.getDrawable();
                ad.start();
            }

            @Override
            public void onPlayStopped()
            {
                startPlayButton.setImageResource(R.drawable.record_down_selector);
                // Puts the label back from the elapsed time to the clip's full length; this reads
                // recordEntity, so it relies on a clip still being set when playback stops.
                playDurationText.setText(Utils.formatDuration(((Integer) recordEntity.duration) * 1000L));
            }

            @Override
            public void onPlayError(int errCode, String err)
            {
            }
        });

        // 创建录音业务逻辑
        addRecordText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The permission is requested on every tap; recording starts only when
                // RECORD_AUDIO is granted, otherwise the dialog points the user to the settings.
                PermissionRequest.init((FragmentActivity) context).permissions(Manifest.permission.RECORD_AUDIO).request(((allGranted, grantedList, deniedList) ->
                {
                    if (allGranted)
                    {
                        // 播放录音条目中止
                        player.stop();

                        // Each take gets a fresh random file name under the project docs folder,
                        // so a new take never overwrites an earlier file.
                        String recordPath = StorageHelper.getProjectDocsPath() + File.separator + UUID.randomUUID() + ".mp3";

                        // 60 is the limit handed to the recorder; the result arrives later through
                        // onRecordFinished.
                        recorder.startWithLimit(new RecordOption(recordPath, AudioEncodeThread.EncodeFormat.MP3), 60);

                    } else
                    {
                        showPermissionDialog();
                    }
                }));
            }
        });

        // 播放录音
        recordContainer.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 防止快速点击
                if (Utils.isRapidClick())
                {
                    return;
                }

                // 播放
                if (player.getState() == AudioPlayer.PlayerState.PLAYING)
                {
                    player.stop();
                } else
                {
                    if (recordEntity == null)
                    {
                        return;
                    }

                    if (!TextUtils.isEmpty(recordEntity.path))
                    {
                        // The stored duration is passed along with the path; the cast assumes
                        // duration holds an Integer.
                        player.playTimed(recordEntity.path, (Integer) recordEntity.duration);
                    } else if (!TextUtils.isEmpty(recordUuid))
                    {
                        // 显示下载中
                        ((LbBaseActivity) context).showBusyIndicator("录音下载中...", new DialogInterface.OnCancelListener()
                        {
                            @Override
                            public void onCancel(DialogInterface dialog)
                            {
                                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(RecordView.this);
                                LbDownloadMgrProxy.getFileDownloadJobMgr().cancel(downloadTag);
                            }
                        });

                        // 下载录音文件
                        startDownload();
                    }
                }
            }
        });

        // 删除录音
        deleteRecordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Playback stops before the dialog so the clip is not heard while the user
                // decides.
                player.stop();

                // 弹窗提醒2次确认
                AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("删除后语音将无法找回，您真的要删除这条语音？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // 删除录音
                            recordEntity = null;
                            // No file is removed here; the host learns of the deletion through
                            // onEntityChanged(null).
                            refreshView();
                            // 通知录音条目变化
                            if (entityChangedListener != null)
                                entityChangedListener.onEntityChanged(null);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).show();
                // Tapping outside closes the dialog without deleting, the same as Cancel.
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        // 重新录制
        rerecordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                player.stop();

                if (player.getState() == AudioPlayer.PlayerState.PLAYING)
                {
                    player.stop();
                }

                // 弹窗提醒2次确认
                AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("仅支持一条语音，确定需要重新录制替换当前录音？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Uses the same naming and limit as a first recording; the old
                            // recordEntity stays until onRecordFinished replaces it.
                            String recordPath = StorageHelper.getProjectDocsPath() + File.separator + UUID.randomUUID() + ".mp3";

                            recorder.startWithLimit(new RecordOption(recordPath, AudioEncodeThread.EncodeFormat.MP3), 60);
                            wakeLock.acquire();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).show();
                dialog.setCanceledOnTouchOutside(true);
            }
        });

        // 刷新View
        refreshView();
    }

    private void refreshView()
    {
        if (recordEntity != null)
        {
            playRecordLayout.setVisibility(VISIBLE);
            addRecordText.setVisibility(GONE);
            // Seconds are multiplied by 1000L so the product is a long; for example 45 becomes
            // 45000 ms.
            playDurationText.setText(Utils.formatDuration(((Integer) recordEntity.duration) * 1000L));
        } else
        {
            playRecordLayout.setVisibility(GONE);
            addRecordText.setVisibility(VISIBLE);
        }
    }

    private void showPermissionDialog()
    {
        String permissionDialogMessage = String.format("%sApp需要开启录音权限，请到系统设置中进行设置", AppConfig.getAppName());

        // Built on the activity that AppContext reports as current, not on this view's context.
        AlertDialog dialog = new AlertDialog.Builder(AppContext.getInstance().getCurrentActivity())
            .setTitle("提示")
            .setMessage(permissionDialogMessage)
            .setPositiveButton("确定", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    // Opens the general system settings screen rather than this app's own page.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    AppContext.getInstance().getCurrentActivity().startActivity(intent);
                }
            })
            .setNegativeButton("知道了", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            }).show();
        dialog.setCanceledOnTouchOutside(true);
    }

    public interface OnRecordEntityChangedListener
    {
        /**
         * 录音条目变化回调
         *
         * @param entity 录音实体，可能为空或非空
         */
        void onEntityChanged(RecordResult entity);
    }

    // 下载业务逻辑
    private String downloadTag;

    private void startDownload()
    {
        // Without a uuid there is nothing to fetch, so no observer is registered.
        if (TextUtils.isEmpty(recordUuid))
            return;

        // The observer is added before the job starts so that no callback for the new job is
        // missed.
        LbDownloadMgrProxy.getFileDownloadJobMgr().addObserver(this);

        final FileInfo fileInfo = new FileInfo();
        // The file is saved under the project file path as the uuid followed by .mp3.
        fileInfo.finalFileName = StorageHelper.getProjectFilePath() + File.separator + recordUuid + ".mp3";
        FileKeyInfo fileKeyInfo = new FileKeyInfo();
        fileKeyInfo.fileUUID = recordUuid;
        fileInfo.fileKeyInfo = fileKeyInfo;

        final DownloadJob2.DownloadConfig arg = ProjectHelper.buildDownloadLimit("录音文件", false);

        // The returned tag is kept so callbacks can be matched to this job and the job can be
        // cancelled.
        downloadTag = DownloadManager.getInstance().startDownload(fileInfo, new ExceptionHandler2(), new LbDownloadAdapter(), null, arg);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Clearing the listeners stops recorder and player callbacks from reaching a view that has
        // left the window. The player is released; a later play creates it again.
        recorder.clearListener();
        player.clearListener();
        player.release();

        if (wakeLock.isHeld())
            wakeLock.release();
    }

    @Override
    public void onApplyDownloadSuccess(String downloadTag, FileMetaInfo metaInfo)
    {

    }

    @Override
    public void onProgress(String downloadTag, int percentage)
    {

    }

    @Override
    public void onSuccess(String downloadTag, final FileInfo fileInfo)
    {
        // Other downloads also reach this observer; the tag check ignores them.
        if (!downloadTag.equals(this.downloadTag))
            return;

        // The UI and player work is posted to the main handler so it runs on the main thread
        // whatever thread delivers the callback.
        AppContext.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(RecordView.this);
                ((LbBaseActivity) context).dismissBusyIndicator();

                // Storing the downloaded path on the entity lets a later tap play the local file
                // without downloading again.
                recordEntity.path = fileInfo.finalFileName;
                player.playTimed(recordEntity.path, (Integer) recordEntity.duration);
            }
        });
    }

    @Override
    public void onFailed(String downloadTag, String errorMsg)
    {
        if (!downloadTag.equals(this.downloadTag))
            return;

        AppContext.getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                // The observer is removed and the indicator closed on failure too, so a later tap
                // can start a fresh download.
                LbDownloadMgrProxy.getFileDownloadJobMgr().removeObserver(RecordView.this);
                ((LbBaseActivity) context).dismissBusyIndicator();
                Toast.makeText(context, "录音文件下载失败！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancel(String downloadTag)
    {

    }
}
