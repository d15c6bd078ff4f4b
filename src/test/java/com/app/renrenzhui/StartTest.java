/*
 * Walks the start-up path: the launcher's version check and package download, the three-page
 * guide, login validation and success, and the main screen's lists. Tests change the backend store
 * first (version, user token, chat password), then start a screen and follow the intent it fires
 * with waitForStart or nextStarted. The login button has no id, so clickText finds it by its
 * label. Dialogs, toasts and network state are read or set through Robolectric shadows.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.activity.Activity_Login;
import com.app.renrenzhui.activity.Activity_Setting;
import com.app.renrenzhui.activity.LauncherActivity;
import com.app.renrenzhui.activity.LeadingActivity;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.utils.FileUtils2;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jpush.android.api.JPushInterface;
import standin.Store;

/** The start path: launch, update download, guide, login and the main screen. */
public class StartTest extends AppTest {

    @Test
    public void updateDialogDownloadsPackageAndRefusesOneNotSignedAsThisApp() throws Exception {
        // A version newer than the app's own makes the launcher show the update dialog.
        store.platform.getAsJsonObject("version").addProperty("version_update", "9.0");
        start(LauncherActivity.class);
        // Waits until the latest dialog is the alert with a title view, not just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("新版本:9.0", dialogText(update, R.id.dialog_alert_title));
        assertEquals(store.platform.getAsJsonObject("version").get("content_update").getAsString(),
                dialogText(update, R.id.dialog_alert_msg));

        // The negative button starts the download, and the served package fails the signature
        // check, which a toast reports.
        update.findViewById(R.id.dialog_alert_negative).performClick();
        waitFor(() -> "安装包校验失败".equals(toast()));
        // The progress dialog stays at 100 % once the download has finished.
        assertEquals("正在下载: 100 %", dialogText(ShadowDialog.getLatestDialog(), R.id.tipTextView));
        // The saved file equals the served bytes, so the package was refused only after a full
        // download.
        assertArrayEquals(store.files.get("renrenzhui.apk"),
                Files.readAllBytes(Paths.get(FileUtils2.getAppDirectory() + "renrenzhui.apk")));
        assertNull("a refused package goes to no installer", nextStarted());
    }

    @Test
    public void launcherRoutesByUpdateFirstLaunchSavedUserAndErrors() throws Exception {
        // A first launch past the update dialog's positive button opens the guide, once.
        store.platform.getAsJsonObject("version").addProperty("version_update", "9.0");
        start(LauncherActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive).performClick();
        assertEquals(LeadingActivity.class.getName(), waitForStart().getComponent().getClassName());

        // Version 1.0 shows no dialog. With the guide already seen and no saved user, the launcher
        // goes to login.
        store.platform.getAsJsonObject("version").addProperty("version_update", "1.0");
        start(LauncherActivity.class);
        assertEquals(Activity_Login.class.getName(), waitForStart().getComponent().getClassName());

        // A saved user whose token the server no longer knows goes to login with the server's text.
        signIn("13800000001");
        // The saved token no longer matches the server's.
        user("13800000001").addProperty("token", "expired");
        start(LauncherActivity.class);
        assertEquals(Activity_Login.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", toast());

        // A request that fails on the way (here the server answers 500) goes to login with the message.
        store.platform.remove("version");
        start(LauncherActivity.class);
        assertEquals(Activity_Login.class.getName(), waitForStart().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.generic_error), toast());
    }

