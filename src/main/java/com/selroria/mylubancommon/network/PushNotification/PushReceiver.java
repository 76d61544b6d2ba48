/*
 * Handles connectivity changes and the repeating tick alarm that PushService schedules, restarting
 * the service whenever a network is available and the stored receive-push switch is on.
 */
package com.selroria.mylubancommon.network.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selroria.mylubancommon.database.UserInfo;

public class PushReceiver extends BroadcastReceiver {
	
	protected static final String ACTION_NETWORK_STATUS_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	protected static final String ACTION_TICK_ALARM = "com.selroria.bimview4phone.network.PushNotification.TICK_ALARM";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action =  intent.getAction();
		// Any action other than the two constants matches no case and is ignored.
		switch(action) {
		case ACTION_NETWORK_STATUS_CHANGE:
			onNetworkStatusChange(context, intent);
			break;
		case ACTION_TICK_ALARM:
			onTickAlarm(context, intent);
			break;
		}			
	}
	
	protected void onNetworkStatusChange(Context context, Intent intent) {
		CommonPNUtil.log("push", "onNetworkStatusChange");
		
		if(!CommonPNUtil.hasNetwork(context)) return;
		
		PushService.start(context, true);
	}
	

	/**
	 * After restarting the service, resends the saved user's stored last push time if it is
	 * non-empty and differs from the stored update time. It passes true where the service's
	 * connect step passes false.
	 */
	protected void onTickAlarm(Context context, Intent intent) {

		CommonPNUtil.log("push", "onTickAlarm");
		if(!CommonPNUtil.hasNetwork(context)) return;

  		PushService.start(context, true);
		UserInfo userInfo = PushConfigFile.getLastUserInfo(context);
		if(userInfo != null && userInfo.getUserName() != null){
			String  lastUser = userInfo.getUserName().toLowerCase();
			String LastPushTime = PushConfigFile.getLastPushReceviceTime(context,lastUser);
			if(!PushConfigFile.getUpDateTime(context,lastUser).equals(LastPushTime)
					&&!"".equals(LastPushTime)) {
				CommonPNUtil.sendLastTimeToServer(context,LastPushTime,true);
			}
		}
	}
}
