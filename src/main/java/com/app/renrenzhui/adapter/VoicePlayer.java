/*
 * Plays one chat voice message when its view is clicked, with the playing state shared across
 * instances through static fields. onClick stops any current playback and returns if the same
 * message was clicked again. Otherwise it plays the local file of a sent or downloaded message, or
 * shows a toast and fetches a failed one. startPlaying routes audio by the speaker setting, starts
 * the animation and marks received messages read. stopPlaying, also run on completion, resets the
 * icon, releases the player, clears the playing id on Activity_Chat and refreshes the adapter.
 */
package com.app.renrenzhui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.renrenzhui.R;
import com.app.renrenzhui.activity.Activity_Chat;
import com.app.renrenzhui.e.HxSdkHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {

	private AnimationDrawable animationDrawable = null;
	MediaPlayer mediaPlayer = null;
	/**
	 * Static, so all instances see one playing flag and one current player.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayer currentPlayer = null;
	EMMessage message;
	ImageView voiceView;
	Activity activity;
	VoiceMessageBody voiceBody;
	ImageView readStatusView;
	private BaseAdapter adapter;

	private EMMessage.ChatType chatType;

	/**
	 * The body is cast to VoiceMessageBody, so msg must carry a voice body or the constructor
	 * throws ClassCastException.
	 */
	public VoicePlayer(EMMessage msg, ImageView imageView,
			ImageView readStatusView, BaseAdapter adapter, Activity activity,
			String username) {
		this.message = msg;
		voiceBody = (VoiceMessageBody) msg.getBody();
		this.readStatusView = readStatusView;
		this.adapter = adapter;
		this.voiceView = imageView;
		this.activity = activity;
		this.chatType = msg.getChatType();

	}

	public void stopPlaying() {
		// animationDrawable is set only by startVoiceAnimation, so stopPlaying expects a playback
		// that got as far as starting.
		animationDrawable.stop();
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceView.setImageResource(R.drawable.chatfrom_voice_playing);

		} else {
			voiceView.setImageResource(R.drawable.chatto_voice_playing);
		}
		// On completion the player is already released and set to null before this runs, so this
		// check avoids a second release.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;
		((Activity_Chat) activity).playMsgId = null;
		adapter.notifyDataSetChanged();
	}

	
	public void startPlaying(String filePath) {
		File file = new File(filePath);
		// A missing file does nothing: no state changes and no message.
		if (file.exists()) {
			((Activity_Chat) activity).playMsgId = message.getMsgId();
			AudioManager audioManager = (AudioManager) activity
					.getSystemService(Context.AUDIO_SERVICE);

			mediaPlayer = new MediaPlayer();
			// Speaker on uses normal mode, speakerphone and the ring stream; otherwise in-call
			// mode and the voice-call stream send sound to the earpiece.
			if (HxSdkHelper.getInstance().getModel().getSettingMsgSpeaker()) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
			} else {
				audioManager.setSpeakerphoneOn(false);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);

			}
			try {
				mediaPlayer.setDataSource(filePath);
				mediaPlayer.prepare();
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
								VoicePlayer.this.mediaPlayer.release();
								VoicePlayer.this.mediaPlayer = null;
								stopPlaying();
							}
						});
				// Set right before start so a click on another message can stop this one through
				// currentPlayer.
				isPlaying = true;
				currentPlayer = this;
				mediaPlayer.start();
				startVoiceAnimation();

				// mark a received voice message as read and listened
				if (message.direct == EMMessage.Direct.RECEIVE) {

					try {
						// isAcked is set before the ack and reset to false if the ack throws, so a
						// later play tries again; group messages are marked acked without a read
						// receipt.
						if (!message.isAcked) {
							message.isAcked = true;
							//如果不是群聊消息，告知对方已读
							if (chatType != EMMessage.ChatType.GroupChat) {
								EMChatManager.getInstance().ackMessageRead(
										message.getFrom(), message.getMsgId());
							}
						}
					} catch (Exception e) {
						message.isAcked = false;
					}

					// The unread mark is hidden and the message recorded as listened only when the
					// mark is shown now; a null readStatusView skips both.
					if (!message.isListened() && readStatusView != null
							&& readStatusView.getVisibility() == View.VISIBLE) {
						readStatusView.setVisibility(View.INVISIBLE);
						EMChatManager.getInstance().setMessageListened(message);
					}

				}

			} catch (Exception e) {
				// An unplayable file: the player is released and nothing stays marked playing.
				mediaPlayer.release();
				mediaPlayer = null;
				isPlaying = false;
				((Activity_Chat) activity).playMsgId = null;
			}
		}
	}

	private void startVoiceAnimation() {
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceView.setImageResource(R.anim.voice_from_icon);

		} else {
			voiceView.setImageResource(R.anim.voice_to_icon);

		}
		// The drawable set from the animation resource is cast to AnimationDrawable, so those
		// resources must produce one.
		animationDrawable = (AnimationDrawable) voiceView.getDrawable();
		animationDrawable.start();
	}

	@Override
	public void onClick(View v) {
		String st = activity.getResources().getString(R.string.Is_download_voice_click_later);
		// 如果正在播放
		if (isPlaying) {
			// A click on the message that is playing only stops it; a click on another message
			// stops the current one and goes on to play this one.
			if (((Activity_Chat) activity).playMsgId != null && ((Activity_Chat) activity).playMsgId.equals(message.getMsgId())) {
				currentPlayer.stopPlaying();
				return;
			}
			// 播放别的
				currentPlayer.stopPlaying();
		}
		if (message.direct == EMMessage.Direct.SEND) {
			// 播放本地语音文件
			startPlaying(voiceBody.getLocalUrl());
		} else {
			// A received message plays only when its status is SUCCESS and its file exists;
			// INPROGRESS shows the same toast as FAIL, and FAIL also starts a fetch.
			if (message.status == EMMessage.Status.SUCCESS) {
				File file = new File(voiceBody.getLocalUrl());
				if (file.exists() && file.isFile()) {
					startPlaying(voiceBody.getLocalUrl());
				} else {
					System.err.println("file not exist");
				}

			} else if (message.status == EMMessage.Status.INPROGRESS) {
			   Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
			} else if (message.status == EMMessage.Status.FAIL) {
				Toast.makeText(activity, st, Toast.LENGTH_SHORT).show();
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Runs off the main thread, and the adapter refresh in onPostExecute runs
						// back on it after this returns.
						EMChatManager.getInstance()
								.asyncFetchMessage(message);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						adapter.notifyDataSetChanged();
					}

				}.execute();

			}
		}
	}

}
