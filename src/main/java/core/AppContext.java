/*
 * Keeps process-wide app state in one eager singleton: the Application context, a main-thread
 * Handler, one lazily built JobManager, and the open pages. Pages are kept in two ways.
 * startPolling's lifecycle callbacks track the resumed page, while addActivity/register keep an
 * insertion-ordered map whose last entry is the "top". init must run first, because startSync,
 * startPolling and the context getters all read the stored Application. logout and exitApp close
 * the tracked pages and then clear or stop the queue.
 */
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.path.android.jobqueue.CancelResult;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.TagConstraint;
import com.path.android.jobqueue.config.Configuration;
import com.selroria.lubanmobile.job.JobQueueFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用全局状态：Application 上下文、主线程 Handler、后台作业队列（JobManager）和已打开的页面栈。
 */
public class AppContext {

    private static final AppContext instance = new AppContext();

    /** Application 上下文（init 之后可用）。 */
    public static Context context;

    private Application application;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JobManager jobManager;

    /** 页面栈，按打开顺序；键为调用方给的标记或页面本身。 */
    private final LinkedHashMap<Object, Activity> activities = new LinkedHashMap<>();
    /** 当前处于前台（resumed）的页面。 */
    private Activity currentActivity;

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Must be called before startSync, startPolling or any context getter; until then they see a
     * null application.
     */
    public void init(Application application) {
        this.application = application;
        context = application;
    }

    /** 建立后台作业队列并开始执行作业。 */
    public void startSync() {
        // The manager is built only once, with one to three consumer threads. Later calls only
        // call start again, for example to resume after exitApp stopped it.
        if (jobManager == null) {
            // 队列取消作业时会通知作业本身
            Configuration configuration = new Configuration.Builder(application)
                    .queueFactory(new JobQueueFactory())
                    .minConsumerCount(1)
                    .maxConsumerCount(3)
                    .loadFactor(1)
                    .build();
            jobManager = new JobManager(application, configuration);
        }
        jobManager.start();
    }

    /** 跟踪页面生命周期，得到前台页面。 */
    public void startPolling() {
        // Each call registers a new callbacks object, so calling it twice tracks every page twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Cleared only if the paused page is still the one recorded, so a late pause of
                // another page cannot wipe a newer resumed page.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
    }

    /**
     * All four getters return the same Application, and all return null before init.
     */
    public static Context getContext() {
        return instance.application;
    }

    public static Context getAppContext() {
        return instance.application;
    }

    public static Context getApplicationContext() {
        return instance.application;
    }

    public static Context get() {
        return instance.application;
    }

    /** 前台页面；没有页面时为 Application 上下文。 */
    public static Context getActivityContext() {
        // Falls back from the resumed page, to the top of the page map, to the Application. It is
        // null only if nothing was registered and init never ran.
        Activity activity = instance.getCurrentActivity();
        return activity != null ? activity : instance.application;
    }

    public static Handler getMainHandler() {
        return instance.mainHandler;
    }

    public static Handler getHandler() {
        return instance.mainHandler;
    }

    public static JobManager getJobManager() {
        // Creating the queue on demand means callers may ask for it before startSync; it still
        // needs init to have set the application.
        if (instance.jobManager == null) {
            instance.startSync();
        }
        return instance.jobManager;
    }

    public static JobManager jobManager() {
        return getJobManager();
    }

    public void addJobInBackground(com.path.android.jobqueue.Job job) {
        getJobManager().addJobInBackground(job);
    }

    /** 按标记取消作业（任一标记匹配即取消），结果回调给 callback。 */
    public static void cancelJobsByTag(JobManager jobManager, String tag, CancelResult.AsyncCancelCallback callback) {
        // ANY with a single tag cancels every job carrying that tag. The callback reports the
        // cancelled and failed jobs once the background cancel finishes.
        jobManager.cancelJobsInBackground(callback, TagConstraint.ANY, tag);
    }

    public static void cancelJob(JobManager jobManager, String tag, CancelResult.AsyncCancelCallback callback) {
        cancelJobsByTag(jobManager, tag, callback);
    }

    public static AppContext getActivityManager() {
        return instance;
    }

    public static AppContext getActivityTracker() {
        return instance;
    }

    /** 页面存在且未在关闭。 */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityForeground(Activity activity) {
        // Compares with the resumed page only, so it is false for every page between a pause and
        // the next resume.
        return instance.currentActivity == activity;
    }

    // ---------------------------------------------------------------- 页面栈

    public synchronized void addActivity(Activity activity) {
        // Keyed by the page itself, so removeActivity(activity) finds it. Putting a key that is
        // already present keeps its original place, so re-adding does not make it the top.
        activities.put(activity, activity);
    }

    public synchronized void addActivity(Object tag, Activity activity) {
        activities.put(tag, activity);
    }

    public synchronized void register(Object tag, Activity activity) {
        activities.put(tag, activity);
    }

    public synchronized void removeActivity(Object tagOrActivity) {
        activities.remove(tagOrActivity);
    }

    public synchronized void unregister(Object tag) {
        activities.remove(tag);
    }

    public synchronized Collection<Activity> getActivities() {
        // Returns a copy, so callers can iterate without the lock while pages are added or
        // removed.
        return new ArrayList<>(activities.values());
    }

    /** 最后打开、尚未关闭的页面。 */
    public synchronized Activity getTopActivity() {
        // LinkedHashMap keeps insertion order, so the last value visited is the most recently
        // added page. An empty map gives null.
        Activity top = null;
        for (Activity activity : activities.values()) {
            top = activity;
        }
        return top;
    }

    /** 前台页面；没有前台页面时取栈顶页面。 */
    public Activity getCurrentActivity() {
        // Read once into a local, so a lifecycle callback clearing the field between the check and
        // the return cannot make this return null.
        Activity activity = currentActivity;
        return activity != null ? activity : getTopActivity();
    }

    public void finishAllActivities() {
        List<Activity> list;
        // The map is copied and emptied under the lock, and pages are finished outside it.
        // removeActivity calls made by closing pages then find nothing and do not wait on this
        // lock.
        synchronized (this) {
            list = new ArrayList<>(activities.values());
            activities.clear();
        }
        for (Activity activity : list) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void closeAllActivities() {
        finishAllActivities();
    }

    /** 退出登录：取消尚未执行的作业并关闭已打开的页面。 */
    public void logout() {
        if (jobManager != null) {
            // clear drops the queued jobs but keeps the manager running, so jobs added after
            // logout still execute.
            jobManager.clear();
        }
        finishAllActivities();
    }

    /** 退出应用：关闭所有页面并停止作业队列。 */
    public void exitApp() {
        // After stop the field stays non-null, so getJobManager hands back the stopped manager.
        // Only a later startSync starts it again.
        finishAllActivities();
        if (jobManager != null) {
            jobManager.stop();
        }
    }
}
