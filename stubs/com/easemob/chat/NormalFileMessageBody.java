// Stand-in for the chat SDK's plain file body.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class NormalFileMessageBody extends FileMessageBody {

	public static final Parcelable.Creator<NormalFileMessageBody> CREATOR = new Parcelable.Creator<NormalFileMessageBody>() {
		public NormalFileMessageBody createFromParcel(Parcel in) {
			return new NormalFileMessageBody(in);
		}

		public NormalFileMessageBody[] newArray(int size) {
			return new NormalFileMessageBody[size];
		}
	};

	public NormalFileMessageBody(File file) {
		fileName = file.getName();
		localUrl = file.getAbsolutePath();
	}

	public NormalFileMessageBody(String fileName, String remoteUrl) {
		this.fileName = fileName;
		this.remoteUrl = remoteUrl;
	}

	private NormalFileMessageBody(Parcel in) {
		super(in);
	}
}
