/*
 * Holds the executors and item callback used for asynchronous list diffing. The builder supplies a
 * background executor when none was set.
 */
package evtarel

import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

internal class AsyncDifferConfig<T>(
    val mainThreadExecutor: Executor?,
    val backgroundThreadExecutor: Executor,
    val diffCallback: DiffUtil.ItemCallback<T?>
) {
    internal class Builder<T>(
        private val mDiffCallback: DiffUtil.ItemCallback<T?>
    ) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundThreadExecutor: Executor? = null


        fun build(): AsyncDifferConfig<T> {
            if (backgroundThreadExecutor == null) {
                // The null check is repeated under a lock shared by all builders, so every config
                // lacking its own executor reuses one two-thread pool, created on the first such
                // build.
                synchronized(sSharedExecutorLock) {
                    if (sSharedExecutor == null) {
                        sSharedExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                // Read outside the lock, but the shared pool is only ever assigned once and never
                // cleared, so it is non-null here and the later !! holds.
                backgroundThreadExecutor = sSharedExecutor
            }
            return AsyncDifferConfig(
                mainThreadExecutor,
                backgroundThreadExecutor!!,
                mDiffCallback
            )
        }

        companion object {
            private val sSharedExecutorLock = Any()
            private var sSharedExecutor: Executor? = null
        }
    }
}
