/*
 * Links the signed-in user's profile to the "config" preference file through UserPrefs. saveUser
 * flattens a UserBean into sixteen string keys, and getSavedUser reads the same keys back with
 * empty defaults. The single-key savers update one of those keys in place, and checkAuthenticated
 * reads the stored auth value to gate actions. getUser and loadAvatar instead look up contacts
 * held by BaseApplication and pass the avatar to the shared image loader.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.widget.ImageView;

import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.bean.UserBean;

/**
* 用户帮助类 
*/
public class UserHelper {

	/**
	 * 根据username获取User
	 * 
	 * @param username
	 * @return
	 */
	public static User getUser(String username) {
		// Falls back to a fresh User built from the name when the contact list has no entry for
		// it. That User is not added to the list, so each miss builds a new one.
		User user = BaseApplication.getInstance().getContactList()
				.get(username);
		if (user == null) {
			user = new User(username);
		}
		return user;
	}

	/**
	 * 加载用户头像
	 *
	 * @param context
	 * @param username
	 * @param imageView
	 */
	public static void loadAvatar(Context context, String username,
			ImageView imageView) {
		// Uses the avatar of whatever getUser returns, so an unlisted name still reaches the
		// loader with the avatar that a freshly built User holds.
		FileNameUtils.imageLoader.displayImage(getUser(username).getAvatar(),
				imageView, FileNameUtils.displayOptions);
	}
	/**
	 * Every key written here is also read by getSavedUser, so a new field needs the same key in
	 * both places. Each saveString commits on its own, which makes this sixteen separate writes.
	 */
	public static void saveUser(UserBean bean){
		Context context = BaseApplication.getInstance().getApplicationContext();
		UserPrefs.saveString(context, "id", bean.getId());
		UserPrefs.saveString(context, "auth", bean.getAuth());
		UserPrefs.saveString(context, "face_uri", bean.getFace_uri());
		UserPrefs.saveString(context, "email", bean.getEmail());
		UserPrefs.saveString(context, "im_pwd", bean.getIm_pwd());
		UserPrefs.saveString(context, "im_status", bean.getIm_status());
		UserPrefs.saveString(context, "im_usr", bean.getIm_usr());
		UserPrefs.saveString(context, "lawyer_num", bean.getLawyer_num());
		UserPrefs.saveString(context, "lawyer_firm", bean.getLawyer_firm());
		UserPrefs.saveString(context, "level", bean.getLevel());
		UserPrefs.saveString(context, "nick", bean.getNick());
		UserPrefs.saveString(context, "name", bean.getName());
		UserPrefs.saveString(context, "phone", bean.getPhone());
		UserPrefs.saveString(context, "token", bean.getToken());
		UserPrefs.saveString(context, "type", bean.getType());
		UserPrefs.saveString(context, "pay_status", bean.getPay_status());
	}
	public static UserBean getSavedUser(){
		UserBean bean = new UserBean();
		Context context = BaseApplication.getInstance().getApplicationContext();
		bean.setId(UserPrefs.getString(context, "id", ""));
		bean.setAuth(UserPrefs.getString(context, "auth", ""));
		bean.setFace_uri(UserPrefs.getString(context, "face_uri", ""));
		bean.setIm_pwd(UserPrefs.getString(context, "im_pwd", ""));
		bean.setIm_status(UserPrefs.getString(context, "im_status", ""));
		bean.setIm_usr(UserPrefs.getString(context, "im_usr", ""));
		bean.setEmail(UserPrefs.getString(context, "email", ""));
		bean.setLawyer_firm(UserPrefs.getString(context, "lawyer_firm", ""));
		bean.setLawyer_num(UserPrefs.getString(context, "lawyer_num", ""));
		bean.setLevel(UserPrefs.getString(context, "level", ""));
		bean.setNick(UserPrefs.getString(context, "nick", ""));
		bean.setPhone(UserPrefs.getString(context, "phone", ""));
		bean.setToken(UserPrefs.getString(context, "token", ""));
		bean.setType(UserPrefs.getString(context, "type", ""));
		bean.setName(UserPrefs.getString(context, "name", ""));
		bean.setPay_status(UserPrefs.getString(context, "pay_status", ""));
		return bean;
	}
	public static boolean checkAuthenticated(Context context){
		// Only the exact string "2" counts as authenticated, and a missing value reads as "" and
		// fails. On failure, an alert dialog is shown on the given context and false is returned.
		if (!"2".equals(UserHelper.getSavedUser().getAuth())) {
			new ActionAlertDialog(context).builder().setTitle("提示！").setMsg("您还没有认证成功，请认证成功后再进行此操作！").setPositiveButton("确定", null).show();
			return false;
		}
		return true;
	}
	public static void saveFaceUri(String url){
		Context context = BaseApplication.getInstance().getApplicationContext();
		UserPrefs.saveString(context, "face_uri", url);
	}
	public static void savePayStatus(String status){
		Context context = BaseApplication.getInstance().getApplicationContext();
		UserPrefs.saveString(context, "pay_status", status);
	}
	public static void saveAuth(String status){
		Context context = BaseApplication.getInstance().getApplicationContext();
		UserPrefs.saveString(context, "auth", status);
	}
	public static void saveName(String name){
		Context context = BaseApplication.getInstance().getApplicationContext();
		UserPrefs.saveString(context, "name", name);
	}
}
