// Stand-in backend's in-memory store, filled from seed.json and the region table.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 替身后台的数据：每行是一个 JsonObject，键名与接口字段相同。
 */
public class Store {

    /** 列表每页条数 */
    public static final int PAGE_SIZE = 10;
    /** 验证码有效期 */
    public static final long CODE_TTL_MS = 10 * 60 * 1000;

    public final String baseUrl;
    /** 平台数据：银行账户、轮播图、统计、客服、最新版本、协议、代码表、签名密钥 */
    public JsonObject platform;
    public final List<JsonObject> users = new ArrayList<JsonObject>();
    public final List<JsonObject> debts = new ArrayList<JsonObject>();
    /** 悬赏线索记录（record_id） */
    public final List<JsonObject> records = new ArrayList<JsonObject>();
    /** 委托接单（record_id） */
    public final List<JsonObject> bids = new ArrayList<JsonObject>();
    /** 回款申报 */
    public final List<JsonObject> payments = new ArrayList<JsonObject>();
    /** 账单：user_id, bill_time, bill_type, amount, last_time, frozen("1" 为托管资金变动) */
    public final List<JsonObject> bills = new ArrayList<JsonObject>();
    public final List<JsonObject> lawyers = new ArrayList<JsonObject>();
    /** 举报与意见反馈：user_id, debt_id/content, time */
    public final List<JsonObject> reports = new ArrayList<JsonObject>();
    public final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
    /** 收藏 "userId#debtId" */
    public final Set<String> favourites = new LinkedHashSet<String>();
    /** 看过的案件 "userId#debtId" */
    public final Set<String> viewed = new LinkedHashSet<String>();
    /** 验证码 "terminal#category" → {code, 发出时的毫秒数} */
    public final Map<String, String[]> codes = new HashMap<String, String[]>();
    /** 最近一次发给某终端的验证码 */
    public final Map<String, String> lastCodes = new HashMap<String, String>();
    /** /files/ 下的文件 */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** 对象存储 "bucket/key" → 内容与类型 */
    public final Map<String, byte[]> objects = new HashMap<String, byte[]>();
    public final Map<String, String> objectTypes = new HashMap<String, String>();

    /** 代码 → 编码 与 编码 → 名称 */
    final Map<String, String> regionCodeById = new HashMap<String, String>();
    final Map<String, String> regionNameByCode = new HashMap<String, String>();

    private final Random random = new Random();
    private int seq = 1;
    private String lastStamp = "";

    Store(String baseUrl) {
        this.baseUrl = baseUrl;
        for (String line : resource("/com/forexpand/addresspicker/regions.txt").split("\n")) {
            String[] f = line.trim().split("\t");
            if (f.length >= 3) {
                regionCodeById.put(f[0], f[1]);
                regionNameByCode.put(f[1], f[2]);
            }
        }
        load();
    }

