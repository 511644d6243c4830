/*
 * Drives the garden-circle screens under Robolectric, starting from the launcher, and checks both
 * what the screens show and what StubClient then returns. Circles are either seeded straight
 * through StubClient or made in the app. Each member from gardener is an array used as login at
 * [0], token at [1] and member id at [2]. Screens are reached with AppHarness open and handed
 * results back with back. Popups and confirm dialogs are answered through Robolectric shadows, and
 * the main looper is idled after taps so posted work runs before the assertions.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.back;
import static com.talvatec.cnlife.AppHarness.click;
import static com.talvatec.cnlife.AppHarness.gardener;
import static com.talvatec.cnlife.AppHarness.open;
import static com.talvatec.cnlife.AppHarness.pullList;
import static com.talvatec.cnlife.AppHarness.settled;
import static com.talvatec.cnlife.AppHarness.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.gardengroup.GardenGroupDongtaiActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Garden circles (邻里圈), from the launcher: create, search and join, settings, members. */
@RunWith(RobolectricTestRunner.class)
public class GardenCircleTest {

	/** A word that only this test's names hold. */
	private final String tag = String.valueOf(System.nanoTime() % 100000);

	/** A circle the member makes without the app (isOpen "1" open, "2" closed), with these members. */
	private static String circle(String[] owner, String name, String isOpen, String ids) throws Exception {
		// The owner's token is sent as the "token" field and the new circle's groupId is read from
		// the reply. ids is passed as given, so "" makes a circle holding only the owner.
		return StubClient.post("/cnlife/web/addGroup_yqfw", "token", owner[1], "groupNm", name, "groupDesc", "公告",
				"isOpen", isOpen, "ids", ids).get("groupId").getAsString();
	}

	/** Logs the member in from the launcher and opens 邻里圈 from the home tile, its list loaded. */
	private Activity circles(String[] member) {
		// Logging in happens inside AppHarness.home; the home tile click must come before open,
		// which picks up the screen that click started.
		Activity home = AppHarness.home(member[0]);
		home.findViewById(R.id.ivFriend).performClick();
		return open(home);
	}

	/** Taps an item of the last popup window. */
	private static void popup(int id) {
		AppHarness.popup(id).performClick();
	}

