/*
 * Shows the chat conversations that hold at least one message, with the newest last message first,
 * and a search box that filters through the adapter. refresh rebuilds the list on view creation,
 * on resume, on tab change and on each incoming message. Each rebuild also asks HxSdkHelper to
 * fetch details of unknown partners, and the rows are redrawn once those details are saved. The
 * fragment registers as a message listener after its views exist and unregisters when the view is
 * destroyed.
 */
package com.app.renrenzhui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.activity.Activity_Chat;
import com.app.renrenzhui.adapter.ConversationListAdapter;
import com.app.renrenzhui.base.BaseFragment;
import com.app.renrenzhui.e.HxSdkHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息Tab：聊天会话列表，最新消息在前
 */
public class MessageFragment extends BaseFragment implements EMMessageListener {

	private ListView listView;
	private ConversationListAdapter adapter;
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/** 取到会话对方的详情后重绘各行 */
	private Runnable showContacts = new Runnable() {
		public void run() {
			// invalidateViews redraws the visible rows without changing the list, so newly saved
			// nicknames and avatars appear.
			listView.invalidateViews();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, SharedPreferences sp,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_message, null);
	}

	@Override
	public void findViews() {
		((TextView) findView(R.id.tv_titlebar_title)).setText(R.string.tab_message);
		findView(R.id.tv_titlebar_left).setVisibility(View.INVISIBLE);
		findView(R.id.tv_titlebar_right).setVisibility(View.INVISIBLE);
		listView = findView(R.id.tab_message_list);
		adapter = new ConversationListAdapter(context, R.layout.row_chat_history, conversationList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// 按昵称前缀过滤会话
		((EditText) findView(R.id.tab_message_search)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				adapter.getFilter().filter(s);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		refresh();
		// The listener is registered only after the adapter exists, since its callbacks call
		// refresh.
		EMChatManager.getInstance().addMessageListener(this);
	}

	@Override
	public void onDestroyView() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onTabChange() {
		refresh();
	}

	/** 收到消息时在UI线程刷新列表 */
	@Override
	public void onMessageReceived(EMMessage message) {
		// The work is posted to the UI thread because refresh changes the list that backs the
		// adapter.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EMConversation conversation = adapter.getConversation(position);
		// The unread count is cleared before the chat opens, and the chat receives the partner's
		// username as the extra userId.
		conversation.resetUnreadMsgCount();
		Intent intent = new Intent(context, Activity_Chat.class);
		intent.putExtra("userId", conversation.getUserName());
		startActivity(intent);
	}

	/**
	 * 重新读取有消息的会话，按最后一条消息时间倒序
	 */
	private void refresh() {
		// refresh can run before findViews, for example from onTabChange, and without an adapter
		// there is nothing to update.
		if (adapter == null) {
			return;
		}
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping empty conversations also keeps the sort from calling getLastMessage on a
			// conversation with no messages.
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
				HxSdkHelper.getInstance().fetchContact(conversation.getUserName(), showContacts);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				long ta = a.getLastMessage().getMsgTime();
				long tb = b.getLastMessage().getMsgTime();
				// The sort is descending by time, so a message at 200 sorts before one at 100;
				// equal times keep their relative order because Collections.sort is stable.
				return ta == tb ? 0 : (ta > tb ? -1 : 1);
			}
		});
		adapter.notifyDataSetChanged();
	}
}
