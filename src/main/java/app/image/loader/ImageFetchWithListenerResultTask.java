/*
 * Handles the result of ImageFetchWithListenerTask. It shows the first found image through
 * displayPathWithListener with the caller's listener. On a null or empty result, it sets the fail
 * drawable if configured and reports a NETWORK_DENIED failure.
 */
package app.image.loader;

import core.AppContext;

import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.List;

class ImageFetchWithListenerResultTask implements Runnable {
    final ImageFetchWithListenerTask fetchTask;
    final List lstImagePath;

    ImageFetchWithListenerResultTask(ImageFetchWithListenerTask fetchTask, List lstImagePath) {
        this.fetchTask = fetchTask;
        this.lstImagePath = lstImagePath;
    }

    @Override
    public void run() {
        if (lstImagePath != null && !lstImagePath.isEmpty()) {
            // With a non-null per-call listener, the loader does not use its default one, so
            // global listeners then hear only of the not-found case from this class.
            fetchTask.cache.displayPathWithListener((AppImageCache.ImagePath) lstImagePath.get(0), fetchTask.imageView, fetchTask.options, fetchTask.listener);

        } else {
            if (fetchTask.options.shouldShowImageOnFail()) {
                fetchTask.imageView.setImageDrawable(fetchTask.options.getImageOnFail(AppContext.getContext().getResources()));
            }
            // On failure the global listeners and fetchTask.listener are told.
            fetchTask.cache.defaultListener.onLoadingFailed(fetchTask.fileUUID, fetchTask.imageView,
                    new FailReason(FailReason.FailType.NETWORK_DENIED, new AppImageCache.NetworkDeniedException()));
            // A null listener is allowed; only the global dispatch happens then, and each call
            // gets its own FailReason.
            if (fetchTask.listener != null) {
                fetchTask.listener.onLoadingFailed(fetchTask.fileUUID, fetchTask.imageView,
                        new FailReason(FailReason.FailType.NETWORK_DENIED, new AppImageCache.NetworkDeniedException()));
            }
        }
    }
}
