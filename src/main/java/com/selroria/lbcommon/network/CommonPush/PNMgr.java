/*
 * Keeps a push channel connected and hands its messages to a dispatcher. The constructor registers
 * this object with the channel, so the channel's connect, disconnect and message callbacks land
 * here. onDisconnect schedules a delayed reconnect, and onConnect resets the delay.
 */
package com.selroria.lbcommon.network.CommonPush;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PNMgr implements IPNEvent {

    protected int retryCount = 0;

    protected IPNChannel channel;
    protected IPNDispatcher dispatcher;

    public ScheduledExecutorService timedExecutor;

    private ScheduledFuture<?> pendingConnect;

    public PNMgr(IPNChannel channel, IPNDispatcher dispatcher) {
        this.channel = channel;
        this.channel.registerNotify(this);
        this.dispatcher = dispatcher;

    }

    public void checkConnect() {
        if (channel.getState() == PNDataDef.ChannelState.DISCONNECT) {
            printLog("push", "checkConnect status DISCONNECT");
            connect(0);
        } else {
            printLog("push", "checkConnect status CONNECTED");
        }
    }

    public IPNChannel getChannel() {
        return channel;
    }

    public IPNDispatcher getDispatcher() {
        return dispatcher;
    }


    @Override
    public void onConnect() {
        retryCount = 0;
    }

    @Override
    public void onDisconnect() {
        // retryCount cycles through 1..5, giving delays of 1, 2, 4, 8 and 16 minutes; the sixth
        // consecutive disconnect resets it to 1, so the delay wraps back to 1 minute.
        if (++retryCount >= 6) {
            retryCount = 1;
        }
        int delayMinutes = (int) Math.pow(2, retryCount - 1);
        connect(delayMinutes);
    }

    protected void connect(int delayMinutes) {
        if (timedExecutor == null) {
            timedExecutor = Executors.newScheduledThreadPool(1);
        }
        // Only one reconnect is kept pending: the earlier scheduled attempt is cancelled without
        // interrupting one already running, and the new delay replaces it.
        if (pendingConnect != null) {
            pendingConnect.cancel(false);
        }
        pendingConnect = timedExecutor.schedule(new Runnable() {
            @Override
            public void run() {
                channel.startConnect();
            }
        }, delayMinutes, TimeUnit.MINUTES);
    }

    @Override
    public void onMessage(String messages) {

        if (dispatcher != null) {
            dispatcher.onMessageReceived(messages);
        }
    }

    protected void printLog(String tag, String msg) {

    }
}
