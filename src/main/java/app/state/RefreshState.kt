package app.state

/**
 * Set by a screen that changed process-inspection data, so the overview reloads the procedure it
 * left from when it comes back.
 */
object RefreshState {
    @JvmField
    var needRefresh: Boolean = false

    /** Java callers (the safety/quality detail screen) reach the object through getInstance(). */
    @JvmStatic
    fun getInstance(): RefreshState = this
}
