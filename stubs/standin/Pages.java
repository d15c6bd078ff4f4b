// Stand-in backend: web pages (debt page with its bridge buttons, contract pages, agreements), object store with its signing, downloads.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standin.Backend.Api;
import standin.Backend.Call;

import static standin.Store.str;

class Pages {

    /** 案件页显示的字段 */
    static final String[][] DEBT_FIELDS = {{"debt_id", "案件编号"}, {"debt_category", "类别"}, {"debter_name", "债务人"},
            {"debt_province", "省"}, {"debt_city", "市"}, {"debt_area", "区"}, {"debt_price", "债权金额"},
            {"debt_comission_ratio", "佣金比例(%)"}, {"debt_comission_range", "赏金比例"}, {"debt_bond", "已托管金额"},
            {"bond_due", "待托管金额"}, {"debt_transfer_price", "转让金"}, {"judgment_court", "执行法院"},
            {"judgment_number", "判决书编号"}, {"debt_create_time", "发布时间"}, {"browse_number", "浏览次数"}};
    static final String[][] RECORD_FIELDS = {{"record_id", "线索编号"}, {"clue_type", "财产类别"}, {"property_value", "财产价值"},
            {"clue_simple_content", "概要信息"}, {"clue_comission_ratio", "赏金比例(%)"}, {"clue_bond_amount", "要求托管赏金"},
            {"clue_amount", "执行金额"}, {"clue_pay_amount", "已支付赏金"}, {"clue_special_agreement", "特殊约定"},
            {"contract_time", "签约时间"}};
    static final String[] TYPES = {"", "委托追债", "强执悬赏", "债权转让"};

    static void register(Map<String, Api> m) {
        m.put("system_oss_token", c -> {
            JsonObject o = new JsonObject();
            o.addProperty("oss_token", ossToken(c.s, c.p("content")));
            return o;
        });
    }

