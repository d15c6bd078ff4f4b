/*
 * Hashes a string with MD5 and returns it as lowercase hex.
 */
package com.app.renrenzhui.utils;

import java.security.MessageDigest;

/**
 * 密码加密：UTF-8 字节的 MD5，小写十六进制；null 得到 ""
 */
public class PasswordEncryptor {

	public static String encrypt(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a signed byte such as -1 into 255 so it prints "ff"; two
				// digits per byte give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 are always present in Java, so this is not expected to fire.
			throw new RuntimeException(e);
		}
	}
}
