package app.cache2

import android.content.Context
import android.os.Environment
import com.blankj.utilcode.util.FileUtils
import java.io.File

/**
 * 应用缓存目录管理类（纯静态）
 * 优先使用外部存储的应用专属目录，不可用时使用内部存储。
 */
object AppCacheManager {
	// =============================================================================
	// 目录常量（内部自动生成）
	// basePath
	//   ├── image_cache/          图片缓存（根目录）
	//   │     └── temp/           图片临时文件
	//   ├── video_cache/          视频缓存（根目录）
	//   │     └── temp/           视频临时文件
	//   └── doc_cache/            文档缓存（根目录）
	//         └── temp/           文档临时文件
	// =============================================================================

	private var basePath: String? = null

	// ===================== 图片缓存 =====================
	/** 图片缓存根目录 */
	private var imageCacheDir: String? = null

	/** 图片临时文件目录 */
	private var imageTempDir: String? = null

	// ===================== 视频缓存 =====================
	/** 视频缓存根目录 */
	private var videoCacheDir: String? = null

	/** 视频临时文件目录 */
	private var videoTempDir: String? = null

	// ===================== 文档缓存 =====================
	/** 文档缓存根目录 */
	private var docCacheDir: String? = null

	/** 文档临时文件目录 */
	private var docTempDir: String? = null


	/**
	 * 初始化缓存根目录并创建各缓存目录
	 */
	fun initBasePath(context: Context): Boolean {
		// When FileUtils.isFileExists(basePath) holds, this returns true before any directory work, so a repeated
		// call does not resolve the path or build the directories again.
		if (FileUtils.isFileExists(basePath)) return true
		basePath = try {
			// 判断外部存储是否可用
			if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
				// getExternalFilesDir can return null; the method then returns false at once,
				// leaving basePath unchanged and skipping the directory setup below.
				val ext: File? = context.getExternalFilesDir(null)
				if (ext != null) {
					// An existing directory is reused; otherwise mkdirs must succeed, or basePath
					// becomes null.
					if (ext.exists() && ext.isDirectory) ext.absolutePath else
						if (ext.mkdirs()) ext.absolutePath else null
				} else {
					// 外部目录不可用，初始化失败
					return false
				}
			} else {
				// 外部存储不可用，使用内部存储兜底
				context.filesDir?.absolutePath
			}
		} catch (e: Exception) {
			// Any exception leaves basePath null, and the directory setup below still runs.
			e.printStackTrace()
			null
		}
		// Each directory path is built from basePath, so these calls must come after basePath is
		// assigned.
		ensureImageDirs()
		ensureVideoDirs()
		ensureDocDirs()
		return FileUtils.createOrExistsDir(basePath)
	}

	/** 获取图片缓存目录 */
	val imageCache: File
		get() {
			ensureImageDirs()
			// If imageCacheDir is still null, the path is derived from basePath directly.
			return File(imageCacheDir ?: basePath + File.separator + "image_cache")
		}

	/** 获取图片文件完整路径 */
	fun getImagePath(uuid: String, suffix: String = "jpeg"): String = imageCacheDir + File.separator + "$uuid.$suffix"

	/** 获取文档临时文件路径（无后缀） */
	fun getDocTempPath(fileUuid: String): String = docTempDir + File.separator + fileUuid

	/**
	 * 获取文档缓存文件路径
	 * @param fileUuid 文件唯一标识（作为缓存文件夹名称一部分）
	 * @param fileName 文件名（含后缀，如 "xxx.pdf"）
	 * @param dirPrefix 缓存文件夹前缀，默认 "luban"，实际文件夹名为 "[dirPrefix]_[fileUuid]"，如 "luban_xxx"
	 */
	fun getDocFilePath(fileUuid: String, fileName: String, dirPrefix: String? = "luban"): String {
		// A null or blank prefix drops the underscore. For example, fileUuid "abc" gives
		// "luban_abc" by default, and "abc" when dirPrefix is "".
		val folderName: String = if (dirPrefix?.isNotBlank() == true) "${dirPrefix}_${fileUuid}" else fileUuid
		val fullPathFOL: String = docCacheDir + File.separator + folderName
		// Only the folder path goes to FileUtils.createOrExistsDir, not the file path returned below.
		FileUtils.createOrExistsDir(fullPathFOL)
		return "$fullPathFOL${File.separator}$fileName"
	}


	// 判断目录是否已存在，不存在时先执行创建目录的方法
	private fun ensureVideoDirs() {
		// Both fields are set together, so checking videoCacheDir alone decides whether the setup
		// runs again.
		if (FileUtils.isFileExists(videoCacheDir)) return
		videoCacheDir = basePath + File.separator + "video_cache"
		videoTempDir = videoCacheDir + File.separator + "temp"

		FileUtils.createOrExistsDir(videoCacheDir)
		FileUtils.createOrExistsDir(videoTempDir)
	}

	private fun ensureImageDirs() {
		// Both fields are set together, so checking imageTempDir alone decides whether the setup
		// runs again.
		if (FileUtils.isFileExists(imageTempDir)) return
		imageCacheDir = basePath + File.separator + "image_cache"
		imageTempDir = imageCacheDir + File.separator + "temp"

		FileUtils.createOrExistsDir(imageCacheDir)
		FileUtils.createOrExistsDir(imageTempDir)
	}

	/**
	 * 确保文档缓存目录组织结构
	 * 文档缓存：doc_cache/{文件夹前缀_fileUuid}/{文件名-含后缀名}
	 * 文档临时：doc_cache/temp/
	 */
	private fun ensureDocDirs() {
		// Both fields are set together, so checking docTempDir alone decides whether the setup
		// runs again.
		if (FileUtils.isFileExists(docTempDir)) return
		docCacheDir = basePath + File.separator + "doc_cache"
		docTempDir = docCacheDir + File.separator + "temp"

		FileUtils.createOrExistsDir(docCacheDir)
		FileUtils.createOrExistsDir(docTempDir)
	}
}
