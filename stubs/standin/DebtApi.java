// Stand-in backend: debt endpoints (home, lists, search, favourites, bids, repayments, finish/cancel/report, lawyers).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Backend.Api;
import standin.Backend.Call;
import standin.Backend.Fail;

import static standin.Store.str;

class DebtApi {

    /** 列表行（HomeListViewInfo）的字段 */
    static final String[] ROW_FIELDS = {"debt_id", "debt_price", "debt_comission_price", "debter_name", "debt_bond",
            "debter_city", "debt_type", "debt_create_time", "publish_user_id", "status", "debt_comission_ratio",
            "debt_category", "debt_comission_range", "debt_transfer_price", "appoint_flg", "browse_number"};
    /** 金额区间代码 1..5 的下限（元）；"0" 或空为不限 */
    static final long[] RANGES = {0, 100000, 500000, 1000000, 5000000, Long.MAX_VALUE};
    static final String[] STATUS = {"", "进行中", "已完结", "已取消"};

    static void register(Map<String, Api> m) {
        m.put("home", c -> c.s.platform.getAsJsonObject("home"));
        m.put("recommend_debt", c -> rows(c, open(c.s)));
        m.put("search_debt", DebtApi::search);
        m.put("near_debt_list", DebtApi::near);
        m.put("order_debt_list", DebtApi::orderList);
        m.put("appoint_debt_list", c -> rows(c, Store.where(c.s.debts, "appoint_user_id", c.uid())));
        m.put("system_favorite_list", DebtApi::favouriteList);
        m.put("system_add_favorite", DebtApi::addFavourite);
        m.put("system_remove_favorite", DebtApi::removeFavourite);
        m.put("order_debt", DebtApi::order);
        m.put("cancel_order_debt", DebtApi::cancelOrder);
        m.put("declare_payment_list", DebtApi::paymentList);
        m.put("add_declare_payment", DebtApi::addPayment);
        m.put("finish_debt", c -> close(c, "2", "案件已完结"));
        m.put("cancel_debt", c -> close(c, "3", "案件已取消"));
        m.put("report_debt", DebtApi::report);
        m.put("confirm_entrust_debt_receivables", DebtApi::confirmReceivables);
        m.put("recommend_lawyer_list", c -> Store.page(new ArrayList<JsonObject>(c.s.lawyers), "update_time", c.p("last_time")));
    }

    /** 进行中的案件 */
    static List<JsonObject> open(Store s) {
        return Store.where(s.debts, "status", "1");
    }

    /** 新的在前，按 last_time 游标分页，转换为列表行 */
    static JsonArray rows(Call c, List<JsonObject> debts) {
        JsonArray out = new JsonArray();
        for (JsonElement e : Store.page(debts, "debt_create_time", c.p("last_time"))) {
            out.add(row(c.s, e.getAsJsonObject()));
        }
        return out;
    }

    static JsonObject row(Store s, JsonObject d) {
        JsonObject r = new JsonObject();
        for (String k : ROW_FIELDS) {
            r.addProperty(k, str(d, k));
        }
        JsonObject publisher = s.userById(str(d, "publish_user_id"));
        r.addProperty("level", str(publisher, "level"));
        r.addProperty("user_vip", "3".equals(str(publisher, "level")) ? "1" : "0");
        r.addProperty("count", String.valueOf(Store.where(s.records, "debt_id", str(d, "debt_id")).size()
                + Store.where(s.bids, "debt_id", str(d, "debt_id")).size()));
        r.addProperty("info", STATUS[Integer.parseInt(str(d, "status"))]);
        return r;
    }

