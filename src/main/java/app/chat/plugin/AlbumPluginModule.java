/*
 * Lets a chat input extension pick up to nine photos and send each one as an image message to the
 * current conversation. onClick stores the conversation's target id and type from the extension,
 * then opens a photo chooser. onActivityResult reads the chosen items from the result intent and
 * sends each one using those stored fields, so onClick must run before a result is handled.
 */
package app.chat.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.selroria.lbcommon.ui.photos.ChoosePhotoActivity;
import com.selroria.lbcommon.ui.photos.ChoosePhotoConfiguration;
import com.selroria.lbcommon.ui.photos.MediaItem2;
import com.selroria.libim.R;
import com.selroria.mylubancommon.ui.activity.PreviewPhotoEditActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

import app.im.ImMessageHelper;
import util.CollectionUtils;

public class AlbumPluginModule implements IPluginModule {

    /**
     * Set by onClick and read by onActivityResult to address every outgoing message, together with
     * conversationType.
     */
    private String targetId;

    private Conversation.ConversationType conversationType;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_plugin_album_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension ops) {
        conversationType = ops.getConversationType();
        targetId = ops.getTargetId();

        // Photos only, with none preselected and nine slots left, and the preview edit activity
        // given as the chooser's target class.
        ChoosePhotoConfiguration configuration = new ChoosePhotoConfiguration.Builder()
                .chooseType(ChoosePhotoConfiguration.ChooseType.PHOTO).currentSelectCount(0).leftCount(9)
                .targetClass(PreviewPhotoEditActivity.class).build();

        ChoosePhotoActivity.startFromFragment(fragment, configuration, 256);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each guard returns without sending: no intent, no "select_media" bundle, or an empty
        // list.
        if (data == null) {
            return;
        }
        Bundle selectMedia = data.getBundleExtra("select_media");
        if (selectMedia == null) {
            return;
        }

        // The value is read untyped from the bundle and cast without a check, so a non-list value
        // would throw ClassCastException here.
        List<MediaItem2> media = (List<MediaItem2>) selectMedia.get("select_media_data");
        if (CollectionUtils.isEmpty(media)) {
            return;
        }

        for (MediaItem2 mediaBean : media) {
            // The local path is also passed on its own to the helper so the original file can be
            // uploaded.
            Uri thumbUri = Uri.fromFile(new File(mediaBean.thumbPath));
            Uri uri = Uri.fromFile(new File(mediaBean.localPath));

            // Each chosen item becomes its own message, so picking three photos sends three
            // messages in list order.
            ImageMessage image = ImageMessage.obtain(thumbUri, uri);
            Message message = Message.obtain(targetId, conversationType, image);
            ImMessageHelper.sendImageMessageWithUpload(message, mediaBean.localPath);
        }
    }
}
