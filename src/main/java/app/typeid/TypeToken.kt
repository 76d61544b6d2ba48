package app.typeid

import kotlin.reflect.KClass

/**
 * A type bound to the id a [TypeIdRegistry] gave it; [V] is the value type stored under it and
 * [T] the value type this token hands out.
 */
class TypeToken<K : Any, V : Any, T : V>(val kClass: KClass<out K>, val id: Int)
