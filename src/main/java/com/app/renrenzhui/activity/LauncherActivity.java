/*
 * Runs the startup screen: when the network is up it first asks the server for version info, then
 * either offers an update or routes the user onward. Routing goes to auto-login when a saved user
 * has both an id and a token, to the guide screen on the very first launch, and to the login
 * screen otherwise. Version and auto-login replies both come back through onSuccess, told apart by
 * action id 1 or 0. A successful auto-login signs in the chat account, saves the user, sets the
 * push alias and starts MainActivity.
 */
package com.app.renrenzhui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.app.renrenzhui.MainActivity;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.bean.VersionBean;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ApkDownloadTask;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.jpush.JPushManager;
import com.app.renrenzhui.f.ResultCallback;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.AppRestartHelper;
import com.app.renrenzhui.utils.FileUtils2;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.LogUtils;
import com.app.renrenzhui.utils.NetworkUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.json.JSONObject;

import java.util.Arrays;

public class LauncherActivity extends BaseActivity implements RequestManager.RequestCallback {

	private AppRestartHelper app_util;
	private TextView txt_progress;
	private SharedPreferences sp;
	/**
	 * Message code the download handler expects, with arg1 carrying the percent written into
	 * txt_progress.
	 */
	public static final int PROCESS_DOWN = 209;
	/**
	 * Download directory from FileUtils2; the APK path is built by appending the file name
	 * directly, with no separator added.
	 */
	private String path = "";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.laucher);
		app_util = new AppRestartHelper(getApplicationContext());
		// Kept for autoLoad, which reads the "autoupload" flag from it; first-launch state lives
		// in a separate preferences file.
		this.sp = sp;
		autoLoad();
	}

	private final static String SP_NAME = "config_first";

	/**
	 * Lazily opened handle to the "config_first" file, shared by saveBoolean and getBoolean so
	 * whichever runs first opens it.
	 */
	private SharedPreferences sharedPreferences;

	private void saveBoolean(Context context, String key, boolean value) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		// commit writes synchronously, so the flag is stored before the activity finishes and the
		// next screen starts.
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	private boolean getBoolean(Context context, String key, boolean defValue) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}
		return sharedPreferences.getBoolean(key, defValue);
	}

	/**
	 * True until saveBoolean stores false under "is_first"; an absent key counts as a first
	 * launch.
	 */
	private boolean is_First() {
		return getBoolean(this, "is_first", true);
	}

	/**
	 * The version check runs only when the network is up and "autoupload" is not false (it
	 * defaults to true). Action id 1 sends the reply to the version branch of onSuccess.
	 * Otherwise it goes straight to auto-login, as after a failed version check.
	 */
	private void autoLoad() {
		new FileUtils2(this);
		path = FileUtils2.getAppDirectory();
		if (NetworkUtils.isNetworkAvailable(this) && sp.getBoolean("autoupload", true)) {
			postJson(ApiUrls.commonProperty, new JSONObject(), this, 1);
			LoadingDialog.show(this, "");
		} else {
			LoadingDialog.show(this);
			toConnectServer();
		}
	}

	/**
	 * The positive button skips the update and follows the same routing as a non-update version
	 * reply; the negative button downloads the APK into path and installs it only if
	 * isSignedAsThisApp accepts it.
	 */
	protected void showUpdateDialog(final VersionBean version) {
		new ActionAlertDialog(this).builder()
				.setTitle("新版本:" + version.getVersion_update())
				.setMsg(version.getContent_update())
				.setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (!TextUtils.isEmpty(UserHelper.getSavedUser().getId()) && !TextUtils.isEmpty(UserHelper.getSavedUser().getToken())) {
							toConnectServer();
						} else if (is_First()) {
							saveBoolean(LauncherActivity.this, "is_first", false);
							Intent it = new Intent(LauncherActivity.this, LeadingActivity.class);
							startActivity(it);
							finish();
						} else {
							Intent it = new Intent(LauncherActivity.this, Activity_Login.class);
							startActivity(it);
							finish();
						}
					}
				})
				.setNegativeButton("", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Must run before the download starts, because the handler writes progress
						// into the txt_progress view created here.
						createProgressDialog();
						ApkDownloadTask.start(path, "renrenzhui.apk", version.getUrl_update(), handler, new ResultCallback() {
							@Override
							public void onGetResult(Object obj, int errorcode) throws Exception {
								// The progress dialog closes whether or not the install goes
								// ahead.
								LoadingDialog.dismiss();
								String apkPath = path + "renrenzhui.apk";
								if (isSignedAsThisApp(apkPath)) {
									installApk(apkPath);
								} else {
									BaseToast.showText(LauncherActivity.this, "安装包校验失败").show();
								}
							}
						});
					}
				}).show();
	}

	/**
	 * Accepts the downloaded archive only when it parses, carries at least one signature, has this
	 * app's package name and has a signature array equal to the installed one element by element
	 * and in order. Every other case, including a missing installed package, yields false.
	 */
	private boolean isSignedAsThisApp(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private void createProgressDialog() {
		View view = getLayoutInflater().inflate(R.layout.loading_dialog, null);
		txt_progress = (TextView) view.findViewById(R.id.tipTextView);
		LoadingDialog.show(this, view);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message codes are ignored; for example what 209 with arg1 45 shows the
			// download text followed by 45 %.
			switch (msg.what) {
				case PROCESS_DOWN:
					txt_progress.setText("正在下载: " + msg.arg1 + " %");
					break;
			}
		}

		;
	};

	/**
	 * Sends an empty body; the reply returns to onSuccess as action 0, or to onError, which sends
	 * the user to login.
	 */
	private void toConnectServer() {
		JSONObject jsonObject = new JSONObject();
		postJson(ApiUrls.userAutoLogin, jsonObject, this, 0);
	}

	private void toConnectEMChat(String username, String password) {
		// Login is asynchronous, so this returns at once and the activity may already have
		// finished when the callbacks run.
		EMChatManager.getInstance().login(username, password, new EMCallBack() {//回调
			@Override
			public void onSuccess() {
				try {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					// If loading groups or conversations throws, the nickname update below is
					// skipped.
					return;
				}
				// 更新当前用户的nickname
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.currentUserNick.trim());
				if (!updatenick) {
					LogUtils.logInfo("环信", "昵称更新失败！");
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, final String message) {
				// runOnUiThread moves the toast onto the main thread, whatever thread the callback
				// arrives on.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						BaseToast.showText(LauncherActivity.this, "登录失败" + message).show();
					}
				});
			}
		});
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object obj, ResponseInfo responseInfo, String url, int actionId) {
		// Status is compared as a string; any value other than "200" takes the else branch for
		// either action.
		if (responseInfo.getStatus().equals("200")) {
			switch (actionId) {
				case 0:
					UserBean user = JsonUtils.parseObject(obj, UserBean.class);
					// A null parse leaves the launcher showing, with no navigation.
					if (user != null) {
						toConnectEMChat(user.getIm_usr(), user.getIm_pwd());
						UserHelper.saveUser(user);
						JPushManager.getInstance(this).setAlias(user.getId());
						BaseApplication.getInstance().setUserName(user.getIm_usr());
						BaseApplication.getInstance().setPassword(user.getIm_pwd());
						BaseApplication.getInstance().setNick(user.getNick());
						Intent it = new Intent(LauncherActivity.this, MainActivity.class);
						// The chat user name and chat type 1 are handed to MainActivity as extras.
						it.putExtra("userId", user.getIm_usr());
						it.putExtra("chatType", 1);
						startActivity(it);
						finish();
					}
					break;
				case 1:
					VersionBean version = JsonUtils.parseObject(obj, VersionBean.class);
					// Only is_update "2" shows the dialog; any other value, including null, falls
					// through to the routing below.
					if (TextUtils.equals("2", version.getIs_update())) {
						showUpdateDialog(version);
					} else {
						// Same three-way routing as the dialog's positive button: saved id and
						// token go to auto-login, otherwise a first launch goes to the guide,
						// otherwise the login screen opens.
						if (!TextUtils.isEmpty(UserHelper.getSavedUser().getId()) && !TextUtils.isEmpty(UserHelper.getSavedUser().getToken())) {
							toConnectServer();
						} else if (is_First()) {
							saveBoolean(LauncherActivity.this, "is_first", false);
							Intent it = new Intent(LauncherActivity.this, LeadingActivity.class);
							startActivity(it);
							finish();
						} else {
							Intent it = new Intent(LauncherActivity.this, Activity_Login.class);
							startActivity(it);
							finish();
						}
					}
					break;
			}
		} else {
			// A rejected auto-login sends the user to sign in, while a rejected version check
			// still tries auto-login.
			if (actionId == 0) {
				startActivity(Activity_Login.class);
				finish();
			} else if (actionId == 1) {
				toConnectServer();
			}
			BaseToast.showText(this, responseInfo.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// A network failure from either request lands on the login screen.
		startActivity(Activity_Login.class);
		finish();
		BaseToast.makeText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}


	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any loading dialog still showing so it does not outlive the activity.
		LoadingDialog.dismiss();
	}
}
