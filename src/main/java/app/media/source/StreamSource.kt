/*
 * Identifies a media stream by its source, optional MIME type and callback, so instances can act
 * as keys in hashed collections.
 */
package app.media.source

import media.GraphViewCallback
import media.MediaSource

class StreamSource(val source: MediaSource, private val mimeType: String?, val dataSource: GraphViewCallback) : BranchTreeIndexer() {

    /**
     * Source and MIME type compare by value, but the callback must be the very same instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) true
        else if (other !is StreamSource) false
        else !(source != other.source
                || mimeType != other.mimeType
                || dataSource !== other.dataSource)
    }

    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }

}
