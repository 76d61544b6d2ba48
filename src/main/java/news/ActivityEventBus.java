/*
 * One process-wide instance keeps a set of unread collaboration ids and a list of registered
 * listener objects. Each listener is called through whichever interfaces it implements, so one
 * object can get counts, company news or both. State changes happen under the instance lock, and
 * the new count is then sent to a copy of the list outside the lock. Company news requests run as
 * background jobs that post their result on a private EventBus, which delivers it back to this
 * instance on the main thread.
 */
package news;

import com.selroria.libmodulebridge.events.DocTrendEntity;
import com.selroria.libmodulebridge.job.GetCompanyNewsJob;
import com.selroria.mylubancommon.events.CollaborationEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import core.AppContext;
import de.greenrobot.event.EventBus;

/**
 * 页面间的消息中转：协同未读数（按协同编号记未读）与企业动态（GetCompanyNewsJob 的结果）。
 * 页面 register 自己，按所实现的监听接口收到通知；结果在主线程分发。
 */
public class ActivityEventBus {

    public interface UnreadCountListener {
        void onUnreadCount(int newNumber);
    }

    public interface CompanyNewsListener {
        void onCompanyNews(DocTrendEntity.CompanyNewsRes res);
    }

    public interface ActivityEventListener {
        void onNewNumber(int newNumber);

        void onCoIdChanged(String coId);
    }

    private static final ActivityEventBus INSTANCE = new ActivityEventBus();

    private final List<Object> listeners = new ArrayList<>();
    /**
     * A set, so a collaboration reported unread twice counts once, and the unread count is its
     * size.
     */
    private final Set<String> unreadCoIds = new HashSet<>();
    /**
     * Registered in the constructor, and only jobs given this bus by post reach onEventMainThread.
     */
    private final EventBus jobBus = new EventBus();
    /**
     * Starts at -1 until setCurrentEnterpriseId or reset stores a value.
     */
    private int currentEnterpriseId = -1;

    private ActivityEventBus() {
        jobBus.register(this);
    }

    public static ActivityEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Object listener) {
        // Registering the same object twice has no effect, so it is never called twice per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }

    public synchronized void setCurrentEnterpriseId(int enterpriseId) {
        currentEnterpriseId = enterpriseId;
    }

    public synchronized int getCurrentEnterpriseId() {
        return currentEnterpriseId;
    }

    /** 切换或退出企业时清空未读记录 */
    public void reset(int enterpriseId) {
        synchronized (this) {
            currentEnterpriseId = enterpriseId;
            unreadCoIds.clear();
        }
        notifyUnreadCount();
    }

    public void updateCollaborations(List<? extends CollaborationEntity.BVCollaborationInfo> list) {
        if (list == null) {
            return;
        }
        synchronized (this) {
            // Example: the set holds B and the list says A unread, B read, so the set becomes {A}
            // and the count sent is 1.
            for (CollaborationEntity.BVCollaborationInfo info : list) {
                if (info.isRead) {
                    unreadCoIds.remove(info.coid);
                } else {
                    unreadCoIds.add(info.coid);
                }
            }
        }
        notifyUnreadCount();
    }

    public void markCollaborationRead(String coid) {
        synchronized (this) {
            unreadCoIds.remove(coid);
        }
        notifyUnreadCount();
    }

    public void removeCollaboration(String coid) {
        synchronized (this) {
            unreadCoIds.remove(coid);
        }
        // Listeners hear about the changed id before they get the new count.
        for (Object listener : snapshot()) {
            if (listener instanceof ActivityEventListener) {
                ((ActivityEventListener) listener).onCoIdChanged(coid);
            }
        }
        notifyUnreadCount();
    }

    public synchronized int getUnreadCount() {
        return unreadCoIds.size();
    }

    /** 拉取企业动态，结果交给 CompanyNewsListener */
    public void post(DocTrendEntity.CompanyNewsArg arg) {
        GetCompanyNewsJob job = new GetCompanyNewsJob(arg);
        job.requestTime = System.currentTimeMillis();
        // The job posts its result on this bus, which routes it to onEventMainThread below.
        job.setEventBus(jobBus);
        AppContext.getJobManager().addJobInBackground(job);
    }

    public void postCompanyNews(DocTrendEntity.CompanyNewsArg arg) {
        post(arg);
    }

    public void onEventMainThread(DocTrendEntity.CompanyNewsRes res) {
        for (Object listener : snapshot()) {
            if (listener instanceof CompanyNewsListener) {
                ((CompanyNewsListener) listener).onCompanyNews(res);
            }
        }
    }

    private void notifyUnreadCount() {
        // The count is read once, so every listener in one pass gets the same number.
        int count = getUnreadCount();
        for (Object listener : snapshot()) {
            if (listener instanceof UnreadCountListener) {
                ((UnreadCountListener) listener).onUnreadCount(count);
            }
            if (listener instanceof ActivityEventListener) {
                ((ActivityEventListener) listener).onNewNumber(count);
            }
        }
    }

    /**
     * Callbacks run on this copy without the lock, so a listener may register or unregister from
     * inside a callback.
     */
    private synchronized List<Object> snapshot() {
        return new ArrayList<>(listeners);
    }
}