    /** 搜索：地区代码（id）、金额与佣金区间代码、债务人姓名 */
    static JsonElement search(Call c) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : open(c.s)) {
            if (match(c.p("debt_type"), str(d, "debt_type"))
                    && region(c, "debt_province", str(d, "debt_province_code"))
                    && region(c, "debt_city", str(d, "debt_city_code"))
                    && region(c, "debt_destrict", str(d, "debt_area_code"))
                    && inRange(c.p("debt_price"), str(d, "debt_price"))
                    && inRange(c.p("comission_price"), str(d, "debt_comission_price"))
                    && (str(d, "debter_name") + str(d, "debtors")).contains(c.p("debter_name"))) {
                out.add(d);
            }
        }
        return rows(c, out);
    }

    private static boolean match(String wanted, String value) {
        return wanted.isEmpty() || "0".equals(wanted) || wanted.equals(value);
    }

    private static boolean region(Call c, String key, String code) {
        return match(c.p(key), "") || c.s.regionCode(c.p(key)).equals(code);
    }

    private static boolean inRange(String code, String amount) {
        if (match(code, "")) {
            return true;
        }
        int k = code.matches("[1-5]") ? Integer.parseInt(code) : 0;
        BigDecimal v = Store.num(amount);
        return k > 0 && !amount.isEmpty() && v.compareTo(BigDecimal.valueOf(RANGES[k - 1])) >= 0
                && v.compareTo(BigDecimal.valueOf(RANGES[k])) < 0;
    }

    /** 附近：按省、市、区名称（定位所得）与案件类型 */
    static JsonElement near(Call c) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : open(c.s)) {
            if (match(c.p("debt_type"), str(d, "debt_type")) && match(c.p("debt_province"), str(d, "debt_province"))
                    && match(c.p("debt_city"), str(d, "debt_city")) && match(c.p("debt_destrict"), str(d, "debt_area"))) {
                out.add(d);
            }
        }
        return rows(c, out);
    }

    /** 我的委托：deal_flg "1" 已成交（接单 status "2"），"0" 商谈中（status "1"） */
    static JsonElement orderList(Call c) {
        String status = "1".equals(c.p("deal_flg")) ? "2" : "1";
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject b : Store.where(c.s.bids, "user_id", c.uid())) {
            if (status.equals(str(b, "status")) && c.s.debt(str(b, "debt_id")) != null) {
                out.add(c.s.debt(str(b, "debt_id")));
            }
        }
        JsonArray rows = rows(c, out);
        for (JsonElement r : rows) {
            r.getAsJsonObject().addProperty("info", "2".equals(status) ? "已成交" : "商谈中");
        }
        return rows;
    }

    static JsonElement favouriteList(Call c) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject d : c.s.debts) {
            if (c.s.favourites.contains(c.uid() + "#" + str(d, "debt_id"))) {
                out.add(d);
            }
        }
        return rows(c, out);
    }

    static JsonElement addFavourite(Call c) {
        debt(c);
        if (!c.s.favourites.add(c.uid() + "#" + c.p("debt_id"))) {
            throw new Fail("您已收藏过该案件");
        }
        c.msg = "收藏成功";
        return null;
    }

    static JsonElement removeFavourite(Call c) {
        if (!c.s.favourites.remove(c.uid() + "#" + c.p("debt_id"))) {
            throw new Fail("您还没有收藏该案件");
        }
        c.msg = "取消收藏成功";
        return null;
    }

    /** 业务参数 debt_id 所指的案件 */
    static JsonObject debt(Call c) {
        JsonObject d = c.s.debt(c.p("debt_id"));
        if (d == null) {
            throw new Fail("案件不存在");
        }
        return d;
    }

    /** 调用者发布的、进行中的案件 */
    static JsonObject myOpenDebt(Call c) {
        JsonObject d = debt(c);
        if (!str(d, "publish_user_id").equals(c.uid())) {
            throw new Fail("只有发布人可以进行此操作");
        }
        if (!"1".equals(str(d, "status"))) {
            throw new Fail("该案件" + STATUS[Integer.parseInt(str(d, "status"))]);
        }
        return d;
    }

    /** 委托接单：记下比例、托管佣金与优势，状态 "1" 商谈中 */
    static JsonElement order(Call c) {
        JsonObject d = debt(c);
        if (!"1".equals(str(d, "debt_type")) || !"1".equals(str(d, "status"))) {
            throw new Fail("该案件不可接单");
        }
        if (str(d, "publish_user_id").equals(c.uid())) {
            throw new Fail("不能接自己发布的案件");
        }
        if (!"2".equals(str(c.user, "auth"))) {
            throw new Fail("您还没有认证成功，请认证成功后再进行此操作！");
        }
        for (JsonObject b : Store.where(c.s.bids, "debt_id", c.p("debt_id"))) {
            if (str(b, "user_id").equals(c.uid()) && !"0".equals(str(b, "status"))) {
                throw new Fail("您已接单，请勿重复提交");
            }
        }
        if (!c.p("lawyer_comission_ratio").matches("\\d{1,3}") || Integer.parseInt(c.p("lawyer_comission_ratio")) > 100) {
            throw new Fail("佣金比例只支持输入小于等于100的整数");
        }
        if (Store.num(c.p("lawyer_bond_amount")).signum() <= 0 || c.p("lawyer_reason").isEmpty()) {
            throw new Fail("托管佣金金额和抢单优势不能为空");
        }
        JsonObject b = new JsonObject();
        b.addProperty("record_id", c.s.nextId("B"));
        b.addProperty("debt_id", c.p("debt_id"));
        b.addProperty("user_id", c.uid());
        b.addProperty("lawyer_comission_ratio", c.p("lawyer_comission_ratio"));
        b.addProperty("lawyer_bond_amount", c.p("lawyer_bond_amount"));
        b.addProperty("lawyer_reason", c.p("lawyer_reason"));
        b.addProperty("status", "1");
        b.addProperty("create_time", c.s.now());
        c.s.bids.add(b);
        c.msg = "接单成功，请等待发布人确认";
        return null;
    }

    static JsonElement cancelOrder(Call c) {
        JsonObject b = Store.find(c.s.bids, "record_id", c.p("record_id"));
        if (b == null || !str(b, "user_id").equals(c.uid())) {
            throw new Fail("接单记录不存在");
        }
        if (!"1".equals(str(b, "status"))) {
            throw new Fail("2".equals(str(b, "status")) ? "已成交的委托不能撤销" : "该接单已撤销");
        }
        b.addProperty("status", "0");
        c.msg = "撤销成功";
        return null;
    }

    static JsonElement paymentList(Call c) {
        List<JsonObject> list = Store.where(c.s.payments, "debt_id", c.p("debt_id"));
        Store.sortDesc(list, "declare_time");
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    static JsonElement addPayment(Call c) {
        debt(c);
        if (c.p("receive_date").isEmpty() || Store.num(c.p("receive_amount")).signum() <= 0
                || c.p("receive_name").isEmpty() || c.p("pay_name").isEmpty()) {
            throw new Fail("回款日期、金额、付款人和收款人不能为空");
        }
        JsonObject p = new JsonObject();
        p.addProperty("debt_id", c.p("debt_id"));
        p.addProperty("user_id", c.uid());
        p.addProperty("declare_time", c.s.now());
        for (String k : new String[]{"receive_date", "receive_amount", "receive_name", "pay_name"}) {
            p.addProperty(k, c.p(k));
        }
        c.s.payments.add(p);
        c.msg = "回款申报成功";
        return null;
    }

    /** 完结或取消：剩余的托管金额退回发布人的可用余额 */
    static JsonElement close(Call c, String status, String msg) {
        JsonObject d = myOpenDebt(c);
        BigDecimal bond = Store.num(str(d, "debt_bond")).min(Store.num(str(c.user, "frozen_amount")));
        if (bond.signum() > 0) {
            c.s.move(c.user, bond, bond.negate(), "托管退回", bond);
        }
        d.addProperty("debt_bond", "0.00");
        d.addProperty("status", status);
        c.msg = msg;
        return null;
    }

    static JsonElement report(Call c) {
        debt(c);
        if (c.p("report_content").trim().isEmpty()) {
            throw new Fail("不实信息不能为空");
        }
        JsonObject r = new JsonObject();
        r.addProperty("user_id", c.uid());
        r.addProperty("debt_id", c.p("debt_id"));
        r.addProperty("report_content", c.p("report_content"));
        r.addProperty("time", c.s.now());
        c.s.reports.add(r);
        c.msg = "举报已提交，我们会尽快核实";
        return null;
    }

    /** 受托人确认已收到佣金 */
    static JsonElement confirmReceivables(Call c) {
        for (JsonObject b : Store.where(c.s.bids, "debt_id", c.p("debt_id"))) {
            if (str(b, "user_id").equals(c.uid()) && "2".equals(str(b, "status"))) {
                if ("1".equals(str(b, "commission_confirmed"))) {
                    throw new Fail("您已确认过收款");
                }
                b.addProperty("commission_confirmed", "1");
                c.msg = "已确认收款";
                return null;
            }
        }
        throw new Fail("您在该案件没有已成交的委托");
    }
}
