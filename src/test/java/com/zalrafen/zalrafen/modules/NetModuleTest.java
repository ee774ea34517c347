/*
 * Tests the network layer that JS reaches through the APIHelper module, against the local
 * ApiServer. Requests go through the inherited request helper, whose first argument picks the kind
 * of API, and they answer a success flag plus the reply body as JSON text. The tests cover
 * signing, encrypted micro-API calls that need a saved user, recovery after a network failure, and
 * uploads from raw Base64 and from a provider Uri. ShareCookie is the shared login state: it is
 * set from the login reply and cleared to check the logged-out answer.
 */
package com.zalrafen.zalrafen.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.google.gson.Gson;
import com.zalrafen.server.ApiServer;
import com.zalrafen.zalrafen.MainApplication;
import com.zalrafen.zalrafen.RunningApp;
import com.zalrafen.zalrafen.cookie.ShareCookie;
import com.zalrafen.zalrafen.model.UpdateImageEntity;
import com.zalrafen.zalrafen.model.UserBean;
import com.zalrafen.zalrafen.network.HttpCallBack;
import com.zalrafen.zalrafen.network.HttpClientAsync;
import com.zalrafen.zalrafen.network.HttpParams;
import com.zalrafen.zalrafen.network.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class NetModuleTest extends RunningApp {

    /**
     * No activity is needed for these tests.
     */
    public NetModuleTest() {
        super(false);
    }

    @Test
    public void aRequestReachesTheServerAndJsGetsItsAnswer() {
        // Arguments after the path are key/value pairs of request fields.
        Object[] answer = request("0", "login/index", "mobile", "13900000001", "password", "pw");
        assertEquals(true, answer[0]);
        JSONObject member = JSON.parseObject((String) answer[1]).getJSONObject("data").getJSONObject("member_info");
        assertEquals("13900000001", member.getString("member_mobile"));

        answer = request("0", "login/index", "mobile", "13900000001", "password", "other");
        assertEquals(false, answer[0]);
        // Wrong credentials still give a reply body, so the server's message is readable when the
        // flag is false.
        assertEquals("账号或密码错误", JSON.parseObject((String) answer[1]).getString("msg"));
    }

    @Test
    public void aDeliveryRequestIsAnsweredFromItsPoints() {
        // Kind "1" takes a query-style path. The two points share a longitude and differ by 0.05
        // in latitude.
        Object[] answer = request("1", "c=order&a=fee", "from_lat", "30.25", "from_lng", "120.16", "to_lat", "30.30", "to_lng", "120.16");
        assertEquals(true, answer[0]);
        JSONObject quote = JSON.parseObject((String) answer[1]).getJSONObject("data");
        assertEquals("5.56", quote.getString("distance"));
        assertEquals("16.00", quote.getString("fee"));
    }

    @Test
    public void afterARequestFailsForTheNetworkTheApiIsStillReached() throws Exception {
        int closed;
        // Opening and closing a socket gives a port that nothing is listening on, so the request
        // fails at the network level.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(false, request("4", "http://127.0.0.1:" + closed + "/api")[0]);
        // A normal request right after that failure still succeeds, so the failure does not leave
        // the client unusable.
        assertEquals(true, request("0", "login/index", "mobile", "13900000004", "password", "pw")[0]);
    }

    @Test
    public void aRequestThatBringsItsOwnSignIsSentUnsignedAndRefused() {
        Object[] answer = request("0", "login/index", "mobile", "13900000002", "password", "pw", "sign", "forged");
        // The server answers with a signature error, "签名错误".
        assertEquals("签名错误", JSON.parseObject((String) answer[1]).getString("msg"));
    }

    @Test
    public void aRequestIsSignedAndSentWholeWhateverItsFieldsAreCalled() {
        // The password contains "sign" and the second request has a field named data; both are
        // still accepted, so the signing covers every field whatever it is called.
        assertEquals(true, request("0", "login/index", "mobile", "13900000005", "password", "designpw")[0]);
        assertEquals(true, request("2", "weshop/open", "store_id", "8", "data", "花篮")[0]);
    }

    @Test
    public void microApisEncryptBothWaysWithTheServer() throws Exception {
        // The micro APIs need a logged-in member, so the login reply is saved as the user first.
        Map<?, ?> member = JSON.parseObject((String) request("0", "login/index", "mobile", "13900000003", "password", "pw")[1])
                .getJSONObject("data").getJSONObject("member_info");
        ShareCookie.saveUserInfo(new Gson().fromJson(JSON.toJSONString(member), UserBean.class));

        assertEquals(true, request("3", "im/add", "content", "马上送到")[0]);
        // The listed message matches the text that was added, so encryption round-trips in both
        // directions.
        Object[] list = request("3", "im/list");
        assertEquals("马上送到", JSON.parseObject((String) list[1]).getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("content"));

        File photo = new File(MainApplication.getInstance().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        HttpParams file = new HttpParams();
        file.put("file", photo, "photo.jpg", "image/jpeg");
        List<Object> uploaded = new ArrayList<>();
        // Success adds the uploaded file name and failure adds the message, so await ends either
        // way and the assertion shows which one happened.
        HttpClientAsync.getInstance().postNewMicro(HttpUrl.getNewMicroUrl("/client_api/common/upload"), file, new HttpCallBack() {
            @Override
            public void onHttpStarted() {
            }

            @Override
            public void onHttpSuccess(Object result) {
                uploaded.add(((UpdateImageEntity) result).getData().getFile_name());
            }

            @Override
            public void onHttpFailure(Exception e, String msg) {
                uploaded.add(msg);
            }
        }, UpdateImageEntity.class);
        await(uploaded);
        assertEquals("photo.jpg", uploaded.get(0));

        Object[] shop = request("2", "weshop/open", "store_id", "8");
        // The data field is itself JSON text, and the shop URL in it is built on the local
        // server's address.
        String data = JSON.parseObject((String) shop[1]).getString("data");
        assertEquals(ApiServer.start() + "/pages/shop-8.html", JSON.parseObject(data).getString("micro_url"));

        ShareCookie.saveUserInfo(null);
        // With no saved user, the micro API answers "请先登录".
        assertEquals("请先登录", JSON.parseObject((String) request("3", "im/list")[1]).getString("msg"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadDataSendsABigPhotoAtTheSmallestQualityItCanHave() {
        int side = 3000;
        // Random pixels from a fixed seed give a large PNG that compresses poorly, and the same
        // one on every run.
        int[] pixels = new int[side * side];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        List<Object> answers = new ArrayList<>();
        ((NetModule) module("APIHelper")).uploadData(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP), args -> answers.add(args[0]));
        await(answers);
        // The stored name starts with "new_".
        assertTrue(JSON.parseObject((String) answers.get(0)).getJSONObject("data").getString("file_name").startsWith("new_"));
    }

    @Test
    public void uploadFileSendsTheFileAProviderUriNames() throws Exception {
        File file = new File(MainApplication.getInstance().getCacheDir(), "note.txt");
        Files.write(file.toPath(), "送花".getBytes(StandardCharsets.UTF_8));
        NetModule module = module("APIHelper");
        List<Object> answers = new ArrayList<>();
        // A content Uri under the app's provider, with /root followed by the absolute path, names
        // the cached file.
        module.uploadFile("content://com.zalrafen.zalrafen.provider/root" + file.getAbsolutePath(), 1.0, args -> answers.add(args[0]));
        await(answers);
        JSONObject uploaded = JSON.parseObject((String) answers.get(0)).getJSONObject("data");
        assertEquals("note.txt", uploaded.getString("file_name"));
        // Fetching the returned URL gives back the same UTF-8 text, so the file was sent whole.
        try (InputStream in = new URL(uploaded.getString("url")).openStream()) {
            assertEquals("送花", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
