/*
 * A reusable title bar view that inflates its own layout into itself, then looks up a back button,
 * a title, and a trailing button and text. The back button closes the hosting Activity. The
 * trailing button and text get their content only through the two setters, which also make them
 * visible and attach the click callback.
 */
package com.selroria.lib_common.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import com.selroria.lib_common.R
import app.extensions.visible

class TopBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    // The layout has to be inflated before the views below are looked up
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.top_bar, this)
    }

    val backBtn: AppCompatImageButton = findViewById(R.id.btn_back)
    val titleTv: AppCompatTextView = findViewById(R.id.tv_title)
    val moreBtn: AppCompatImageButton = findViewById(R.id.btn_more)
    val moreTv: AppCompatTextView = findViewById(R.id.tv_more)

    init {
        backBtn.setOnClickListener {
            // Only an Activity context can be finished, so with any other context the back button
            // does nothing.
            if (context is Activity) {
                context.finish()
            }
        }
    }

    /**
     * Each call replaces the image and the previous click handler, and the callback takes no View
     * argument.
     */
    fun setMoreButton(resId: Int, onClickListener: () -> Unit) {
        moreBtn.setImageResource(resId)
        moreBtn.visible()
        moreBtn.setOnClickListener { onClickListener.invoke() }
    }

    fun setMoreText(text: String, onClickListener: () -> Unit) {
        moreTv.text = text
        moreTv.visible()
        moreTv.setOnClickListener { onClickListener.invoke() }
    }
}
