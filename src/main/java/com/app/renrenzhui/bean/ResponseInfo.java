/*
 * Holds the header fields of a server reply as strings; of the four, only status and msg have
 * getters here.
 */
package com.app.renrenzhui.bean;

/**
 * 服务端应答的头部：status（"200" 为成功）、code、msg、timestamp，由 RequestManager 逐项填入。
 */
public class ResponseInfo {
	private String status;
	private String code;
	private String msg;
	private String timestamp;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
