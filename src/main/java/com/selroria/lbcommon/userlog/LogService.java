/*
 * Batches user operation log records in memory and uploads them from one background thread. addLog
 * puts records on a concurrent queue. The worker thread drains the whole queue, posts the batch
 * through IAddOperLog by way of LbRestMethodProxy, and then waits up to 10 seconds or until it is
 * signalled. A signal comes when 5 or more records are waiting, or when exit is requested. The
 * singleton starts its thread from the constructor. After destory, addLog and clearAllLog do
 * nothing.
 */
package com.selroria.lbcommon.userlog;

import com.selroria.lbcommon.business.rest.LbRestMethodProxy;
import com.selroria.lbcommon.network.UnifiedAuth.ServerName;
import com.selroria.lubanmobile.job.RestMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import app.permission.ThreadSignal;

public class LogService {
    private LogerSubmitter submitter;

    /**
     * Created eagerly, and construction calls init, so the worker thread starts as soon as this
     * class is initialised.
     */
    private static LogService _instance = new LogService();

    protected LogService() {
        init();
    }

    public static LogService getInstance() {
        return _instance;
    }

    public void init() {
        submitter =  new LogerSubmitter();
        submitter.start();
    }

    public void addLog(SendLogInfoEvent.BVUserOperLog info) {
        if (submitter != null) {
            submitter.addLog(info);
        }
    }

    public void clearAllLog() {
        if (submitter != null) {
            submitter.clearLog();
        }
    }

    /**
     * Nulling the field makes later addLog and clearAllLog calls no-ops. Records still queued when
     * the worker wakes are not sent, because the loop sees the exit flag at its next check and
     * ends.
     */
    public void destory() {
        if (submitter != null) {
            submitter.notifyExit();
            submitter = null;
        }
    }

    private class LogerSubmitter extends Thread {

        private static final int MAX_LOG_SIZE = 5;
        private static final long COMMIT_PERIOD = 10 * 1000;// 10 s

        protected ThreadSignal event = new ThreadSignal();

        protected Queue<SendLogInfoEvent.BVUserOperLog> queue = new ConcurrentLinkedQueue<>();

        protected boolean exitFlag = false;

        /**
         * The worker is woken early once 5 or more records are waiting. For example, the fifth add
         * signals it instead of letting it sleep out the rest of the 10 s period.
         */
        public void addLog(SendLogInfoEvent.BVUserOperLog info) {
            queue.add(info);
            if (queue.size() >= MAX_LOG_SIZE) {
                event.signal();
            }
        }

        public void clearLog() {
            queue.clear();
        }

        public void notifyExit() {
            exitFlag = true;
            event.signal();
        }

        @Override
        public void run() {
            // Each pass moves every queued record into a fresh list, sends that list, and then
            // sleeps until a signal arrives or COMMIT_PERIOD elapses.
            while (!exitFlag) {
                List<SendLogInfoEvent.BVUserOperLog> lst = new ArrayList<>();
                while (!queue.isEmpty()) {
                    lst.add(queue.poll());
                }
                sendLogNow(lst);

                // This check comes after sending, so an exit requested during an upload skips the
                // wait.
                if (exitFlag) {
                    break;
                }

                event.await(COMMIT_PERIOD);
            }
        }

        protected void sendLogNow(List<SendLogInfoEvent.BVUserOperLog> lst) {
            // A null or empty batch makes no request, so idle wake-ups cost nothing.
            if (lst == null || lst.isEmpty()) {
                return;
            }

            Class<IAddOperLog> inter = IAddOperLog.class;

            /**调用方法*/
            Method m = RestMethod.getMethod(IAddOperLog.class, "addOperLog", List.class);

            // Resolves addOperLog(List) on the interface and invokes it through the proxy, passing
            // the whole batch as its only argument.
            LbRestMethodProxy.callMethodV2(inter, m, lst);
        }

    }


    /**
     * REST contract for the batch upload: the record list is sent as the body of a POST to
     * rs/log/addOperLog.
     */
    public interface IAddOperLog {
        @ServerName("pdscommon")
        @POST("rs/log/addOperLog")
        Call<ResponseBody> addOperLog(@Body List<SendLogInfoEvent.BVUserOperLog> param);
    }
}
