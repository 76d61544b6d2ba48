// Stand-in for the RongCloud IMKit input bar RongExtension (io.rong.imkit): a plain row with a text box, a send
// button, a hold-to-talk button (records with MediaRecorder while held, sends a VoiceMessage on release, one
// shorter than a second is dropped) and one button per plugin of the registered extension modules. A plugin's onClick gets this bar and
// the hosting fragment, and the fragment's activity results go back to the plugin last clicked.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;

public class RongExtension extends LinearLayout {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private IPluginModule activePlugin;
    private final EditText input;
    private MediaRecorder recorder;
    private File voiceFile;
    private long recordStart;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        input = new EditText(context);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Binds the bar to a conversation; onSent runs after each text the send button sends. */
    public void setConversation(Fragment fragment, Conversation.ConversationType type, String targetId, RongIMClient.SendMessageCallback onSent) {
        this.conversationType = type;
        this.targetId = targetId;
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(v -> {
            String text = input.getText().toString();
            if (TextUtils.isEmpty(text)) return;
            input.setText("");
            RongIM.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), null, null, onSent);
        });
        addView(send);
        Button voice = new Button(getContext());
        voice.setText("按住 说话");
        voice.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) startVoice();
            else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                stopVoice(event.getAction() == MotionEvent.ACTION_UP ? onSent : null);
            return true;
        });
        addView(voice);
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            java.util.List<IPluginModule> plugins = module.getPluginModules(type);
            if (plugins == null) continue;
            for (IPluginModule plugin : plugins) {
                ImageButton button = new ImageButton(getContext());
                button.setImageDrawable(plugin.obtainDrawable(getContext()));
                button.setContentDescription(plugin.obtainTitle(getContext()));
                button.setOnClickListener(v -> {
                    activePlugin = plugin;
                    plugin.onClick(fragment, this);
                });
                addView(button);
            }
        }
    }

    private void startVoice() {
        voiceFile = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(voiceFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.uptimeMillis();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
        }
    }

    /** Stops the recording; sends it when onSent is given and it lasted a second or more. */
    private void stopVoice(RongIMClient.SendMessageCallback onSent) {
        if (recorder == null) return;
        int seconds = (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
        }
        recorder.release();
        recorder = null;
        if (onSent == null || seconds < 1) return;
        RongIM.getInstance().sendMessage(conversationType, targetId, VoiceMessage.obtain(Uri.fromFile(voiceFile), seconds), null, null, onSent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activePlugin != null) activePlugin.onActivityResult(requestCode, resultCode, data);
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }
}
