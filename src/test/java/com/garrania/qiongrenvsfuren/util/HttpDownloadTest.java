/*
 * Checks HttpDownload against the server that the ChapterServer rule provides. downFile is
 * expected to return 0 after saving a new file under external storage, 1 when that file already
 * exists, and -1 for a URL the server lacks, leaving no file behind. download and
 * Common.downloadXML are expected to return the response text, or an empty string on failure.
 */
package com.garrania.qiongrenvsfuren.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.garrania.qiongrenvsfuren.ChapterServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HttpDownloadTest {
    @Rule
    public ChapterServer chapterServer = new ChapterServer();

    @Test
    public void downFileSavesOnceAndReportsFailure() throws Exception {
        HttpDownload httpDownload = new HttpDownload();
        assertEquals(0, httpDownload.downFile("http://localhost:8000/chapter_1.wav", "book/", "1.wav"));
        File saved = new File(Environment.getExternalStorageDirectory(), "book/1.wav");
        assertArrayEquals(Files.readAllBytes(new File("stubs/chapterserver/chapter_1.wav").toPath()),
                Files.readAllBytes(saved.toPath()));
        // Same URL and target again: the file now exists, so 1 is expected instead of a second
        // save.
        assertEquals(1, httpDownload.downFile("http://localhost:8000/chapter_1.wav", "book/", "1.wav"));
        assertEquals(-1, httpDownload.downFile("http://localhost:8000/missing.wav", "book/", "2.wav"));
        // A failed download must not leave a partial or empty file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "book/2.wav").exists());
    }

    @Test
    public void downloadReturnsTextOrEmpty() {
        assertTrue(Common.downloadXML("http://localhost:8000/chapters_1.xml").contains("<chapters>"));
        // A missing resource yields an empty string, not null or an exception.
        assertEquals("", new HttpDownload().download("http://localhost:8000/missing.xml"));
    }
}
