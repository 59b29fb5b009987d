/*
 * Alarm-fired receiver that stops MediaPlayerService and stores 0 under "time", so the sleep-timer
 * setting reads as unset once the timer has fired.
 */
package com.garrania.qiongrenvsfuren.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrania.qiongrenvsfuren.util.AppSharePreferences;

public class ClosePlayerServiceBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent serviceIntent = new Intent(context, MediaPlayerService.class); 
		context.stopService(serviceIntent);
		AppSharePreferences appShare = new AppSharePreferences(context);
		appShare.init();
		appShare.put("time", 0);
	}
}
