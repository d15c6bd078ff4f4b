/*
 * Drives each category of the debt detail page's JavaScript bridge and checks what that category
 * opens or changes. Each test goes through open, which signs in a seeded phone number, builds the
 * intent a list row would send and starts CustomWebViewActivity into the page field. Categories
 * are then fed to BaseWebView.jsInterface through js. Dialog-driven categories are finished with
 * confirm and checked with dialogMsg, and the screens they start are checked with started. Effects
 * are read back from the shared store (records, bids, balances, reports) or from the WebView's
 * reload count, so a test can tell whether an action refreshed the page.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.app.renrenzhui.activity.Activity_Agreement;
import com.app.renrenzhui.activity.Activity_Chat;
import com.app.renrenzhui.activity.Activity_Debt_Records;
import com.app.renrenzhui.activity.Activity_Evaluation;
import com.app.renrenzhui.activity.Activity_H5ShowBigPic;
import com.app.renrenzhui.activity.Activity_Help;
import com.app.renrenzhui.activity.Activity_Lawyer_OrderEnsure;
import com.app.renrenzhui.activity.Activity_Payment_Add;
import com.app.renrenzhui.activity.Activity_Payment_List;
import com.app.renrenzhui.activity.Activity_Reward_debt_unbond;
import com.app.renrenzhui.activity.CustomWebViewActivity;
import com.app.renrenzhui.base.BaseWebView;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.view.PullDownView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Issue 8: each bridge category of the debt page, from jsInterface on the real page against the stand-in. */
public class DebtPageTest extends AppTest {

    /**
     * The activity from the most recent open call; js and reloads both act on it, so calling open
     * again switches every later bridge call to the new page.
     */
    private CustomWebViewActivity page;

