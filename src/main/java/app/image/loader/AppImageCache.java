/*
 * Wraps Universal Image Loader so images can be shown by file UUID. A UUID is first looked for as
 * a file in the loader's disk cache directory. If it is not there, a pluggable FileInfoFetcher
 * supplies download URLs on a background thread, and the loader shows the first URL. A map from
 * URL hash to UUID lets UuidFileNameGenerator store those downloads under the lowercased UUID, the
 * same name getLocalPath builds, so later lookups find them on disk. init2 must run before any
 * lookup, because getLocalPath reads the loader's disk cache. Global listeners get loader events
 * through ListenerDispatcher.
 */
package app.image.loader;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import core.AppContext;
import app.util2.FileUtils;
import app.util2.Logger;
import app.util2.Md5Utils;

import com.selroria.lubanmobile.entity.FileMetaInfo;
import com.selroria.lubanmobile.job.RestMethod;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppImageCache {
    /**
     * Matches 1 to 64 lowercase letters, digits, underscores or hyphens. "abc-123" passes, while
     * "photo.jpg" fails on the dot and falls back to an MD5 name.
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("[a-z0-9_-]{1,64}");

    private static AppImageCache instance = new AppImageCache();

    public static AppImageCache getInstance() {
        return instance;
    }

    ///////////////
    public static interface FileInfoFetcher {
        /**
         * Extends the REST status so isSucc and error details travel with the list;
         * queryImagePaths reads fileInfos only when isSucc is true.
         */
        public static class FileInfoResult extends RestMethod.ResponseStatus {
            public List<FileMetaInfo> fileInfos;
        }

        /**
         * Called from queryImagePaths with only the UUIDs not found on disk; the result is
         * dereferenced right away, so a null return would throw when isSucc is read.
         */
        FileInfoResult fetchFileInfos(List<String> lstFileUUID, Integer fileType);
    }

    private FileInfoFetcher fileInfoFetcher;
    /**
     * Despite its name, the key is the MD5 of a download URL and the value is the lowercased file
     * UUID. cacheUrl writes it and UuidFileNameGenerator reads it when the loader names cache
     * files.
     */
    private ConcurrentHashMap<String, String> uuidToUrl = new ConcurrentHashMap<>();
    private String imageDir;

    /**
     * Copy-on-write lets ListenerDispatcher iterate while listeners are added or removed on
     * another thread.
     */
    private CopyOnWriteArrayList<ImageLoadingListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Package-visible so the fetch result tasks can report failures through it; it stays null
     * until init2 reaches the try block.
     */
    ListenerDispatcher defaultListener;
    /**
     * -1 means no placeholder for images that have neither a local path nor URLs, so the view is
     * left as it is.
     */
    private int fileNotExistResId = -1;

    /**
     * Reinitializes only when the directory changes. On the first call this.imageDir is null, so
     * the loader is set up without being destroyed. With the same directory again the method
     * returns early, so a new fetcher passed with an unchanged directory is ignored.
     */
    public void init2(String imageDir, FileInfoFetcher fileInfoFetcher) {
        boolean resetImageLoader = false;
        if (!imageDir.equals(this.imageDir)) {
            resetImageLoader = true;
        }

        // A running loader is destroyed before init, because the loader ignores a second init on
        // an instance already configured.
        if (this.imageDir != null && !imageDir.equals(this.imageDir)) {
            resetImageLoader = true;

            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.destroy();
        }

        if (!resetImageLoader) {
            return;
        }

        try {
            defaultListener = new ListenerDispatcher();
            ImageLoader.getInstance().setDefaultLoadingListener(defaultListener);

            // create disk cache routine
            DiskCache diskCache = new LruDiskCache(new File(imageDir),
                    null, new UuidFileNameGenerator(), 50 * 1024 * 1024, 0);

            // The config uses the LRU disk cache built above, with 50 * 1024 * 1024 = 52,428,800
            // bytes and UuidFileNameGenerator naming. getLocalPath later scans its directory.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration
                    .Builder(AppContext.getContext())
                    .diskCache(diskCache)
                    .writeDebugLogs()
                    .build();
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.init(config);

            // Set only after init succeeds, so a failure logged below leaves imageDir unchanged
            // and the next call with the same directory retries.
            this.imageDir = imageDir;
            this.fileInfoFetcher = fileInfoFetcher;
        } catch (Exception e) {
            Logger.debug("ImageLoaderHelper", Logger.stackTraceToString(e));
        }
    }

    // 不可在UI线程中调用
    public List<ImagePath> queryImagePaths(
            List<String> lstFileUUID, Integer fileType, RestMethod.ResponseStatus netStatus) {
        // Empty or null input returns null, not an empty list.
        if (lstFileUUID == null || lstFileUUID.isEmpty()) {
            return null;
        }
        // UUIDs already on disk skip the network. For [a, b, c] with only b cached, only [a, c] go
        // to the fetcher.
        Map<String, String> mapLocal = queryLocalPaths(lstFileUUID);

        List<String> lstNetFileUUID = new ArrayList<>();
        lstNetFileUUID.addAll(lstFileUUID);
        // remove(Object) drops only the first occurrence, so a cached UUID listed twice is still
        // sent once to the fetcher.
        for (String fileUUID : mapLocal.keySet()) {
            lstNetFileUUID.remove(fileUUID);
        }
        List<FileMetaInfo> fileInfoList = null;
        if (this.fileInfoFetcher != null && !lstNetFileUUID.isEmpty()) {
            FileInfoFetcher.FileInfoResult netRes = this.fileInfoFetcher.fetchFileInfos(lstNetFileUUID, fileType);
            if (netRes.isSucc) {
                fileInfoList = netRes.fileInfos;
            } else {
                // On failure, only the status details are copied; local hits are still returned,
                // possibly as an empty list.
                if (netStatus != null) {
                    netStatus.fill(netRes);  // 拷贝相关的状态信息
                }
            }
        }
        // Local paths come first, in HashMap order rather than input order, followed by remote
        // entries in fetcher order.
        List<ImagePath> imagePaths = new ArrayList<>();
        for (String filePath : mapLocal.values()) {
            imagePaths.add(new ImagePath(filePath));
        }
        if (fileInfoList != null) {
            for (FileMetaInfo fileInfo : fileInfoList) {
                List<String> downloadUrls = fileInfo.downloadUrls;
                // Remote entries without any URL are dropped, so a UUID can be missing from the
                // result altogether.
                if (downloadUrls == null || downloadUrls.isEmpty()) {
                    continue;
                }
                imagePaths.add(new ImagePath(fileInfo));
            }
        }
        return imagePaths;
    }

    // 同时维护一个缓存
    public void displayImage2(String fileUUID,
                              ImageView imageView, DisplayImageOptions options) {
        // A local hit displays at once. Otherwise a new thread runs ImageFetchTask, which queries
        // paths off this thread and posts the result back.
        if (getLocalPath(fileUUID) != null) {
            // If the file disappears between the two checks, this returns null and displayPath
            // falls through to the missing-file image.
            ImagePath fileInfo = buildImagePath(fileUUID, null);
            displayPath(fileInfo, imageView, options);
        } else {
            Thread thread = new Thread(new ImageFetchTask(this, fileUUID, imageView, options));
            thread.start();
            // options is dereferenced here, so it must not be null on the fetch path.
            if (options.shouldShowImageOnLoading()) {
                imageView.setImageDrawable(options.getImageOnLoading(AppContext.getContext().getResources()));
            }
        }
    }

    // 同时维护一个缓存
    public void displayImageWithListener(String fileUUID,
                                         ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // Same flow as displayImage2, but the per-call listener is carried through
        // ImageFetchWithListenerTask to its result task.
        if (getLocalPath(fileUUID) != null) {
            ImagePath fileInfo = buildImagePath(fileUUID, null);
            displayPathWithListener(fileInfo, imageView, options, listener);
        } else {
            Thread thread = new Thread(new ImageFetchWithListenerTask(this, fileUUID, imageView, options, listener));
            thread.start();
            if (options.shouldShowImageOnLoading()) {
                imageView.setImageDrawable(options.getImageOnLoading(AppContext.getContext().getResources()));
            }
        }
    }

    //////// 直接使用ImageLoader 加载图片
    public void displayPath(ImagePath fileInfo, ImageView imageView, DisplayImageOptions options) {
        // A null listener makes the loader use its default listener, the ListenerDispatcher set in
        // init2.
        displayPathWithListener(fileInfo, imageView, options, null);
    }

    public void displayPathWithListener(ImagePath fileInfo, ImageView imageView,
                                        DisplayImageOptions options, ImageLoadingListener listener) {
        String path;
        // Precedence is a non-empty local path, then the first download URL, then the missing-file
        // resource; an ImagePath with both set always shows the local file.
        if (fileInfo != null && fileInfo.localPath != null && !fileInfo.localPath.isEmpty()) {
            path = ImageDownloader.Scheme.FILE.wrap(fileInfo.localPath);
            ImageLoader.getInstance().displayImage(path, imageView, options, listener);

        } else if (fileInfo != null && fileInfo.downloadUrls != null && !fileInfo.downloadUrls.isEmpty()) {
            // Only the first URL is used; any others in the list are ignored.
            path = fileInfo.downloadUrls.get(0);
            ImageLoader.getInstance().displayImage(path, imageView, options, listener);

            // Records the URL hash to UUID mapping, so UuidFileNameGenerator can name the
            // downloaded file after the UUID and getLocalPath can find it later.
            cacheUrl(path, fileInfo.fileUUID);
        } else {
            if (fileNotExistResId != -1) {
                imageView.setImageResource(fileNotExistResId);
            }
        }
    }

    public ImagePath buildImagePath(String fileUUID, String downloadUrl) {
        // Prefers an existing local file over the given URL. A null UUID skips the disk check, and
        // with neither a file nor a URL the result is null.
        String filePath = null;
        if (fileUUID != null) {
            filePath = getLocalPath(fileUUID);
        }
        if (filePath != null) {
            ImagePath res = new ImagePath();
            res.localPath = filePath;
            res.fileUUID = fileUUID;
            return res;
        } else if (downloadUrl != null) {
            ImagePath res = new ImagePath();
            res.downloadUrls = new ArrayList<String>();
            // The URL list holds exactly one entry; fileUUID is kept, possibly null, and a null
            // value makes cacheUrl record nothing.
            res.downloadUrls.add(downloadUrl);
            res.fileUUID = fileUUID;
            return res;
        } else {
            return null;
        }
    }

    public String getLocalPath(String fileUUID) {
        if (fileUUID == null) {
            return null;
        }
        // Reads the directory from the loader's live disk cache, so init2 must have run first. For
        // UUID "AB12" in /data/img, the path checked is /data/img/ab12.0, lowercased to match the
        // names the generator writes.
        String imageDir = ImageLoader.getInstance().getDiskCache().getDirectory().getPath();
        String filePath = imageDir + File.separator + fileUUID.toLowerCase() + ".0";
        if (FileUtils.fileExists(filePath)) {
            return filePath;
        }
        return null;
    }

    public void addListener(ImageLoadingListener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ImageLoadingListener listener) {
        if (listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    public void setFileNotExistResId(int fileNotExistResourceId) {
        this.fileNotExistResId = fileNotExistResourceId;
    }

    /**
     * -1 skips a placeholder. Only memory caching is enabled, so these loads write no files that
     * getLocalPath could find. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha.
     */
    public static DisplayImageOptions buildOptionsWithLoading(int loadingPicResId, int failPicResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (loadingPicResId != -1) {
            builder.showImageOnLoading(loadingPicResId);
        }
        if (failPicResId != -1) {
            builder.showImageOnFail(failPicResId);
        }
        DisplayImageOptions options = builder
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * Unlike buildOptionsWithLoading, this also caches on disk and applies EXIF orientation. Disk
     * caching is what places downloads under UuidFileNameGenerator names for getLocalPath.
     */
    public static DisplayImageOptions buildOptionsWithCache(int loadingPicResId, int failPicResId) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        if (loadingPicResId != -1) {
            builder.showImageOnLoading(loadingPicResId);
        }
        if (failPicResId != -1) {
            builder.showImageOnFail(failPicResId);
        }
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    /**
     * Used as the cause of the NETWORK_DENIED failures that the result tasks report when no path
     * is found.
     */
    static class NetworkDeniedException extends Exception {
    }

    /**
     * Installed as the loader's default listener in init2. It forwards each event to every
     * listener registered on the singleton and reads the list at each event, so later
     * registrations take effect.
     */
    protected static class ListenerDispatcher implements ImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            CopyOnWriteArrayList<ImageLoadingListener> list = AppImageCache.getInstance().listeners;
            for (ImageLoadingListener listener : list) {
                listener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            CopyOnWriteArrayList<ImageLoadingListener> list = AppImageCache.getInstance().listeners;
            for (ImageLoadingListener listener : list) {
                listener.onLoadingFailed(imageUri, view, failReason);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            CopyOnWriteArrayList<ImageLoadingListener> list = AppImageCache.getInstance().listeners;
            for (ImageLoadingListener listener : list) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            CopyOnWriteArrayList<ImageLoadingListener> list = AppImageCache.getInstance().listeners;
            for (ImageLoadingListener listener : list) {
                listener.onLoadingCancelled(imageUri, view);
            }
        }
    }

    /**
     * A FileMetaInfo with an optional local path; displayPathWithListener prefers localPath over
     * downloadUrls.
     */
    public static class ImagePath extends FileMetaInfo {

        public String localPath;

        public ImagePath() {
        }

        public ImagePath(String localImagePath) {
            localPath = localImagePath;
        }

        public ImagePath(FileMetaInfo info) {
            // The downloadUrls list reference is shared with the source, not copied.
            this.downloadUrls = info.downloadUrls;
            this.fileMD5 = info.fileMD5;
            this.fileSize = info.fileSize;
            this.fileName = info.fileName;
            this.fileUUID = info.fileUUID;
            this.fileType = info.fileType;
        }
    }

    public static class UuidFileNameGenerator extends Md5FileNameGenerator {

        @Override
        public String generate(String imageUrl) {
            // Names disk cache files. File URIs keep their own lowercased name if it matches
            // FILE_NAME_PATTERN. http(s) URLs use the UUID registered by cacheUrl, and anything
            // else falls back to the MD5-based name. A URL recorded with UUID "ab12" is stored as
            // ab12.
            String fileName = null;
            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUrl);
            if (scheme == ImageDownloader.Scheme.FILE) {
                String filePath = FileUtils.getPathFromUri(imageUrl);
                fileName = FileUtils.getFileName(filePath);
                fileName = fileName != null ? fileName.toLowerCase() : null;
                if (fileName != null) {
                    Matcher matcher = FILE_NAME_PATTERN.matcher(fileName);
                    if (!matcher.matches()) {
                        fileName = null;
                    }
                }
            } else if (scheme == ImageDownloader.Scheme.HTTP || scheme == ImageDownloader.Scheme.HTTPS) {
                // Same hash of the whole URL as cacheUrl, so a URL that differs in any character,
                // query string included, finds no UUID.
                String key = Md5Utils.stringMd5(imageUrl);
                String fileUUID = AppImageCache.getInstance().uuidToUrl.get(key);
                if (fileUUID != null && !fileUUID.isEmpty()) {
                    fileName = fileUUID;
                }
            }
            if (fileName == null || fileName.isEmpty()) {
                fileName = super.generate(imageUrl);
            }
            return fileName;
        }
    }

    //////////////
    protected AppImageCache() {
    }

    protected void cacheUrl(String uri, String fileUUID) {
        // A null URL or UUID records nothing, so that download gets the MD5 fallback name.
        if (uri == null || fileUUID == null) {
            return;
        }
        String key = Md5Utils.stringMd5(uri);
        // Lowercased so the stored file name matches the lowercased lookup in getLocalPath.
        uuidToUrl.put(key, fileUUID.toLowerCase());
    }

    protected Map<String, String> queryLocalPaths(List<String> lstFileUUID) {
        Map<String, String> map = new HashMap<>();
        if (lstFileUUID != null) {
            for (String fileUUID : lstFileUUID) {
                String filePath = getLocalPath(fileUUID);
                if (filePath != null) {
                    // Keys are the UUIDs as given, not lowercased, so queryImagePaths can remove
                    // them from its own list; an empty map means nothing is on disk.
                    map.put(fileUUID, filePath);
                }
            }
        }
        return map;
    }

}
