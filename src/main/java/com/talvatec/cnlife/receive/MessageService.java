/*
 * Works out on a pooled thread whether any conversation has unread messages, saves the flag
 * through SPUtils, broadcasts when it is true, and then stops for that start id.
 */
package com.talvatec.cnlife.receive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talvatec.cnlife.beans.MsgBean.MsgItemBean;
import com.talvatec.cnlife.utils.MyThreadPoolUtil;
import com.talvatec.cnlife.utils.SPUtils;

import java.util.List;

/**
 * 重新统计未读消息（切换园区后，园区的会话跟着变）：有未读就发"com.talvatec.mitu.unreadmsg"广播，
 * 首页和菜单据此显示红点；统计完即停。
 */
public class MessageService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		new MyThreadPoolUtil().getDataFromSql(new MyThreadPoolUtil.OnDataBackListener() {
			@Override
			public void onSuccess(List<MsgItemBean> list) {
				boolean unread = false;
				for (MsgItemBean item : list) {
					// Chat items count as unread when their unread count is above 0, other items
					// when isIsread is false. The |= lets one unread item set the flag, and an
					// empty list leaves it false.
					unread |= item.isFromEase() ? item.getUnreadMsgCount() > 0 : !item.isIsread();
				}
				SPUtils.setHasUrMsg(unread);
				if (unread) {
					sendBroadcast(new Intent("com.talvatec.mitu.unreadmsg"));
				}
				// stopSelf with this startId ends the service only if no later start has arrived,
				// so overlapping starts each finish their own count.
				stopSelf(startId);
			}
		});
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}
}
