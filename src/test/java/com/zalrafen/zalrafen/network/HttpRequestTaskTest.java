package com.zalrafen.zalrafen.network;

import static com.zalrafen.zalrafen.RunningApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.BaseModel;
import com.zalrafen.zalrafen.model.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** How a reply is read by its status, against a server answering what each test sets. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTaskTest {
    private HttpServer server;
    private volatile int code;
    private volatile String body;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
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

    @Test
    public void statusOneIsSuccessOthersFailWithTheServersMessage() {
        assertEquals(1, ((BaseModel) post(200, "{\"status\":1,\"msg\":\"ok\"}")).getStatus());
        assertEquals("库存不足", post(200, "{\"status\":3,\"msg\":\"库存不足\"}"));
        assertEquals("505", post(200, "{\"status\":505,\"msg\":\"维护中\"}"));
        assertEquals("需要升级", ((JSONObject) post(200, "{\"status\":1111,\"msg\":\"需要升级\"}")).getString("msg"));
        assertEquals("网络异常，请检查网络", post(500, "boom"));
    }

    @Test
    public void aServerThatSaysTheSessionExpiredLogsTheUserOut() {
        ShareCookie.saveUserInfo(new UserBean());
        assertEquals("登录过期，请重新登录", post(200, "{\"status\":0,\"msg\":\"登录过期，请重新登录\"}"));
        assertNull(ShareCookie.getUserInfo());
    }

    @Test
    public void anUnreachableServerIsANetworkFailure() {
        server.stop(0);
        assertTrue(String.valueOf(post(200, "")).startsWith("网络异常，请检查网络[1]"));
    }

    /** Posts to the test server; what the callback got: the bean on success, the text on failure. */
    private Object post(int code, String body) {
        this.code = code;
        this.body = body;
        List<Object> answers = new ArrayList<>();
        HttpParams params = new HttpParams("order_id", "42");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
        HttpClientAsync.getInstance().post(url, params, new HttpCallBack() {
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
        }, BaseModel.class);
        await(answers);
        return answers.get(0);
    }
}
