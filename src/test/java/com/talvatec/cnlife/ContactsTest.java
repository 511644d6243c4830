/*
 * Drives the app's contacts and company screens under Robolectric against a stub server. Members,
 * companies and friendships are set up directly through AppHarness and StubClient posts. The test
 * then taps through the launcher's menu popup and checks what the screens show and which activity
 * AppHarness.next reports as started. Each test makes fresh members, and company names are built
 * as 公司 plus the member's mobile, so names differ between members. The menu helper turns a label
 * into its popup position through MENU, so that list must keep the popup's order.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.talvatec.cnlife.AppHarness.company;
import static com.talvatec.cnlife.AppHarness.id;
import static com.talvatec.cnlife.AppHarness.member;
import static com.talvatec.cnlife.AppHarness.tk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.mine.UserHomePagerActivity;
import com.talvatec.cnlife.tongxunlu.SearchCompanyActivity;
import com.talvatec.cnlife.tongxunlu.SearchResult_UserActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.workergroup.WorkerGroupActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** Contacts, company and friends: create or join a company, colleagues, a member's details, the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Order matters: menu() clicks the position of the label in this list, so 员工圈 is position 2
	 * and 外出反馈 is position 8, while a label not in the list gives position -1.
	 */
	private static final List<String> MENU = Arrays.asList("消息", "首页", "员工圈", "易推事", "通讯录", "资讯", "审批", "考勤",
			"外出反馈");

	/**
	 * The mobile is used both to log in and to build unique company names and search terms.
	 */
	private static String mob(JsonObject m) {
		return m.get("mobile").getAsString();
	}

	private static Activity home(JsonObject m) {
		return AppHarness.home(mob(m));
	}

	/** Opens the menu of the screen and taps the item. */
	private static void menu(Activity screen, String item) {
		// This click must come first, because it shows the popup whose content view holds the
		// list; the cast below needs a BaseNoTitleActivity screen.
		screen.findViewById(R.id.fl_menu).performClick();
		ListView list = (ListView) ((BaseNoTitleActivity) screen).popInstance.getInstance().getContentView()
				.findViewById(R.id.afterload_poplt);
		list.performItemClick(null, MENU.indexOf(item), 0);
	}

	/**
	 * A member without a company first gets the 员工圈 prompt, and after creating a company the same
	 * menu item opens the circles directly.
	 */
	@Test
	public void noCompanyMenuOffersToCreateOneAndTheNewCompanyOpensTheWorkCircles() throws Exception {
		JsonObject m = member("创办人");
		Activity home = home(m);
		menu(home, "员工圈");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_creat).performClick();
		// tv_creat leads to the contacts screen, which is expected to show its create-company
		// dialog at once.
		Activity contacts = AppHarness.next(home);
		assertTrue(contacts instanceof TongXunLuActivity);
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.et_name)).setText("公司" + mob(m));
		((EditText) create.findViewById(R.id.et_maxmember)).setText("20");
		create.findViewById(R.id.bt_sure).performClick();
		// Success is judged by the toast; the dialog must then be closed, and the list must show
		// the founder together with 默认部门.
		AppHarness.waitFor(() -> "创建成功！".equals(AppHarness.lastToast()));
		assertFalse(create.isShowing());
		AppHarness.waitFor(() -> AppHarness.visibleTexts(contacts).contains("创办人"));
		assertTrue(AppHarness.visibleTexts(contacts).contains("默认部门"));

		// The same item that prompted before now starts WorkerGroupActivity, since the member has
		// a company.
		menu(home, "员工圈");
		assertTrue(AppHarness.next(home) instanceof WorkerGroupActivity);
	}

	@Test
	public void foundCompanyIsJoinedAndTheMemberIsInItsContacts() throws Exception {
		JsonObject boss = member("老板");
		company(boss);
		JsonObject m = member("新员工");
		Activity home = home(m);
		menu(home, "员工圈");
		// tv_join opens the company search instead of the create dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_join).performClick();
		Activity search = AppHarness.next(home);
		assertTrue(search instanceof SearchCompanyActivity);
		((EditText) search.findViewById(R.id.et_content)).setText(mob(boss));
		search.findViewById(R.id.ima_caogaosuosou).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_resultsLt);
		// Searching by the boss's mobile is expected to give exactly one company, which is clicked
		// at position 0.
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "加入成功！".equals(AppHarness.lastToast()));
		assertTrue(search.isFinishing());

		// Both the new member and the founder must appear in the joined company's contacts.
		menu(home, "通讯录");
		Activity contacts = AppHarness.next(home);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(contacts).contains("新员工"));
		assertTrue(AppHarness.visibleTexts(contacts).contains("老板"));
		menu(home, "员工圈");
		assertTrue(AppHarness.next(home) instanceof WorkerGroupActivity);
	}

	@Test
	public void contactsListColleaguesByDepartmentAndAColleagueOpensTheirPage() throws Exception {
		JsonObject boss = member("部门经理");
		String ds = company(boss);
		JsonObject mate = member("同部门");
		// Joins the colleague through the server with the datasource that company() returned,
		// skipping the join screens.
		StubClient.post("/cnlife/web/joinCompany", "token", tk(mate), "datasource", ds);
		Activity home = home(boss);
		menu(home, "通讯录");
		Activity contacts = AppHarness.next(home);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(contacts).contains("同部门"));
		List<String> texts = AppHarness.visibleTexts(contacts);
		// The comparison starts at 默认部门, so texts above the department don't matter: the
		// department comes first, then the founder, then the colleague who joined later.
		assertEquals(Arrays.asList("默认部门", "部门经理", "同部门"), texts.subList(texts.indexOf("默认部门"), texts.size()));
		ListView list = (ListView) contacts.findViewById(R.id.lv_mems);
		// Position 1 is expected to be the colleague, since the page that opens must show 同部门.
		list.performItemClick(null, 1, 0);
		Activity page = AppHarness.next(contacts);
		assertTrue(page instanceof UserHomePagerActivity);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(page).contains("同部门"));
	}

	@Test
	public void searchedMemberShowsTheirDetailsAndAFriendRequestIsAcceptedByAskingBack() throws Exception {
		JsonObject boss = member("圈主");
		String ds = company(boss);
		JsonObject mate = member("被搜者");
		StubClient.post("/cnlife/web/joinCompany", "token", tk(mate), "datasource", ds);
		// Creates a circle for the boss, with isOpen sent as 2, so the circles list has a row to
		// open.
		StubClient.post("/cnlife/web/addGroup", "token", tk(boss), "groupNm", "项目组", "groupDesc", "本周", "isOpen", "2");
		Activity home = home(boss);
		menu(home, "员工圈");
		Activity circles = AppHarness.next(home);
		ListView rows = ((PullToRefreshListView) circles.findViewById(R.id.lv_pull)).getRefreshableView();
		// The test waits for more than one entry and then clicks position 1, the first entry past
		// position 0.
		AppHarness.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
		rows.performItemClick(null, 1, 0);
		Activity feed = AppHarness.next(circles);
		feed.findViewById(R.id.tv_top_right).performClick();
		Activity info = AppHarness.next(feed);
		ViewGroup admins = (ViewGroup) info.findViewById(R.id.ll_group_admin);
		AppHarness.waitFor(() -> admins.getChildCount() > 0);
		// The last child of the admin row opens the member picker.
		admins.getChildAt(admins.getChildCount() - 1).performClick();
		Activity picker = AppHarness.next(info);
		ListView found = ((PullToRefreshListView) picker.findViewById(R.id.lv_pull)).getRefreshableView();
		AppHarness.waitFor(() -> found.getAdapter().getCount() > 1);
		found.performItemClick(null, 1, 0);
		Activity details = AppHarness.next(picker);
		// The details show the searched member's name and the boss's company, which that member
		// joined above.
		AppHarness.waitFor(() -> AppHarness.visibleTexts(details).contains("公司" + mob(boss)));
		assertEquals("被搜者", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		details.findViewById(R.id.bt_addfriends).performClick();
		AppHarness.waitFor(() -> "发送好友申请！".equals(AppHarness.lastToast()));
		assertTrue(details.isFinishing());
		// The request alone doesn't make them friends: the member's friend list stays empty until
		// the member asks back below, and after that the founder is their first friend.
		assertEquals(0, StubClient.post("/cnlife/web/queryMyMember", "token", tk(mate)).getAsJsonArray("rows").size());

		StubClient.post("/cnlife/web/applyFriend", "token", tk(mate), "bindMemberId", id(boss));
		JsonArray friends = StubClient.post("/cnlife/web/queryMyMember", "token", tk(mate)).getAsJsonArray("rows");
		assertEquals("圈主", friends.get(0).getAsJsonObject().get("memberNm").getAsString());
	}

	@Test
	public void blacklistIsPagedAndRemovingOneTakesItOff() throws Exception {
		JsonObject m = member("拉黑者");
		// Eleven members are named with two digits, so 黑01 to 黑11 keep their order; each becomes a
		// mutual friend and is then set to tp 3 by m, which puts them on m's blacklist.
		for (int i = 1; i <= 11; i++) {
			JsonObject x = member(String.format("黑%02d", i));
			StubClient.post("/cnlife/web/applyFriend", "token", tk(m), "bindMemberId", id(x));
			StubClient.post("/cnlife/web/applyFriend", "token", tk(x), "bindMemberId", id(m));
			StubClient.post("/cnlife/web/updateBindtp", "token", tk(m), "bindMemberId", id(x), "tp", "3");
		}
		Activity home = home(m);
		// The blacklist is reached through the top-right icon, then my info, then rl_black.
		home.findViewById(R.id.iv_top_right).performClick();
		Activity mine = AppHarness.next(home);
		mine.findViewById(R.id.rl_myinfor).performClick();
		Activity infor = AppHarness.next(mine);
		infor.findViewById(R.id.rl_black).performClick();
		Activity black = AppHarness.next(infor);
		PullToRefreshListView pull = (PullToRefreshListView) black.findViewById(R.id.lv_pull);
		ListView rows = pull.getRefreshableView();
		// The eleven blacklisted members first show a count of 11. One pull-up raises it to 12, a
		// second pull-up returns false because nothing more loads, and a pull-down brings the
		// count back to 11.
		AppHarness.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 11);
		assertTrue(pull.pullUpToRefresh());
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 12);
		assertFalse(pull.pullUpToRefresh());
		assertTrue(pull.pullDownToRefresh());
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 11);

		// Position 1 holds 黑01. Removing it drops the count to 10, moves 黑02 up, and makes 黑01 the
		// first entry in m's friend list.
		View first = rows.getAdapter().getView(1, null, rows);
		assertEquals("黑01", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
		first.findViewById(R.id.bt_removebl).performClick();
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 10);
		assertEquals("黑02", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_name)).getText()
				.toString());
		JsonArray friends = StubClient.post("/cnlife/web/queryMyMember", "token", tk(m)).getAsJsonArray("rows");
		assertEquals("黑01", friends.get(0).getAsJsonObject().get("memberNm").getAsString());
	}

	@Test
	public void companyWithoutANameOrWithATakenOneIsNotCreated() throws Exception {
		JsonObject taken = member("先到者");
		company(taken);
		AppHarness.as(member("后到者"));
		// The showdl extra makes the contacts screen open its create dialog without going through
		// the menu.
		Activity contacts = AppHarness.start(new Intent(AppHarness.app(), TongXunLuActivity.class).putExtra("showdl", "show"));
		Dialog create = ShadowDialog.getLatestDialog();
		// An empty name is refused on the spot: the toast is checked without waiting, so no server
		// reply is involved.
		create.findViewById(R.id.bt_sure).performClick();
		assertEquals("公司名称不能为空", AppHarness.lastToast());
		((EditText) create.findViewById(R.id.et_name)).setText("公司" + mob(taken));
		create.findViewById(R.id.bt_sure).performClick();
		// A name already used by another member's company is refused by the server. The dialog
		// stays open, no company code is saved, and the top-right button still offers 创建公司.
		AppHarness.waitFor(() -> "该公司名称已存在".equals(AppHarness.lastToast()));
		assertTrue(create.isShowing());
		assertEquals("", SPUtils.getCompanyCode());
		assertEquals("创建公司", ((TextView) contacts.findViewById(R.id.tv_top_right)).getText().toString());
	}

	@Test
	public void searchShowsNoDataForAnUnknownNameAndAFullCompanyRefusesToJoin() throws Exception {
		JsonObject boss = member("满员");
		// With maxMember 1 the founder alone fills the company, so any join must be refused.
		StubClient.post("/cnlife/web/addCompany", "token", tk(boss), "companyNm", "公司" + mob(boss),
				"maxMember", "1");
		AppHarness.as(member("来晚了"));
		Activity search = AppHarness.start(new Intent(AppHarness.app(), SearchCompanyActivity.class));
		EditText name = (EditText) search.findViewById(R.id.et_content);
		name.setText("无此公司" + mob(boss));
		search.findViewById(R.id.ima_caogaosuosou).performClick();
		View none = search.findViewById(R.id.sec_show_whennodata);
		// A name that matches nothing shows the no-data view; the next search by mobile finds one
		// company and hides that view again.
		AppHarness.waitFor(() -> none.getVisibility() == View.VISIBLE);
		name.setText(mob(boss));
		search.findViewById(R.id.ima_caogaosuosou).performClick();
		ListView list = (ListView) search.findViewById(R.id.search_resultsLt);
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, none.getVisibility());
		list.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The refusal keeps the search screen open and saves no company code.
		AppHarness.waitFor(() -> "该公司人数已满".equals(AppHarness.lastToast()));
		assertFalse(search.isFinishing());
		assertEquals("", SPUtils.getCompanyCode());
	}

	@Test
	public void friendRequestToAFriendShowsTheServersRefusal() throws Exception {
		JsonObject m = member("老朋友");
		JsonObject x = member("旧相识");
		StubClient.post("/cnlife/web/applyFriend", "token", tk(m), "bindMemberId", id(x));
		StubClient.post("/cnlife/web/applyFriend", "token", tk(x), "bindMemberId", id(m));
		AppHarness.as(m);
		// Opens the member's details directly with the memid and name extras.
		Activity details = AppHarness.start(new Intent(AppHarness.app(), SearchResult_UserActivity.class)
				.putExtra("memid", id(x)).putExtra("name", "旧相识"));
		TextView name = (TextView) details.findViewById(R.id.tv_name);
		AppHarness.waitFor(() -> "旧相识".equals(name.getText().toString()));
		details.findViewById(R.id.bt_addfriends).performClick();
		// Asking an existing friend shows the server's message and leaves the screen open.
		AppHarness.waitFor(() -> "对方已是您的好友".equals(AppHarness.lastToast()));
		assertFalse(details.isFinishing());
	}
}
