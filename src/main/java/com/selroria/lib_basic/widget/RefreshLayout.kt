/*
 * A SwipeRefreshLayout that sets its spinner colour to the main_color resource whenever it is
 * constructed.
 */
package com.selroria.lib_basic.widget

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selroria.lib_basic.R

class RefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeResources(R.color.main_color)
    }
}
