package bindingadapter

import android.widget.ImageView

import app.ui.extensions.loadUUIDStr

/**
 * Image binding adapters the generated bindings call. The bound value is the uuid string of a
 * stored image (a person's photo); a null or blank one leaves the view as it is.
 */
object ImageBindingAdapter {

    @JvmStatic
    fun setImageUrl(view: ImageView, url: String?) {
        view.loadUUIDStr(url, null)
    }
}
