/*
 * Decodes local image files at a target size on a fixed thread pool and keeps the results in an
 * in-memory LRU cache keyed by path. Results are delivered through a Handler bound to the thread
 * that created the loader. loadImageItem tags the view with the path first, and deliverBitmap
 * writes to the view only if the tag still matches, so a reused view does not show an older image.
 * A LoadCallback, when given, takes over both placeholder and result handling from the view.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import app.util2.ImageUtils;
import app.util2.NetworkUtil2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {
    private static final String TAG = AsyncImageLoader.class.getSimpleName();

    public static interface LoadCallback {
        public void onStart(ImageItem item);

        public void onComplete(ImageItem item, Bitmap bmp);
    }

    public static class ImageItem {
        public String path;
        public ImageView view;
        public int width, height;
        /**
         * Per-item placeholder ids; -1 falls back to the loader-wide values set by
         * setLoadingResIds.
         */
        public int loadingResId = -1;
        public int failResId = -1;

        public ImageItem(String imgPath, ImageView imageView, int targetWidth, int targetHeight) {
            path = imgPath;
            view = imageView;
            width = targetWidth;
            height = targetHeight;
        }
    }

    protected LruCache<String, Bitmap> memoryCache;
    protected ExecutorService executor;
    /**
     * Created in the constructor, so the loader must be built on a thread with a Looper for
     * delivery to work.
     */
    protected Handler handler;

    protected int loadingResId = -1;
    protected int failResId = -1;


    public AsyncImageLoader() {
        handler = new Handler();

        this.initCache();
    }

    // -1 为不使用
    public void setLoadingResIds(int imageId_loading, int imageId_loadfaild) {
        loadingResId = imageId_loading;
        failResId = imageId_loadfaild;
    }

    public void displayImage(final String filePath, final ImageView imageView, final int width, final int height) {
        ImageItem imageItem = new ImageItem(filePath, imageView, width, height);
        loadImageItem(imageItem, null);
    }

    public void loadImageItem(final ImageItem imageItem, final LoadCallback callback) {
        // Tagging happens before any lookup, so a delivery for a path this view no longer shows is
        // dropped.
        imageItem.view.setTag(imageItem.path);
        // Lookup is by path alone, so a bitmap decoded for one width and height is reused for any
        // other size.
        Bitmap cacheBitmap = memoryCache.get(imageItem.path);
        if (cacheBitmap != null) {
            this.deliverBitmap(imageItem, cacheBitmap, callback);
        } else {
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    Bitmap newBitmap = ImageUtils.decodeSampledBitmap(imageItem.path, imageItem.width, imageItem.height);
                    // A failed decode is not cached, so the next request for the path retries it,
                    // and the null goes on to the fail image.
                    if (newBitmap != null) {
                        newBitmap = rotateIfNeeded(imageItem.path, newBitmap);
                        // Cached after rotation, so later cache hits are already upright.
                        memoryCache.put(imageItem.path, newBitmap);
                    }
                    deliverBitmap(imageItem, newBitmap, callback);
                }
            });
            // With a callback, no placeholder is set; the callback's onStart handles that instead.
            if (callback != null) {
                callback.onStart(imageItem);
            } else {
                int loadingImageId = (imageItem.loadingResId != -1) ? imageItem.loadingResId : loadingResId;
                if (loadingImageId != -1) {
                    imageItem.view.setImageResource(loadingImageId);
                }
            }

        }
    }

    // 在主线程中回调或显示图片；如果图片没有设置，会自动加载错误图片
    public void deliverBitmap(final ImageItem imageItem, final Bitmap bitmap, final LoadCallback callback) {
        // Cache hits also go through the handler, so even they arrive asynchronously rather than
        // inside loadImageItem.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(imageItem, bitmap);
                } else {
                    // Compares the path with the view's latest tag; if the view was reassigned to
                    // another path meanwhile, this result is ignored.
                    if (imageItem.view.getTag().equals(imageItem.path)) {
                        if (bitmap != null) {
                            imageItem.view.setImageBitmap(bitmap);
                        } else {
                            int faildImageId = (imageItem.failResId != -1) ? imageItem.failResId : failResId;
                            if (faildImageId != -1) {
                                imageItem.view.setImageResource(faildImageId);
                            }
                        }
                    }
                }
            }
        });
    }

    public void initCache() {
        // An eighth of the heap limit in bytes, for example 32 MB when maxMemory is 256 MB; sizeOf
        // counts bytes to match.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in bytes rather than number of items;
                return value.getRowBytes() * value.getHeight();
            }
        };

        final int cpuCount = NetworkUtil2.getCpuCount();
        // Half the CPU count above two cores, else one thread: 8 cores give 4, 3 give 1, 2 give 1.
        int threads = cpuCount > 2 ? cpuCount / 2 : 1;
        executor = Executors.newFixedThreadPool(threads);
    }


    private Bitmap rotateIfNeeded(String path, Bitmap bmp) {
        int degree = ImageUtils.readImageDegree(path);
        // Only positive angles rotate, and the original is recycled, so only the returned bitmap
        // may be used afterwards.
        if (degree > 0) {
            Bitmap rotated = ImageUtils.rotateBitmap(bmp, degree);
            bmp.recycle();
            bmp = rotated;
        }
        return bmp;
    }

}
