/*
 * Sends real HTTP requests through HttpUtility to a loopback server that the test runs on a daemon
 * thread. The server reads the request line and headers, captures the body by Content-Length, then
 * answers by path: a fixed-length body, a body ended only by closing the connection, a gzip body,
 * or a 500 whose Exception header carries the message. Tests read what was sent from lastRequest
 * and lastBody, and what HttpUtility made of the answer from the last log entry under its tag.
 * start must run before each test and stop closes the socket, which ends the accept loop.
 */
package com.game.sdk.net;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/** Raw requests against a small HTTP server of the test's own on loopback. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilityTest {

    /**
     * A Chinese first line makes the body multibyte, so both the charset and the newline handling
     * show in the logged answer.
     */
    private static final byte[] TEXT = "第一行\nsecond line".getBytes(StandardCharsets.UTF_8);
    private ServerSocket server;
    /**
     * volatile because the server thread writes these fields and the test thread reads them.
     */
    private volatile String lastRequest;
    private volatile byte[] lastBody;

    @Before
    public void start() throws IOException {
        // HttpUtility needs an application context before any request.
        HttpUtility.httpContext = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; binding to loopback keeps the server local,
        // with a backlog of five.
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connections are served one at a time until accept throws because stop closed
                    // the socket.
                    while (true) {
                        try (Socket socket = server.accept()) {
                            answer(socket);
                        }
                    }
                } catch (IOException closed) {
                    // the test is over
                }
            }
        });
        // A daemon thread cannot keep the test JVM alive if accept is still blocked.
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(Socket socket) throws IOException {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        int length = 0;
        // Headers end at the blank line, where readLine returns an empty string; the name is
        // matched without regard to case and 15 is the length of "content-length:".
        for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        // With no Content-Length header the body is empty, as for GET requests.
        byte[] body = new byte[length];
        // readFully blocks until every announced byte has arrived, so lastBody holds the full
        // body.
        in.readFully(body);
        lastBody = body;
        lastRequest = requestLine;
        // The path is the second space-separated token, for example /fixed in "POST /fixed
        // HTTP/1.1".
        String path = requestLine.split(" ")[1];
        OutputStream out = socket.getOutputStream();
        if (path.equals("/fixed")) {
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + TEXT.length + "\r\nConnection: close\r\n\r\n").getBytes());
            out.write(TEXT);
        } else if (path.equals("/plain")) {
            // No Content-Length here, so the client must read until the server closes the
            // connection.
            out.write("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\n".getBytes());
            out.write(TEXT);
        } else if (path.equals("/gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(TEXT);
            }
            // The gzip answer also has no length; the client must both read until close and
            // inflate.
            out.write("HTTP/1.1 200 OK\r\nContent-Encoding: gzip\r\nConnection: close\r\n\r\n".getBytes());
            out.write(zipped.toByteArray());
        } else {
            // Any other path gets a 500 with an empty body; the message travels only in the
            // percent-encoded Exception header.
            out.write(("HTTP/1.1 500 Server Error\r\nException: %E5%8F%82%E6%95%B0%E9%94%99%E8%AF%AF\r\n"
                    + "Content-Length: 0\r\nConnection: close\r\n\r\n").getBytes());
        }
        out.flush();
    }

    private static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        // Each byte becomes one char, which is enough for the ASCII request line and headers; CR
        // is dropped, and LF or end of stream ends the line.
        for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    @After
    public void stop() throws IOException {
        server.close();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    private static String answer() {
        // HttpUtility logs the text it received under this tag; the newest entry belongs to the
        // last call.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("llhy--httputility");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void postSendsTheRawBodyAndReadsAFixedLengthAnswer() {
        // The raw body is sent as given, and the server must receive its UTF-8 bytes unchanged.
        new HttpUtility().callHttpRequestAndResponse(url("/fixed"), "utf-8", "a=1&b=中文", HttpUtility.HttpMethod.POST);
        assertEquals("POST /fixed HTTP/1.1", lastRequest);
        assertEquals("a=1&b=中文", new String(lastBody, StandardCharsets.UTF_8));
        assertEquals("第一行\nsecond line", answer());
    }

    @Test
    public void plainGzipAndErrorAnswers() {
        HttpUtility http = new HttpUtility();
        // A GET with a single space as parameters must arrive with no body; for this close-ended
        // answer the test expects only the first line of TEXT in the log.
        http.callHttpRequestAndResponse(url("/plain"), "utf-8", " ", HttpUtility.HttpMethod.GET);
        assertEquals("GET /plain HTTP/1.1", lastRequest);
        assertEquals(0, lastBody.length);
        assertEquals("第一行", answer());
        http.callHttpRequestAndResponse(url("/gzip"), "utf-8", null, HttpUtility.HttpMethod.GET);
        assertEquals("第一行\nsecond line", answer());
        http.callHttpRequestAndResponse(url("/error"), "utf-8", null, HttpUtility.HttpMethod.GET);
        // For the 500 answer the test expects the log to hold the text that the percent-encoded
        // Exception header carries.
        assertEquals("参数错误", answer());
    }
}
