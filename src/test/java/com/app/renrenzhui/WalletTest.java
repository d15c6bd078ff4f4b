/*
 * Drives the wallet screens under Robolectric against the store that the AppTest base exposes as
 * store and user(...). Each test signs in a phone number, starts an activity, and clicks and types
 * through its views. It then waits for the asynchronous reply before checking view text, toasts,
 * dialogs, started intents or the store itself. A screen opened by a click is caught with expect
 * and then started by hand from the captured intent. A picker's result is passed back through the
 * shadow, so the steps in each test must run in the order written.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.activity.Activity_Help;
import com.app.renrenzhui.pay.activity.Activity_Add_Bank;
import com.app.renrenzhui.pay.activity.Activity_Bank;
import com.app.renrenzhui.pay.activity.Activity_Bill;
import com.app.renrenzhui.pay.activity.Activity_Collect;
import com.app.renrenzhui.pay.activity.Activity_Frozen;
import com.app.renrenzhui.pay.activity.Activity_Modify_Paypwd;
import com.app.renrenzhui.pay.activity.Activity_Pay;
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.pay.activity.Activity_Recharge;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 11: the wallet (追付宝) against the stand-in backend. */
public class WalletTest extends AppTest {

    /**
     * Seeded account used by most tests. The assertions below show it holds a 50000.00 balance,
     * 11000.00 held, two bank cards and the pay password 1234567890.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void walletHomeFromMeTabShowsAccountSavesPayStateAndOpensEachScreen() throws Exception {
        // For this number, the wallet entry (position 2 of the me list) is refused: nothing
        // starts, and the alert asks the user to complete verification first.
        signIn("13800000002");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_me);
        ListView me = (ListView) main.findViewById(R.id.me_listview);
        me.performItemClick(null, 2, 0);
        assertNull(nextStarted());
        assertEquals("您还没有认证成功，请认证成功后再进行此操作！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_msg)).getText().toString());

        signIn(PHONE);
        // An empty pay_password makes the wallet home save pay_status 1 for the user. Once a pay
        // password is set, the saved status becomes 2.
        user(PHONE).addProperty("pay_password", "");
        user(PHONE).addProperty("name", "张明明");
        me.performItemClick(null, 2, 0);
        Activity_Pay pay = start(Activity_Pay.class, expect(Activity_Pay.class));
        // The total is balance plus held: 50000.00 + 11000.00 = 61000.00. Once it shows, the
        // account reply has been applied.
        waitFor(() -> text(pay, R.id.tv_pay_total).equals("61000.00"));
        assertEquals("50000.00", text(pay, R.id.tv_pay_balance));
        assertEquals("11000.00", text(pay, R.id.tv_pay_custody));
        assertEquals("1", UserHelper.getSavedUser().getPay_status());
        assertEquals("张明明", UserHelper.getSavedUser().getName());

        click(pay, R.id.tv_pay_recharge);
        expect(Activity_Recharge.class);
        // The wallet home passes its shown balance and held amount as extras to the withdraw and
        // held-funds screens.
        click(pay, R.id.tv_pay_collect);
        assertEquals("50000.00", expect(Activity_Collect.class).getStringExtra("balance"));
        click(pay, R.id.tv_pay_check);
        assertEquals("11000.00", expect(Activity_Frozen.class).getStringExtra("frozen"));
        click(pay, R.id.tv_pay_bank);
        expect(Activity_Bank.class);
        click(pay, R.id.tv_pay_bill);
        expect(Activity_Bill.class);
        click(pay, R.id.tv_pay_pwd);
        expect(Activity_Paypwd.class);
    }

    @Test
    public void rechargeShowsPlatformAccountSendsSmsOpensHelpAndDials() throws Exception {
        signIn(PHONE);
        Activity_Recharge a = start(Activity_Recharge.class);
        waitFor(() -> text(a, R.id.tv_recharge_account).equals("1100 2233 4455 6677 889"));
        assertEquals("示例科技有限公司", text(a, R.id.tv_recharge_name));
        assertEquals("中国工商银行北京分行", text(a, R.id.tv_recharge_bank));
        click(a, R.id.tv_recharge_phone);
        waitFor(() -> "平台收款账户已发送到您的手机".equals(toast()));
        click(a, R.id.tv_recharge_chat);
        expect(Activity_Help.class);
        click(a, R.id.tv_recharge_call);
        assertDials(waitForStart());
    }

    @Test
    public void withdrawPicksCardRefusesAmountAboveBalanceThenMovesMoneyOutWithBill() throws Exception {
        signIn(PHONE);
        // Activity_Collect reads the withdrawable balance from the balance extra, as the wallet
        // home passes it; the first card arrives from the server.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_Collect.class).putExtra("balance", "50000.00");
        Activity_Collect a = start(Activity_Collect.class, in);
        waitFor(() -> text(a, R.id.tv_collect_account).equals("6222020200001234567"));
        assertEquals("中国工商银行", text(a, R.id.tv_collect_bank));

        click(a, R.id.ll_bank);
        Intent pick = expect(Activity_Bank.class);
        // from 1 puts Activity_Bank in picking mode: tapping a card finishes it with a result
        // instead of opening anything.
        assertEquals(1, pick.getIntExtra("from", 0));
        Activity_Bank bank = start(Activity_Bank.class, pick);
        ListView cards = (ListView) bank.findViewById(R.id.lv_bank);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        cards.performItemClick(null, 1, 1);
        assertTrue(bank.isFinishing());
        // The picker was started on its own, so its result intent is handed to the withdraw screen
        // by hand through the shadow.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(bank).getResultIntent());
        assertEquals("6225880100007654321", text(a, R.id.tv_collect_account));
        assertEquals("招商银行", text(a, R.id.tv_collect_bank));

        // 50000.01 is one cent over the 50000.00 balance. The check is local, so the toast is
        // there at once and no password dialog opens.
        type(a, R.id.et_collect_money, "50000.01");
        type(a, R.id.et_collect_code, "000000");
        Dialog before = ShadowDialog.getLatestDialog();
        click(a, R.id.tv_collect_submit);
        assertEquals("提现金额不能大于可提现余额！", toast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // A lone dot passes the local check and reaches the password dialog. The server then
        // rejects the amount, and the screen stays open.
        type(a, R.id.et_collect_money, ".");
        click(a, R.id.tv_collect_submit);
        Dialog dot = ShadowDialog.getLatestDialog();
        ((TextView) dot.findViewById(R.id.dialog_alert_password)).setText("1234567890");
        dot.findViewById(R.id.dialog_alert_positive).performClick();
        waitFor(() -> "提现金额不正确".equals(toast()));
        assertFalse(a.isFinishing());

        click(a, R.id.tv_collect_code);
        // The SMS code is read back from the store, so the submit below carries a code the server
        // accepts.
        waitFor(() -> store.lastCode(PHONE) != null);
        type(a, R.id.et_collect_money, "1000");
        type(a, R.id.et_collect_code, store.lastCode(PHONE));
        click(a, R.id.tv_collect_submit);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.dialog_alert_password)).setText("1234567890");
        d.findViewById(R.id.dialog_alert_positive).performClick();
        waitFor(a::isFinishing);
        assertEquals("提现申请已提交", toast());

        Activity_Pay pay = start(Activity_Pay.class);
        // After withdrawing 1000, the balance is 50000.00 - 1000 = 49000.00 and the total is
        // 61000.00 - 1000 = 60000.00.
        waitFor(() -> text(pay, R.id.tv_pay_balance).equals("49000.00"));
        assertEquals("60000.00", text(pay, R.id.tv_pay_total));
        Activity_Bill bills = start(Activity_Bill.class);
        Adapter rows = rows(bills, R.id.lv_bill);
        // The three bills already stored for this user, plus the new withdrawal listed first with
        // a negative amount.
        waitFor(() -> rows.getCount() == 4);
        assertEquals("提现", cell(rows, 0, R.id.pay_item_bill_type));
        assertEquals("-1000.00", cell(rows, 0, R.id.pay_item_bill_amount));
    }

    @Test
    public void bankCardsKeepTheLastOneAddWithSheetCodeAndDelete() throws Exception {
        // This number starts with exactly one card, so choosing delete is refused locally and the
        // store keeps the card.
        String phone = "13800000004";
        signIn(phone);
        Activity_Bank bank = start(Activity_Bank.class);
        ListView list = (ListView) bank.findViewById(R.id.lv_bank);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The long-click listener is called directly with a null view; item 0 of the sheet that
        // opens is the delete choice.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pickSheet(0);
        assertEquals("请至少保留一张银行卡！", toast());
        assertEquals(1, cards(phone).size());

        click(bank, R.id.tv_titlebar_right);
        Activity_Add_Bank add = start(Activity_Add_Bank.class, expect(Activity_Add_Bank.class));
        assertEquals(phone, text(add, R.id.tv_add_bank_phone));
        click(add, R.id.tv_add_bank_bank);
        // Sheet item 6, the seventh bank, is saved with bank_code 7.
        pickSheet(6);
        assertEquals("中国邮政储蓄银行", text(add, R.id.tv_add_bank_bank));
        type(add, R.id.et_add_bank_account, "6210980010001234567");
        click(add, R.id.tv_add_bank_code);
        waitFor(() -> store.lastCode(phone) != null);
        type(add, R.id.et_add_bank_code, store.lastCode(phone));
        click(add, R.id.tv_add_bank_submit);
        waitFor(add::isFinishing);
        // The new card is appended after the existing one, at index 1.
        JsonObject card = cards(phone).get(1).getAsJsonObject();
        assertEquals("7", card.get("bank_code").getAsString());
        assertEquals("中国邮政储蓄银行", card.get("bank_name").getAsString());

        Activity_Bank again = start(Activity_Bank.class);
        ListView list2 = (ListView) again.findViewById(R.id.lv_bank);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        // With two cards, deleting position 0 goes through to the server, and the card left is the
        // one just added.
        list2.getOnItemLongClickListener().onItemLongClick(list2, null, 0, 0);
        pickSheet(0);
        waitFor(() -> cards(phone).size() == 1 && list2.getAdapter().getCount() == 1);
        assertEquals("6210980010001234567", cards(phone).get(0).getAsJsonObject().get("card_number").getAsString());
    }

    @Test
    public void billsPageByLastTimeAndHeldFundsListOnlyFrozenMovements() throws Exception {
        // Ten withdrawals for user 10001, the account behind PHONE, dated the 10th to the 19th of
        // June. frozen 0 keeps them out of the held-funds list.
        for (int i = 10; i < 20; i++) {
            JsonObject b = new JsonObject();
            b.addProperty("user_id", "10001");
            b.addProperty("bill_time", "2024-06-" + i + " 10:00:00");
            b.addProperty("bill_type", "提现");
            b.addProperty("amount", "-1.00");
            b.addProperty("last_time", "2024-06-" + i + " 10:00:00");
            b.addProperty("frozen", "0");
            store.bills.add(b);
        }
        signIn(PHONE);
        Activity_Bill a = start(Activity_Bill.class);
        Adapter rows = rows(a, R.id.lv_bill);
        // The first page is 10 rows, newest first, so row 0 is the 19th; the three older stored
        // bills are not shown yet.
        waitFor(() -> rows.getCount() == 10);
        assertEquals("2024-06-19 10:00:00", cell(rows, 0, R.id.pay_item_bill_time));
        ListView lv = ((PullDownView) a.findViewById(R.id.lv_bill)).getListView(); // tap "more" at the end
        HeaderViewListAdapter all = (HeaderViewListAdapter) lv.getAdapter();
        ((ViewGroup) all.getView(all.getCount() - 1, null, lv)).getChildAt(0).performClick();
        // 10 + 3 = 13 rows. The last one is the oldest stored bill, a recharge from April.
        waitFor(() -> rows.getCount() == 13);
        assertEquals("2024-04-01 09:00:00", cell(rows, 12, R.id.pay_item_bill_time));
        assertEquals("充值", cell(rows, 12, R.id.pay_item_bill_type));
        assertEquals("61000.00", cell(rows, 12, R.id.pay_item_bill_amount));

        Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_Frozen.class).putExtra("frozen", "11000.00");
        Activity_Frozen f = start(Activity_Frozen.class, in);
        assertEquals("11000.00", text(f, R.id.tv_frozen_frozen));
        Adapter held = rows(f, R.id.lv_frozen);
        // Only the two stored movements marked as held show here, not the ten added above with
        // frozen 0.
        waitFor(() -> held.getCount() == 2);
        assertEquals("托管佣金", cell(held, 0, R.id.pay_item_bill_type));
        assertEquals("-8000.00", cell(held, 0, R.id.pay_item_bill_amount));
        assertEquals("托管赏金", cell(held, 1, R.id.pay_item_bill_type));
    }

    @Test
    public void setPayPasswordFromTheGateChecksLengthThenTheGateAsksForIt() throws Exception {
        // Cleared before sign-in, so the withdraw submit meets the set-password gate instead of
        // the password prompt.
        user(PHONE).addProperty("pay_password", "");
        signIn(PHONE);
        Activity_Collect c = collectReadyToSubmit();
        click(c, R.id.tv_collect_submit);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("您还没有设置密码，请先设置支付密码！", ((TextView) gate.findViewById(R.id.dialog_alert_msg)).getText().toString());
        gate.findViewById(R.id.dialog_alert_positive).performClick();
        Activity_Paypwd p = start(Activity_Paypwd.class, expect(Activity_Paypwd.class));

        // 9 and 21 characters fall just outside the allowed 10 to 20. The check is local, so the
        // toast is read without waiting.
        for (String bad : new String[]{"123456789", "123456789012345678901"}) {
            type(p, R.id.et_paypwd_password, bad);
            type(p, R.id.et_paypwd_sure, bad);
            click(p, R.id.tv_paypwd_submit);
            assertEquals("新密码长度必须大于等于10位小于等于20位", toast());
        }
        // Exactly 10 characters is accepted, and the store then holds the encrypted form, not the
        // plain text.
        type(p, R.id.et_paypwd_password, "abcde12345");
        type(p, R.id.et_paypwd_sure, "abcde12345");
        click(p, R.id.tv_paypwd_submit);
        waitFor(p::isFinishing);
        assertEquals(PasswordEncryptor.encrypt("abcde12345"), user(PHONE).get("pay_password").getAsString());
        assertEquals("2", UserHelper.getSavedUser().getPay_status());

        Activity_Collect again = collectReadyToSubmit();
        click(again, R.id.tv_collect_submit);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The second submit must show a different dialog from the gate, one that asks for the
        // password.
        assertTrue(ask != gate && ask.findViewById(R.id.dialog_alert_password).getVisibility() == View.VISIBLE);
    }

    @Test
    public void changePayPasswordShowsServerMsgForWrongOldAndForgetDials() throws Exception {
        signIn(PHONE);
        Activity_Modify_Paypwd m = start(Activity_Modify_Paypwd.class);
        // The too-short new password is refused before the old one is checked, so even the right
        // old password gets the length toast at once.
        type(m, R.id.et_modify_paypwd_old, "1234567890");
        type(m, R.id.et_modify_paypwd_new, "abc");
        type(m, R.id.et_modify_paypwd_sure, "abc");
        click(m, R.id.tv_modify_paypwd_submit);
        assertEquals("新密码长度必须大于等于10位小于等于20位", toast());

        // A wrong old password is only caught by the server. Its message is shown and the screen
        // stays open.
        type(m, R.id.et_modify_paypwd_old, "0000000000");
        type(m, R.id.et_modify_paypwd_new, "newpass2024");
        type(m, R.id.et_modify_paypwd_sure, "newpass2024");
        click(m, R.id.tv_modify_paypwd_submit);
        waitFor(() -> "原支付密码错误".equals(toast()));
        assertFalse(m.isFinishing());

        // Only the old field changes; the new and confirm fields still hold newpass2024.
        type(m, R.id.et_modify_paypwd_old, "1234567890");
        click(m, R.id.tv_modify_paypwd_submit);
        waitFor(m::isFinishing);
        assertEquals(PasswordEncryptor.encrypt("newpass2024"), user(PHONE).get("pay_password").getAsString());

        click(m, R.id.tv_modify_paypwd_forget);
        assertDials(waitForStart());
    }

    // ---------------------------------------------------------------- helpers

    private Activity_Collect collectReadyToSubmit() throws Exception {
        // Fills an amount of 100, under the 50000.00 balance, and a made-up code. Callers go no
        // further than the dialog that submit opens.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), Activity_Collect.class).putExtra("balance", "50000.00");
        Activity_Collect c = start(Activity_Collect.class, in);
        waitFor(() -> !text(c, R.id.tv_collect_account).isEmpty());
        type(c, R.id.et_collect_money, "100");
        type(c, R.id.et_collect_code, "123456");
        return c;
    }

    private static Intent expect(Class<?> cls) throws Exception {
        // Takes the next started intent from waitForStart and checks its target class. Each expect
        // must therefore follow the click that starts that screen, in the same order.
        Intent i = waitForStart();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void assertDials(Intent i) {
        assertEquals(Intent.ACTION_CALL, i.getAction());
        // The recharge call button and the forget-password link are both expected to dial this
        // same number.
        assertEquals("tel:4000000000", i.getData().toString());
    }

    private static void pickSheet(int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(R.id.dialog_sheet_items)).getChildAt(index).performClick();
        // Running the main looper lets work posted by the sheet click, such as a toast or a delete
        // request, take place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonArray cards(String phone) {
        // The live array in the store, so changing it changes what the server sees; the
        // refused-delete test depends on this.
        return user(phone).getAsJsonArray("cards");
    }

    /** The bill rows behind a PullDownView's list (its header and footer left out). */
    private static Adapter rows(Activity a, int pullId) {
        ListView lv = ((PullDownView) a.findViewById(pullId)).getListView();
        // Unwrapping drops the header and footer, so position 0 is the first bill and the counts
        // leave out the more row.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private static String cell(Adapter rows, int pos, int id) {
        // Builds a fresh row view with no recycled view and no parent, then reads one TextView
        // from it.
        return ((TextView) rows.getView(pos, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void refusedCardDeleteKeepsTheListedCards() throws Exception {
        signIn(PHONE);
        Activity_Bank bank = start(Activity_Bank.class);
        ListView list = (ListView) bank.findViewById(R.id.lv_bank);
        waitFor(() -> list.getAdapter().getCount() == 2);
        cards(PHONE).remove(0); // dropped elsewhere meanwhile: the server refuses this delete
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        pickSheet(0);
        waitFor(() -> "银行卡不存在".equals(toast()));
        // The list still shows both cards, although the store now holds only one.
        assertEquals(2, list.getAdapter().getCount());
    }
}