	/** Answers the last confirm dialog with 确定. */
	private static void confirm(String message) {
		// Only the newest AlertDialog is read, so this must run right after the tap that raised
		// it. The message check catches the wrong dialog being answered.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the work the positive button posts run before the caller asserts anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row of a list or grid that shows the text. */
	private static void tapRow(AbsListView list, String text) {
		// Only attached children are scanned, so the row must be on screen.
		// getFirstVisiblePosition is added because a child index counts from the first visible
		// row, not from the adapter's start.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// The message lists every text the list shows, so a failed search reports what was there
		// instead.
		throw new AssertionError(text + " not in " + texts(list));
	}

	/** The texts a row shows. */
	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// A hidden view adds neither its own text nor any of its children's, because the loop
		// condition below also checks visibility.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		// Recursion is depth-first, so texts come out in layout order. For example, a row with a
		// name view and then a count view gives [name, count].
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup
				&& i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		}
		return out;
	}

	/** The circle list's create screen, from its top-right menu. */
	private static Activity createScreen(Activity list) {
		// The top-right tap only shows the popup; its create item starts the screen that open then
		// returns.
		click(list, R.id.iv_top_right);
		popup(R.id.tv_creat);
		return open(list);
	}

	/** Puts a small picture in the phone's album and picks it from there for the screen. */
	private void pickPicture(Activity screen) throws Exception {
		// The album needs a picture before the picker opens, and index 0 picks that picture. back
		// feeds the pick to the screen that asked for it.
		AppHarness.albumPicture();
		popup(R.id.item_popupwindows_Photo);
		back(screen, AppHarness.pickFromAlbum(screen, 0));
	}

	@Test
	public void createCircleWithHeadAndTwoMembers() throws Exception {
		// The third member is made without the tag, so a search for the tag finds only the first
		// two.
		String[] owner = gardener("圈主"), a = gardener("甲" + tag), b = gardener("乙" + tag);
		gardener("丙");
		Activity list = circles(owner);
		Activity create = createScreen(list);
		type(create, R.id.et_groupname, "读书会" + tag);
		type(create, R.id.et_groupjieshao, "每周六下午读书");
		click(create, R.id.iv_choice_pic);
		// The tap at grid position 0 on the next line is what starts the member search screen.
		pickPicture(create);
		((GridView) create.findViewById(R.id.gv_member)).performItemClick(null, 0, 0);
		Activity search = open(create);
		type(search, R.id.et_content, tag);
		click(search, R.id.ima_caogaosuosou);
		settled(search);
		ListView people = pullList(search);
		int found = people.getAdapter().getCount();
		assertTrue(((PullToRefreshListView) search.findViewById(R.id.lv_pull)).pullDownToRefresh());
		settled(search);
		// A pull-down that dropped the search term would change the row count, so the count from
		// before the pull is compared.
		assertEquals("a pull-down keeps the search", found, people.getAdapter().getCount());
		// Children are ticked from index 1, like the other reads of this class's pull lists, which
		// start at child 1.
		for (int i = 1; i < people.getChildCount(); i++) {
			((CompoundButton) people.getChildAt(i).findViewById(R.id.cb_joinmember)).setChecked(true);
		}
		click(search, R.id.tv_top_right);
		back(create, search);
		click(create, R.id.tv_top_right);
		settled(create);
		assertEquals("创建成功！", AppHarness.lastToast());
		back(list, create);
		List<String> rows = texts(pullList(list).getChildAt(1));
		// "(3)" is the owner plus the two tagged members ticked above.
		assertTrue(rows.toString(), rows.contains("读书会" + tag) && rows.contains("(3)"));
		// Reading the list as the second member shows they were really added. A non-empty
		// groupHead shows the picked picture was uploaded.
		JsonObject row = StubClient.post("/cnlife/web/allGroup_yqfw", "token", b[1]).getAsJsonArray("groups").get(0)
				.getAsJsonObject();
		assertEquals("读书会" + tag, row.get("groupNm").getAsString());
		assertFalse(row.get("groupHead").getAsString().isEmpty());
		assertTrue(AppHarness.visibleTexts(circles(a)).contains("读书会" + tag));
	}

	@Test
	public void aCircleMadeWithOpenTickedIsOpen() throws Exception {
		String[] owner = gardener("圈主");
		Activity list = circles(owner);
		Activity create = createScreen(list);
		type(create, R.id.et_groupname, "公开" + tag);
		type(create, R.id.et_groupjieshao, "谁都能来");
		((CompoundButton) create.findViewById(R.id.cb_open)).setChecked(true);
		// Saving with the box ticked should make the row show the iv_ispublic marker checked
		// below.
		click(create, R.id.tv_top_right);
		settled(create);
		back(list, create);
		assertEquals(View.VISIBLE, pullList(list).getChildAt(1).findViewById(R.id.iv_ispublic).getVisibility());
	}

	@Test
	public void searchJoinsAnOpenCircleAndAsksAClosedOne() throws Exception {
		String[] owner = gardener("圈主"), me = gardener("邻居");
		// "1" makes the open circle and "2" the closed one, so the same confirm leads to two
		// different toasts.
		circle(owner, "跑步" + tag, "1", "");
		circle(owner, "夜跑" + tag, "2", "");
		Activity list = circles(me);
		click(list, R.id.iv_top_right);
		popup(R.id.tv_sao);
		Activity search = open(list);
		type(search, R.id.et_content, tag);
		click(search, R.id.ima_caogaosuosou);
		// settled waits on the results list before tapRow reads its rows.
		ListView found = settled((ListView) search.findViewById(R.id.search_resultsLt));
		tapRow(found, "夜跑" + tag);
		confirm("是否申请加入");
		settled(search);
		assertEquals("申请已发送，等待圈主同意", AppHarness.lastToast());
		tapRow(found, "跑步" + tag);
		confirm("是否申请加入");
		settled(search);
		assertEquals("已加入该圈", AppHarness.lastToast());
		click(search, R.id.comm_back);
		back(list, search);
		List<String> shown = AppHarness.visibleTexts(list);
		// The closed circle must not appear, because asking to join does not add the member.
		assertTrue(shown.toString(), shown.contains("跑步" + tag) && !shown.contains("夜跑" + tag));
	}

	/** From the circle list: the circle's feed, then its 圈资料. */
	private Activity settings(Activity list, String name) {
		// The circle row opens its feed, and the feed's top-right button opens the info screen.
		// This helper returns that info screen, with the feed left under it.
		tapRow(pullList(list), name);
		Activity feed = open(list);
		click(feed, R.id.tv_top_right);
		return open(feed);
	}

	@Test
	public void settingsPinMuteRenameNoticeAndHeadShowInListAndSettings() throws Exception {
		String[] owner = gardener("圈主"), member = gardener("圈友");
		// member[2] puts the second member in the first circle. The second circle gives the list a
		// second row, so the first row's position is really checked.
		circle(owner, "花园" + tag, "2", member[2]);
		circle(owner, "后来" + tag, "2", "");
		Activity list = circles(owner);
		Activity infor = settings(list, "花园" + tag);
		Activity feed = GardenGroupDongtaiActivity.getInstance();
		// role "1" is what the feed gets for the owner. The member's screens at the end have their
		// edit controls hidden.
		assertEquals("1", feed.getIntent().getStringExtra("role"));
		click(infor, R.id.cb_zhiding);
		// The second checkbox is clicked only after the first one's work has settled, so the two
		// changes run one after the other.
		click(settled(infor), R.id.cb_miandarao);
		settled(infor);
		click(infor, R.id.iv_edit_name);
		Activity edit = open(infor);
		type(edit, R.id.et_update, "新名" + tag);
		click(edit, R.id.bt_ok);
		// Each edit screen is settled before back, so the change is saved before the info screen
		// takes the result.
		back(infor, settled(edit));
		click(infor, R.id.iv_edit_des);
		edit = open(infor);
		type(edit, R.id.et_update, "新公告" + tag);
		click(edit, R.id.bt_ok);
		back(infor, settled(edit));
		click(infor, R.id.iv_grouphead);
		pickPicture(infor);
		settled(infor);
		List<String> shown = AppHarness.visibleTexts(infor);
		assertTrue(shown.toString(), shown.contains("新名" + tag) && shown.contains("新公告" + tag));
		assertTrue(((CheckBox) infor.findViewById(R.id.cb_zhiding)).isChecked());
		assertTrue(((CheckBox) infor.findViewById(R.id.cb_miandarao)).isChecked());

		click(infor, R.id.comm_back);
		back(feed, infor);
		click(feed, R.id.comm_back);
		back(list, feed);
		// Child 1 is the top row, so the changed circle is expected to be listed first, ahead of
		// the second circle made later.
		View first = pullList(list).getChildAt(1);
		assertTrue(texts(first).toString(), texts(first).contains("新名" + tag) && texts(first).contains("新公告" + tag));
		assertEquals(View.VISIBLE, first.findViewById(R.id.iv_ispingbi).getVisibility());
		tapRow(pullList(list), "新名" + tag);
		// The feed started from the row carries the new picture's URL as headurl.
		assertFalse(shadowOf(list).getNextStartedActivity().getStringExtra("headurl").isEmpty());

		infor = settings(circles(member), "新名" + tag);
		// For a plain member the name and notice edit buttons are GONE and the head picture does
		// not react to taps.
		assertEquals(View.GONE, infor.findViewById(R.id.iv_edit_name).getVisibility());
		assertEquals(View.GONE, infor.findViewById(R.id.iv_edit_des).getVisibility());
		assertFalse(infor.findViewById(R.id.iv_grouphead).isClickable());
	}

	@Test
	public void ownerAddsAndRemovesAMemberLeavesAndDissolves() throws Exception {
		String[] owner = gardener("圈主"), a = gardener("甲" + tag), b = gardener("乙" + tag), c = gardener("丙" + tag);
		circle(owner, "球队" + tag, "2", a[2] + "," + b[2]);
		Activity infor = settings(circles(owner), "球队" + tag);
		click(infor, R.id.rl_groupmembers);
		Activity members = open(infor);
		GridView grid = (GridView) members.findViewById(R.id.gv_members);
		// Five cells for the three members (owner and two others) leave two more cells. The one at
		// position 4 opens the add screen.
		assertEquals(5, grid.getChildCount());
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		Activity add = open(members);
		type(add, R.id.et_content, "丙" + tag);
		click(add, R.id.ima_caogaosuosou);
		((CompoundButton) pullList(settled(add)).getChildAt(1).findViewById(R.id.cb_joinmember)).setChecked(true);
		click(add, R.id.tv_top_right);
		back(members, settled(add));
		settled(members);
		assertTrue(AppHarness.visibleTexts(members).contains("丙" + tag));
		// After the second tap at position 4, tapping the first member's cell removes that member.
		grid.performItemClick(grid.getChildAt(4), 4, 0);
		shadowOf(Looper.getMainLooper()).idle();
		tapRow(grid, "甲" + tag);
		settled(members);
		List<String> shown = AppHarness.visibleTexts(members);
		assertTrue(shown.toString(), !shown.contains("甲" + tag) && shown.contains("乙" + tag) && shown.contains("丙" + tag));

		Activity list = circles(b);
		infor = settings(list, "球队" + tag);
		click(infor, R.id.bt_out_del);
		confirm("退出后,将不再接收此圈聊天信息");
		// Leaving closes the info screen at once, and the circle is gone from the leaver's list.
		assertTrue(settled(infor).isFinishing());
		assertFalse(AppHarness.visibleTexts(circles(b)).contains("球队" + tag));

		list = circles(owner);
		infor = settings(list, "球队" + tag);
		click(infor, R.id.bt_out_del);
		confirm("删除圈后,圈子将解散,并不再接受此圈消息");
		// Dissolving finishes both the info screen and the feed under it. A member added earlier
		// no longer sees the circle either.
		assertTrue(settled(infor).isFinishing() && GardenGroupDongtaiActivity.getInstance().isFinishing());
		assertFalse(AppHarness.visibleTexts(circles(owner)).contains("球队" + tag));
		assertFalse(AppHarness.visibleTexts(circles(c)).contains("球队" + tag));
	}

	/**
	 * Checks the tap gave the toast and left no dialog showing, so no request went out.
	 */
	private static void refused(Activity screen, int button, String toast) {
		click(screen, button);
		assertEquals(toast, AppHarness.lastToast());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void formChecksAndAnAlbumLeftWithoutAPickSendNothing() throws Exception {
		String[] owner = gardener("圈主");
		String id = circle(owner, "棋社" + tag, "2", "");
		Activity list = circles(owner);
		Activity create = createScreen(list);
		refused(create, R.id.tv_top_right, "圈名不能为空！");
		// Eleven characters, one over the 10 allowed.
		type(create, R.id.et_groupname, "一二三四五六七八九十一");
		refused(create, R.id.tv_top_right, "圈名不能超过10个字");
		type(create, R.id.et_groupname, "棋社二" + tag);
		refused(create, R.id.tv_top_right, "公告不能为空！");
		// Builds 201 copies of one character, one over the 200 allowed.
		type(create, R.id.et_groupjieshao, new String(new char[201]).replace('\0', '棋'));
		refused(create, R.id.tv_top_right, "圈公告不能超过200个字");
		click(list, R.id.iv_top_right);
		popup(R.id.tv_sao);
		refused(open(list), R.id.ima_caogaosuosou, "搜索内容不能为空！");

		Activity infor = settings(list, "棋社" + tag);
		click(infor, R.id.iv_edit_name);
		Activity edit = open(infor);
		// Spaces alone count as empty here.
		type(edit, R.id.et_update, "   ");
		refused(edit, R.id.bt_ok, "内容不能为空");
		type(edit, R.id.et_update, "一二三四五六七八九十一");
		refused(edit, R.id.bt_ok, "圈名不能超过10个字");
		click(infor, R.id.iv_grouphead);
		popup(R.id.item_popupwindows_Photo);
		Activity folders = open(infor);
		click(folders, R.id.comm_back);
		// Dialogs are counted before leaving the album without a pick. Exactly one more afterwards
		// means only the info reload ran and no upload started.
		int shown = ShadowDialog.getShownDialogs().size();
		back(infor, folders);
		assertEquals("only the reload is sent", shown + 1, ShadowDialog.getShownDialogs().size());
		JsonObject detail = StubClient.post("/cnlife/web/groupDetail_yqfw", "token", owner[1], "groupId", id);
		assertEquals("棋社" + tag, detail.get("groupNm").getAsString());
		// The stub confirms nothing was sent: the name is unchanged, the head is still empty and
		// the owner still has one circle.
		assertEquals("", detail.get("groupHead").getAsString());
		assertEquals(1, StubClient.post("/cnlife/web/allGroup_yqfw", "token", owner[1]).getAsJsonArray("groups").size());
	}
}