    /** 从种子数据重新装入 */
    public synchronized void load() {
        JsonObject seed = JsonParser.parseString(resource("/standin/seed.json").replace("{base}", baseUrl))
                .getAsJsonObject();
        platform = seed.getAsJsonObject("platform");
        fill(users, seed, "users");
        fill(debts, seed, "debts");
        fill(records, seed, "records");
        fill(bids, seed, "bids");
        fill(payments, seed, "payments");
        fill(bills, seed, "bills");
        fill(lawyers, seed, "lawyers");
        reports.clear();
        feedbacks.clear();
        favourites.clear();
        for (JsonElement e : seed.getAsJsonArray("favourites")) {
            favourites.add(e.getAsString());
        }
        viewed.clear();
        codes.clear();
        lastCodes.clear();
        files.clear();
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("files").entrySet()) {
            files.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString()));
        }
        objects.clear();
        objectTypes.clear();
        seq = 1;
        lastStamp = "";
    }

    private static void fill(List<JsonObject> list, JsonObject seed, String key) {
        list.clear();
        for (JsonElement e : seed.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
    }

    private static String resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IllegalStateException("缺少资源 " + name + "（stubs 需在类路径上）");
            }
            return new String(Backend.read(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 供测试读取

    /** 按手机号找用户 */
    public JsonObject user(String phone) {
        return find(users, "phone", phone);
    }

    public JsonObject userById(String id) {
        return id == null || id.isEmpty() ? null : find(users, "id", id);
    }

    public JsonObject debt(String debtId) {
        return find(debts, "debt_id", debtId);
    }

    /** 线索记录或接单记录 */
    public JsonObject record(String recordId) {
        JsonObject r = find(records, "record_id", recordId);
        return r != null ? r : find(bids, "record_id", recordId);
    }

    /** 某终端某类别当前有效的验证码 */
    public String code(String terminal, String category) {
        String[] c = codes.get(terminal + "#" + category);
        return c == null ? null : c[0];
    }

    /** 最近一次发给该手机号或邮箱的验证码 */
    public String lastCode(String terminal) {
        return lastCodes.get(terminal);
    }

    /** 可用余额 */
    public BigDecimal available(String phone) {
        return num(str(user(phone), "available_amount"));
    }

    /** 托管（冻结）金额 */
    public BigDecimal frozen(String phone) {
        return num(str(user(phone), "frozen_amount"));
    }

    /** 某用户的账单，新的在前 */
    // ---------------------------------------------------------------- 工具

    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject o : list) {
            if (str(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    static void sortDesc(List<JsonObject> list, final String key) {
        list.sort((a, b) -> str(b, key).compareTo(str(a, key)));
    }

    /** 新的在前，取 cursor 之前（更早）的一页 */
    static JsonArray page(List<JsonObject> list, String key, String cursor) {
        sortDesc(list, key);
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (out.size() < PAGE_SIZE && (cursor.isEmpty() || str(o, key).compareTo(cursor) < 0)) {
                out.add(o);
            }
        }
        return out;
    }

    /** 字段值（字符串），没有或为 null 时为 "" */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** 金额；不是数字时为 0 */
    static BigDecimal num(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 新编号 */
    String nextId(String prefix) {
        return prefix + (9000 + seq++);
    }

    /** 现在的时间；每次都比上一次晚，分页游标不会重复 */
    String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String t = f.format(new Date());
        if (t.compareTo(lastStamp) <= 0) {
            try {
                t = f.format(new Date(f.parse(lastStamp).getTime() + 1000));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        lastStamp = t;
        return t;
    }

    /** 发验证码：六位数字，按终端和类别保存，并打印到日志 */
    String issueCode(String terminal, String category) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(terminal + "#" + category, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCodes.put(terminal, code);
        // The code goes only into codes, lastCodes and standard output; nothing is sent to the
        // phone or mailbox, so a test must read it back through code or lastCode.
        System.out.println("[standin] 验证码 " + terminal + " 类别" + category + ": " + code);
        return code;
    }

    /** 核对验证码 */
    void checkCode(String terminal, String category, String code) {
        String[] c = codes.get(terminal + "#" + category);
        if (c == null || !c[0].equals(code)) {
            throw new Backend.Fail("验证码错误");
        }
        if (System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_TTL_MS) {
            throw new Backend.Fail("验证码已过期，请重新获取");
        }
    }

    /** 地区编码的名称 */
    String regionName(String code) {
        String n = regionNameByCode.get(code);
        return n == null ? "" : n;
    }

    /** 地区代码（搜索发送的 id）对应的编码 */
    String regionCode(String id) {
        String c = regionCodeById.get(id);
        return c == null ? "" : c;
    }

    /** 回给客户端的用户：不含密码与钱包 */
    JsonObject userJson(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "pay_password", "available_amount", "frozen_amount", "cards"}) {
            o.remove(k);
        }
        o.addProperty("pay_status", str(u, "pay_password").isEmpty() ? "1" : "2");
        return o;
    }

    /** 核对支付密码 */
    void checkPayPassword(JsonObject u, String password) {
        if (str(u, "pay_password").isEmpty()) {
            throw new Backend.Fail("您还没有设置支付密码，请先设置支付密码！");
        }
        if (!str(u, "pay_password").equals(password)) {
            throw new Backend.Fail("支付密码错误");
        }
    }

    /** 资金变动并记账：available、frozen 的增量（可为负），frozen 有变动时账单记为托管 */
    void move(JsonObject u, BigDecimal available, BigDecimal frozen, String billType, BigDecimal amount) {
        BigDecimal a = num(str(u, "available_amount")).add(available);
        BigDecimal f = num(str(u, "frozen_amount")).add(frozen);
        if (a.signum() < 0) {
            throw new Backend.Fail("可用余额不足");
        }
        if (f.signum() < 0) {
            throw new Backend.Fail("托管金额不足");
        }
        u.addProperty("available_amount", money(a));
        u.addProperty("frozen_amount", money(f));
        JsonObject bill = new JsonObject();
        String t = now();
        bill.addProperty("user_id", str(u, "id"));
        bill.addProperty("bill_time", t);
        bill.addProperty("bill_type", billType);
        bill.addProperty("amount", (amount.signum() > 0 ? "+" : "") + money(amount));
        bill.addProperty("last_time", t);
        bill.addProperty("frozen", frozen.signum() != 0 ? "1" : "0");
        bills.add(bill);
    }
}
