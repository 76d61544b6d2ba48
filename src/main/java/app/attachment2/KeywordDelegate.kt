/*
 * A String property that calls notifyDataSetChanged on its PersonTreeAdapter after every
 * assignment, so the rows rebind with the new value.
 */
package app.attachment2

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class KeywordDelegate(
    initialValue: String,
    val adapter: PersonTreeAdapter
) : ObservableProperty<String>(initialValue) {

    override fun afterChange(property: KProperty<*>, oldValue: String, newValue: String) {
        adapter.notifyDataSetChanged()
    }
}
