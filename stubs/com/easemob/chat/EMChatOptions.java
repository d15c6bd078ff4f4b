// Stand-in for the chat SDK's options: new-message notification and speaker playback.
package com.easemob.chat;

public class EMChatOptions {

	private boolean notificationEnable = true;
	private boolean useSpeaker = true;

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setUseSpeaker(boolean useSpeaker) {
		this.useSpeaker = useSpeaker;
	}

	public boolean getUseSpeaker() {
		return useSpeaker;
	}
}
