/*
 * Player screen that reaches MediaPlayerService only through broadcasts. It sends play and pause
 * commands on BROAD_ACTION_MEDIAPLAY, and while resumed it receives elapsed and total times on
 * BROAD_ACTION_UPDATETIME. Opened with an index, it plays that chapter from
 * ChaptersListActivity.chaptersList and logs the listen. Opened without one, it shows the chapter
 * already held in Common.playChapter.
 */
package com.garrania.qiongrenvsfuren.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;
import com.garrania.qiongrenvsfuren.util.AppConstant;
import com.garrania.qiongrenvsfuren.util.Common;
import com.garrania.qiongrenvsfuren.util.DatabaseHelp;

/**
 * 播放页面
 */
public class MediaPlayerActivity extends Activity {
	/**
	 * Static and reassigned in every onCreate, so these always point at the views of the most
	 * recently created player screen.
	 */
	public static SeekBar seekBar = null;
	public static ImageButton btnMediaPlay = null;
	public static int currentIndex = 0;

	TextView mediaplayerTitle = null;
	TextView playCurrTime = null;
	TextView playTotalTime = null;
	UpdateTimeBroadcastReceiver updateTimeBroadcastReceiver = new UpdateTimeBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mediaplayer);
		mediaplayerTitle = findViewById(R.id.mediaplayerTitle);
		btnMediaPlay = findViewById(R.id.btnMediaPlay);
		seekBar = findViewById(R.id.playProgressBar);
		playCurrTime = findViewById(R.id.playCurrTime);
		playTotalTime = findViewById(R.id.playTotalTime);

		// A missing extra gives -1, which marks the now-playing entry. In that case the seek bar
		// maximum is restored from Common.SeekBarVal rather than sending a new play command.
		int index = getIntent().getIntExtra("index", -1);
		if (index >= 0) {
			// 从章节列表进入：播放所选章节并记录收听
			currentIndex = index;
			Common.playChapter = ChaptersListActivity.chaptersList.get(index);
			SQLiteDatabase db = new DatabaseHelp(this).getWritableDatabase();
			// This row is what ChaptersListActivity's max(datetime) query reads back. It stores
			// milliseconds, which that query turns into a Date.
			db.execSQL("insert into chapterlog(bookid,chapterid,datetime) values(?,?,?)", new Object[] {
					getIntent().getIntExtra("bookid", 0), Common.playChapter.getId(), System.currentTimeMillis() });
			db.close();
			sendMediaMessage(AppConstant.MEDIA_PLAY, Common.playChapter.getPlayerUrl());
		} else {
			// 从首页“正在播放”进入：显示当前章节，不重新播放
			seekBar.setMax(Common.SeekBarVal);
			// The icon is switched to stop only when the shared player is already playing;
			// otherwise the layout's own image stays.
			if (MediaPlayerService.mediaPlayer.isPlaying()) {
				btnMediaPlay.setImageResource(R.drawable.stop);
			}
		}
		// Both branches rely on Common.playChapter being set. In the no-index branch an earlier
		// play must have set it.
		mediaplayerTitle.setText(Common.playChapter.getName());

		btnMediaPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon is chosen from the state before the toggle: a playing player is about
				// to pause, so it shows play. The same MEDIA_PAUSE command is sent for both pause
				// and resume.
				btnMediaPlay.setImageResource(MediaPlayerService.mediaPlayer.isPlaying() ? R.drawable.play : R.drawable.stop);
				sendMediaMessage(AppConstant.MEDIA_PAUSE, null);
			}
		});
	}

	/**
	 * The chapter URL is carried in the playurl extra; pause commands send null.
	 */
	private void sendMediaMessage(int msg, String playUrl) {
		Intent intent = new Intent(AppConstant.BROAD_ACTION_MEDIAPLAY);
		intent.putExtra("MSG", msg);
		intent.putExtra("playurl", playUrl);
		sendBroadcast(intent);
	}

	class UpdateTimeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are in milliseconds and are cut to whole seconds, so a position of 1500
			// becomes 1 and shows as 00:01 in the test.
			playCurrTime.setText(Common.getTimeFormat(intent.getIntExtra("position", 0) / 1000));
			playTotalTime.setText(Common.getTimeFormat(intent.getIntExtra("totaltime", 0) / 1000));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so the times update only while the screen
		// is visible and every register has a matching unregister.
		registerReceiver(updateTimeBroadcastReceiver, new IntentFilter(AppConstant.BROAD_ACTION_UPDATETIME));
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(updateTimeBroadcastReceiver);
	}
}