    /** Opens the debt page as a list row does, for the seeded user signed in on the device. */
    private void open(String phone, String debtId) throws Exception {
        // The signed-in user's id and token go into the page URL below, so the page acts for this
        // user.
        UserBean u = signIn(phone);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class);
        // The order extra is the store's JSON for the debt, mapped onto HomeListViewInfo with
        // Gson, so the page gets the same bean type a list row hands over.
        i.putExtra("order", new Gson().fromJson(store.debt(debtId), HomeListViewInfo.class));
        // For D1001 this yields the published page path followed by
        // debtId=D1001&userId=<id>&token=<token>.
        i.putExtra("url", ApiUrls.publishedDebtDetailPage + "debtId=" + debtId + "&userId=" + u.getId()
                + "&token=" + u.getToken());
        i.putExtra("fromType", 1);
        page = start(CustomWebViewActivity.class, i);
    }

    /** Where the page hands over: its script calls the bridge with the category's JSON. */
    private void js(String json) {
        ((BaseWebView) page.findViewById(R.id.webView)).jsInterface(json.replace('\'', '"'));
        // The bridge may post its work to the main thread, so the looper is drained before the
        // caller asserts on dialogs, toasts or started screens.
        idle();
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward;
        // delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMsg() {
        // Reads the message text of the most recently shown dialog, so it must be called right
        // after the category that shows the alert.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_msg)).getText().toString();
    }

    /** Fills the latest alert's input and password (when given) and presses its positive button. */
    private static void confirm(String input, String password) {
        // Always acts on the newest dialog, so a test must trigger the alert before calling this.
        Dialog d = ShadowDialog.getLatestDialog();
        // A null input leaves the field untouched, while an empty string clears it; the report
        // test relies on this to submit empty text.
        if (input != null) {
            ((TextView) d.findViewById(R.id.dialog_alert_input)).setText(input);
        }
        if (password != null) {
            ((TextView) d.findViewById(R.id.dialog_alert_password)).setText(password);
        }
        d.findViewById(R.id.dialog_alert_positive).performClick();
        // The positive button's handler can post follow-up work such as requests or screen starts,
        // so the looper is drained before returning.
        idle();
    }

    private static Intent started(Class<?> cls) throws Exception {
        // Takes the next started intent and fails unless it targets cls, then returns it so the
        // caller can read extras or start that screen.
        Intent i = waitForStart();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static ListAdapter rows(android.app.Activity a) {
        // The ListView sits inside a PullDownView that adds header and footer views, which makes
        // the adapter a HeaderViewListAdapter.
        ListView lv = ((PullDownView) a.findViewById(R.id.lv_lawyer_list)).getListView();
        // Unwrapping gives counts and positions over data rows only, so getCount() == 1 means
        // exactly one payment.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    private int reloads() {
        // Counts WebView.reload calls; tests take a before value and expect exactly one more after
        // an action that should refresh the page.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getReloadInvocations();
    }

    private static String field(JsonObject o, String key) {
        // Reads a JSON member as a string and fails if the key is absent.
        return o.get(key).getAsString();
    }

    @Test
    public void customServiceOpensHelpWhoseEntriesChatWithTheAgentAndPhoneDials() throws Exception {
        // Contact-service opens help, each of the three online entries must open a chat with the
        // platform's agent id, and the phone button must start a call intent with a tel: URI.
        open("13800000001", "D1001");
        js("{'category':'contact_custom_service'}");
        Activity_Help help = start(Activity_Help.class, started(Activity_Help.class));
        for (int id : new int[]{R.id.tv_help_online_1, R.id.tv_help_online_2, R.id.tv_help_online_3}) {
            click(help, id);
            assertEquals(field(store.platform, "agent_id"), started(Activity_Chat.class).getStringExtra("userId"));
        }
        click(help, R.id.btn_help_phone);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
    }

    @Test
    public void imagesPageWithCountAndSaveWritesTheImageForTheScanner() throws Exception {
        open("13800000001", "D1004");
        // photo_uri is spliced in as raw JSON rather than a quoted string, so imageData receives
        // the stored value as it is; index 1 selects the second image.
        js("{'category':'publish_debt_visit_image','index':1,'imageData':" + store.debt("D1004").get("photo_uri") + "}");
        Activity_H5ShowBigPic pic = start(Activity_H5ShowBigPic.class, started(Activity_H5ShowBigPic.class));
        // With index 1 and two images the counter reads 2/2, because it is 1-based over the list
        // size.
        assertEquals("2/2", text(pic, R.id.images_num));
        // The save button is only awaited to become visible, as it may show later than the screen
        // itself.
        waitFor(() -> pic.findViewById(R.id.images_save).getVisibility() == View.VISIBLE);
        click(pic, R.id.images_save);
        waitFor(() -> "保存成功".equals(toast()));
        // The image written for media scanning must sit under the app's external Pictures
        // directory and match the bytes of case2.png exactly.
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        assertTrue(path.startsWith(RuntimeEnvironment.getApplication().getExternalFilesDir("Pictures").getPath()));
        assertArrayEquals(store.files.get("case2.png"), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void titleProtocolPublisherAndUnbondUsers() throws Exception {
        open("13800000001", "D1004");
        // Title, protocol, publisher contact and the unbond list are all driven from one page,
        // each through its own category.
        js("{'category':'set_title','title':'强执悬赏 - 周八'}");
        assertEquals("强执悬赏 - 周八", text(page, R.id.tv_titlebar_title));
        js("{'category':'visit_protocol'}");
        started(Activity_Agreement.class);
        js("{'category':'contact_publisher','publisherId':'10003'}");
        // contact_publisher passes publisherId through as the chat's userId extra.
        assertEquals("10003", started(Activity_Chat.class).getStringExtra("userId"));
        js("{'category':'reward_debt_unbond','unBond':[{'id':'10003','nick':'王强','face_uri':'"
                + backend.baseUrl() + "files/avatar3.png'}]}");
        Activity_Reward_debt_unbond unbond = start(Activity_Reward_debt_unbond.class, started(Activity_Reward_debt_unbond.class));
        // Row 0 of the unbond list is built directly from the adapter; its avatar URL points at a
        // file served by the backend.
        View row = rows(unbond).getView(0, null, null);
        assertEquals("王强", ((TextView) row.findViewById(R.id.tv_dialog_nick)).getText().toString());
        ImageView avatar = (ImageView) row.findViewById(R.id.img_dialog_head);
        // The avatar is fetched asynchronously, so the test waits until a bitmap replaces the
        // placeholder drawable.
        waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void orderNeedsAVerifiedUserThenRecordsTheBid() throws Exception {
        // The second seeded number is an unverified user, so ordering must stop at the
        // verification alert and start no screen.
        open("13800000002", "D1001");
        js("{'category':'entrust_debt_order'}");
        assertEquals("您还没有认证成功，请认证成功后再进行此操作！", dialogMsg());
        assertNull(nextStarted());

        // Reopening as the verified user reaches the order form, which carries the page's debt id.
        open("13800000001", "D1001");
        js("{'category':'entrust_debt_order'}");
        Intent i = started(Activity_Lawyer_OrderEnsure.class);
        assertEquals("D1001", i.getStringExtra("debt_id"));
        Activity_Lawyer_OrderEnsure o = start(Activity_Lawyer_OrderEnsure.class, i);
        click(o, R.id.tv_lawyer_order_deposit_protocol);
        // The deposit protocol link opens the agreement screen with indexType 3; 0 is only the
        // default if the extra is missing.
        assertEquals(3, started(Activity_Agreement.class).getIntExtra("indexType", 0));
        // Submitting stays disabled until the protocol checkbox is ticked.
        assertFalse(o.findViewById(R.id.btn_lawyer_order).isEnabled());
        click(o, R.id.cb_lawyer_order_deposit_protocol);
        // A commission ratio of 101 exceeds the limit of 100 and is refused with a toast; 20 is
        // then accepted and the form closes.
        type(o, R.id.et_lawyer_order_commision, "101");
        type(o, R.id.et_lawyer_order_deposit_commission, "5000");
        type(o, R.id.et_lawyer_order_deposit, "北京本地执行经验丰富");
        click(o, R.id.btn_lawyer_order);
        assertEquals("佣金比例只支持输入小于等于100的整数!", toast());
        type(o, R.id.et_lawyer_order_commision, "20");
        click(o, R.id.btn_lawyer_order);
        waitFor(o::isFinishing);
        // The newest bid is the last one in the store and must carry the debt, the user 10001,
        // ratio 20, bond 5000 and the reason.
        JsonObject bid = store.bids.get(store.bids.size() - 1);
        assertEquals("D1001 10001 20 5000 北京本地执行经验丰富", field(bid, "debt_id") + " " + field(bid, "user_id") + " "
                + field(bid, "lawyer_comission_ratio") + " " + field(bid, "lawyer_bond_amount") + " " + field(bid, "lawyer_reason"));
    }

    @Test
    public void recordsShowTheBidAndRevokeCancelsIt() throws Exception {
        open("13800000001", "D1002");
        // The records category carries the bid values itself; the screen labels them, e.g. ratio
        // 15 shows as "要求佣金比例:15%".
        js("{'category':'entrust_debt_records','commissionRatio':'15','bondAmount':'5000.00','reason':'十年执行经验','recordId':'B1001'}");
        Activity_Debt_Records r = start(Activity_Debt_Records.class, started(Activity_Debt_Records.class));
        assertEquals("要求佣金比例:15%", text(r, R.id.tv_commissionRatio));
        assertEquals("要求托管佣金:5000.00元", text(r, R.id.tv_bondRatio));
        assertEquals("优势:十年执行经验", text(r, R.id.tv_reason));
        click(r, R.id.btn_debt_cancle);
        // Revoking asks for confirmation; once confirmed, record B1001 must have status 0 and the
        // screen must close.
        confirm(null, null);
        waitFor(r::isFinishing);
        assertEquals("0", field(store.record("B1001"), "status"));
    }

    @Test
    public void remittanceListsPaymentsAndTheAddedOneShowsOnReturn() throws Exception {
        open("13800000001", "D1003");
        js("{'category':'entrust_debt_application_remittance'}");
        // Built through a controller rather than start so the test can pause and resume it later,
        // simulating a return from the add screen.
        ActivityController<Activity_Payment_List> list =
                Robolectric.buildActivity(Activity_Payment_List.class, started(Activity_Payment_List.class)).setup();
        waitFor(() -> rows(list.get()).getCount() == 1);
        click(list.get(), R.id.tv_titlebar_right);
        Activity_Payment_Add add = start(Activity_Payment_Add.class, started(Activity_Payment_Add.class));
        click(add, R.id.tv_receive_date);
        // Tapping the date field shows a DatePickerDialog, which is the latest dialog at this
        // point.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 5 is displayed as 06 in the field.
        date.updateDate(2024, 5, 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-06-01", text(add, R.id.tv_receive_date));
        type(add, R.id.et_receive_amount, "30000");
        type(add, R.id.et_pay_name, "孙七");
        type(add, R.id.et_receive_name, "张明");
        click(add, R.id.btn_payment);
        waitFor(add::isFinishing);
        // Resuming the list makes it reload, and the newly added payment must appear at position
        // 0, ahead of the existing one.
        list.pause().resume();
        waitFor(() -> rows(list.get()).getCount() == 2);
        View row = rows(list.get()).getView(0, null, null);
        assertEquals("回款日期：2024-06-01", ((TextView) row.findViewById(R.id.tv_receive_date)).getText().toString());
    }

    @Test
    public void evaluationSendsStarsAndComment() throws Exception {
        open("13800000001", "D1004");
        // The evaluation screen receives the page's debt id (D1004), not the debtRecordId sent by
        // the page.
        js("{'category':'evaluation_info','debtRecordId':'R1003'}");
        Intent i = started(Activity_Evaluation.class);
        assertEquals("D1004", i.getStringExtra("debt_id"));
        Activity_Evaluation e = start(Activity_Evaluation.class, i);
        ((RatingBar) e.findViewById(R.id.rb_evaluate)).setRating(4);
        type(e, R.id.et_evaluation, "线索真实有效");
        click(e, R.id.btn_evaluation_commit);
        waitFor(e::isFinishing);
        JsonObject r = store.record("R1003");
        assertEquals("8 线索真实有效 4", field(r, "evaluation") + " " + field(r, "evaluation_content") + " " + field(r, "record_status"));
    }

    @Test
    public void bondPaymentsWithoutAPayPasswordLeadToSettingOne() throws Exception {
        // The second user has no pay password, so both bond categories lead to the set-password
        // prompt and, once confirmed, to Activity_Paypwd.
        open("13800000002", "D1004");
        js("{'category':'reward_debt_pay','bondAmount':'2000.00'}");
        assertEquals("您还没有设置密码，请先设置支付密码！", dialogMsg());
        confirm(null, null);
        started(Activity_Paypwd.class);
        // This category reads its amount from the bondAcount key, spelled as the page sends it.
        js("{'category':'entrust_debt_add_deposit_commission','bondAcount':'3000.00'}");
        confirm(null, null);
        started(Activity_Paypwd.class);
    }

    @Test
    public void bondPaymentsMoveAvailableToFrozenAfterThePayPassword() throws Exception {
        // The first user starts with 50000.00 available; a wrong password must leave that
        // unchanged.
        open("13800000001", "D1004");
        js("{'category':'reward_debt_pay','bondAmount':'2000.00'}");
        assertEquals("需支付托管赏金金额:2000.00", dialogMsg());
        confirm(null, "1111111111");
        waitFor(() -> "支付密码错误".equals(toast()));
        // BigDecimal.equals also compares scale, so expected balances are written with two
        // decimals to match the store.
        assertEquals(new BigDecimal("50000.00"), store.available("13800000001"));
        int before = reloads();
        js("{'category':'reward_debt_pay','bondAmount':'2000.00'}");
        confirm(null, "1234567890");
        waitFor(() -> "托管成功".equals(toast()));
        // A successful payment reloads the page exactly once, and 2000.00 leaves the available
        // balance: 50000.00 − 2000.00 = 48000.00.
        assertEquals(before + 1, reloads());
        assertEquals(new BigDecimal("48000.00"), store.available("13800000001"));
        assertEquals(new BigDecimal("13000.00"), store.frozen("13800000001"));
        assertEquals("5000.00", field(store.debt("D1004"), "debt_bond"));

        // Adding 1000 to an existing bond of 8000.00 gives 9000.00 on the debt, takes available
        // from 48000.00 to 47000.00 and raises frozen from 13000.00 to 14000.00.
        open("13800000001", "D1007");
        js("{'category':'entrust_debt_add_deposit_commission','bondAcount':'8000.00'}");
        assertEquals("原有托管佣金:8000.00元", dialogMsg());
        confirm("1000", "1234567890");
        // The debt's bond is polled until it changes, because the update finishes asynchronously
        // after the confirm.
        waitFor(() -> "9000.00".equals(field(store.debt("D1007"), "debt_bond")));
        assertEquals(new BigDecimal("47000.00"), store.available("13800000001"));
        assertEquals(new BigDecimal("14000.00"), store.frozen("13800000001"));
    }

    @Test
    public void reportRefusesEmptyTextThenStoresTheReport() throws Exception {
        // An empty report is refused with a toast and nothing is stored; the second attempt stores
        // one report holding the debt id and the text.
        open("13800000001", "D1001");
        js("{'category':'report_debt'}");
        confirm("", null);
        assertEquals("不实信息不能为空，请重新输入!", toast());
        js("{'category':'report_debt'}");
        confirm("债务人已还清", null);
        waitFor(() -> !store.reports.isEmpty());
        assertEquals("D1001 债务人已还清", field(store.reports.get(0), "debt_id") + " "
                + field(store.reports.get(0), "report_content"));
    }

    @Test
    public void confirmCommissionFinishAndCancelChangeTheDebtAndReload() throws Exception {
        // Confirming commission marks record B1002 and reloads the page once; finishing D1004 sets
        // status 2 and brings available to 53000.00; cancelling D1007 sets status 3.
        open("13800000001", "D1003");
        int before = reloads();
        js("{'category':'entrust_debt_comfirm_commission'}");
        confirm(null, null);
        waitFor(() -> "已确认收款".equals(toast()));
        assertEquals("1", field(store.record("B1002"), "commission_confirmed"));
        assertEquals(before + 1, reloads());

        open("13800000001", "D1004");
        js("{'category':'reward_debt_end'}");
        confirm(null, null);
        waitFor(() -> "案件已完结".equals(toast()));
        assertEquals("2", field(store.debt("D1004"), "status"));
        assertEquals(new BigDecimal("53000.00"), store.available("13800000001"));

        open("13800000001", "D1007");
        js("{'category':'reward_debt_cancle'}");
        confirm(null, null);
        waitFor(() -> "案件已取消".equals(toast()));
        assertEquals("3", field(store.debt("D1007"), "status"));
    }

    @Test
    public void remittanceListWhoseReloadFailsIgnoresTapsOnTheRowsItHad() throws Exception {
        UserBean me = signIn("13800000001");
        // A second payment is added through the API first, so the list starts with two rows.
        post("add_declare_payment", new org.json.JSONObject().put("debt_id", "D1003").put("receive_date", "2024-06-01")
                .put("receive_amount", "30000").put("pay_name", "孙七").put("receive_name", "张明"), me.getToken(), me.getId());
        open("13800000001", "D1003");
        js("{'category':'entrust_debt_application_remittance'}");
        ActivityController<Activity_Payment_List> list =
                Robolectric.buildActivity(Activity_Payment_List.class, started(Activity_Payment_List.class)).setup();
        waitFor(() -> rows(list.get()).getCount() == 2);
        ListView lv = ((PullDownView) list.get().findViewById(R.id.lv_lawyer_list)).getListView();
        // getChildAt counts header views too, so headers plus one is the second data row; one
        // pixel below its top lands inside that row.
        float second = lv.getChildAt(lv.getHeaderViewsCount() + 1).getY() + 1;
        // the login expires meanwhile, so the reload on return fails
        store.user("13800000001").addProperty("token", "expired");
        list.pause().resume();
        // The test waits for the loading dialog to close, meaning the failed reload has finished.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        touch(lv, second);
        // After the tap where the second row used to be, the adapter must hold no rows.
        assertEquals(0, rows(list.get()).getCount());
    }
}
