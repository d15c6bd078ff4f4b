// Stand-in for the chat SDK's contact: a name shown in lists.
package com.easemob.chat;

public class EMContact {

	String nick;

	public String getNick() {
		return nick;
	}
}
