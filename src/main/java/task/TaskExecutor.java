/*
 * Runs tasks one at a time and in submission order, with at most one thread per instance, so the
 * main and background instances each keep their own order without waiting on each other.
 * Submissions beyond the queue limit are logged and dropped, and an Exception thrown by a task is
 * logged instead of ending the worker.
 */
package task;

import app.logging3.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行线程池
 */
public class TaskExecutor {

    private static TaskExecutor mainInstance = new TaskExecutor();
    private static TaskExecutor backgroundInstance = new TaskExecutor();
    private static TaskExecutor thirdInstance = new TaskExecutor();
    private static TaskExecutor fourthInstance = new TaskExecutor();

    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        super();
        // Single worker thread, bounded queue of pending tasks
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(5000);
        // Core size 0 with a maximum of 1 starts the single worker on demand and lets it end after
        // 60000 ms idle; with 5000 tasks queued behind a busy worker, the next execute is
        // rejected.
        executor = new ThreadPoolExecutor(0, 1, 60000, TimeUnit.MILLISECONDS, workQueue);
    }

    public static TaskExecutor getMainInstance() {
        return mainInstance;
    }

    public static TaskExecutor getBackgroundInstance() {
        return backgroundInstance;
    }

    public void addToQueue2(TaskRunnable task) {
        try {
            executor.execute(new GuardedTask(task));
        } catch (RejectedExecutionException e) {
            Logger.warn("TaskThread", "addToQueue() Exception has happened!Form rejected execution");
        }
    }

    /**
     * Wraps each task so a null task is skipped and an Exception is caught; Errors still
     * propagate.
     */
    private static class GuardedTask implements Runnable {
        private Runnable task;

        public GuardedTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (null != task) {
                try {
                    task.run();
                } catch (Exception e) {
                    Logger.warn("TaskThread", "InnerTask : Exception has happened,From internal operations!");
                }
            }
        }
    }

}
