/*
 * Logs the current user out. It marks the stored session as logged out, blanks the stored member
 * id, token, company, garden and role values, detaches the push listener and resets the chat
 * notifier. It can also log out of the chat account, then calls the application's exit and opens
 * the login screen. One shared instance is created lazily.
 */
package com.talvatec.cnlife.common;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.easeui.controller.EaseUI;
import com.talvatec.cnlife.LoginActivity;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.jpush.util.JPushHelp;
import com.talvatec.cnlife.utils.SPUtils;

public class UserHelp {
	private static UserHelp instance = null;

	/**
	 * Synchronized so that two threads making the first call at the same time still create only
	 * one instance.
	 */
	public static synchronized UserHelp getInstance() {
		if (instance == null)
			instance = new UserHelp();
		return instance;
	}
	public void clearUser(Context context){
		// Defaults to leaving the chat account logged in.
		clearUser(context,false);
	}
	
	public void clearUser(Context context,boolean isRemoveEm){
		//注销该用户并存储相映的相关变量
		SPUtils.setIsLogin(false);
		SPUtils.setMemId("");
		SPUtils.setToken("");
		SPUtils.setCompanyCode("");
		SPUtils.setGardenCode("");
		SPUtils.setGardenRole("");

		JPushHelp.getInstance().removeGlobalListener();
		EaseUI.getInstance().getNotifier().reset();
		if(isRemoveEm){
			//移除环信账户用户数据
			EaseMobHelp.getInstance().logout();
		}
		CloudLifeApplication.getI().exit();
		// FLAG_ACTIVITY_NEW_TASK lets this start work even when the context passed in is not an
		// activity.
		context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
