/*
 * Wraps the application's SharedPreferences with static getters and setters, one string or boolean
 * key per setting, plus a button list stored as JSON. Each accessor first calls getI(), which
 * fetches the preferences object from CloudLifeApplication once and caches it in the static sp
 * field; sp is only non-null after that call. Setters write through commit(), which persists
 * synchronously. Getters return an empty string or false for keys never written. getButtonList
 * parses the stored JSON into the shared static buttonlist, falls back to defaults when parsing
 * fails and pads the list to nine entries.
 */
package com.talvatec.cnlife.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.talvatec.cnlife.LoginActivity;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.ButtonBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** SharedPreferences的管理类 */
public class SPUtils {

	/** SharedPreferences */
	private static SharedPreferences sp;
	/**
	 * Reused by getButtonList, which clears and refills it on each call, so any caller still
	 * holding the returned reference sees its contents change on the next call.
	 */
	public static ArrayList<ButtonBean> buttonlist = new ArrayList<ButtonBean>();

	/**
	 * Private constructor: all members are static, so no instance is ever needed.
	 */
	private SPUtils() {
	}

	/** 获取SharedPreferences */
	public static SharedPreferences getI() {
		// Looked up once and then cached; every accessor relies on this call having run before it
		// reads sp directly.
		if (sp == null) {
			sp = CloudLifeApplication.getI().getSP();
		}
		return sp;
	}

	/** 存储按钮的列表 */
	public static void setButtonList(String phone) {
		// Called only to make sure sp is initialized; the returned value is ignored.
		getI();
		// Stores raw JSON array text under the key "buttonlis"; getButtonList expects it to hold
		// objects with buttontype, buttonurl and modeltype fields.
		sp.edit().putString("buttonlis", phone).commit();
	}

	/** 获取按钮的列表 */
	public static ArrayList<ButtonBean> getButtonList() {

		getI();
		// When nothing was stored, the empty default is not valid JSON array text, so the
		// JSONArray constructor throws and the catch branch builds the defaults.
		String bean = sp.getString("buttonlis", "");
		JSONArray jsbean = null;
		try {
			jsbean = new JSONArray(bean);
			JSONObject json = null;
			// Cleared before parsing so that repeated calls do not pile up entries.
			buttonlist.clear();
			for (int i = 0; i < jsbean.length(); i++) {
				json = jsbean.getJSONObject(i);
				ButtonBean button = new ButtonBean();
				// getString throws JSONException when a field is absent; the partly filled list is
				// then cleared and replaced by the defaults.
				button.setButtontype(json.getString("buttontype"));
				button.setButtonurl(json.getString("buttonurl"));
				button.setModeltype(json.getString("modeltype"));
				buttonlist.add(button);
			}
		} catch (JSONException e) {
			// Fallback list: five entries with modeltype "1" to "5", buttontype "1" and no URL.
			buttonlist.clear();
			for (int i = 0; i < 5; i++) {
				ButtonBean button = new ButtonBean();
				button.setModeltype("" + (i + 1));
				button.setButtontype("1");
				buttonlist.add(button);
			}
		}

		// 在这里填充空数据---因为数据不够9个

		if (buttonlist.size() < 9) {
			// Pads with empty ButtonBean objects up to nine, e.g. five defaults get 9 - 5 = 4
			// blanks; a stored list of nine or more comes back unpadded.
			int cutNum = 9 - buttonlist.size();
			for (int i = 0; i < cutNum; i++) {
				ButtonBean addObj = new ButtonBean();
				buttonlist.add(addObj);
			}
		}

		return buttonlist;
	}

	/**
	 * Reads the same key as getIsLogin, so it stays false until setIsLogin(true) has been written.
	 */
	public static boolean isLogin() {
		getI();
		return sp.getBoolean(SP_isLogin, false);
	}
	/**
	 * When the flag is false, shows a toast and starts LoginActivity from the given context, yet
	 * still returns false so the caller can stop its own work.
	 */
	public static boolean isLoginWithToLogin(Context context) {
		getI();
		// SP_isLogin is declared further down, but as a compile-time constant it can be used here.
		boolean isLogin = sp.getBoolean(SP_isLogin, false);
		if (!isLogin) {
			ToastUtils.showCustomToast("账号异常请重新登录");
			context.startActivity(new Intent(context, LoginActivity.class));
		}
		return isLogin;
	}
	/**
	 * Reads SP_mobile, the same key as getMobile; getMemberName below likewise reads SP_name, the
	 * same key as getName.
	 */
	public static String getPhone() {
		getI();
		return sp.getString(SP_mobile, "");
	}

