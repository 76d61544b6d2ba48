package com.selroria.testsupport;

import com.path.android.jobqueue.JobManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import core.AppContext;

import stubserver.StubServer;

/** A test against the server stand-in: started, with the app set up, before each test and stopped after it. */
public abstract class StandInTest {

    protected static StubServer server;

    @Before
    public void startStandIn() throws Exception {
        server = StubServer.start(0);
        AppDriver.app();
        // The app's handler ends the process on an uncaught exception: printed first, a test JVM that ends so says why.
        Thread.UncaughtExceptionHandler appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("uncaught on thread " + thread.getName() + ":");
            e.printStackTrace();
            if (appHandler != null) appHandler.uncaughtException(thread, e);
        });
    }

    /** The stand-in's logged-in sessions: put into a stand-in started again on the same port, they keep the app's login. */
    protected static java.util.Map<Object, Object> standInSessions() {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "sessions");
    }

    /** Waits until the IM stand-in's worker has run the calls handed to it so far; their answers are then posted to the main looper. */
    protected static void waitForImWorker() throws Exception {
        ((java.util.concurrent.ExecutorService) ReflectionHelpers.getField(io.rong.imlib.RongIMClient.getInstance(), "worker"))
                .submit(() -> { }).get(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    @After
    public void stopStandIn() {
        server.stop();
        // The IM stand-in's calls run on its worker and answer on the main looper: waited for here, a connect of
        // this test does not answer this test's home screen in the next test's application.
        try {
            waitForImWorker();
        } catch (Exception ignored) {
        }
        // The app's job queue is a static that outlives the test's application: a job this test left running
        // must not hold the workers of the next test's login, so the next application starts a queue of its own.
        JobManager jobs = ReflectionHelpers.getField(AppContext.getInstance(), "jobManager");
        if (jobs != null) jobs.stop();
        ReflectionHelpers.setField(AppContext.getInstance(), "jobManager", null);
        // A request thread waiting for its forced-logout dialog to be closed holds the class-wide lock of the
        // app's requests (LbRestMethodProxy.LubanMethod): released (its wait returns on an interrupt), it does not
        // hang the next test's requests.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement frame : thread.getValue())
                if (frame.getMethodName().equals("showForceLogoutDialog")) thread.getKey().interrupt();
    }
}
