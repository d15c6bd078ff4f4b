/*
 * Shows a one-to-one chat with the account passed as userId, sends typed text, and redraws when
 * that account's messages arrive. onCreate sets up the list and adapter, loads the conversation
 * and resets its unread count, then registers this activity as a message listener, which onDestroy
 * removes. refresh copies every message of the conversation into the list the adapter reads and
 * scrolls to the last one; opening, sending and receiving each end with it. The adapter builds
 * each row by message type, and voice rows share playMsgId with VoicePlayer so the playing message
 * keeps its animation.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.VoicePlayer;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.e.HxSdkHelper;
import com.app.renrenzhui.image.ChatImageTask;
import com.app.renrenzhui.utils.SmileUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊页面：与extra userId的会话，消息按时间先后排列
 */
public class Activity_Chat extends BaseActivity implements EMMessageListener {

	/** 正在播放的语音消息id，由VoicePlayer读写 */
	public String playMsgId;

	private String toChatUsername;
	private EMConversation conversation;
	/**
	 * Copy of the conversation's messages that the adapter reads; only refresh replaces its
	 * content.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText et_chat_input;

	public int[] ids = { R.id.tv_titlebar_left, R.id.chat_send };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.chat_activity);
		toChatUsername = getIntent().getStringExtra("userId");
		// The title is drawn first from what UserHelper already holds, then again when
		// fetchContact runs its callback, so a nick fetched later replaces the plain id.
		showTitle();
		HxSdkHelper.getInstance().fetchContact(toChatUsername, new Runnable() {
			public void run() {
				showTitle();
			}
		});
		et_chat_input = (EditText) findView(R.id.chat_input);
		listView = (ListView) findView(R.id.chat_list);
		// The adapter is set before refresh, which calls notifyDataSetChanged on it.
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		// Opening the chat counts its messages as read.
		conversation.resetUnreadMsgCount();
		refresh();
		// Registered last, once the conversation and adapter exist, because onMessageReceived uses
		// both.
		EMChatManager.getInstance().addMessageListener(this);
	}

	/** 标题：对方的昵称，没有时为其聊天id */
	private void showTitle() {
		String nick = UserHelper.getUser(toChatUsername).getNick();
		((TextView) findView(R.id.tv_titlebar_title)).setText(TextUtils.isEmpty(nick) ? toChatUsername : nick);
	}

	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeMessageListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.chat_send:
			String content = et_chat_input.getText().toString();
			// Input made only of spaces is ignored, but text that passes is sent untrimmed.
			if (TextUtils.isEmpty(content.trim())) {
				return;
			}
			EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.addBody(new TextMessageBody(content));
			// The recipient is the account this screen was opened for.
			message.setReceipt(toChatUsername);
			EMChatManager.getInstance().sendMessage(message, null);
			// The box is cleared and the list rebuilt at once, so the sent message shows without
			// waiting for any reply.
			et_chat_input.setText("");
			refresh();
			break;
		default:
			break;
		}
	}

	/** 对方发来的消息立即显示，并标为已读 */
	@Override
	public void onMessageReceived(EMMessage message) {
		// Messages from any other sender are ignored here, so they neither redraw this list nor
		// clear its unread count.
		if (!toChatUsername.equals(message.getFrom())) {
			return;
		}
		// The list and the conversation are only touched inside runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				conversation.resetUnreadMsgCount();
				refresh();
			}
		});
	}

	private void refresh() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last because messages run oldest to newest.
		listView.setSelection(messages.size() - 1);
	}

	/**
	 * 消息行：文字、语音、图片、文件，发送的靠右，接收的靠左
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.chat_row, parent, false);
			}
			final EMMessage message = messages.get(position);
			boolean received = message.direct == EMMessage.Direct.RECEIVE;
			((LinearLayout) convertView).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
			findView(convertView, R.id.chat_row_bubble).setBackgroundResource(
					received ? R.drawable.chat_bubble_from : R.drawable.chat_bubble_to);
			TextView text = findView(convertView, R.id.chat_row_text);
			ImageView image = findView(convertView, R.id.chat_row_image);
			ImageView unread = findView(convertView, R.id.chat_row_unread);
			// Each recycled row is first reset to visible text with no click handler, a hidden
			// empty image and a hidden dot; without this, a row reused for a text message would
			// keep the image, dot or click handler of the message it showed before.
			text.setVisibility(View.VISIBLE);
			text.setOnClickListener(null);
			image.setVisibility(View.GONE);
			image.setOnClickListener(null);
			image.setImageDrawable(null);
			unread.setVisibility(View.GONE);

			switch (message.getType()) {
			case TXT:
				text.setText(SmileUtils.getSmiledText(Activity_Chat.this,
						((TextMessageBody) message.getBody()).getMessage()), TextView.BufferType.SPANNABLE);
				break;
			case VOICE:
				// Voice rows show the length followed by a double quote mark, for example a length
				// of 12 shows as 12".
				text.setText(((VoiceMessageBody) message.getBody()).getLength() + "\"");
				image.setVisibility(View.VISIBLE);
				// The message VoicePlayer is playing keeps its playing animation when the list redraws.
				if (message.getMsgId().equals(playMsgId)) {
					image.setImageResource(received ? R.anim.voice_from_icon : R.anim.voice_to_icon);
					((AnimationDrawable) image.getDrawable()).start();
				} else {
					image.setImageResource(received ? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
				}
				// The dot marks a received voice message not yet listened to; VoicePlayer hides it.
				unread.setVisibility(received && !message.isListened() ? View.VISIBLE : View.INVISIBLE);
				// The listener gets the icon, the dot and this adapter, so playback can change
				// them; a new one is made each time the row is drawn.
				image.setOnClickListener(new VoicePlayer(message, image, unread, this,
						Activity_Chat.this, toChatUsername));
				break;
			case IMAGE:
				ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
				// Image rows hide the text and show a placeholder until ChatImageTask fills the
				// view.
				text.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
				image.setImageResource(R.drawable.signin_local_gallry);
				// The thumbnail is the local file the thumbnail url names, else the image itself.
				String thumbPath = imageBody.getThumbnailUrl() != null ? imageBody.getThumbnailUrl() : imageBody.getLocalUrl();
				new ChatImageTask().execute(thumbPath, imageBody.getLocalUrl(), imageBody.getRemoteUrl(),
						message.getChatType(), image, Activity_Chat.this, message);
				break;
			case FILE:
				final FileMessageBody fileBody = (FileMessageBody) message.getBody();
				text.setText(fileBody.getFileName());
				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Activity_Chat.this, ShowNormalFileActivity.class);
						// The whole file body goes to the file screen as the msgbody extra.
						intent.putExtra("msgbody", fileBody);
						startActivity(intent);
					}
				});
				break;
			default:
				// Any other type shows an empty text bubble.
				text.setText("");
				break;
			}
			return convertView;
		}
	}
}
