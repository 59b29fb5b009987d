/*
 * Tests PlayForumActivity. Creating it opens the offer wall at once. Its listen-book button goes
 * home and finishes the page. Confirming the exit dialog stops MediaPlayerService and finishes,
 * the counterpart of the cancel case in MainActivityTest.
 */
package com.garrania.qiongrenvsfuren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.service.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayForumActivityTest {
    @Test
    public void opensOfferWallAndNavigates() {
        PlayForumActivity activity = Robolectric.buildActivity(PlayForumActivity.class).setup().get();
        // The offer wall toast appears during setup, before any button is touched.
        assertEquals("Offer wall opened", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.playwith_02, Touch.image(activity.btnPlayForum));
        assertEquals(R.drawable.listenbook_02, Touch.press(activity.btnListenBook));
        assertEquals(R.drawable.listenbook_01, Touch.image(activity.btnListenBook));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogStopsPlayerAndFinishes() {
        PlayForumActivity activity = Robolectric.buildActivity(PlayForumActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The positive button is the confirm choice, so the service must be stopped and the
        // activity finishing after the looper runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MediaPlayerService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
