/*
 * Background chapter playback, driven by broadcasts instead of binding (onBind returns null).
 * Activities send BROAD_ACTION_MEDIAPLAY with an MSG extra, and the inner receiver either loads a
 * URL through playMedia or toggles pause. Once the player is prepared, playback starts, the
 * MediaPlayerActivity seek bar is sized to the track, and a polling thread broadcasts
 * BROAD_ACTION_UPDATETIME every second. On completion the listener advances the shared
 * MediaPlayerActivity.currentIndex through ChaptersListActivity.chaptersList and plays the next
 * chapter. The static player lives from onCreate to onDestroy, and phone calls pause it until the
 * line is idle again.
 */
package com.garrania.qiongrenvsfuren.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.garrania.qiongrenvsfuren.activity.ChaptersListActivity;
import com.garrania.qiongrenvsfuren.activity.MediaPlayerActivity;
import com.garrania.qiongrenvsfuren.activity.R;
import com.garrania.qiongrenvsfuren.model.Chapter;
import com.garrania.qiongrenvsfuren.util.AppConstant;
import com.garrania.qiongrenvsfuren.util.Common;

public class MediaPlayerService extends Service {
	/**
	 * Static and shared with other classes; onCreate releases any leftover instance before
	 * creating a new one, and onDestroy releases it and sets it back to null.
	 */
	public static MediaPlayer mediaPlayer = null;
	MediaChangeBroadcastReceiver mediaChangeBroadcastReceiver = null;
	
	UpdateProgressBarThread updateProgressBarThread = new UpdateProgressBarThread();
	//是否因来电而暂停
	boolean pausedByCall = false;
	
