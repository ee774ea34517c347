// Stand-in for the app's own servers (see ApiServer): the routes the app's code calls, each
// answering from the request and from what the server keeps in memory (ApiServer.table).
package com.zalrafen.server;

import com.zalrafen.server.ApiServer.Reply;
import com.zalrafen.server.ApiServer.Req;
import com.zalrafen.server.ApiServer.Route;
import com.zalrafen.zalrafen.network.Act;
import com.zalrafen.zalrafen.utils.Config;

import com.alibaba.fastjson2.JSON;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Routes {
    static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    /** The reasons a member may blacklist another for (a server setting). */
    private static final List<Object> BLACK_REASONS = List.of(map("id", "1", "name", "骚扰"), map("id", "2", "name", "恶意差评"),
            map("id", "3", "name", "虚假订单"), map("id", "4", "name", "其他"));
    private static final Random RANDOM = new Random();

    static {
        // main API (HttpUrl.getUrl, Config.BASEMAINURL)
        ROUTES.put("api4/index/index", Routes::publicKey);
        ROUTES.put("api4/login/new_send_sms", Routes::sendSms);
        ROUTES.put("api4/login/index", Routes::login);
        ROUTES.put("api4/login/token_login", Routes::tokenLogin);
        ROUTES.put("api4/login_vali/validation", Routes::issueValidation);
        ROUTES.put("api4/login_vali/login", Routes::validationLogin);
        ROUTES.put("api4/member/open_fingerprint", r -> fingerprint(r, true));
        ROUTES.put("api4/member/close_fingerprint", r -> fingerprint(r, false));
        ROUTES.put("api4/index/app_config", Routes::appConfig);
        ROUTES.put("api4/app_log/push", Routes::appLog);
        ROUTES.put("api4/upgrade/init", Routes::upgrade);
        ROUTES.put("api4/upload/file", Routes::upload);
        ROUTES.put("api4/device/push", Routes::pushAlias);
        ROUTES.put("api4/device/push_bind", Routes::pushBind);
        ROUTES.put("api4/ocean_engine/click_record", Routes::clickRecord);
        ROUTES.put("api4/ordlist/show", r -> Reply.ok("", order(r.get("order_id"), null)));
        ROUTES.put("api4/im_order/trading", r -> imOrders(r, "0"));
        ROUTES.put("api4/im_order/after_sale", r -> imOrders(r, "1"));
        ROUTES.put("api4/im_order/complete", r -> imOrders(r, "2"));
        ROUTES.put("api4/printer/binding", Routes::bindPrinter);
        ROUTES.put("api4/index/qr_code_decrypt", Routes::decryptQr);
        ROUTES.put("api4/dy_order/get_order_info", Routes::douyinOrder);
        ROUTES.put("api4/member_black/get_member_black_type", r -> Reply.ok("", map("list", BLACK_REASONS)));
        ROUTES.put("api4/member_black/add_black", Routes::addBlack);
        // delivery API (APIHelper.request type "1": delivery/index.php?c=order&a=ACTION, signed as the main API)
        ROUTES.put("delivery/order/fee", r -> {
            Map<String, Object> quote = deliveryQuote(r);
            return quote == null ? Reply.fail("缺少取送地址坐标") : Reply.ok("", quote);
        });
        ROUTES.put("delivery/order/add", Routes::addDelivery);
        ROUTES.put("delivery/order/info", r -> {
            Map<String, Object> user = user(r);
            Map<String, Object> delivery = ApiServer.<Map<String, Object>>table("deliveries").get(r.get("delivery_sn"));
            if (user == null) {
                return Reply.fail("请先登录");
            }
            return delivery == null || !delivery.get("member_id").equals(user.get("member_id")) ? Reply.fail("配送单不存在") : Reply.ok("", delivery);
        });
        // micro API (HttpUrl.getNewMicroUrl, APIHelper.request type "3")
        ROUTES.put("client_api/im/list", r -> withMicroUser(r, user -> Reply.ok("", map("list", phrases(user)))));
        ROUTES.put("client_api/im/add", Routes::addPhrase);
        ROUTES.put("client_api/im/delete", r -> withMicroUser(r, user -> {
            boolean removed = phrases(user).removeIf(p -> p.get("id").equals(r.get("id")));
            return removed ? Reply.ok("删除成功", null) : new Reply(400, "常用语不存在", null);
        }));
        ROUTES.put("client_api/common/getRule", r -> withMicroUser(r, user -> Reply.ok("", map("rule_list", rules((String) user.get("store_id"))))));
        ROUTES.put("client_api/common/upload", r -> withMicroUser(r, user -> upload(r)));
        // micro shop API (APIHelper.request type "2")
        ROUTES.put("api/weshop/open", r -> {
            String store = r.get("store_id");
            return store.isEmpty() ? Reply.fail("缺少店铺") : Reply.ok("", map("micro_url", ApiServer.base() + "/pages/shop-" + store + ".html"));
        });
        // pay API (ActWebView.getCharge)
        ROUTES.put("method:flower.buy.apprecharge", Routes::recharge);
    }

    // ---- Accounts -------------------------------------------------------------------------

    private static Reply publicKey(Req r) {
        return "1".equals(r.get("get_key")) ? Reply.ok("", map("public_key", Config.RSA_PUBLIC_KEY)) : null;
    }

    /** A code for the mobile, after the slider check gave a verify key; the "SMS" goes to the log. */
    private static Reply sendSms(Req r) {
        String mobile = r.get("mobile");
        if (r.get("verify_key").isEmpty()) {
            return Reply.fail("请先完成安全验证");
        }
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail("手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        String codeAuth = UUID.randomUUID().toString().replace("-", "");
        ApiServer.table("sms").put(mobile, code + ":" + codeAuth);
        System.out.println("server sms " + mobile + " " + code);
        return Reply.ok("短信已发送", map("code_auth", codeAuth));
    }

    /**
     * Mobile (or user_name) with password, or mobile with an SMS code, or member_id and account_id
     * of the logged-in member; a mobile seen the first time becomes a new member, owner of the
     * store the setting store_id names ("0", the default: none). Each login hands out new tokens.
     */
    private static Reply login(Req r) {
        String mobile = first(r, "mobile", "user_name");
        String password = first(r, "password", "user_pwd");
        String code = r.get("code");
        Map<String, String> mobiles = ApiServer.table("mobiles");
        Map<String, Object> user = mobiles.containsKey(mobile) ? users().get(mobiles.get(mobile)) : null;
        if (mobile.isEmpty() && !r.get("member_id").isEmpty()) {
            // one of the logged-in member's accounts (selectAccountLogin)
            Map<String, Object> current = user(r);
            if (current == null || !r.get("member_id").equals(current.get("member_id"))) {
                return Reply.fail(current == null ? "请先登录" : "账号不存在");
            }
            current.put("account_id", r.get("account_id").isEmpty() ? "0" : r.get("account_id"));
            return session(current);
        }
        if (mobile.isEmpty()) {
            return Reply.fail("请输入手机号");
        } else if (!code.isEmpty()) {
            Object sent = ApiServer.table("sms").get(mobile);
            if (sent == null || !sent.toString().startsWith(code + ":")) {
                return Reply.fail("验证码错误");
            }
            ApiServer.table("sms").remove(mobile);
        } else if (password.isEmpty()) {
            return Reply.fail("请输入密码");
        } else if (user != null && !password.equals(user.get("password"))) {
            return Reply.fail("账号或密码错误");
        }
        if (user == null) {
            int id = counter("member_id", 10000);
            user = new LinkedHashMap<>(map("member_id", String.valueOf(id), "member_name", "用户" + mobile.substring(Math.max(0, mobile.length() - 4)),
                    "member_mobile", mobile, "avatar", ApiServer.base() + "/files/avatar/" + id + ".png", "store_id", setting("store_id", "0"),
                    "im_userid", "hw_" + id, "account_id", "0", "password", password));
            users().put(String.valueOf(id), user);
            mobiles.put(mobile, String.valueOf(id));
        }
        return session(user);
    }

    /** New tokens for the member; the login reply with the member's info. */
    private static Reply session(Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.put("token", token);
        user.put("hc_token", "hc" + token.substring(0, 16));
        user.put("UserSig", "sig" + token.substring(16));
        user.put("microToken", "micro" + token.substring(8, 24));
        ApiServer.table("tokens").put(token, user.get("member_id"));
        ApiServer.table("microTokens").put((String) user.get("microToken"), user.get("member_id"));
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        return Reply.ok("登录成功", map("member_info", info, "token", token, "hc_token", user.get("hc_token"),
                "hy_token", token, "hy_org_id", "0"));
    }

    /** The member of a session token (an agent's or the member's own): the login reply, same tokens. */
    private static Reply tokenLogin(Req r) {
        Object id = ApiServer.table("tokens").get(r.get("token"));
        if (id == null) {
            return Reply.fail("token无效");
        }
        Map<String, Object> info = new LinkedHashMap<>(users().get(id));
        info.remove("password");
        return Reply.ok("登录成功", map("member_info", info, "token", info.get("token"), "hc_token", info.get("hc_token"),
                "hy_token", info.get("token"), "hy_org_id", "0"));
    }

    /** A logged-in device vouches for a new one: a one-time token the new device logs in with. */
    private static Reply issueValidation(Req r) {
        Map<String, Object> user = user(r);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        String token = "vali" + UUID.randomUUID().toString().replace("-", "");
        ApiServer.table("validations").put(token, user.get("member_id"));
        return Reply.ok("", map("validation_token", token));
    }

    /** The new device's login with the validation token (its Authorization); the token is used up. */
    private static Reply validationLogin(Req r) {
        Object id = r.token == null ? null : ApiServer.table("validations").remove(r.token);
        return id == null ? Reply.fail("设备验证已失效") : session(users().get(id));
    }

    private static Reply fingerprint(Req r, boolean open) {
        Map<String, Object> user = user(r);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (open && r.get("fingerprint").isEmpty()) {
            return Reply.fail("指纹签名无效");
        }
        user.put("is_open_fingerprint", open ? "1" : "0");
        ApiServer.table("fingerprints").put(user.get("member_id") + "@" + r.get("device_id"), open ? r.get("fingerprint") : "");
        return Reply.ok(open ? "指纹支付已开启" : "指纹支付已关闭", null);
    }

    // ---- App ------------------------------------------------------------------------------

    /** The app's switches (server settings config.NAME), and the member's avatar when logged in. */
    private static Reply appConfig(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String key : new String[]{"is_hcsc", "is_hyxy", "is_kuaisong", "is_open_newchat", "is_put_away_aliPay"}) {
            data.put(key, setting("config." + key, "1"));
        }
        data.put("avatar_ico", user == null ? "" : user.get("avatar"));
        return Reply.ok("", data);
    }

    /** Keeps an event of the app's log; answers how many of that event the device sent. */
    private static Reply appLog(Req r) {
        if (r.get("event").isEmpty()) {
            return Reply.fail("缺少事件");
        }
        return Reply.ok("", map("count", counter("log:" + r.get("event") + ":" + r.get("device_id"), 0)));
    }

    // ---- App ------------------------------------------------------------------------------

    /** An update when the app's version code is below the server's version_code setting (default 1); its size in MB. */
    private static Reply upgrade(Req r) {
        int latest = Integer.parseInt(setting("version_code", "1"));
        String name = setting("version_name", "1.0.0");
        if (parseInt(r.get("version")) >= latest) {
            return Reply.fail("已是最新版本");
        }
        String apk = "app/zalrafen_" + name + ".apk";
        return Reply.ok("", map("versioncode", name, "versionName", name, "url", ApiServer.base() + "/files/" + apk,
                "softSize", String.format(Locale.ROOT, "%.3f", file(apk).length / 1024.0 / 1024.0), "description", setting("description", "修复已知问题，提升稳定性"),
                "is_debug", setting("force_update", "0")));
    }

    /** Stores the "file" part in the folder path, else dir, else upload; its address on the file host. */
    private static Reply upload(Req r) {
        byte[] content = r.files.get("file");
        if (content == null) {
            return Reply.fail("请选择文件");
        }
        String dir = first(r, "path", "dir").replaceAll("^/+|/+$", "");
        dir = dir.isEmpty() ? "upload" : dir;
        String path = dir + "/" + counter("file", 0) + "/" + r.fileNames.get("file");
        ApiServer.table("files").put(path, content);
        return Reply.ok("上传成功", map("url", ApiServer.base() + "/files/" + path, "file_name", r.fileNames.get("file"), "path", path));
    }

    /**
     * An uploaded file; else a generated one: an update package (app/NAME.apk) or a picture of an
     * avatar or goods (a square in a colour of its own); else null.
     */
    static byte[] file(String path) {
        byte[] stored = (byte[]) ApiServer.table("files").get(path);
        if (stored != null) {
            return stored;
        }
        try {
            if (path.matches("(avatar|goods)/[\\w.-]+\\.(png|jpg)")) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f)));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, path.endsWith("png") ? "png" : "jpg", out);
                return out.toByteArray();
            }
            if (!path.matches("app/[\\w.-]+\\.apk")) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<manifest package=\"com.zalrafen.zalrafen\" versionName=\"" + path.replaceAll(".*_|\\.apk", "") + "\"/>").getBytes(StandardCharsets.UTF_8));
                byte[] dex = new byte[400 * 1024];
                new Random(path.hashCode()).nextBytes(dex);
                ZipEntry classes = new ZipEntry("classes.dex");
                classes.setMethod(ZipEntry.STORED);
                classes.setSize(dex.length);
                CRC32 crc = new CRC32();
                crc.update(dex);
                classes.setCrc(crc.getValue());
                zip.putNextEntry(classes);
                zip.write(dex);
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A web page named by the path, listing what the URL asked for. */
    static byte[] page(String name, Map<String, Object> query) {
        String title = name.replace(".html", "");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + query + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    // ---- Push -----------------------------------------------------------------------------

    /** The device's push alias: the member's when logged in, else one made from the device id. */
    private static Reply pushAlias(Req r) {
        String device = r.get("device_id");
        if (device.isEmpty()) {
            return Reply.fail("缺少设备号");
        }
        Map<String, Object> user = user(r);
        String alias = user != null ? "zalrafen_" + user.get("member_id") : "zalrafen_d" + Integer.toHexString(device.hashCode());
        ApiServer.table("aliases").put(device, alias);
        return Reply.ok("", map("alias", alias, "device_id", device));
    }

    private static Reply pushBind(Req r) {
        if (r.get("registration_id").isEmpty() && r.get("alias_name").isEmpty()) {
            return Reply.fail("缺少推送标识");
        }
        ApiServer.table("pushBindings").put(r.get("member_id"), map("registration_id", r.get("registration_id"), "alias", r.get("alias_name")));
        return Reply.ok("绑定成功", null);
    }

    private static Reply clickRecord(Req r) {
        return Reply.ok("", map("count", counter("clicks:" + r.get("event_type"), 0)));
    }

    // ---- Orders, printers, codes ----------------------------------------------------------

    /** An order, kept once made; one not seen before is made from its id (buyer, state). */
    static Map<String, Object> order(String id, String state) {
        Map<String, Map<String, Object>> orders = ApiServer.table("orders");
        return orders.computeIfAbsent(id, k -> {
            int n = Math.abs(id.hashCode());
            String amount = String.format("%d.%02d", 50 + n % 450, n % 100);
            return new LinkedHashMap<>(map("order_id", id, "order_sn", "HW" + id, "order_amount", amount, "payment_amount", amount,
                    "goods_material", "鲜花" + (1 + n % 9) + "支", "goods_thumb", ApiServer.base() + "/files/goods/" + id + ".jpg",
                    "goods_image", List.of(ApiServer.base() + "/files/goods/" + id + ".jpg"), "quantity", String.valueOf(1 + n % 3),
                    "order_goods", List.of(map("goods_material", "鲜花" + (1 + n % 9) + "支", "goods_image", List.of(ApiServer.base() + "/files/goods/" + id + ".jpg"))),
                    "delivery_date_str", "今天 18:00前", "area_info", "杭州市 西湖区", "receive_address", "文三路" + (n % 500) + "号",
                    "state", state == null ? "0" : state));
        });
    }

    /** The orders between the member and to_id in that state (0 trading, 1 after-sale, 2 complete). */
    private static Reply imOrders(Req r, String state) {
        String member = r.get("member_id");
        String to = r.get("to_id");
        if (member.isEmpty() || to.isEmpty()) {
            return Reply.fail("缺少会话成员");
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Math.abs((member + to).hashCode()) % 3 + 1; i++) {
            Map<String, Object> order = order(member + to + state + i, state);
            Map<String, Object> item = new LinkedHashMap<>(order);
            item.put("member_id", to);
            list.add(item);
        }
        return Reply.ok("", list);
    }

    private static Reply bindPrinter(Req r) {
        Map<String, Object> user = user(r);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (r.get("machine_code").isEmpty() || r.get("m_sign").isEmpty()) {
            return Reply.fail("打印机二维码无效");
        }
        Object owner = ApiServer.table("printers").putIfAbsent(r.get("machine_code"), user.get("member_id"));
        if (owner != null && !owner.equals(user.get("member_id"))) {
            return Reply.fail("该打印机已被其他账号绑定");
        }
        user.put("is_bind_printer", "1");
        return Reply.ok("绑定成功", null);
    }

    /** The app's own codes: "zalrafen-qr:" and Act-encrypted JSON {type, store_id, order_id, randnumber}. */
    private static Reply decryptQr(Req r) throws Exception {
        String code = r.get("qr_code");
        if (!code.startsWith("zalrafen-qr:")) {
            return Reply.fail("暂无相关信息");
        }
        return Reply.ok("", JSON.parseObject(new Act().decrypt(code.substring(12))));
    }

    /** A Douyin group-buying code (its URL carries code=...): the order it pays for. */
    private static Reply douyinOrder(Req r) {
        String url = r.get("url");
        int at = url.indexOf("code=");
        if (at < 0) {
            return Reply.fail("暂无相关信息");
        }
        String code = url.substring(at + 5).split("&")[0];
        Map<String, Object> order = order("dy" + code, "0");
        return Reply.ok("", map("type", "1", "encrypted_code", code, "code_str", String.valueOf(Math.abs(code.hashCode())),
                "order_money", order.get("order_amount"), "pay_amount", order.get("payment_amount"), "verify_token", UUID.randomUUID().toString(),
                "goods_info", List.of(map("goods_id", order.get("order_id"), "goods_material", order.get("goods_material"),
                        "goods_image", order.get("goods_image"), "quantity", order.get("quantity")))));
    }

    private static Reply addBlack(Req r) {
        Map<String, Object> user = user(r);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (r.get("black_member_id").isEmpty() || r.get("black_reason").isEmpty()) {
            return Reply.fail("请选择拉黑原因");
        }
        ApiServer.table("blacklist").put(user.get("member_id") + ">" + r.get("black_member_id"), new LinkedHashMap<>(r.params));
        return Reply.ok("拉黑成功", null);
    }

    // ---- Delivery -------------------------------------------------------------------------

    /**
     * The great-circle distance (km) from from_lat,from_lng to to_lat,to_lng and the delivery fee:
     * 10 yuan up to 3 km, 2 more for each started km past them; null without both points.
     */
    private static Map<String, Object> deliveryQuote(Req r) {
        double[] at = new double[4];
        String[] keys = {"from_lat", "from_lng", "to_lat", "to_lng"};
        for (int i = 0; i < 4; i++) {
            try {
                at[i] = Math.toRadians(Double.parseDouble(r.get(keys[i])));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        double h = Math.pow(Math.sin((at[2] - at[0]) / 2), 2) + Math.cos(at[0]) * Math.cos(at[2]) * Math.pow(Math.sin((at[3] - at[1]) / 2), 2);
        double km = 2 * 6371.0088 * Math.asin(Math.sqrt(h));
        return map("distance", String.format(Locale.ROOT, "%.2f", km), "fee", String.format(Locale.ROOT, "%.2f", 10 + 2 * Math.max(0, Math.ceil(km - 3))));
    }

    /** A delivery of the member's order_id between the two points, kept and waiting for a rider (state 0). */
    private static Reply addDelivery(Req r) {
        Map<String, Object> user = user(r);
        Map<String, Object> quote = deliveryQuote(r);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (r.get("order_id").isEmpty() || quote == null) {
            return Reply.fail(quote == null ? "缺少取送地址坐标" : "缺少订单");
        }
        Map<String, Object> delivery = new LinkedHashMap<>(quote);
        delivery.put("delivery_sn", "PS" + counter("delivery", 100000));
        delivery.put("order_id", r.get("order_id"));
        delivery.put("member_id", user.get("member_id"));
        delivery.put("receive_address", order(r.get("order_id"), null).get("receive_address"));
        delivery.put("state", "0");
        ApiServer.table("deliveries").put((String) delivery.get("delivery_sn"), delivery);
        return Reply.ok("下单成功", delivery);
    }

    // ---- Micro API ------------------------------------------------------------------------

    private static Reply addPhrase(Req r) throws Exception {
        return withMicroUser(r, user -> {
            if (r.get("content").trim().isEmpty()) {
                return new Reply(400, "请输入常用语", null);
            }
            phrases(user).add(map("id", String.valueOf(counter("phrase", 0)), "content", r.get("content").trim()));
            return Reply.ok("添加成功", null);
        });
    }

    /**
     * The SaaS rules of a member of that store ("0": none, a tourist): is_tourist, is_close (the
     * store turned its rules off) and each permission ("1" granted), from the store's setting
     * store.<id>, e.g. "close=0,order=1,goods=0" (unset: rules on, order and goods granted). A
     * tourist is granted none.
     */
    private static Map<String, Object> rules(String store) {
        Map<String, Object> rules = new LinkedHashMap<>(map("is_tourist", store.equals("0") ? "1" : "0", "is_close", "0", "order", "0", "goods", "0"));
        if (!store.equals("0")) {
            for (String pair : setting("store." + store, "close=0,order=1,goods=1").split(",")) {
                String[] rule = pair.trim().split("=", 2);
                rules.put(rule[0].equals("close") ? "is_close" : rule[0], rule.length > 1 ? rule[1].trim() : "1");
            }
        }
        return rules;
    }

    /** The member's stock chat phrases. */
    private static List<Map<String, Object>> phrases(Map<String, Object> user) {
        Map<String, List<Map<String, Object>>> phrases = ApiServer.table("phrases");
        return phrases.computeIfAbsent((String) user.get("member_id"), k -> new CopyOnWriteArrayList<>());
    }

    interface UserRoute {
        Reply answer(Map<String, Object> user) throws Exception;
    }

    /** The route for the member whose micro token the request carries; 401 without one. */
    private static Reply withMicroUser(Req r, UserRoute route) throws Exception {
        Object id = r.microToken == null ? null : ApiServer.table("microTokens").get(r.microToken);
        return id == null ? new Reply(401, "请先登录", null) : route.answer(users().get(id));
    }

    // ---- Pay ------------------------------------------------------------------------------

    /** A recharge order of amount yuan for the member of token, with the Alipay order string. */
    private static Reply recharge(Req r) {
        Object member = ApiServer.table("tokens").get(r.get("token"));
        if (member == null) {
            return Reply.fail("请先登录");
        }
        long cents = Math.round(Double.parseDouble(r.get("amount").isEmpty() ? "0" : r.get("amount")) * 100);
        if (cents <= 0) {
            return Reply.fail("请输入充值金额");
        }
        String paySn = "R" + member + counter("recharge", 1000);
        String payinfo = "app_id=2021000000000000&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + paySn
                + "\",\"total_amount\":\"" + cents / 100.0 + "\",\"subject\":\"余额充值\"}";
        return Reply.ok("", map("pay_sn", paySn, "pdr_amount", String.valueOf(cents), "notify_url", ApiServer.base() + "/pay/notify",
                "return_url", ApiServer.base() + "/pages/recharge-" + paySn + ".html", "partnerID", "2021000000000000", "payinfo", payinfo));
    }

    // ---- Helpers --------------------------------------------------------------------------

    static Map<String, Map<String, Object>> users() {
        return ApiServer.table("users");
    }

    /** The member whose token the request's Authorization header carries, or null. */
    private static Map<String, Object> user(Req r) {
        Object id = r.token == null ? null : ApiServer.table("tokens").get(r.token);
        return id == null ? null : users().get(id);
    }

    private static String setting(String key, String fallback) {
        return System.getProperty("zalrafen.server." + key, fallback);
    }

    private static int counter(String name, int start) {
        return ((AtomicInteger) ApiServer.table("counters").computeIfAbsent(name, k -> new AtomicInteger(start))).incrementAndGet();
    }

    private static String first(Req r, String... keys) {
        for (String key : keys) {
            if (!r.get(key).isEmpty()) {
                return r.get(key);
            }
        }
        return "";
    }

    private static int parseInt(String text) {
        try {
            return (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
