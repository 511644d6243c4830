/*
 * Shows a splash layout, then after one second decides where to go on the UI thread. Logged-in
 * users go to MainActivity after EaseMobHelp loads group ids; others go to LoginActivity. The
 * timer is cancelled in the task so its background thread stops.
 */
package com.talvatec.cnlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.talvatec.cnlife.easemob.util.EaseMobHelp;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 起始页面，先判断是否已经登录
 *
 */
public class WelcomActivity extends BaseNoTitleActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcom);
		final Timer mTimer=new Timer();

		mTimer.schedule(new TimerTask() {			
			@Override
			public void run() {				
				runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						mTimer.cancel();
						if(SPUtils.getIsLogin()){//如果已经登录，则获取群组Id
							EaseMobHelp.getInstance().initUnBlockGroupId();
							startActivity(new Intent(WelcomActivity.this, MainActivity.class));
						}else{
							startActivity(new Intent(WelcomActivity.this, LoginActivity.class));
						}
						// Finishing removes the splash so Back from the next screen does not
						// return here.
						finish();			
					}
				});
				
			}
		},1000);		
	}

	@Override
	public void onClick(View v) {
		
	}

}
