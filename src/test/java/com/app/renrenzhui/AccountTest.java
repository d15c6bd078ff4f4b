/*
 * Drives the account screens under Robolectric against the backend that AppTest starts: two-step
 * registration, the forgotten-password path through the security check, and the password reset.
 * Each test types into fields by id and clicks buttons by id or by their visible label. It then
 * checks toasts, the extras of the intent the screen starts, and the users and verification codes
 * the backend's store recorded. Robolectric only records a started activity, so a test reads that
 * intent with expectStart and starts the next screen from it itself. Any check that depends on a
 * server reply goes through waitFor, which idles the main looper until the reply has been handled.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.renrenzhui.activity.Activity_Agreement;
import com.app.renrenzhui.activity.Activity_Check;
import com.app.renrenzhui.activity.Activity_ForgetPwd;
import com.app.renrenzhui.activity.Activity_Login;
import com.app.renrenzhui.activity.Activity_Register;
import com.app.renrenzhui.activity.Activity_Register2;
import com.app.renrenzhui.activity.Activity_Reset;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Issue 6: register (two steps), forgotten password through the security check, reset. */
public class AccountTest extends AppTest {

    /**
     * The backend holds no user with this phone number when a test starts, which the null checks
     * on user(NEW_PHONE) depend on. 13800000001 is used wherever an already registered number is
     * needed.
     */
    private static final String NEW_PHONE = "13900000009";

    @Test
    public void registerStep1SendsCodeChecksItAndOpensStep2() throws Exception {
        Activity_Login login = start(Activity_Login.class);
        clickText(login, "注册新账号");
        // The login link only records the start, so the register screen is built here from the
        // recorded intent.
        Activity_Register a = start(Activity_Register.class, expectStart(Activity_Register.class));
        type(a, R.id.et_register_pwd, "abc123");
        type(a, R.id.et_register_rePwd, "abc124");
        type(a, R.id.et_register_phone, NEW_PHONE);
        click(a, R.id.tv_register_code);
        // The passwords differ (abc123 against abc124), so the screen refuses before asking for a
        // code. The store check below shows no request reached the backend.
        assertEquals(a.getString(R.string.error_different), toast());
        assertNull(store.lastCode(NEW_PHONE));

        type(a, R.id.et_register_rePwd, "abc123");
        type(a, R.id.et_register_phone, "13800000001");
        click(a, R.id.tv_register_code);
        // The passwords now match but the number is already registered, so the server's refusal
        // comes back as a toast. That reply is asynchronous, hence the wait.
        waitFor(() -> "该手机号已注册".equals(toast()));

        type(a, R.id.et_register_phone, NEW_PHONE);
        click(a, R.id.tv_register_code);
        // A successful request both stores a code for the number and shows a toast that mentions
        // it; waiting for both avoids reading the button state too early.
        waitFor(() -> store.lastCode(NEW_PHONE) != null && String.valueOf(toast()).contains(NEW_PHONE));
        assertFalse(a.findViewById(R.id.tv_register_code).isClickable());
        // After one simulated second the disabled code button shows a countdown. The expected text
        // is 59 followed by the resend label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59" + a.getString(R.string.info_sregetcode), text(a, R.id.tv_register_code));

        String code = store.lastCode(NEW_PHONE);
        ((CheckBox) a.findViewById(R.id.cb_register_agree)).setChecked(true);
        // A code that differs only in its last digit, so the server rejects it as the wrong code
        // and step 2 is not opened.
        type(a, R.id.et_register_code, wrong(code));
        click(a, R.id.tv_register_next);
        waitFor(() -> "验证码错误".equals(toast()));
        assertNull(nextStarted());

        type(a, R.id.et_register_code, code);
        // The referrer's number is optional input that step 1 passes on unchanged as the
        // finder_phone extra.
        type(a, R.id.et_register_finder_phone, "13800000001");
        click(a, R.id.tv_register_next);
        Intent step2 = expectStart(Activity_Register2.class);
        assertEquals(NEW_PHONE, step2.getStringExtra("phone"));
        assertEquals("abc123", step2.getStringExtra("password"));
        assertEquals(code, step2.getStringExtra("code"));
        assertEquals("13800000001", step2.getStringExtra("finder_phone"));

        click(a, R.id.tv_register_agree);
        // getIntExtra defaults to 0 here, so the assertion also fails if the agreement screen gets
        // no indexType at all.
        assertEquals(1, expectStart(Activity_Agreement.class).getIntExtra("indexType", 0));
    }

