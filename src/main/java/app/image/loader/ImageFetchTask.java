/*
 * Background job started by displayImage2 for a UUID not found on disk. It looks up paths for that
 * single UUID, which may call the network fetcher, then posts an ImageFetchResultTask with the
 * result to AppContext's handler so the view is updated there.
 */
package app.image.loader;

import android.widget.ImageView;

import core.AppContext;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

class ImageFetchTask implements Runnable {
    final AppImageCache cache;
    final String fileUUID;
    final ImageView imageView;
    final DisplayImageOptions options;

    ImageFetchTask(AppImageCache cache, String fileUUID, ImageView imageView, DisplayImageOptions options) {
        this.cache = cache;
        this.fileUUID = fileUUID;
        this.imageView = imageView;
        this.options = options;

    }

    @Override
    public void run() {
        List<String> lstFileUUID = new ArrayList<>();
        lstFileUUID.add(fileUUID);
        // A fixed file type of 1 is passed, and a null status means fetcher error details are
        // dropped.
        List<AppImageCache.ImagePath> lstImagePath = cache.queryImagePaths(
                lstFileUUID, 1, null);
        AppContext.getHandler().post(new ImageFetchResultTask(this, lstImagePath));
    }
}
