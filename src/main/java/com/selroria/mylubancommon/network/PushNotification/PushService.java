/*
 * Runs the background push connection. start and stop set the stored receive-push switch and start
 * or stop the Android service. onCreate builds the WebSocket channel and manager, schedules a
 * five-minute wake-up broadcast to PushReceiver and, if a user is stored, logs in through
 * startLink. The manager's connect step reports any pending push time, hands offline messages to
 * the dispatcher, then opens the socket. onDestroy undoes the alarm, wake lock, connection and
 * executor.
 */
package com.selroria.mylubancommon.network.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;

import com.selroria.lbcommon.network.CommonPush.IPNChannel;
import com.selroria.lbcommon.network.CommonPush.IPNDispatcher;
import com.selroria.lbcommon.network.CommonPush.PNDataDef;
import com.selroria.lbcommon.network.CommonPush.PNMgr;
import com.selroria.lbcommon.network.CommonPush.PNService;
import com.selroria.lbcommon.network.CommonPush.WebSocketChannel;
import com.selroria.mylubancommon.database.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.util.AppConfig;

public class PushService extends PNService {
	private PowerManager.WakeLock wakeLock;
	private BVPnMgr mgr;
	private IPNChannel channel;
	private PendingIntent tickPendIntent;
	
	/**
	 * With checkState true a stored opt-out wins, so nothing starts and false is returned; with
	 * false the opt-out is overridden by storing true first.
	 */
	public static boolean start(Context context, boolean checkState) {
		
		if(checkState) {
			if(!PushConfigFile.isRecvPushMessage(context)) {
				return false;
			}
		}
		
		PushConfigFile.setRecvPushMessage(context, true);
		
		Intent startSrv = new Intent(context, PushService.class);
		context.startService(startSrv);
		return true;
	}
	
	/**
	 * Storing false first makes later start(context, true) calls from PushReceiver return without
	 * starting the service.
	 */
	public static void stop(Context context) {
		PushConfigFile.setRecvPushMessage(context, false);
		Intent startSrv = new Intent(context, PushService.class);
		context.stopService(startSrv);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		CommonPNUtil.PNLog.init(this);
		PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"myluban:PushService");
		channel = new BVWebSocketChannel();
 		mgr = new BVPnMgr(channel, new BVPNDispatcher(this),this);


		setTickAlarm();
		
		if(PushConfigFile.getLastUserInfo(this) != null) {
			startLink();
		}
		CommonPNUtil.log("push", "PushService onCreate");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		CommonPNUtil.log("push", "PushService onStartCommand");
		// The isHeld check stops repeated start commands from acquiring the lock again;
		// START_STICKY asks the system to recreate the service if it is killed.
		if(wakeLock != null && !wakeLock.isHeld()){
			wakeLock.acquire();
		}
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		cancelTickAlarm();
		tryReleaseWakeLock();
		mgr.getChannel().disConnect();
		if(mgr.timedExecutor != null) {
			mgr.timedExecutor.shutdownNow();
		}

		CommonPNUtil.log("push", "PushService onDestroy");
	}
	
	protected void tryReleaseWakeLock() {
		if(wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
	
	protected void setTickAlarm() {
		final long triggerAtTime = System.currentTimeMillis();
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, PushReceiver.class);
		intent.setAction(PushReceiver.ACTION_TICK_ALARM);
		// Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so a
		// later setTickAlarm replaces this alarm and cancelTickAlarm matches it.
		tickPendIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// repeat every five minutes
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 300000, tickPendIntent);
	}
	
	protected void cancelTickAlarm() {
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(tickPendIntent);
	}
	
	protected void startLink() {
		UserInfo userInfo = PushConfigFile.getLastUserInfo(this);
		String userName = (userInfo == null) ? null : userInfo.getUserName();
		String password = (userInfo == null) ? null : userInfo.getPassword();
		
		// Without both credentials no URL is built, and the channel is neither initialised nor
		// connected.
		if(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			CommonPNUtil.log("push", "userName or password is empty !!");
			return;
		}
		
		PNDataDef.ChannelInitArg arg = new PNDataDef.ChannelInitArg();
		
        Map<String, String> map = new HashMap<String, String>();
        map.put("password", password);
        // The name is lower-cased before hex encoding, as with the lower-cased keys used for the
        // per-user times.
        map.put("username", CommonPNUtil.stringToHexString(userName.toLowerCase()));
        map.put("productId", String.valueOf(94));
        map.put("clientVersion", AppConfig.getShortVersion());
        map.put("machinecode", CommonPNUtil.getMachinecode(this));
        map.put("isNew", "true");
 
        // build the query string from the login parameters
        StringBuilder stringBuilder = new  StringBuilder();
        String url = PushConfigFile.getPushAddr(this);
        // HashMap has no fixed key order, so parameter order in the URL can vary; each pair gets a
        // leading '&'.
        for (String key : map.keySet()) {
            stringBuilder.append("&").append(key)
                    .append("=").append(map.get(key));
        }
        
        // Drops the first '&', e.g. "&a=1&b=2" becomes "a=1&b=2"; the map always holds six
        // entries, so the builder is never empty here.
        String queryStr = stringBuilder.substring(1);
        url += ("?" + queryStr);
        
		arg.url = url;
		channel.init(arg);
		
		mgr.checkConnect();

	}
	 
	protected class BVWebSocketChannel extends WebSocketChannel {

		@Override
		protected void printLog(String tag, String msg) {
			CommonPNUtil.log(tag, msg);
		}
	}
	
	protected class BVPnMgr extends PNMgr {

		private Context context;
		
		public BVPnMgr(IPNChannel channel, IPNDispatcher dispatcher, Context context) {
			super(channel, dispatcher);
			this.context = context;
		}
		
		/**
		 * On first use this creates a one-thread scheduler and keeps it in timedExecutor, where
		 * onDestroy shuts it down. The connect step then runs after the given number of minutes.
		 */
		@Override
		protected void connect(int minutes) {
			if(timedExecutor == null) {
				CommonPNUtil.log("push", "timedExecutor 初始化");
				timedExecutor = Executors.newScheduledThreadPool(1);
			}
			timedExecutor.schedule(new Runnable() {
				public void run() {
					CommonPNUtil.log("push", "try connect message push server");
					// Resends the pending push time as PushReceiver.onTickAlarm does, but with
					// false as the last argument; offline messages reach the dispatcher before the
					// socket opens.
					String  lastUser = PushConfigFile.getLastUserInfo(context).getUserName().toLowerCase();
					String  lastPushReceviceTime = PushConfigFile.getLastPushReceviceTime(context,lastUser);
					if(!PushConfigFile.getUpDateTime(context,lastUser).equals(lastPushReceviceTime)
							&&!"".equals(lastPushReceviceTime)) {
						CommonPNUtil.sendLastTimeToServer(context,lastPushReceviceTime,false );
					}
					String msgs =  CommonPNUtil.getOffLineMsg(context, lastUser, PushConfigFile.getLastUserInfo(context).getPassword());
					dispatcher.onMessageReceived(msgs);
					channel.startConnect();
				}
			}, minutes, TimeUnit.MINUTES);
		}
		
		@Override
		protected void printLog(String tag, String msg) {
			CommonPNUtil.log(tag, msg);
		}
	}
}
