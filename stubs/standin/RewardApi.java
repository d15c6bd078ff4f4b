// Stand-in backend: reward endpoints (publish, reward list, clue records and their contract, amount, payment, evaluation).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import standin.Backend.Api;
import standin.Backend.Call;
import standin.Backend.Fail;

import static standin.Store.str;

class RewardApi {

    static final String[] RECORD_STATUS = {"", "待签约", "待确认执行金额", "待评价", "已完成"};

    static void register(Map<String, Api> m) {
        m.put("custom_debt_reward_publish", RewardApi::publish);
        m.put("reward_debt_list", c -> DebtApi.rows(c, Store.where(DebtApi.open(c.s), "debt_type", "2")));
        m.put("reward_debt_record_list", c -> Store.page(Store.where(c.s.records, "debt_id", c.p("debt_id")),
                "last_time", c.p("last_time")));
        m.put("invite_reward_debt_record", RewardApi::invite);
        m.put("confirm_clue_amount", RewardApi::confirmAmount);
        m.put("confirm_clue_payment", RewardApi::confirmPayment);
        m.put("debt_evaluation", RewardApi::evaluation);
    }

    /** 发布悬赏：保存债务人（1-3 个）与照片地址；有赏金时从可用余额转入托管 */
    static JsonElement publish(Call c) {
        if (!"2".equals(str(c.user, "auth"))) {
            throw new Fail("您还没有认证成功，请认证成功后再进行此操作！");
        }
        JsonArray debtors = new JsonArray();
        for (String sfx : new String[]{"", "_2", "_3"}) {
            if (c.p("debter_name" + sfx).isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"debter_name", "debter_number", "corporation_name", "corporation_number", "telephone"}) {
                o.addProperty(k, c.p(k + sfx));
            }
            for (int i = 1; i <= 3; i++) {
                for (String k : new String[]{"debter_address_code", "debter_address_brief", "debter_address_detail"}) {
                    o.addProperty(k + "_" + i, c.p(k + sfx + "_" + i));
                }
            }
            debtors.add(o);
        }
        JsonElement photos = c.b.get("photo_uri");
        BigDecimal price = Store.num(c.p("debt_price")), bond = Store.num(c.p("debt_bond"));
        if (debtors.size() == 0) {
            throw new Fail("请添加债务人信息！");
        }
        if (price.signum() <= 0 || bond.signum() < 0) {
            throw new Fail("债权金额或赏金金额不正确");
        }
        if (photos == null || !photos.isJsonArray() || photos.getAsJsonArray().size() == 0) {
            throw new Fail("请至少上传一张图片！");
        }
        if (bond.signum() > 0) {
            c.s.checkPayPassword(c.user, c.p("pay_password"));
            c.s.move(c.user, bond.negate(), bond, "托管赏金", bond.negate());
        }
        JsonObject first = debtors.get(0).getAsJsonObject();
        String[] code = (str(first, "debter_address_code_1") + "##").split("#", -1);
        String[] name = (str(first, "debter_address_brief_1") + "##").split("#", -1);
        String category = "100".equals(c.p("debt_category")) ? c.p("debt_category_extra")
                : str(c.s.platform.getAsJsonObject("categories"), c.p("debt_category"));
        JsonObject d = new JsonObject();
        d.addProperty("debt_id", c.s.nextId("D"));
        d.addProperty("debt_type", "2");
        d.addProperty("status", "1");
        d.addProperty("publish_user_id", c.uid());
        d.addProperty("debt_create_time", c.s.now());
        d.addProperty("debter_name", str(first, "debter_name"));
        d.addProperty("debt_province_code", code[0]);
        d.addProperty("debt_city_code", code[1]);
        d.addProperty("debt_area_code", code[2]);
        d.addProperty("debt_province", name[0]);
        d.addProperty("debt_city", name[1]);
        d.addProperty("debt_area", name[2]);
        d.addProperty("debter_city", name[1]);
        d.addProperty("debt_category", category);
        d.addProperty("debt_comission_range", str(c.s.platform.getAsJsonObject("rewards"), c.p("debt_reward_code")));
        d.addProperty("debt_price", Store.money(price));
        d.addProperty("debt_bond", Store.money(bond));
        d.addProperty("bond_due", "0.00");
        d.addProperty("browse_number", "0");
        for (String k : new String[]{"debt_category_extra", "debt_principal", "debt_derivative", "debt_time",
                "judgment_court", "judgment_number", "claim", "debt_reward_code", "fulfil_term"}) {
            d.addProperty(k, c.p(k));
        }
        d.addProperty("debt_category_code", c.p("debt_category"));
        d.add("debtors", debtors);
        d.add("photo_uri", photos);
        c.s.debts.add(d);
        c.msg = "发布成功";
        return null;
    }

    /** 我发布的案件上的线索记录 */
    private static JsonObject myRecord(Call c, String key, String status) {
        JsonObject r = Store.find(c.s.records, "record_id", c.p(key));
        if (r == null || !str(c.s.debt(str(r, "debt_id")), "publish_user_id").equals(c.uid())) {
            throw new Fail("线索记录不存在");
        }
        if (status != null && !status.equals(str(r, "record_status"))) {
            throw new Fail("该线索当前" + RECORD_STATUS[Integer.parseInt(str(r, "record_status"))] + "，不能进行此操作");
        }
        return r;
    }

    private static void advance(Call c, JsonObject r, String status) {
        r.addProperty("record_status", status);
        r.addProperty("last_time", c.s.now());
    }

    /** 签约：1 → 2 */
    static JsonElement invite(Call c) {
        JsonObject r = myRecord(c, "debt_record_id", "1");
        c.s.checkPayPassword(c.user, c.p("pay_password"));
        r.addProperty("clue_special_agreement", c.p("clue_special_agreement"));
        r.addProperty("contract_time", c.s.now());
        advance(c, r, "2");
        c.msg = "签约成功";
        return null;
    }

    /** 确认执行金额：2 → 3；同时从悬赏单的托管赏金付给线索提供人 执行金额 × 线索赏金比例% */
    static JsonElement confirmAmount(Call c) {
        JsonObject r = myRecord(c, "clue_id", "2");
        BigDecimal amount = Store.num(c.p("clue_amount"));
        if (amount.signum() <= 0) {
            throw new Fail("执行金额不正确");
        }
        c.s.checkPayPassword(c.user, c.p("pay_password"));
        JsonObject d = c.s.debt(str(r, "debt_id"));
        BigDecimal bond = Store.num(str(d, "debt_bond"));
        BigDecimal pay = amount.multiply(Store.num(str(r, "clue_comission_ratio"))).movePointLeft(2)
                .setScale(2, RoundingMode.HALF_UP);
        if (pay.compareTo(bond) > 0) {
            throw new Fail("托管赏金不足：需支付赏金" + Store.money(pay) + "元，悬赏单可用托管赏金" + Store.money(bond) + "元，请先托管赏金");
        }
        c.s.move(c.user, BigDecimal.ZERO, pay.negate(), "支付赏金", pay.negate());
        c.s.move(c.s.userById(str(r, "user_id")), pay, BigDecimal.ZERO, "赏金收入", pay);
        d.addProperty("debt_bond", Store.money(bond.subtract(pay)));
        r.addProperty("clue_pay_amount", Store.money(Store.num(str(r, "clue_pay_amount")).add(pay)));
        r.addProperty("clue_amount", Store.money(amount));
        advance(c, r, "3");
        c.msg = "执行金额已确认";
        return null;
    }

    /** 支付赏金：从发布人的托管金额付给线索提供人 */
    static JsonElement confirmPayment(Call c) {
        JsonObject r = myRecord(c, "clue_id", null);
        c.s.checkPayPassword(c.user, c.p("pay_password"));
        BigDecimal due = Store.num(str(r, "clue_bond_amount")).subtract(Store.num(str(r, "clue_pay_amount")));
        if (due.signum() <= 0) {
            throw new Fail("赏金已支付");
        }
        JsonObject d = c.s.debt(str(r, "debt_id"));
        c.s.move(c.user, BigDecimal.ZERO, due.negate(), "支付赏金", due.negate());
        c.s.move(c.s.userById(str(r, "user_id")), due, BigDecimal.ZERO, "赏金收入", due);
        d.addProperty("debt_bond", Store.money(Store.num(str(d, "debt_bond")).subtract(due).max(BigDecimal.ZERO)));
        r.addProperty("clue_pay_amount", str(r, "clue_bond_amount"));
        r.addProperty("pay_time", c.s.now());
        c.msg = "赏金支付成功";
        return null;
    }

    /** 评价：线索记录 3 → 4；接单记录直接记下 */
    static JsonElement evaluation(Call c) {
        JsonObject r = c.s.record(c.p("record_id"));
        if (r == null) {
            throw new Fail("记录不存在");
        }
        if (!c.p("evaluation").matches("\\d{1,2}") || Integer.parseInt(c.p("evaluation")) > 10) {
            throw new Fail("评分不正确");
        }
        if (r.has("record_status")) {
            if (!"3".equals(str(r, "record_status"))) {
                throw new Fail("该记录当前不能评价");
            }
            advance(c, r, "4");
        }
        r.addProperty("evaluation", c.p("evaluation"));
        r.addProperty("evaluation_content", c.p("evaluation_content"));
        c.msg = "评价成功";
        return null;
    }
}
