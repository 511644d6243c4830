/*
 * Robolectric tests for two chat paths: the chat SDK's screen, used for member and circle chats,
 * and the app's own server-backed ChatActivity, used for work-circle and group conversations. They
 * also check the unread dot, notifications and log out. The helpers create members on the stub
 * server and open screens while keeping their controllers, so a test can pause, stop and destroy a
 * chat before home() logs a different member in. Rows are read by drawing them through the
 * adapters. The 消息 list is compared as a name-sorted map of last messages. Counting the app's
 * unread broadcasts shows when the server's replies have been handled.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.home;
import static com.talvatec.cnlife.AppHarness.pullList;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.talvatec.cnlife.chat.ChatActivity;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Chat through the SDK stand-in and through the app's server, the unread signal, and log out. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/** New members (mobile, token, memId); with a company the first creates it, else all in garden YQ001. */
	static String[][] members(boolean company, String... names) throws Exception {
		// Each entry is {mobile, token, memId}, taken from the member's login reply, so tests
		// index [0] for the mobile, [1] for the token and [2] for the id.
		String[][] m = new String[names.length][];
		JsonObject[] in = new JsonObject[names.length];
		for (int i = 0; i < names.length; i++) {
			in[i] = AppHarness.member(names[i]);
			m[i] = new String[] { in[i].get("mobile").getAsString(), AppHarness.tk(in[i]), AppHarness.id(in[i]) };
			// Without a company every member joins garden YQ001. With a company no garden is set,
			// and membership comes only from the company.
			if (!company) {
				StubClient.post("/yqfw/changeGarden.do", "token", m[i][1], "gardencode", "YQ001");
			}
		}
		// The first name becomes the company's creator, so at least one name is needed.
		if (company) {
			// For a single name the range is empty, so the company has just its creator.
			AppHarness.company(in[0], Arrays.copyOfRange(in, 1, in.length));
		}
		return m;
	}

	/** Starts the screen that from opened last, keeping its controller so that it can be left. */
	static <T extends Activity> ActivityController<T> open(Activity from) {
		// Unlike AppHarness.next, this returns the controller, so the caller can later drive the
		// screen through pause, stop and destroy.
		Intent intent = AppHarness.waitFor(() -> shadowOf(from).getNextStartedActivity());
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps the row whose tv_name shows the name. */
	static void tap(ListView list, String name) {
		// Each row is drawn fresh through the adapter, and the first row whose tv_name matches is
		// tapped. With no match the test fails.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()
					.toString())) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Types into the SDK chat screen's input box and presses 发送 beside it. */
	static void say(Activity chat, String text) {
		// The box is the first EditText found depth-first under fragChat, and the send button is
		// taken as its sibling at index 1, so this depends on that layout order.
		EditText box = input(chat.findViewById(R.id.fragChat));
		box.setText(text);
		((ViewGroup) box.getParent()).getChildAt(1).performClick();
		// Idling the main looper runs the posted work, so the sent message appears on screen
		// before the next call.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static EditText input(View v) {
		// Children are searched before the view itself, in layout order. An EditText has no
		// children, so it is returned at the final line, and anything else that does not contain
		// one gives null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = input(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return v instanceof EditText ? (EditText) v : null;
	}

	static NotificationManager notifier() {
		return (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	static void dotShows(MainActivity home) {
		// Polls until the home screen's unread dot becomes visible, or fails after the harness
		// timeout.
		AppHarness.waitFor(() -> home.findViewById(R.id.iv_msg_hint).getVisibility() == View.VISIBLE);
	}

	/** Opens 消息 from home. */
	static ActivityController<Activity> messages(MainActivity home) {
		home.findViewById(R.id.rl_msg).performClick();
		return open(home);
	}

	/** The 消息 rows by name: the last message, and " •" when the row's unread dot shows. */
	static String rows(Activity messages, int count) {
		ListView rows = messages.findViewById(R.id.lv_msg);
		// Waits until the list holds exactly count rows, so that a late reply cannot change the
		// result after it has been read.
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == count);
		// The TreeMap sorts rows by name, so the string does not depend on row order; two rows
		// with the same name would collapse into one entry.
		Map<String, String> shown = new TreeMap<>();
		for (int i = 0; i < count; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			shown.put(((TextView) row.findViewById(R.id.tv_name)).getText().toString(),
					((TextView) row.findViewById(R.id.tv_lastmsg)).getText()
							+ (row.findViewById(R.id.iv_mess_hint).getVisibility() == View.VISIBLE ? " •" : ""));
		}
		// Gives for example "{一组=甲, 二组=乙 •}", where " •" marks a row whose unread dot is visible.
		return shown.toString();
	}

	@Test
	public void chatWithAMemberFromTheirPageReachesThemWithTheUnreadDot() throws Exception {
		String[][] m = members(true, "单聊甲", "单聊乙");
		MainActivity home = home(m[0][0]);
		home.findViewById(R.id.btnContact).performClick();
		Activity contacts = AppHarness.next(home);
		ListView colleagues = contacts.findViewById(R.id.lv_mems);
		// Waits for the adapter to be set and to hold both company members.
		AppHarness.waitFor(() -> colleagues.getAdapter() != null && colleagues.getAdapter().getCount() == 2);
		tap(colleagues, "单聊乙");
		Activity page = AppHarness.next(contacts);
		ListView list = pullList(page);
		// Row 1 is the member's first row after the pull header; its tv_des link is clicked only
		// once it is visible.
		AppHarness.waitFor(() -> list.getAdapter().getView(1, null, list).findViewById(R.id.tv_des)
				.getVisibility() == View.VISIBLE);
		list.getAdapter().getView(1, null, list).findViewById(R.id.tv_des).performClick();
		ActivityController<Activity> chat = open(page);
		assertEquals("单聊乙", ((TextView) chat.get().findViewById(R.id.comm_title)).getText().toString());
		say(chat.get(), "你好");
		say(chat.get(), "明天开会");
		assertTrue(AppHarness.visibleTexts(chat.get()).containsAll(java.util.Arrays.asList("你好", "明天开会")));
		// The chat is torn down before the other member logs in, so the messages are read in a
		// fresh session.
		chat.pause().stop().destroy();

		MainActivity other = home(m[1][0]);
		dotShows(other);
		// Two messages produced a single notification.
		assertEquals(1, shadowOf(notifier()).size());
		assertEquals("{单聊甲=明天开会 •}", rows(messages(other).get(), 1));
	}

	/** Logs in from the launcher: home, 邻里圈, the only circle's feed. */
	static Activity circleFeed(String mobile) {
		// Waits for two rows, the pull header plus the member's only circle, and then taps row 1.
		MainActivity home = home(mobile);
		home.findViewById(R.id.ivFriend).performClick();
		Activity circles = AppHarness.next(home);
		AppHarness.waitFor(() -> pullList(circles).getAdapter() != null && pullList(circles).getAdapter().getCount() == 2);
		pullList(circles).performItemClick(null, 1, 0);
		return AppHarness.next(circles);
	}

	/** Opens the feed's 群聊. */
	static ActivityController<Activity> groupChat(Activity feed) {
		feed.findViewById(R.id.tv_chat).performClick();
		return open(feed);
	}

	/**
	 * True only when a dialog has been shown and is now hidden; unlike AppHarness.settled, it is
	 * not satisfied when no dialog has appeared yet.
	 */
	static boolean settled() {
		return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
	}

	@Test
	public void circleGroupChatReachesEveryMemberAndAMutedCircleDoesNotNotify() throws Exception {
		String[][] m = members(false, "群聊甲", "群聊乙", "群聊丙", "群聊丁");
		// The creator adds the other three members to a new circle by their memIds, and the next
		// call removes the fourth, so only 乙 and 丙 should still receive messages.
		String id = StubClient.post("/cnlife/web/addGroup_yqfw", "token", m[0][1], "groupNm", "周末群", "groupDesc",
				"周末活动", "isOpen", "2", "ids", m[1][2] + "," + m[2][2] + "," + m[3][2]).get("groupId").getAsString();
		StubClient.post("/cnlife/web/removeGroup_yqfw", "token", m[0][1], "groupId", id, "memId", m[3][2]);
		Activity feed = circleFeed(m[2][0]);
		// 丙 opens the circle settings and toggles cb_miandarao. The waits before and after the
		// click let the settings load and the change reach the server.
		feed.findViewById(R.id.tv_top_right).performClick();
		Activity settings = AppHarness.next(feed);
		AppHarness.waitFor(ChatTest::settled);
		settings.findViewById(R.id.cb_miandarao).performClick();
		AppHarness.waitFor(ChatTest::settled);
		ActivityController<Activity> chat = groupChat(circleFeed(m[0][0]));
		say(chat.get(), "周末聚餐");
		chat.pause().stop().destroy();

		MainActivity home = home(m[1][0]);
		dotShows(home);
		assertEquals(1, shadowOf(notifier()).size());
		assertEquals("{周末群=周末聚餐 •}", rows(messages(home).get(), 1));
		// Clearing the notifications makes the next count refer only to 丙's session.
		notifier().cancelAll();
		MainActivity muted = home(m[2][0]);
		dotShows(muted);
		// The muted member still gets the dot and the unread row, but no notification.
		assertEquals(0, shadowOf(notifier()).size());
		assertEquals("{周末群=周末聚餐 •}", rows(messages(muted).get(), 1));
		MainActivity removed = home(m[3][0]);
		// The removed member sees no dot and an empty message list.
		assertEquals(View.INVISIBLE, removed.findViewById(R.id.iv_msg_hint).getVisibility());
		assertEquals("{}", rows(messages(removed).get(), 0));
	}

	/** The server chat's row at the position has been sent: no progress, no fail mark. */
	static boolean sent(ListView list, int position) {
		// Returns false instead of throwing while the row is not there yet, so it can be polled
		// with waitFor.
		if (list.getAdapter().getCount() <= position) {
			return false;
		}
		View row = list.getAdapter().getView(position, null, list);
		// A row counts as sent when neither its progress bar nor its failure icon is visible.
		return row.findViewById(R.id.pb_mine).getVisibility() != View.VISIBLE
				&& row.findViewById(R.id.iv_send_default).getVisibility() != View.VISIBLE;
	}

	/** Waits until the server chat's replies to all the sends have been handled: each sends the unread broadcast. */
	static void replied(int sends) {
		// Counts every broadcast with this action since the test began and waits until the count
		// is exactly sends, so each handled reply must send exactly one.
		AppHarness.waitFor(() -> shadowOf(AppHarness.app()).getBroadcastIntents().stream()
				.filter(i -> "com.talvatec.mitu.unreadmsg".equals(i.getAction())).count() == sends);
	}

	/** The new-message dot of the menu's first item, 消息. */
	static int menuHint(ListView menu) {
		// Position 0 of the menu is drawn fresh, and its dot's visibility is returned.
		return menu.getAdapter().getView(0, null, menu).findViewById(R.id.iv_newmess_hint).getVisibility();
	}

	static void type(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.ht_etChat_chat)).setText(text);
		chat.findViewById(R.id.tv_send).performClick();
	}

	@Test
	public void workCircleServerChatSendsTextAndPictureAndListsTheConversation() throws Exception {
		// Takes the only entry of a one-member company, so its creator makes the group alone.
		String[] m = members(true, "圈聊甲")[0];
		// Puts one picture in the album so that the picker has something at place 0.
		AppHarness.albumPicture();
		StubClient.post("/cnlife/web/addGroup", "token", m[1], "groupNm", "项目组", "groupDesc", "项目讨论", "isOpen", "2");
		MainActivity home = home(m[0]);
		// The home screen's popup menu is reached through popInstance, and item 2 opens the work
		// circles.
		ListView menu = home.popInstance.getInstance().getContentView().findViewById(R.id.afterload_poplt);
		menu.performItemClick(null, 2, 0);
		Activity circles = AppHarness.next(home);
		// Two rows are the pull header plus the one group made above.
		AppHarness.waitFor(() -> pullList(circles).getAdapter().getCount() == 2);
		pullList(circles).performItemClick(null, 1, 0);
		Activity feed = AppHarness.next(circles);
		feed.findViewById(R.id.iv_top_right).performClick();
		Activity chat = AppHarness.next(feed);
		assertEquals("项目组", ((TextView) chat.findViewById(R.id.comm_title)).getText().toString());
		ListView list = chat.findViewById(R.id.lv_pull);
		type(chat, "下午三点开会");
		// Waits until the text is sent before starting the picture, so the two rows keep this
		// order.
		AppHarness.waitFor(() -> sent(list, 0));
		chat.findViewById(R.id.add_file).performClick();
		chat.findViewById(R.id.add_file_xc).performClick();
		Activity folders = AppHarness.pickFromAlbum(chat, 0);
		// The album result is delivered by hand, because the picker screens were started on their
		// own and return nothing to the chat.
		shadowOf(chat).receiveResult(folders.getIntent(), Activity.RESULT_CANCELED, null);
		// Two broadcasts, one for the text and one for the picture, show that both replies were
		// handled.
		replied(2);
		assertTrue(sent(list, 1));
		dotShows(home);
		assertEquals(View.VISIBLE, menuHint(menu));

		Activity messages = messages(home).get();
		// The conversation row shows "[图片]" for a picture sent last.
		assertEquals("{项目组=[图片]}", rows(messages, 1));
		// Opening 消息 clears the saved unread flag and the menu's dot.
		assertTrue(!SPUtils.getHasUrMsg());
		assertEquals(View.INVISIBLE, menuHint(menu));
		tap(messages.findViewById(R.id.lv_msg), "项目组");
		ListView history = AppHarness.next(messages).findViewById(R.id.lv_pull);
		// The history reopened from 消息 holds both sent items, and the text comes first.
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("下午三点开会", ((TextView) history.getAdapter().getView(0, null, history)
				.findViewById(R.id.ccptv_mine)).getText().toString());
	}

	/** A server chat as the 消息 list opens it, with one text sent. */
	static ChatActivity serverChat(Activity from, String name, String type, String id, String text) {
		ChatActivity chat = AppHarness.start(new Intent(from, ChatActivity.class).putExtra("name", name)
				.putExtra("type", type).putExtra("id", id));
		type(chat, text);
		return chat;
	}

	@Test
	public void eachServerChatKeepsItsOwnRowAndAGardenCircleRowIsUnreadUntilOpened() throws Exception {
		MainActivity home = home(members(false, "多会话")[0][0]);
		// The three chats differ by type and id; only the one with type 108 is expected to keep an
		// unread dot.
		serverChat(home, "一组", "9", "71", "甲");
		serverChat(home, "二组", "9", "72", "乙");
		ListView garden = serverChat(home, "花园圈", "108", "73", "丙").findViewById(R.id.lv_pull);
		replied(3);
		// The 108 chat's row has been sent before the list is read.
		assertTrue(sent(garden, 0));
		ActivityController<Activity> messages = messages(home);
		assertEquals("{一组=甲, 二组=乙, 花园圈=丙 •}", rows(messages.get(), 3));
		tap(messages.get().findViewById(R.id.lv_msg), "花园圈");
		ListView history = AppHarness.next(messages.get()).findViewById(R.id.lv_pull);
		assertEquals(1, history.getAdapter().getCount());
		// Pausing and resuming 消息 makes it reload, and after opening that conversation the 花园圈 row
		// has lost its dot.
		messages.pause().resume();
		AppHarness.waitFor(() -> rows(messages.get(), 3).contains("花园圈=丙}"));
	}

	@Test
	public void aSendWithAnExpiredSessionLogsOutAndClearsThePushAlias() throws Exception {
		MainActivity home = home(StartLoginTest.newMember("过期者"));
		// Replaces the saved token with one the server does not accept, so the send fails with a
		// session error.
		SPUtils.setToken("expired");
		ChatActivity chat = serverChat(home, "一组", "9", "81", "还在吗");
		// The failed send opens the login screen and shows the re-login toast.
		assertTrue(AppHarness.next(chat) instanceof LoginActivity);
		assertEquals("账号异常请重新登陆！", AppHarness.lastToast());
		pushAliasCleared();
		assertTrue(!SPUtils.getIsLogin() && home.isFinishing());
	}

	static void pushAliasCleared() {
		SharedPreferences jpush = AppHarness.app().getSharedPreferences("jpush", Context.MODE_PRIVATE);
		// The alias must become the empty string; null is the default value, so a missing key does
		// not count as cleared.
		AppHarness.waitFor(() -> "".equals(jpush.getString("alias", null)));
	}

	@Test
	public void logOutLeavesTheChatAndClearsThePushAlias() throws Exception {
		String mobile = StartLoginTest.newMember("退出者");
		MainActivity home = home(mobile);
		// Waits until the chat SDK has logged in as this mobile, so that log out is tested from a
		// signed-in SDK.
		AppHarness.waitFor(() -> mobile.equals(EMClient.getInstance().getCurrentUser()));
		home.findViewById(R.id.iv_top_right).performClick();
		Activity mine = AppHarness.next(home);
		mine.findViewById(R.id.rl_sysset).performClick();
		Activity settings = AppHarness.next(mine);
		settings.findViewById(R.id.rl_exit).performClick();
		assertTrue(AppHarness.next(settings) instanceof LoginActivity);
		pushAliasCleared();
		// After log out the SDK has no current user, and the home screen is finishing.
		assertNull(EMClient.getInstance().getCurrentUser());
		assertTrue(home.isFinishing());
	}
}
