/*
 * Enumerates the four states a load-more footer can be in.
 */
package loadmore

/**
 * [加载状态]
 *
 */
enum class LoadState {
    Complete,
    Loading,
    Fail,
    End,
}
