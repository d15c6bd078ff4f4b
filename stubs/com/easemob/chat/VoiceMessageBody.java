// Stand-in for the chat SDK's voice body: the audio file and its length in seconds.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class VoiceMessageBody extends FileMessageBody {

	public static final Parcelable.Creator<VoiceMessageBody> CREATOR = new Parcelable.Creator<VoiceMessageBody>() {
		public VoiceMessageBody createFromParcel(Parcel in) {
			return new VoiceMessageBody(in);
		}

		public VoiceMessageBody[] newArray(int size) {
			return new VoiceMessageBody[size];
		}
	};

	private int length;

	public VoiceMessageBody(File file, int length) {
		fileName = file.getName();
		localUrl = file.getAbsolutePath();
		this.length = length;
	}

	private VoiceMessageBody(Parcel in) {
		super(in);
		length = in.readInt();
	}

	public int getLength() {
		return length;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(length);
	}
}
