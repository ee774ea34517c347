/*
 * Runs HttpClientAsync against a local HttpServer. Its one handler answers every request with the
 * status code and body the current test last stored in code and body. The post and upload helpers
 * set those two fields, make one request through post or postNewMicro with a callback that
 * collects what it is given, and await the first answer. Tests then check how each reply is
 * mapped: the parsed bean on success, the failure text otherwise.
 */
package com.zalrafen.zalrafen.network;

import static com.zalrafen.zalrafen.RunningApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.utils.ReactManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** How a reply is read by its status, against a server answering what each test sets. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads these fields while the test thread writes
     * them before each request.
     */
    private volatile int code;
    private volatile String body;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back through server.getAddress() when each
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The length sent in the headers is the UTF-8 byte count, which differs from the
            // character count for the Chinese bodies.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Status 1 gives the BaseModel, status 3 gives the server's msg, and 505 gives the number
     * itself as text. 1111 gives a JSONObject holding msg, and an HTTP 500 gives the network-error
     * text whatever the body.
     */
    @Test
    public void statusOneIsSuccessOthersFailWithTheServersMessage() {
        assertEquals(1, ((BaseModel) post(200, "{\"status\":1,\"msg\":\"ok\"}")).getStatus());
        assertEquals("库存不足", post(200, "{\"status\":3,\"msg\":\"库存不足\"}"));
        assertEquals("505", post(200, "{\"status\":505,\"msg\":\"维护中\"}"));
        assertEquals("需要升级", ((JSONObject) post(200, "{\"status\":1111,\"msg\":\"需要升级\"}")).getString("msg"));
        assertEquals("网络异常，请检查网络", post(500, "boom"));
    }

    /**
     * A status 0 reply both passes the server's msg to the callback and clears the stored user.
     */
    @Test
    public void aServerThatSaysTheSessionExpiredLogsTheUserOut() {
        ShareCookie.saveUserInfo(new UserBean());
        assertEquals("登录过期，请重新登录", post(200, "{\"status\":0,\"msg\":\"登录过期，请重新登录\"}"));
        assertNull(ShareCookie.getUserInfo());
    }

    @Test
    public void anUnreachableServerIsANetworkFailure() throws Exception {
        // With the server stopped, every connection fails. Both kinds of request report the
        // network-error text, and post's message begins with that text followed by [1].
        server.stop(0);
        assertTrue(String.valueOf(post(200, "")).startsWith("网络异常，请检查网络[1]"));
        assertTrue(String.valueOf(upload(200, "")).startsWith("网络异常，请检查网络"));
    }

    /**
     * The upload replies are AescUtils-encrypted, as postNewMicro reads them. A 403 with an empty
     * message gives the generic server-error text, while a 401 gives its own message. The closing
     * idle runs any main-thread work the failures posted.
     */
    @Test
    public void anUploadRefusedWithNoUserStoredFailsWithTheServersReason() throws Exception {
        ShareCookie.saveUserInfo(null);
        assertEquals("服务器异常,请稍后重试", upload(200, AescUtils.aesEncrypt("{\"status\":403,\"message\":\"\"}")));
        assertEquals("请先登录", upload(200, AescUtils.aesEncrypt("{\"status\":401,\"message\":\"请先登录\"}")));
        idle(Duration.ZERO);
    }

    /**
     * With no handler set on ReactManagerUtils, a status 107 on the login path must still answer
     * 107. Idling the main looper for a second runs whatever was posted, so a crash there would
     * fail the test.
     */
    @Test
    public void aLoginKickedOfflineWithNoAppScreenFailsWithoutACrash() {
        ReactManagerUtils.getInstance().setHandler(null);
        assertEquals("107", post(200, "{\"status\":107,\"msg\":\"下线\"}", "/newlogin/index"));
        idle(Duration.ofSeconds(1));
    }

    private Object post(int code, String body) {
        return post(code, body, "/api");
    }

    /** Posts to the test server; what the callback got: the bean on success, the text on failure. */
    private Object post(int code, String body, String path) {
        this.code = code;
        this.body = body;
        List<Object> answers = new ArrayList<>();
        // order_id is a fixed parameter only; the handler never reads the request.
        HttpParams params = new HttpParams("order_id", "42");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        // BaseModel.class is the type the client parses a successful reply into.
        HttpClientAsync.getInstance().post(url, params, answer(answers), BaseModel.class);
        await(answers);
        return answers.get(0);
    }

    /** Uploads a file to the test server as the micro API's uploads go; what the callback got. */
    private Object upload(int code, String body) throws Exception {
        // A three-byte file in the cache gives the multipart request a real file part; its content
        // is never read by the handler.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        this.code = code;
        this.body = body;
        List<Object> answers = new ArrayList<>();
        HttpParams params = new HttpParams();
        params.put("file", photo, "photo.jpg", "image/jpeg");
        HttpClientAsync.getInstance().postNewMicro("http://127.0.0.1:" + server.getAddress().getPort() + "/upload", params, answer(answers), BaseModel.class);
        await(answers);
        return answers.get(0);
    }

    /**
     * Success and failure append to the same list, so its first entry is whichever the client
     * called. onHttpStarted records nothing, as no test checks it.
     */
    private static HttpCallBack answer(List<Object> answers) {
        return new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                answers.add(result);
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                answers.add(msg);
            }
        };
    }

    /**
     * Runs the main-looper tasks due within the given time; Duration.ZERO runs only those already
     * due.
     */
    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
