// Stand-in API server, recharge area: the goods on sale, each user's diamond balance, and Alipay and
// WeChat orders. An order is made for goods on sale only and stays unpaid: no payment service
// reports to this server, so a balance changes only by what the server itself records.
package stubs.server;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Signs each WeChat order with a key drawn at random on every run, so the sign matches only within
 * this run and no outside check can accept it. The Alipay order_info is a bare query of
 * out_trade_no, subject and total_amount, while a real Alipay order string also carries app_id and
 * a sign.
 */
final class PayApi {
    private static final String WECHAT_PARTNER = "1900000109";
    private static final String WECHAT_KEY = UUID.randomUUID().toString();

    static class Goods {
        int price; // diamonds
        String pay_money; // yuan
        String trade_name;

        Goods(int price, String payMoney) {
            this.price = price;
            this.pay_money = payMoney;
            this.trade_name = price + "钻石";
        }
    }

    static class Order {
        final String no;
        final int userId;
        final Goods goods;

        Order(String no, int userId, Goods goods) {
            this.no = no;
            this.userId = userId;
            this.goods = goods;
        }
    }

    private final ApiServer server;
    private final List<Goods> goods = new CopyOnWriteArrayList<>();
    private final Map<Integer, Integer> balances = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    private PayApi(ApiServer server) {
        this.server = server;
        setOnSale(true);
        balances.put(10001, 520);
    }

    /** Puts the usual goods on sale, or with false takes them all off. */
    void setOnSale(boolean onSale) {
        goods.clear();
        if (onSale) {
            goods.add(new Goods(60, "6.00"));
            goods.add(new Goods(300, "30.00"));
            goods.add(new Goods(980, "98.00"));
        }
    }

    static void install(ApiServer server) {
        PayApi api = new PayApi(server);
        server.pay = api;
        server.route("pay/goods_list", form -> api.goods);
        server.route("pay/diamonds", form -> api.diamonds(server.user(form)));
        server.route("pay/alipay", api::aliPay);
        server.route("pay/wechat_pay", api::wechatPay);
    }

    private Object diamonds(ApiServer.User user) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("balance", String.valueOf(balances.getOrDefault(user.user_id, 0)));
        return bean;
    }

    /** A new unpaid order of the user for the goods on sale that the form names. */
    private Order order(Map<String, String> form) throws ApiServer.ApiError {
        ApiServer.User user = server.user(form);
        Goods item = goods.stream()
                .filter(g -> String.valueOf(g.price).equals(form.get("price"))
                        && g.pay_money.equals(form.get("pay_money"))
                        && g.trade_name.equals(form.get("trade_name")))
                .findFirst().orElseThrow(() -> new ApiServer.ApiError(400, "商品不存在"));
        Order order = new Order(String.format("NT%08d", nextOrder.getAndIncrement()), user.user_id, item);
        orders.put(order.no, order);
        return order;
    }

    private Object aliPay(Map<String, String> form) throws ApiServer.ApiError {
        Order order = order(form);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("order_info", "out_trade_no=" + order.no
                + "&subject=" + URLEncoder.encode(order.goods.trade_name, StandardCharsets.UTF_8)
                + "&total_amount=" + order.goods.pay_money);
        return bean;
    }

    private Object wechatPay(Map<String, String> form) throws ApiServer.ApiError {
        String appId = form.getOrDefault("appid", "");
        if (appId.isEmpty()) {
            throw new ApiServer.ApiError(400, "缺少appid");
        }
        Order order = order(form);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("appid", appId);
        info.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        info.put("package", "Sign=WXPay");
        info.put("partnerid", WECHAT_PARTNER);
        info.put("prepayid", "wx" + order.no);
        info.put("timestamp", System.currentTimeMillis() / 1000);
        StringBuilder signed = new StringBuilder();
        info.forEach((key, value) -> signed.append(key).append('=').append(value).append('&'));
        info.put("sign", md5(signed.append("key=").append(WECHAT_KEY).toString()));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("order_info", info);
        return bean;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
