/*
 * Drives the reward-publishing screens through their UI and checks the outcome in the backend
 * store. Shared helpers click, type, pick sheet entries and hand activity results back by hand.
 * Each screen the form opens is started from its recorded intent and acted on, and its result
 * intent is then delivered with receiveResult, so the order click, nextStarted, start,
 * receiveResult matters. Photos come from the Media provider's album and from simulated camera
 * shots. Amounts, held funds and uploads are read back from store, and rows on the lists are
 * located by id through row.
 */
package com.app.renrenzhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.widget.*;

import com.app.renrenzhui.activity.*;
import com.app.renrenzhui.base.BaseWebView;
import com.app.renrenzhui.bean.*;
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.utils.*;
import com.app.renrenzhui.view.PullDownView;
import com.google.gson.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** Issue 9: publishing a reward (form, debtors, photos, draft) and handling the clues given for it. */
public class RewardTest extends AppTest {

    /**
     * The pay password typed into confirm dialogs, and one test writes its encrypted form onto the
     * user record.
     */
    private static final String PAY = "1234567890";

    /** The device's media store: one album. */
    public static class Media extends ContentProvider {
        static final List<String> paths = new ArrayList<String>();
        @Override public boolean onCreate() { return true; }
        /**
         * Answers only URIs whose path ends in /media, with one row per stored path whose id is
         * its index plus 1. Every row uses the fixed values "1" and "Camera" for the last two
         * columns, so all pictures fall in one album. The projection must have four columns,
         * because MatrixCursor rejects rows of another width.
         */
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; uri.getPath().endsWith("/media") && i < paths.size(); i++) {
                c.addRow(new Object[]{i + 1, paths.get(i), "1", "Camera"});
            }
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String sel, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String sel, String[] args) { return 0; }
    }

    @Test
    public void publishesRewardWithTwoDebtorsAndTwoPhotos() throws Exception {
        signIn("13800000001");
        // Two tiny files with distinct contents, so each uploaded photo can be matched to its
        // source by bytes.
        File a = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.png"), b = new File(a.getParent(), "b.png");
        Files.write(a.toPath(), "picture a".getBytes());
        Files.write(b.toPath(), "picture b".getBytes());
        Media.paths.addAll(Arrays.asList(a.getPath(), b.getPath()));
        // Registers Media under the authority "media", so the album screen's queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
        ActivityController<Activity_Reward> rewards = Robolectric.buildActivity(Activity_Reward.class).setup();
        // The reward list's right title button opens the publish form, and waitForStart returns
        // the intent it fired.
        click(rewards.get(), R.id.tv_titlebar_right);
        Activity p = start(Activity_Reward_Publish.class, waitForStart());
        addDebtor(p, "张三");
        addDebtor(p, "李四");
        // both album pictures, then a camera shot that the gallery removes again
        GridView photos = p.findViewById(R.id.gv_reward_photo);
        // While the grid is empty, position 0 is the add tile. Sheet entry 1 picks the album, and
        // entry 0 picks the camera (see camera).
        photos.performItemClick(null, 0, 0);
        sheet(1);
        Intent request = nextStarted();
        Activity_SelectPhoto album = start(Activity_SelectPhoto.class, request);
        GridView grid = album.findViewById(R.id.myGrid);
        for (int i = 0; i < 2; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
        }
        click(album, R.id.ok_button);
        // The album's result intent is delivered with RESULT_CANCELED, and the count of three
        // checked below shows the two picks still reach the form.
        shadowOf(p).receiveResult(request, Activity.RESULT_CANCELED, shadowOf(album).getResultIntent());
        camera(p);
        // Position 2 is the camera shot, placed after the two album photos. The intent is
        // parcelled so the gallery gets copies of the extras.
        photos.performItemClick(null, 2, 0);
        request = nextStarted();
        Activity_Gallery gallery = start(Activity_Gallery.class, parcel(request));
        // The right button removes the shown photo and the left leaves, and the gallery's
        // parcelled result tells the form which photos remain.
        click(gallery, R.id.tv_titlebar_right);
        click(gallery, R.id.tv_titlebar_left);
        shadowOf(p).receiveResult(request, Activity.RESULT_OK, parcel(shadowOf(gallery).getResultIntent()));
        // Three items means two photos plus the add tile.
        assertEquals(3, photos.getAdapter().getCount());
        fill(p, "1000");
        click(p, R.id.cb_reward_agree);
        send(p, PAY);
        waitFor(p::isFinishing);

        JsonObject debt = lastDebt();
        // The publisher's frozen funds after the bond is held, compared as a plain two-decimal
        // string.
        assertEquals("12000.00", store.frozen("13800000001").toPlainString());
        JsonArray debtors = debt.getAsJsonArray("debtors");
        assertEquals(2, debtors.size());
        JsonObject second = debtors.get(1).getAsJsonObject();
        assertEquals("李四", s(second, "debter_name"));
        // The address code joins the three region codes picked in addDebtor with #, one per level.
        assertEquals("11#1101#110101", s(second, "debter_address_code_1"));
        JsonArray urls = debt.getAsJsonArray("photo_uri");
        assertEquals(2, urls.size());
        // The bytes must match the sources in album order, so photo_uri keeps the order in which
        // photos were picked.
        assertArrayEquals(Files.readAllBytes(a.toPath()), fetch(urls.get(0).getAsString()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), fetch(urls.get(1).getAsString()));
        // back on the reward list, the new reward is listed
        rewards.pause().resume();
        ListView list = ((PullDownView) rewards.get().findViewById(R.id.lv_reward)).getListView();
        waitFor(() -> row(list, s(debt, "debt_id")) > 0);
        // with the category and ratio picked in the form
        View item = list.getAdapter().getView(row(list, s(debt, "debt_id")), null, list);
        assertTrue(((TextView) item.findViewById(R.id.custom_listView_item_tvCreditaCount)).getText().toString()
                .startsWith("买卖合同欠款:"));
        assertEquals("赏金比例:回款金额的20%",
                ((TextView) item.findViewById(R.id.custom_listView_item_tvMoneyConnt)).getText().toString());
    }

    @Test
    public void formChecksEachFieldThenUploadRetrySkipsUploadedPhotos() throws Exception {
        signIn("13800000001");
        Activity p = publish();
        assertFalse(p.findViewById(R.id.tv_reward_submit).isEnabled()); // until the agreement is ticked
        click(p, R.id.cb_reward_agree);
        // Each submit expects one toast for the first field that fails, so fields are filled in
        // the order the form checks them.
        submit(p, "请添加债务人信息！");
        addDebtor(p, "张三");
        submit(p, R.string.null_debtCategory);
        click(p, R.id.tv_reward_category);
        sheet(6); // 其他
        submit(p, R.string.null_debt_category_extra);
        // step types a value and submits. A refused value followed by an accepted one moves the
        // toast on to the next field.
        step(p, R.id.et_reward_otherCat, "股权@", R.string.error_debt_category_extra);
        step(p, R.id.et_reward_otherCat, "股权转让款", R.string.null_debtPrice);
        type(p, R.id.et_reward_debtTotal, "100");
        type(p, R.id.et_reward_principal, "80");
        // A principal of 80 plus a derivative of 20.01 exceeds the total of 100 and is refused.
        // With 20 the parts add up to 100, and the date is asked for next.
        step(p, R.id.et_reward_derivative, "20.01", R.string.info_debt);
        step(p, R.id.et_reward_derivative, "20", R.string.null_debt_time);
        // Tomorrow is refused as the debt date, and moving one day back to today is accepted.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        date(p, day);
        submit(p, "债权发生时间不能大于今天");
        day.add(Calendar.DAY_OF_MONTH, -1);
        date(p, day);
        submit(p, R.string.null_judgment_court);
        // A surrogate-pair character makes the court name invalid.
        step(p, R.id.et_reward_court, "一中院\uD83D\uDE00", R.string.error_judgment_court);
        step(p, R.id.et_reward_court, "北京一中院", R.string.null_reward_judgmentNumber);
        step(p, R.id.et_reward_courtCode, "京01执123号$", R.string.error_judgment_number);
        type(p, R.id.et_reward_courtCode, "(2023)京0108执1234号");
        step(p, R.id.et_reward_detail, "说明★", R.string.error_claim);
        // An empty detail is accepted, and the next missing field is the reward ratio.
        step(p, R.id.et_reward_detail, "", R.string.null_reward_radio);
        click(p, R.id.tv_reward_reward);
        sheet(0);
        step(p, R.id.et_reward_bond, "", R.string.null_reward_bond);
        step(p, R.id.et_reward_bond, "500", R.string.null_reward_time);
        click(p, R.id.tv_reward_cashDate);
        sheet(0);
        submit(p, "请至少选择一张图片！");
        camera(p);
        // Two camera shots are taken, and the second one's file is kept so it can be deleted and
        // restored later.
        File second = new File(camera(p));
        // without a pay password the bond leads to setting one
        store.user("13800000001").addProperty("pay_password", "");
        // Signing in again picks up the edited user record before submitting.
        signIn("13800000001");
        click(p, R.id.tv_reward_submit);
        assertEquals("您还没有设置密码，请先设置支付密码！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_msg)).getText().toString());
        // Pressing the alert's positive button makes the form start the pay-password screen.
        confirm(null, null);
        assertEquals(Activity_Paypwd.class.getName(), nextStarted().getComponent().getClassName());
        store.user("13800000001").addProperty("pay_password", PasswordEncryptor.encrypt(PAY));
        signIn("13800000001");
        // An empty password is refused with a toast before anything is sent.
        send(p, "");
        assertEquals("支付密码不能为空！", toast());
        // the second photo cannot be read: two attempts fail, the first photo goes up only once
        byte[] bytes = Files.readAllBytes(second.toPath());
        assertTrue(second.delete());
        for (int i = 0; i < 2; i++) {
            // Resetting lets each round wait for a fresh toast rather than the previous one.
            ShadowToast.reset();
            send(p, PAY);
            waitFor(() -> "发布失败，请重新尝试！".equals(toast()));
        }
        // Both failed rounds leave one stored object, so the first photo was not uploaded again on
        // retry.
        assertEquals(1, store.objects.size());
        // With the file back, the third attempt uploads only the second photo, which makes two
        // objects in all.
        Files.write(second.toPath(), bytes);
        send(p, PAY);
        waitFor(p::isFinishing);
        // The bracketed judgment number passes validation and is sent exactly as typed.
        assertEquals("(2023)京0108执1234号", s(lastDebt(), "judgment_number"));
        JsonArray urls = lastDebt().getAsJsonArray("photo_uri");
        assertEquals(2, store.objects.size());
        assertNotNull(fetch(urls.get(0).getAsString()));
        assertArrayEquals(bytes, fetch(urls.get(1).getAsString()));
    }

    @Test
    public void draftIsKeptOnLeavingRestoredAndCleared() throws Exception {
        signIn("13800000001");
        Activity p = publish();
        addDebtor(p, "王五");
        // A bond of 0 means publishing asks for no pay password.
        fill(p, "0");
        camera(p);
        // Leaving by the left title button keeps the filled form as a draft.
        click(p, R.id.tv_titlebar_left);
        p = publish();
        assertEquals("王五", text(p, R.id.tv_debt_debtName));
        assertEquals("买卖合同欠款", text(p, R.id.tv_reward_category));
        assertEquals("100000", text(p, R.id.et_reward_debtTotal));
        assertEquals("回款金额的20%", text(p, R.id.tv_reward_reward));
        // One camera photo plus the add tile.
        assertEquals(2, ((GridView) p.findViewById(R.id.gv_reward_photo)).getAdapter().getCount());
        // the restored draft publishes with the codes picked before leaving (no bond: no password)
        click(p, R.id.cb_reward_agree);
        click(p, R.id.tv_reward_submit);
        waitFor(p::isFinishing);
        JsonObject debt = lastDebt();
        // Codes follow the sheet picks in fill. Entry 1 of the category and ratio sheets gives
        // code "2", and entry 2 of the cash-date sheet gives a term of 30.
        assertEquals("2", s(debt, "debt_category_code"));
        assertEquals("2", s(debt, "debt_reward_code"));
        assertEquals("30", s(debt, "fulfil_term"));
        // fill picked June 1 2023 (Calendar.JUNE is month 5, zero based), which is sent as
        // 2023-06-01.
        assertEquals("2023-06-01", s(debt, "debt_time"));
        // published: no draft; "清空" wipes form and draft after its confirm
        p = publish();
        // After publishing, the form opens empty.
        assertEquals("", text(p, R.id.et_reward_debtTotal));
        type(p, R.id.et_reward_debtTotal, "5");
        click(p, R.id.tv_titlebar_left);
        p = publish();
        // The right title button clears the form only after its alert is confirmed.
        click(p, R.id.tv_titlebar_right);
        confirm(null, null);
        assertEquals("", text(p, R.id.et_reward_debtTotal));
        // A new form opened afterwards is also empty, so the stored draft was removed as well.
        assertEquals("", text(publish(), R.id.et_reward_debtTotal));
    }

    @Test
    public void clueRecordActionsMoveEachRecordThroughItsStates() throws Exception {
        signIn("13800000001");
        ListView debts = ((PullDownView) start(Activity_Reward.class).findViewById(R.id.lv_reward)).getListView();
        // Waits for debt D1004 to appear in the reward list.
        waitFor(() -> row(debts, "D1004") > 0);
        debts.performItemClick(null, row(debts, "D1004"), 0);
        CustomWebViewActivity page = start(CustomWebViewActivity.class, nextStarted());
        ((BaseWebView) page.findViewById(R.id.webView)).jsInterface("{\"category\":\"reward_debt_visit_record\"}");
        ActivityController<Activity_DebtRecord_List> c =
                Robolectric.buildActivity(Activity_DebtRecord_List.class, waitForStart()).setup();
        ListView list = ((PullDownView) c.get().findViewById(R.id.lv_lawyer_list)).getListView();
        waitFor(() -> status(list, "R1001").equals("1"));

        // status 1: contact, make contract
        ViewGroup buttons = buttons(list, "R1001");
        // Three children are two buttons with a divider between them: contact at child 0 and make
        // contract at child 2.
        assertEquals(3, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        // Contact starts a screen with the provider's user id.
        assertEquals("10003", nextStarted().getStringExtra("userId"));
        buttons.getChildAt(2).performClick();
        Activity_Debt_DealContract contract = start(Activity_Debt_DealContract.class, nextStarted());
        // The contract page loads with the record id and the publisher's user id in its URL.
        assertTrue(shadowOf((android.webkit.WebView) contract.findViewById(R.id.webview_contract)).getLastLoadedUrl()
                .contains("confirm_reward_debt.html?recordId=R1001&userId=10001"));
        type(contract, R.id.et_contract_special, "核实后七日内支付！");
        click(contract, R.id.btn_contract_commit);
        // This dialog needs only the password.
        confirm(null, PAY);
        waitFor(contract::isFinishing);
        assertEquals("核实后七日内支付！", s(store.record("R1001"), "clue_special_agreement"));
        c.pause().resume();
        waitFor(() -> status(list, "R1001").equals("2"));

        // status 2: contact, view contract, deal amount
        buttons = buttons(list, "R1002");
        // Five children are three buttons with two dividers, and child 4 is the deal-amount
        // button.
        assertEquals(5, buttons.getChildCount());
        buttons.getChildAt(2).performClick();
        assertTrue(nextStarted().getStringExtra("url").contains("reward_contracts_detail.html?recordId=R1002&userId=10001"));
        buttons.getChildAt(4).performClick();
        // An empty amount and then an empty password are each refused with their own toast before
        // the valid pair goes through.
        confirm("", PAY);
        assertEquals("执行金额不能为空!", toast());
        confirm("20000", "");
        assertEquals("密码不能为空!", toast());
        confirm("20000", PAY);
        waitFor(() -> status(list, "R1002").equals("3"));
        assertEquals("20000.00", s(store.record("R1002"), "clue_amount"));
        // 20000 × 10% goes from the publisher's held funds to the provider's balance
        assertEquals("2000.00", s(store.record("R1002"), "clue_pay_amount"));
        assertEquals("9000.00", store.frozen("13800000001").toPlainString());
        assertEquals("10000.00", store.available("13800000004").toPlainString());

        // status 3: contact, view contract, evaluate
        buttons(list, "R1002").getChildAt(4).performClick();
        Activity_Evaluation evaluation = start(Activity_Evaluation.class, nextStarted());
        ((RatingBar) evaluation.findViewById(R.id.rb_evaluate)).setRating(4);
        type(evaluation, R.id.et_evaluation, "线索准确");
        click(evaluation, R.id.btn_evaluation_commit);
        waitFor(evaluation::isFinishing);
        // A rating of 4 stars is stored as evaluation "8", twice the rating.
        assertEquals("8", s(store.record("R1002"), "evaluation"));
        c.pause().resume();
        waitFor(() -> status(list, "R1002").equals("4"));
        // In status 4 three children remain, meaning two buttons with one divider.
        assertEquals(3, buttons(list, "R1002").getChildCount());
    }

    // ---------------------------------------------------------------- helpers

    private static Activity publish() {
        // Starts a new publish form instance, into which any stored draft is restored.
        return start(Activity_Reward_Publish.class);
    }

    private static void idle() {
        // Runs the main looper's pending tasks, so dialogs and posted updates take effect before
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A debtor through Activity_Debtor: name, phone, the first region at each level, an address. */
    private static void addDebtor(Activity p, String name) {
        click(p, R.id.tv_reward_add);
        Intent request = nextStarted();
        Activity_Debtor d = start(Activity_Debtor.class, request);
        type(d, R.id.et_debtor_debtName, name);
        type(d, R.id.et_debtor_debtPhone, "13912345678");
        click(d, R.id.tv_debtor_city1);
        // Three region dialogs open one after another, and item 0 of each picks the first region
        // at every level.
        for (int level = 0; level < 3; level++) {
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            idle();
        }
        assertEquals("北京市-北京市-东城区", text(d, R.id.tv_debtor_city1));
        type(d, R.id.et_debtor_address1, "长安街1号");
        click(d, R.id.tv_titlebar_right);
        assertTrue(d.isFinishing());
        // The debtor screen's result is handed back by hand, the same way as every other
        // sub-screen in these tests.
        shadowOf(p).receiveResult(request, Activity.RESULT_OK, shadowOf(d).getResultIntent());
    }

    /** The rest of the form, valid, with the given bond. */
    private static void fill(Activity p, String bond) {
        // Each sheet is opened by its text view, and sheet picks an entry by index.
        click(p, R.id.tv_reward_category);
        sheet(1);
        type(p, R.id.et_reward_debtTotal, "100000");
        type(p, R.id.et_reward_principal, "80000");
        type(p, R.id.et_reward_derivative, "20000");
        date(p, new GregorianCalendar(2023, Calendar.JUNE, 1));
        type(p, R.id.et_reward_court, "北京市第一中级人民法院");
        type(p, R.id.et_reward_courtCode, "京01执123号");
        click(p, R.id.tv_reward_reward);
        sheet(1);
        type(p, R.id.et_reward_bond, bond);
        click(p, R.id.tv_reward_cashDate);
        sheet(2);
    }

    /** A camera shot (its thumbnail in "data"); returns the file it was saved to. */
    private static String camera(Activity p) throws Exception {
        Thread.sleep(5); // the file is named by the millisecond
        GridView photos = p.findViewById(R.id.gv_reward_photo);
        // The add tile is the last grid item, so count minus 1 reaches it however many photos
        // exist.
        photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
        sheet(0);
        // A 4×4 bitmap comes back as the camera thumbnail, and the form saves it as a .jpg in the
        // app directory.
        shadowOf(p).receiveResult(nextStarted(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // Names sort by the millisecond they carry, so the last sorted .jpg is the newest shot,
        // and the sleep above keeps two shots apart.
        String[] names = new File(FileUtils2.getAppDirectory()).list((dir, n) -> n.endsWith(".jpg"));
        Arrays.sort(names);
        return FileUtils2.getAppDirectory() + names[names.length - 1];
    }

    /** An intent as the other screen gets it on a device: extras copied, not shared. */
    private static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinding is needed before reading, or createFromParcel would start at the end of the
        // written data.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static void date(Activity p, Calendar day) {
        click(p, R.id.tv_reward_creatTime);
        // After the click the date picker is the latest dialog. updateDate takes a zero-based
        // month, which matches Calendar.MONTH.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Fills the latest alert's amount and password (null: left alone) and presses its positive button. */
    private static void confirm(String input, String password) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (input != null) ((TextView) d.findViewById(R.id.dialog_alert_input)).setText(input);
        if (password != null) ((TextView) d.findViewById(R.id.dialog_alert_password)).setText(password);
        d.findViewById(R.id.dialog_alert_positive).performClick();
        idle();
    }

    /**
     * Types a value and expects the given string resource as the toast on submit.
     */
    private static void step(Activity p, int id, String value, int message) {
        type(p, id, value);
        submit(p, message);
    }

    private static void send(Activity p, String password) {
        click(p, R.id.tv_reward_submit);
        confirm(null, password);
    }

    private static void submit(Activity p, Object message) {
        click(p, R.id.tv_reward_submit);
        // An Integer is taken as a string resource id and resolved through the activity, and
        // anything else is compared as literal text.
        assertEquals(message instanceof Integer ? p.getString((Integer) message) : message, toast());
    }

    private static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private JsonObject lastDebt() {
        // Returns the most recent debt the backend stored, and fails if none was stored.
        return store.debts.get(store.debts.size() - 1);
    }

    /** The list position of the debt or clue record with this id, or -1. */
    private static int row(ListView list, String id) {
        // Debt rows match by debt id and clue rows by record id, and other items such as a footer
        // are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof HomeListViewInfo && id.equals(((HomeListViewInfo) o).getDebt_id())
                    || o instanceof DebtRecordBean && id.equals(((DebtRecordBean) o).getRecord_id())) {
                return i;
            }
        }
        return -1;
    }

    private static String status(ListView list, String recordId) {
        int i = row(list, recordId);
        // Returns an empty string while the record is not listed yet, so wait conditions calling
        // equals on it do not throw.
        return i < 0 ? "" : ((DebtRecordBean) list.getAdapter().getItem(i)).getRecord_status();
    }

    /** The row's buttons, with a divider before each after the first. */
    private static ViewGroup buttons(ListView list, String recordId) {
        return list.getAdapter().getView(row(list, recordId), null, list).findViewById(R.id.btnLayout);
    }

    @Test
    public void clueRecordsAddFurtherPagesBelowTheFirstAndReloadFromTheTop() throws Exception {
        signIn("13800000001");
        // Twelve copies of R1001 get ids R2011 to R2022 and last_time values on days 11 to 22. The
        // 15 records seen after the second page mean three were listed for D1004 before.
        for (int i = 1; i <= 12; i++) {
            JsonObject r = store.record("R1001").deepCopy();
            r.addProperty("record_id", "R20" + (10 + i));
            r.addProperty("last_time", "2024-04-" + (10 + i) + " 09:00:00");
            store.records.add(r);
        }
        ActivityController<Activity_DebtRecord_List> c = Robolectric.buildActivity(Activity_DebtRecord_List.class,
                new Intent(RuntimeEnvironment.getApplication(), Activity_DebtRecord_List.class).putExtra("debt_id", "D1004")).setup();
        ListView list = ((PullDownView) c.get().findViewById(R.id.lv_lawyer_list)).getListView();
        // The first page holds ten records.
        waitFor(() -> records(list).size() == 10);
        assertEquals("R1003", records(list).get(0));
        // The last adapter item is the footer, and its first child is the text that loads more.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        String more = footer.getText().toString();
        footer.performClick();
        // The footer text returns to its earlier label once the next page has loaded.
        waitFor(() -> footer.getText().toString().equals(more));
        // The remaining five are appended below the first ten, and the top row stays the same.
        assertEquals(15, records(list).size());
        assertEquals("R1003", records(list).get(0));
        // Reloading from the top replaces the list with the first page of ten instead of appending
        // to it.
        c.pause().resume();
        waitFor(() -> !records(list).isEmpty());
        assertEquals(10, records(list).size());
        assertEquals("R1003", records(list).get(0));
    }

    private static List<String> records(ListView list) {
        List<String> ids = new ArrayList<String>();
        // Record ids in list order, skipping items such as the footer.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof DebtRecordBean) {
                ids.add(((DebtRecordBean) list.getAdapter().getItem(i)).getRecord_id());
            }
        }
        return ids;
    }
}
