package com.easemob.chat;

// Stand-in for the chat SDK's contact: a name shown in lists.
public class EMContact {

	String nick;

	public String getNick() {
		return nick;
	}
}
