/*
 * Holds the chat session for the app, and init must run first because it creates the ChatModel
 * used by getContactList, saveContact, setUserName and logout. The logged-in username, password,
 * nickname and avatar live in default SharedPreferences. Contacts are cached in memory and loaded
 * from the model on first read. fetchContact fills gaps in that cache from the server, while
 * setUserName and logout drop the cache and close the model's database so the next user starts
 * fresh.
 */
package com.app.renrenzhui.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.model.HXSDKModel;
import com.app.renrenzhui.utils.JsonUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天SDK帮助类：初始化SDK，保存当前会话（用户名、密码、昵称、头像）和联系人，退出登录。
 * BaseApplication创建的实例即为getInstance()返回的实例。
 */
public class HxSdkHelper {

	private static final String PREF_USERNAME = "chat_username";
	private static final String PREF_PWD = "chat_pwd";
	private static final String PREF_NICK = "chat_nick";
	private static final String PREF_AVATAR = "chat_avatar";

	private static HxSdkHelper instance;

	private Context appContext;
	private ChatModel model;
	private Map<String, User> contactList;

	public HxSdkHelper() {
		// The constructor registers itself as the shared instance, so getInstance returns null
		// until an object is created and the newest one afterwards.
		instance = this;
	}

	public static HxSdkHelper getInstance() {
		return instance;
	}

	/**
	 * 初始化：创建聊天设置与联系人的模型
	 */
	public synchronized boolean init(Context context) {
		appContext = context.getApplicationContext();
		model = new ChatModel(appContext);
		return true;
	}

	public HXSDKModel getModel() {
		return model;
	}

	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(appContext);
	}

	/**
	 * 内存中的联系人，首次读取时从数据库加载；未登录时为空
	 */
	public synchronized Map<String, User> getContactList() {
		// Without a stored username each call returns a new empty map, so nothing put into it is
		// kept.
		if (getUserName() == null) {
			return new HashMap<String, User>();
		}
		if (contactList == null) {
			// The list is loaded once and copied into a Hashtable, which rejects null keys and
			// values.
			contactList = new Hashtable<String, User>(model.getAllUsers());
		}
		return contactList;
	}

	public synchronized void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 保存联系人到内存和数据库
	 */
	public void saveContact(User user) {
		getContactList().put(user.getUsername(), user);
		model.saveUser(user);
	}

	/**
	 * 联系人中没有的聊天用户：请求其详情，存为联系人后执行onSaved；请求失败时不变
	 */
	public void fetchContact(String username, final Runnable onSaved) {
		// Known contacts return at once, so only unknown usernames reach the server.
		if (getContactList().get(username) != null) {
			return;
		}
		JSONObject business = new JSONObject();
		try {
			business.put("im_usr", username);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestManager.getInstance().sendRequest(ApiUrls.huanxinUserDetail, business, new RequestManager.RequestCallback() {
			public void onSuccess(Object obj, ResponseInfo rInfo, String myUrl, int actionType) {
				if ("200".equals(rInfo.getStatus())) {
					// The parsed user is saved through BaseApplication.saveContact rather than
					// through this object, and onSaved runs after that save returns.
					BaseApplication.getInstance().saveContact(JsonUtils.parseObject(obj, User.class));
					onSaved.run();
				}
			}

			public void onError(VolleyError error, String url, int actionType) {
			}

			public void onRequest() {
			}
		}, 0);
	}

	public String getUserName() {
		return getPrefs().getString(PREF_USERNAME, null);
	}

	/**
	 * 换了用户时丢弃内存中的联系人并关闭上一用户的数据库
	 */
	public synchronized void setUserName(String username) {
		// A comparison that tolerates null: switching from "a" to "b", or from "a" to null, clears
		// the cache and closes the database, while setting "a" again keeps both.
		if (username == null ? getUserName() != null : !username.equals(getUserName())) {
			contactList = null;
			model.closeDatabase();
		}
		// The new name is stored only after the comparison, because the comparison reads the old
		// value; commit writes synchronously.
		getPrefs().edit().putString(PREF_USERNAME, username).commit();
	}

	public String getPassword() {
		return getPrefs().getString(PREF_PWD, null);
	}

	public void setPassword(String password) {
		getPrefs().edit().putString(PREF_PWD, password).commit();
	}

	public String getNick() {
		return getPrefs().getString(PREF_NICK, null);
	}

	public void setNick(String nick) {
		getPrefs().edit().putString(PREF_NICK, nick).commit();
	}

	public String getAvatar() {
		return getPrefs().getString(PREF_AVATAR, null);
	}

	public void setAvatar(String avatar) {
		getPrefs().edit().putString(PREF_AVATAR, avatar).commit();
	}

	/**
	 * 退出聊天，清除会话和联系人，关闭数据库，然后回调
	 */
	public void logout(EMCallBack callback) {
		// The SDK logout runs first, then the cache, the database and the four session keys are
		// cleared, and callback.onSuccess runs on the calling thread; no path calls onError.
		EMChatManager.getInstance().logout();
		synchronized (this) {
			contactList = null;
		}
		model.closeDatabase();
		getPrefs().edit().remove(PREF_USERNAME).remove(PREF_PWD).remove(PREF_NICK)
				.remove(PREF_AVATAR).commit();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
