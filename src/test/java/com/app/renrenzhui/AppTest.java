package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.Backend;
import standin.Store;

/**
 * Runs the app under Robolectric against the stand-in backend, which starts once in this JVM;
 * the setting points the app at it before any app class reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final Backend backend = startBackend();

    private static Backend startBackend() {
        Backend b;
        try {
            b = Backend.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("renrenzhui.server", b.baseUrl());
        System.setProperty("oss.endpoint", b.baseUrl() + "oss/");
        return b;
    }

    protected Store store;

    @Before
    public void resetBackend() {
        backend.reset();
        store = backend.store();
    }

    /** A real device runs one application per process; each test here gets a fresh one. */
    @After
    public void resetProcessState() throws Exception {
        clear("com.app.renrenzhui.base.BaseApplication", "instance");
        clear("com.app.renrenzhui.utils.UserPrefs", "prefs");
        clear("com.app.renrenzhui.utils.CasePrefs", "prefs");
        clear("com.app.renrenzhui.d.DatabaseHelper", "instance");
        clear("com.app.renrenzhui.utils.FileUtils2", "appContext");
        clear("com.app.renrenzhui.utils.AppRestartHelper", "appContext");
        clear("com.app.renrenzhui.utils.LoadingDialog", "dialog");
        clear("com.app.renrenzhui.base.BaseToast", "toast");
        clear("com.app.renrenzhui.jpush.JPushManager", "instance");
        Field chat = Class.forName("com.easemob.chat.EMChatManager").getDeclaredField("instance");
        chat.setAccessible(true);
        java.lang.reflect.Constructor<?> c = chat.getType().getDeclaredConstructor();
        c.setAccessible(true);
        chat.set(null, c.newInstance());
    }

    private static void clear(String cls, String field) throws Exception {
        Field f = Class.forName(cls).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Signs a seeded user in as the login screen would: the server's user saved on this device. */
    protected UserBean signIn(String phone) throws Exception {
        JSONObject business = new JSONObject();
        business.put("username", phone);
        business.put("password", PasswordEncryptor.encrypt("123456"));
        JSONObject reply = post("system_user_login", business, "", "");
        UserBean user = JsonUtils.parseObject(reply.get("value"), UserBean.class);
        UserHelper.saveUser(user);
        return user;
    }

    /** Posts the app's envelope straight to the stand-in, for arranging state a job starts from. */
    protected JSONObject post(String api, JSONObject business, String token, String user) throws Exception {
        JSONObject envelope = new JSONObject();
        envelope.put("token", token);
        envelope.put("user", user);
        envelope.put("business", business.toString());
        HttpURLConnection con = (HttpURLConnection) new URL(backend.baseUrl() + "api:" + api).openConnection();
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(envelope.toString().getBytes("UTF-8"));
        }
        try (InputStream in = con.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Fetches an uploaded object from the address the app was handed back for it. */
    protected static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Lets replies from the stand-in and other threads arrive until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next activity the app starts. */
    protected static Intent waitForStart() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected JsonObject user(String phone) {
        return store.user(phone);
    }

    /** A finger's tap on the list at height y, e.g. where one of its rows was shown. */
    protected static void touch(View list, float y) {
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, 10, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an item of the open action sheet. */
    protected static void sheet(int item) {
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sheet_items)).getChildAt(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo from the screen's ID-photo picker; the screen is recreated before the camera answers. */
    protected static void assertPhotoTakenWhileRecreatedIsShown(Class<? extends Activity> screen) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
        click(c.get(), R.id.iv_register_realPhoto);
        sheet(0);
        Intent camera = waitForStart();
        c.recreate();
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(c.get()).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        View shown = c.get().findViewById(R.id.iv_register_realPhoto);
        assertEquals(photo, ((BitmapDrawable) shown.getBackground()).getBitmap());
    }
}
