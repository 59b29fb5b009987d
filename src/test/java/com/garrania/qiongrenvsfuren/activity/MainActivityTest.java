/*
 * Tests the home screen: its ad container, hidden or shown back-to-player button, navigation
 * buttons, player service start, timer reset, network warning and exit dialog. Common.playChapter
 * is static, so tearDown clears it to keep one test's chapter from leaking into the next.
 */
package com.garrania.qiongrenvsfuren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.adview.AdViewLayout;
import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.model.Chapter;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;
import com.garrania.qiongrenvsfuren.util.AppSharePreferences;
import com.garrania.qiongrenvsfuren.util.Common;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        Common.playChapter = null;
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsHomeStartsPlayerAndResetsTimer() {
        // Presets a 30-minute timer so the test can show that opening home resets it to 0.
        AppSharePreferences prefs = new AppSharePreferences(RuntimeEnvironment.getApplication());
        prefs.init();
        prefs.put("time", 30);
        MainActivity activity = start();
        assertTrue(((LinearLayout) activity.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdViewLayout);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnMainBack).getVisibility());
        assertEquals(R.drawable.listenbook_02, Touch.image(activity.btnListenBook));
        // Home starts MediaPlayerService as soon as it is created.
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertEquals(0, prefs.getIntByKey("time"));
        // With Robolectric's default connectivity no toast is shown, so the network warning
        // appears only when there is no network.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkAsksToConnect() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the start-up check show its connect-first toast.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请联网后收听"));
    }

    @Test
    public void buttonsOpenTheirPagesAndFinishHome() {
        // Setting a current chapter makes the now-playing button visible.
        Common.playChapter = new Chapter(1, "第一章", "http://localhost:8000/chapter_1.wav");
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.btnMainBack.getVisibility());
        // press returns the image shown while the finger is down; after release the normal image
        // is back, the chapters list is opened for book 1, and home is finishing.
        assertEquals(R.drawable.listen02, Touch.press(activity.btnListenNow));
        assertEquals(R.drawable.listen, Touch.image(activity.btnListenNow));
        Intent chapters = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChaptersListActivity.class.getName(), chapters.getComponent().getClassName());
        assertEquals(1, chapters.getIntExtra("bookid", 0));
        assertTrue(activity.isFinishing());

        // Each row holds the button id, the activity it opens, its pressed image and its released
        // image. A fresh home is started for every row because the previous one has finished.
        Object[][] targets = { { R.id.btnMore, MoreActivity.class, R.drawable.more02, R.drawable.more01 },
                { R.id.btnListenForum, ListenForumActivity.class, R.drawable.listenforum_02, R.drawable.listenforum_01 },
                { R.id.btnMainBack, MediaPlayerActivity.class, R.drawable.nowplaying02, R.drawable.nowplaying } };
        for (Object[] target : targets) {
            activity = start();
            ImageButton button = activity.findViewById((Integer) target[0]);
            assertEquals(target[2], Touch.press(button));
            assertEquals(target[3], Touch.image(button));
            assertEquals(((Class<?>) target[1]).getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        activity = start();
        // The play button shows the offer-wall toast and opens no activity.
        assertEquals(R.drawable.playwith_02, Touch.press(activity.btnPlayForum));
        assertEquals("Offer wall opened", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backAsksToConfirmAndCancelStays() {
        MainActivity activity = start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出软件?", shadowOf(dialog).getMessage().toString());
        // The negative button must only close the dialog: home keeps running and no service is
        // stopped.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStoppedService());
    }
}
