/*
 * Supplies chat SDK model settings (own roster instead of the SDK's, debug on, package name as
 * process name), saves and reads users through a new UserDao per call, and closes the shared
 * DatabaseHelper singleton.
 */
package com.app.renrenzhui.e;

import android.content.Context;

import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.d.DatabaseHelper;
import com.app.renrenzhui.d.UserDao;
import com.app.renrenzhui.model.DefaultHXSDKModel;

import java.util.Map;

public class ChatModel extends DefaultHXSDKModel {
	
	public ChatModel(Context ctx) {
		super(ctx);
	}

	@Override
	public boolean getUseHXRoster() {
		return false;//不使用环信好友列表
	}
	
	@Override
	public boolean isDebugMode() {
		return true;
	}
	
	public void saveUser(User user) {
		UserDao dao = new UserDao(context);
		dao.saveUser(user);
	}

	public Map<String, User> getAllUsers() {
		UserDao dao = new UserDao(context);
		return dao.getUserMap();
	}

	public void closeDatabase() {
		DatabaseHelper.getInstance(context).closeDB();
	}
	
	@Override
	public String getAppProcessName() {
		return context.getPackageName();
	}
	
	
}
