/*
 * Returns epoch milliseconds from a private time source that defaults to the system clock.
 */
package app.clock

object Clock {
    private var timeSource: () -> Long = System::currentTimeMillis

    fun currentMillis(): Long {
        return timeSource.invoke()
    }
}