    @Test
    public void registerStep2CreatesUserWithPhotoAndTheNewUserLogsIn() throws Exception {
        // Requests a code from the server directly, so this test can start step 2 without driving
        // step 1. The extras below are the ones step 1 was shown to send.
        String code = issueCode(NEW_PHONE, "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Register2.class)
                .putExtra("phone", NEW_PHONE).putExtra("password", "abc123")
                .putExtra("code", code).putExtra("finder_phone", "13800000001");
        Activity_Register2 a = start(Activity_Register2.class, intent);
        // Only the ID number is filled in, so validation stops at the missing real name and no
        // user is created.
        type(a, R.id.et_register_number, "12345678901234567");
        click(a, R.id.tv_register_next);
        assertEquals(a.getString(R.string.null_realName), toast());
        assertNull(user(NEW_PHONE));

        type(a, R.id.et_register_realName, "赵铁柱");
        type(a, R.id.et_register_id, "11010119900101123X");
        type(a, R.id.et_register_company, "北京正义律师事务所");
        type(a, R.id.et_register_leader, "钱多多");
        type(a, R.id.et_register_detial, "建国路1号");
        type(a, R.id.et_register_email, "zhao@example.com");
        click(a, R.id.tv_register_sex);
        // The sex and nation pickers are dialogs whose options are found by their exact label.
        clickText(ShadowDialog.getLatestDialog(), "女");
        click(a, R.id.tv_register_nation);
        clickText(ShadowDialog.getLatestDialog(), "回族");
        click(a, R.id.tv_register_address);
        // The address picker opens one dialog per level (province, city, district). Each pass
        // picks the first item, then idles so the next level's dialog is showing before it is
        // read.
        for (int level = 0; level < 3; level++) {
            AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(picker).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screen joins the three levels with dashes, while the server stores them as three
        // separate fields, as the check further down shows.
        assertEquals("北京市-北京市-东城区", text(a, R.id.tv_register_address));
        click(a, R.id.iv_register_realPhoto);
        clickText(ShadowDialog.getLatestDialog(), "拍照");
        // Choosing the camera option starts an image-capture intent. The result carries the photo
        // as the "data" extra, the way a camera app returns a thumbnail.
        Intent camera = nextStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        click(a, R.id.tv_register_next);
        // Registration ends on the main screen, which is given the new user's chat account
        // (im_usr) as userId.
        Intent main = expectStart(MainActivity.class);
        JsonObject u = user(NEW_PHONE);
        assertEquals(u.get("im_usr").getAsString(), main.getStringExtra("userId"));
        assertEquals("赵铁柱", u.get("name").getAsString());
        // Picking the second sex option stores gender "2".
        assertEquals("2", u.get("gender").getAsString());
        assertEquals("回族", u.get("nation").getAsString());
        assertEquals("北京市#北京市#东城区", u.get("lawyer_firm_province").getAsString() + "#"
                + u.get("lawyer_firm_city").getAsString() + "#" + u.get("lawyer_firm_district").getAsString());
        assertEquals("13800000001", u.get("finder_phone").getAsString());
        String uri = u.get("identify_front_uri").getAsString();
        // The uploaded photo's address ends in its object key. Matching by suffix shows the upload
        // reached the object store under that key, whatever prefix the store keys carry.
        String key = uri.substring(uri.lastIndexOf('/') + 1);
        assertTrue(uri, store.objects.keySet().stream().anyMatch(k -> k.endsWith(key)));
        assertEquals(NEW_PHONE, UserHelper.getSavedUser().getPhone());
        // After registering, the app saves the user locally, sets the push alias to the server's
        // user id, and signs in to chat as im_usr. The chat sign-in finishes asynchronously, so it
        // is waited for.
        assertEquals(u.get("id").getAsString(), JPushInterface.getAlias());
        waitFor(() -> u.get("im_usr").getAsString().equals(EMChatManager.getInstance().getCurrentUser()));

        // The new account can log in through the login screen with the password set in step 1.
        assertEquals(MainActivity.class.getName(), logIn(NEW_PHONE, "abc123").getComponent().getClassName());
    }

    @Test
    public void forgetLinkOpensSecurityCheckThenCodeOpensReset() throws Exception {
        Activity_Login login = start(Activity_Login.class);
        click(login, R.id.tv_login_forget);
        // The security check offers two routes. Both start the same forgot-password screen and
        // differ only in the "from" extra.
        Activity_Check check = start(Activity_Check.class, expectStart(Activity_Check.class));
        click(check, R.id.tv_check_mail);
        assertEquals("email", expectStart(Activity_ForgetPwd.class).getStringExtra("from"));
        click(check, R.id.tv_check_phone);
        Intent byPhone = expectStart(Activity_ForgetPwd.class);
        assertEquals("phone", byPhone.getStringExtra("from"));

        Activity_ForgetPwd a = start(Activity_ForgetPwd.class, byPhone);
        // Ten digits is one short of a valid number, so the screen shows a format error locally.
        type(a, R.id.et_forget_phone, "1380000000");
        click(a, R.id.tv_forget_code);
        assertEquals(a.getString(R.string.error_format), toast());

        // 13800000002 is a registered number, so the server issues a code for it.
        type(a, R.id.et_forget_phone, "13800000002");
        click(a, R.id.tv_forget_code);
        waitFor(() -> store.lastCode("13800000002") != null);
        String code = store.lastCode("13800000002");
        type(a, R.id.et_forget_code, code);
        click(a, R.id.tv_forget_next);
        // The reset screen receives the phone number and the code the user typed; the code is only
        // checked when the new password is submitted.
        Intent reset = expectStart(Activity_Reset.class);
        assertEquals("13800000002", reset.getStringExtra("phone"));
        assertEquals(code, reset.getStringExtra("code"));
    }

    @Test
    public void resetChangesPasswordSoOnlyTheNewOneLogsIn() throws Exception {
        // Issues a code directly from the server, as issueCode does in the registration test, so
        // the reset screen can be started without the forgot-password screen.
        String phone = "13800000002", code = issueCode(phone, "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Activity_Reset.class).putExtra("phone", phone);
        // new Intent(intent) copies the extras, so the wrong code goes only into this copy and the
        // original intent stays without a code until it is reused below.
        Activity_Reset stale = start(Activity_Reset.class, new Intent(intent).putExtra("code", wrong(code)));
        type(stale, R.id.et_reset_pwd, "newpass1");
        type(stale, R.id.et_reset_rePwd, "newpass2");
        click(stale, R.id.tv_reset_next);
        // Mismatched new passwords are caught on the device before any request is sent.
        assertEquals(stale.getString(R.string.error_different), toast());
        type(stale, R.id.et_reset_rePwd, "newpass1");
        click(stale, R.id.tv_reset_next);
        waitFor(() -> "验证码错误".equals(toast()));
        // When the server rejects the code, the loading dialog must be dismissed. The stored
        // password must also still be the encrypted seed password "123456".
        assertFalse("loading dialog left open", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PasswordEncryptor.encrypt("123456"), user(phone).get("password").getAsString());

        // putExtra changes this intent in place and returns it, so the correct code is added to
        // the same intent the stale screen's copy was made from.
        Activity_Reset a = start(Activity_Reset.class, intent.putExtra("code", code));
        type(a, R.id.et_reset_pwd, "newpass1");
        type(a, R.id.et_reset_rePwd, "newpass1");
        click(a, R.id.tv_reset_next);
        Intent back = expectStart(Activity_Login.class);
        // The reset returns to the login screen with CLEAR_TOP, which drops the screens of the
        // forgot-password path above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(phone, UserHelper.getSavedUser().getPhone());

        // The old password is now refused, so logIn returns null and the server's error shows as a
        // toast.
        assertNull(logIn(phone, "123456"));
        assertEquals("账号或密码错误", toast());
        assertEquals(MainActivity.class.getName(), logIn(phone, "newpass1").getComponent().getClassName());
    }

    /** Logs in through the login screen; the started screen, or null once the server refuses. */
    private Intent logIn(String phone, String password) throws Exception {
        // Each call builds a fresh login screen, so an earlier login's screen or fields do not
        // affect it.
        Activity_Login login = start(Activity_Login.class);
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        // Clears the previous toast, so an old message cannot satisfy the wait below and make a
        // refused login look finished.
        ShadowToast.reset();
        clickText(login, "登录");
        // A one-element array lets the lambda record the intent it pulled, since nextStarted
        // removes the intent it returns. The wait ends on either a started screen or a toast; when
        // only a toast appears, null is returned.
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null || toast() != null);
        return started[0];
    }

    private String issueCode(String phone, String category) throws Exception {
        // The envelope goes with an empty token and user, as for a caller who is not signed in. A
        // status of "200" means the server accepted the request and stored a code.
        JSONObject business = new JSONObject().put("terminal", phone).put("category", category);
        assertEquals("200", post("system_verify_code", business, "", "").getString("status"));
        return store.lastCode(phone);
    }

    private static String wrong(String code) {
        // Keeps the first five characters and replaces the sixth digit with the next digit,
        // wrapping 9 to 0. For example, "482913" becomes "482914" and "482919" becomes "482910".
        // The code must have at least six characters with a digit in the sixth place, and anything
        // after the sixth character is dropped.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    private static Intent expectStart(Class<?> cls) throws Exception {
        // Waits for the next recorded start, then fails unless it targets the expected class. The
        // intent is returned so its extras can be checked or a screen started from it.
        Intent started = waitForStart();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return started;
    }

    private static void clickText(Activity a, String label) {
        // Searches the whole window of the activity, including its title bar.
        clickText(a.getWindow().getDecorView(), label);
    }

    private static void clickText(Dialog d, String label) {
        // Dialogs have their own window, so their options are searched from that window's decor
        // view.
        clickText(d.getWindow().getDecorView(), label);
    }

    /** Clicks the view whose whole text is the label, as a finger on it would. */
    private static void clickText(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches views whose text merely contains the label, ignoring
        // case. The loop therefore clicks only the first view whose entire text equals the label.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (label.contentEquals(((TextView) v).getText())) {
                v.performClick();
                // Idles the main looper so whatever the click posts, such as a dialog or a started
                // activity, has happened before the caller checks it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no view reads " + label);
    }

    @Test
    public void register2PhotoTakenWhileTheScreenWasRecreatedIsShown() throws Exception {
        // Checks step 2 with the shared helper, which recreates the screen while the camera is
        // open and expects the returned photo to be shown anyway.
        assertPhotoTakenWhileRecreatedIsShown(Activity_Register2.class);
    }
}
