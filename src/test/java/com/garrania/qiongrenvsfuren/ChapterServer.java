/*
 * JUnit rule that starts a JDK HttpServer before each test and stops it afterwards. Each request
 * path is mapped onto a file under stubs/chapterserver.
 */
package com.garrania.qiongrenvsfuren;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Serves stubs/chapterserver on localhost:8000 during a test, as `python3 -m http.server` does for the app. */
public final class ChapterServer extends ExternalResource {
    private HttpServer server;

    @Override
    protected void before() throws Exception {
        // Bound to a fixed localhost port that matches the chapter URLs the tests expect. A
        // backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("localhost", 8000), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved against the stub directory, so a book's chapter XML or
            // audio file is served as it lies on disk.
            File file = new File("stubs/chapterserver", exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // A missing file gets 404. A length of -1 tells HttpExchange there is no body, which
            // also covers empty files.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        // stop(0) returns at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
