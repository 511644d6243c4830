/*
 * Holds public static final String constants; being compile-time constants, their values are
 * inlined into any code that reads them.
 */
package com.talvatec.cnlife.utils;

public class UMKey {
	public static final String UM_REGISTER_TIME="register_time";
	public static final String UM_LOGIN_TIME="login_time";
	public static final String UMENGCHANNEL="Web";
	public static final String UMENGKEY="YOUR_UMENG_APP_KEY";

	public static final String UM_FUNNEL_SWITCH_GARDEN_MIME="funnel_switch_garden_mine";
	public static final String UM_FUNNEL_SWITCH_GARDEN_UPDATE="funnel_switch_garden_update";
}
