/*
 * Home screen of the app: it shows an ad banner and book detail fields, a "now playing" button and
 * a tab bar that leads to the other screens. onCreate finds the views, shows the now-playing
 * button only while Common.playChapter is set, starts MediaPlayerService, resets the stored "time"
 * preference to 0 and warns when there is no network. onTouch swaps the pressed and normal button
 * images, and on release it starts the chosen screen and finishes this one; only the play tab
 * keeps this screen open. onResume and onPause report session time to MobclickAgent.
 */
package com.garrania.qiongrenvsfuren.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adview.AdViewLayout;
import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.model.Book;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;
import com.garrania.qiongrenvsfuren.util.AppSharePreferences;
import com.garrania.qiongrenvsfuren.util.Common;
import com.umeng.analytics.MobclickAgent;

/*
 * 应用首页页面
 */

public class MainActivity extends Activity implements View.OnTouchListener {

    ImageButton btnMainBack = null;
    ImageButton btnListenBook = null;
    ImageButton btnListenForum = null;
    ImageButton btnPlayForum = null;
    ImageButton btnMore = null;
    ImageButton btnListenNow = null;

    ImageView bookCover = null;
    TextView bookname = null;
    TextView bookchapter = null;
    TextView bookperformer = null;
    TextView bookauthor = null;
    TextView booktime = null;
    TextView booklevel = null;
    TextView bookInfo = null;

    /**
     * Read only when listen-now is released; while it is null, the book id comes from the
     * R.string.book_id resource instead.
     */
    Book book = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        // The ad view is added in code to the adLayout container instead of being declared in the
        // layout file.
        LinearLayout layout = findViewById(R.id.adLayout);
        AdViewLayout adViewLayout = new AdViewLayout(this, "YOUR_ADVIEW_SDK_KEY");
        RelativeLayout.LayoutParams adViewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(adViewLayout, adViewLayoutParams);
        layout.invalidate();

        btnMainBack = this.findViewById(R.id.btnMainBack);
        btnListenBook = this.findViewById(R.id.btnListenBook);
        btnListenForum = this.findViewById(R.id.btnListenForum);
        btnPlayForum = this.findViewById(R.id.btnPlayForum);
        btnListenNow = this.findViewById(R.id.btnListenNow);
        btnMore = this.findViewById(R.id.btnMore);
        bookCover = this.findViewById(R.id.bookCover);
        bookname = this.findViewById(R.id.bookname);
        bookchapter = this.findViewById(R.id.bookchapter);
        bookperformer = this.findViewById(R.id.bookperformer);
        bookauthor = this.findViewById(R.id.bookauthor);
        booktime = this.findViewById(R.id.booktime);
        booklevel = this.findViewById(R.id.booklevel);
        bookInfo = this.findViewById(R.id.bookInfo);

        // Visible only while Common.playChapter holds a chapter; INVISIBLE keeps its place in the
        // layout so the other views do not shift.
        if (Common.playChapter != null) {
            btnMainBack.setVisibility(View.VISIBLE);
        } else {
            btnMainBack.setVisibility(View.INVISIBLE);
        }
        // The listen-book tab gets no listener; its pressed image marks it as the current screen.
        btnListenBook.setImageResource(R.drawable.listenbook_02);
        btnListenNow.setOnTouchListener(this);
        btnMore.setOnTouchListener(this);
        btnListenForum.setOnTouchListener(this);
        btnPlayForum.setOnTouchListener(this);
        btnMainBack.setOnTouchListener(this);

        // Runs on every creation of this screen; if the service is already running, startService
        // only delivers another start command to it.
        Intent intentService = new Intent();
        intentService.setClass(this, MediaPlayerService.class);
        startService(intentService);

        // init is called before put; "time" is written as 0 each time the home screen is created.
        AppSharePreferences prefs = new AppSharePreferences(this);
        prefs.init();
        prefs.put("time", 0);
        // The warning is only a short toast; the screen still loads and all buttons stay usable
        // offline.
        if (!Common.isNetworkConnected(this)) {
            Toast.makeText(this, "请联网后收听，或到 audiobook.example 下载完整版", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // On press, each branch sets the pressed image and breaks out of the switch, so only the
        // first matching button is handled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v == btnListenNow) {
                    btnListenNow.setImageResource(R.drawable.listen02);
                    break;
                }

                if (v == btnMore) {
                    btnMore.setImageResource(R.drawable.more02);
                    break;
                }

                if (v == btnListenForum) {
                    btnListenForum.setImageResource(R.drawable.listenforum_02);
                    break;
                }

                if (v == btnPlayForum) {
                    btnPlayForum.setImageResource(R.drawable.playwith_02);
                    break;
                }
                if (v == btnMainBack) {
                    btnMainBack.setImageResource(R.drawable.nowplaying02);
                    break;
                }
                break;
            // On release, each branch restores the normal image, logs its analytics event and,
            // except for the play tab, starts the next screen and finishes this one.
            case MotionEvent.ACTION_UP:
                if (v == btnListenNow) {
                    btnListenNow.setImageResource(R.drawable.listen);
                    Intent intent = new Intent(this, ChaptersListActivity.class);
                    MobclickAgent.onEvent(this, "indexbtn");
                    if (book != null) {
                        intent.putExtra("bookid", book.getId());
                    } else {
                        // Integer.valueOf throws NumberFormatException if the book_id resource is
                        // not plain integer text, which would crash this touch handler.
                        int bid = Integer.valueOf(getResources().getString(R.string.book_id));
                        intent.putExtra("bookid", bid);
                    }
                    startActivity(intent);
                    MainActivity.this.finish();
                    break;
                }

                if (v == btnMore) {
                    btnMore.setImageResource(R.drawable.more01);
                    Intent intent = new Intent(this, MoreActivity.class);
                    MobclickAgent.onEvent(this, "morebtn");
                    startActivity(intent);
                    MainActivity.this.finish();
                    break;
                }

                if (v == btnListenForum) {
                    btnListenForum.setImageResource(R.drawable.listenforum_01);
                    Intent intent = new Intent(this, ListenForumActivity.class);
                    MobclickAgent.onEvent(this, "tingbabtn");
                    startActivity(intent);
                    MainActivity.this.finish();
                    break;
                }

                // Common.loadRecommendApp is called without finishing this screen, so home stays
                // on the back stack.
                if (v == btnPlayForum) {
                    btnPlayForum.setImageResource(R.drawable.playwith_01);
                    MobclickAgent.onEvent(this, "wanbabtn");
                    Common.loadRecommendApp(this);
                    break;
                }
                // The now-playing button is only pressed while it is visible, which in practice
                // means Common.playChapter was set when onCreate ran.
                if (v == btnMainBack) {
                    btnMainBack.setImageResource(R.drawable.nowplaying);
                    Intent intent = new Intent(this, MediaPlayerActivity.class);
                    MobclickAgent.onEvent(this, "indexplaybtn");
                    startActivity(intent);
                    MainActivity.this.finish();
                    break;
                }
                break;
            default:
                break;
        }
        //如果设置true就代表了事件只由代码中的监听处理，而屏蔽了OnTouchEvent事件
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press opens Common.ConfirmExit and is consumed; repeats from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Common.ConfirmExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause must stay paired so MobclickAgent can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);           //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
