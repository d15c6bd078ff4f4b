/*
 * Backs a chat conversation list: each row shows a contact or group name, an avatar, the unread
 * count, a preview of the last message with its time, and a marker when the last sent message
 * failed. The adapter keeps two lists: conversations, which is handed to ArrayAdapter and shown,
 * and allConversations, a full snapshot. Filtering searches the snapshot on a background thread,
 * then publishResults rewrites the shown list in place and notifies. notifyDataSetChanged copies
 * the shown list back into the snapshot only when the change did not come from the filter, and the
 * isFiltering flag signals that for exactly one call.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.utils.SmileUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天记录adapter
 */
public class ConversationListAdapter extends ArrayAdapter {

	/**
	 * The same list object passed to the ArrayAdapter constructor, so clearing or refilling it
	 * changes what the base adapter counts and shows.
	 */
	private List<EMConversation> conversations;
	/**
	 * A separate copy taken at construction; getFilter hands this very object to the filter, so
	 * later in-place refills reach the filter too.
	 */
	private List<EMConversation> allConversations;
	private LayoutInflater inflater;
	private ConversationFilter filter;
	/**
	 * Set by publishResults just before its notify so the override below skips the snapshot copy;
	 * reset after every notify.
	 */
	private boolean isFiltering;

	private String nick;

	@Override
	public Object getItem(int position) {
		// Reads from the shown list, so while a filter is applied, positions index the filtered
		// rows.
		return getConversation(position);
	}

