/*
 * Holds one chat contact: the username is fixed at construction, while nick and avatar can be set
 * later and stay null until then.
 */
package com.app.renrenzhui.bean;

/**
 * 聊天联系人，按 username 存在 UserDao 的表中。
 */
public class User {
	private String username;
	private String nick;
	private String avatar;

	public User(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
