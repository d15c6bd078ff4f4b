// Stand-in for the chat SDK's manager: signs in the user the backend issued and keeps that user's
// conversations in memory. receiveMessage is where a message from another user arrives.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	private static EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	private Hashtable<String, EMConversation> conversations = new Hashtable<String, EMConversation>();
	private List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * 登录聊天服务，结果在后台线程回调；用户名或密码为空时失败
	 */
	public void login(final String user, final String pwd, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				// The SDK checks the user and password with the chat server; this stub accepts any
				// non-empty pair without a server, and signing in as a different user first drops
				// the previous user's in-memory conversations.
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(pwd)) {
					callback.onError(-1, "用户名或密码为空");
					return;
				}
				synchronized (EMChatManager.this) {
					if (currentUser != null && !user.equals(currentUser)) {
						conversations.clear();
					}
					currentUser = user;
				}
				callback.onSuccess();
			}
		}).start();
	}

	public synchronized void logout() {
		currentUser = null;
		conversations.clear();
		EMGroupManager.getInstance().clear();
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 会话保存在内存中，无需加载 */
	public void loadAllConversations() {
	}

	/** 替身没有推送通知可显示昵称，只有已登录时才算成功 */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** 标记一条收到的消息为已读 */
	public void ackMessageRead(String from, String msgId) throws EaseMobException {
		if (currentUser == null) {
			throw new EaseMobException("未登录");
		}
		// The SDK also sends a read acknowledgement back to the sender; this stub only clears the
		// local unread flag on the matching message, and an unknown sender returns quietly.
		EMConversation conversation = conversations.get(from);
		if (conversation == null) {
			return;
		}
		synchronized (conversation) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					message.unread = false;
				}
			}
		}
	}

	public void setMessageListened(EMMessage message) {
		message.setListened(true);
	}

	/**
	 * 重新下载消息的附件，图片连同到达时没取回的缩略图，完成后更新消息状态（阻塞调用）
	 */
	public void asyncFetchMessage(final EMMessage message) {
		if (!(message.getBody() instanceof FileMessageBody)) {
			return;
		}
		FileMessageBody body = (FileMessageBody) message.getBody();
		if (TextUtils.isEmpty(body.getRemoteUrl()) || TextUtils.isEmpty(body.getLocalUrl())) {
			message.status = EMMessage.Status.FAIL;
			return;
		}
		Map<String, String> headers = new HashMap<String, String>();
		if (!TextUtils.isEmpty(body.getSecret())) {
			headers.put("share-secret", body.getSecret());
		}
		message.status = EMMessage.Status.INPROGRESS;
		new HttpFileManager(null, EMChatConfig.getInstance().getStorageUrl()).downloadFile(
				body.getRemoteUrl(), body.getLocalUrl(), headers, new CloudOperationCallback() {
					public void onSuccess(String result) {
						message.status = EMMessage.Status.SUCCESS;
					}

					public void onProgress(int progress) {
					}

					public void onError(String msg) {
						message.status = EMMessage.Status.FAIL;
					}
				});
		if (body instanceof ImageMessageBody) {
			fetchOnArrival(message);
		}
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** 取与该用户或群组的会话，没有时新建一个空会话 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username,
					EMGroupManager.getInstance().getGroup(username) != null);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	/**
	 * 发送消息：存入与接收人的会话；未登录时发送失败（在调用线程回调）
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (message.getFrom() == null) {
			message.setFrom(currentUser);
		}
		// Nothing goes over the network, unlike the SDK's send through the chat server: the
		// message is only stored in the receiver's conversation and marked SUCCESS whenever a user
		// is signed in.
		getConversation(message.getTo()).addMessage(message);
		message.status = currentUser == null ? EMMessage.Status.FAIL : EMMessage.Status.SUCCESS;
		if (callback == null) {
			return;
		}
		if (currentUser == null) {
			callback.onError(-1, "未登录");
		} else {
			callback.onSuccess();
		}
	}

	/**
	 * 收到其他用户的消息（服务器推送所做的事）：先取回语音文件或图片缩略图，存入会话，计为未读，
	 * 并在调用线程通知所有监听者。群消息存入该群的会话。
	 */
	public void receiveMessage(EMMessage message) {
		String username = message.getFrom();
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			username = message.getTo();
			EMGroupManager.getInstance().addGroup(username);
		}
		if (message.status == EMMessage.Status.CREATE) {
			message.status = EMMessage.Status.SUCCESS;
		}
		fetchOnArrival(message);
		message.unread = true;
		getConversation(username).addMessage(message);
		for (EMMessageListener listener : listeners) {
			listener.onMessageReceived(message);
		}
	}

	/**
	 * 到达时取回的附件（阻塞调用）：本地还没有的语音文件；远程的图片缩略图存到原图本地路径旁的
	 * "th"+文件名，缩略图地址随之改为该本地文件。取回失败时消息为FAIL
	 */
	private void fetchOnArrival(final EMMessage message) {
		if (message.getBody() instanceof VoiceMessageBody
				&& !new File(((VoiceMessageBody) message.getBody()).getLocalUrl()).exists()) {
			asyncFetchMessage(message);
		} else if (message.getBody() instanceof ImageMessageBody) {
			final ImageMessageBody body = (ImageMessageBody) message.getBody();
			if (TextUtils.isEmpty(body.getThumbnailUrl()) || new File(body.getThumbnailUrl()).exists()) {
				return;
			}
			final String thumb = new File(new File(body.getLocalUrl()).getParent(), "th" + body.getFileName()).getPath();
			new HttpFileManager(null, EMChatConfig.getInstance().getStorageUrl()).downloadFile(
					body.getThumbnailUrl(), thumb, null, new CloudOperationCallback() {
						public void onSuccess(String result) {
							body.setThumbnailUrl(thumb);
						}

						public void onProgress(int progress) {
						}

						public void onError(String msg) {
							message.status = EMMessage.Status.FAIL;
						}
					});
		}
	}

	public void addMessageListener(EMMessageListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}
}
