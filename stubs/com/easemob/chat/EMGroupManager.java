// Stand-in for the chat SDK's group store: a group is known once a group message arrives for it.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static EMGroupManager instance = new EMGroupManager();

	private Map<String, EMGroup> groups = new Hashtable<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** 群组保存在内存中，无需加载 */
	public void loadAllGroups() {
	}

	public List<EMGroup> getAllGroups() {
		return new ArrayList<EMGroup>(groups.values());
	}

	public EMGroup getGroup(String id) {
		return groups.get(id);
	}

	void addGroup(String id) {
		if (!groups.containsKey(id)) {
			groups.put(id, new EMGroup(id));
		}
	}

	void clear() {
		groups.clear();
	}
}