    /** 云存储签名："OSS standin:" + Base64(HmacSHA1(密钥, content)) */
    static String ossToken(Store s, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(str(s.platform, "oss_secret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            // The key id before the colon is the fixed word standin, and serve compares the whole
            // header string, so only a client that sends exactly that id passes; the object-store
            // V1 scheme this mirrors puts the caller's own access key id there.
            return "OSS standin:" + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** /api: 以外的请求 */
    static int serve(Store s, HttpExchange ex, String method, String path, byte[] body) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if ("GET".equals(method) && path.startsWith("/app/")) {
            String html = page(s, path.substring(5), q);
            if (html != null) {
                return Backend.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
        } else if ("PUT".equals(method) && path.startsWith("/oss/")) {
            String name = path.substring(5);
            String acl = header(ex, "x-oss-object-acl");
            // Only x-oss-object-acl is folded into the string to sign, and the Date header is
            // never checked against the clock; the V1 object-store scheme signs every x-oss-
            // header, lower-cased and sorted, and rejects a Date too far from server time.
            String content = "PUT\n" + header(ex, "Content-MD5") + "\n" + header(ex, "Content-Type") + "\n"
                    + header(ex, "Date") + "\n" + (acl.isEmpty() ? "" : "x-oss-object-acl:" + acl + "\n") + "/" + name;
            if (!ossToken(s, content).equals(header(ex, "Authorization"))) {
                return Backend.error(ex, 403, "签名不正确");
            }
            s.objects.put(name, body);
            s.objectTypes.put(name, header(ex, "Content-Type"));
            return Backend.send(ex, 200, "text/plain", new byte[0]);
        } else if ("GET".equals(method) && path.startsWith("/oss/") && s.objects.containsKey(path.substring(5))) {
            return Backend.send(ex, 200, s.objectTypes.get(path.substring(5)), s.objects.get(path.substring(5)));
        } else if ("GET".equals(method) && path.startsWith("/files/") && s.files.containsKey(path.substring(7))) {
            String name = path.substring(7);
            String type = name.endsWith(".png") ? "image/png"
                    : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            return Backend.send(ex, 200, type, s.files.get(name));
        }
        return Backend.error(ex, 404, "页面不存在: " + path);
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static String page(Store s, String name, Map<String, String> q) {
        switch (name) {
            case "published_debt_detail.html":
                JsonObject d = s.debt(arg(q, "debtId"));
                return d == null ? null : debtPage(s, d, arg(q, "userId"));
            case "confirm_reward_debt.html":
            case "reward_contracts_detail.html":
                JsonObject r = Store.find(s.records, "record_id", arg(q, "recordId"));
                if (r == null) {
                    return null;
                }
                String title = name.startsWith("confirm") ? "确认签约" : "悬赏合同";
                return html(title, table(s.debt(str(r, "debt_id")), DEBT_FIELDS) + table(r, RECORD_FIELDS)
                        + "<p>状态：" + RewardApi.RECORD_STATUS[Integer.parseInt(str(r, "record_status"))] + "</p>");
            case "agreement.html":
                JsonObject agreements = s.platform.getAsJsonObject("agreements");
                JsonObject a = agreements.getAsJsonObject(arg(q, "indexType"));
                a = a == null ? agreements.getAsJsonObject("0") : a;
                return html(str(a, "title"), "<p>" + esc(str(a, "text")) + "</p>");
            default:
                return null;
        }
    }

    private static String arg(Map<String, String> q, String key) {
        String v = q.get(key);
        return v == null ? "" : v;
    }

    /** 案件页：字段与每个桥接类别的按钮（查看图片只在有照片时）；看过的人记下，浏览次数加一 */
    private static String debtPage(Store s, JsonObject d, String userId) {
        String debtId = str(d, "debt_id");
        if (!userId.isEmpty() && s.viewed.add(userId + "#" + debtId)) {
            d.addProperty("browse_number", String.valueOf(Store.num(str(d, "browse_number")).intValue() + 1));
        }
        JsonObject bid = null;
        for (JsonObject b : Store.where(s.bids, "debt_id", debtId)) {
            if (str(b, "user_id").equals(userId) && !"0".equals(str(b, "status"))) {
                bid = b;
            }
        }
        JsonArray unBond = new JsonArray();
        String evaluationRecord = bid == null ? "" : str(bid, "record_id");
        for (JsonObject r : Store.where(s.records, "debt_id", debtId)) {
            JsonObject provider = s.userById(str(r, "user_id"));
            JsonObject u = new JsonObject();
            u.addProperty("id", str(provider, "id"));
            u.addProperty("nick", str(provider, "nick"));
            u.addProperty("face_uri", str(provider, "face_uri"));
            unBond.add(u);
            if ("3".equals(str(r, "record_status"))) {
                evaluationRecord = str(r, "record_id");
            }
        }
        String title = TYPES[Integer.parseInt(str(d, "debt_type"))] + " - " + str(d, "debter_name");
        JsonArray buttons = new JsonArray();
        StringBuilder sb = new StringBuilder(table(d, DEBT_FIELDS));
        sb.append("<p>类型：").append(TYPES[Integer.parseInt(str(d, "debt_type"))]).append("；状态：")
                .append(DebtApi.STATUS[Integer.parseInt(str(d, "status"))]).append("</p>");
        for (JsonElement p : d.has("photo_uri") ? d.getAsJsonArray("photo_uri") : new JsonArray()) {
            sb.append("<p><img src=\"").append(esc(p.getAsString())).append("\" width=\"120\"></p>");
        }
        button(sb, buttons, "contact_custom_service", "联系客服");
        if (d.has("photo_uri") && d.getAsJsonArray("photo_uri").size() > 0) {
            button(sb, buttons, "publish_debt_visit_image", "查看图片", "index", 0, "imageData", d.get("photo_uri"));
        }
        button(sb, buttons, "set_title", "显示标题", "title", title);
        button(sb, buttons, "visit_protocol", "查看协议");
        button(sb, buttons, "contact_publisher", "联系发布人", "publisherId",
                str(s.userById(str(d, "publish_user_id")), "im_usr"));
        button(sb, buttons, "entrust_debt_order", "我要接单");
        button(sb, buttons, "reward_debt_visit_record", "查看线索");
        button(sb, buttons, "reward_debt_pay", "托管赏金", "bondAmount", str(d, "bond_due"));
        button(sb, buttons, "reward_debt_end", "完结案件");
        button(sb, buttons, "reward_debt_unbond", "线索提供人", "unBond", unBond);
        button(sb, buttons, "evaluation_info", "评价", "debtRecordId", evaluationRecord);
        button(sb, buttons, "report_debt", "举报不实");
        button(sb, buttons, "entrust_debt_application_remittance", "申报回款");
        button(sb, buttons, "entrust_debt_records", "我的接单", "commissionRatio", str(bid, "lawyer_comission_ratio"),
                "bondAmount", str(bid, "lawyer_bond_amount"), "reason", str(bid, "lawyer_reason"),
                "recordId", str(bid, "record_id"));
        button(sb, buttons, "entrust_debt_comfirm_commission", "确认收到佣金");
        button(sb, buttons, "entrust_debt_add_deposit_commission", "追加托管佣金", "bondAcount", str(d, "debt_bond"));
        button(sb, buttons, "reward_debt_cancle", "取消订单");
        button(sb, buttons, "transfer_debt_recommend_lawyer", "推荐律师");
        sb.append("<script>var a=").append(Backend.GSON.toJson(buttons))
                .append(";function go(i){window.JavascriptInterface.jsInterface(JSON.stringify(a[i]));}</script>");
        return html(title, sb.toString());
    }

    /** 一个按钮：category 与成对给出的字段 */
    private static void button(StringBuilder sb, JsonArray buttons, String category, String label, Object... fields) {
        JsonObject o = new JsonObject();
        o.addProperty("category", category);
        for (int i = 0; i < fields.length; i += 2) {
            o.add((String) fields[i], Backend.GSON.toJsonTree(fields[i + 1]));
        }
        sb.append("<button id=\"").append(category).append("\" onclick=\"go(").append(buttons.size()).append(")\">")
                .append(label).append("</button>\n");
        buttons.add(o);
    }

    private static String table(JsonObject o, String[][] fields) {
        StringBuilder sb = new StringBuilder("<table>");
        for (String[] f : fields) {
            if (!str(o, f[0]).isEmpty()) {
                sb.append("<tr><td>").append(f[1]).append("</td><td>").append(esc(str(o, f[0]))).append("</td></tr>");
            }
        }
        return sb.append("</table>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
