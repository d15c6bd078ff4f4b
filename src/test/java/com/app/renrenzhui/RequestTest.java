/*
 * Exercises RequestManager and ApkDownloadTask end to end. Each test starts a request or download,
 * polls with waitFor until a callback has stored something, then checks what that callback
 * received. Reply collects the callbacks, and its action field starting at -1 lets either
 * onSuccess or onError end the wait. The first test signs in before calling and the second does
 * not, so the server refuses the token and the error body is also passed through ErrorMessages.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ApkDownloadTask;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The HTTP stack: the first commit's RequestManager against the stand-in backend. */
public class RequestTest extends AppTest {

    /** Keeps what RequestManager hands to its caller. */
    private static class Reply implements RequestManager.RequestCallback {
        Object value;
        ResponseInfo info;
        VolleyError error;
        /**
         * Starts below every action type these tests pass (7 and 3), so action >= 0 means
         * onSuccess or onError has run.
         */
        int action = -1;

        /**
         * Left empty because the tests wait only on the final outcome.
         */
        public void onRequest() {
        }

        public void onSuccess(Object obj, ResponseInfo rInfo, String url, int actionType) {
            value = obj;
            info = rInfo;
            action = actionType;
        }

        public void onError(VolleyError e, String url, int actionType) {
            error = e;
            action = actionType;
        }
    }

    @Test
    public void signedInRequestGetsParsedReplyAndValue() throws Exception {
        signIn("13800000001");
        Reply reply = new Reply();
        // The action type 7 is only a tag, and the callback must hand the same number back, as the
        // assertion below checks.
        RequestManager.getInstance().sendRequest(ApiUrls.userDetail, new JSONObject(), reply, 7);
        waitFor(() -> reply.action >= 0);
        assertNull(reply.error);
        assertEquals(7, reply.action);
        assertEquals("200", reply.info.getStatus());
        assertEquals("操作成功", reply.info.getMsg());
        // The parsed value arrives as Object, and for this endpoint it is a JSONObject with the
        // user's fields.
        JSONObject value = (JSONObject) reply.value;
        assertEquals("10001", value.getString("id"));
        assertEquals("张明", value.getString("nick"));
    }

    @Test
    public void callWithoutValidTokenReachesOnErrorWithServersText() throws Exception {
        Reply reply = new Reply();
        RequestManager.getInstance().sendRequest(ApiUrls.userDetail, new JSONObject(), reply, 3);
        waitFor(() -> reply.action >= 0);
        // Only onError ran, so no ResponseInfo was stored.
        assertNull(reply.info);
        assertEquals(401, reply.error.networkResponse.statusCode);
        assertTrue(new String(reply.error.networkResponse.data, "UTF-8").contains("\"error\""));
        assertEquals("登录已失效，请重新登录",
                ErrorMessages.getErrorMessage(reply.error, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void downloadOfAMissingFileIsNotReportedAsDone() throws Exception {
        // A one-slot array lets the lambda write the result code, and it stays null until the
        // callback fires.
        Integer[] flag = new Integer[1];
        ApkDownloadTask.start(RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/", "missing.apk",
                backend.baseUrl() + "files/missing.apk", new Handler(Looper.getMainLooper()), (data, code) -> flag[0] = code);
        waitFor(() -> flag[0] != null);
        // Any code other than 200 passes, so the test only rules out a missing file being reported
        // as finished.
        assertNotEquals(200, (int) flag[0]);
    }
}
