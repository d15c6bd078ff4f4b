package com.easemob.chat;

// Stand-in for the chat SDK's text body.
public class TextMessageBody extends MessageBody {

	private String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
