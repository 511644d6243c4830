/*
 * Stand-in for the Hyphenate chat SDK's EMError: the error code the app checks. With one client
 * in the process, the stand-in never logs a user in on another device.
 */
package com.hyphenate;

public class EMError {
	public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
}
