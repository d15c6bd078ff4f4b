// Stand-in for the chat SDK's image body: the image file and its thumbnail URL (the local thumbnail
// file once a received image has arrived, see EMChatManager.receiveMessage).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class ImageMessageBody extends FileMessageBody {

	public static final Parcelable.Creator<ImageMessageBody> CREATOR = new Parcelable.Creator<ImageMessageBody>() {
		public ImageMessageBody createFromParcel(Parcel in) {
			return new ImageMessageBody(in);
		}

		public ImageMessageBody[] newArray(int size) {
			return new ImageMessageBody[size];
		}
	};

	private String thumbnailUrl;

	public ImageMessageBody(File file) {
		fileName = file.getName();
		localUrl = file.getAbsolutePath();
	}

	private ImageMessageBody(Parcel in) {
		super(in);
		thumbnailUrl = in.readString();
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(thumbnailUrl);
	}
}
