package upload;

import com.selroria.mylubancommon.ui.view.attachment.AttachmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one upload: pictures already on the server (by name) and local photos still to be
 * compressed and uploaded.
 */
public class PhotoPickArg {
    public List<PicArg> pictures = new ArrayList<>();
    public List<AttachmentItem> localPhotos = new ArrayList<>();
}