	public ConversationListAdapter(Context context, int textViewResourceId,
			List<EMConversation> objects) {
		super(context, textViewResourceId, objects);
		conversations = objects;
		allConversations = new ArrayList<EMConversation>();
		allConversations.addAll(objects);
		inflater = LayoutInflater.from(context);
	}
	public EMConversation getConversation(int position) {
		return conversations.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, parent,
					false);
		}

		ConversationViewHolder holder = (ConversationViewHolder) convertView
				.getTag();
		// A recycled row already carries its holder in its tag, so only fresh rows pay for the
		// findViewById lookups.
		if (holder == null) {
			holder = new ConversationViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unreadMsgNumber = (TextView) convertView
					.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.msgState = convertView.findViewById(R.id.msg_state);
			holder.listItemLayout = (RelativeLayout) convertView
					.findViewById(R.id.list_item_layout);
			convertView.setTag(holder);
		}
		// 设置底部线性布局的背景
		if (position % 2 == 0) {
			// Even positions get the plain background and odd ones the grey one, e.g. rows 0, 2
			// and 4 are plain and rows 1 and 3 are grey.
			holder.listItemLayout.setBackgroundResource(R.drawable.mm_listitem);
		} else {
			holder.listItemLayout
					.setBackgroundResource(R.drawable.mm_listitem_grey);
		}
		// 获取与此用户/群组的会话
		EMConversation conversation = getConversation(position);

		// 获取用户username群id
		String username = conversation.getUserName();
		// 从BaseApplication的联系人列表中获取
		if (BaseApplication.getInstance().getContactList().get(username) != null) {
			// 获取到用户的昵称
			nick = ((User) BaseApplication.getInstance().getContactList().get(
					username)).getNick();
		} else {
			// Fallback for usernames with no contact entry; group rows also reach here, but their
			// name is set from the group below.
			nick = "未知昵称！";
		}
		// 从EMGroupManager获取所有群组，判断是否为群会话
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		EMContact contact = null;
		
		boolean isGroup = false;
		// Linear scan over every group, comparing group ids with the conversation's username; the
		// first match marks the row as a group.
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(username)) {
				contact = group;
				isGroup = true;
				break;
			}
		}
		// 如果是群
		if (isGroup) {
			holder.avatar.setImageResource(R.drawable.group_icon);
			// A group without a nick shows its raw id instead.
			holder.name.setText(contact.getNick() != null ? contact.getNick()
					: username);
		} else {
			UserHelper.loadAvatar(getContext(), username, holder.avatar);
			// These two usernames are fixed entries that get fixed labels instead of a contact
			// nickname.
			if (username.equals("item_groups")) {
				holder.name.setText("群聊");
			} else if (username.equals("item_new_friends")) {
				holder.name.setText("申请与通知");
			} else {
				holder.name.setText(nick);
			}
		}

		if (conversation.getUnreadMsgCount() > 0) {
			// 显示消息条目
			holder.unreadMsgNumber.setText(String.valueOf(conversation
					.getUnreadMsgCount()));
			holder.unreadMsgNumber.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout.
			holder.unreadMsgNumber.setVisibility(View.INVISIBLE);
		}

		// An empty conversation has no last message, so the preview, time and failure marker are
		// written only when at least one message exists.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			holder.message.setText(SmileUtils.getSmiledText(getContext(),
					getMessageDigest(lastMessage, (this.getContext()))),
					TextView.BufferType.SPANNABLE);

			holder.time.setText(DateUtils.getTimestampString(new Date(
					lastMessage.getMsgTime())));
			// The marker is for outgoing messages whose send failed; incoming or successful
			// messages hide it with GONE.
			if (lastMessage.direct == EMMessage.Direct.SEND
					&& lastMessage.status == EMMessage.Status.FAIL) {
				holder.msgState.setVisibility(View.VISIBLE);
			} else {
				holder.msgState.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Maps each message type to a short preview: media types use fixed resource strings and
		// text uses its body.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getString2(context, R.string.location_recv);
				// The location_recv resource is used as a format pattern filled with the sender's
				// id, and a received location returns right here.
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getString2(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			digest = getString2(context, R.string.picture);
			break;
		case VOICE:// 语音消息
			digest = getString2(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getString2(context, R.string.video);
			break;
		case TXT: // 文本消息
			// A text message flagged with the is_voice_call attribute gets the voice_call label
			// prefixed to its body text.
			if (!message.getBooleanAttribute("is_voice_call",
					false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getString2(context, R.string.voice_call)
						+ txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getString2(context, R.string.file);
			break;
		default:
			// An unhandled type produces an empty preview instead of throwing.
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	/**
	 * Package-private helper that reads a string resource from the given context.
	 */
	String getString2(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * 以下是adpater对会话列表的过滤
	 */
	@Override
	public Filter getFilter() {
		// Created once and bound to the full snapshot from then on.
		if (filter == null) {
			filter = new ConversationFilter(allConversations);
		}
		return filter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// When not filtering, every change re-copies the shown list into the snapshot, so clearing
		// a filter restores the latest data. The flag holds for the filter's own notify only.
		if (!isFiltering) {
			allConversations.clear();
			allConversations.addAll(conversations);
		}
		isFiltering = false;
	}

	private static class ConversationViewHolder {
		TextView name;
		TextView unreadMsgNumber;
		TextView message;
		TextView time;
		ImageView avatar;
		View msgState;
		RelativeLayout listItemLayout;
	}

	// 会话列表的过滤器
	private class ConversationFilter extends Filter {

		/**
		 * The adapter's full snapshot, so each pass searches every conversation, not only what
		 * the previous pass left.
		 */
		List<EMConversation> conversations = null;

		public ConversationFilter(List<EMConversation> mList) {

			conversations = mList;
		}

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Runs on the Filter's worker thread, so it only reads the lists and builds a new
			// result list; the shown list is changed in publishResults.
			FilterResults results = new FilterResults();
			if (conversations == null) {
				conversations = new ArrayList<EMConversation>();
			}

			// A null or empty query returns the whole snapshot, which clears the filter.
			if (prefix == null || prefix.length() == 0) {
				results.values = allConversations;
				results.count = allConversations.size();
			} else {
				String prefixString = prefix.toString();
				// A conversation whose username has no contact entry never matches a non-empty
				// query.
				final int count = conversations.size();
				final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

				for (int i = 0; i < count; i++) {
					final EMConversation value = conversations.get(i);
					final String username = value.getUserName();
					// 联系人列表中有该用户时按昵称匹配
					if (BaseApplication.getInstance().getContactList()
							.get(username) != null) {
						String nickName = ((User) BaseApplication.getInstance()
								.getContactList().get(username)).getNick();
						// First match against the whole ,non-splitted value
						if (nickName.indexOf(prefixString) > -1) {
							newValues.add(value);
						} else {
							final String[] words = nickName.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case nickName starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									// The break stops one conversation from being added twice when
									// several words match.
									break;
								}
							}
						}
					}
					// 群组名称目前不参与匹配
					EMGroup group = EMGroupManager.getInstance().getGroup(
							username);
					if (group != null) {
						group.getGroupName();
					}
				}
				// Filter result
				results.values = newValues;
				results.count = newValues.size();

			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Clears and refills the adapter's shown list in place; the qualified name is needed
			// because the filter's own conversations field shadows it.
			ConversationListAdapter.this.conversations.clear();
			ConversationListAdapter.this.conversations.addAll((List<EMConversation>) results.values);

			// Non-empty results set isFiltering so the override keeps the snapshot intact. Empty
			// results call notifyDataSetInvalidated instead, which does not go through the
			// override, so the snapshot is left alone in that case too.
			if (results.count > 0) {
				isFiltering = true;
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	
}
