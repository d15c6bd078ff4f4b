package com.easemob.chat;

// Stand-in for the chat SDK's listener for messages that arrive from other users.
public interface EMMessageListener {

	void onMessageReceived(EMMessage message);
}
