/*
 * A partial HXSDKModel that stores chat settings as booleans in default SharedPreferences;
 * subclasses still supply the roster, debug-mode and process-name answers.
 */
package com.app.renrenzhui.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 聊天设置保存在SharedPreferences中，扬声器默认打开
 */
public abstract class DefaultHXSDKModel extends HXSDKModel {

	private static final String PREF_SPEAKER = "setting_msg_speaker";
	private static final String PREF_SOUND = "setting_msg_sound";
	private static final String PREF_VIBRATE = "setting_msg_vibrate";

	protected Context context;

	public DefaultHXSDKModel(Context ctx) {
		context = ctx;
	}

	private SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public boolean getSettingMsgSpeaker() {
		// With no stored value, the speaker setting reads true.
		return getPrefs().getBoolean(PREF_SPEAKER, true);
	}

	@Override
	public void setSettingMsgSound(boolean enabled) {
		// commit writes synchronously; sound and vibrate have setters here but no getters.
		getPrefs().edit().putBoolean(PREF_SOUND, enabled).commit();
	}

	@Override
	public void setSettingMsgVibrate(boolean enabled) {
		getPrefs().edit().putBoolean(PREF_VIBRATE, enabled).commit();
	}
}
