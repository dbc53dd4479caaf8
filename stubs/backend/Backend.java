// Stand-in for the app's backend server (api.shop.example over http, api.service.example over https, /napi.php?s=/Module/action): in-memory shop seeded from seed.json.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Random RND = new Random();
    static final String WX_APPID = "wx27onbxkvu40ral", WX_PARTNER = "1900000109", WX_KEY = "standin-wechat-api-key-000000000";

    interface Api { Object call(Req q); }

    static class Fail extends RuntimeException { Fail(String msg) { super(msg); } }

    static class Req {
        final Map<String, List<String>> p = new HashMap<>();
        void parse(String raw) {
            if (raw == null) return;
            for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8);
                p.computeIfAbsent(k, x -> new ArrayList<>()).add(e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
            }
        }
        String s(String k) { List<String> v = p.get(k); return v == null ? null : v.get(0); }
        String s(String k, String d) { String v = s(k); return v == null ? d : v; }
        int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (Exception e) { return d; } }
    }

    static class User {
        int uid, buckets; String phone, pwd, invite; float deposit; boolean exchanged;
        List<Coupon> coupons = new ArrayList<>(); List<Msg> msgs = new ArrayList<>(); List<Holding> tickets = new ArrayList<>();
        List<Map<String, String>> addrs = new ArrayList<>(); List<Map<String, Object>> fankui = new ArrayList<>();
        Holding holding(int goodsId) { for (Holding h : tickets) if (h.goods_id == goodsId) return h; return null; }
        Coupon coupon(String id) {
            for (Coupon c : coupons) if (c.id.equals(id) && c.status.equals("0")) return c;
            throw new Fail("优惠券不可用");
        }
        Map<String, String> addr(String id, String failMsg) {
            for (Map<String, String> a : addrs) if (a.get("id").equals(id)) return a;
            throw new Fail(failMsg);
        }
    }

    static class Coupon { String id, uid, cid; float cprice; String ctime, status = "0", usetime = ""; transient boolean listed; }
    static class Msg { String id, msg, times, order_num; int status; }
    static class Holding { int tid, goods_id, all_num; }

    /** Order totals (CalcAmoutResponse.DataEntity / OrderItem.CalculationEntity). */
    static class Calc {
        int TheExpendWaterNum, TheBuyBucket, TheHaveBucket;
        float CommodityTotalPrice, TotalCost, TotalDeposits;
        List<JsonObject> Thebuygift = new ArrayList<>();
        String Thecouponprice = "0.00";
        transient Map<JsonObject, Integer> lines = new LinkedHashMap<>();
        transient Map<Integer, Integer> used = new HashMap<>();
        transient Coupon coupon;
        transient int need;
    }

    /** OrderItem. */
    static class Order {
        String id, order_num, createtime, uid, order_price, order_deposit = "0.00", trade_no = "", order_address_id = "",
                delivery_time = "", is_lnvoice = "false", lnvoice_title = "", beizhu = "", name = "", phone = "", address = "",
                ziyoutong = "0", is_delivery = "1";
        int order_type, pay_type, order_status;
        float pay_price;
        List<JsonObject> gift_detail = new ArrayList<>(), order_goods = new ArrayList<>();
        Calc Calculation;
        transient boolean deleted;
        transient int ticketGoods, ticketNum;
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> brands = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), gifts = new HashMap<>(), districts = new LinkedHashMap<>();
    final Map<String, JsonObject> codes = new HashMap<>();
    final Set<String> usedCodes = new HashSet<>();
    final Map<String, String> sms = new HashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Api> api = new HashMap<>();
    int seq = 1000; // one counter for every id: users, orders, coupons, messages, ticket holdings, addresses

    Backend(JsonObject seed) {
        this.seed = seed;
        index("brands", "brand_id", brands); index("goods", "id", goods); index("gifts", "id", gifts); index("districts", "id", districts);
        for (JsonElement e : seed.getAsJsonArray("codes")) codes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        routes();
    }

    void index(String key, String id, Map<Integer, JsonObject> into) {
        for (JsonElement e : seed.getAsJsonArray(key)) into.put(e.getAsJsonObject().get(id).getAsInt(), e.getAsJsonObject());
    }

    void on(String path, Api a) { api.put(path.toLowerCase(Locale.ROOT), a); }

    void routes() {
        // --- user ---
        on("user/check_phone", q -> {
            if (byPhone(q.s("phone")) != null) throw new Fail("该手机号已注册");
            return ok("手机号可以注册", null);
        });
        on("user/sendsms", q -> sendSms(q.s("phone")));
        on("user/findpassone", q -> {
            if (byPhone(q.s("phone")) == null) throw new Fail("该手机号未注册");
            return sendSms(q.s("phone"));
        });
        on("user/checksmscode", q -> { checkSms(q.s("phone"), q.s("smscode")); return ok("验证码正确", null); });
        on("user/register", q -> {
            String phone = q.s("username"), pwd = q.s("password"), code = q.s("code");
            if (empty(phone)) throw new Fail("手机号不能为空");
            if (byPhone(phone) != null) throw new Fail("该手机号已注册");
            checkSms(phone, q.s("smscode"));
            if (empty(pwd)) throw new Fail("密码不能为空");
            User inviter = empty(code) ? null : users.values().stream().filter(x -> x.invite.equalsIgnoreCase(code)).findFirst().orElse(null);
            if (!empty(code) && inviter == null && (!codes.containsKey(code) || usedCodes.contains(code))) throw new Fail("邀请码或兑换码无效");
            sms.remove(phone);
            User u = new User();
            u.uid = ++seq; u.phone = phone; u.pwd = pwd; u.invite = "YQ" + (100000 + u.uid);
            users.put(u.uid, u);
            msg(u, "欢迎注册！祝您订水愉快。", "");
            if (inviter != null) {
                JsonElement v = seed.getAsJsonObject("invite").get("coupon");
                addCoupon(inviter, v.getAsFloat()); msg(inviter, "好友" + phone + "通过您的邀请注册，您获得" + v + "元优惠券", "");
                addCoupon(u, v.getAsFloat()); msg(u, "您通过邀请注册，获得" + v + "元优惠券", "");
            } else if (!empty(code)) redeem(u, code);
            return ok("注册成功", null);
        });
        on("user/setpassword", q -> {
            User u = byPhone(q.s("phone"));
            if (u == null) throw new Fail("该手机号未注册");
            checkSms(u.phone, q.s("smscode"));
            if (empty(q.s("password"))) throw new Fail("密码不能为空");
            u.pwd = q.s("password"); sms.remove(u.phone);
            return ok("密码已重置", null);
        });
        on("user/login", q -> {
            User u = byPhone(q.s("username"));
            if (u == null || !u.pwd.equals(q.s("password"))) throw new Fail("用户名或密码错误");
            return ok("登录成功", map("uid", u.uid, "username", u.phone));
        });
        on("user/logout", q -> ok("已退出登录", null));
        on("user/exchange", q -> { redeem(user(q), q.s("code", "").trim()); return ok("兑换成功", null); });
        on("user/myinvite", q -> {
            User u = user(q); JsonObject inv = seed.getAsJsonObject("invite");
            return ok(map("invite", u.invite, "content", inv.get("content").getAsString(),
                    "share_url", inv.get("share_url").getAsString() + "?invite=" + u.invite));
        });

        // --- catalogue ---
        on("ad/index", q -> ok(seed.get("ads")));
        on("shop/goods_brand", q -> ok(brands.values()));
        on("shop/goods_brand_list", q -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : brands.values()) {
                JsonObject o = b.deepCopy(); JsonArray list = new JsonArray();
                for (JsonObject g : goods.values()) if (g.get("goods_brand").getAsInt() == b.get("brand_id").getAsInt()) list.add(goodsJson(g));
                o.add("goods_list", list); out.add(o);
            }
            return ok(out);
        });
        on("shop/goods_detail", q -> {
            JsonObject g = goods(q.i("goods_id", 0)), o = goodsJson(g), gift = gift(g);
            if (gift != null) o.add("gift_detail", gift);
            return ok(o);
        });
        on("shop/goods_cart_list", q -> { List<JsonObject> l = new ArrayList<>(); for (JsonObject g : goods.values()) l.add(goodsJson(g)); return ok(l); });

        // --- orders ---
        on("order/CalculationAmount", q -> { User u = user(q); return ok(calc(u, items(q), q.i("ziyoutong", 0), q.s("couponid"))); });
        on("order/addorder", q -> addOrder(user(q), q));
        on("order/listorder", q -> {
            User u = user(q); boolean finished = q.i("status", 2) == 1;
            List<Order> l = new ArrayList<>();
            for (Order o : orders) if (o.uid.equals("" + u.uid) && !o.deleted && (o.order_status >= 4) == finished) l.add(0, o);
            return ok(page(l, q.i("p", 1), 10));
        });
        on("order/vieworder", q -> ok(order(user(q), q.s("order_id"), null)));
        on("order/delorder", q -> { order(user(q), q.s("order_id"), null).deleted = true; return ok("订单已删除", null); });
        on("order/copyorder", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject line : order(user(q), q.s("order_id"), null).order_goods) {
                JsonObject g = goodsJson(goods(line.get("goods_id").getAsInt()));
                g.add("goods_num", line.get("goods_num")); l.add(g);
            }
            return ok(l);
        });
        on("order/CashOnDelivery", q -> {
            User u = user(q); Order o = order(u, null, q.s("order_num"));
            if (o.order_status != 1) throw new Fail("该订单无需付款");
            o.pay_type = 4; o.order_status = 2; settle(u, o);
            msg(u, "订单" + o.order_num + "已选择货到付款，正在配送", o.order_num);
            return ok("下单成功，货到付款", null);
        });
        on("Pay/ReturnWeixinSign", q -> {
            Order o = orders.stream().filter(x -> x.order_num.equals(q.s("order_num"))).findFirst().orElseThrow(() -> new Fail("订单不存在"));
            String ts = "" + System.currentTimeMillis() / 1000;
            Map<String, String> m = new TreeMap<>();
            // The prepay id is made up here from the timestamp and the order number; in WeChat Pay
            // a prepay id is issued by its unified order call, so this one is not known to WeChat
            // Pay.
            m.put("appid", WX_APPID); m.put("partnerid", WX_PARTNER); m.put("prepayid", "wx" + ts + o.order_num);
            m.put("noncestr", Long.toHexString(RND.nextLong())); m.put("timestamp", ts); m.put("package", "Sign=WXPay");
            StringBuilder sb = new StringBuilder();
            m.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            o.trade_no = m.get("prepayid");
            Map<String, Object> out = new LinkedHashMap<>(m);
            out.put("sign", md5(sb + "key=" + WX_KEY).toUpperCase(Locale.ROOT));
            return ok(out);
        });

        // --- tickets, buckets, coupons ---
        on("tickets/tickets", q -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : goods.values()) if (g.has("goods_water_price")) {
                JsonObject o = goodsJson(g);
                o.add("goods_price_list", g.get("goods_price")); o.add("goods_price", g.get("goods_water_price")); l.add(o);
            }
            return ok(l);
        });
        on("tickets/mytickets", q -> {
            User u = user(q); List<Map<String, Object>> l = new ArrayList<>();
            for (Holding h : u.tickets) {
                JsonObject g = goods.get(h.goods_id); float p = g.get("goods_water_price").getAsFloat();
                l.add(map("tid", h.tid, "goods_id", h.goods_id, "uid", "" + u.uid, "goods_name", g.get("goods_name").getAsString(),
                        "goods_img", g.get("goods_img").getAsString(), "goods_price", p, "all_num", h.all_num, "all_price", money(p * h.all_num)));
            }
            return ok(l);
        });
        on("tickets/tickets_withdrawals", q -> {
            User u = user(q); int tid = q.i("tid", 0);
            Holding h = u.tickets.stream().filter(x -> x.tid == tid).findFirst().orElseThrow(() -> new Fail("水票不存在"));
            if (empty(q.s("pay_code"))) throw new Fail("提现账户不能为空");
            u.tickets.remove(h);
            String sum = money(h.all_num * goods.get(h.goods_id).get("goods_water_price").getAsFloat());
            msg(u, "您的" + h.all_num + "张" + goods.get(h.goods_id).get("goods_name").getAsString() + "水票已提现，¥" + sum + "将转入"
                    + (q.i("pay_type", 1) == 2 ? "微信" : "支付宝") + "账户" + q.s("pay_code"), "");
            return ok("提现申请已提交", null);
        });
        on("Bucket/mybucket", q -> { User u = user(q); return ok(map("num", u.buckets, "price", money(u.deposit))); });
        on("Bucket/backbucket", q -> {
            User u = user(q); int n = q.i("num", 0);
            if (n < 1 || n > u.buckets) throw new Fail("退桶数量有误");
            float refund = r2(u.deposit * n / u.buckets);
            u.deposit -= refund; u.buckets -= n;
            msg(u, "退桶" + n + "个，押金¥" + money(refund) + "将退还给您", "");
            return ok("退桶成功，押金¥" + money(refund) + "将退还", null);
        });
        on("coupon/mycoupon", q -> {
            List<Coupon> l = new ArrayList<>();
            for (Coupon c : user(q).coupons) if (c.status.equals("0")) l.add(0, c);
            l = page(l, q.i("p", 1), 10);
            for (Coupon c : l) c.listed = true;
            return ok(l);
        });

        // --- messages ---
        on("Message/is_new", q -> {
            User u = user(q);
            return ok(map("msg", u.msgs.stream().anyMatch(m -> m.status == 0) ? 1 : 0,
                    "coupon", u.coupons.stream().anyMatch(c -> c.status.equals("0") && !c.listed) ? 1 : 0, "exchange", u.exchanged ? 0 : 1));
        });
        on("Message/lists", q -> {
            List<Msg> l = new ArrayList<>(user(q).msgs); Collections.reverse(l);
            return ok(page(l, q.i("p", 1), q.i("list_row", 10)));
        });
        on("Message/setstatus", q -> {
            User u = user(q);
            for (String id : q.s("id", "").split(","))
                u.msgs.stream().filter(m -> m.id.equals(id)).findFirst().orElseThrow(() -> new Fail("消息不存在")).status = 1;
            return ok("已读", null);
        });
        on("Message/del", q -> {
            User u = user(q); List<String> ids = q.p.getOrDefault("ids[]", List.of());
            if (ids.isEmpty()) throw new Fail("请选择要删除的消息");
            u.msgs.removeIf(m -> ids.contains(m.id));
            return ok("删除成功", null);
        });

        // --- addresses, feedback ---
        on("OrderAddress/districtlist", q -> ok(districts.values()));
        on("OrderAddress/setarea", q -> {
            JsonObject d = districts.get(q.i("id", 0));
            if (d == null) throw new Fail("区域不存在");
            return ok(d.get("areas"));
        });
        on("OrderAddress/addresslist", q -> ok(user(q).addrs));
        on("OrderAddress/addressadd", q -> {
            User u = user(q); Map<String, String> a = new LinkedHashMap<>();
            a.put("id", "" + ++seq);
            for (String k : new String[]{"name", "phone", "area", "bcircle", "district", "address"}) a.put(k, "");
            fillAddr(a, q);
            if (empty(a.get("name")) || empty(a.get("phone")) || empty(a.get("address"))) throw new Fail("请填写完整的收货信息");
            u.addrs.add(a);
            return ok("添加成功", a);
        });
        on("OrderAddress/addressedit", q -> { Map<String, String> a = user(q).addr(q.s("id", ""), "地址不存在"); fillAddr(a, q); return ok("修改成功", a); });
        on("OrderAddress/addressdel", q -> { User u = user(q); u.addrs.remove(u.addr(q.s("id", ""), "地址不存在")); return ok("删除成功", null); });
        on("Fankui/add", q -> {
            User u = user(q);
            if (empty(q.s("center"))) throw new Fail("反馈内容不能为空");
            u.fankui.add(map("id", "" + ++seq, "center", q.s("center"), "createtime", now()));
            return ok("感谢您的反馈", null);
        });
        on("Fankui/lists", q -> { List<Map<String, Object>> l = new ArrayList<>(user(q).fankui); Collections.reverse(l); return ok(l); });
    }

    // --- user helpers ---
    User byPhone(String phone) { for (User u : users.values()) if (u.phone.equals(phone)) return u; return null; }

    User user(Req q) {
        User u = users.get(q.i("uid", -1));
        if (u == null) throw new Fail("用户不存在，请重新登录");
        return u;
    }

    Object sendSms(String phone) {
        if (empty(phone)) throw new Fail("手机号不能为空");
        String code = String.format("%06d", RND.nextInt(1000000));
        sms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code); System.out.flush();
        return ok("验证码已发送", null);
    }

    void checkSms(String phone, String code) { if (code == null || !code.equals(sms.get(phone))) throw new Fail("验证码错误"); }

    void msg(User u, String text, String orderNum) {
        Msg m = new Msg(); m.id = "" + ++seq; m.msg = text; m.times = now(); m.order_num = orderNum; u.msgs.add(m);
    }

    void addCoupon(User u, float value) {
        Coupon c = new Coupon(); c.id = "" + ++seq; c.uid = "" + u.uid; c.cid = "" + (int) value; c.cprice = value; c.ctime = now();
        u.coupons.add(c);
    }

    void addTickets(User u, int goodsId, int n) {
        Holding h = u.holding(goodsId);
        if (h == null) { h = new Holding(); h.tid = ++seq; h.goods_id = goodsId; u.tickets.add(h); }
        h.all_num += n;
    }

    void redeem(User u, String code) {
        JsonObject c = codes.get(code);
        if (c == null || usedCodes.contains(code)) throw new Fail("兑换码无效或已被使用");
        usedCodes.add(code); u.exchanged = true;
        if (c.has("coupon")) {
            addCoupon(u, c.get("coupon").getAsFloat());
            msg(u, "兑换码" + code + "兑换成功，获得" + c.get("coupon").getAsString() + "元优惠券", "");
        } else {
            JsonObject g = goods(c.get("goods_id").getAsInt());
            addTickets(u, g.get("id").getAsInt(), c.get("tickets").getAsInt());
            msg(u, "兑换码" + code + "兑换成功，获得" + c.get("tickets").getAsInt() + "张" + g.get("goods_name").getAsString() + "水票", "");
        }
    }

    void fillAddr(Map<String, String> a, Req q) {
        for (String k : new String[]{"name", "phone", "area", "bcircle", "district", "address"}) if (q.s(k) != null) a.put(k, q.s(k));
        try { a.put("district", districts.get(Integer.parseInt(a.get("district"))).get("name").getAsString()); } catch (Exception ignored) { }
    }

    // --- goods and orders ---
    JsonObject goods(int id) {
        JsonObject g = goods.get(id);
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    JsonObject gift(JsonObject g) { return g.has("goods_gift_id") ? gifts.get(g.get("goods_gift_id").getAsInt()) : null; }

    JsonObject goodsJson(JsonObject g) {
        JsonObject o = g.deepCopy();
        o.add("goods_id", g.get("id"));
        o.add("goods_brand_name", brands.get(g.get("goods_brand").getAsInt()).get("brand_name"));
        return o;
    }

    /** An order's goods row (Goods): goods_num and order_num are the count bought. */
    static JsonObject line(JsonObject g, int n, JsonElement price) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "goods_name", "goods_img", "goods_brand"}) o.add(k, g.get(k));
        o.add("goods_id", g.get("id")); o.add("goods_price", price);
        o.addProperty("goods_num", n); o.addProperty("order_num", n);
        return o;
    }

    static JsonArray items(Req q) { return JsonParser.parseString(q.s("goods", "[]")).getAsJsonArray(); }

    Calc calc(User u, JsonArray items, int ziyoutong, String couponId) {
        Calc c = new Calc();
        float ticketValue = 0, deposit = 0;
        for (JsonElement e : items) {
            int n = e.getAsJsonObject().get("goods_num").getAsInt(), id = e.getAsJsonObject().get("goods_id").getAsInt();
            if (n <= 0) continue;
            JsonObject g = goods(id);
            float price = g.get("goods_price").getAsFloat();
            c.lines.merge(g, n, Integer::sum);
            c.CommodityTotalPrice += price * n;
            Holding h = u.holding(id);
            int use = h == null ? 0 : Math.min(h.all_num, n);
            if (use > 0) { c.used.put(id, use); c.TheExpendWaterNum += use; ticketValue += use * price; }
            if (g.has("goods_deposit")) { c.TheBuyBucket += n; deposit = Math.max(deposit, g.get("goods_deposit").getAsFloat()); }
            if (gift(g) != null) c.Thebuygift.add(gift(g));
        }
        c.TheHaveBucket = u.buckets;
        c.need = Math.max(0, c.TheBuyBucket - ziyoutong - u.buckets);
        c.TotalDeposits = deposit * c.need;
        c.CommodityTotalPrice = r2(c.CommodityTotalPrice);
        c.TotalCost = r2(c.CommodityTotalPrice - ticketValue - useCoupon(c, u, couponId) + c.TotalDeposits);
        return c;
    }

    float useCoupon(Calc c, User u, String couponId) {
        if (empty(couponId)) return 0;
        c.coupon = u.coupon(couponId);
        c.Thecouponprice = money(c.coupon.cprice);
        return c.coupon.cprice;
    }

    Object addOrder(User u, Req q) {
        Order o = new Order();
        JsonArray items = items(q);
        String name;
        if (q.i("order_type", 1) == 2) {   // buying tickets
            JsonObject it = items.size() > 0 ? items.get(0).getAsJsonObject() : new JsonObject();
            JsonObject g = goods(it.has("goods_id") ? it.get("goods_id").getAsInt() : 0);
            int n = it.has("goods_num") ? it.get("goods_num").getAsInt() : 0;
            if (!g.has("goods_water_price") || n <= 0) throw new Fail("请选择水票");
            float price = n * g.get("goods_water_price").getAsFloat();
            int giftId = 0;
            for (JsonElement e : g.getAsJsonArray("goods_water_set")) {
                JsonObject set = e.getAsJsonObject();
                if (set.get("num").getAsInt() == n) { price = set.get("price").getAsFloat(); giftId = set.get("goods_gift_id").getAsInt(); }
            }
            Calc c = o.Calculation = new Calc();
            c.CommodityTotalPrice = r2(price);
            c.TotalCost = r2(price - useCoupon(c, u, q.s("couponid")));
            JsonObject gift = gifts.get(q.i("goods_gift_id", giftId));
            if (gift != null) c.Thebuygift.add(gift);
            o.order_goods.add(line(g, n, g.get("goods_water_price")));
            o.order_type = 2; o.ticketGoods = g.get("id").getAsInt(); o.ticketNum = n; o.pay_type = q.i("pay_type", 0);
            name = g.get("goods_name").getAsString() + "水票";
        } else {
            Calc c = o.Calculation = calc(u, items, q.i("ziyoutong", 0), q.s("couponid"));
            if (c.lines.isEmpty()) throw new Fail("请选择商品");
            Map<String, String> a = u.addr(q.s("order_address_id", ""), "请选择收货地址");
            o.order_address_id = a.get("id"); o.name = a.get("name"); o.phone = a.get("phone");
            o.address = a.get("area") + a.get("bcircle") + a.get("district") + " " + a.get("address");
            o.delivery_time = q.s("delivery_time", ""); o.is_lnvoice = q.s("is_lnvoice", "false"); o.lnvoice_title = q.s("lnvoice_title", "");
            o.beizhu = q.s("beizhu", ""); o.ziyoutong = q.s("ziyoutong", "0"); o.is_delivery = q.s("is_delivery", "1");
            c.lines.forEach((g, n) -> o.order_goods.add(line(g, n, g.get("goods_price"))));
            o.order_type = 1; o.order_deposit = money(c.TotalDeposits);
            name = o.order_goods.get(0).get("goods_name").getAsString() + (o.order_goods.size() > 1 ? "等" : "");
        }
        o.id = "" + ++seq;
        o.order_num = new SimpleDateFormat("yyyyMMdd").format(new Date()) + o.id;
        o.createtime = now(); o.uid = "" + u.uid;
        o.order_price = money(o.Calculation.CommodityTotalPrice);
        o.gift_detail = o.Calculation.Thebuygift;
        o.pay_price = Math.max(0, o.Calculation.TotalCost);
        if (o.pay_price > 0) {
            o.order_status = 1;
            msg(u, "订单" + o.order_num + "已提交，待支付¥" + money(o.pay_price), o.order_num);
        } else {
            o.order_status = o.order_type == 2 ? 4 : 2;
            if (o.order_type == 1 && o.Calculation.TheExpendWaterNum > 0) o.pay_type = 3;
            settle(u, o);
            msg(u, "订单" + o.order_num + (o.order_type == 2 ? "已完成，水票已到账" : "已提交，正在配送"), o.order_num);
        }
        orders.add(o);
        return ok("下单成功", map("order_num", o.order_num, "goods_name", name, "pay_price", o.pay_price, "order_status", o.order_status));
    }

    /** Takes what a paid (or nothing-due) order uses: coupon, tickets, bucket deposits; a ticket order gives its tickets. */
    void settle(User u, Order o) {
        Calc c = o.Calculation;
        if (c.coupon != null && c.coupon.status.equals("0")) { c.coupon.status = "1"; c.coupon.usetime = now(); }
        if (o.order_type == 2) { addTickets(u, o.ticketGoods, o.ticketNum); return; }
        c.used.forEach((gid, n) -> {
            Holding h = u.holding(gid);
            if (h != null) { h.all_num -= Math.min(n, h.all_num); if (h.all_num == 0) u.tickets.remove(h); }
        });
        u.buckets += c.need; u.deposit += c.TotalDeposits;
    }

    Order order(User u, String id, String num) {
        for (Order o : orders)
            if (o.uid.equals("" + u.uid) && !o.deleted && (o.id.equals(id) || o.order_num.equals(num))) return o;
        throw new Fail("订单不存在");
    }

    // --- protocol ---
    static Map<String, Object> ok(Object data) { return ok("成功", data); }
    static Map<String, Object> ok(String msg, Object data) { return map("msgcode", 2, "msg", msg, "data", data); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<T> page(List<T> l, int p, int n) {
        int from = Math.max(0, (p - 1) * n);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + n)));
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }
    static float r2(float v) { return Math.round(v * 100) / 100f; }
    static String money(float v) { return String.format("%.2f", v); }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String md5(String s) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    /** One request, on a thread of its own: both ports share this object; state is touched (and the reply serialised) under its lock. */
    void handle(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.parse(ex.getRequestURI().getRawQuery());
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) q.parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        Api a = ex.getRequestURI().getPath().equals("/napi.php") ? api.get(q.s("s", "").replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT)) : null;
        String json;
        synchronized (this) {
            try {
                json = GSON.toJson(a == null ? fail("接口不存在") : a.call(q));
            } catch (Fail f) {
                json = GSON.toJson(fail(f.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                json = GSON.toJson(fail("请求参数有误"));
            }
        }
        byte[] body = json.getBytes(UTF_8);
        int status = a == null ? 404 : 200;
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static Map<String, Object> fail(String msg) { return map("msgcode", 1, "msg", msg); }

    public static void main(String[] args) throws Exception {
        InputStream in = Backend.class.getResourceAsStream("/backend/seed.json");
        if (in == null) in = new FileInputStream(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        Backend b;
        try (Reader r = new InputStreamReader(in, UTF_8)) { b = new Backend(JsonParser.parseReader(r).getAsJsonObject()); }

        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream k = new FileInputStream(System.getProperty("backend.keystore", "target/certs/server.p12"))) { ks.load(k, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.http.port", 80)), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.https.port", 443)), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) { s.createContext("/", b::handle); s.setExecutor(Executors.newCachedThreadPool()); s.start(); }
        System.out.println("backend ready");
        System.out.flush();
    }
}
