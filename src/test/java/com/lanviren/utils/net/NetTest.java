/*
 * Runs the HTTP connection class and NetUtils against a local HttpServer that answers fixed paths:
 * text with a cookie, an echo, cookie expiry, encrypted or plain JSON, binary, a 22 MB body, gzip,
 * a stalled reply and 404 for anything else. Each test builds a Conn, which turns every callback
 * into a recorded line, starts it with run() and compares the final line. setUp launches the game
 * and waits for it before starting the server. tearDown releases the latch so a stalled /slow
 * handler can finish before the server stops.
 */
package com.lanviren.utils.net;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.zaltalin.stormofwar.GameRun;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NetTest {
    private static final Charset U = StandardCharsets.UTF_8;
    private static final String JSON = "{\"name\":\"中\"}";
    /**
     * Holds /slow replies until tearDown counts down or the handler's 5 s wait ends, far longer
     * than the 0.2 s client timeout in errors().
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * setUp fills it from a Random seeded with 1, so every run serves and compares the same 3000
     * bytes.
     */
    private final byte[] blob = new byte[3000];
    private HttpServer server;

    /**
     * Each callback is recorded as "kind status text" in got; binary and progress callbacks also
     * keep their byte arrays in data, in arrival order.
     */
    static class Conn extends GlibHttpConnection {
        final List<String> got = Collections.synchronizedList(new ArrayList<>());
        final List<byte[]> data = Collections.synchronizedList(new ArrayList<>());

        Conn(String url) {
            super(url, "t");
            setHasCommonCallBack(true);
        }

        public void jniCallLuaTextCallback(int s, String t) { got.add("text " + s + " " + t); }
        public void jniCallLuaJsonCallback(int s, String t) { got.add("json " + s + " " + t); }
        public void jniCallLuaErrorCallback(int s, String t) { got.add("error " + s + " " + t); }
        public void jniCallLuaDownloadCallback(int s, String t) { got.add("download " + s + " " + t); }
        public void jniCallLuaBinaryCallback(int s, byte[] b) { got.add("binary " + s); data.add(b); }
        public void jniCallLuaProgressCallback(float p, byte[] b) { got.add("progress " + p); data.add(b); }

        /**
         * Progress lines come before the final callback, so the wait ends on the first other line,
         * and after run() last(1) is the final progress line.
         */
        String run() {
            start();
            GameRun.idleUntil(() -> !got.isEmpty() && !last(0).startsWith("progress"));
            return last(0);
        }

        /**
         * back counts from the newest line, so 0 is the latest; it throws if fewer than back+1
         * lines exist.
         */
        String last(int back) {
            return got.get(got.size() - 1 - back);
        }
    }

    private static byte[] gzip(String s) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The stream is closed before toByteArray so the gzip trailer is written.
        try (GZIPOutputStream z = new GZIPOutputStream(b)) {
            z.write(s.getBytes(U));
        }
        return b.toByteArray();
    }

    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(blob);
        GameRun.startGame();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            String type = "text/plain";
            byte[] out = "no".getBytes();
            int code = 200;
            String path = x.getRequestURI().getPath();
            if (path.equals("/text")) {
                x.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
                out = "héllo 中".getBytes(U);
                type = "text/html; charset=utf-8";
            } else if (path.equals("/echo")) {
                String in = new String(x.getRequestBody().readAllBytes(), U);
                // Fields are joined by single spaces, so an empty body shows as two spaces and a
                // missing cookie as the text null.
                out = (x.getRequestMethod() + " " + in + " " + x.getRequestHeaders().getFirst("Cookie")).getBytes(U);
            } else if (path.equals("/expire")) {
                // Max-Age=0 deletes sid while lang is added, so a later /echo carries only
                // lang=en.
                x.getResponseHeaders().add("Set-Cookie", "sid=abc; Max-Age=0");
                x.getResponseHeaders().add("Set-Cookie", "lang=en");
            } else if (path.equals("/json")) {
                // Encrypted with the default (null) key; /plainjson serves the same JSON
                // unencrypted so decryption fails.
                out = NetUtils.aesDefaultEncryptNoURL(JSON, null).getBytes();
                type = "application/json";
            } else if (path.equals("/plainjson")) {
                out = JSON.getBytes(U);
                type = "text/json; charset=utf-8";
            } else if (path.equals("/bin")) {
                out = blob;
                type = "image/png";
            } else if (path.equals("/big")) {
                out = new byte[22_000_000];
            } else if (path.equals("/gzip")) {
                out = gzip("unzipped 中");
                x.getResponseHeaders().set("Content-Encoding", "gzip");
            } else if (path.equals("/slow")) {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
            } else {
                code = 404;
            }
            x.getResponseHeaders().set("Content-Type", type);
            // Fixed-length bodies; unknown paths still send the 2-byte "no" body with code 404.
            x.sendResponseHeaders(code, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    private Conn conn(String path) {
        return new Conn("127.0.0.1:" + server.getAddress().getPort() + path);
    }

    /** Job 15: GET text; its cookie goes with a POST and its body; a cookie the server expires is dropped. */
    @Test
    public void textCookieAndPost() {
        assertEquals("text 200 héllo 中", conn("/text").run());
        Conn post = conn("/echo");
        // The echo shows POST, so the lower-case method is sent upper-cased, and the sid cookie
        // from /text is sent with it.
        post.setRequestMethod("post");
        post.setRequestBody("a=1&b=中".getBytes(U));
        assertEquals("text 200 POST a=1&b=中 sid=abc", post.run());
        conn("/expire").run();
        assertEquals("text 200 GET  lang=en", conn("/echo").run());
    }

    /** Job 15: JSON decrypted, else an error unless a format is set; binary with progress; gzip. */
    @Test
    public void jsonBinaryAndGzip() {
        assertEquals("json 200 " + JSON, conn("/json").run());
        // Without a format, a JSON reply that does not decrypt gives an error callback that still
        // carries status 200.
        assertEquals("error 200 Connection get null json, maybe AES Decryption Error", conn("/plainjson").run());
        Conn text = conn("/plainjson");
        text.setRequsetFormat(1);
        assertEquals("text 200 " + JSON, text.run());
        Conn bin = conn("/bin");
        bin.setHasProgressCallBack(true);
        assertEquals("binary 200", bin.run());
        assertEquals("progress 100.0", bin.last(1));
        // The binary callback and the progress callback before it both carry the complete blob.
        assertArrayEquals(blob, bin.data.get(bin.data.size() - 1));
        assertArrayEquals(blob, bin.data.get(bin.data.size() - 2));
        assertEquals("text 200 unzipped 中", conn("/gzip").run());
    }

    /** Job 15: download mode (no timer) writes the file, no temp file left; progress of a 22 MB file reaches 100. */
    @Test
    public void downloadWritesFile() throws Exception {
        // The sub directory does not exist yet, so the download has to create it.
        File file = new File(Files.createTempDirectory("dl").toFile(), "sub/blob.bin");
        Conn c = conn("/bin");
        c.setRequestMode(1);
        // A 1 ms timeout does not stop the download, because download mode runs no timer.
        c.setTimeOut(0.001);
        c.setLocalPath(file.getPath());
        c.setHasProgressCallBack(true);
        assertEquals("download 200 " + file, c.run());
        assertEquals("progress 100.0", c.last(1));
        assertArrayEquals(blob, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file + "_temp").exists());
        Conn big = conn("/big");
        big.setRequestMode(1);
        // Same path as before: the exact 22,000,000-byte length shows the 3000-byte file was
        // replaced, not appended to.
        big.setLocalPath(file.getPath());
        big.setHasProgressCallBack(true);
        assertEquals("download 200 " + file, big.run());
        assertEquals("progress 100.0", big.last(1));
        assertEquals(22_000_000, file.length());
    }

    /** Job 15: a 404, a timeout and a bad URL. */
    @Test
    public void errors() {
        assertEquals("error 404 http://127.0.0.1:" + server.getAddress().getPort() + "/missing", conn("/missing").run());
        Conn slow = conn("/slow");
        slow.setTimeOut(0.2);
        // The handler holds its reply for up to 5 s, so the 0.2 s timeout fires first and reports
        // status 0.
        assertEquals("error 0 Connection Timout", slow.run());
        // The unparsable URL is reported from the constructor through one native error call,
        // counted from the engine lines.
        new Conn("http://[x");
        assertEquals(1, GameRun.calls("GlibHttpConnection.jniLuaLError("));
    }

    /** Job 16. */
    @Test
    public void encodingAndCrypto() throws Exception {
        // A space becomes %20, not +, and 中 becomes its three UTF-8 bytes.
        assertEquals("a%20b%26c%3D%E4%B8%AD", NetUtils.urlEncode("a b&c=中"));
        assertEquals("a b&c=中", NetUtils.urlDecode("a%20b%26c%3D%E4%B8%AD"));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", NetUtils.md5Encode("abc"));
        // ISO-8859-1 maps each compressed byte to one char, so the string UnGZIP receives carries
        // every byte intact.
        assertEquals("zipped 中", NetUtils.UnGZIP(new String(gzip("zipped 中"), "ISO-8859-1"), 0));
        String plain = "secret 中", b64 = NetUtils.aesDefaultEncryptNoURL(plain, null);
        // aesDefaultEncrypt returns the URL-encoded form of aesDefaultEncryptNoURL.
        assertEquals(b64, NetUtils.urlDecode(NetUtils.aesDefaultEncrypt(plain, null)));
        // A null key and tempKey() give identical output, and equal input always encrypts to equal
        // output.
        assertEquals(b64, NetUtils.aesDefaultEncryptNoURL(plain, NetUtils.tempKey()));
        assertEquals(plain, NetUtils.aesDefaultDecrypt(b64.getBytes()));
        assertEquals(plain, new String(NetUtils.aesDefaultDecryptC(b64), U));
        // The 9-byte key is not a valid AES key length, and both encrypt forms return an empty
        // string rather than throwing.
        assertEquals("", NetUtils.aesDefaultEncrypt(plain, "short-key"));
        assertEquals("", NetUtils.aesDefaultEncryptNoURL(plain, "short-key"));
        // Input that does not decrypt gives an empty string from aesDefaultDecrypt but null from
        // aesDefaultDecryptC.
        assertEquals("", NetUtils.aesDefaultDecrypt("bm90IGNpcGhlcg==".getBytes()));
        assertNull(NetUtils.aesDefaultDecryptC("bm90IGNpcGhlcg=="));
    }
}
