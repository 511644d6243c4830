/*
 * Shows and edits the signed-in member's profile. On creation it posts the token and member id to
 * the user-info endpoint and fills the labels from the reply, and each editable row opens an
 * editor screen; any returning screen that reports result code 115 triggers a reload. A new head
 * picture goes from the camera or the album to the crop screen, then to an upload, and after that
 * the profile is fetched again. Replies tagged 1 to 4 all arrive in returnJsonResult, which
 * dispatches by tag. The OA login and bind calls use their own listeners, and the garden row opens
 * a radio popup whose confirmed choice is posted and then stored in SPUtils.
 */
package com.talvatec.cnlife.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.GardenBean;
import com.talvatec.cnlife.beans.UserInforBean;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.cutimage.CutImageActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPopWindowManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;
import com.talvatec.cnlife.workergroup.PicFloderList_Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MineInforActivity extends BaseNoTitleActivity implements View.OnClickListener,
		MyPopWindowManager.OnImageBack, MyPostUtil.OnJsonResultListener {

	private TextView tv_name, tv_username, tv_phone, tv_eml, tv_sex, tv_dizhi, tv_company, tv_bumen, tv_zhiwei,
			tv_qianming, tv_blacklist, tv_actnum, tvMyGarden, tvGardenName;;
	/**
	 * paths holds the camera output path set in fromCamera and read back on request 104;
	 * memberHead is the head file name from the last profile reply, appended to the upload base
	 * URL both for the round avatar and for the full-size viewer.
	 */
	private String paths, memberHead;
	private File currentFile;
	/**
	 * currentname and currentpsw hold the OA credentials: the profile fills them when bound, the
	 * dialog prefills from them and overwrites them, and loginOA and upOaBind then send them.
	 * oaUrl is set only when isBind is "1" and is the prefix for the OA login path.
	 */
	private String currentname, currentpsw, oaUrl;
	private View rl_oa;
	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private CircleImageView iv_infor_head;
	/**
	 * Read once when the activity instance is built; a radio tap overwrites it, Cancel restores it
	 * from SPUtils, and updateDate posts whatever it holds at that moment.
	 */
	private String gardencode = SPUtils.getGardenCode();
	/**
	 * Replaced wholesale by each garden-list reply; creatPop builds one radio button per entry, in
	 * list order.
	 */
	private List<GardenBean> gbList = new ArrayList<GardenBean>();
	private String gardenname = "";
	/**
	 * Rebuilt on every showPop, so listeners and buttons always reflect the latest gbList;
	 * dismissed on Cancel or after a successful change.
	 */
	private PopupWindow mPopupWindow;

	/**
	 * The loader and round options are fetched before initUI because initUI starts the profile
	 * request, and its reply displays the head through them.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_infor);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		initPopMenu();
		initUI();
	}

	private void initPopMenu() {
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);// "+"添加的接口中，记得添加tag
		findViewById(R.id.fl_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is placed a quarter of the screen width left of the button and its own
				// height above it; on a 1080-pixel-wide screen x is the button's x minus 270.
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				mMenuPopupWindow.showAtLocation(v, 0,
						location[0] - (int) (CloudLifeApplication.getScreenWidth() * 0.25),
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}

	/**
	 * Request code 120 routes the crop result back to onActivityResult, where the cropped bytes
	 * are decoded and uploaded.
	 */
	public void startPhotoZoom(String path) {
		Intent intent = new Intent(MineInforActivity.this, CutImageActivity.class);
		intent.putExtra("path", path);
		startActivityForResult(intent, 120);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera return: the photo was written to paths by the capture intent, so only a
		// successful result with a remembered path goes on to cropping.
		if (requestCode == 104) {
			if (!TextUtils.isEmpty(paths)) {
				if (resultCode == Activity.RESULT_OK) {
					if (!MyUtils.isEmptyString(paths)) {
						startPhotoZoom(paths);
					}
				}
			}
		}

		// The crop screen returns the image as a byte array extra; a missing extra or undecodable
		// bytes end the flow silently with no upload.
		if (requestCode == 120) {
			if (data != null) {
				byte[] bis = data.getByteArrayExtra("bitmap");
				if (bis != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					if (bitmap != null) {
						File file = MyUtils.getImageFileFromBitmap(bitmap, MyUtils.getTimeAsName() + ".jpg");
						upMyHead(file);
					}
				}
			}
		}

		// Album return: the picker leaves the chosen path in Constans.headUrl, and fromPhotoAlbum
		// clears it first, so an empty value here means nothing was chosen.
		if (requestCode == 105) {
			if (!MyUtils.isEmptyString(Constans.headUrl)) {
				currentFile = MyUtils.getImageFileFromPath(Constans.headUrl);
				if (currentFile != null) {
					startPhotoZoom(Constans.headUrl);
				} else {
					ToastUtils.showCustomToast("\u8bfb\u53d6\u6587\u4ef6\u9519\u8bef");
				}
			}
		}

		// Checked against resultCode, not requestCode, so any started screen that finishes with
		// 115 causes a full profile reload.
		if (resultCode == 115) {
			getInfor();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Multipart post of the token, member id and file under tag 2; on a true state
	 * returnJsonResult reloads the profile, which redraws the new head.
	 */
	private void upMyHead(File file) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", SPUtils.getMemId());
		creat.pF("file", file);
		creat.post("http://service.example:8092/cnlife/web/updateHead", this, 2, this, true);
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		findViewById(R.id.rl_chage_head).setOnClickListener(this);
		findViewById(R.id.rl_name).setOnClickListener(this);
		findViewById(R.id.rl_username).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_dizhi).setOnClickListener(this);
		findViewById(R.id.rl_company).setOnClickListener(this);
		findViewById(R.id.rl_bumen).setOnClickListener(this);
		findViewById(R.id.rl_eml).setOnClickListener(this);
		findViewById(R.id.rl_zhiwei).setOnClickListener(this);
		findViewById(R.id.rl_qianming).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rlMyGarden).setOnClickListener(this);
		findViewById(R.id.rl_black).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("\u4e2a\u4eba\u4fe1\u606f");
		iv_infor_head = (CircleImageView) findViewById(R.id.iv_infor_head);
		iv_infor_head.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_eml = (TextView) findViewById(R.id.tv_eml);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_bumen = (TextView) findViewById(R.id.tv_bumen);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		tv_qianming = (TextView) findViewById(R.id.tv_qianming);
		tv_blacklist = (TextView) findViewById(R.id.tv_blacklist);
		tv_actnum = (TextView) findViewById(R.id.tv_actnum);
		tvMyGarden = (TextView) findViewById(R.id.tvMyGarden);
		tvGardenName = (TextView) findViewById(R.id.tvGardenName);
		rl_oa = findViewById(R.id.rl_oa);
		getInfor();
	}

	/**
	 * Tag 1 routes the reply to setData. This runs on start, after a head upload, after an OA bind
	 * and on result code 115.
	 */
	private void getInfor() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", SPUtils.getMemId());
		creat.post("http://service.example:8092/cnlife/web/userinfo", this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.rl_name:
			toUpActivity("memberNm", tv_name.getText().toString().trim(), "\u59d3\u540d");
			break;
		// The flag is set before the chooser opens, which then calls back fromCamera or
		// fromPhotoAlbum on this activity.
		case R.id.rl_chage_head:
			Constans.pic_tag = 1;
			MyPopWindowManager.getI().show(this, this, "", "");
			break;
		// Opens the pager with a single URL built from memberHead; before the first profile reply
		// memberHead is null, so the URL ends in the text "null".
		case R.id.iv_infor_head:
			String[] urls = new String[1];
			urls[0] = "http://service.example:8092/cnlife/upload/" + memberHead;
			Intent imageIntent = new Intent(this, ImagePagerActivity.class);
			imageIntent.putExtra("image_urls", urls);
			imageIntent.putExtra("image_index", 0);
			startActivity(imageIntent);
			break;
		case R.id.rl_black:
			startActivity(new Intent(this, BlackListActivity.class));
			break;
		case R.id.rl_username:
			toUpActivity("memberName", tv_username.getText().toString().trim(), "\u8d26\u53f7");
			break;
		case R.id.rl_phone:
			// The phone editor gets the current number and uses request code 0; only a result code
			// of 115 leads to a refresh.
			startActivityForResult(new Intent(this, UpMobileActivity.class).putExtra("oldmobile", tv_phone.getText().toString().trim()), 0);
			break;
		// This row only gets this activity as its listener inside setData when the account is
		// bound, so it is reached only in that case.
		case R.id.rl_oa:
			loginOaDialog();
			break;
		case R.id.rl_eml:
			toUpActivity("email", tv_eml.getText().toString().trim(), "\u90ae\u7bb1");
			break;
		case R.id.rl_sex:
			Intent intent = new Intent(this, UpSexActivity.class);
			intent.putExtra("sex", tv_sex.getText().toString().trim());
			startActivityForResult(intent, 0);
			break;
		case R.id.rl_dizhi:
			toUpActivity("memberHometown", tv_dizhi.getText().toString().trim(), "\u5730\u5740");
			break;
		case R.id.rlMyGarden:
			getData();
			break;
		case R.id.rl_zhiwei:
			toUpActivity("memberJob", tv_zhiwei.getText().toString().trim(), "\u804c\u4f4d");
			break;
		case R.id.rl_qianming:
			toUpActivity("memberDesc", tv_qianming.getText().toString().trim(), "\u4e2a\u6027\u7b7e\u540d");
			break;
		default:
			break;
		}
	}

	/**
	 * Despite their ids, et_newpsw holds the OA user name and et_newpsw2 the password; both are
	 * prefilled from the last values.
	 */
	private void loginOaDialog() {
		final Dialog addCompanyDL = new Dialog(this, R.style.Translucent_NoTitle);
		addCompanyDL.setContentView(R.layout.dialog_change_oa2);

		final EditText et_newpsw = (EditText) addCompanyDL.findViewById(R.id.et_newpsw);
		et_newpsw.setText(currentname);
		final EditText et_newpsw2 = (EditText) addCompanyDL.findViewById(R.id.et_newpsw2);
		et_newpsw2.setText(currentpsw);

		addCompanyDL.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentname is overwritten before the password check, so a rejected password
				// still leaves the newly typed name in the field.
				currentname = et_newpsw.getText().toString().trim();
				if (TextUtils.isEmpty(currentname)) {
					ToastUtils.showCustomToast("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
				} else {
					currentpsw = et_newpsw2.getText().toString().trim();
					if (TextUtils.isEmpty(currentpsw)) {
						ToastUtils.showCustomToast("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					} else {
						addCompanyDL.dismiss();
						loginOA(currentname, currentpsw);
					}
				}
			}
		});

		addCompanyDL.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addCompanyDL.dismiss();
			}
		});
		addCompanyDL.show();
	}

	/**
	 * The OA server answers in JSONP, so the payload is unwrapped first; on success the user id,
	 * session id and base URL are saved and the binding is pushed to the profile server. The tag
	 * is 1, but this call's own listener handles the reply, so setData is not involved.
	 */
	private void loginOA(String name, String psw) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("username", name);
		creat.pS("password", psw);
		creat.pS("lang", "ch");
		creat.post(oaUrl + "mobile/system/mobileLogin.ht", new MyPostUtil.OnJsonResultListener() {
			@Override
			public void returnJsonResult(String json, int tag) {
				String jsonp = MyUtils.getjsonFromJsonp(json);
				if (TextUtils.isEmpty(jsonp)) {
					ToastUtils.showWarn();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(jsonp);
						boolean success = jsonObject.getBoolean("success");
						if (success) {
							SPUtils.setOaUserId(jsonObject.optString("userId"));
							SPUtils.setSesId(jsonObject.optString("sessionId"));
							SPUtils.setOaUrl(oaUrl);
							ToastUtils.showCustomToast("\u9a8c\u8bc1\u6210\u529f,\u91cd\u65b0\u66f4\u65b0");
							upOaBind();
						} else {
							ToastUtils.showCustomToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, this, true);
	}

	/**
	 * Sends the credentials last entered in the dialog. A true state reloads the profile, which
	 * shows the new OA name in the row.
	 */
	private void upOaBind() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("oaUsrno", currentname);
		creat.pS("oaUsrpwd", currentpsw);
		creat.post("http://service.example:8092/cnlife/web/updateOausrnopwd", new MyPostUtil.OnJsonResultListener() {
			@Override
			public void returnJsonResult(String json, int tag) {
				Log.e("json", "" + json);
				if (TextUtils.isEmpty(json)) {
					ToastUtils.showWarn();
				} else {
					try {
						JSONObject jsonObject = new JSONObject(json);
						boolean success = jsonObject.getBoolean("state");
						if (success) {
							ToastUtils.showCustomToast("\u5207\u6362\u6210\u529f");
							getInfor();
						} else {
							ToastUtils.showCustomToast(jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						ToastUtils.showWarn();
					}
				}
			}
		}, 1, this, true);
	}

	/**
	 * Opens the generic editor with the server field key, the current text and a screen title; the
	 * reload happens through result code 115 in onActivityResult.
	 */
	private void toUpActivity(String key, String value, String title) {
		Intent intent = new Intent(this, UpInforActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("value", value);
		intent.putExtra("title", title);
		startActivityForResult(intent, 0);
	}

	/**
	 * An empty reply is ignored for every tag, with no message shown.
	 */
	@Override
	public void returnJsonResult(String json, int tag) {
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 1:
				setData(json);
				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						getInfor();
					} else {
						ToastUtils.showCustomToast("" + jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					ToastUtils.showCustomToast("\u4fee\u6539\u5931\u8d25\uff01");
				}
				break;
			case 3:
				Gson gson = new Gson();
				// Gson builds a new list each time; a reply of "[]" gives an empty list and a
				// toast instead of the popup.
				gbList = gson.fromJson(json, new TypeToken<List<GardenBean>>() {
				}.getType());
				if (gbList.size() > 0) {
					showPop();
				} else {
					CustomToast.getInstance().showToast("\u6682\u65f6\u65e0\u56ed\u533a\u4fe1\u606f");
				}
				break;

			// Tag 4 answers the garden change. The status is compared as the string "true"; on
			// success the button list, code and name are saved, the label is updated and the popup
			// is closed. A parse error only prints a stack trace and leaves the popup open.
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					if ("true".equals(status)) {
						SPUtils.setButtonList(jsonObject.getJSONObject("attr").getJSONArray("buttonList").toString());
						SPUtils.setGardenCode(gardencode);
						SPUtils.setGardenName(gardenname);
						tvGardenName.setText(gardenname);
						mPopupWindow.dismiss();
					} else {
						CustomToast.getInstance().showToast(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * fastjson maps the whole reply onto UserInforBean; a false state shows the server message and
	 * leaves every label unchanged.
	 */
	private void setData(String json) {
		UserInforBean parseObject = JSON.parseObject(json, UserInforBean.class);
		if (parseObject.isState()) {
			UserInforBean.InforBean sysMember = parseObject.getSysMember();
			String isBind = sysMember.getIsBind();
			// Only "1" shows the OA row and wires its click; any other value hides it and makes it
			// non-clickable.
			if ("1".equals(isBind)) {
				oaUrl = sysMember.getOaUrl();
				rl_oa.setVisibility(View.VISIBLE);
				TextView tv_oa = (TextView) findViewById(R.id.tv_oa);
				currentname = sysMember.getOaUsrno();
				currentpsw = sysMember.getOaUsrpwd();
				tv_oa.setText(currentname);
				rl_oa.setClickable(true);
				rl_oa.setOnClickListener(this);
			} else {
				rl_oa.setVisibility(View.GONE);
				rl_oa.setClickable(false);
			}

			// SPUtils.setName runs again below with getMemberNm, so the stored name ends up being
			// the member name field, not the account.
			SPUtils.setName(sysMember.getMemberName());
			tv_username.setText(sysMember.getMemberName());
			tv_phone.setText(sysMember.getMemberMobile());
			SPUtils.setMobile(sysMember.getMemberMobile());

			tv_dizhi.setText(sysMember.getMemberHometown());
			tv_company.setText(sysMember.getMemberCompany());
			tv_zhiwei.setText(sysMember.getMemberJob());

			tv_qianming.setText(sysMember.getMemberDesc());
			tv_eml.setText(sysMember.getEmail());
			tv_name.setText(sysMember.getMemberNm());
			tv_blacklist.setText("(" + sysMember.getMemberBlacklist() + ")");
			tv_actnum.setText("(" + sysMember.getMemberAttentions() + ")");
			// Only "1" and "2" map to labels; any other value leaves the sex label as it was.
			String sex = sysMember.getSex();
			if ("1".equals(sex)) {
				tv_sex.setText("\u7537");
			}

			if ("2".equals(sex)) {
				tv_sex.setText("\u5973");
			}
			tv_bumen.setText(sysMember.getBranchName());
			SPUtils.setName(sysMember.getMemberNm());
			memberHead = sysMember.getMemberHead();
			SPUtils.setHead(memberHead);
			imageLoder.displayImage("http://service.example:8092/cnlife/upload/" + memberHead, iv_infor_head, options);
			MyUtils.logE("head", "http://service.example:8092/cnlife/upload/" + memberHead);
			tvGardenName.setText(sysMember.getGardenname());
			// gardenname is kept in step with the label so that Cancel and the change reply start
			// from the server's current garden.
			gardenname = sysMember.getGardenname();
		} else {
			ToastUtils.showCustomToast(parseObject.getMsg());
		}
	}

	@Override
	public void fromCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		currentFile = new File(Constans.DIR_IMAGE, String.valueOf(System.currentTimeMillis()) + ".jpg");
		paths = currentFile.getPath();
		Uri imageUri = Uri.fromFile(currentFile);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 104);
	}

	@Override
	public void fromPhotoAlbum() {
		// Clearing the shared path first means a path left from an earlier pick is not cropped
		// again if this pick is abandoned.
		Constans.headUrl = "";
		Intent intent = new Intent(this, PicFloderList_Activity.class);
		startActivityForResult(intent, 105);
	}

	public void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.post("http://service.example/yqfw/queryGardenList.do", this, 3, this, true);
	}

	/**
	 * Posts the gardencode chosen in the popup under tag 4; the reply is handled in
	 * returnJsonResult.
	 */
	public void updateDate() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("gardencode", gardencode);
		creat.post("http://service.example/yqfw/changeGarden.do", this, 4, this, true);
	}

	/**
	 * Gravity 0 at offset (0, 0) with a full-screen size places the popup over the whole window.
	 */
	public void showPop() {
		creatPop();
		mPopupWindow.showAtLocation(new TextView(MineInforActivity.this), 0, 0, 0);
	}

	@SuppressLint("NewApi")
	private void creatPop() {
		final View view = getLayoutInflater().inflate(R.layout.pop_select_garden, null);
		final RadioGroup rgGargen = (RadioGroup) view.findViewById(R.id.rgGargen);

		// setCompoundDrawables does not size drawables itself, so bounds are set from each icon's
		// intrinsic minimum size first.
		final Drawable img_off = getResources().getDrawable(R.drawable.icon_radio);
		final Drawable img_on = getResources().getDrawable(R.drawable.icon_radio_on);
		img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
		img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());

		for (int i = 0; i < gbList.size(); i++) {
			RadioButton tempButton = new RadioButton(MineInforActivity.this);
			tempButton.setBackground(null);
			// A transparent ColorDrawable hides the standard radio circle, so the state shows only
			// through the right-hand icon.
			tempButton.setButtonDrawable(new ColorDrawable(0));
			tempButton.setText(gbList.get(i).getGardenname());
			// The garden code rides on the button tag and is read back in the check listener.
			tempButton.setTag(gbList.get(i).getGardencode());
			// With no saved code, the first row only gets the "on" icon; no button is checked and
			// gardencode stays empty until the user taps a row.
			if (TextUtils.isEmpty(gardencode)) {
				if (i == 0) {
					tempButton.setCompoundDrawables(null, null, img_on, null);
				} else {
					tempButton.setCompoundDrawables(null, null, img_off, null);
				}
			} else if (gardencode.equals(gbList.get(i).getGardencode())) {
				tempButton.setCompoundDrawables(null, null, img_on, null);
			} else {
				tempButton.setCompoundDrawables(null, null, img_off, null);
			}
			rgGargen.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		}

		// Every icon is reset to "off" before the chosen one is set "on". The buttons were added
		// without ids, so RadioGroup gives them generated ids, which is why
		// view.findViewById(checkedId) finds the tapped button.
		rgGargen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					RadioButton tempButton = (RadioButton) group.getChildAt(i);
					tempButton.setCompoundDrawables(null, null, img_off, null);
				}

				RadioButton tempButton = (RadioButton) view.findViewById(checkedId);
				tempButton.setCompoundDrawables(null, null, img_on, null);
				gardencode = tempButton.getTag().toString();
				gardenname = tempButton.getText().toString();
			}
		});

		view.findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateDate();
			}
		});
		view.findViewById(R.id.btnCancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel discards the tapped choice by restoring the saved code and the shown name
				// before closing.
				gardencode = SPUtils.getGardenCode();
				gardenname = tvGardenName.getText().toString();
				mPopupWindow.dismiss();
			}
		});

		// Focusable and full screen; the empty BitmapDrawable background lets the outside-touch
		// setting dismiss the window on older platform versions.
		mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体动画效果
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}
}
