/*
 * Parcelable description of one media item: its type, local path, size and display name. It also
 * holds an optional thumbnail path, duration and Uri, plus a mutable selected flag.
 */
package com.selroria.lib_basic.media

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.media2.ChooseType

@Parcelize
data class MediaBean(
    val type: ChooseType,
    val localPath: String,
    val size: Long,
    val displayName: String,
    var thumbPath: String? = null,
    val duration: Int? = null,
    var selected: Boolean = false,
    val uri: Uri? = null
) : Parcelable
