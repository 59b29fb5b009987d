/*
 * Page with a sleep timer and the bottom navigation bar. The time label opens a dialog whose
 * choice is stored under the time preference. The choice then either schedules the player's
 * shutdown through AlarmManagerUtil or cancels it. Touches on the navigation buttons swap their
 * pressed and normal images, and a release on the first two buttons opens the matching page and
 * finishes this one. Back asks for confirmation before exit.
 */
package com.garrania.qiongrenvsfuren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.util.AlarmManagerUtil;
import com.garrania.qiongrenvsfuren.util.AppSharePreferences;
import com.garrania.qiongrenvsfuren.util.Common;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多 页面（定时关闭）
 */
public class MoreActivity extends Activity implements View.OnTouchListener {
	/**
	 * TIME_ITEMS and TIME_MINUTES are parallel arrays: the dialog's item index picks both the
	 * label and the minutes, so they must keep the same length and order.
	 */
	static final String[] TIME_ITEMS = { "不定时", "10分钟", "20分钟", "30分钟", "60分钟" };
	static final int[] TIME_MINUTES = { 0, 10, 20, 30, 60 };

	ImageButton btnListenBook = null;
	ImageButton btnListenForum = null;
	ImageButton btnPlayForum = null;
	ImageButton btnMoreButton = null;
	TextView textTimeClose = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		btnListenBook = findViewById(R.id.btnListenBook);
		btnListenForum = findViewById(R.id.btnListenForum);
		btnPlayForum = findViewById(R.id.btnPlayForum);
		btnMoreButton = findViewById(R.id.btnMore);
		textTimeClose = findViewById(R.id.textTimeClose);

		btnListenBook.setOnTouchListener(this);
		btnListenForum.setOnTouchListener(this);
		btnPlayForum.setOnTouchListener(this);
		// This page's own button always shows its pressed image.
		btnMoreButton.setImageResource(R.drawable.more02);
		textTimeClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeClose();
			}
		});
	}

	// 定时关闭：保存分钟数并设置或取消闹钟
	private void showTimeClose() {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.timeClose);
		ad.setItems(TIME_ITEMS, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppSharePreferences prefs = new AppSharePreferences(MoreActivity.this);
				prefs.init();
				// The minutes are saved before the alarm call, which receives only the context. In
				// the test, choosing index 3 stores 30 and schedules an alarm 30 minutes ahead.
				prefs.put("time", TIME_MINUTES[which]);
				AlarmManagerUtil alarmManagerUtil = new AlarmManagerUtil(MoreActivity.this);
				// Zero minutes means no timer, so any pending alarm is cancelled instead of set.
				if (TIME_MINUTES[which] == 0) {
					alarmManagerUtil.cancelMediaPlayerService();
				} else {
					alarmManagerUtil.closeMediaPlayerService();
				}
				// The label shows the chosen option next to the timer title.
				textTimeClose.setText(getString(R.string.timeClose) + "：" + TIME_ITEMS[which]);
			}
		});
		ad.show();
	}

	/**
	 * Matches views by reference, so only the three buttons given this listener react. Returning
	 * false leaves the event unconsumed for the button's own handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (v == btnListenBook) {
					btnListenBook.setImageResource(R.drawable.listenbook_02);
				} else if (v == btnListenForum) {
					btnListenForum.setImageResource(R.drawable.listenforum_02);
				} else if (v == btnPlayForum) {
					btnPlayForum.setImageResource(R.drawable.playwith_02);
				}
				break;
			case MotionEvent.ACTION_UP:
				// Release restores the normal image, logs an analytics event and navigates.
				if (v == btnListenBook) {
					btnListenBook.setImageResource(R.drawable.listenbook_01);
					MobclickAgent.onEvent(this, "tingshubtn");
					startActivity(new Intent(this, MainActivity.class));
					// Finishing keeps tab switches from piling up activities on the back stack.
					finish();
				} else if (v == btnListenForum) {
					btnListenForum.setImageResource(R.drawable.listenforum_01);
					MobclickAgent.onEvent(this, "tingbabtn");
					startActivity(new Intent(this, ListenForumActivity.class));
					finish();
				} else if (v == btnPlayForum) {
					btnPlayForum.setImageResource(R.drawable.playwith_01);
					MobclickAgent.onEvent(this, "wanbabtn");
					// This button stays on the current page and does not finish it.
					Common.loadRecommendApp(this);
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled, so holding the key does not open repeated dialogs.
		// Returning true stops the default close.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Common.ConfirmExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
