/*
 * Runs tasks on one static thread pool, sized by counting cpu entries under the Linux sysfs cpu
 * directory. The pool is built on first use and rebuilt after shutdown; execute2 is synchronized,
 * so two threads never build it at once.
 */
package app.executor;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class TaskExecutor {

    private static ThreadPoolExecutor pool;

    private static ThreadPoolExecutor getPool() {
        if(pool == null || pool.isShutdown()) {
            int numCores = getCpuCount(); //获取处理器数量
            // With 4 cores this gives 4 core threads, grows to 7 only once 128 tasks wait, and
            // then rejects further tasks with RejectedExecutionException.
            pool = new ThreadPoolExecutor(numCores, //基本线程数
                    numCores * 2 - 1, //最大线程数
                    1L, TimeUnit.SECONDS, //保持时间
                    new LinkedBlockingQueue<>(128),  //等待执行的任务队列
                    Executors.defaultThreadFactory(),  //新线程的工厂
                    new ThreadPoolExecutor.AbortPolicy());
        }
        return pool;
    }

    public synchronized static void execute2(Runnable task) {
        if(task == null) {
            return;
        }
        getPool().execute(task);
    }

    //使用特定文件方法判断核心数
    private static int getCpuCount() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            class CpuFileFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {
                    //判断是否符合cpu[0-9]开头的文件名
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }
            // Only names like cpu3 match, not cpufreq; a failed listing gives null, and the catch
            // returns 1.
            File[] files = dir.listFiles(new CpuFileFilter());
            return files.length;
        } catch(Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

}
