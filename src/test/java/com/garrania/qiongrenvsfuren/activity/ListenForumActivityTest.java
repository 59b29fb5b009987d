/*
 * Checks ListenForumActivity's WebView. The page must load the forum URL with a progress dialog
 * showing, and clicked links must stay inside the WebView. The JavaScript bridge registered as v
 * must open a download only while the current page is on the forum host. The test reads the
 * activity's package-visible fields directly.
 */
package com.garrania.qiongrenvsfuren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrania.qiongrenvsfuren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ListenForumActivityTest {
    private ListenForumActivity startLoaded() {
        ListenForumActivity activity = Robolectric.buildActivity(ListenForumActivity.class).setup().get();
        // Idling runs work the activity posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void loadsForumWithProgressAndKeepsLinksInside() throws Exception {
        ListenForumActivity activity = startLoaded();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals(activity.getString(R.string.listenforum_url), webView.getLastLoadedUrl());
        assertTrue(activity.progressDialog.isShowing());
        // The forum tab shows its pressed image on its own page.
        assertEquals(R.drawable.listenforum_02, Touch.image(activity.btnListenForum));

        // Calls the installed client as the WebView would for a clicked link. The link must load
        // in the same WebView and start no activity.
        webView.getWebViewClient().shouldOverrideUrlLoading(activity.webView, "http://localhost:8000/topic.html");
        assertEquals("http://localhost:8000/topic.html", webView.getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bridgeOpensDownloadOnlyOnForumHost() throws Exception {
        ListenForumActivity activity = startLoaded();
        Object bridge = shadowOf(activity.webView).getJavascriptInterface("v");
        // Reflection is used because the bridge's class is not visible to the test; setAccessible
        // covers a non-public class.
        Method downloadAPK = bridge.getClass().getMethod("downloadAPK", String.class);
        downloadAPK.setAccessible(true);

        // The bridge is called as page script would call it. Idling lets any work it posted to the
        // main thread run before the started activity is checked.
        downloadAPK.invoke(bridge, "http://localhost:8000/app.apk");
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8000/app.apk", view.getDataString());

        // Loading a page on another host changes the WebView's current URL, so the same bridge
        // call must now start nothing.
        activity.webView.loadUrl("http://elsewhere.example/page.html");
        downloadAPK.invoke(bridge, "http://elsewhere.example/app.apk");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
