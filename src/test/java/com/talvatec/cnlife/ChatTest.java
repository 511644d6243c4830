package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.chat.MyMessageListActivity;
import com.hyphenate.chat.EMClient;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.mine.MineActivity;
import com.talvatec.cnlife.mine.SysSetActivity;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Chat through the SDK stand-in and the app's server, the unread signal, and log out, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	static String token(String mobile) throws Exception {
		return StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456")).get("token")
				.getAsString();
	}

	/** New members of one new company; the first creates it. */
	static String[] colleagues(String... names) throws Exception {
		String[] mobiles = new String[names.length];
		String company = null;
		for (int i = 0; i < names.length; i++) {
			mobiles[i] = StartLoginTest.newMember(names[i]);
			if (i == 0) {
				company = StubClient.post("/cnlife/web/addCompany", "token", token(mobiles[0]), "companyNm",
						"聊天" + mobiles[0], "maxMember", "10").get("datasource").getAsString();
			} else {
				StubClient.post("/cnlife/web/joinCompany", "token", token(mobiles[i]), "datasource", company);
			}
		}
		return mobiles;
	}

	static MainActivity home(String mobile) {
		SPUtils.setIsLogin(false);
		return (MainActivity) StartLoginTest.logIn(StartLoginTest.launch(), mobile, "123456", false);
	}

	static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Types into the SDK chat screen's input box and presses 发送. */
	static void say(Activity chat, String text) {
		View fragment = chat.findViewById(R.id.fragChat);
		find(fragment, EditText.class).setText(text);
		find(fragment, Button.class).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static int notifications() {
		return shadowOf((NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().size();
	}

	@Test
	public void chatWithAMemberFromTheirPageReachesThemWithTheUnreadDot() throws Exception {
		String[] m = colleagues("单聊甲", "单聊乙");
		MainActivity home = home(m[0]);
		home.findViewById(R.id.btnContact).performClick();
		TongXunLuActivity contacts = AppHarness.next(home);
		ListView members = contacts.findViewById(R.id.lv_mems);
		AppHarness.waitFor(() -> members.getAdapter() != null && members.getAdapter().getCount() == 2);
		int row = 0;
		while (!"单聊乙".equals(((TextView) members.getAdapter().getView(row, null, members)
				.findViewById(R.id.tv_name)).getText().toString())) {
			row++;
		}
		members.performItemClick(null, row, 0);
		UserHomePagerActivity page = AppHarness.next(contacts);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_pull)).getRefreshableView();
		View header = AppHarness.waitFor(() -> {
			View v = list.getAdapter().getView(1, null, list);
			return v.findViewById(R.id.tv_des).getVisibility() == View.VISIBLE ? v : null;
		});
		header.findViewById(R.id.tv_des).performClick();
		ActivityController<EasemobChatActivity> open = Robolectric.buildActivity(EasemobChatActivity.class,
				shadowOf(page).getNextStartedActivity()).setup();
		EasemobChatActivity chat = open.get();
		assertEquals("单聊乙", ((TextView) chat.findViewById(R.id.comm_title)).getText().toString());
		say(chat, "你好");
		say(chat, "明天开会");
		assertTrue(AppHarness.visibleTexts(chat).containsAll(java.util.Arrays.asList("你好", "明天开会")));
		open.pause().stop().destroy();

		int before = notifications();
		MainActivity other = home(m[1]);
		AppHarness.waitFor(() -> other.findViewById(R.id.iv_msg_hint).getVisibility() == View.VISIBLE);
		assertEquals(before + 1, notifications());
		other.findViewById(R.id.rl_msg).performClick();
		MyMessageListActivity messages = AppHarness.next(other);
		ListView rows = messages.findViewById(R.id.lv_msg);
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("单聊甲", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("明天开会", ((TextView) first.findViewById(R.id.tv_lastmsg)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_mess_hint).getVisibility());
	}

	@Test
	public void logOutLeavesTheChatAndClearsThePushAlias() throws Exception {
		String mobile = StartLoginTest.newMember("退出者");
		MainActivity home = home(mobile);
		SharedPreferences jpush = AppHarness.app().getSharedPreferences("jpush", Context.MODE_PRIVATE);
		AppHarness.waitFor(() -> mobile.equals(EMClient.getInstance().getCurrentUser())
				&& mobile.equals(jpush.getString("alias", null)));
		home.findViewById(R.id.iv_top_right).performClick();
		MineActivity mine = AppHarness.next(home);
		mine.findViewById(R.id.rl_sysset).performClick();
		SysSetActivity settings = AppHarness.next(mine);
		settings.findViewById(R.id.rl_exit).performClick();
		assertTrue(AppHarness.next(settings) instanceof LoginActivity);
		AppHarness.waitFor(() -> "".equals(jpush.getString("alias", null)));
		assertNull(EMClient.getInstance().getCurrentUser());
		assertTrue(home.isFinishing());
	}
}
