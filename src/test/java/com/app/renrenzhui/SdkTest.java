/*
 * Checks two app-side integrations through their callers. The first is OssUploader's bitmap
 * upload, which must call its listener on the main thread with a URL whose bytes the backend
 * holds. The second is contact storage through BaseApplication. That test clears the cached
 * contact list and closes the database so the read goes to storage, then switches user to show
 * contacts are kept per user.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.d.DatabaseHelper;
import com.app.renrenzhui.e.HxSdkHelper;
import com.app.renrenzhui.f.UploadListener;
import com.app.renrenzhui.http.OssUploader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The outside SDKs' stand-ins and the chat layer, through the app's own callers. */
public class SdkTest extends AppTest {

    @Test
    public void bitmapUploadEndsInSuccessWithUrlAndBackendHoldsTheBytes() throws Exception {
        // A null entry marks a failure, so a failure also ends the wait.
        List<String[]> results = new ArrayList<String[]>();
        OssUploader uploader = new OssUploader(RuntimeEnvironment.getApplication(), new UploadListener() {
            public void onUploadSuccess(String[] fileUrl) {
                // The success callback must arrive on the main looper.
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                results.add(fileUrl);
            }

            public void onUploadFailure(String[] resultObj) {
                results.add(null);
            }
        });
        uploader.uploadBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        waitFor(() -> !results.isEmpty());
        // Waiting and then draining the main looper lets any second callback show up in the size
        // check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        String url = results.get(0)[0];
        byte[] held = fetch(url);
        // The stored bytes decode back to the original 40×30 size, so the bitmap was uploaded
        // whole.
        Bitmap back = BitmapFactory.decodeByteArray(held, 0, held.length);
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
    }

    @Test
    public void contactSavedThroughChatHelperReadsBackFromTheSignedInUsersDatabase() throws Exception {
        BaseApplication app = BaseApplication.getInstance();
        app.setUserName("10001");
        User contact = new User("10003");
        contact.setNick("王强");
        contact.setAvatar("http://example/avatar3.png");
        app.saveContact(contact);

        // Clearing the cached list and closing the database makes getContactList read the saved
        // contact anew.
        HxSdkHelper.getInstance().setContactList(null);
        DatabaseHelper.getInstance(app).closeDB();
        User back = app.getContactList().get("10003");
        assertEquals("王强", back.getNick());
        assertEquals("http://example/avatar3.png", back.getAvatar());

        app.setUserName("10004");
        assertTrue("another user's database holds none of them", app.getContactList().isEmpty());
    }
}
