/*
 * Exercises the profile, "me" tab and settings screens end to end. Each test signs in a stored
 * user and moves through screens by clicking list rows or views. Every intent the app fires is
 * checked against its expected target class before the test starts that class by hand, so a wrong
 * navigation fails at once. Each change is then checked twice: in the user record the test base
 * keeps, and again in what the reloaded profile list shows. The helpers share the list at
 * me_listview, where position 0 is the header view and later positions hold MeListInfo rows.
 */
package com.app.renrenzhui;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.activity.*;
import com.app.renrenzhui.bean.MeListInfo;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

/** Issue 10: profile and settings, through the real screens against the stand-in. */
public class ProfileTest extends AppTest {

    /** 张明 (verified, email bound) and 李华 (auth "4", no email) */
    private static final String ZM = "13800000001", LH = "13800000002";

    /**
     * Profile rows 1, 3, 5 and 6 carry name, verification status, phone and email. After an 8x8
     * photo is taken as the new avatar, the stored face uri must fetch bytes that decode to width
     * 8.
     */
    @Test
    public void profileShowsDetailAndNewAvatarReachesMeTab() throws Exception {
        signIn(ZM);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(main.get(), R.id.main_tab_me);
        header(main.get()).performClick();
        MeInfoActivity info = open(MeInfoActivity.class);
        waitFor(() -> "张明".equals(row(info, 1)));
        assertEquals("已认证", row(info, 3));
        assertEquals("13800000001", row(info, 5));
        assertEquals("zhangming@example.com", row(info, 6));
        header(info).performClick();
        takePhoto(info);
        waitFor(() -> "头像修改成功!".equals(toast()));
        String face = user(ZM).get("face_uri").getAsString();
        byte[] held = fetch(face);
        assertEquals(8, BitmapFactory.decodeByteArray(held, 0, held.length).getWidth());
        // The main screen only picks up the new avatar on resume. Its header image must then load
        // a uri that begins with the stored one followed by "_", not the bare stored uri.
        main.pause().resume();
        ImageView head = header(main.get()).findViewById(R.id.mine_head_img);
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(head).startsWith(face + "_"));
    }

    @Test
    public void focusIsPrefilledSavedAndShownAgain() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(ZM);
        // Row 2 opens the focus screen, whose second business field must come prefilled with entry
        // 1 of the business array.
        Activity_Personal_Made made = tap(c.get(), 2, Activity_Personal_Made.class);
        String[] business = made.getResources().getStringArray(R.array.persional_items_business);
        assertEquals(business[1], text(made, R.id.tv_meinfo_personal_business2));
        click(made, R.id.tv_meinfo_personal_area1);
        pickRegion();
        click(made, R.id.tv_meinfo_personal_business3);
        sheet(4);
        click(made, R.id.tv_titlebar_right);
        waitFor(made::isFinishing);
        // Sheet position 4, chosen above, is stored as the string "4". On reopening, the same
        // index selects business[4] for display, while the untouched second area keeps its default
        // text.
        assertEquals("4", user(ZM).get("expertise_3").getAsString());
        reload(c);
        made = tap(c.get(), 2, Activity_Personal_Made.class);
        assertEquals("北京市-北京市-东城区", text(made, R.id.tv_meinfo_personal_area1));
        assertEquals("不限", text(made, R.id.tv_meinfo_personal_area2));
        assertEquals(business[4], text(made, R.id.tv_meinfo_personal_business3));
    }

    @Test
    public void verificationNeedsPhotoThenSubmitsAndShowsStoredData() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(LH);
        // The second user starts unverified. Fields are typed one by one, and sex, nation and
        // address are chosen through sheets and the region dialogs.
        assertEquals("未认证", row(c.get(), 3));
        Activity_Attestation_Input in = tap(c.get(), 3, Activity_Attestation_Input.class);
        type(in, R.id.et_register_realName, "李华");
        click(in, R.id.tv_register_sex);
        sheet(1);
        click(in, R.id.tv_register_nation);
        sheet(0);
        click(in, R.id.tv_register_address);
        pickRegion();
        type(in, R.id.et_register_id, "110101199001011234");
        type(in, R.id.et_register_number, "11101201010009");
        type(in, R.id.et_register_company, "北京正和律师事务所");
        type(in, R.id.et_register_leader, "王五");
        type(in, R.id.et_register_detial, "建国路1号");
        type(in, R.id.et_register_email, "lihua@example.com");
        // This first submit comes before any photo is picked, so it must stop at a toast and start
        // nothing.
        click(in, R.id.tv_register_next);
        assertEquals("请选择一张证件图片！", toast());
        click(in, R.id.iv_register_realPhoto);
        takePhoto(in);
        click(in, R.id.tv_register_next);
        waitFor(in::isFinishing);
        // A successful submit sets the saved user's auth to "1" and stores a fetchable front-side
        // image. After reload, row 3 shows the pending status.
        assertEquals("1", UserHelper.getSavedUser().getAuth());
        assertTrue(fetch(user(LH).get("identify_front_uri").getAsString()).length > 0);
        reload(c);
        assertEquals("认证中", row(c.get(), 3));
        Activity_Attestation view = tap(c.get(), 3, Activity_Attestation.class);
        assertEquals("身份证号:　110101199001011234", text(view, R.id.tv_attestation_idcard));
        // The address line is built from province, district and street, with the city part absent
        // even though all three region levels were picked.
        assertEquals("地　　址:　北京市 东城区 建国路1号", text(view, R.id.tv_attestation_lawyer_area));
    }

    @Test
    public void changedPhoneLogsOutAndTheNewPhoneLogsIn() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(ZM);
        Activity_ChangePhone phone = tap(c.get(), 5, Activity_ChangePhone.class);
        // Seven digits fail the format check before any code screen opens.
        type(phone, R.id.et_meinfo_changephone, "1390000");
        click(phone, R.id.btn_changephone_next);
        assertEquals("手机号格式不正确", toast());
        type(phone, R.id.et_meinfo_changephone, "13900000009");
        click(phone, R.id.btn_changephone_next);
        Activity_ChangePhone_GetCode code = open(Activity_ChangePhone_GetCode.class);
        click(code, R.id.tv_changephone_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        type(code, R.id.et_changephone_code, "12345");
        click(code, R.id.btn_changephone_save);
        // A five-digit code is rejected by length before it is sent, because six digits are
        // required.
        assertEquals("验证码长度为6位，请重新输入", toast());
        // store.lastCode reads back the code issued for the new number, so the test enters exactly
        // what the backend expects.
        type(code, R.id.et_changephone_code, store.lastCode("13900000009"));
        click(code, R.id.btn_changephone_save);
        Activity_Login login = open(Activity_Login.class);
        // An empty saved id shows that the phone change signed the user out. Both the profile and
        // code screens must be finishing as well.
        assertEquals("", UserHelper.getSavedUser().getId());
        assertTrue(c.get().isFinishing() && code.isFinishing());
        login(login, "13900000009", "123456");
        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        // Logging in with the new number and the same password reaches the main screen as the same
        // account id.
        assertEquals("10001", UserHelper.getSavedUser().getId());
    }

    @Test
    public void emailBindsWithCodeAfterA120SecondCountdown() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(LH);
        // The second user has no email, so row 6 shows the unbound text.
        assertEquals("未绑定", row(c.get(), 6));
        Activity_ChangeEmail email = tap(c.get(), 6, Activity_ChangeEmail.class);
        type(email, R.id.et_meinfo_changeemail, "lihua@");
        click(email, R.id.tv_changeemail_code);
        assertEquals("邮箱格式不正确！", toast());
        type(email, R.id.et_meinfo_changeemail, "lihua@example.com");
        click(email, R.id.tv_changeemail_code);
        waitFor(() -> "验证码已发送".equals(toast()));
        TextView button = email.findViewById(R.id.tv_changeemail_code);
        // The loop runs for second = 1 to 119, so 119 seconds elapse. A 120-second countdown
        // therefore leaves the button disabled, with its label showing one second remaining.
        for (int second = 1; second < 120; second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("1秒后重新获取", button.getText().toString());
        assertFalse(button.isEnabled());
        // The 120th second ends the countdown and must re-enable the button.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(button.isEnabled());
        type(email, R.id.et_changeemail_code, store.lastCode("lihua@example.com"));
        click(email, R.id.btn_changeemail_save);
        waitFor(email::isFinishing);
        reload(c);
        // After reload, row 6 must show the bound address in place of the unbound text.
        assertEquals("lihua@example.com", row(c.get(), 6));
    }

    @Test
    public void changedPasswordIsCheckedAndTheOldOneFailsAtLogin() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(ZM);
        Activity_ModifyPwd pwd = tap(c.get(), 8, Activity_ModifyPwd.class);
        type(pwd, R.id.et_passwordmodify_old, "123456");
        type(pwd, R.id.et_passwordmodify_new, "abc123");
        type(pwd, R.id.et_passwordmodify_sure, "abc12");
        click(pwd, R.id.tv_passwordmodify_save);
        assertEquals("两次新密码输入不一致，请重新输入", toast());
        // A mismatch empties the new-password field, which is why both fields are typed again
        // below.
        assertEquals("", text(pwd, R.id.et_passwordmodify_new));
        type(pwd, R.id.et_passwordmodify_new, "abc123");
        type(pwd, R.id.et_passwordmodify_sure, "abc123");
        click(pwd, R.id.tv_passwordmodify_save);
        waitFor(pwd::isFinishing);
        // The record holds the encrypted form of the new password, and a login with the old one
        // must then be refused.
        assertEquals(PasswordEncryptor.encrypt("abc123"), user(ZM).get("password").getAsString());
        login(start(Activity_Login.class), ZM, "123456");
        waitFor(() -> "账号或密码错误".equals(toast()));
    }

    @Test
    public void mailingAddressFromProfileIsCheckedSavedAndPrefilled() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(ZM);
        // Row 9 of the profile list opens the mailing address screen. Saving first with no area
        // must be refused.
        Activity_MailingAdress address = tap(c.get(), 9, Activity_MailingAdress.class);
        click(address, R.id.tv_titlebar_right);
        assertEquals("所在地区必须选择", toast());
        click(address, R.id.tv_adress_area);
        pickRegion();
        type(address, R.id.et_mailing_adress, "建国路1号");
        type(address, R.id.et_zipcode, "10001");
        click(address, R.id.tv_titlebar_right);
        // A five-digit postcode fails; the six-digit one typed next is accepted.
        assertEquals("邮编格式输入有误，请重新输入", toast());
        type(address, R.id.et_zipcode, "100010");
        click(address, R.id.tv_titlebar_right);
        waitFor(address::isFinishing);
        reload(c);
        address = tap(c.get(), 9, Activity_MailingAdress.class);
        // After save and reload, all three fields come back prefilled from the record.
        assertEquals("北京市-北京市-东城区", text(address, R.id.tv_adress_area));
        assertEquals("建国路1号", text(address, R.id.et_mailing_adress));
        assertEquals("100010", text(address, R.id.et_zipcode));
    }

    @Test
    public void settingsVersionRemindUpdateAndLogoutLeavingNoSavedUser() throws Exception {
        signIn(ZM);
        start(LauncherActivity.class);
        // The launcher's forwarding intent is used to start the main screen. Position 11 of the me
        // list then opens settings.
        MainActivity main = start(MainActivity.class, waitForStart());
        click(main, R.id.main_tab_me);
        list(main).performItemClick(null, 11, 0);
        Activity_Setting setting = open(Activity_Setting.class);
        assertEquals("1.0", text(setting, R.id.tv_setting_versions));
        click(setting, R.id.rl_setting_versions);
        waitFor(() -> "已经是最新版本了！".equals(toast()));
        click(setting, R.id.iv_setting_remind);
        // Turning the reminder off clears chat notifications and swaps the icon to off_btn.
        assertFalse(EMChatManager.getInstance().getChatOptions().getNotificationEnable());
        ImageView remind = setting.findViewById(R.id.iv_setting_remind);
        assertEquals(R.drawable.off_btn, shadowOf(remind.getDrawable()).getCreatedFromResId());
        // Raising the platform's version_update above the shown "1.0" makes the next click offer
        // an update instead of the up-to-date toast.
        store.platform.getAsJsonObject("version").addProperty("version_update", "1.1");
        click(setting, R.id.rl_setting_versions);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive).performClick();
        Intent install = waitForStart();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent's file must match, byte for byte, what the store serves as
        // renrenzhui.apk, so the download has to be written in full.
        assertArrayEquals(store.files.get("renrenzhui.apk"), Files.readAllBytes(Paths.get(install.getData().getPath())));
        // The chat login must finish first; otherwise the null check on the current user after
        // logout would prove nothing.
        waitFor(() -> EMChatManager.getInstance().getCurrentUser() != null);
        click(setting, R.id.tv_setting_exit);
        Intent login = waitForStart();
        assertEquals(Activity_Login.class.getName(), login.getComponent().getClassName());
        // Logout starts login with FLAG_ACTIVITY_CLEAR_TASK set, and both the main and settings
        // screens must be finishing.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Joining id and token yields "" only when both are empty strings.
        assertEquals("", UserHelper.getSavedUser().getId() + UserHelper.getSavedUser().getToken());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(main.isFinishing() && setting.isFinishing());
    }

    @Test
    public void feedbackFromSettingsNeedsTenCharacters() throws Exception {
        signIn(ZM);
        click(start(Activity_Setting.class), R.id.rl_setting_suggestion);
        Activity_Suggestions feedback = open(Activity_Suggestions.class);
        // Nine characters, one short of the ten the toast asks for.
        type(feedback, R.id.et_suggestions_content, "一二三四五六七八九");
        click(feedback, R.id.tv_suggestions_submit);
        assertEquals("意见反馈不能少于10个字", toast());
        type(feedback, R.id.et_suggestions_content, "一二三四五六七八九十");
        click(feedback, R.id.tv_suggestions_submit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // Exactly ten characters pass, and the text lands unchanged as the first stored feedback.
        assertEquals("一二三四五六七八九十", store.feedbacks.get(0).get("content").getAsString());
    }

    @Test
    public void aboutOpensFromMeTab() throws Exception {
        signIn(ZM);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_me);
        // Position 10 of the me list opens the about screen.
        list(main).performItemClick(null, 10, 0);
        assertEquals("关于人人追", text(open(Activity_About.class), R.id.tv_titlebar_title));
    }

    @Test
    public void meTabScrollsToItsLastRowAndBack() throws Exception {
        signIn(ZM);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_me);
        ListView l = list(main);
        // The loop scrolls 40 pixels at a time until the adapter's last position is on screen;
        // rows that scroll off are reused for the rows coming in.
        while (l.getLastVisiblePosition() < l.getCount() - 1) {
            l.scrollListBy(40); // rows scrolled off are handed back for the rows coming in
            // Idling the main looper after each step lets the list lay out its new children before
            // positions are read again.
            shadowOf(getMainLooper()).idle();
        }
        View last = l.getChildAt(l.getChildCount() - 1);
        assertEquals("设置", ((TextView) last.findViewById(R.id.mine_listview_item_txtTitle)).getText().toString());
        while (l.getFirstVisiblePosition() > 0) {
            l.scrollListBy(-40);
            shadowOf(getMainLooper()).idle();
        }
        // After scrolling back to the top, recycled views must be rebound, so child 2 shows its
        // own title again.
        assertEquals("追付宝", ((TextView) l.getChildAt(2).findViewById(R.id.mine_listview_item_txtTitle)).getText().toString());
    }

    private ActivityController<MeInfoActivity> meInfo(String phone) throws Exception {
        signIn(phone);
        ActivityController<MeInfoActivity> c = Robolectric.buildActivity(MeInfoActivity.class).setup();
        // Row 1 stays empty until the user's details have loaded, so waiting on it keeps later row
        // checks from reading a blank list.
        waitFor(() -> !row(c.get(), 1).isEmpty());
        return c;
    }

    /** Back on the profile screen: it reloads the user's details. */
    private static void reload(ActivityController<MeInfoActivity> c) throws Exception {
        ((MeListInfo) list(c.get()).getAdapter().getItem(1)).setContent("");
        c.pause().resume();
        waitFor(() -> !row(c.get(), 1).isEmpty());
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.me_listview);
    }

    private static View header(Activity a) {
        ListView list = list(a);
        // For a header position, the header adapter returns the header view itself, so clicks
        // reach the listeners the screen attached to it.
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    private static String row(Activity a, int position) {
        // Positions include the header, because the header adapter offsets getItem for it; data
        // rows therefore start after position 0.
        return ((MeListInfo) list(a).getAdapter().getItem(position)).getContent();
    }

    private static <T extends Activity> T tap(Activity a, int position, Class<T> cls) throws Exception {
        // Passing a null view and id 0 only triggers the item-click listener for that position.
        list(a).performItemClick(null, position, 0);
        return open(cls);
    }

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        // Fails unless the next started intent targets cls; the screen is then started from that
        // same intent, so its extras arrive as the app sent them.
        Intent intent = waitForStart();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** 北京市-北京市-东城区 */
    private static void pickRegion() {
        // The first item is clicked in each of three successive dialogs (province, city,
        // district), which gives the region named above.
        for (int i = 0; i < 3; i++) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        }
    }

    private static void takePhoto(Activity a) throws Exception {
        // The first sheet entry must start a camera capture. The result comes back as an 8x8
        // bitmap in the "data" extra, the way camera thumbnails are returned.
        sheet(0);
        Intent camera = waitForStart();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private static void login(Activity_Login a, String phone, String password) {
        type(a, R.id.username, phone);
        type(a, R.id.password, password);
        ArrayList<View> found = new ArrayList<View>();
        // Only Button views whose text matches the login label are clicked; other views with that
        // text are skipped.
        a.getWindow().getDecorView().findViewsWithText(found, "登录", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof Button) v.performClick();
    }

    @Test
    public void avatarTakenWhileTheProfileScreenWasRecreatedIsUploaded() throws Exception {
        ActivityController<MeInfoActivity> c = meInfo(ZM);
        header(c.get()).performClick();
        sheet(0);
        Intent camera = waitForStart();
        // The screen is recreated between the camera start and its result. The new instance must
        // reload row 1 and still upload the photo delivered to it.
        c.recreate();
        waitFor(() -> !row(c.get(), 1).isEmpty());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> "头像修改成功!".equals(toast()));
        byte[] held = fetch(user(ZM).get("face_uri").getAsString());
        assertEquals(8, BitmapFactory.decodeByteArray(held, 0, held.length).getWidth());
    }

    @Test
    public void mailingAddressWithoutAreaNameSavesAsStored() throws Exception {
        com.google.gson.JsonObject stored = new com.google.gson.JsonObject();
        // The stored address has an empty area name with code "0", which the screen must carry
        // through untouched.
        String[][] fields = {{"postal_province", "北京市"}, {"postal_province_code", "11"}, {"postal_city", "北京市"},
                {"postal_city_code", "1101"}, {"postal_area", ""}, {"postal_area_code", "0"},
                {"postal_addr", "建国路1号"}, {"postal_code", "100010"}};
        for (String[] f : fields) stored.addProperty(f[0], f[1]);
        user(ZM).add("mailing_addr", stored);
        ActivityController<MeInfoActivity> c = meInfo(ZM);
        Activity_MailingAdress address = tap(c.get(), 9, Activity_MailingAdress.class);
        // The empty area leaves a trailing dash after the city.
        assertEquals("北京市-北京市-", text(address, R.id.tv_adress_area));
        click(address, R.id.tv_titlebar_right);
        waitFor(address::isFinishing);
        // JsonObject equality compares every member, so any added, dropped or reformatted field,
        // such as the area code, fails this check.
        assertEquals(stored, user(ZM).get("mailing_addr"));
    }

    @Test
    public void versionRowWhileOfflineSaysSoAndLeavesTheScreenFree() throws Exception {
        signIn(ZM);
        Activity_Setting setting = start(Activity_Setting.class);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                setting.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, the version click must toast the network error and open no
        // dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(setting, R.id.rl_setting_versions);
        assertEquals(setting.getString(R.string.error_net), toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void updateWhoseDownloadFailsIsNotInstalled() throws Exception {
        signIn(ZM);
        Activity_Setting setting = start(Activity_Setting.class);
        store.platform.getAsJsonObject("version").addProperty("version_update", "1.1");
        // The update url is a path under the backend that this test expects to fail. After
        // confirmation, only the failure toast may appear, and no install intent may start.
        store.platform.getAsJsonObject("version").addProperty("url_update", backend.baseUrl() + "files/missing.apk");
        click(setting, R.id.rl_setting_versions);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive).performClick();
        waitFor(() -> "下载失败".equals(toast()));
        assertNull(nextStarted());
    }

    @Test
    public void verificationPhotoTakenWhileTheScreenWasRecreatedIsShown() throws Exception {
        signIn(LH);
        // Runs the shared recreation check on the verification input screen, signed in as the
        // unverified user.
        assertPhotoTakenWhileRecreatedIsShown(Activity_Attestation_Input.class);
    }
}
