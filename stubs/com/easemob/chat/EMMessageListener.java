// Stand-in for the chat SDK's listener for messages that arrive from other users.
package com.easemob.chat;

public interface EMMessageListener {

	void onMessageReceived(EMMessage message);
}
