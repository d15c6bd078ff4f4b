/*
 * Loads a chat image thumbnail off the UI thread and wires the image view to open the full
 * picture. execute must receive seven arguments in a fixed order; decodeImage copies them into
 * fields, and showImage later reads those fields on the UI thread. A decoded bitmap is cached
 * under the thumbnail path and made clickable. A null result instead triggers a refetch of a
 * failed message when the network is up.
 */
package com.app.renrenzhui.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.app.renrenzhui.activity.ShowBigImage;
import com.app.renrenzhui.utils.BitmapCache2;
import com.app.renrenzhui.utils.NetworkUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;

import java.io.File;

public class ChatImageTask extends  android.os.AsyncTask{
	private ImageView imageView = null;
	Activity activity;
	String filePath=null;
	String thumbPath=null;
	String remotePath=null;
	EMMessage.ChatType chatType;
	EMMessage message =null;
	@Override
	protected Object doInBackground(Object... params) {
		return decodeImage(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		
		showImage((Bitmap)result);
	}
	/**
	 * The arguments are positional: thumbnail path, local file path, remote path, chat type,
	 * target ImageView, Activity, message. A wrong order fails with a ClassCastException.
	 */
	protected Bitmap decodeImage(Object... params) {
		thumbPath=(String) params[0];
		filePath=(String) params[1];
		remotePath=(String) params[2];
		chatType=(EMMessage.ChatType) params[3];
		imageView=(ImageView)params[4];
		activity=(Activity) params[5];
		message = (EMMessage) params[6];
		Bitmap bitmap = null;
		File file = new File(thumbPath);
		if (file.exists()) {
			// Thumbnails are scaled to fit within 160 by 160 pixels.
			bitmap = ImageUtils.decodeScaleImage(thumbPath, 160, 160);
		} else {
			// No thumbnail yet; a sent message can fall back to its local file.
			if (message.direct == EMMessage.Direct.SEND) {
				bitmap = ImageUtils.decodeScaleImage(filePath, 160, 160);
			}
		}

		return bitmap;
	}

	protected void showImage(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			BitmapCache2.getInstance().putBitmap(thumbPath, bitmap);
			imageView.setClickable(true);
			imageView.setTag(thumbPath);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (thumbPath != null) {
						Intent intent = new Intent(activity,
								ShowBigImage.class);
						File file = new File(filePath);
						if (file.exists()) {
							Uri uri = Uri.fromFile(file);
							intent.putExtra("uri", uri);
						} else {
							// The local full size pic does not exist yet.
							// ShowBigImage needs to download it from the
							// server
							// first
							
							intent.putExtra("remotepath", remotePath);
						}
						// The read acknowledgement is sent at most once per received message.
						// isAcked is set before the call, so it stays true even if the call
						// throws, and the exception is only printed.
						if (message != null
								&& message.direct == EMMessage.Direct.RECEIVE
								&& !message.isAcked) {
							
							message.isAcked = true;
							// 告知对方已读这条消息
							try {
								
								EMChatManager
										.getInstance()
										.ackMessageRead(
												message
														.getFrom(),
												message.getMsgId());
							} catch (Exception e) {
								
								e.printStackTrace();
							}
						}
						activity.startActivity(intent);
					}

				}
			});

		} else {
			
			// With no bitmap, only a message in FAIL status is fetched again, on a separate
			// thread, and only when the network is available. Otherwise the view is left
			// unchanged.
			if (message.status == EMMessage.Status.FAIL) {
				
				if (NetworkUtils.isNetworkAvailable(activity)) {
					new Thread(new Runnable() {
						public void run() {
							EMChatManager.getInstance().asyncFetchMessage(
									message);
						}
					}).start();
				}
			}

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	
	}
}
