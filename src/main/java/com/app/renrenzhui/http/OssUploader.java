/*
 * Uploads images to an OSS bucket and reports their URLs to an UploadListener. The constructor
 * configures the OSS service, including a token generator that asks the app server to sign each
 * request. uploadBitmap sends one compressed bitmap, and uploadFiles sends a list while
 * remembering each file's object key in uploadedUrls. The instance itself is the SaveCallback for
 * every upload, so onSuccess and onFailure rewrite that array and report once the last callback of
 * a batch arrives.
 */
package com.app.renrenzhui.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.f.UploadListener;
import com.app.renrenzhui.utils.AppRestartHelper;
import com.app.renrenzhui.utils.FileNameUtils;
import com.app.renrenzhui.utils.FileUtils2;
import com.app.renrenzhui.utils.LogUtils;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class OssUploader extends SaveCallback {

    private Context context;

    private String objectKey;

    /**
     * Obtained from a static provider; configure applies its settings to this object as global
     * defaults.
     */
    private OSSService ossService = OSSServiceProvider.getService();

    private UploadListener listener;

    /**
     * Set only by uploadFiles; in file mode the callbacks compare against its size.
     */
    private List<File> pendingFiles = null;

    /**
     * In file mode each slot first holds an object key. After success it becomes bucketUrl plus
     * that key, and after failure it becomes "".
     */
    private String[] uploadedUrls;

    private int uploadMode = 1; // 1:bitmap 2:file

    /**
     * Starts at 1 and is compared before it is incremented, so the check matches on the N-th
     * callback of an N-file batch. With 3 files, the callbacks see 1, 2 and 3.
     */
    private int completedCount = 1;

    private static String logTag = "OssUpload";

    /**
     * Base prefixed to object keys to form the URLs handed to the listener; the oss.endpoint
     * system property, when set, replaces its host part.
     */
    private static final String bucketUrl = System.getProperty("oss.endpoint") != null
            ? System.getProperty("oss.endpoint") + "demo-bucket/" : "http://demo-bucket.oss.example/";// 本机替身对象存储

    public OssUploader(Context cxt, UploadListener onUploadListener) {
        context = cxt;
        listener = onUploadListener;
        configure();
    }

    void configure() {
        ossService.setApplicationContext(context.getApplicationContext());
        String endPoint = "oss-cn-beijing.aliyuncs.com";
        ossService.setGlobalDefaultHostId(endPoint);
        ossService.setGlobalDefaultACL(AccessControlList.PUBLIC_READ);
        ossService.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);
        ossService.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String httpMethod, String md5, String type, String date,
                                        String ossHeaders, String resource) {
                // String to sign: method, MD5, content type and date each end with a newline,
                // while the OSS headers run straight into the resource.
                String content = httpMethod + "\n" + md5 + "\n" + type + "\n" + date + "\n" + ossHeaders + resource;
                String token = "";
                try {
                    // Blocks on a synchronous call to ApiUrls.ossToken. It wraps the content in
                    // the same envelope RequestManager builds, with the digest taken over the
                    // business JSON and the envelope fields joined by underscores in field order.
                    HttpPost request = new HttpPost(ApiUrls.ossToken);
                    JSONObject param = new JSONObject();
                    param.put("content", content);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("model", AppRestartHelper.getModel());
                    jsonObject.put("serial", AppRestartHelper.getSerial());
                    jsonObject.put("token", UserHelper.getSavedUser().getToken());
                    jsonObject.put("user", UserHelper.getSavedUser().getId());
                    jsonObject.put("version", AppRestartHelper.getAppVersion());
                    jsonObject.put("type", "4");
                    jsonObject.put("business", param.toString());
                    jsonObject.put("digest", PasswordEncryptor
                            .encrypt(param.toString() + "_" + AppRestartHelper.getModel() + "_"
                                    + AppRestartHelper.getSerial() + "_" + UserHelper.getSavedUser().getToken() + "_"
                                    + "4" + "_" + UserHelper.getSavedUser().getId() + "_" + AppRestartHelper
                                    .getAppVersion()));
                    // the user token is masked before logging
                    JSONObject loggedJson = new JSONObject(jsonObject.toString());
                    loggedJson.put("token", "***");
                    LogUtils.logDebug("RequestManager", "RequestJson=" + loggedJson.toString());
                    StringEntity se = new StringEntity(jsonObject.toString());
                    request.setEntity(se);
                    HttpResponse httpResponse = new DefaultHttpClient().execute(request);
                    String retSrc = EntityUtils.toString(httpResponse.getEntity());
                    // the response carries the OSS token, so its body is not logged
                    LogUtils.logDebug("RequestManager", "ResponseJson received");
                    JSONObject result = new JSONObject(retSrc);
                    JSONObject jso = (JSONObject) result.get("value");
                    // A non-"200" status or any exception leaves token empty, and that empty
                    // string is what the SDK receives.
                    if (result.getString("status").equals("200")) {
                        token = jso.getString("oss_token");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return token;
            }
        });
        // Fixes the SDK's reference time to the moment of configuration.
        ossService.setCustomStandardTimeWithEpochSec(System.currentTimeMillis() / 1000);
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConnections(50); // 最大并发请求数
        ossService.setClientConfiguration(conf);
    }

    public void uploadFiles(List<File> list) {
        pendingFiles = list;
        uploadMode = 2;
        uploadedUrls = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // objectKey is a field, but uploadBytes reads it synchronously before the next
            // iteration overwrites it, so each file keeps its own key.
            objectKey = FileNameUtils.generateObjectKey(context);
            uploadedUrls[i] = objectKey;
            // All uploads start without waiting for one another, so their callbacks may arrive in
            // any order.
            uploadBytes(FileUtils2.readFileBytes(list.get(i)));
        }
    }

    public void uploadBitmap(Bitmap bitmap) {
        uploadMode = 1;
        objectKey = FileNameUtils.generateObjectKey(context);
        // Single mode stores no key in uploadedUrls; onSuccess builds the URL straight from the
        // callback's key.
        uploadBytes(FileNameUtils.compressBitmap(bitmap));
    }

    private void uploadBytes(byte[] bytes) {
        OSSBucket bucket = ossService.getOssBucket("demo-bucket");
        OSSData data = ossService.getOssData(bucket, objectKey);

        // Every upload is labelled image/png, whether it came from a bitmap or a file.
        data.setData(bytes, "image/png");
        // Upload data in background using customized SaveCallback
        data.uploadInBackground(this);
    }

    @Override
    public void onSuccess(String objectKey) {
        Log.d(logTag, "[onSuccess] - " + objectKey + " upload success!");
        if (uploadMode == 1) {
            listener.onUploadSuccess(new String[]{bucketUrl + objectKey});
        } else {
            for (int i = 0; i < uploadedUrls.length; i++) {
                // The parameter shadows the field, so matching uses the key the SDK reports rather
                // than the last one generated.
                if (uploadedUrls[i] != null && uploadedUrls[i].equals(objectKey)) {
                    uploadedUrls[i] = bucketUrl + objectKey;
                }
            }
            // Example: for files a, b and c where b already failed, the array is ["URLa", "",
            // "URLc"] after c succeeds, and the listener gets onUploadFailure with that array.
            if (completedCount == pendingFiles.size()) {
                // a file that failed earlier left "" in its place: the batch as a whole failed
                if (Arrays.asList(uploadedUrls).contains("")) {
                    listener.onUploadFailure(uploadedUrls);
                } else {
                    listener.onUploadSuccess(uploadedUrls);
                }
            }
            completedCount++;
        }
    }

    @Override
    public void onProgress(String objectKey, int byteCount, int totalSize) {
        Log.d(logTag, "[onProgress] - current upload " + objectKey + " bytes: " + byteCount + " in total: " + totalSize);
    }

    @Override
    public void onFailure(String objectKey, OSSException ossException) {
        Log.e(logTag, "[onFailure] - upload " + objectKey + " failed!\n" + ossException.toString());
        // A failed single bitmap reports null instead of an array.
        if (uploadMode == 1) {
            listener.onUploadFailure(null);
        } else {
            for (int i = 0; i < uploadedUrls.length; i++) {
                if (uploadedUrls[i] != null && uploadedUrls[i].equals(objectKey)) {
                    uploadedUrls[i] = "";
                }
            }
            // The batch is reported as failed whenever its last callback is a failure; earlier
            // successes still sit in the array as URLs.
            if (completedCount == pendingFiles.size()) {
                listener.onUploadFailure(uploadedUrls);
            }
            completedCount++;
        }
    }
}
