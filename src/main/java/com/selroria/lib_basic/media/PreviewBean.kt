/*
 * Parcelable preview item that can be identified by Uri, local path or uuid, and all three are
 * optional.
 */
package com.selroria.lib_basic.media

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PreviewBean(
    val uri: Uri? = null,
    val localPath: String? = null,
    val uuid: String? = null
) : Parcelable
