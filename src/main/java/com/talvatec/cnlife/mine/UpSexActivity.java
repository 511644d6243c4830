package com.talvatec.cnlife.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.talvatec.cnlife.BaseNoTitleActivity;
import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSexActivity extends BaseNoTitleActivity {

	private RadioButton rb_nv;
	private RadioButton rb_nan;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_up_sex);
		sex = getIntent().getStringExtra("sex");
		initUI();
	}

	private void initUI() {
		rb_nv = (RadioButton) findViewById(R.id.rb_nv);
		rb_nan = (RadioButton) findViewById(R.id.rb_nan);

		if ("女".equals(sex)) {
			rb_nv.setChecked(true);
		}

		if ("男".equals(sex)) {
			rb_nan.setChecked(true);
		}

		rb_nv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					upSex("2");
					rb_nan.setChecked(false);
				}
			}
		});

		rb_nan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					upSex("1");
					rb_nv.setChecked(false);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	private void upSex(String sex) {
		MyPostUtil creat = MyUtils.creat();
		creat.pS("token", SPUtils.getTK());
		creat.pS("sex", sex);
		creat.post("http://www.app-host.example:8092/cnlife/web/updateinfo", new MyPostUtil.OnJsonResultListener() {
			@Override
			public void returnJsonResult(String json, int tag) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getBoolean("state")) {
						setResult(115);
						finish();
					} else {
						finish();
					}
				} catch (JSONException e) {
				}
			}
		}, 1, this, true);
	}
}