	public static String getMemberName() {
		getI();
		return sp.getString(SP_name, "");
	}

	/** 小区code **/
	public static final String SP_gardenCode = "gardencode";

	/** 存储小区code **/
	public static void setGardenCode(String phone) {
		getI();
		sp.edit().putString(SP_gardenCode, phone).commit();
	}

	/** 获取小区code **/
	public static String getGardenCode() {
		getI();
		return sp.getString(SP_gardenCode, "");
	}

	/** 小区name **/
	public static final String SP_gardenName = "gardenname";

	/** 存储小区name **/
	public static void setGardenName(String phone) {
		getI();
		sp.edit().putString(SP_gardenName, phone).commit();
	}

	/** 获取小区name **/
	public static String getGardenName() {
		getI();
		return sp.getString(SP_gardenName, "");
	}

	/** 小区role **/
	public static final String SP_gardenRole = "gardenrole";

	/** 存储小区role **/
	public static void setGardenRole(String phone) {
		getI();
		sp.edit().putString(SP_gardenRole, phone).commit();
	}

	/** 获取小区role **/
	public static String getGardenRole() {
		getI();
		return sp.getString(SP_gardenRole, "");
	}

	/** 电话号码 **/
	public static final String SP_mobile = "memberMobile";

	/** 存储用户电话 */
	public static void setMobile(String phone) {
		getI();
		sp.edit().putString(SP_mobile, phone).commit();
	}

	/** 获取用户电话 */
	public static String getMobile() {
		getI();
		return sp.getString(SP_mobile, "");
	}

	/** 用户姓名 **/
	public static final String SP_name = "username";

	/** 存储用户姓名 */
	public static void setName(String phone) {
		getI();
		sp.edit().putString(SP_name, phone).commit();
	}

	/** 获取用户姓名 */
	public static String getName() {
		getI();
		return sp.getString(SP_name, "");
	}

	/** 消息模式 **/
	public static final String SP_msgModel = "msgmodel";

	/** 存储消息模式 **/
	public static void setMsgModel(String msg) {
		getI();
		sp.edit().putString(SP_msgModel, msg).commit();
	}

	/** 获取消息模式 **/
	public static String getMsgModel() {
		getI();
		return sp.getString(SP_msgModel, "");
	}

	/** 用户头像 */
	public final static String SP_head = "memberHead";

	/** 存储用户头像 */
	public static void setHead(String phone) {
		getI();
		sp.edit().putString(SP_head, phone).commit();
	}

	/** 获取用户头像 */
	public static String getHead() {
		getI();
		return sp.getString(SP_head, "");
	}

	/** 存储用户头像状态 */
	public static final String SP_isCreat = "iscreat";

	/** 存储用户头像状态 */
	public static void setIsCreat(String phone) {
		getI();
		sp.edit().putString(SP_isCreat, phone).commit();
	}

	/** 获取用户头像状态 */
	public static String getIsCreat() {
		getI();
		return sp.getString(SP_isCreat, "");
	}

	/** 用户id **/
	public static final String SP_memId = "memId";

	/** 存储用户id */
	public static void setMemId(String id) {
		getI();
		sp.edit().putString(SP_memId, id).commit();
	}

	/** 获取用户id */
	public static String getMemId() {
		getI();
		return sp.getString(SP_memId, "");
	}

	/** token **/
	public static final String SP_token = "token";

	/** 存储tk  */
	public static void setToken(String tk) {
		getI();
		sp.edit().putString(SP_token, tk).commit();
	}

	/** 获取tk */
	public static String getTK() {
		// Reads the value that setToken stored under SP_token.
		getI();
		return sp.getString(SP_token, "");
	}

	/** 存储用户密码 */
	public static final String SP_psw = "psw";

	/** 存储用户密码 */
	public static void setPsw(String phone) {
		getI();
		sp.edit().putString(SP_psw, phone).commit();
	}

	/** 获取用户密码 */
	public static String getPsw() {
		getI();
		return sp.getString(SP_psw, "");
	}

