// Stand-in for the chat SDK's configuration: the file server that relative attachment URLs use.
package com.easemob.chat;

public class EMChatConfig {

	private static EMChatConfig instance = new EMChatConfig();

	public static EMChatConfig getInstance() {
		return instance;
	}

	/** System property renrenzhui.server when set, else the local stand-in server */
	public String getStorageUrl() {
		return System.getProperty("renrenzhui.server", "http://127.0.0.1:8088/");
	}
}
