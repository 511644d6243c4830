/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits. MD5 and UTF-8 are
 * required on standard Java platforms, so the two checked exceptions are rethrown unchecked.
 */
package com.talvatec.cnlife.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** 密码摘要：UTF-8字节的MD5，32位小写十六进制 */
public class MD5 {

	public static String hex_md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0..255, and %02x pads small values, so 10
				// prints as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
