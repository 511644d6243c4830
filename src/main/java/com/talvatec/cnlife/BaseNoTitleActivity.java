/*
 * Base activity for screens without a title bar. onCreate creates a menu popup, registers the
 * activity with the application, removes the title bar, forces portrait and logs the server
 * address and the current top activity. onResume and onPause forward to the push and analytics
 * SDKs, and onPause also hides the custom toast. Subclasses must implement onClick.
 */
package com.talvatec.cnlife;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.talvatec.cnlife.application.CloudLifeApplication;
import com.talvatec.cnlife.chat.MenuPopWindow;
import com.talvatec.cnlife.utils.CustomToast;

public abstract class BaseNoTitleActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 菜单弹框
     */
    protected MenuPopWindow popInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        popInstance = new MenuPopWindow(this);
        CloudLifeApplication.getI().addActivity(this);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The orientation is set only when it is not already portrait.
        if (getRequestedOrientation() !=
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.e("ip:", "http://www.app-server.example:8092/");
        ActivityManager manager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Reads the top activity of the first running task so its class name can be logged.
        ActivityManager.RunningTaskInfo cinfo = manager.getRunningTasks(1).get(0);
        Log.e("current activity is ", cinfo.topActivity.getClassName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        // Hides the custom toast whenever this screen leaves the foreground.
        CustomToast.getInstance().hideToast();
        MobclickAgent.onPause(this);
    }
}
