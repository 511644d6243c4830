/*
 * Keeps a single helper for the JPush SDK. init stores the context, starts the SDK and limits it
 * to the latest notification. Alias requests go through a Handler message that calls
 * setAliasAndTags with a callback. The callback re-posts the same alias when it gets code 6002.
 * init must run before any alias message, because the handler passes the stored context to the
 * SDK.
 */
package com.talvatec.cnlife.jpush.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Description：推送帮助类 <br>
 */
public class JPushHelp {

    /**
     * The only message code the handler acts on; the message object carries the alias string.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private Context context;

    private static JPushHelp instance = null;

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static synchronized JPushHelp getInstance() {

        if (instance == null) {
            instance = new JPushHelp();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;

        JPushInterface.setDebugMode(true);

        JPushInterface.init(context);

        // A limit of 1 means only the most recent notification is kept.
        JPushInterface.setLatestNotificationNumber(context, 1);
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // Passing null for tags sends only the alias.
                    JPushInterface.setAliasAndTags(context, (String) msg.obj, null, mAliasCallback);
                    break;
            }
        }
    };


    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                // retry setting the alias after 10 seconds
                case 6002:
                    // The delay is 1000 * 10 = 10,000 ms. Each 6002 result schedules another
                    // attempt, with no limit on how many.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 10);
                    break;
            }
        }
    };


    /**
     * 移除推送消息的全局监听
     */
    public void removeGlobalListener() {
        // Sends an empty string as the alias through the same handler path, so it also goes
        // through the 6002 retry.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
    }

}
