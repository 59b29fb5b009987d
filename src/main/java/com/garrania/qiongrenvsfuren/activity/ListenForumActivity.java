/*
 * Hosts the forum web page in a WebView, with a bottom tab bar that switches to the other screens.
 * onCreate wires the tabs and then calls init, which builds the progress dialog, a main-thread
 * Handler and the WebView with its clients and JavaScript bridge. loadUrl then posts the first
 * page load through that Handler. The Handler is shared by all of these: message 0 shows the
 * dialog, message 1 hides it, and posted Runnables move work onto the main thread. The bridge's
 * downloadAPK opens a link only while the WebView shows a page on the forum's own host.
 */
package com.garrania.qiongrenvsfuren.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.util.Common;
import com.umeng.analytics.MobclickAgent;

/**
 * 听友会 页面
 *
 */
public class ListenForumActivity extends Activity implements View.OnTouchListener {


    /**
     * Set in init; loadUrl and the bridge Runnable both read it, so init must run before loadUrl
     * or the load would use a null view.
     */
    WebView webView = null;
    /**
     * Created in init on the main thread, so both messages and posted Runnables run there; loadUrl
     * uses it, so it must exist before any load starts.
     */
    Handler handler = null;
    ProgressDialog progressDialog = null;

    ImageButton btnListenBook = null;
    ImageButton btnListenForum = null;
    ImageButton btnPlayForum = null;
    ImageButton btnMoreButton = null;

    /**
     * Order matters: the views are found first, then init builds the handler and WebView, and only
     * then is the forum URL loaded.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listenforum);
        btnListenBook = this.findViewById(R.id.btnListenBook);
        btnListenForum = this.findViewById(R.id.btnListenForum);
        btnPlayForum = this.findViewById(R.id.btnPlayForum);
        btnMoreButton = this.findViewById(R.id.btnMore);

        btnListenBook.setOnTouchListener(this);
        // This tab gets no touch listener; its pressed image marks it as the current screen.
        btnListenForum.setImageResource(R.drawable.listenforum_02);
        btnPlayForum.setOnTouchListener(this);
        btnMoreButton.setOnTouchListener(this);

        init();
        loadUrl(webView, getResources().getString(R.string.listenforum_url));
    }

    @SuppressLint("HandlerLeak")
    private void init() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgress(0);
        progressDialog.setMessage("正在加载数据...");
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages are dropped if the main thread is interrupted; hide rather than dismiss
                // keeps the same dialog for the next show.
                if (!Thread.currentThread().isInterrupted()) {
                    switch (msg.what) {
                        case 0:
                            //打开进度条
                            progressDialog.show();
                            break;
                        case 1:
                            //关闭进度条
                            progressDialog.hide();
                            break;
                        default:
                            break;
                    }
                }
                super.handleMessage(msg);
            }
        };

        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 页面内的链接仍在本 WebView 中打开
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL in the same view keeps link clicks inside this
            // WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a finished load (100) sends message 1; progress in between never updates
                // the dialog, whose progress stays 0.
                if (newProgress == 100) {
                    // 网页加载完成
                    handler.sendEmptyMessage(1);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // 自定义对象桥接
        Object vJsHandler = new Object() {
            @JavascriptInterface
            public void downloadAPK(final String durl) {
                // Bridge methods are called on a WebView background thread, so the work is posted
                // to the main thread, where webView.getUrl may be read.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A call from a page whose host differs from the forum host is silently
                        // ignored; otherwise durl is handed to any app that handles ACTION_VIEW.
                        if (!isForumPage(webView.getUrl())) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(durl));
                        startActivity(intent);
                    }
                });
            }

        };
        // Below API 17 no "v" object is added, so page scripts calling v.downloadAPK find nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(vJsHandler, "v"); //添加自定义js对象
        }


    }

    /**
     * Compares hosts only, ignoring case, scheme, path and query; a null URL, a forum URL without
     * a host, or a page URL without a host (equalsIgnoreCase(null) is false) all give false.
     */
    private boolean isForumPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String forumHost = Uri.parse(getResources().getString(R.string.listenforum_url)).getHost();
        String pageHost = Uri.parse(pageUrl).getHost();
        return forumHost != null && forumHost.equalsIgnoreCase(pageHost);
    }


    /**
     * Posting defers the load until after onCreate returns; message 0 is queued first, so the
     * dialog appears once the load has been started.
     */
    private void loadUrl(final WebView view, final String url) {
        handler.post(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(0);
                view.loadUrl(url);
            }
        });
    }

    /**
     * Returns false so the buttons still get their normal touch handling; only image swaps and
     * navigation happen here.
     */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (v == btnListenBook) {
                    btnListenBook.setImageResource(R.drawable.listenbook_02);
                } else if (v == btnPlayForum) {
                    btnPlayForum.setImageResource(R.drawable.playwith_02);
                } else if (v == btnMoreButton) {
                    btnMoreButton.setImageResource(R.drawable.more02);
                }
                break;
            // Release restores the normal image; the book and more tabs then start their screen
            // and finish this one, so the tabs do not pile up on the back stack.
            case MotionEvent.ACTION_UP:
                if (v == btnListenBook) {
                    Intent intent = new Intent();
                    btnListenBook.setImageResource(R.drawable.listenbook_01);
                    intent.setClass(ListenForumActivity.this, MainActivity.class);
                    MobclickAgent.onEvent(this, "tingshubtn");
                    startActivity(intent);
                    //销毁当前的Activity
                    ListenForumActivity.this.finish();
                } else if (v == btnPlayForum) {
                    btnPlayForum.setImageResource(R.drawable.playwith_01);
                    MobclickAgent.onEvent(this, "wanbabtn");
                    // The play tab does not finish this activity, so the forum page stays open
                    // underneath.
                    Common.loadRecommendApp(this);
                } else if (v == btnMoreButton) {
                    Intent intent = new Intent();
                    btnMoreButton.setImageResource(R.drawable.more01);
                    intent.setClass(ListenForumActivity.this, MoreActivity.class);
                    MobclickAgent.onEvent(this, "morebtn");
                    startActivity(intent);
                    //销毁当前的Activity
                    ListenForumActivity.this.finish();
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
        // Only the first back press (repeat count 0) is consumed and handed to Common.ConfirmExit;
        // held-key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Common.ConfirmExit(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed on pause so the dialog window does not outlive the activity when it is covered
        // or finished.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


}
