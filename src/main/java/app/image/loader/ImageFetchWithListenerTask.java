/*
 * Worker-thread job started by displayImageWithListener. It queries image paths for one UUID,
 * possibly through the network fetcher. It then posts an ImageFetchWithListenerResultTask to
 * AppContext's handler, so the result and the caller's listener are handled there.
 */
package app.image.loader;

import android.widget.ImageView;

import core.AppContext;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

class ImageFetchWithListenerTask implements Runnable {
    final AppImageCache cache;
    final String fileUUID;
    final ImageView imageView;
    final DisplayImageOptions options;
    final ImageLoadingListener listener;

    ImageFetchWithListenerTask(AppImageCache cache, String fileUUID, ImageView imageView,
                               DisplayImageOptions options, ImageLoadingListener listener) {
        this.cache = cache;
        this.fileUUID = fileUUID;
        this.imageView = imageView;
        this.options = options;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<String> lstFileUUID = new ArrayList<>();
        lstFileUUID.add(fileUUID);
        // Uses the fixed file type 1 and passes no status object, so fetcher error details are
        // dropped and a failed network call looks the same as an empty result.
        List<AppImageCache.ImagePath> lstImagePath = cache.queryImagePaths(lstFileUUID,
                1, null);
        AppContext.getHandler().post(new ImageFetchWithListenerResultTask(this, lstImagePath));
    }
}
