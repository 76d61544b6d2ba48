/*
 * Lets a chat user pick any local file through the system content picker and send it as a file
 * message of at most 100 MB. onClick stores the fragment and the conversation target and launches
 * the picker. onActivityResult resolves the returned URI to a file path, rejects missing, empty or
 * oversized files with a toast, then builds, types and uploads the message.
 */
package app.chat.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.UriUtils;
import com.selroria.libim.R;

import java.io.File;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import app.im.ImMessageHelper;
import app.util2.FileUtils;

public class FilePluginModule implements IPluginModule {

    private String targetId;

    private Conversation.ConversationType conversationType;
    /**
     * Set only by onClick; onActivityResult needs it to show toasts.
     */
    private Fragment fragment;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.ic_plugin_file_selector);
    }

    @Override
    public String obtainTitle(Context context) {
        return "";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension ops) {
        this.fragment = fragment;
        conversationType = ops.getConversationType();
        targetId = ops.getTargetId();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // EXTRA_LOCAL_ONLY asks the picker to offer only data already on the device, which suits
        // the later conversion of the URI to a local file.
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        fragment.startActivityForResult(intent, 768);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }

        Uri uri = data.getData();
        if (uri != null) {
            // uri2File can return null; fileUrl is then null and the existence check below rejects
            // it.
            File file = UriUtils.uri2File(uri);
            String fileUrl = file == null ? null : file.getAbsolutePath();

            // Zero-byte files are refused as well as missing ones.
            if (!FileUtils.isFileExist(fileUrl) || FileUtils.getFileSize(fileUrl) <= 0) {
                Toast.makeText(fragment.requireActivity(), "", Toast.LENGTH_SHORT).show();
                return;
            }

            // 100 * 1024 * 1024 = 104,857,600 bytes, which fits in an int; a file one byte larger
            // is refused with a toast.
            long maxSize = 100 * 1024 * 1024;
            if (FileUtils.getFileSize(fileUrl) > maxSize) {
                Toast.makeText(fragment.requireActivity(), "最大只支持100M文件", Toast.LENGTH_SHORT).show();
                return;
            }

            // The message URI is rebuilt from the resolved absolute path with the file scheme
            // rather than reusing the picker's URI.
            FileMessage fileMessage = FileMessage.obtain(Uri.parse("file://" + fileUrl));
            if (fileMessage == null) {
                return;
            }
            String extension = FileUtils.getFileExtension(fileUrl);
            fileMessage.setType(FileUtils.getMimeType(extension));
            Message message = Message.obtain(targetId, conversationType, fileMessage);
            ImMessageHelper.sendMediaMessageWithUpload(message, fileUrl);
        }
    }
}