	/**
	 * Ringing or off-hook pauses only audio that is actually playing, and pausedByCall records
	 * that; idle resumes only when the flag is set, so audio the user paused stays paused after a
	 * call.
	 */
	PhoneStateListener  phoneStateListener = new PhoneStateListener() { 
        @Override 
        public void onCallStateChanged(int state, String incomingNumber) { 
            switch (state) { 
                case TelephonyManager.CALL_STATE_IDLE:       //空闲状态
                	if(pausedByCall){ 
                        pausedByCall = false;
                        mediaPlayer.start(); 
                    }
                    break; 
                case TelephonyManager.CALL_STATE_RINGING:    //来电响铃
                case TelephonyManager.CALL_STATE_OFFHOOK:    //接通电话
                	if(mediaPlayer.isPlaying()){ 
                	    mediaPlayer.pause(); 
                	    pausedByCall = true;
                	}
                    break; 
                default: 
            } 
        } 
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// The static player can outlive a previous service instance, so it is stopped and released
		// here before being replaced.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setLooping(false);
		TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		// Registered here and removed in onDestroy with LISTEN_NONE.
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		mediaChangeBroadcastReceiver = new MediaChangeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AppConstant.BROAD_ACTION_MEDIAPLAY);
		registerReceiver(mediaChangeBroadcastReceiver, intentFilter);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	/**
	 * The old polling loop is told to stop first, so it exits at its next flag check. Preparation
	 * is asynchronous: starting playback, setting up the seek bar and launching a new progress
	 * thread all happen in onPrepared. A bad URL or a player state error lands in the catch, which
	 * shows a toast saying the chapter cannot be played.
	 */
	private void playMedia(String playerUrl){
		try {
			if(updateProgressBarThread != null){
				updateProgressBarThread.stopUpdateThread();
			}
			mediaPlayer.stop();
			// reset returns the player to the idle state, the only state in which setDataSource is
			// allowed.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(playerUrl);
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				@Override
				public void onPrepared(MediaPlayer preparedPlayer) {
					mediaPlayer.start(); 
		            mediaPlayer.setOnCompletionListener(new MediaPlayerCompletionListener());
		            
		            // The duration in milliseconds becomes the seek bar maximum, so
		            // getCurrentPosition values from the polling thread map straight onto it.
		            Common.SeekBarVal = mediaPlayer.getDuration();
		            //播放进度
		            MediaPlayerActivity.seekBar.setMax(Common.SeekBarVal);
		            
		            MediaPlayerActivity.btnMediaPlay.setImageResource(R.drawable.stop);
		            //启动进度更新线程，flag 使用 volatile
					updateProgressBarThread = new UpdateProgressBarThread();
					// A fresh object is needed because the previous one had its flag cleared by
					// stopUpdateThread.
					updateProgressBarThread.setFlag(true);
					new Thread(updateProgressBarThread).start(); 
				}
			});
			mediaPlayer.prepareAsync();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "无法播放本章", Toast.LENGTH_LONG).show();
		}
	}
	
	class MediaChangeBroadcastReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String mediaPlayerUrl = intent.getStringExtra("playurl");
			// MSG defaults to 0, which matches neither constant, so a broadcast without it does
			// nothing.
			int msg = intent.getIntExtra("MSG", 0);
			if(msg == AppConstant.MEDIA_PLAY){
				playMedia(mediaPlayerUrl);
			} else if (msg == AppConstant.MEDIA_PAUSE) {
                // MEDIA_PAUSE works as a toggle: it resumes playback when the player is not
                // playing.
                if (mediaPlayer.isPlaying()) {
                	mediaPlayer.pause();
                } else {
                	mediaPlayer.start();
                }
			}
		}
	}
	
	class MediaPlayerCompletionListener implements MediaPlayer.OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer completedPlayer) {
				// The shared index is pre-incremented; past the end it is stepped back. For
				// example, with 5 chapters index 4 becomes 5, fails the check and returns to 4,
				// and the seek bar max is set to 0.
				if(++MediaPlayerActivity.currentIndex >= ChaptersListActivity.chaptersList.size()){
					MediaPlayerActivity.currentIndex--;
					MediaPlayerActivity.seekBar.setMax(0);
					Toast.makeText(MediaPlayerService.this, "已经是最后一章了", Toast.LENGTH_LONG).show();
				}else{
					Chapter playChapter = ChaptersListActivity.chaptersList.get(MediaPlayerActivity.currentIndex);
					if(playChapter != null){
						playMedia(playChapter.getPlayerUrl());
					}
				}
		}
	}
	
	class UpdateProgressBarThread extends Thread {
		/**
		 * volatile so the loop in run sees writes made by setFlag or stopUpdateThread on other
		 * threads.
		 */
		volatile private boolean flag = true;
		//调用这个方法可以return该线程
		public void setFlag(boolean flag){
			this.flag = flag;
		}
		@Override
		public void run() {
			int position = 0;
			int totalTime = mediaPlayer.getDuration();
			//发送广播
			Intent intent = new Intent();
			intent.setAction(AppConstant.BROAD_ACTION_UPDATETIME);
			intent.putExtra("totaltime", totalTime);
			// Polls once a second: it sleeps, reads the position and broadcasts it alongside the
			// fixed totaltime extra. Once the position reaches the duration, the loop clears its
			// own flag and ends. The one Intent is reused, so each broadcast carries the latest
			// position.
			while(flag){
				if (position < totalTime) {
					try {
						Thread.sleep(1000);
						position = mediaPlayer.getCurrentPosition();
						intent.putExtra("position", position);
						sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					MediaPlayerActivity.seekBar.setProgress(position);
				} else {
					stopUpdateThread();
				}
			}
		}
		public synchronized void stopUpdateThread(){
			flag = false;
		}
	}
	
	@Override
	public void onDestroy(){
		 super.onDestroy();  
		 // Releases the player, stops polling, and undoes the receiver and phone-listener
		 // registrations made in onCreate.
		 if(mediaPlayer != null){
			 mediaPlayer.stop();
			 mediaPlayer.release();
			 mediaPlayer = null;
		 }
		 //停止发送更新播放广播
		 updateProgressBarThread.stopUpdateThread();
		 unregisterReceiver(mediaChangeBroadcastReceiver);
		 //取消来电监听
		 TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		 telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	}
}
