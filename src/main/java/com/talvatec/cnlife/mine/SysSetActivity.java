/*
 * A settings screen that reads two server-side preferences and the OA binding when it opens, then
 * lets the user change them, clear cached voice files, open password settings, log out or re-check
 * an OA login. Requests with tags 1, 2 and 3 that pass this activity as listener come back to
 * returnJsonResult: the do-not-disturb fetch, the do-not-disturb update and the display-mode
 * update. The OA requests use their own anonymous listeners. The OA fields set by isBindOA feed
 * the login dialog, then loginOA, then upOaBind, which finally opens OaWebViewActivity.
 */
package com.talvatec.cnlife.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.common.UserHelp;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.zhenxin.OaWebViewActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SysSetActivity extends BaseNoTitleActivity implements
		View.OnClickListener,MyPostUtil.OnJsonResultListener {
	/**
	 * Do-not-disturb toggle. Its change listener is attached only after the tag 1 fetch succeeds,
	 * so setting the loaded state does not post an update.
	 */
	private CheckBox cb_setmsg;
	/**
	 * Display-mode toggle. Checked stands for mode "2"; any other stored value leaves it
	 * unchecked.
	 */
	private CheckBox cb_setmodel;
	/**
	 * Filled from queryBindTp, prefilled into the dialog and then overwritten by what the user
	 * types there.
	 */
	private String currentpsw;
	private String currentname;
	private View isbindoa;
	private View isbind_line;
	/**
	 * OA base URL from queryBindTp. loginOA appends its path straight onto this value.
	 */
	String oaurl;
	/**
	 * The mode ("1" or "2") last sent to the server, which the tag 3 handling uses to save it or
	 * restore the checkbox.
	 */
	private String currentMsgModel;
	private boolean currentModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sys_set);
		// popInstance is inherited from the base activity. The anchor view carries it as its tag
		// and is registered with MenuColorManager.
		initPopMenu();
		initUI();
	}

	private void initPopMenu() {
		final MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View ib_menu = this.findViewById(R.id.menu_button);
		ib_menu.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(ib_menu);

		// 点击显示菜单窗口
		this.findViewById(R.id.fl_menu).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] location = new int[2];
						// 获取v在整个屏幕内的绝对坐标
						v.getLocationOnScreen(location);
						// The popup opens a quarter screen width left of the anchor and its own
						// height above it. For example, with a 1080-pixel-wide screen and an
						// anchor at x=900, it opens at x=900-270=630.
						mMenuPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0]-(int)(CloudLifeApplication.getScreenWidth()*0.25) , location[1]
								- mMenuPopupWindow.getHeight());
					}
				});
	}
	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.rl_pswset).setOnClickListener(this);
		findViewById(R.id.rl_exit).setOnClickListener(this);
		findViewById(R.id.rl_clearmem).setOnClickListener(this);
		isbind_line = findViewById(R.id.isbind_line);
		isbindoa=findViewById(R.id.isbindoa);
		isbindoa.setOnClickListener(this);
		cb_setmsg=(CheckBox) findViewById(R.id.cb_setmsg);
		cb_setmodel=(CheckBox) findViewById(R.id.cb_setmodel);
		String msgmodel = SPUtils.getMsgModel();
		if(!TextUtils.isEmpty(msgmodel) && "2".equals(msgmodel)){
			cb_setmodel.setChecked(true);
		}else{
			cb_setmodel.setChecked(false);
		}
		// A click listener rather than a checked-change listener, so the setChecked calls that
		// restore a failed change do not post another update.
		cb_setmodel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox cb =(CheckBox) v;
				setMsgShowModel(cb.isChecked());
			}
		});
		TextView title = (TextView) findViewById(R.id.comm_title);
		title.setText("设置");
		getMsgState();
		isBindOA();
	}

	/**
	 * Records currentMsgModel before posting so the tag 3 result can persist it or undo the
	 * toggle. Checked sends "2"; unchecked sends "1".
	 */
	private void setMsgShowModel(boolean state) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		if(state){
			currentMsgModel = "2";
			creat.pS("msgmodel","2");
		}else{
			currentMsgModel = "1";
			creat.pS("msgmodel","1");
		}
		creat.post("http://www.app-server.example:8092/cnlife/web/updateMsgmodel", SysSetActivity.this, 3, SysSetActivity.this, true);
		
	}

	private void getMsgState() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.post("http://www.app-server.example:8092/cnlife/web/botherState", SysSetActivity.this, 1, SysSetActivity.this, true);
	}
	/**
	 * The reply goes to an anonymous listener, not returnJsonResult, even though it also uses tag
	 * 1.
	 */
	private void isBindOA() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.post("http://www.app-server.example:8092/cnlife/web/queryBindTp", new MyPostUtil.OnJsonResultListener() {

			@Override
			public void returnJsonResult(String json, int tag) {
				if(TextUtils.isEmpty(json)){
					ToastUtils.showWarn();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(json);
						boolean success = jsonObject.getBoolean("state");
						
						if(success){
							int isBind = jsonObject.getInt("isBind");
							// The OA entry and its divider are shown, and the URL and credentials
							// stored, only when state is true and isBind is 1. Every other
							// outcome, including a parse error, hides them.
							if(1==isBind){
								oaurl = jsonObject.getString("oaUrl");
								currentname = jsonObject.getString("oaUsrno");
								currentpsw = jsonObject.getString("oaUsrpwd");
							
								isbindoa.setVisibility(View.VISIBLE);
								isbind_line.setVisibility(View.VISIBLE);
									
							}else{
								isbind_line.setVisibility(View.GONE);
								isbindoa.setVisibility(View.GONE);
								}
						}else{
							isbind_line.setVisibility(View.GONE);
							isbindoa.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						isbind_line.setVisibility(View.GONE);
						isbindoa.setVisibility(View.GONE);
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, SysSetActivity.this, false);
	}
	/**
	 * The first field is prefilled with the OA user name and the second with the password.
	 */
	private void loginOaDialog() {

		final Dialog addCompanyDL = new Dialog(this,
				R.style.Translucent_NoTitle);
		addCompanyDL.setContentView(R.layout.dialog_change_oa2);
		
		final EditText et_newpsw =(EditText) addCompanyDL.findViewById(R.id.et_newpsw);
		et_newpsw.setText(currentname);
		final EditText et_newpsw2 = (EditText) addCompanyDL.findViewById(R.id.et_newpsw2);
		et_newpsw2.setText(currentpsw);
		View bt_sure = addCompanyDL.findViewById(R.id.bt_sure);
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed inputs are written to the fields before validation. upOaBind later
				// sends these same fields.
				currentname = et_newpsw.getText().toString().trim();
				if (TextUtils.isEmpty(currentname)) {
					ToastUtils.showCustomToast("用户名不能为空");
				} else {
					currentpsw = et_newpsw2.getText().toString().trim();
					if (TextUtils.isEmpty(currentpsw)) {
						ToastUtils.showCustomToast("密码不能为空");
					} else {
						addCompanyDL.dismiss();
						loginOA(currentname, currentpsw);
					}
				}
			}
		});
		addCompanyDL.findViewById(R.id.bt_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						addCompanyDL.dismiss();
					}
				});
		addCompanyDL.show();
	}
	private void loginOA(String name, final String psw) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("username", name);
		creat.pS("password", psw);
		creat.pS("lang", "ch");
		// The path is concatenated directly, so a base of ".../oa/" gives
		// ".../oa/mobile/system/mobileLogin.ht".
		creat.post(oaurl+"mobile/system/mobileLogin.ht", new MyPostUtil.OnJsonResultListener() {

			@Override
			public void returnJsonResult(String json, int tag) {
				// The reply goes through getjsonFromJsonp before it is parsed. An empty result
				// shows the generic warning.
				String jsonp = MyUtils.getjsonFromJsonp(json);
				if(TextUtils.isEmpty(jsonp)){
					ToastUtils.showWarn();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(jsonp);
						boolean success = jsonObject.getBoolean("success");
						if(success){
							// On success the OA user id, session id and base URL are stored in
							// preferences. upOaBind then saves the credentials on the app server.
							SPUtils.setOaUserId(jsonObject.optString("userId"));
							SPUtils.setSesId(jsonObject.optString("sessionId"));
							SPUtils.setOaUrl(oaurl);
							ToastUtils.showCustomToast("验证成功,重新更新");
							upOaBind();
						}else{
							ToastUtils.showCustomToast( jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, SysSetActivity.this, true);
	}
	
	private void upOaBind() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("oaUsrno",currentname);
		creat.pS("oaUsrpwd",currentpsw);
		creat.post("http://www.app-server.example:8092/cnlife/web/updateOausrnopwd", new MyPostUtil.OnJsonResultListener() {
			
			@Override
			public void returnJsonResult(String json, int tag) {
				Log.e("json", json+"");
				if(TextUtils.isEmpty(json)){
					ToastUtils.showWarn();
				}else{
					try {
						JSONObject jsonObject = new JSONObject(json);
						boolean success = jsonObject.getBoolean("state");
						
						if(success){
							Intent intent = new Intent(SysSetActivity.this,OaWebViewActivity.class);
							// This local variable shadows the oaurl field, so the page that opens
							// uses the URL from this reply and the field keeps its old value.
							String oaurl = jsonObject.getString("oaUrl");
							intent.putExtra("title", "oa系统");
							intent.putExtra("name", currentname);
							intent.putExtra("psw", currentpsw);
							intent.putExtra("mUrl", oaurl);
							startActivity(intent);
							ToastUtils.showCustomToast("切换成功");
							
						}else{
							ToastUtils.showCustomToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, SysSetActivity.this, true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.rl_pswset:
			startActivity(new Intent(SysSetActivity.this, PswSetActivity.class));
			break;
		case R.id.rl_clearmem:
			// cleanCache runs synchronously on the UI thread between the two toasts.
			Toast.makeText(SysSetActivity.this, "清除缓存中........", Toast.LENGTH_SHORT)
					.show();
			cleanCache();
			Toast.makeText(SysSetActivity.this, "清除完成", Toast.LENGTH_SHORT)
					.show();
			break;
		case R.id.isbindoa:
			loginOaDialog();
			break;
		case R.id.rl_exit:
			// 退出登录
			UserHelp.getInstance().clearUser(getApplicationContext(), true);
			break;

		default:
			break;
		}
	}

	/**
	 * Clears the image loader's memory cache, then deletes every file found under
	 * Constans.DIR_VOICE. Directories themselves are kept. Paths are map keys, so each file is
	 * listed once.
	 */
	private void cleanCache() {
		ILUtil.getImageLoder().clearMemoryCache();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		File fileDir = new File(Constans.DIR_VOICE);
		getFiles(fileDir, hashMap);
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			String value = entry.getValue();
			File file = new File(value);
			// getFiles also adds the root path when it is not a directory (for example, when it
			// does not exist), so the exists() check skips such entries.
			if (file != null && file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Recurses into directories and puts each plain file's absolute path into fileList. When
	 * listFiles returns null, only that call returns null. The recursive callers ignore return
	 * values, so the shared map still holds everything gathered so far.
	 */
	public HashMap<String, String> getFiles(File path,
			HashMap<String, String> fileList) {
		if (path.isDirectory()) {
			File[] listFiles = path.listFiles();
			if (listFiles == null) {
				fileList = null;
			} else {
				for (int i = 0; i < listFiles.length; i++) {
					getFiles(listFiles[i], fileList);
				}
			}
		} else {
			String absolutePath = path.getAbsolutePath();
			fileList.put(absolutePath, absolutePath);
		}
		return fileList;
	}
	/**
	 * Checked sends state "1". This matches the tag 1 load, where botherState "1" checks the box.
	 */
	private void setMsgState(boolean state) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		if(state){
			creat.pS("state", "1");
		}else{
			creat.pS("state", "2");
		}
		creat.post("http://www.app-server.example:8092/cnlife/web/newsNotBother", SysSetActivity.this, 2, SysSetActivity.this, true);
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (MyUtils.isEmptyString(json)) {
			ToastUtils.showWarn();
			// Undoes the toggle: if "2" was requested, currentMsgModel is "2" and the box goes
			// back to unchecked.
			if (tag == 3) {
				cb_setmodel.setChecked("1".equals(currentMsgModel));
			}

		} else {
			switch (tag) {
			case 1:
				try {
					//得到数据后更新原来数据
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getBoolean("state")){
						String string = jsonObject.getString("botherState");
						if("1".equals(string)){
							currentModel = true;
							cb_setmsg.setChecked(true);
						}else{
							cb_setmsg.setChecked(false);
							currentModel = false;
						}
						// Attached only after the loaded value is set. If this fetch fails, no
						// listener exists and toggling the box posts nothing.
						cb_setmsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								setMsgState(isChecked);
							}
						});
					}else{
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("获取数据失败!");
				}
				break;
			case 2://消息免打扰
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getBoolean("state")){
						ToastUtils.showCustomToast("设置成功！");
					}else{
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("获取数据失败!");
				}
				break;
			case 3:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if(jsonObject.getBoolean("state")){
						// Persisted so the next onCreate shows the saved mode.
						SPUtils.setMsgModel(currentMsgModel);
					}else{
						ToastUtils.showCustomToast(jsonObject.getString("msg"));
						// The server refused, so the checkbox is set to the opposite of the
						// requested mode.
						if("1".equals(currentMsgModel)){
							cb_setmodel.setChecked(true);
						}else{
							cb_setmodel.setChecked(false);
						}
					}
				} catch (JSONException e) {
					if("1".equals(currentMsgModel)){
						cb_setmodel.setChecked(true);
					}else{
						cb_setmodel.setChecked(false);
					}
					ToastUtils.showCustomToast("获取数据失败!");
				}
				break;
			default:
				break;
			}

		}
	}
	/**
	 * The what code that mHandler treats as a request to set the JPush alias.
	 */
	private final static int MSG_SET_ALIAS = 1001;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Calls setAliasAndTags with the alias carried in msg.obj and null tags, and
				// reports the result to mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			default:
				break;
			}
		}
	};

	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			// Only code 6002 triggers a retry: the same alias is queued again after 1000*10 =
			// 10000 ms through mHandler. Every other code ends the attempt.
			switch (code) {
			case 6002:

				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 10);
				break;

			default:
				break;
			}

		}

	};

}
