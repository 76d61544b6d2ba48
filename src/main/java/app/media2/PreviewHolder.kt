/*
 * A single shared instance, created through a nested holder object, carries a list of previews
 * from one screen to another.
 */
package app.media2

import com.blankj.utilcode.util.ObjectUtils
import com.selroria.lib_basic.media.PreviewBean

class PreviewHolder {
    companion object {
        val instance: PreviewHolder = Holder.holder
    }

    private object Holder {
        val holder = PreviewHolder()
    }

    private val items = ArrayList<PreviewBean>()

    var previews: List<PreviewBean>?
        get() = items
        set(value) {
            // Setting null or an empty list clears the stored items. The getter returns the live
            // internal list, not a copy.
            items.clear()
            if (!ObjectUtils.isEmpty(value)) {
                items.addAll(value!!)
            }
        }

}