	/*----------------工作组相关------------------------*/
	/** 存储workcode **/
	public static final String SP_companyCode = "datasource";

	/** 存储workcode **/
	public static void setCompanyCode(String phone) {
		// The value is kept under the key "datasource" (SP_companyCode).
		getI();
		sp.edit().putString(SP_companyCode, phone).commit();
	}

	/** 获取workcode **/
	public static String getCompanyCode() {
		getI();
		return sp.getString(SP_companyCode, "");
	}

	/** 是否登录 **/
	public static final String SP_isLogin = "islogin";

	/** 存储登录状态 */
	public static void setIsLogin(boolean islogin) {
		getI();
		// commit() returns whether the write succeeded; this setter, like every other one here,
		// ignores that result.
		sp.edit().putBoolean(SP_isLogin, islogin).commit();
	}

	/** 获取登录状态 */
	public static boolean getIsLogin() {
		getI();
		return sp.getBoolean(SP_isLogin, false);
	}

	/**
	 * APP是否被装在
	 * **/
	public static final String SP_isLoding = "isloding";

	/**
	 * APP是否被装在
	 * **/
	public static void setIsLoding(boolean flag) {
		getI();
		sp.edit().putBoolean(SP_isLoding, flag).commit();
	}

	/**
	 * APP是否被装在
	 * **/
	public static boolean getIsLoding() {
		// Returns false when the flag was never written, e.g. on a fresh install or after the
		// preferences were cleared.
		getI();
		return sp.getBoolean(SP_isLoding, false);
	}

	/** 是否有新信息 **/
	public static final String SP_hasurmsg = "hasurmsg";

	/** 是否有新信息 **/
	public static void setHasUrMsg(boolean flag) {
		getI();
		sp.edit().putBoolean(SP_hasurmsg, flag).commit();
	}

	/** 是否有新信息 **/
	public static boolean getHasUrMsg() {
		getI();
		return sp.getBoolean(SP_hasurmsg, false);
	}

	/* ----------------oa相关的---- --- ------- */
	/** 是否记住密码 */
	public static final String SP_isRemPsw = "isremindpsw";

	/** 是否记住密码 */
	public static void setIsRemPsw(boolean flag) {
		getI();
		sp.edit().putBoolean(SP_isRemPsw, flag).commit();
	}

	/** 是否记住密码 */
	public static boolean getIsRemPsw() {
		getI();
		return sp.getBoolean(SP_isRemPsw, false);
	}

	/** 记住sessionid */
	public static final String SP_sesId = "sessionId";

	/** 记住sessionid */
	public static void setSesId(String ses) {
		getI();
		sp.edit().putString(SP_sesId, ses).commit();
	}

	/** 记住sessionid */
	public static String getSesId() {
		getI();
		return sp.getString(SP_sesId, "");
	}

	/** OA用户id */
	public static final String SP_oaUserId = "oauserid";

	/**OA用户id*/
	public static void setOaUserId(String ses) {
		getI();
		sp.edit().putString(SP_oaUserId, ses).commit();
	}

	/**OA用户id*/
	public static String getOaUserId() {
		getI();
		return sp.getString(SP_oaUserId, "");
	}

	/** OA系统根地址（oaUrl），OA界面的相对地址以它为基 */
	public static final String SP_oaUrl = "oaurl";

	public static void setOaUrl(String url) {
		getI();
		sp.edit().putString(SP_oaUrl, url).commit();
	}

	public static String getOaUrl() {
		getI();
		return sp.getString(SP_oaUrl, "");
	}

	/** 版本升级 */
	public static final String SP_upHint = "versonup";

	/** 版本升级 */
	public static void setUpHint(String ses) {
		getI();
		sp.edit().putString(SP_upHint, ses).commit();
	}

	/** 版本升级 */
	public static String getUpHint() {
		getI();
		return sp.getString(SP_upHint, "");
	}

	/*-----------黑名单------*/
	/** 黑名单列表 */
	public static final String SP_unBlock = "unblock";

	/**
	 * The whole list is kept as one string, so any format or separator inside it is up to the
	 * caller.
	 */
	public static void setUnBlockList(String string) {
		getI();
		sp.edit().putString(SP_unBlock, string).commit();
	}

	/** 黑名单列表 */
	public static String getUnBlockList() {
		getI();
		return sp.getString(SP_unBlock, "");
	}

}
