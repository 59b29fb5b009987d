/*
 * Runs ChaptersListActivity against the stub server started by ChapterServer, with the book id
 * choosing the stub. Book 1 serves three chapters, and book 9 has no stub, so its request returns
 * 404 and exercises the failure message. open() waits for the background download by idling the
 * main looper until an adapter has been set.
 */
package com.garrania.qiongrenvsfuren.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrania.qiongrenvsfuren.ChapterServer;
import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.util.DatabaseHelp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChaptersListActivityTest {
    @Rule
    public ChapterServer chapterServer = new ChapterServer();

    private ChaptersListActivity open(int bookId) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChaptersListActivity.class).putExtra("bookid", bookId);
        ChaptersListActivity activity = Robolectric.buildActivity(ChaptersListActivity.class, intent).setup().get();
        // Up to 250 rounds of 20 ms, about 5 s, with an early stop once the adapter exists. The
        // idle call delivers the handler message posted by the download thread.
        for (int i = 0; i < 250 && activity.getListAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private String rowText(ChaptersListActivity activity, int row, int viewId) {
        // getView builds a fresh row with the adapter's bindings, so its text can be read without
        // a layout pass.
        View view = activity.getListAdapter().getView(row, null, activity.getListView());
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    @Test
    public void listsChaptersWithLastListenAndOpensPlayer() throws Exception {
        // Seeds a listen of book 1, chapter 2 from 2 h 5 s ago. Row 1 (chapter id 2) should show
        // the two-hours text, while row 0 has no log and stays empty.
        new DatabaseHelp(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL(
                "insert into chapterlog(bookid,chapterid,datetime) values(?,?,?)",
                new Object[] { 1, 2, System.currentTimeMillis() - 2 * 60 * 60 * 1000 - 5000 });
        ChaptersListActivity activity = open(1);
        assertEquals(3, ChaptersListActivity.chaptersList.size());
        assertEquals("http://localhost:8000/chapter_3.wav", ChaptersListActivity.chaptersList.get(2).getPlayerUrl());
        assertEquals("第一章", rowText(activity, 0, R.id.chapter_name));
        assertEquals("", rowText(activity, 0, R.id.chapter_listendate));
        assertEquals("2小时前", rowText(activity, 1, R.id.chapter_listendate));

        // Clicking position 1 goes through onListItemClick, which puts 1 into the index extra and
        // the activity's book id into bookid.
        activity.getListView().performItemClick(null, 1, 1);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("index", -1));
        assertEquals(1, player.getIntExtra("bookid", 0));
    }

    @Test
    public void failedDownloadShowsMessage() throws Exception {
        // Book 9 has no stub file, so the download fails, the list stays empty, and the empty view
        // shows the failure text.
        ChaptersListActivity activity = open(9);
        assertEquals(0, ChaptersListActivity.chaptersList.size());
        assertEquals("章节列表加载失败，请联网后重试",
                ((TextView) activity.findViewById(android.R.id.empty)).getText().toString());
    }
}
