/*
 * Shows a screen with a row of four image buttons and opens an offer wall in portrait when
 * created. Touching a tab button swaps its image to a pressed variant on down. On release it
 * restores the image, logs an analytics event, starts the matching activity and finishes this one.
 * On its first press the back key asks for confirmation, and confirming stops the media player
 * service and closes the activity.
 */
package com.garrania.qiongrenvsfuren.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.nd.dianjin.DianJinPlatform;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;
import com.umeng.analytics.MobclickAgent;

/**
 * 积分墙界面类
 * 
 */
public class PlayForumActivity  extends Activity implements View.OnTouchListener {
	WebView webView = null;
	ProgressDialog progressDialog = null;
	Handler handler =null;
    ImageButton btnListenBook = null;// 听书按钮
	ImageButton btnListenForum = null;// 听吧按钮
	ImageButton btnPlayForum = null;// 当前页面按钮
	ImageButton btnMoreButton = null;// 更多按钮
	    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置布局
		setContentView(R.layout.playforum);
		btnListenBook = findViewById(R.id.btnListenBook);
		btnListenForum = findViewById(R.id.btnListenForum);
		btnPlayForum = findViewById(R.id.btnPlayForum);
		btnMoreButton = findViewById(R.id.btnMore);
		btnListenBook.setOnTouchListener(this);
		btnListenForum.setOnTouchListener(this);
		// The current page's own button gets its highlighted image and no touch listener, so
		// touches on it never reach onTouch.
		btnPlayForum.setImageResource(R.drawable.playwith_02);
		btnMoreButton.setOnTouchListener(this);
		// 初始化积分墙（应用ID与密钥需替换为实际值）
		DianJinPlatform.initialize(this, 0, "YOUR_APP_KEY");
		// 竖屏显示积分墙
		DianJinPlatform.showOfferWall(this, DianJinPlatform.Oriention.PORTRAIT);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		
			if (v == btnListenBook) {
				    btnListenBook.setImageResource(R.drawable.listenbook_02);
			}
			else if (v == btnListenForum) {
					btnListenForum.setImageResource(R.drawable.listenforum_02);
			}else if (v == btnMoreButton) {
				btnMoreButton.setImageResource(R.drawable.more02);
			}
            break;
		// Release both starts the target screen and finishes this one, so this screen does not
		// stay on the back stack behind it.
		case MotionEvent.ACTION_UP:
			Intent intent = new Intent();
			if (v == btnListenBook) {
				    btnListenBook.setImageResource(R.drawable.listenbook_01);
					intent.setClass(PlayForumActivity.this, MainActivity.class);
					MobclickAgent.onEvent(this, "tingshubtn");
			}
			else if (v == btnListenForum) {
					btnListenForum.setImageResource(R.drawable.listenforum_01);
					intent.setClass(PlayForumActivity.this, ListenForumActivity.class);
					MobclickAgent.onEvent(this, "tingbabtn");
					
			}else if (v == btnMoreButton) {
				btnMoreButton.setImageResource(R.drawable.more01);
				intent.setClass(PlayForumActivity.this, MoreActivity.class);
				MobclickAgent.onEvent(this, "morebtn");
			}
			startActivity(intent);
			finish();
			
		}
		 
		// Returning false leaves each event unconsumed, so the button's own default touch handling
		// still runs after the image swap.
		return false;
	}
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		//按退出键弹出退出确认栏
		if(keyCode == KeyEvent.KEYCODE_BACK
				&&event.getRepeatCount() == 0){
			// Returning true consumes the key, so the default back behaviour does not close the
			// activity before the user answers.
			retValue = true;
			ConfirmExit();
		}else{
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}
    
    private void ConfirmExit(){
		AlertDialog.Builder ad=new AlertDialog.Builder(this);
		ad.setTitle("退出");
		ad.setMessage("是否退出软件?");
		ad.setPositiveButton("确认", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int i) {
				//退出service
				Intent mediaPlayerService = new Intent(PlayForumActivity.this, MediaPlayerService.class);
				// The service is stopped explicitly because finishing an activity does not stop a
				// service it started.
				stopService(mediaPlayerService);
				PlayForumActivity.this.finish();
			}
		});
		ad.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int i) {
				//不退出不用执行任何操作
			}
		});
		ad.show();//显示对话框
	}
    
    
}
