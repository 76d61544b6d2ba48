/*
 * Hands out one integer id per key class, counting up from 0 in the order classes are first asked
 * for, and wraps it in a TypeToken. Subclasses define through lookupOrPut how the shared map is
 * read and filled.
 */
package app.typeid

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KClass

abstract class TypeIdRegistry<K : Any, V : Any> {
    private val idPerType = ConcurrentHashMap<KClass<out K>, Int>()

    private val nextId = AtomicInteger(0)

    /**
     * 创建[TypeToken]实例
     * @param kClass 类型
     */
    fun <T : V, KK : K> bindType(kClass: KClass<KK>) = TypeToken<K, V, T>(kClass, idOf(kClass))

    fun <T : K> idOf(kClass: KClass<T>): Int = idPerType.lookupOrPut(kClass) {
        nextId.getAndIncrement()
    }

    protected fun allIds(): Collection<Int> = idPerType.values

    abstract fun <T : K>ConcurrentHashMap<KClass<out K>, Int>.lookupOrPut(kClass: KClass<T>, create: (KClass<out K>) -> Int): Int
}
