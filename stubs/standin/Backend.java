// Stand-in for the app's backend server: answers the API, the web pages, the object store and downloads from an in-memory store.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 替身后台：POST /api:&lt;name&gt; 接口，GET /app/ 网页，PUT|GET /oss/ 对象存储，GET /files/ 下载。
 */
public class Backend {

    /** 一个接口：成功返回 value（null 时为 {}），失败抛出 Fail */
    public interface Api {
        JsonElement call(Call c);
    }

    /** 业务失败：status "400"，msg 为原因 */
    public static class Fail extends RuntimeException {
        public Fail(String msg) {
            super(msg);
        }
    }

    /** 一次接口调用：业务参数、调用者与回复文字 */
    public static class Call {
        public final Store s;
        public final JsonObject b;
        public final JsonObject envelope;
        public final JsonObject user;
        public String msg = "操作成功";

        Call(Store s, JsonObject b, JsonObject envelope, JsonObject user) {
            this.s = s;
            this.b = b;
            this.envelope = envelope;
            this.user = user;
        }

        /** 业务参数（字符串），没有时为 "" */
        public String p(String key) {
            return Store.str(b, key);
        }

        /** 调用者的 id */
        public String uid() {
            return Store.str(user, "id");
        }
    }

    /** 不需要登录的接口 */
    static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList("system_common_property",
            "system_user_login", "system_user_auto_login", "system_verify_code", "system_check_integration",
            "system_user_integration", "system_reset_password", "system_oss_token"));

    static final Gson GSON = new Gson();

    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final HttpServer server;
    private final Store store;

    private Backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        store = new Store(baseUrl());
        AccountApi.register(apis);
        DebtApi.register(apis);
        RewardApi.register(apis);
        WalletApi.register(apis);
        Pages.register(apis);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("[standin] 替身后台已启动: " + baseUrl());
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
    }

    /** 启动（port 为 0 时用空闲端口） */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public Store store() {
        return store;
    }

    /** 重新装入种子数据 */
    public void reset() {
        store.load();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int status;
        try {
            byte[] body = read(ex.getRequestBody());
            synchronized (store) {
                if ("POST".equals(method) && path.startsWith("/api:")) {
                    status = api(ex, path.substring(5), body);
                } else {
                    status = Pages.serve(store, ex, method, path, body);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = error(ex, 500, "服务器内部错误");
        }
        System.out.println("[standin] " + method + " " + ex.getRequestURI() + " -> " + status);
        ex.close();
    }

    private int api(HttpExchange ex, String name, byte[] body) throws IOException {
        Api api = apis.get(name);
        if (api == null) {
            return error(ex, 404, "接口不存在: " + name);
        }
        JsonObject envelope = object(new String(body, StandardCharsets.UTF_8));
        JsonObject business = object(Store.str(envelope, "business"));
        JsonObject user = store.userById(Store.str(envelope, "user"));
        String token = Store.str(envelope, "token");
        if (user != null && (token.isEmpty() || !token.equals(Store.str(user, "token")))) {
            user = null;
        }
        if (user == null && !PUBLIC.contains(name)) {
            return error(ex, 401, "登录已失效，请重新登录");
        }
        Call c = new Call(store, business, envelope, user);
        JsonObject reply = new JsonObject();
        try {
            JsonElement value = api.call(c);
            reply.addProperty("status", "200");
            reply.addProperty("code", "200");
            reply.addProperty("msg", c.msg);
            reply.add("value", value == null ? new JsonObject() : value);
        } catch (Fail f) {
            reply.addProperty("status", "400");
            reply.addProperty("code", "400");
            reply.addProperty("msg", f.getMessage());
            reply.add("value", new JsonObject());
        }
        reply.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        return send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** HTTP 错误 {"error":…}；非 ASCII 字符写成 \\uXXXX，任何字符集都能读 */
    static int error(HttpExchange ex, int code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        StringBuilder sb = new StringBuilder();
        for (char ch : GSON.toJson(o).toCharArray()) {
            sb.append(ch < 128 ? String.valueOf(ch) : String.format("\\u%04x", (int) ch));
        }
        return send(ex, code, "application/json", sb.toString().getBytes(StandardCharsets.US_ASCII));
    }

    static int send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
        return code;
    }

    static JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
