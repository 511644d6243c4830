/*
 * Builds the user's "me" screen, which shows the avatar, name, account number, current garden name
 * and app version, and sends taps to sub-screens, feedback, settings, the update dialog, the QR
 * code and sharing. Three server POSTs report back through returnJsonResult, told apart by tag: 1
 * is the version check, 2 is the garden list and 3 is a garden switch. The version check starts
 * from initUI; its reply draws the QR code and turns the update row on or off. A garden switch
 * runs getData, then showPop and creatPop, where the radio selection fills gardencode and
 * gardenname; confirming calls updateDate, and only a successful tag-3 reply writes those values
 * into SPUtils.
 */
package com.talvatec.cnlife.mine;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.GardenBean;
import com.talvatec.cnlife.beans.WeChatWebBean;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.receive.MessageService;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.DownloadUtil;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyPostUtil.OnJsonResultListener;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.QRCodeUtil;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.WorkerGroupActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseNoTitleActivity implements OnClickListener, OnJsonResultListener {

	/**
	 * Scale factor from the application, multiplied by 100 to give the QR code's pixel size.
	 */
	private float biLi;
	// 更新弹窗
	private Dialog versonUpDL;
	/**
	 * Download URL from the version reply, encoded into the QR code.
	 */
	private String versionUrl;
	/**
	 * Update notes, assigned only when the server version name differs from the installed one.
	 */
	private String versionContent;
	/**
	 * Badge shown on the update row only when the server reports a different version.
	 */
	private View iv_verson_up;
	private TextView tv_currentverson;

	private TextView tv_gardenname;

	private View rl_upverson;
	
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private CircleImageView iv_mine_head;
	private TextView tv_mine_name;
	
	private TextView tv_phonenum;

	// 微信
	private WeChatWebBean wcwb;

	private IWXAPI api;

	ClipboardManager myClipboard;
	private ImageView iv_code;

	/**
	 * Decoded QR bitmap, shared by the thumbnail and the enlarged dialog; it stays null until
	 * background generation finishes.
	 */
	private Bitmap codeBitmag;

	private Dialog warmDialog;

	/**
	 * Garden chooser, rebuilt from the current gbList each time showPop runs.
	 */
	private PopupWindow mPopupWindow;

	private PopupWindow sharePopupWindow;
	/**
	 * Replaced by every garden-list reply (tag 2) and read when the chooser is built.
	 */
	private List<GardenBean> gbList = new ArrayList<GardenBean>();
	/**
	 * Pending garden selection; it starts from the stored code, is reset in showPop and is
	 * overwritten by each radio check.
	 */
	private String gardencode = SPUtils.getGardenCode();
	private String garden_id;
	/**
	 * Name of the pending garden, stored and displayed only after the switch succeeds.
	 */
	private String gardenname = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine);

		biLi = CloudLifeApplication.getI().getBiLi();

		// The WeChat API is created and registered before initUI, so the share buttons can send
		// through it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		myClipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
		initUI();
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.rl_sysset).setOnClickListener(this);
		findViewById(R.id.rl_questioncomm).setOnClickListener(this);
		findViewById(R.id.rl_workergroup).setOnClickListener(this);
		findViewById(R.id.share_code).setOnClickListener(this);

		rl_upverson = findViewById(R.id.rl_upverson);

		iv_code = (ImageView) findViewById(R.id.iv_code);
		iv_code.setOnClickListener(this);

		iv_verson_up = findViewById(R.id.iv_verson_up);

		rl_upverson.setOnClickListener(this);
		// setOnClickListener makes the view clickable, so this call must come after it; the row
		// stays inert until a version reply shows a different version.
		rl_upverson.setClickable(false);

		findViewById(R.id.rl_myinfor).setOnClickListener(this);
		findViewById(R.id.rl_myhp).setOnClickListener(this);

		TextView comm_title = (TextView) findViewById(R.id.comm_title);
		tv_currentverson = (TextView) findViewById(R.id.tv_currentverson);
		tv_gardenname = (TextView) findViewById(R.id.tv_gardenname);
		tv_currentverson.setText("当前版本 " + getAppVersion());
		comm_title.setText("我");

		// 图片加载 初始化
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		iv_mine_head = (CircleImageView) findViewById(R.id.iv_mine_head);
		// The avatar URL is the upload base plus the stored head path.
		imageLoder.displayImage("http://life.example:8092/cnlife/upload/" + SPUtils.getHead(), iv_mine_head, options);
		tv_mine_name = (TextView) findViewById(R.id.tv_mine_name);
		tv_mine_name.setText(SPUtils.getName());

		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		tv_phonenum.setText("账号：" + SPUtils.getMobile());
		
		// The share popup must exist before share_code can be tapped, because onClick shows it
		// without a null check.
		creatSharePop();
		// Sends the tag-1 request, whose reply also produces the QR code.
		getAppVerson();
		
		MobclickAgent.onEvent(this, "funnel_switch_garden_mine");

		
	}
	
	/**
	 * Returns the app-specific external files directory when storage is mounted and that directory
	 * is available, otherwise the internal files directory.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}


	/**
	 * Creates the dialog once and reuses it, but sets the image on each call so that it always
	 * shows the latest codeBitmag.
	 */
	private void showCodeDialog() {
		if (warmDialog == null) {
			warmDialog = new Dialog(this, R.style.Translucent_NoTitle);
			warmDialog.setContentView(R.layout.dialog_code);
		}
		ImageView iv_big_code = (ImageView) warmDialog.findViewById(R.id.iv_big_code);
		iv_big_code.setImageBitmap(codeBitmag);
		warmDialog.show();

	}

	private void creatCode(final ImageView code, final int size, final String url) {
		// A timestamp in the file name gives each generation a new file.
		final String filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// QR encoding and the file write run off the main thread; if createQRImage fails,
				// the thumbnail and codeBitmag stay unchanged.
				boolean success = QRCodeUtil.createQRImage(url, size, size, null, filePath);
				if (success) {
					// Decoding and setting the bitmap go back to the UI thread, because views may
					// only be touched there.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							codeBitmag = BitmapFactory.decodeFile(filePath);
							code.setImageBitmap(codeBitmag);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Posts the version check with tag 1; the reply is handled in returnJsonResult.
	 */
	private void getAppVerson() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("verSion", "0");
		creat.post("http://life.example:8092/cnlife/web/updateVerSion", MineActivity.this, 1, MineActivity.this, false);
	}

	/**
	 * Requests the garden list with tag 2; a non-empty reply opens the chooser.
	 */
	public void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.post("http://life.example/yqfw/queryGardenList.do", MineActivity.this, 2, MineActivity.this, true);
	}

	@Override
	protected void onResume() {
		if (iv_mine_head != null) {
			imageLoder.displayImage("http://life.example:8092/cnlife/upload/" + SPUtils.getHead(), iv_mine_head, options);
		}
		if (tv_mine_name != null) {
			String str = SPUtils.getName();
			// Unlike initUI, this falls back to the mobile number when no name is stored.
			if(TextUtils.isEmpty(str)){
				tv_mine_name.setText(SPUtils.getMobile());
			}else{
				tv_mine_name.setText(str);
			}
		}
		if (tv_phonenum != null) {
			tv_phonenum.setText("账号：" + SPUtils.getMobile());
		}
		// The garden name is shown only while logged in; otherwise the current text is kept.
		if (tv_gardenname != null && SPUtils.getIsLogin()) {
			tv_gardenname.setText(SPUtils.getGardenName());
		}
		super.onResume();
	}

	/**
	 * The dialog and its message text are built only on the first call, so later calls show the
	 * text captured then.
	 */
	private void showUpVersonDialog(String str, String msg) {
		if (versonUpDL == null) {
			versonUpDL = new Dialog(this, R.style.Translucent_NoTitle);
			versonUpDL.setContentView(R.layout.activity_verson_up_dialog);
			TextView tv_upinfor = (TextView) versonUpDL.findViewById(R.id.tv_upinfor);
			tv_upinfor.setText(msg);
			versonUpDL.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					versonUpDL.dismiss();
				}
			});
			versonUpDL.findViewById(R.id.bt_downapk).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Starts the APK download into Constans.APKDOWNLOADPATH and closes the dialog
					// without waiting for it.
					DownloadUtil.getInstance().pre("http://life.example:8092/cnlife/upload/app/cnlife/CnlifeApp.apk", Constans.APKDOWNLOADPATH).load();
					versonUpDL.dismiss();
				}
			});
		}
		versonUpDL.show();
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back: // 返回
			finish();
			break;
		case R.id.rl_myinfor: // 基本信息
			startActivity(new Intent(this, MineInforActivity.class));
			break;
		case R.id.rl_myhp: // 切换园区
			getData();
			break;
		case R.id.rl_workergroup: // 班组
			// The worker-group screen opens only when a company code is stored; otherwise a toast
			// asks the user to join a company first.
			if (!MyUtils.isEmptyString(SPUtils.getCompanyCode())) {
				startActivity(new Intent(this, WorkerGroupActivity.class));
			} else {
				ToastUtils.showCustomToast("请先加入公司！");
			}
			break;
		case R.id.rl_questioncomm: // 意见反馈
			startActivity(new Intent(this, QuestionCommActivity.class));
			break;
		case R.id.rl_upverson: // 检查更新
			// While the stored downloading flag is set, a toast is shown instead of the update
			// dialog.
			if (SPUtils.getIsLoding()) {
				ToastUtils.showCustomToast("正在下载最新包！");
			} else {
				showUpVersonDialog("http://life.example:8092/cnlife/upload/app/cnlife/CnlifeApp.apk", versionContent);
			}
			break;
		case R.id.rl_sysset: // 系统设置
			startActivity(new Intent(this, SysSetActivity.class));
			break;
		case R.id.iv_code:
			showCodeDialog();
			break;
		case R.id.share_code:
			sharePopupWindow.showAtLocation(new TextView(this), Gravity.NO_GRAVITY, 0, 0);
			break;
		case R.id.btnWX:
			wcwb = new WeChatWebBean();
			wcwb.setWebpageUrl("http://life.example:8092/cnlife/web/wapdl");
			wcwb.setTitle("分享二维码");
			wcwb.setDescription("分享二维码");
			wcwb.setThumb(R.drawable.logo_r2);
			// In the WeChat SDK, scene 0 sends to a chat session; the next case uses scene 1, the
			// moments timeline, with a different thumbnail.
			wcwb.setScene(0);
			wcwb.send(api, getApplicationContext());
			sharePopupWindow.dismiss();
			break;
		case R.id.btnFriend:
			wcwb = new WeChatWebBean();
			wcwb.setWebpageUrl("http://life.example:8092/cnlife/web/wapdl");
			wcwb.setTitle("分享二维码");
			wcwb.setDescription("分享二维码");
			wcwb.setThumb(R.drawable.code);
			wcwb.setScene(1);
			wcwb.send(api, getApplicationContext());
			sharePopupWindow.dismiss();
			break;
		case R.id.btnLink:
			ClipData myClip;
			// Copies the share page URL as plain text under the label "shareUrl".
			myClip = ClipData.newPlainText("shareUrl", "http://life.example:8092/cnlife/web/wapdl");
			myClipboard.setPrimaryClip(myClip);
			sharePopupWindow.dismiss();
			CustomToast.getInstance().showToast("已经复制到剪切板");
			break;
		}
	}

	/**
	 * Returns the installed versionName, or an empty string if the package lookup fails.
	 */
	private String getAppVersion() {
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;

		} catch (NameNotFoundException e) {
		}

		return version;
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// Empty replies are ignored for every tag.
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 1: //获取版本
				try {
					JSONObject jsonobj = new JSONObject(json);
					// The reply is used only when "state" is true; a JSONException is swallowed,
					// which leaves the row and badge as they were.
					if (jsonobj.getBoolean("state")) {
						String versionName = getAppVersion();
						JSONObject jmsg = jsonobj.getJSONObject("version");
						String versionname = jmsg.getString("versionName");
						versionUrl = jmsg.getString("versionUrl");
						// The QR code is drawn whenever a URL is present, whether or not an update
						// is available.
						if (!TextUtils.isEmpty(versionUrl)) {
							creatCode(iv_code, (int) (100 * biLi), versionUrl);
						}
						// This compares the names for equality, not order. For example, installed
						// "1.2" against server "1.1" still enables the update row.
						if (!versionName.equals(versionname)) {
							versionContent = jmsg.getString("versionContent");
							rl_upverson.setClickable(true);
							iv_verson_up.setVisibility(View.VISIBLE);
						} else {
							rl_upverson.setClickable(false);
							iv_verson_up.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
				}
				break;
			case 2:
				// 解析园区数组
				Gson gson = new Gson();
				// Gson reads the reply as a top-level JSON array of GardenBean.
				gbList = gson.fromJson(json, new TypeToken<List<GardenBean>>() {
				}.getType());
				if (gbList.size() > 0) {
					showPop();
				} else {
					CustomToast.getInstance().showToast("暂时无园区信息");
				}
				break;
			case 3: //切换园区
				try {
					JSONObject obj = new JSONObject(json);
					boolean status = obj.getBoolean("status");
					if (status) {
						// On success the reply's buttonList array is stored as a JSON string,
						// followed by the pending code and name.
						JSONObject attr = obj.getJSONObject("attr");
						JSONArray arr = attr.getJSONArray("buttonList");
						SPUtils.setButtonList(arr.toString());
						SPUtils.setGardenCode(gardencode);
						SPUtils.setGardenName(gardenname);
						Log.e("gardencode/gardenname", "gardencode"+gardencode+" /gardenname "+gardenname);
						ToastUtils.showCustomToast("切换成功");
						tv_gardenname.setText(gardenname);
						MobclickAgent.onEvent(this, "funnel_switch_garden_update");
						// When logged in, MessageService is started with the unread-message action
						// so counts follow the new garden.
						if(SPUtils.getIsLogin()){
							Intent it = new Intent(this, MessageService.class);
							it.setAction("com.talvatec.mitu.unreadmsg");
							startService(it);
						}
					} else {
						CustomToast.getInstance().showToast(obj.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	public void showPop(){
		// Resets the pending selection to the stored code, so a choice left over from a cancelled
		// popup is dropped.
		gardencode = SPUtils.getGardenCode();
		creatPop();
		mPopupWindow.showAtLocation(new TextView(MineActivity.this), Gravity.NO_GRAVITY, 0, 0);
	}
	
	@SuppressLint("NewApi")
	private void creatPop(){
		// Inflates a new view on each call, so radio buttons from earlier popups never pile up.
		final View view = getLayoutInflater().inflate(R.layout.pop_select_garden, null);
		final RadioGroup rgGargen = (RadioGroup) view.findViewById(R.id.rgGargen);
		final Drawable img_off = getResources().getDrawable(R.drawable.icon_radio);
		final Drawable img_on = getResources().getDrawable(R.drawable.icon_radio_on);
		// setCompoundDrawables needs explicit bounds, unlike the intrinsic-bounds variant.
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
		for (int i = 0; i < gbList.size(); i++) {
			RadioButton tempButton = new RadioButton(this);
			// A transparent drawable hides the default radio circle; the right-hand compound
			// drawable acts as the marker instead.
			tempButton.setButtonDrawable(new ColorDrawable(0));
			tempButton.setText(gbList.get(i).getGardenname());
			tempButton.setTag(R.id.garden_code,gbList.get(i).getGardencode());
			tempButton.setTag(R.id.garden_id,gbList.get(i).getId());
			// With no stored code the first item is marked; otherwise the item whose code matches
			// is marked. This is only visual, because no button is checked, so gardencode stays
			// the stored value until the user picks one.
			if (TextUtils.isEmpty(gardencode)) {
				if (i == 0){
					tempButton.setCompoundDrawables(null, null, img_on, null);
				}else{
					tempButton.setCompoundDrawables(null, null, img_off, null);
				}
			} else {
				if (gardencode.equals(gbList.get(i).getGardencode())) {
					tempButton.setCompoundDrawables(null, null, img_on, null);
				} else {
					tempButton.setCompoundDrawables(null, null, img_off, null);
				}
			}
			rgGargen.addView(tempButton,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		}
		rgGargen.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for(int i=0;i<group.getChildCount();i++){
					RadioButton tempButton = (RadioButton) group.getChildAt(i);
					tempButton.setCompoundDrawables(null, null, img_off, null);
				}
				// checkedId is the id that RadioGroup gives to children added without one, so it
				// can be found in the inflated view.
				RadioButton tempButton = (RadioButton) view.findViewById(checkedId);
				tempButton.setCompoundDrawables(null, null, img_on, null);
				gardencode = tempButton.getTag(R.id.garden_code).toString();
				garden_id = tempButton.getTag(R.id.garden_id).toString();
				gardenname = tempButton.getText().toString();
			}
		});
		view.findViewById(R.id.btnSure).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// The popup is dismissed before updateDate runs; updateDate may send no request at
				// all.
				updateDate();
			}
		});
		view.findViewById(R.id.btnCancle).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key dismiss the popup
		// on older platform versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}
	
	/**
	 * Builds the share popup once, from initUI; its three share buttons go to this activity's
	 * onClick and Cancel only dismisses.
	 */
	private void creatSharePop(){
		View view = getLayoutInflater().inflate(R.layout.pop_activity_share, null);
		TextView btnWX = (TextView) view.findViewById(R.id.btnWX);
		TextView btnFriend = (TextView) view.findViewById(R.id.btnFriend);
		TextView btnLink = (TextView) view.findViewById(R.id.btnLink);
		btnWX.setOnClickListener(this);
		btnFriend.setOnClickListener(this);
		btnLink.setOnClickListener(this);
		view.findViewById(R.id.btnCancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopupWindow.dismiss();
			}
		});
		sharePopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		sharePopupWindow.setOutsideTouchable(true);
		sharePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sharePopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}
	
	/**
	 * Sends the tag-3 switch request; the stored garden changes only when the reply reports
	 * success.
	 */
	public void updateDate(){
		// 确定后若是选中的园区和当前园区不一样则调用切换园区接口
		if(!TextUtils.isEmpty(gardencode) && !gardencode.equals(SPUtils.getGardenCode())){
			MyPostUtil creat = MyUtils.creat();
			creat.pS("token", SPUtils.getTK());
			creat.pS("gardencode", gardencode);
			creat.post("http://life.example/yqfw/changeGarden.do", MineActivity.this, 3, MineActivity.this, true);
		}
	}
}
