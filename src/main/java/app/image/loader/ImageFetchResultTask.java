/*
 * Handles the lookup result from ImageFetchTask where AppContext's handler runs it. It shows the
 * first found path through the cache, or, when nothing was found, sets the fail drawable and
 * reports a NETWORK_DENIED failure to the global listeners.
 */
package app.image.loader;

import core.AppContext;

import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.List;

class ImageFetchResultTask implements Runnable {
    final ImageFetchTask fetchTask;
    final List lstImagePath;

    ImageFetchResultTask(ImageFetchTask fetchTask, List lstImagePath) {
        this.fetchTask = fetchTask;
        this.lstImagePath = lstImagePath;
    }

    @Override
    public void run() {
        if (lstImagePath != null && !lstImagePath.isEmpty()) {
            // Only the first entry is shown; queryImagePaths lists local paths before remote ones.
            fetchTask.cache.displayPath((AppImageCache.ImagePath) lstImagePath.get(0), fetchTask.imageView, fetchTask.options);

        } else {
            if (fetchTask.options.shouldShowImageOnFail()) {
                fetchTask.imageView.setImageDrawable(fetchTask.options.getImageOnFail(AppContext.getContext().getResources()));
            }
            // Needs defaultListener from init2; the UUID is passed where the loader normally gives
            // an image URI.
            fetchTask.cache.defaultListener.onLoadingFailed(fetchTask.fileUUID, fetchTask.imageView,
                    new FailReason(FailReason.FailType.NETWORK_DENIED, new AppImageCache.NetworkDeniedException()));
        }
    }
}
