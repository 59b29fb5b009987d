/*
 * Exercises MediaPlayerService together with MediaPlayerActivity under Robolectric's
 * ShadowMediaPlayer. Three fake chapters get 3-second media info. Tests cover play with pause,
 * resume and time display, moving to the next chapter on completion, pausing for a phone call, and
 * reopening the now-playing screen. The service is created in setUp and destroyed in tearDown, and
 * the progress threads are counted from live stack traces.
 */
package com.garrania.qiongrenvsfuren.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.activity.ChaptersListActivity;
import com.garrania.qiongrenvsfuren.activity.MediaPlayerActivity;
import com.garrania.qiongrenvsfuren.model.Chapter;
import com.garrania.qiongrenvsfuren.util.Common;
import com.garrania.qiongrenvsfuren.util.DatabaseHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {
    private ServiceController<MediaPlayerService> service;

    @Before
    public void setUp() {
        // chaptersList is static, so it is cleared and refilled to make indexes 0 to 2 map to
        // chapters 1 to 3.
        ChaptersListActivity.chaptersList.clear();
        for (int i = 1; i <= 3; i++) {
            String url = "http://localhost:8000/chapter_" + i + ".wav";
            ChaptersListActivity.chaptersList.add(new Chapter(i, "第" + i + "章", url));
            // MediaInfo(3000, 0) gives a 3000 ms duration with no preparation delay. That is why
            // the seek bar maximum is 3000 and the total time reads 00:03.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        }
        // Like a device, a call in a wrong state gives an error callback rather than a crash.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(InvalidStateBehavior.EMULATE));
        // The create listener is set first so that it applies to the player created by the
        // service. create() runs only onCreate.
        service = Robolectric.buildService(MediaPlayerService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        Common.playChapter = null;
    }

    private static void idle(long millis) {
        // idleFor moves the paused main looper's clock forward, running delayed work such as the
        // emulated playback reaching its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static DataSource playing() {
        return shadowOf(MediaPlayerService.mediaPlayer).getDataSource();
    }

    /** Waits up to 3 s for the progress threads to fall to the expected count, and returns the count. */
    private static long progressThreads(long expected) throws InterruptedException {
        // The count starts above expected so the loop runs at least once. It polls every 100 ms
        // for up to 30 rounds and returns the last count even if it never drops.
        long count = expected + 1;
        for (int i = 0; i < 30 && count > expected; i++) {
            Thread.sleep(100);
            // A thread counts when any frame of its stack belongs to a class whose name ends in
            // $UpdateProgressBarThread.
            count = Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().endsWith("$UpdateProgressBarThread"))).count();
        }
        return count;
    }

    private MediaPlayerActivity openChapter(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
                .putExtra("bookid", 1).putExtra("index", index);
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
        // Delivers the queued play broadcast so the service acts on it before the caller checks.
        idle(0);
        return activity;
    }

    @Test
    public void playsChapterPausesResumesAndShowsTimes() throws Exception {
        MediaPlayerActivity activity = openChapter(0);
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource("http://localhost:8000/chapter_1.wav"), playing());
        assertEquals(R.drawable.stop, shadowOf(MediaPlayerActivity.btnMediaPlay.getDrawable()).getCreatedFromResId());
        assertEquals(3000, MediaPlayerActivity.seekBar.getMax());
        assertEquals("第1章", ((TextView) activity.findViewById(R.id.mediaplayerTitle)).getText().toString());
        Cursor log = new DatabaseHelp(activity).getReadableDatabase()
                .rawQuery("select bookid, chapterid from chapterlog", null);
        assertTrue(log.moveToFirst());
        assertEquals(1, log.getInt(0));
        assertEquals(1, log.getInt(1));

        // The looper idle moves the media clock to 1 s. The real sleep gives the progress thread
        // time to broadcast, and the last idle delivers that broadcast: 1000 ms shows as 00:01 and
        // 3000 ms as 00:03.
        idle(1000);
        Thread.sleep(1500);
        idle(0);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.playCurrTime)).getText().toString());
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.playTotalTime)).getText().toString());

        MediaPlayerActivity.btnMediaPlay.performClick();
        idle(0);
        assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(MediaPlayerActivity.btnMediaPlay.getDrawable()).getCreatedFromResId());
        MediaPlayerActivity.btnMediaPlay.performClick();
        idle(0);
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());

        // Opening another chapter while one plays must leave exactly one progress thread, so the
        // previous thread has to end.
        openChapter(1);
        assertEquals(1, progressThreads(1));
    }

    @Test
    public void completionPlaysNextUntilLastChapter() throws Exception {
        openChapter(1);
        // 3000 ms finishes chapter 2 (index 1), and playback moves on to index 2.
        idle(3000);
        assertEquals(2, MediaPlayerActivity.currentIndex);
        assertEquals(DataSource.toDataSource("http://localhost:8000/chapter_3.wav"), playing());
        // Finishing the last chapter keeps the index at 2, shows the last-chapter toast and leaves
        // no progress thread.
        idle(3000);
        assertEquals(2, MediaPlayerActivity.currentIndex);
        assertEquals("已经是最后一章了", ShadowToast.getTextOfLatestToast());
        assertEquals(0, progressThreads(0));
    }

    @Test
    public void phoneCallPausesAndResumes() {
        // Before any play command the service's player is still idle.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MediaPlayerService.mediaPlayer).getState());
        openChapter(0);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses playback and the return to idle resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(MediaPlayerService.mediaPlayer.isPlaying());

        // After a manual pause, a ring-and-idle cycle must leave playback paused, so only playback
        // that the call interrupted is resumed.
        MediaPlayerActivity.btnMediaPlay.performClick();
        idle(0);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(MediaPlayerService.mediaPlayer.isPlaying());
    }

    @Test
    public void nowPlayingShowsChapterWithoutRestart() {
        openChapter(1);
        idle(1000);
        // No index extra selects the now-playing branch, which shows chapter 2 without sending a
        // new play command.
        MediaPlayerActivity activity = Robolectric.buildActivity(MediaPlayerActivity.class).setup().get();
        idle(0);
        assertEquals("第2章", ((TextView) activity.findViewById(R.id.mediaplayerTitle)).getText().toString());
        assertEquals(3000, MediaPlayerActivity.seekBar.getMax());
        assertEquals(R.drawable.stop, shadowOf(MediaPlayerActivity.btnMediaPlay.getDrawable()).getCreatedFromResId());
        assertEquals(DataSource.toDataSource("http://localhost:8000/chapter_2.wav"), playing());
        // A position of at least 1000 ms shows that the chapter kept playing rather than starting
        // over.
        assertTrue(MediaPlayerService.mediaPlayer.getCurrentPosition() >= 1000);
    }
}
