/*
 * An abstract contract for chat settings and app facts that the chat helper reads;
 * DefaultHXSDKModel supplies the settings backed by preferences.
 */
package com.app.renrenzhui.model;

/**
 * 聊天SDK的设置与应用信息
 */
public abstract class HXSDKModel {

	/** 语音消息是否用扬声器播放 */
	public abstract boolean getSettingMsgSpeaker();

	/** 新消息声音提醒 */
	public abstract void setSettingMsgSound(boolean enabled);

	/** 新消息振动提醒 */
	public abstract void setSettingMsgVibrate(boolean enabled);

	/** 是否使用聊天服务器的好友列表 */
	public abstract boolean getUseHXRoster();

	public abstract boolean isDebugMode();

	/** 应用的进程名 */
	public abstract String getAppProcessName();
}
