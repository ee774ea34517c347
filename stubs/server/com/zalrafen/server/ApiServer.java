// Stand-in for the app's own servers (main API, delivery API, micro API, micro shop API, pay API
// and file host), which can't be had here: one HTTP server on 127.0.0.1 at a free port, once per
// JVM. It reads each request the way the app's network classes write it (RSA "data" checked
// against its sign, AES micro bodies, plain forms), hands it to a route of Routes and answers in
// the envelope the app's parser expects. Unknown routes get HTTP 404. The app finds it through the
// system property zalrafen.api.base (Config) and, for the hosts the code names literally, through
// this JVM's proxy selector. Its settings are system properties zalrafen.server.<name> (the
// launcher's set command): version_code, version_name, description, force_update of the update it
// offers; store_id and store.<id> of the members it makes and their stores (Routes).
package com.zalrafen.server;

import android.util.Base64;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.network.AescUtils;
import com.zalrafen.zalrafen.network.RESUtilsO;
import com.zalrafen.zalrafen.utils.Config;
import com.zalrafen.zalrafen.utils.EncryptUtilsO;
import com.zalrafen.zalrafen.utils.SignTools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class ApiServer {
    /** Hosts the code names literally; requests to them are sent here. */
    static final List<String> HOSTS = Arrays.asList("microapi.prod-host.example", "microapi.test-host.example",
            "micro.shop-api.example", "api.example");
    /** The private half of Config.RSA_PUBLIC_KEY. */
    private static final String RSA_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBANWxk0AgajN0/8V+hpQtrq41wvL1f6EM"
            + "CsAj8K/ujZZYfYLdoATEmThOxLAI5zE1/z4jOBdvqnjer5VHfa4b//i2YEBbq+MG6kCqiQ81qGubVo2IzMWtzsq6EZpZGDslSUai+BneQ1V8"
            + "RsRTobP4ZLdE5/YratO1aEJLCBS8msuLAgMBAAECgYArUPIEwy1T3ekEuveDrNjmRk6MmjfzSLIbLY3Z07TOn4RdlRgdL07Rq6HR/xQCFSx2"
            + "h4QUuBVpp9YWn+W5d8KEZCS3ixQPPZH6ZrohC9e5zvVL3iH3lcov9dGFqrMXE0gyHIgsXNdfFamH11uk92sYyw4C7d3EsVNlcZZIPJj8lQJB"
            + "AP62Si3yvYN5OTHCJqBPl7Yfi+4WzqyZP+QNpjFo880z77tr1h6LhAVg2+rntWhLjFwhAYp12EsZ8xr4fxbyW2cCQQDWxjB+zV1nvtgmH/jM"
            + "1NS653/MkSTr62dR+Ump99Y1f0Cr5mUp7tZPcvCDtxtwSn8INhRmDXlO4dR+BnkUrlw9AkAfCbOMWdICHVl82L3ANzKzfLCeeKUCn0IL1iX0"
            + "S2e6D6Qc4I0c979EsILb4xRV+y7FYzg+2RFcRXM8TB+gejPtAkEAqQJE30PUIPO5PCckrms9C+doVh5Ro6UXJRa6tRnmYyrERYGEUj80PkkA"
            + "o2XQHclBtcB4xOYNc9maUaHeXjvnMQJBANY7TZNx9Brrt+s2nVQL5JmQVqoUkkblCn5EFBPTUuhR90bHV50JDDQiECNtrOmBKVlnU0wRi3v1"
            + "sHYBImWUgV8=";
    private static final String STATE = "zalrafen.api.server";

    /**
     * Everything the server keeps, shared by every Robolectric sandbox of this JVM (their classes
     * differ, so it lives in the system properties and holds only JDK types).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> state() {
        synchronized (System.getProperties()) {
            Object state = System.getProperties().get(STATE);
            if (state == null) {
                state = new ConcurrentHashMap<String, Object>();
                System.getProperties().put(STATE, state);
            }
            return (Map<String, Object>) state;
        }
    }

    /** The named table of the state (users, orders, files ...), made on first use. */
    @SuppressWarnings("unchecked")
    static <V> Map<String, V> table(String name) {
        return (Map<String, V>) state().computeIfAbsent(name, k -> new ConcurrentHashMap<String, V>());
    }

    /** Called by the launcher before the app reads Config. */
    public static void startForApp() {
        start();
    }

    /** Starts the server unless this JVM has one and points the app (Config) at it; its base URL. */
    public static synchronized String start() {
        Map<String, Object> state = state();
        synchronized (state) {
            if (!state.containsKey("base")) {
                try {
                    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread thread = new Thread(r, "ApiServer");
                        thread.setDaemon(true);
                        return thread;
                    }));
                    server.createContext("/", new ApiServer()::handle);
                    server.start();
                    int port = server.getAddress().getPort();
                    state.put("base", "http://127.0.0.1:" + port);
                    routeHostsHere(port);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            String base = (String) state.get("base");
            System.setProperty("zalrafen.api.base", base + "/");
            Config.applyDebugEnvironment(Config.isdebug);
            return base;
        }
    }

    static String base() {
        return (String) state().get("base");
    }

    private static void routeHostsHere(int port) {
        ProxySelector system = ProxySelector.getDefault();
        Proxy here = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("http".equals(uri.getScheme()) && HOSTS.contains(uri.getHost())) {
                    return Collections.singletonList(here);
                }
                return system != null ? system.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    // ---- One request ----------------------------------------------------------------------

    /** What a route sees of a request. */
    static final class Req {
        String path;
        final Map<String, Object> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new LinkedHashMap<>();
        String token;
        String microToken;

        String get(String key) {
            Object value = params.get(key);
            return value == null ? "" : String.valueOf(value);
        }
    }

    /** A route's answer: status, message and data, put into the envelope of its API. */
    static final class Reply {
        final int status;
        final String msg;
        final Object data;

        Reply(int status, String msg, Object data) {
            this.status = status;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(String msg, Object data) {
            return new Reply(1, msg, data);
        }

        static Reply fail(String msg) {
            return new Reply(0, msg, null);
        }
    }

    /** A route of the stand-in; null when it doesn't serve the request. */
    interface Route {
        Reply answer(Req req) throws Exception;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getRawPath();
            Map<String, String> fields = new LinkedHashMap<>();
            Req req = new Req();
            parseForm(uri.getRawQuery(), req.params);
            parseBody(exchange, fields, req);
            req.token = exchange.getRequestHeaders().getFirst("Authorization");
            req.microToken = exchange.getRequestHeaders().getFirst("Micro-Token");
            if (path.startsWith("/files/") || path.startsWith("/pages/")) {
                byte[] body = path.startsWith("/files/") ? Routes.file(path.substring(7)) : Routes.page(path.substring(7), req.params);
                send(exchange, body == null ? 404 : 200, body == null ? "no such file".getBytes(StandardCharsets.UTF_8) : body);
                return;
            }
            String route;
            boolean signed = true;
            if (path.startsWith("/client_api/")) {
                String data = fields.remove("data");
                if (data != null) {
                    req.params.putAll(JSON.parseObject(AescUtils.aesDecrypt(data)));
                }
                route = path.substring(1);
            } else if (path.startsWith("/api/")) {
                String param = fields.remove("param");
                if (param != null) {
                    req.params.putAll(JSON.parseObject(new RESUtilsO().decrypt(param)));
                }
                req.params.putAll(fields);
                signed = checkSign(req.params);
                route = path.substring(1);
            } else if (path.equals("/") && req.params.containsKey("method")) {
                route = "method:" + req.params.remove("method");
                req.params.putAll(fields);
                signed = checkSign(req.params);
            } else {
                // the delivery API names its action in the query: delivery/index.php?c=order&a=fee
                route = path.equals("/delivery/index.php") ? "delivery/" + req.params.remove("c") + "/" + req.params.remove("a") : path.substring(1);
                String data = fields.remove("data");
                if (data != null) {
                    req.params.putAll(JSON.parseObject(rsaDecrypt(data)));
                    signed = checkSign(req.params);
                }
            }
            req.params.putAll(fields);
            Route handler = Routes.ROUTES.get(route);
            Reply reply = handler == null ? null : signed ? handler.answer(req) : Reply.fail("签名错误");
            if (reply == null) {
                send(exchange, 404, ("no route " + route).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/client_api/")) {
                JSONObject out = envelope(reply);
                out.remove("msg");
                out.put("status", reply.status == 1 ? 200 : reply.status);
                out.put("message", reply.msg);
                send(exchange, 200, AescUtils.aesEncrypt(out.toJSONString()));
            } else if (path.startsWith("/api/")) {
                JSONObject out = envelope(reply);
                if (reply.data != null) {
                    out.put("micro_encode", "1");
                    out.put("data", new EncryptUtilsO().cryptData(reply.data));
                }
                send(exchange, 200, out.toJSONString());
            } else if (route.startsWith("method:")) {
                send(exchange, 200, envelope(reply).toJSONString());
            } else {
                send(exchange, 200, mainEnvelope(reply));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static JSONObject envelope(Reply reply) {
        JSONObject out = new JSONObject();
        out.put("status", reply.status);
        out.put("msg", reply.msg);
        out.put("data", reply.data);
        return out;
    }

    /** The main API's: {"datas": Act-encrypted {status, msg, data}}. */
    private static String mainEnvelope(Reply reply) throws Exception {
        JSONObject out = new JSONObject();
        out.put("datas", new Act().encrypt(envelope(reply).toJSONString()));
        return out.toJSONString();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        send(exchange, code, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    // ---- Reading what the app sends -------------------------------------------------------

    /**
     * A signed request carries sign = SignTools over the rest, made in the last ten minutes; the
     * app sends an empty request as the one unsigned field aaa=hello, and one that carries a
     * signature of its own (a printer's m_sign, which its route checks) as it is.
     */
    private static boolean checkSign(Map<String, Object> params) {
        Object sign = params.get("sign");
        if (sign == null) {
            return params.equals(Collections.singletonMap("aaa", "hello")) || params.containsKey("m_sign");
        }
        String timestamp = String.valueOf(params.get("timestamp"));
        return timestamp.matches("\\d+") && Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(timestamp)) < 600
                && SignTools.getSign(params).equals(sign);
    }

    /** RSAUtils' blocks decrypted with the private key. */
    private static String rsaDecrypt(String data) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < bytes.length; i += 128) {
            out.write(cipher.doFinal(bytes, i, Math.min(128, bytes.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, ? super String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form fields into fields, file parts into req.files (by field name, with the file's name). */
    private static void parseBody(HttpExchange exchange, Map<String, String> fields, Req req) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/form-data")) {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                req.files.put(name, content);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
