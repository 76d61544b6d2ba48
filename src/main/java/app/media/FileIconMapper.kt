/*
 * Maps a file name or bare extension to the drawable id of a file-type icon. getIconByFileName
 * extracts the extension with FileUtils and hands it to getIconBySuffix, which looks it up in a
 * fixed map and falls back to a generic icon on a miss. The map is built once and only read, so
 * every lookup is an exact, case-sensitive string match.
 */
package app.media

import com.blankj.utilcode.util.FileUtils
import com.selroria.lib_common.R

object FileIconMapper {
    /**
     * Keys are lowercase extensions without the leading dot, so "JPG", "Mp4" or ".png" find no
     * entry and get the fallback icon. Related extensions, such as jpg, jpeg and jpe, each have
     * their own drawable rather than sharing one.
     */
    private val suffixIcons: Map<String, Int> = mapOf(
        "3gp" to R.drawable.file_format_3gp,
        "asf" to R.drawable.file_format_asf,
        "avi" to R.drawable.file_format_avi,
        "dat" to R.drawable.file_format_dat,
        "f4v" to R.drawable.file_format_f4v,
        "flv" to R.drawable.file_format_flv,
        "mkv" to R.drawable.file_format_mkv,
        "mov" to R.drawable.file_format_mov,
        "mp4" to R.drawable.file_format_mp4,
        "rmvb" to R.drawable.file_format_rmvb,
        "swf" to R.drawable.file_format_swf,
        "wmv" to R.drawable.file_format_wmv,
        "mpeg" to R.drawable.file_format_mpeg,
        "vob" to R.drawable.file_format_vob,
        "navi" to R.drawable.file_format_navi,
        "mpg" to R.drawable.file_format_mpg,
        "webm" to R.drawable.file_format_webm,
        "ppt" to R.drawable.file_format_ppt,
        "bmp" to R.drawable.file_format_bmp,
        "dib" to R.drawable.file_format_dib,
        "gif" to R.drawable.file_format_gif,
        "jfif" to R.drawable.file_format_jfif,
        "jpe" to R.drawable.file_format_jpe,
        "jpeg" to R.drawable.file_format_jpeg,
        "jpg" to R.drawable.file_format_jpg,
        "png" to R.drawable.file_format_png,
        "tif" to R.drawable.file_format_tif,
        "tiff" to R.drawable.file_format_tiff,
        "dwg" to R.drawable.file_format_dwg,
        "dwl" to R.drawable.file_format_dwl,
        "dws" to R.drawable.file_format_dws,
        "dwt" to R.drawable.file_format_dwt,
        "dxf" to R.drawable.file_format_dxf,
        "doc" to R.drawable.file_format_doc,
        "docm" to R.drawable.file_format_docm,
        "docx" to R.drawable.file_format_docx,
        "dot" to R.drawable.file_format_dot,
        "pdf" to R.drawable.file_format_pdf,
        "pot" to R.drawable.file_format_pot,
        "pps" to R.drawable.file_format_pps,
        "pptx" to R.drawable.file_format_pptx,
        "ppy" to R.drawable.file_format_ppy,
        "rtf" to R.drawable.file_format_rtf,
        "txt" to R.drawable.file_format_txt,
        "xls" to R.drawable.file_format_xls,
        "xlsx" to R.drawable.file_format_xlsx,
        "7z" to R.drawable.file_format_7z,
        "gzip" to R.drawable.file_format_gzip,
        "rar" to R.drawable.file_format_rar,
        "zip" to R.drawable.file_format_zip,
        "xz" to R.drawable.file_format_xz,
        "wim" to R.drawable.file_format_wim,
        "trp" to R.drawable.file_format_trp,
        "tar" to R.drawable.file_format_tar,
        "lzh" to R.drawable.file_format_lzh,
        "bzip2" to R.drawable.file_format_bzip2
    )

    @JvmStatic
    fun getIconBySuffix(suffix: String): Int {
        // Exact key match only: "png" finds its icon, while "PNG" or ".png" yield null here.
        val num = suffixIcons[suffix]
        // A missing entry becomes file_format_other, so callers never receive null and need no
        // check of their own.
        return num ?: R.drawable.file_format_other
    }

    @JvmStatic
    fun getIconByFileName(fileName: String?): Int {
        // fileName may be null and is passed on unchanged. Whatever FileUtils.getFileExtension returns is used as the
        // key as is, with no lowercasing.
        val suffix: String = FileUtils.getFileExtension(fileName)
        // Example: "report.PDF" keeps its extension as "PDF", which has no key, so this returns
        // the fallback icon rather than the pdf one.
        return getIconBySuffix(suffix)
    }
}
