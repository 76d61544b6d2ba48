/*
 * Groups media by directory with a name, cover path, count and items.
 */
package app.media2

import com.selroria.lib_basic.media.MediaBean

data class MediaFolder(
  var dir: String? = null,
  var name: String? = null,
  var coverPath: String? = null,
  var count: Int = 0,
  var medias: List<MediaBean>? = null
)
