/*
 * Shows one screen whose tiles open web pages and whose three check boxes work as exclusive
 * expanders. onCreateView inflates the layout and initUI binds views, so both must run before any
 * callback. Every registered tile routes to onClick, which reads the saved token and usually
 * starts WebViewActivity or WebViewBarActivity with the extras "token", "isInfo" and "cloudTp".
 * onCheckedChanged keeps at most one expandable section visible by unchecking the other two boxes.
 */
package com.talvatec.cnlife;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.talvatec.cnlife.tongxunlu.SearchCompanyActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.MyDialogManager;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.zhenxin.WebViewActivity;
import com.talvatec.cnlife.zhenxin.WebViewBarActivity;

public class Fragment_clound_venture extends Fragment implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Shared by every branch of onClick; it is overwritten on each click and read only within that
	 * branch.
	 */
	private Intent intent;
	/**
	 * Each box is paired by order with the section in the next field; onCheckedChanged shows or
	 * hides that section.
	 */
	private CheckBox rb_qyfw, rb_jrjs, rb_jryz;
	private View ll_qyfw, ll_jrjs, ll_jryz;
	/**
	 * Built afresh by creatCompanyDialog each time it runs; its three button handlers use this
	 * field to dismiss it.
	 */
	private Dialog companydlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root parameters are not resolved against
		// container; the returned view is attached by the fragment machinery.
		View view = inflater.inflate(R.layout.activity_fragment_three, null);
		initUI(view);
		return view;
	}

	/**
	 * Must run before any listener fires, because onCheckedChanged dereferences the section views
	 * stored here.
	 */
	private void initUI(View view) {
		rb_qyfw = (CheckBox) view.findViewById(R.id.rb_qyfw);
		rb_qyfw.setOnCheckedChangeListener(this);
		rb_jrjs = (CheckBox) view.findViewById(R.id.rb_jrjs);
		rb_jrjs.setOnCheckedChangeListener(this);
		rb_jryz = (CheckBox) view.findViewById(R.id.rb_jryz);
		rb_jryz.setOnCheckedChangeListener(this);
		ll_qyfw = view.findViewById(R.id.ll_qyfw);
		ll_jrjs = view.findViewById(R.id.ll_jrjs);
		ll_jryz = view.findViewById(R.id.ll_jryz);
		// All these tiles share this fragment as listener, so onClick tells them apart by view id;
		// an id left out of onClick's switch would fall to default and do nothing.
		view.findViewById(R.id.ImageView02).setOnClickListener(this);
		view.findViewById(R.id.iv_qiye).setOnClickListener(this);
		view.findViewById(R.id.iv_gouhuasuan).setOnClickListener(this);
		view.findViewById(R.id.fmtwo_bnt_gou).setOnClickListener(this);
		view.findViewById(R.id.ImageView03).setOnClickListener(this);
		view.findViewById(R.id.frag_two_more).setOnClickListener(this);
		view.findViewById(R.id.ImageView01).setOnClickListener(this);
		view.findViewById(R.id.ImageView04).setOnClickListener(this);
		view.findViewById(R.id.ImageView06).setOnClickListener(this);
		view.findViewById(R.id.ImageView09).setOnClickListener(this);
		view.findViewById(R.id.ImageView12).setOnClickListener(this);
		view.findViewById(R.id.ImageView10).setOnClickListener(this);
		view.findViewById(R.id.ImageView05).setOnClickListener(this);
		view.findViewById(R.id.ImageView11).setOnClickListener(this);
		view.findViewById(R.id.ImageView08).setOnClickListener(this);
		view.findViewById(R.id.ImageView07).setOnClickListener(this);
		view.findViewById(R.id.fmtwo_bnt_gou).setOnClickListener(this);
		view.findViewById(R.id.textView1).setOnClickListener(this);

	}



	/**
	 * Opens a dialog with three choices: create, join or cancel.
	 */
	private void creatCompanyDialog() {
		companydlg = new Dialog(getActivity(), R.style.Translucent_NoTitle);
		companydlg.setContentView(R.layout.dialogcreat_company);
		companydlg.findViewById(R.id.tv_creat).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before launching so it does not stay over the fragment when the user
				// returns.
				companydlg.dismiss();
				Intent intent = new Intent(getActivity(), TongXunLuActivity.class);
				// The "showdl" extra carries the value "show" for TongXunLuActivity to read.
				intent.putExtra("showdl", "show");
				startActivity(intent);
			}
		});
		companydlg.findViewById(R.id.tv_join).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchCompanyActivity.class));
				companydlg.dismiss();
			}
		});
		companydlg.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				companydlg.dismiss();
			}
		});
		companydlg.show();
	}

	@Override
	public void onClick(View v) {
		// Read once per click, before the switch, even for branches that do not use it.
		String token = SPUtils.getTK();
		// Apart from the ImageView12 and ImageView04 branches, every case differs only in target
		// activity and the "isInfo"/"cloudTp" strings.
		switch (v.getId()) {
		case R.id.frag_two_more:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "6");
			startActivity(intent);

			break;
		case R.id.ImageView01:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "7");
			startActivity(intent);
			break;
		case R.id.ImageView02:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "1");
			startActivity(intent);
			break;
		case R.id.ImageView05:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "10");
			startActivity(intent);
			break;
		case R.id.iv_qiye:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "2");
			startActivity(intent);
			break;
		case R.id.iv_gouhuasuan:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "3");
			startActivity(intent);
			break;
		case R.id.fmtwo_bnt_gou:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "4");
			startActivity(intent);
			break;
		// The only branch that sends "isInfo" as "0"; its "cloudTp" is "0".
		case R.id.textView1:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "0");
			intent.putExtra("cloudTp", "0");
			startActivity(intent);
			break;

		case R.id.ImageView06:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "8");
			startActivity(intent);
			break;
		case R.id.ImageView09:
			// Sends the same "cloudTp" value, "12", as ImageView08 but opens WebViewBarActivity,
			// so the two tiles differ only in which activity shows the page.
			intent = new Intent(getActivity(), WebViewBarActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "12");
			startActivity(intent);
			break;
		case R.id.ImageView10:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "9");
			startActivity(intent);
			break;
		// Shows a warning dialog through the MyDialogManager instance and starts no activity.
		case R.id.ImageView12:
			MyDialogManager idialog = MyDialogManager.getI();
			idialog.showWarnDialog(getActivity(), "敬请期待，谢谢");
			break;
		case R.id.ImageView11:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "11");
			startActivity(intent);
			break;
		case R.id.ImageView08:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "12");
			startActivity(intent);
			break;

		case R.id.ImageView07:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "13");
			startActivity(intent);
			break;
		case R.id.ImageView03:
			intent = new Intent(getActivity(), WebViewActivity.class);
			intent.putExtra("token", token);
			intent.putExtra("isInfo", "1");
			intent.putExtra("cloudTp", "5");
			startActivity(intent);
			break;
		case R.id.ImageView04:
			// Only this branch checks the saved login flag; when it is false, LoginWarnActivity
			// opens with no extras and the web page is not opened.
			if (!SPUtils.getIsLogin()) {
				startActivity(new Intent(getActivity(), LoginWarnActivity.class));
			} else {
				intent = new Intent(getActivity(), WebViewBarActivity.class);
				intent.putExtra("token", token);
				intent.putExtra("isInfo", "1");
				intent.putExtra("cloudTp", "15");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking the other boxes inside this handler calls it again for them, and that nested
		// call hides their sections.
		switch (buttonView.getId()) {
		case R.id.rb_qyfw:
			if (isChecked) {
				ll_qyfw.setVisibility(View.VISIBLE);
				// Example: with rb_qyfw checked, checking rb_jrjs shows ll_jrjs, then this call
				// unchecks rb_qyfw, whose callback hides ll_qyfw; rb_jryz is already unchecked, so
				// setChecked(false) on it makes no change and sends no callback.
				rb_jrjs.setChecked(false);
				rb_jryz.setChecked(false);
			} else {
				// Unchecking only hides this box's own section, so all three sections can be
				// hidden at once.
				ll_qyfw.setVisibility(View.GONE);
			}
			break;
		case R.id.rb_jrjs:
			if (isChecked) {
				ll_jrjs.setVisibility(View.VISIBLE);
				rb_qyfw.setChecked(false);
				rb_jryz.setChecked(false);
			} else {
				ll_jrjs.setVisibility(View.GONE);
			}
			break;
		case R.id.rb_jryz:
			if (isChecked) {
				ll_jryz.setVisibility(View.VISIBLE);
				rb_jrjs.setChecked(false);
				rb_qyfw.setChecked(false);
			} else {
				ll_jryz.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
}
