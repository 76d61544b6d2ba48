/*
 * Holds a single process-wide JobManager that is built eagerly when the class loads. It runs one
 * to two consumers, sends its log output to the app Logger under the "JOBS" tag, and uses the
 * app's connectivity provider and queue factory.
 */
package app.common;

import com.selroria.lubanmobile.job.ConnectivityProvider;
import com.selroria.lubanmobile.job.JobQueueFactory;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;
import com.path.android.jobqueue.log.CustomLogger;

import core.AppContext;
import app.util2.Logger;

/**
 * job调度器单例工具类。
 */
public class JobQueueHolder {
    /**
     * Created during class initialisation, so AppContext.getContext() must already be available
     * the first time this class is touched.
     */
    private static final JobQueueHolder instance = new JobQueueHolder();
    private JobManager jobManager;

    public static JobQueueHolder getInstance() {
        return instance;
    }

    public JobQueueHolder()  {
        jobManager = createJobManager();
    }

    public JobManager getJobManager() {
        return jobManager;
    }


    private JobManager createJobManager() {
        // The custom logger maps the job library's debug and error calls onto Logger, and debug
        // output is produced only when Logger.isEnabled() is true.
        Configuration configuration = new Configuration.Builder(AppContext.getContext())
                .customLogger(new CustomLogger() {
                    private final String tag = "JOBS";

                    @Override
                    public boolean isDebugEnabled() {
                        return Logger.isEnabled();
                    }

                    @Override
                    public void d(String text, Object... args) {
                        Logger.debug(tag, String.format(text, args));
                    }

                    @Override
                    public void e(Throwable t, String text, Object... args) {
                        // Only the throwable is logged; the message text and its arguments are
                        // dropped.
                        Logger.logException(tag, t);
                    }

                    @Override
                    public void e(String text, Object... args) {
                        Logger.error(tag, String.format(text, args));
                    }
                })
                .minConsumerCount(1)//always keep at least one consumer alive
                .maxConsumerCount(2)//up to 2 consumers at a time
                .loadFactor(1)//1 job per consumer
                .consumerKeepAlive(120)//wait 2 minute
                .id("common")
                .networkUtil(new ConnectivityProvider(AppContext.getContext()))
                .queueFactory(new JobQueueFactory())
                .build();

        return new JobManager(AppContext.getContext(), configuration);

    }
}
