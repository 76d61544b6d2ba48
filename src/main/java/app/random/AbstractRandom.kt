package app.random

import app.platform.PlatformRandomSource
import java.io.Serializable

/**
 * description: Abstract class for random.
 *
 */
abstract class AbstractRandom {
    /**
     * Returns the next random [Int].
     */
    abstract fun nextRandomBits(): Int

    companion object Default : AbstractRandom(), Serializable {
        private val defaultImpl = PlatformRandomSource.createDefault()

        /**
         * Write the replacement object.
         */
        private fun writeReplace(): Any = SerializedDefault

        override fun nextRandomBits(): Int = defaultImpl.nextRandomBits()

        private object SerializedDefault : Serializable {
            private const val serialVersionUID: Long = 0L

            /**
             * Read the deserialized object.
             */
            @Suppress("unused")
            private fun readResolve(): Any = Default
        }
    }
}
