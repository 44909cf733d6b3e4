// Stand-in for the app's API server: a small working server with in-memory data and the real rules
// (codes sent per phone, passwords, tokens), and the images its answers name. Tests start it on a
// free port; alone it runs as
//   mvn -B test-compile exec:java -Dexec.mainClass=stubs.server.ApiServer -Dexec.classpathScope=test
// on port 8080, or on the one given with -Dport=PORT,
// and the app reaches it through the setting ntmu.api (see README).
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public class ApiServer {
    /** One request's handling: its form fields in, its result out, or an {@link ApiError}. */
    interface Endpoint {
        Object handle(Map<String, String> form) throws ApiError;
    }

    static class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int user_id;
        int good_number;
        String phone = "";
        String password;
        String nickname;
        String sig;
        int room_id;
        String face = "";
        int identify_status; // 0 unverified, 1 in review, 2 verified
        String family_id = "";
        int read_message_id; // the newest official message loaded
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextId = new AtomicInteger(10001);
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** Sign-ins by "type:openid". */
    private final Map<String, User> openIds = new ConcurrentHashMap<>();
    /** The SMS outbox: the last code sent to each phone. */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** The newest official message's id. */
    int newestMessageId;
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /** The image names handed out, in order; each is served under img/ in a colour of its own. */
    private final CopyOnWriteArrayList<String> images = new CopyOnWriteArrayList<>();
    PayApi pay;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        addUser("13800000001", "abc12345", "小鱼", 0);
        addUser("13800000002", "abc12345", "阿星", 1001).family_id = "1";

        route("common/im_develop", form -> imDevelop());
        route("login/send_code", this::sendCode);
        route("login/login", this::login);
        route("user/mine_info", form -> mineInfo(user(form)));
        http.createContext("/img/", this::image);
        UserApi.install(this);
        PayApi.install(this);
        RankApi.install(this);
        ChatApi.install(this);
        DressApi.install(this);
        QuararenUserApi.install(this);
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer server = new ApiServer(port);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(Integer.getInteger("port", 8080));
        System.out.println("API stand-in at " + server.url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to the phone, as its owner reads it from the SMS. */
    public String sentCode(String phone) {
        return codes.get(phone);
    }

    /** The identity review's verdict on the user: 0 unverified, 1 in review, 2 verified. */
    public void setIdentifyStatus(int userId, int status) {
        users.get(userId).identify_status = status;
    }

    /** Offers a newer app version for download. */
    public void publishVersion(int code, String name) {
        UserApi.latestVersion = code;
        UserApi.latestVersionName = name;
    }

    /** Puts the usual goods on sale, or with false takes them all off. */
    public void setGoodsOnSale(boolean onSale) {
        pay.setOnSale(onSale);
    }

    /** How many requests reached the path. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private User addUser(String phone, String password, String nickname, int roomId) {
        User user = new User();
        user.user_id = nextId.getAndIncrement();
        user.good_number = 800000 + user.user_id % 100000;
        user.phone = phone;
        user.password = password;
        user.nickname = nickname;
        user.room_id = roomId;
        user.sig = UUID.randomUUID().toString();
        users.put(user.user_id, user);
        return user;
    }

    /** The address of the image of that name, which the server serves from then on. */
    String img(String name) {
        images.addIfAbsent(name);
        return url() + "img/" + name;
    }

    /** An image handed out, as a plain PNG of one colour; a different colour for each. */
    private void image(HttpExchange exchange) throws IOException {
        int index = images.indexOf(exchange.getRequestURI().getPath().substring("/img/".length()));
        if (index < 0) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(index * 0.618034f, 0.7f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Serves the path; each area of the API adds its endpoints from its own file with this. */
    void route(String path, Endpoint endpoint) {
        http.createContext("/" + path, exchange -> {
            hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            Map<String, Object> body = new LinkedHashMap<>();
            try {
                Object data = endpoint.handle(form(exchange));
                body.put("code", 200);
                body.put("msg", "ok");
                body.put("data", data == null ? new HashMap<>() : data);
            } catch (ApiError e) {
                body.put("code", e.code);
                body.put("msg", e.getMessage());
            }
            send(exchange, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    User user(Map<String, String> form) throws ApiError {
        User user = tokens.get(form.getOrDefault("token", ""));
        if (user == null) {
            throw new ApiError(401, "请先登录");
        }
        return user;
    }

    private Object imDevelop() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("main", url());
        config.put("imSdkAppId", 1400000001);
        config.put("imAccountType", 36862);
        config.put("imBigGroupID", "@ntmu_all");
        config.put("prefix", "ntmu_");
        config.put("upload", url() + "upload");
        config.put("new_main", url());
        return config;
    }

    private Object sendCode(Map<String, String> form) throws ApiError {
        String phone = form.getOrDefault("phone", "");
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(400, "手机号格式不正确");
        }
        codes.put(phone, String.format("%06d", random.nextInt(1_000_000)));
        return null;
    }

    private Object login(Map<String, String> form) throws ApiError {
        String phone = form.getOrDefault("phone", "");
        User user;
        switch (form.getOrDefault("type", "")) {
            case "1": // phone and the code sent to it
                String code = codes.get(phone);
                if (code == null || !code.equals(form.get("vcode"))) {
                    throw new ApiError(400, "验证码错误");
                }
                codes.remove(phone);
                user = users.values().stream().filter(u -> u.phone.equals(phone)).findFirst()
                        .orElseGet(() -> addUser(phone, null, "用户" + phone.substring(7), 0));
                break;
            case "4": // phone or ID, and password
                user = users.values().stream()
                        .filter(u -> u.phone.equals(phone) || String.valueOf(u.good_number).equals(phone))
                        .findFirst().orElseThrow(() -> new ApiError(400, "账号不存在"));
                if (user.password == null || !user.password.equals(form.get("pwd"))) {
                    throw new ApiError(400, "密码错误");
                }
                break;
            case "2": // WeChat
            case "3": // QQ
                String openId = form.getOrDefault("openid", "");
                if (openId.isEmpty()) {
                    throw new ApiError(400, "授权信息缺失");
                }
                user = openIds.computeIfAbsent(form.get("type") + ":" + openId,
                        key -> addUser("", null, form.getOrDefault("nickname", ""), 0));
                break;
            default:
                throw new ApiError(400, "不支持的登录方式");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("token", token);
        login.put("user_id", user.user_id);
        login.put("sig", user.sig);
        login.put("room_id", user.room_id);
        return login;
    }

    private Object mineInfo(User user) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_id", user.user_id);
        info.put("nickname", user.nickname);
        info.put("good_number", user.good_number);
        info.put("phone", user.phone);
        info.put("mobile", user.phone);
        info.put("face", user.face);
        info.put("identify_status", user.identify_status);
        info.put("system_message", user.read_message_id < newestMessageId);
        info.put("version", String.valueOf(UserApi.latestVersion));
        info.put("custom_service_qq", UserApi.CUSTOM_SERVICE_QQ);
        info.put("family_entry_qq", UserApi.FAMILY_ENTRY_QQ);
        return info;
    }
}
