/*
 * Drives the settings screen, wiring clicks for back, feedback, the version check, exit and a
 * notification switch. The switch flips isCheck, redraws its image, then passes the new value to
 * the chat SDK's notification option. The version check posts to the common-property endpoint with
 * action id 1, and onSuccess parses the reply into a VersionBean to either offer an update dialog
 * or report that the app is current. Accepting the update opens a progress dialog whose label the
 * handler refreshes from download messages, and a finished download is handed to installApk.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.VersionBean;
import com.app.renrenzhui.f.ResultCallback;
import com.app.renrenzhui.e.HxSdkHelper;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ApkDownloadTask;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.model.HXSDKModel;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.AppRestartHelper;
import com.app.renrenzhui.utils.FileUtils2;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.NetworkUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import org.json.JSONObject;

public class Activity_Setting extends BaseActivity implements RequestManager.RequestCallback {
    private TextView tv_exit, tv_left, tv_title, tv_versions, tv_suggestion;
    private ImageView iv_setting_remind;
    private RelativeLayout rl_suggestion, rl_versions;
    /**
     * Notification switch state; it starts true every time the screen is created, so the switch
     * first draws as on.
     */
    private boolean isCheck = true;
    private SharedPreferences sp;
    private EMChatOptions chatOptions;
    private HXSDKModel model;
    /**
     * Message code the handler reacts to by rewriting the progress label, with the percentage
     * carried in arg1.
     */
    public static final int PROCESS_DOWN = 209;
    private TextView txt_progress;
    /**
     * App directory filled in by autoLoad; both the download target and the file passed to
     * installApk are built from it.
     */
    private String path = "";

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        this.sp = sp;
        init();
    }

    private void init() {
        findViewById();
        model = HxSdkHelper.getInstance().getModel();
    }

    private void findViewById() {
        tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_exit = (TextView) findViewById(R.id.tv_setting_exit);
        iv_setting_remind = (ImageView) findViewById(R.id.iv_setting_remind);
        tv_versions = (TextView) findViewById(R.id.tv_setting_versions);
        tv_suggestion = (TextView) findViewById(R.id.tv_setting_suggestion);
        rl_suggestion = (RelativeLayout) findViewById(R.id.rl_setting_suggestion);
        rl_versions = (RelativeLayout) findViewById(R.id.rl_setting_versions);
        tv_title.setText(getString(R.string.title_setting));
        setListner();
    }

    private void setListner() {

        tv_versions.setText(AppRestartHelper.getVersionName());
        tv_left.setOnClickListener(this);
        rl_suggestion.setOnClickListener(this);
        rl_versions.setOnClickListener(this);
        tv_exit.setOnClickListener(this);
        iv_setting_remind.setOnClickListener(this);
        // Flag 0 only draws the image for the current state and leaves isCheck unchanged.
        lastChecked(isCheck, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                onBackPressed();
                break;
            case R.id.iv_setting_remind:
                // lastChecked with flag 1 flips isCheck first, so setNotificationEnable receives
                // the new state: a tap while on turns notifications off.
                lastChecked(isCheck, 1);
                setNotificationEnable(isCheck);
                break;
            case R.id.rl_setting_suggestion:
                suggestions();
                break;
            case R.id.rl_setting_versions:
                autoLoad();
                break;
            case R.id.tv_setting_exit:
                AppRestartHelper.restart(this);
                break;
            default:
                break;
        }
    }

    public void suggestions() {
        Intent intent = new Intent(this, Activity_Suggestions.class);
        startActivity(intent);
    }

    /**
     * Flag 0 draws the image for the given state; flag 1 treats checked as the old state, shows
     * the opposite image and stores the opposite in isCheck; any other flag does nothing. Example:
     * checked true with flag 1 shows off_btn and sets isCheck to false.
     */
    public void lastChecked(boolean checked, int flag) {
        switch (flag) {
            case 0:
                if (checked) {
                    iv_setting_remind.setImageResource(R.drawable.on_btn);
                } else {
                    iv_setting_remind.setImageResource(R.drawable.off_btn);
                }
                break;
            case 1:
                if (checked) {
                    iv_setting_remind.setImageResource(R.drawable.off_btn);
                    isCheck = false;
                } else {
                    iv_setting_remind.setImageResource(R.drawable.on_btn);
                    isCheck = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 更新
     */
    private void autoLoad() {
        FileUtils2 fileUtils = new FileUtils2(this);
        // Stored in the field because the download call and the install path in the update dialog
        // read it later.
        path = fileUtils.getAppDirectory();

        // 是否设置了自动更新
        if (NetworkUtils.isNetworkAvailable(this) && sp.getBoolean("autoupload", true)) {
            // Empty JSON body; action id 1 routes the reply to the version branch of onSuccess.
            postJson(ApiUrls.commonProperty, new JSONObject(), this, 1);
        } else {
            BaseToast.showText(this, R.string.error_net).show();
        }
    }

    protected void showUpdateDialog(final VersionBean version) {
        new ActionAlertDialog(this).builder().setTitle("新版本:" + version.getVersion_update())
                .setMsg(version.getContent_update())
                .setNegativeButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(UserHelper.getSavedUser().getId())
                                && !TextUtils.isEmpty(UserHelper.getSavedUser().getToken())) {
                        }
                    }
                })
                .setPositiveButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Must run before the download starts so txt_progress exists when the
                        // handler gets its first progress message.
                        createProgressDialog();
                        ApkDownloadTask.start(path, "renrenzhui.apk", version.getUrl_update(), handler, new ResultCallback() {

                            @Override
                            public void onGetResult(Object result, int iError) throws Exception {
                                // Dismissed before branching so the progress dialog closes after
                                // success and failure alike.
                                LoadingDialog.dismiss();
                                // Only code 200 counts as a finished download; any other code
                                // shows a failure toast.
                                if (iError == 200) {
                                    // Same file name as passed to the download task, appended to
                                    // the directory it was saved in.
                                    installApk(path + "renrenzhui.apk");
                                } else {
                                    BaseToast.showText(Activity_Setting.this, "下载失败").show();
                                }
                            }
                        });
                    }
                }).show();
    }

    /**
     * 显示下载进度
     */
    private void createProgressDialog() {
        View view = getLayoutInflater().inflate(R.layout.loading_dialog, null);
        txt_progress = (TextView) view.findViewById(R.id.tipTextView);
        LoadingDialog.show(this, view);
    }

    /**
     * Created while the activity is constructed on the main thread, so it uses that thread's
     * looper and the label updates run on the UI thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case PROCESS_DOWN:
                    // Example: a message with arg1 45 shows the label followed by 45 %.
                    txt_progress.setText("正在下载: "
                            + msg.arg1
                            + " %");
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * 语音、收消息提醒
     */
    public void setNotificationEnable(boolean isOpen) {
        // The options are fetched again on each call and the notification flag is set straight
        // from isOpen.
        chatOptions = EMChatManager.getInstance().getChatOptions();
        if (isOpen) {
            chatOptions.setNotificationEnable(true);
        } else {
            chatOptions.setNotificationEnable(false);
        }
    }

    /**
     * Writes the message-sound setting into the model obtained in init.
     */
    public void SettingMsgSound(boolean isOpen) {
        if (isOpen) {
            model.setSettingMsgSound(true);
        } else {
            model.setSettingMsgSound(false);
        }
    }

    /**
     * Writes the message-vibrate setting into the same model.
     */
    public void SettingMsgVibrate(boolean isOpen) {
        if (isOpen) {
            model.setSettingMsgVibrate(true);
        } else {
            model.setSettingMsgVibrate(false);
        }

    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        // A non-200 status shows the server's message whatever the action id.
        if (rInfo.getStatus().equals("200")) {
            switch (actionId) {
                case 1:
                    VersionBean version = JsonUtils.parseObject(object, VersionBean.class);
                    // is_update "2" offers the update and "1" means the app is current; any other
                    // value shows nothing.
                    if (TextUtils.equals("2", version.getIs_update())) {
                        showUpdateDialog(version);
                    }
                    if (TextUtils.equals("1", version.getIs_update())) {
                        BaseToast.showText(Activity_Setting.this, "已经是最新版本了！", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else {
            BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // The request error is turned into display text by ErrorMessages and shown as a long
        // toast.
        BaseToast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
    }
}
