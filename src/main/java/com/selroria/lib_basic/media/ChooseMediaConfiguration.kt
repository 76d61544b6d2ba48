/*
 * Parcelable chooser settings that hold a media type, two counts and a list of selected strings.
 * By default it is set to images, with zero counts and an empty list.
 */
package com.selroria.lib_basic.media

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import app.media2.ChooseType

@Parcelize
data class ChooseMediaConfiguration(
    var chooseType: ChooseType = ChooseType.IMAGE,
    var selectedCount: Int = 0,
    var total: Int = 0,
    var selected: MutableList<String> = ArrayList()
) : Parcelable
