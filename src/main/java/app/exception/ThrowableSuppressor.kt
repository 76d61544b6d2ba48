/*
 * Implements addSuppressed by attaching exception to cause with Throwable.addSuppressed.
 */
package app.exception

import app.exception.base.ThrowableHelperBase

open class ThrowableSuppressor : ThrowableHelperBase() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