    @Test
    public void guideHasThreePagesAndTheLastOneStartsLogin() throws Exception {
        LeadingActivity guide = start(LeadingActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpage);
        View startButton = guide.findViewById(R.id.bt_guide_start);
        // The start button is hidden until the third page, index 2, is shown.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, startButton.getVisibility());
        click(guide, R.id.bt_guide_start);
        assertEquals(Activity_Login.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginRefusesBadInputShowsServerMessageAndBackLeavesTheApp() throws Exception {
        Activity earlier = start(LeadingActivity.class);
        Activity_Login login = start(Activity_Login.class);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Without an active network, login is refused before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertRefused(login, "13800000001", "123456", R.string.error_net);
        shadowOf(cm).setActiveNetworkInfo(network);
        assertRefused(login, "", "123456", R.string.null_account);
        // An account of ten digits is refused as malformed.
        assertRefused(login, "1380000000", "123456", R.string.error_account);
        assertRefused(login, "13800000001", "", R.string.null_password);

        type(login, R.id.username, "13800000001");
        type(login, R.id.password, "654321");
        clickText(login, "登录");
        waitFor(() -> "账号或密码错误".equals(toast()));
        // A failed login leaves the saved user's id empty and starts no screen.
        assertEquals("", UserHelper.getSavedUser().getId());
        assertNull(nextStarted());

        // Back on login also finishes the activity started before it, so the app is left.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(earlier.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginSavesUserSignsInToChatSetsPushAliasAndOpensMain() throws Exception {
        // Clears the push alias and the nick first, so the checks below see only values set by
        // this login.
        JPushInterface.setAlias(null, null);
        BaseApplication.currentUserNick = "";
        Activity_Login login = start(Activity_Login.class);
        type(login, R.id.username, "13800000004");
        type(login, R.id.password, "123456");
        clickText(login, "登录");
        Intent main = waitForStart();
        JsonObject server = user("13800000004");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(server.get("im_usr").getAsString(), main.getStringExtra("userId"));
        // The main screen is opened with chatType 1 and the chat user id.
        assertEquals(1, main.getIntExtra("chatType", 0));
        assertEquals(server.get("id").getAsString(), UserHelper.getSavedUser().getId());
        assertEquals(server.get("token").getAsString(), UserHelper.getSavedUser().getToken());
        assertEquals(server.get("id").getAsString(), JPushInterface.getAlias());
        assertEquals(server.get("nick").getAsString(), BaseApplication.currentUserNick);
        // Chat sign-in finishes asynchronously, so the test waits for the chat manager's current
        // user.
        waitFor(() -> server.get("im_usr").getAsString().equals(EMChatManager.getInstance().getCurrentUser()));
        assertTrue(login.isFinishing());
    }

    @Test
    public void mainScreenShowsHomeListAndMeTab() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        ListView list = ((PullDownView) main.findViewById(R.id.home_listView)).getListView();
        // The home list fills with one page of Store.PAGE_SIZE data rows.
        waitFor(() -> rows(list) == Store.PAGE_SIZE);

        click(main, R.id.main_tab_me);
        assertEquals(user("13800000001").get("nick").getAsString(), text(main, R.id.mine_head_user));
        assertEquals("认证用户", text(main, R.id.mine_head_level));
        ImageView avatar = (ImageView) main.findViewById(R.id.mine_head_img);
        waitFor(() -> avatar.getDrawable() != null);
        ListView rows = (ListView) main.findViewById(R.id.me_listview);
        // Twelve rows are shown, and the last one, at position 11, opens settings.
        assertEquals(12, rows.getCount());
        rows.performItemClick(null, 11, 11);
        assertEquals(Activity_Setting.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static long rows(ListView list) {
        // Counts data rows only, by removing header and footer views from the count.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String str(JsonObject o, String key) {
        // Returns an empty string for a missing key or a JSON null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The entry shows its message and sends nothing (sending shows the loading dialog). */
    private static void assertRefused(Activity_Login login, String account, String password, int message) {
        type(login, R.id.username, account);
        type(login, R.id.password, password);
        clickText(login, "登录");
        assertEquals(login.getString(message), toast());
        // No dialog at all means no loading dialog was shown, so nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Clicks the view that shows this text (the login button has no id; its layout wires onClick). */
    private static void clickText(Activity a, String label) {
        View button = find(a.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        // Drains the main looper so the click's effects are visible to the caller.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        // Searches depth first from v and returns the first TextView, buttons included, whose text
        // equals the label exactly, or null.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), label);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    @Test
    public void launcherWithoutNetworkGoesOnToAutoLogin() throws Exception {
        signIn("13800000001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a saved user and no network, the launcher goes straight to the main screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        start(LauncherActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    @Test
    public void failedChatLoginAfterServerLoginIsShown() throws Exception {
        // An empty chat password makes the chat login fail after the server login has succeeded.
        user("13800000004").addProperty("im_pwd", "");
        Activity_Login login = start(Activity_Login.class);
        type(login, R.id.username, "13800000004");
        type(login, R.id.password, "123456");
        clickText(login, "登录");
        assertEquals(MainActivity.class.getName(), waitForStart().getComponent().getClassName());
        // String.valueOf turns a missing toast into "null", so the condition cannot throw.
        waitFor(() -> String.valueOf(toast()).startsWith("环信登录失败"));
    }
}
