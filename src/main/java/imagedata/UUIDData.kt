package imagedata

/** An image addressed by its file UUID; loaded by imageloader.UUIDFetcher. */
data class UUIDData(val uuid: String)
