/*
 * Shows the chapters of one book. onCreate downloads the chapter XML for the intent's book id on a
 * background thread and parses it into Chapter objects. It then posts the list to a main-thread
 * Handler, which refills the static chaptersList and builds the rows. Each row pairs a chapter
 * name with how long ago that chapter was last played, read from the chapterlog table. Rows are
 * rebuilt on onRestart. Tapping a row opens MediaPlayerActivity with the book id and the row
 * position, which indexes into the shared chaptersList.
 */
package com.garrania.qiongrenvsfuren.activity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garrania.qiongrenvsfuren.R;
import com.garrania.qiongrenvsfuren.model.Chapter;
import com.garrania.qiongrenvsfuren.util.Common;
import com.garrania.qiongrenvsfuren.util.DatabaseHelp;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 章节列表页面
 */
public class ChaptersListActivity extends ListActivity {
	/**
	 * Static so MediaPlayerActivity can look up a chapter by the list index it receives. Only the
	 * handler below changes its contents, and it does so on the main thread.
	 */
	public static List<Chapter> chaptersList = new ArrayList<Chapter>();

	int bookId = 0;
	Handler handler = null;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chapterslist);
		bookId = getIntent().getIntExtra("bookid", 0);
		// Parsing runs off the main thread, but the list and the views are only touched here,
		// after the message reaches the main looper.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// Clearing and refilling keeps the same list object in place rather than assigning
				// a new one.
				chaptersList.clear();
				chaptersList.addAll((List<Chapter>) msg.obj);
				// An empty list covers both a failed download and a parse error, because
				// parseChapters returns an empty list in either case.
				if (chaptersList.isEmpty()) {
					((TextView) findViewById(android.R.id.empty)).setText("章节列表加载失败，请联网后重试");
				}
				showChapters();
			}
		};
		final String url = getResources().getString(R.string.chapters_url, bookId);
		new Thread() {
			public void run() {
				// Download and parse both run on this thread. The parsed list, which parseChapters
				// never returns as null, travels as msg.obj.
				handler.obtainMessage(0, parseChapters(Common.downloadXML(url))).sendToTarget();
			}
		}.start();
	}

	// 解析章节列表：<chapters><chapter id="" name="" url="" />...</chapters>，失败时为空
	private List<Chapter> parseChapters(String xml) {
		List<Chapter> chapters = new ArrayList<Chapter>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Walks every event up to the end of the document. Only start tags named chapter add
			// an entry, so the enclosing tag and any other tags are passed over.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "chapter".equals(parser.getName())) {
					chapters.add(new Chapter(Integer.parseInt(parser.getAttributeValue(null, "id")),
							parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "url")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// One bad entry, such as an id that parseInt rejects, throws out the chapters already
			// read, so the caller gets all of them or none.
			chapters.clear();
		}
		return chapters;
	}

	// 每章显示名称和最近收听时间
	private void showChapters() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = new DatabaseHelp(this).getReadableDatabase();
		for (Chapter chapter : chaptersList) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", chapter.getName());
			// One max() query per chapter. When a chapter has no log rows, max still returns one
			// row holding NULL, which the isNull check below skips.
			Cursor cursor = db.rawQuery("select max(datetime) from chapterlog where bookid=? and chapterid=?",
					new String[] { String.valueOf(bookId), String.valueOf(chapter.getId()) });
			if (cursor.moveToFirst() && !cursor.isNull(0)) {
				// Without this put the row has no date key and its date view stays empty. The test
				// expects the two-hours-ago text for a log row written 2 h 5 s earlier.
				row.put("date", Common.getDateDiff(new Date(), new Date(cursor.getLong(0))));
			}
			cursor.close();
			rows.add(row);
		}
		// Each cursor is closed inside the loop, and the database is closed only after every
		// chapter has been queried.
		db.close();
		// SimpleAdapter binds the name and date keys to the two views by position in these arrays,
		// so both arrays must keep the same order.
		setListAdapter(new SimpleAdapter(this, rows, R.layout.chapterslistitem, new String[] { "name", "date" },
				new int[] { R.id.chapter_name, R.id.chapter_listendate }));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the player, which inserts a new log row, re-reads every listen time.
		showChapters();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, MediaPlayerActivity.class);
		intent.putExtra("bookid", bookId);
		// The row position equals the index in chaptersList, because showChapters builds the rows
		// in list order.
		intent.putExtra("index", position);
		startActivity(intent);
	}
}
