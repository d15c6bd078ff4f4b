/*
 * Signs a user in with a username and password, then sets up the session for the rest of the app.
 * login checks the network, then the input, and toConnectServer posts the username and encrypted
 * password to ApiUrls.userLogin. onRequest opens the loading dialog and sets progressShow. On a
 * "200" reply onSuccess parses a UserBean, starts the separate EMChat sign-in with the user's im
 * credentials, stores the user, binds the push alias, copies the credentials and nick into
 * BaseApplication, and opens MainActivity before finishing. The EMChat callbacks act only while
 * progressShow is true, and the move to MainActivity does not wait for their result.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.MainActivity;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.jpush.JPushManager;
import com.app.renrenzhui.utils.NetworkUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class Activity_Login extends BaseActivity implements RequestManager.RequestCallback {
	private EditText usernameEditText;
	private EditText passwordEditText;
	/**
	 * Set true in onRequest and read by the EMChat callbacks, which both do nothing while it is
	 * false.
	 */
	private boolean progressShow;
	private boolean autoLogin = false;
	private String username;
	private String password;
	public static final int REQUEST_CODE_SETNICK = 1;
	private TextView tv_login_forget;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		usernameEditText = (EditText) findViewById(R.id.username);
		passwordEditText = (EditText) findViewById(R.id.password);
		tv_login_forget = (TextView) findViewById(R.id.tv_login_forget);
		// The forget-password link opens Activity_Check.
		tv_login_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Activity_Login.this,
						Activity_Check.class));
			}
		});
	}

	/**
	 * 点击登陆按钮事件
	 */
	public void login(View view) {
		// The network is checked before the fields are read, so a tap while offline shows
		// error_net and never reaches validation.
		if (!NetworkUtils.isNetworkAvailable(Activity_Login.this)) {
			BaseToast.showText(this, R.string.error_net).show();
			return;
		}
		username = usernameEditText.getText().toString().trim();
		password = passwordEditText.getText().toString().trim();
		// Only the first failing check shows its toast. toConnectServer runs only when the
		// username is non-empty and passes isValidAccount and the password is non-empty. The
		// password is trimmed too, so spaces around it are never sent.
		if (TextUtils.isEmpty(username)) {
			BaseToast.showText(this, R.string.null_account).show();
		} else if (!Validator.isValidAccount(username)) {
			BaseToast.showText(this, R.string.error_account).show();
		} else if (TextUtils.isEmpty(password)) {
			BaseToast.showText(this, R.string.null_password).show();
		} else {
			toConnectServer();
		}
	}

	/**
	 * 环信登录
	 * 
	 * @param currentUsername
	 * @param currentPassword
	 */
	private void toConnectEMChat(String currentUsername, String currentPassword) {
		// The EMChat login is asynchronous; its onSuccess loads groups and conversations before
		// updating the nickname.
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						if (!progressShow) {
							return;
						}
						// If loading groups or conversations throws, the trace is printed and the
						// nickname update is skipped.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance()
									.loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// The nickname comes from BaseApplication.currentUserNick, trimmed; a
						// false result is only logged.
						boolean updatenick = EMChatManager
								.getInstance()
								.updateCurrentUserNick(
										BaseApplication.currentUserNick.trim());
						if (!updatenick) {
							Log.e("LoginActivity", "昵称更新失败！");
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						if (progressShow) {
							// The toast is posted with runOnUiThread so that it is shown on the UI
							// thread, whatever thread delivers onError.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									BaseToast.showText(
											Activity_Login.this,
											"环信登录失败" + message).show();
								}
							});
						}
					}
				});
	}

	private void toConnectServer() {
		// connect to server
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("username", username);
			// Only the password is encrypted; the username is sent as typed, after trimming.
			jsonObject.put("password", PasswordEncryptor.encrypt(password));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.userLogin, jsonObject, Activity_Login.this, 0);
	}

	public void register(View view) {
		startActivityForResult(new Intent(this, Activity_Register.class), 0);
	}

	public void forgetPwd() {
		startActivity(new Intent(this, Activity_ForgetPwd.class));
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (autoLogin) {
			return;
		}

	}

	@Override
	public void onRequest() {
		LoadingDialog.show(Activity_Login.this, "正在登录...");
		progressShow = true;
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		// The status is compared as the string "200"; any other status shows the server message
		// and the screen stays open.
		if (rInfo.getStatus().equals("200")) {
			UserBean user = JsonUtils.parseObject(object, UserBean.class);
			// If parsing yields null, nothing further happens: the dialog is already closed, and
			// there is no toast and no navigation.
			if (user != null) {
				// This only starts the EMChat login; the code below does not wait for its result.
				toConnectEMChat(user.getIm_usr(), user.getIm_pwd());
				UserHelper.saveUser(user);
				// 绑定推送别名
				JPushManager.getInstance(this).setAlias(user.getId());
				// BaseApplication stores the im credentials from the reply, not the typed username
				// and password.
				BaseApplication.getInstance().setUserName(user.getIm_usr());
				BaseApplication.getInstance().setPassword(user.getIm_pwd());
				BaseApplication.getInstance().setNick(user.getNick());
				// MainActivity receives the im user name as userId and chatType 1.
				Intent it = new Intent(Activity_Login.this, MainActivity.class);
				it.putExtra("userId", user.getIm_usr());
				it.putExtra("chatType", 1);
				startActivity(it);
				finish();
			}
		} else {
			BaseToast.showText(Activity_Login.this, rInfo.getMsg(),
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(
				Activity_Login.this,
				ErrorMessages.getErrorMessage(error,
						Activity_Login.this), Toast.LENGTH_LONG).show();
	}

	/**
	 * 按返回键退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls BaseApplication.exit() and then still passes the event to super, so
		// the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			((BaseApplication) getApplication()).exit();
		}
		return super.onKeyDown(keyCode, event);
	}
}
