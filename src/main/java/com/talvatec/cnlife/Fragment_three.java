/*
 * Shows a grid of module shortcuts and, before opening one, makes sure a garden is chosen. A tap
 * from a logged-out user leads to LoginWarnActivity. If no garden code is stored, it fetches the
 * garden list (request tag 0) and shows a full-screen radio popup. Confirming posts the choice
 * (tag 1), and only a successful reply saves the garden, updates the title and module fragment,
 * and then opens the module that was tapped. The tapped id and the pending code and name live in
 * fields, so they carry over between these asynchronous steps.
 */
package com.talvatec.cnlife;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvatec.cnlife.beans.GardenBean;
import com.talvatec.cnlife.garden.GadenServerActivity;
import com.talvatec.cnlife.gardengroup.GardenGroupActivity;
import com.talvatec.cnlife.tongxunlu.SearchCompanyActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.CustomToast;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_three extends Fragment implements View.OnClickListener,
		MyPostUtil.OnJsonResultListener {

	private Intent intent;

	/**
	 * Replaced as a whole by each tag-0 reply; one popup row is built per entry.
	 */
	private List<GardenBean> gbList = new ArrayList<GardenBean>();
	private PopupWindow mPopupWindow;
	/**
	 * Pending choice from the popup, with the name below it; neither is written to SPUtils until
	 * the server accepts the change.
	 */
	private String gardencode = "";
	private String gardenname = "";
	private Dialog companydlg;
	/**
	 * View id of the tapped module, replayed by clickMenu after a successful change; 0 matches no
	 * case, so nothing opens.
	 */
	private int clickMenuId = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_three, null);
		initUI(view);
		return view;
	}

	/** 初始化 */
	private void initUI(View view) {

		view.findViewById(R.id.ivActivity).setOnClickListener(this);
		view.findViewById(R.id.ivFriend).setOnClickListener(this);
		view.findViewById(R.id.iv_adv).setOnClickListener(this);
		view.findViewById(R.id.iv_news).setOnClickListener(this);
		view.findViewById(R.id.iv_policy).setOnClickListener(this);
		view.findViewById(R.id.iv_cook).setOnClickListener(this);

	}

	/**
	 * Tag 0 routes the reply to the list branch of returnJsonResult.
	 */
	public void getData() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.post("http://www.app-server.example/yqfw/queryGardenList.do", this, 0, getActivity(), true);
	}

	/** 点园区名称选择园区：选完不打开模块 */
	public void selectGarden() {
		// Resetting to 0 makes the later clickMenu call open nothing, so picking from the garden
		// name only switches gardens.
		clickMenuId = 0;
		getData();
	}

	@Override
	public void onClick(View v) {
		if (!SPUtils.getIsLogin()) {

			startActivity(new Intent(getActivity(), LoginWarnActivity.class));
		} else {
			String gardenCode = SPUtils.getGardenCode();
			// Stored before branching so that, if the list must be fetched first, this module can
			// still be opened after the garden is confirmed.
			clickMenuId = v.getId();
			// 未选择园区时先拉取园区列表供用户选择
			if (TextUtils.isEmpty(gardenCode)) {
				getData();
			} else {
				clickMenu(v.getId());
			}
		}

	}

	@SuppressLint("NewApi")
	private void creatPop() {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.pop_select_garden, null);
		RadioGroup rgGargen = (RadioGroup) view.findViewById(R.id.rgGargen);
		Drawable img_off = getResources()
				.getDrawable(R.drawable.icon_radio);// 未选中的图片资源
		Drawable img_on = getResources().getDrawable(
				R.drawable.icon_radio_on);// 选中的图片资源
		// 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
		img_off.setBounds(0, 0, img_off.getMinimumWidth(),
				img_off.getMinimumHeight());
		img_on.setBounds(0, 0, img_on.getMinimumWidth(),
				img_on.getMinimumHeight());
		// Each garden gets one radio button: its text is the name and its tag is the code, which
		// the listener reads back.
		for (int i = 0; i < gbList.size(); i++) {
			RadioButton tempButton = new RadioButton(getActivity());

			tempButton.setBackground(null);
			// 隐藏默认的单选按钮图标
			tempButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
			tempButton.setText(gbList.get(i).getGardenname());
			tempButton.setTag(gbList.get(i).getGardencode());
			// The first row starts marked and its code and name become the pending choice, so
			// confirming without touching the list selects the first garden.
			if (i == 0) {
				tempButton
						.setCompoundDrawables(null, null, img_on, null);
				gardencode = tempButton.getTag().toString();
				gardenname = tempButton.getText().toString();
			} else {
				tempButton
						.setCompoundDrawables(null, null, img_off, null);
			}
			rgGargen.addView(tempButton, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		rgGargen
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Clears the marker on every row first, so only the newly checked row
						// shows the "on" image.
						for (int i = 0; i < group.getChildCount(); i++) {
							RadioButton tempButton = (RadioButton) group
									.getChildAt(i);
							tempButton.setCompoundDrawables(null, null, img_off,
									null);
						}
						// 取得用户选中的园区
						RadioButton tempButton = (RadioButton) view
								.findViewById(checkedId);
						tempButton.setCompoundDrawables(null, null, img_on, null);
						gardencode = tempButton.getTag().toString();
						gardenname = tempButton.getText().toString();
					}
				});
		view.findViewById(R.id.btnSure).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Confirming only posts the change; the popup closes in the tag-1 success
						// branch, so on failure it stays open for another try.
						updateDate();

					}
				});
		view.findViewById(R.id.btnCancle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		// Passing true makes the window focusable, so together with the background set below,
		// touches outside the popup dismiss it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		// 设置点击窗口外边窗口消失
		mPopupWindow.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置窗体的动画
		mPopupWindow.setAnimationStyle(R.style.MyPopAnimation3);
	}

	private void creatCompanyDialog() {

		companydlg = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		companydlg.setContentView(R.layout.dialogcreat_company);
		// -----创建公司
		companydlg.findViewById(R.id.tv_creat).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						companydlg.dismiss();
						Intent intent = new Intent(getActivity(),
								TongXunLuActivity.class);
						intent.putExtra("showdl", "show");
						startActivity(intent);
					}
				});
		// -----加入公司
		companydlg.findViewById(R.id.tv_join).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(getActivity(),
								SearchCompanyActivity.class));
						companydlg.dismiss();
					}
				});
		// -----取消
		companydlg.findViewById(R.id.tv_cancle).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						companydlg.dismiss();

					}
				});
		companydlg.show();
	}

	/**
	 * The popup is rebuilt on each call, which also resets the pending choice to the first garden
	 * in the current list.
	 */
	public void showPop() {
		creatPop();
		mPopupWindow.showAtLocation(new TextView(getActivity()), Gravity.NO_GRAVITY,
				0, 0);
	}

	/**
	 * Maps a module view id to its screen; any other id, such as 0, starts nothing.
	 */
	public void clickMenu(int id) {

		switch (id) {
		case R.id.ivFriend:// 邻里圈
			intent = new Intent(getActivity(), GardenGroupActivity.class);
			startActivity(intent);
			break;
		case R.id.ivActivity:// 活动
			intent = new Intent(getActivity(), GadenServerActivity.class);
			startActivity(intent);
			break;

		case R.id.iv_adv: {
			Intent intent2 = new Intent();
			intent2.setClass(getActivity(), BannerActivity.class);
			startActivity(intent2);
			break;

		}
		case R.id.iv_news: {
			Intent intent3 = new Intent();
			intent3.setClass(getActivity(), NewsActivity.class);
			startActivity(intent3);
			break;

		}
		case R.id.iv_policy: {
			Intent intent4 = new Intent();
			intent4.setClass(getActivity(), PolicyActivity.class);
			startActivity(intent4);
			break;
		}
		case R.id.iv_cook: {// 订餐
			Intent intent = new Intent(getActivity(), KnowLedgeWebActivity.class);
			intent.putExtra("key", "16");
			intent.putExtra("title", "订餐");
			// The URL keeps its %1$s format placeholder and is passed unchanged under the "id"
			// extra.
			intent.putExtra("id", "http://app.example:8092/cnlife/web/dingcan?token=%1$s");
			startActivity(intent);
			break;
		}
		}
	}

	/**
	 * Sends the token and pending garden code; tag 1 routes the reply to the change branch of
	 * returnJsonResult.
	 */
	public void updateDate() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("gardencode", gardencode);

		creat.post("http://www.app-server.example/yqfw/changeGarden.do", this, 1, getActivity(), true);
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		// An empty reply is ignored for both tags, so no popup or toast appears.
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 0:

				Gson gson = new Gson();

				gbList = gson.fromJson(json,
						new TypeToken<List<GardenBean>>() {
						}.getType());
				// An empty array, for example "[]", gives size 0 and shows a toast instead of an
				// empty popup.
				if (gbList.size() > 0) {
					showPop();
				} else {
					CustomToast.getInstance().showToast("暂时无园区信息");

				}
				break;
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(json);
					String status = jsonObject.getString("status");
					String info = jsonObject.getString("info");
					// The status is compared as text, so only the exact string "true" counts as
					// success.
					if ("true".equals(status)) {
						// The new garden's button list is stored as raw JSON text; a reply without
						// attr or buttonList throws here, and nothing below runs.
						SPUtils.setButtonList(jsonObject.getJSONObject("attr").getJSONArray("buttonList").toString());
						SPUtils.setGardenCode(gardencode);
						SPUtils.setGardenName(gardenname);
						((TextView) getActivity().findViewById(R.id.tv_garden_name)).setText(gardenname);
						((Fragment_ActMod) getFragmentManager().findFragmentById(R.id.fl_garden_modules)).refresh();
						// After the title and module fragment are refreshed, this opens the module
						// tapped before the garden prompt, or nothing when selectGarden started
						// the flow.
						clickMenu(clickMenuId);
						mPopupWindow.dismiss();
					} else {
						CustomToast.getInstance().showToast(info);
					}
				} catch (JSONException e) {
					// On a parse failure the stack trace is printed, and neither the stored garden
					// nor the popup changes.
					e.printStackTrace();
				}

				break;
			default:
				break;
			}
		}
	}
}
