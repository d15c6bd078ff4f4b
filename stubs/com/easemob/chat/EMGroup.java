// Stand-in for the chat SDK's group.
package com.easemob.chat;

public class EMGroup extends EMContact {

	private String groupId;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return nick;
	}
}
