/*
 * Marker type for tasks accepted by TaskExecutor.addToQueue2.
 */
package task;

public interface TaskRunnable extends Runnable{

}
