package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.chat.ChatActivity;
import com.talvatec.cnlife.chat.MyMessageListActivity;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.talvatec.cnlife.easemob.view.EasemobChatActivity;
import com.talvatec.cnlife.mine.MineActivity;
import com.talvatec.cnlife.mine.SysSetActivity;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.workergroup.GroupDongtaiActivity;
import com.talvatec.cnlife.workergroup.WorkerGroupActivity;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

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

	/** A member of garden YQ001: mobile, token, memId. */
	static String[] gardener(String name) throws Exception {
		String mobile = StartLoginTest.newMember(name);
		JsonObject in = StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456"));
		StubClient.post("/yqfw/changeGarden.do", "token", in.get("token").getAsString(), "gardencode", "YQ001");
		return new String[] { mobile, in.get("token").getAsString(), in.get("memId").getAsString() };
	}

	/** Logs in from the launcher: home, 邻里圈, the only circle's feed. */
	static Activity circleFeed(String mobile) {
		MainActivity home = home(mobile);
		home.findViewById(R.id.ivFriend).performClick();
		Activity circles = AppHarness.next(home);
		ListView list = ((PullToRefreshListView) circles.findViewById(R.id.lv_pull)).getRefreshableView();
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		return AppHarness.next(circles);
	}

	/** Opens the feed's 群聊 (the member joins the group) and returns the chat screen's controller. */
	static ActivityController<EasemobChatActivity> groupChat(Activity feed) {
		feed.findViewById(R.id.tv_chat).performClick();
		return Robolectric.buildActivity(EasemobChatActivity.class, shadowOf(feed).getNextStartedActivity()).setup();
	}

	/** The 消息 list's only row: its name and last message. */
	static String onlyConversation(MainActivity home) {
		home.findViewById(R.id.rl_msg).performClick();
		MyMessageListActivity messages = AppHarness.next(home);
		ListView rows = messages.findViewById(R.id.lv_msg);
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		return ((TextView) row.findViewById(R.id.tv_name)).getText() + ": "
				+ ((TextView) row.findViewById(R.id.tv_lastmsg)).getText();
	}

	@Test
	public void circleGroupChatReachesEveryMemberAndAMutedCircleDoesNotNotify() throws Exception {
		String[] a = gardener("群聊甲"), b = gardener("群聊乙"), c = gardener("群聊丙");
		StubClient.post("/cnlife/web/addGroup_yqfw", "token", a[1], "groupNm", "周末群", "groupDesc", "周末活动", "isOpen",
				"2", "ids", b[2] + "," + c[2]);
		Activity feed = circleFeed(c[0]);
		feed.findViewById(R.id.tv_top_right).performClick();
		Activity settings = AppHarness.next(feed);
		AppHarness.waitFor(() -> settings.findViewById(R.id.cb_miandarao).isEnabled()
				&& ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		settings.findViewById(R.id.cb_miandarao).performClick();
		AppHarness.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		groupChat(feed).pause().stop().destroy();
		groupChat(circleFeed(b[0])).pause().stop().destroy();
		ActivityController<EasemobChatActivity> open = groupChat(circleFeed(a[0]));
		say(open.get(), "周末聚餐");
		open.pause().stop().destroy();

		MainActivity home = home(b[0]);
		AppHarness.waitFor(() -> home.findViewById(R.id.iv_msg_hint).getVisibility() == View.VISIBLE);
		assertEquals(1, notifications());
		assertEquals("周末群: 周末聚餐", onlyConversation(home));
		((NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		MainActivity muted = home(c[0]);
		AppHarness.waitFor(() -> muted.findViewById(R.id.iv_msg_hint).getVisibility() == View.VISIBLE);
		assertEquals(0, notifications());
		assertEquals("周末群: 周末聚餐", onlyConversation(muted));
	}

	/** The own row of a server chat's message, once it is no longer sending and did not fail. */
	static boolean sent(ListView list, int position) {
		if (list.getAdapter().getCount() <= position) {
			return false;
		}
		View row = list.getAdapter().getView(position, null, list);
		return row.findViewById(R.id.pb_mine).getVisibility() != View.VISIBLE
				&& row.findViewById(R.id.iv_send_default).getVisibility() != View.VISIBLE;
	}

	/** The new-message dot of the menu's first item, 消息. */
	static int menuHint(ListView menu) {
		return menu.getAdapter().getView(0, null, menu).findViewById(R.id.iv_newmess_hint).getVisibility();
	}

	/** The phone's album holds one small picture. */
	static void album() throws Exception {
		File f = new File(AppHarness.app().getFilesDir(), "album.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		MatrixCursor c = new MatrixCursor(new String[] { "_data", "bucket_display_name" });
		c.addRow(new Object[] { f.getPath(), "Camera" });
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public boolean onCreate() {
				return true;
			}

			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				return c;
			}

			public String getType(Uri uri) {
				return null;
			}

			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	@Test
	public void workCircleServerChatSendsTextAndPictureAndListsTheConversation() throws Exception {
		String mobile = colleagues("圈聊甲")[0];
		album();
		StubClient.post("/cnlife/web/addGroup", "token", token(mobile), "groupNm", "项目组", "groupDesc", "项目讨论",
				"isOpen", "2");
		MainActivity home = home(mobile);
		ListView menu = home.popInstance.getInstance().getContentView().findViewById(R.id.afterload_poplt);
		menu.performItemClick(null, 2, 0);
		WorkerGroupActivity circles = AppHarness.next(home);
		ListView groups = ((PullToRefreshListView) circles.findViewById(R.id.lv_pull)).getRefreshableView();
		AppHarness.waitFor(() -> groups.getAdapter().getCount() == 2);
		groups.performItemClick(null, 1, 0);
		GroupDongtaiActivity feed = AppHarness.next(circles);
		feed.findViewById(R.id.iv_top_right).performClick();
		ChatActivity chat = AppHarness.next(feed);
		assertEquals("项目组", ((TextView) chat.findViewById(R.id.comm_title)).getText().toString());
		ListView list = chat.findViewById(R.id.lv_pull);

		((EditText) chat.findViewById(R.id.ht_etChat_chat)).setText("下午三点开会");
		chat.findViewById(R.id.tv_send).performClick();
		AppHarness.waitFor(() -> sent(list, 0));
		chat.findViewById(R.id.add_file).performClick();
		chat.findViewById(R.id.add_file_xc).performClick();
		Activity folders = AppHarness.next(chat);
		((ListView) folders.findViewById(R.id.lv_allfiles)).performItemClick(null, 0, 0);
		Activity pics = AppHarness.next(folders);
		((GridView) pics.findViewById(R.id.gv_add)).getChildAt(0).findViewById(R.id.image).performClick();
		pics.findViewById(R.id.tv_choice).performClick();
		shadowOf(chat).receiveResult(folders.getIntent(), Activity.RESULT_CANCELED, null);
		AppHarness.waitFor(() -> sent(list, 1));
		AppHarness.waitFor(() -> home.findViewById(R.id.iv_msg_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, menuHint(menu));

		home.findViewById(R.id.rl_msg).performClick();
		MyMessageListActivity messages = AppHarness.next(home);
		ListView rows = messages.findViewById(R.id.lv_msg);
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("项目组", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("[图片]", ((TextView) row.findViewById(R.id.tv_lastmsg)).getText().toString());
		assertTrue(!SPUtils.getHasUrMsg());
		assertEquals(View.INVISIBLE, menuHint(menu));
		rows.performItemClick(null, 0, 0);
		ChatActivity again = AppHarness.next(messages);
		ListView history = again.findViewById(R.id.lv_pull);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("下午三点开会", ((TextView) history.getAdapter().getView(0, null, history)
				.findViewById(R.id.ccptv_mine)).getText().toString());
	}

	/** A server chat as the 消息 list opens it, with one text sent. */
	static ChatActivity serverChat(Activity from, String name, String type, String id, String text) {
		Intent intent = new Intent(from, ChatActivity.class).putExtra("name", name).putExtra("type", type)
				.putExtra("id", id);
		ChatActivity chat = AppHarness.start(intent);
		((EditText) chat.findViewById(R.id.ht_etChat_chat)).setText(text);
		chat.findViewById(R.id.tv_send).performClick();
		return chat;
	}

	/** The rows of the 消息 list by name: "last message" plus " •" when the unread dot shows. */
	static Map<String, String> conversations(MyMessageListActivity messages, int count) {
		ListView rows = messages.findViewById(R.id.lv_msg);
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == count);
		Map<String, String> shown = new HashMap<>();
		for (int i = 0; i < count; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
					((TextView) row.findViewById(R.id.tv_lastmsg)).getText()
							+ (row.findViewById(R.id.iv_mess_hint).getVisibility() == View.VISIBLE ? " •" : ""));
		}
		return shown;
	}

	@Test
	public void eachServerChatKeepsItsOwnRowAndAGardenCircleRowIsUnreadUntilOpened() throws Exception {
		MainActivity home = home(gardener("多会话")[0]);
		serverChat(home, "一组", "9", "71", "甲");
		serverChat(home, "二组", "9", "72", "乙");
		ChatActivity garden = serverChat(home, "花园圈", "108", "73", "丙");
		ListView sent = garden.findViewById(R.id.lv_pull);
		AppHarness.waitFor(() -> sent.getAdapter().getView(0, null, sent).findViewById(R.id.pb_mine)
				.getVisibility() != View.VISIBLE);
		home.findViewById(R.id.rl_msg).performClick();
		ActivityController<MyMessageListActivity> open = Robolectric.buildActivity(MyMessageListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		Map<String, String> shown = conversations(open.get(), 3);
		assertEquals("{一组=甲, 二组=乙, 花园圈=丙 •}", new TreeMap<>(shown).toString());
		ListView rows = open.get().findViewById(R.id.lv_msg);
		int row = 0;
		while (!"花园圈".equals(((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.tv_name))
				.getText().toString())) {
			row++;
		}
		rows.performItemClick(null, row, 0);
		ChatActivity again = AppHarness.next(open.get());
		ListView history = again.findViewById(R.id.lv_pull);
		assertEquals(1, history.getAdapter().getCount());
		open.pause().resume();
		AppHarness.waitFor(() -> "丙".equals(conversations(open.get(), 3).get("花园圈")));
	}

	@Test
	public void aSendWithAnExpiredSessionLogsOutAndClearsThePushAlias() throws Exception {
		MainActivity home = home(StartLoginTest.newMember("过期者"));
		SPUtils.setToken("expired");
		ChatActivity chat = serverChat(home, "一组", "9", "81", "还在吗");
		assertTrue(AppHarness.next(chat) instanceof LoginActivity);
		assertEquals("账号异常请重新登陆！", AppHarness.lastToast());
		SharedPreferences jpush = AppHarness.app().getSharedPreferences("jpush", Context.MODE_PRIVATE);
		AppHarness.waitFor(() -> "".equals(jpush.getString("alias", null)));
		assertTrue(!SPUtils.getIsLogin() && home.isFinishing());
	}
}
