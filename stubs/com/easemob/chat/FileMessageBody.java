// Stand-in for the chat SDK's attachment body: a local path, a remote URL and the share secret.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class FileMessageBody extends MessageBody implements Parcelable {

	String fileName;
	String localUrl;
	String remoteUrl;
	String secret;

	FileMessageBody() {
	}

	FileMessageBody(Parcel in) {
		fileName = in.readString();
		localUrl = in.readString();
		remoteUrl = in.readString();
		secret = in.readString();
	}

	public String getFileName() {
		return fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}

	public String getSecret() {
		return secret;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(fileName);
		dest.writeString(localUrl);
		dest.writeString(remoteUrl);
		dest.writeString(secret);
	}
}
