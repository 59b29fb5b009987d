/*
 * Schedules and cancels the sleep timer, an RTC_WAKEUP alarm that fires
 * ClosePlayerServiceBroadcastReceiver after the number of minutes stored under "time". Both
 * methods build the same PendingIntent (same receiver, request code 0, no flags), which is what
 * lets cancel match the alarm that was set.
 */
package com.garrania.qiongrenvsfuren.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garrania.qiongrenvsfuren.service.ClosePlayerServiceBroadcastReceiver;

public class AlarmManagerUtil {
	private Context context = null;
	
	public AlarmManagerUtil(Context context){
		this.context = context;
	}
	
	//获取系统服务
	public AlarmManager getAlarmManager(){
		return (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	}
	
	//启动设置
	public void closeMediaPlayerService(){
		AppSharePreferences appShare = new AppSharePreferences(context);
		appShare.init();
		
		int minute = appShare.getIntByKey("time");  //多少分钟后
		// Minutes to milliseconds, e.g. 30 becomes 30*60*1000 = 1,800,000; a missing key reads as
		// 0, so the alarm is due at once.
		int delayMillis = minute * 60 * 1000;
		AlarmManager alarmMgr = getAlarmManager();
		Intent intent = new Intent(context, ClosePlayerServiceBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context , 0 , intent , 0);
		alarmMgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
	}
	
	//取消设置
	public void cancelMediaPlayerService(){
		AlarmManager alarmMgr = getAlarmManager();
		Intent intent = new Intent(context, ClosePlayerServiceBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context , 0 , intent , 0);
		alarmMgr.cancel(pendingIntent);
	}
}
