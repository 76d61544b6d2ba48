package app.state

/**
 * Set by a screen that changed process-inspection data, so the overview reloads the procedure it
 * left from when it comes back.
 */
object RefreshState {
    var needRefresh: Boolean = false
}
