// Stand-in for the chat SDK's options: new-message notification.
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}
}
