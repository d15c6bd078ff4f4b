// Stand-in backend: wallet endpoints (account, bills, bank cards, pay password, withdrawal, platform bank, bond payment).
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

class WalletApi {

    static void register(Map<String, Api> m) {
        m.put("custom_zhuipay_account", WalletApi::account);
        m.put("custom_zhuipay_send", c -> {
            // This stub only prints the platform's receiving account to standard output, tagged
            // with the user's phone number. The reply still tells the user it was sent to their
            // phone, which the real endpoint does by text message.
            System.out.println("[standin] 短信 " + str(c.user, "phone") + ": 平台收款账户 "
                    + str(c.s.platform.getAsJsonObject("bank"), "rrz_bank_account"));
            c.msg = "平台收款账户已发送到您的手机";
            return null;
        });
        m.put("custom_zhuipay_bill", c -> Store.page(Store.where(c.s.bills, "user_id", c.uid()), "last_time", c.p("last_time")));
        m.put("custom_zhuipay_frozen_bill", WalletApi::frozenBill);
        m.put("custom_zhuipay_bank_account", c -> c.user.getAsJsonArray("cards"));
        m.put("custom_zhuipay_bank_add", WalletApi::bankAdd);
        m.put("custom_zhuipay_bank_remove", WalletApi::bankRemove);
        m.put("custom_zhuipay_password_set", WalletApi::passwordSet);
        m.put("custom_zhuipay_password_reset", WalletApi::passwordReset);
        m.put("custom_zhuipay_cash_entry", WalletApi::cashEntry);
        m.put("custom_zhuipay_cash", WalletApi::cash);
        m.put("custom_zhuipay_rrz_bank_info", c -> c.s.platform.getAsJsonObject("bank"));
        m.put("pay_debt_bond", WalletApi::payDebtBond);
    }

    static JsonElement account(Call c) {
        BigDecimal available = Store.num(str(c.user, "available_amount")), frozen = Store.num(str(c.user, "frozen_amount"));
        JsonObject o = new JsonObject();
        o.addProperty("amount", Store.money(available.add(frozen)));
        o.addProperty("available_amount", Store.money(available));
        o.addProperty("frozen_amount", Store.money(frozen));
        o.addProperty("password_status", str(c.user, "pay_password").isEmpty() ? "1" : "2");
        o.addProperty("real_name", str(c.user, "name"));
        return o;
    }

    static JsonElement frozenBill(Call c) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject b : Store.where(c.s.bills, "user_id", c.uid())) {
            if ("1".equals(str(b, "frozen"))) {
                list.add(b);
            }
        }
        return Store.page(list, "last_time", c.p("last_time"));
    }

    static JsonElement bankAdd(Call c) {
        String number = c.p("card_number"), code = c.p("bank_code");
        JsonArray banks = c.s.platform.getAsJsonArray("banks");
        if (!number.matches("\\d{12,19}")) {
            throw new Fail("银行卡号格式不正确!");
        }
        if (!code.matches("\\d{1,2}") || Integer.parseInt(code) < 1 || Integer.parseInt(code) > banks.size()) {
            throw new Fail("请选择银行");
        }
        c.s.checkCode(str(c.user, "phone"), "5", c.p("verify_code"));
        JsonArray cards = c.user.getAsJsonArray("cards");
        if (Store.find(list(cards), "card_number", number) != null) {
            throw new Fail("该银行卡已绑定");
        }
        JsonObject card = new JsonObject();
        card.addProperty("card_number", number);
        card.addProperty("bank_code", code);
        card.addProperty("bank_name", banks.get(Integer.parseInt(code) - 1).getAsString());
        cards.add(card);
        c.msg = "银行卡添加成功";
        return null;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonElement bankRemove(Call c) {
        JsonArray cards = c.user.getAsJsonArray("cards");
        JsonObject card = Store.find(list(cards), "card_number", c.p("card_number"));
        if (card == null) {
            throw new Fail("银行卡不存在");
        }
        if (cards.size() < 2) {
            throw new Fail("请至少保留一张银行卡！");
        }
        cards.remove(card);
        c.msg = "银行卡已删除";
        return null;
    }

    static JsonElement passwordSet(Call c) {
        if (!str(c.user, "pay_password").isEmpty()) {
            throw new Fail("支付密码已设置，请使用修改支付密码");
        }
        if (c.p("password").isEmpty()) {
            throw new Fail("密码不能为空");
        }
        c.user.addProperty("pay_password", c.p("password"));
        c.msg = "支付密码设置成功";
        return null;
    }

    static JsonElement passwordReset(Call c) {
        if (str(c.user, "pay_password").isEmpty() || !str(c.user, "pay_password").equals(c.p("old_password"))) {
            throw new Fail("原支付密码错误");
        }
        if (c.p("password").isEmpty()) {
            throw new Fail("新密码不能为空");
        }
        c.user.addProperty("pay_password", c.p("password"));
        c.msg = "支付密码修改成功";
        return null;
    }

    /** 提现入口：card_bind "1" 带第一张卡，"2" 没有卡 */
    static JsonElement cashEntry(Call c) {
        JsonArray cards = c.user.getAsJsonArray("cards");
        JsonObject o = cards.size() > 0 ? cards.get(0).getAsJsonObject().deepCopy() : new JsonObject();
        o.addProperty("card_bind", cards.size() > 0 ? "1" : "2");
        return o;
    }

    /** 提现：从可用余额转出并记账 */
    static JsonElement cash(Call c) {
        BigDecimal money = Store.num(c.p("money"));
        if (Store.find(list(c.user.getAsJsonArray("cards")), "card_number", c.p("number")) == null) {
            throw new Fail("请选择已绑定的银行卡");
        }
        if (money.signum() <= 0) {
            throw new Fail("提现金额不正确");
        }
        if (money.compareTo(Store.num(str(c.user, "available_amount"))) > 0) {
            throw new Fail("提现金额不能大于可提现余额！");
        }
        c.s.checkCode(str(c.user, "phone"), "4", c.p("code"));
        c.s.checkPayPassword(c.user, c.p("password"));
        c.s.move(c.user, money.negate(), BigDecimal.ZERO, "提现", money.negate());
        c.msg = "提现申请已提交";
        return null;
    }

    /** 托管赏金或追加托管佣金：发布人可用余额转入托管 */
    static JsonElement payDebtBond(Call c) {
        JsonObject d = DebtApi.myOpenDebt(c);
        BigDecimal amount = Store.num(c.p("debt_bond"));
        if (amount.signum() <= 0) {
            throw new Fail("托管金额不正确");
        }
        c.s.checkPayPassword(c.user, c.p("pay_password"));
        c.s.move(c.user, amount.negate(), amount, "2".equals(str(d, "debt_type")) ? "托管赏金" : "托管佣金", amount.negate());
        d.addProperty("debt_bond", Store.money(Store.num(str(d, "debt_bond")).add(amount)));
        d.addProperty("bond_due", Store.money(Store.num(str(d, "bond_due")).subtract(amount).max(BigDecimal.ZERO)));
        c.msg = "托管成功";
        return null;
    }
}
