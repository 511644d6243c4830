package com.talvatec.cnlife.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.beans.UserInforBean;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.customview.CircleImageView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.utils.ILUtil;
import com.talvatec.cnlife.utils.MenuColorManager;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.utils.ToastUtils;

public class UserInforActivity extends BaseNoTitleActivity implements
		View.OnClickListener, MyPostUtil.OnJsonResultListener {

	private ImageLoader imageLoder;
	private DisplayImageOptions options;
	private String memberId;// 從上級頁面獲取到的memberid
	private CircleImageView iv_infor_head;
	private TextView tv_username;
	private TextView tv_name;
	private TextView tv_phone;
	private TextView tv_sex;
	private TextView tv_dizhi;
	private TextView tv_company;
	private TextView tv_bumen;
	private TextView tv_zhiwei;
	private TextView tv_qianming;
	private TextView tv_blacklist;
	private TextView tv_actnum;
	private String memberHead;
	private View rl_oa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_infor);
		imageLoder = ILUtil.getImageLoder();
		options = ILUtil.getOptionsRound();
		memberId = getIntent().getStringExtra("memberId");
		initPopMenu();
		initUI();
	}

	private void initPopMenu() {
		MenuPopWindow popInstance = this.popInstance;
		final PopupWindow mMenuPopupWindow = popInstance.getInstance();
		View v = findViewById(R.id.menu_button);
		v.setTag(popInstance);
		MenuColorManager.getInstance().addMenu(v);
		findViewById(R.id.fl_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				mMenuPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0]
								//添加偏移量
								- (int) (CloudLifeApplication.getScreenWidth() * 0.25),
						location[1] - mMenuPopupWindow.getHeight());
			}
		});
	}

	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView) findViewById(R.id.comm_title)).setText("个人信息");

		iv_infor_head = (CircleImageView) findViewById(R.id.iv_infor_head);
		iv_infor_head.setOnClickListener(this);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_dizhi = (TextView) findViewById(R.id.tv_dizhi);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_bumen = (TextView) findViewById(R.id.tv_bumen);
		tv_zhiwei = (TextView) findViewById(R.id.tv_zhiwei);
		tv_qianming = (TextView) findViewById(R.id.tv_qianming);

		tv_blacklist = (TextView) findViewById(R.id.tv_blacklist);
		tv_actnum = (TextView) findViewById(R.id.tv_actnum);

		rl_oa = findViewById(R.id.rl_oa);
		getInfor();
	}

	private void getInfor() {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("memberId", memberId);
		creat.post("http://www.app-host.example:8092/cnlife/web/userinfo", this, 1, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;
		case R.id.iv_infor_head:
			String[] urls = new String[] { "http://www.app-host.example:8092/cnlife/upload/"
					+ memberHead };
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls", urls);
			intent.putExtra("image_index", 0);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void returnJsonResult(String json, int tag) {
		if (!MyUtils.isEmptyString(json)) {
			switch (tag) {
			case 1:
				setData(json);
				break;
			}
		}
	}

	private void setData(String json) {
		UserInforBean parseObject = JSON.parseObject(json, UserInforBean.class);
		if (parseObject.isState()) {
			UserInforBean.InforBean sysMember = parseObject.getSysMember();

			String isBind = sysMember.getIsBind();
			if ("1".equals(isBind)) {
				rl_oa.setVisibility(View.VISIBLE);
				TextView tv_oa = (TextView) findViewById(R.id.tv_oa);
				tv_oa.setText(sysMember.getOaUsrno());
			} else {
				rl_oa.setVisibility(View.GONE);
			}
			tv_phone.setText(sysMember.getMemberMobile());
			tv_dizhi.setText(sysMember.getMemberHometown());
			tv_company.setText(sysMember.getMemberCompany());
			tv_zhiwei.setText(sysMember.getMemberJob());
			tv_qianming.setText(sysMember.getMemberDesc());

			tv_name.setText(sysMember.getMemberNm());
			tv_blacklist.setText("(" + sysMember.getMemberBlacklist() + ")");
			tv_actnum.setText("(" + sysMember.getMemberAttentions() + ")");
			String sex = sysMember.getSex();
			if ("1".equals(sex))
				tv_sex.setText("男");
			if ("2".equals(sex))
				tv_sex.setText("女");
			tv_bumen.setText(sysMember.getBranchName());
			memberHead = sysMember.getMemberHead();
			imageLoder.displayImage("http://www.app-host.example:8092/cnlife/upload/"
					+ sysMember.getMemberHead(), iv_infor_head, options);
		} else {
			ToastUtils.showCustomToast(parseObject.getMsg());
		}
	}
}
