/*
 * Lets the user pick images or videos from the device's media store and returns the picks to the
 * caller as an activity result. After storage permission is granted, a CursorLoader queries the
 * media store; the cursor is turned into MediaBean items, grouped by parent directory into
 * folders, and shown in a grid adapter. Missing thumbnails are generated afterwards on an IO
 * coroutine and pushed back into the rows on the main thread. Selection state lives in the
 * configuration passed in by the caller (a count plus a set of paths), which is also used to
 * pre-check items when the list is built.
 */
package com.selroria.lib_basic.media

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import com.blankj.utilcode.util.FileUtils
import app.extensions.visible
import app.media2.ChooseType
import app.media2.MediaAdapter
import app.media2.MediaFolder
import app.media2.PreviewHolder
import app.media2.generatePhotoThumbnailBitmapForQ
import app.media2.generateVideoThumbnailBitmapForQ
import app.permission2.PermissionRequest
import com.selroria.lib_basic.R
import com.selroria.lib_basic.base.activity.BaseDBActivity
import com.selroria.lib_basic.databinding.ActivityChooseMediaBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Locale

/**
 * Acts as its own loader callback, so loader id 0 is started from the permission result and torn
 * down in onDestroy.
 */
@Suppress("DEPRECATION")
class ChooseMediaActivity : BaseDBActivity<ActivityChooseMediaBinding>(), LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Null until onCreate reads it from the intent; its selected set and selectedCount are changed
     * in place as items are toggled.
     */
    private var configuration: ChooseMediaConfiguration? = null
    /**
     * Set after the first cursor is turned into items, so any later delivery of a cursor to
     * onLoadFinished, such as after the media store changes, is ignored and the list and selection
     * are not rebuilt.
     */
    private var dataLoaded = false
    // Every loaded item, whichever folder the adapter shows; done() returns the selected ones.
    private var allMedias: List<MediaBean> = emptyList()
    /**
     * The constructor callback is the selection toggle; the item click listener set below opens a
     * preview instead.
     */
    private val mediaAdapter: MediaAdapter by lazy {
        MediaAdapter { item ->
            when {
                // 未选中 & 已达选择上限
                !item.selected && getConfiguration().selectedCount == getConfiguration().total -> {
                    showToast("最多只能选择${getConfiguration().total}份")
                }

                else -> {
                    item.selected = !item.selected
                    // The row is looked up in the adapter's current list, which may be a single
                    // folder rather than all items.
                    mediaAdapter.notifyItemChanged(mediaAdapter.getItemPosition(item))
                    if (item.selected) {
                        // The count and the path set are updated together, so the done label and
                        // the pre-check in loadImages and loadVideos agree.
                        getConfiguration().selectedCount = getConfiguration().selectedCount + 1
                        getConfiguration().selected.add(item.localPath)
                    } else {
                        getConfiguration().selectedCount = getConfiguration().selectedCount - 1
                        getConfiguration().selected.remove(item.localPath)
                    }

                    updateDoneText()
                }
            }
        }.apply {
            // Images open the swipeable photo preview at the tapped position, and videos open the
            // single-video preview.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                when (item.type) {
                    ChooseType.IMAGE -> {
                        openPhotoPreview(position)
                    }
                    ChooseType.VIDEO -> {
                        openVideoPreview(item)
                    }
                }
            }
        }
    }
    /**
     * Created once and reused, so the folder list set on it and the covers refreshed by the
     * thumbnail jobs refer to the same instance.
     */
    private val folderFragment by lazy { SwitchFolderFragment.newInstance() }
    private val folderLoader by lazy { LoaderManager.getInstance(this) }

    /**
     * The preview list is built from the adapter's current data, so the tapped position is also
     * the right index into it. The list is handed over through the PreviewHolder singleton, and
     * only the index goes in the intent.
     */
    private fun openPhotoPreview(index: Int) {
        val previews = ArrayList(mediaAdapter.data.map {
            PreviewBean(it.uri, it.localPath)
        })
        PreviewHolder.instance.previews = previews
        val intent = Intent(this, PreviewPhotoBaseActivity::class.java).apply {
            putExtra("PreviewPhotoBaseActivity.index", index)
        }
        startActivity(intent)
    }

    private fun openVideoPreview(item: MediaBean) {
        val intent = Intent(this, PreviewVideoActivity::class.java).apply {
            putExtra("PreviewVideoActivity.filePath", item.localPath)
            putExtra("PreviewVideoActivity.fileUri", item.uri)
        }
        startActivity(intent)
    }

    /**
     * Throws if called while configuration is null. onCreate finishes and returns early in that
     * case, so the later setup that calls this does not run.
     */
    private fun getConfiguration() = configuration!!

    companion object {}

    override fun getLayoutId(): Int = R.layout.activity_choose_media

    /**
     * The configuration must be read first because everything after it calls getConfiguration. The
     * permission request comes last, so the loader only starts once the adapter and buttons are
     * wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configuration =
            intent.getParcelableExtra("ChoosePhotoActivity.configuration")
        if (configuration == null) {
            showToast("初始化参数不能为空")
            finish()
            return
        }

        binding.mediaAdapter = mediaAdapter
        binding.btnBack.setOnClickListener {
            finish()
        }
        // The title follows the chosen media type, and the same type later picks the loader and
        // the cursor parser.
        binding.tvTitle.text = when (getConfiguration().chooseType) {
            ChooseType.IMAGE -> {
                "选择照片"
            }
            ChooseType.VIDEO -> {
                "选择视频"
            }
        }
        binding.tvDone.setOnClickListener {
            done()
        }
        // Shows the starting count, which may be above zero when the caller passes earlier
        // selections.
        updateDoneText()
        requestStoragePermission()
    }

    /**
     * The loader starts only if every requested permission is granted; otherwise the screen
     * closes.
     */
    private fun requestStoragePermission() {
        PermissionRequest.init(this)
            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .request { allGranted, _, _ ->
                if (allGranted) {
                    folderLoader.initLoader(0, null, this)
                } else {
                    showToast("请同意权限后重试")
                    finish()
                }
            }
    }

    /**
     * The busy indicator shown here is dismissed at the end of onLoadFinished, after the items are
     * built.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<Cursor> {
        showBusyIndicator()
        return when {
            getConfiguration().chooseType == ChooseType.IMAGE -> {
                createImageLoader()
            }
            getConfiguration().chooseType == ChooseType.VIDEO -> {
                createVideoLoader()
            }
            else -> {
                throw IllegalArgumentException("configuration不能为空 或 chooseType仅可选IMAGE/VIDEO")
            }
        }
    }

    override fun onLoadFinished(loader: Loader<Cursor>, data: Cursor?) {
        if (dataLoaded || data == null) return
        // Rewinds the cursor so the moveToNext loops in loadImages and loadVideos start at the
        // first row.
        data.moveToPosition(-1)
        when (getConfiguration().chooseType) {
            ChooseType.IMAGE ->
                loadImages(data)
            ChooseType.VIDEO ->
                loadVideos(data)
        }
        dismissBusyIndicator()
        dataLoaded = true
    }

    override fun onLoaderReset(loader: Loader<Cursor>) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same id 0 that was passed to initLoader.
        folderLoader.destroyLoader(0)
    }

    /**
     * Builds one MIME_TYPE placeholder per argument, joined with "or". For the two types here the
     * selection is "mime_type=? or mime_type=?". Rows are ordered newest-modified first, which
     * makes the first item of any folder its newest.
     */
    private fun createImageLoader(): CursorLoader {
        val proj = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME)
        val args = arrayOf("image/jpeg", "image/png")
        var where = ""
        for (i in args.indices) {
            where += if (i == args.size - 1) {
                "${MediaStore.Images.Media.MIME_TYPE}=?"
            } else {
                "${MediaStore.Images.Media.MIME_TYPE}=? or "
            }
        }
        return CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, where,
            args, MediaStore.Images.Media.DATE_MODIFIED + " desc")
    }

    /**
     * With a single type the loop yields just "mime_type=?" with no "or".
     */
    private fun createVideoLoader(): CursorLoader {
        val proj = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED)
        val args = arrayOf("video/mp4")
        var where = ""
        for (i in args.indices) {
            where += if (i == args.size - 1) {
                "${MediaStore.Video.Media.MIME_TYPE}=?"
            } else {
                "${MediaStore.Video.Media.MIME_TYPE}=? or "
            }
        }
        return CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, where,
            args, MediaStore.Video.Media.DATE_MODIFIED + " desc")
    }

    /**
     * Turns each image row into a MediaBean. Rows with an empty path or a non-positive size are
     * skipped. From Android Q the item URI is a content URI built from the row id; before that it
     * is a file URI built from the path.
     */
    @SuppressLint("Range")
    private fun loadImages(cursor: Cursor) {
        val allImageDirMap = mutableMapOf<String, MutableList<MediaBean>>()
        val allImages = mutableListOf<MediaBean>()
        val noThumbPhotoInfo = mutableListOf<Triple<Uri, String, String>>()
        val pathPositionMap = mutableMapOf<String, Int>()
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            val size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
            if (TextUtils.isEmpty(path) || size <= 0) {
                continue
            }

            // A row with id 42 and no display name gets the name "42.jpeg".
            val name: String =
                cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)) ?:
                "$id.jpeg"
            val uri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
                }
                else -> {
                    Uri.fromFile(File(path))
                }
            }
            // Thumbnails are cached per media id, and a missing file queues the item for
            // background generation while the bean keeps the expected path.
            val thumbPath = photoThumbPath(id)
            if (!FileUtils.isFileExists(thumbPath)) {
                noThumbPhotoInfo.add(Triple(uri, path, photoThumbPath(id)))
            }

            // Paths already in the configuration's selected set come back checked, so earlier
            // picks survive a reopen.
            val bean = MediaBean(
                ChooseType.IMAGE,
                path,
                size.toLong(),
                name,
                thumbPath,
                selected = getConfiguration().selected.contains(path),
                uri = uri
            )
            allImages.add(bean)
            // This records the item's index in the full list passed to setList below. The
            // background thumbnail job uses it to find the item in allImages.
            pathPositionMap[path] = allImages.size - 1
            // An item without a parent directory stays in the full list but joins no folder.
            val parentDir = File(path).parentFile?.absolutePath ?: continue

            // Folder lists hold the same bean objects as the full list, so a later change to a
            // bean's thumbPath shows in both.
            if (allImageDirMap.containsKey(parentDir)) {
                allImageDirMap[parentDir]?.add(bean)
            } else {
                val list = mutableListOf<MediaBean>()
                list.add(bean)
                allImageDirMap[parentDir] = list
            }
        }

        // allMedias keeps the full list even after the user switches folders, so done() can
        // collect picks from every folder.
        mediaAdapter.setList(allImages)
        allMedias = allImages
        initFolders(allImages, allImageDirMap)
        if (noThumbPhotoInfo.isNotEmpty()) {
            // Runs in lifecycleScope, so the job is cancelled with the activity. Thumbnails are
            // made one at a time, and an exception for one item is caught so the loop moves on to
            // the next.
            lifecycleScope.launch(Dispatchers.IO) {
                for (triple in noThumbPhotoInfo) {
                    try {
                        val thumbFilePath = triple.third
                        this@ChooseMediaActivity.generatePhotoThumbnailBitmapForQ(
                            triple.first, triple.second, thumbFilePath
                        )
                        pathPositionMap[triple.second]?.let { index ->
                            // The adapter and the folder dialog are UI objects, so they are only
                            // touched on the main thread. The adapter may now show another
                            // folder, so the item's row is looked up there.
                            withContext(Dispatchers.Main) {
                                // Changing the shared bean updates the row, whichever list the
                                // adapter is showing, and the position check skips items that are
                                // not in the shown folder.
                                allImages[index].thumbPath = thumbFilePath
                                val position = mediaAdapter.getItemPosition(allImages[index])
                                if (position >= 0) mediaAdapter.notifyItemChanged(position)
                                folderFragment.refreshCover(thumbFilePath)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Same flow as loadImages, with these differences: rows with a null path or zero duration are
     * skipped, a non-positive size falls back to the file's length, the name fallback is id plus
     * ".mp4", and the duration is stored on the bean.
     */
    @SuppressLint("Range")
    private fun loadVideos(cursor: Cursor) {
        val allVideoDirMap = mutableMapOf<String, MutableList<MediaBean>>()
        val allVideos = mutableListOf<MediaBean>()
        val noThumbVideoInfo = mutableListOf<Triple<Uri, String, String>>()
        val pathPositionMap = mutableMapOf<String, Int>()
        while (cursor.moveToNext()) {
            val id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID))
            val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)) ?: continue
            val time = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION))
            if (time == 0) {
                continue
            }

            // If the store reports size 0 but the file is 2048 bytes long, 2048 is used. If both
            // are 0, the row is dropped.
            var size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE))
            if (size <= 0) {
                size = File(path).length()
            }
            if (size <= 0) {
                continue
            }

            val name =
                cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME))
                    ?: "$id.mp4"
            val uri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                    ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                }
                else -> {
                    Uri.fromFile(File(path))
                }
            }
            val thumbPath = videoThumbPath(id)
            if (!FileUtils.isFileExists(thumbPath)) {
                noThumbVideoInfo.add(Triple(uri, path, videoThumbPath(id)))
            }

            val bean = MediaBean(
                ChooseType.VIDEO,
                path,
                size,
                name,
                thumbPath,
                time,
                getConfiguration().selected.contains(path),
                uri
            )
            allVideos.add(bean)
            pathPositionMap[path] = allVideos.size - 1

            val parentDir = File(path).parentFile?.absolutePath ?: continue

            if (allVideoDirMap.containsKey(parentDir)) {
                allVideoDirMap[parentDir]?.add(bean)
            } else {
                val list = mutableListOf<MediaBean>()
                list.add(bean)
                allVideoDirMap[parentDir] = list
            }
        }

        // Same order as for images: the adapter list, then allMedias, then the folders, then the
        // thumbnail job.
        mediaAdapter.setList(allVideos)
        allMedias = allVideos
        initFolders(allVideos, allVideoDirMap)
        if (noThumbVideoInfo.isNotEmpty()) {
            lifecycleScope.launch(Dispatchers.IO) {
                for (triple in noThumbVideoInfo) {
                    try {
                        val thumbFilePath = triple.third
                        this@ChooseMediaActivity.generateVideoThumbnailBitmapForQ(
                            triple.first, triple.second, thumbFilePath
                        )
                        pathPositionMap[triple.second]?.let { index ->
                            withContext(Dispatchers.Main) {
                                allVideos[index].thumbPath = thumbFilePath
                                val position = mediaAdapter.getItemPosition(allVideos[index])
                                if (position >= 0) mediaAdapter.notifyItemChanged(position)
                                folderFragment.refreshCover(thumbFilePath)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Builds the folder list for the chooser. With no items or no folders it returns early, and
     * the folder chooser stays hidden.
     */
    private fun initFolders(allImages: List<MediaBean>, allImageDirMap: Map<String, List<MediaBean>>) {
        if (allImages.isEmpty() || allImageDirMap.isEmpty()) {
            return
        }

        val folders = ArrayList<MediaFolder>()
        // mutableMapOf keeps insertion order, so folders appear in the order of their newest item,
        // except camera-like names, which are moved to the front. For "Download" then "Camera",
        // the order becomes Camera, Download. The recent folder then goes ahead of both.
        for ((dir, list) in allImageDirMap) {
            val folder = MediaFolder()
            folder.dir = dir
            val file = File(dir)
            folder.name = file.name
            // The cursor is sorted newest first, so the cover is the newest item's thumbnail path.
            folder.coverPath = list[0].thumbPath
            folder.medias = list
            folder.count = list.size
            if (folder.name!!.lowercase(Locale.getDefault()).contains("camera")
                    || folder.name!!.lowercase(Locale.getDefault()).contains("dcim")
                    || folder.name!!.lowercase(Locale.getDefault()).contains("100andro")) {
                folders.add(0, folder)
            } else {
                folders.add(folder)
            }
        }

        val recentFolder = MediaFolder()
        recentFolder.name = if (getConfiguration().chooseType == ChooseType.IMAGE) {
            "最近照片"
        } else {
            "最近视频"
        }
        // The recent folder holds every item, with the overall newest item as its cover.
        recentFolder.coverPath = allImages[0].thumbPath
        recentFolder.medias = allImages
        recentFolder.count = allImages.size
        folders.add(0, recentFolder)

        binding.tvChooseFolder.visible()
        binding.tvChooseFolder.text = recentFolder.name
        // Picking a folder only swaps the adapter's list and the label. Selections and allMedias
        // are left untouched.
        binding.tvChooseFolder.setOnClickListener {
            folderFragment.setFolders(folders) {
                mediaAdapter.setList(it.medias)
                binding.tvChooseFolder.text = it.name
            }
            folderFragment.show(supportFragmentManager, "")
        }
    }

    /**
     * For id 42 this gives the external cache directory followed by "/42_photo_thumb.png".
     */
    private fun photoThumbPath(photoImageId: Long): String {
        return externalCacheDir?.absolutePath + File.separator + photoImageId + "_photo_thumb.png"
    }

    /**
     * Uses a different suffix from photos, so an image and a video with the same id do not share a
     * cache file.
     */
    private fun videoThumbPath(videoImageId: Long): String {
        return externalCacheDir?.absolutePath + File.separator + videoImageId + "_video_thumb.png"
    }

    private fun updateDoneText() {
        val configuration = getConfiguration()
        // With 2 picked out of a limit of 9, the label shows "(2/9)" after the prefix.
        binding.tvDone.text = "完成(${configuration.selectedCount}/${configuration.total})"
    }

    private fun done() {
        // Selected items of every folder are returned, not only those of the folder shown.
        val listResult = allMedias.filter { it.selected }
        val bundle = Bundle()
        // The list is nested in a bundle under one key, and that bundle goes in the intent under
        // another key, so the caller must unpack both.
        bundle.putParcelableArrayList("ChoosePhotoActivity.chosenList", ArrayList(listResult))
        val data = Intent()
        data.putExtra("ChoosePhotoActivity.bundleResult", bundle)
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
