package app.random

import java.util.Random

/**
 * description: Thread Local Platform Random.
 *
 */
class ThreadLocalPlatformRandom : AbstractPlatformRandom() {
    private val implStorage = ThreadLocalStorage()
    override fun getRandom(): Random = implStorage.get()
}
