/*
 * Exercises work circles end to end. Members and their company are set up on the stub server
 * through AppHarness and StubClient, and each test then logs in from the launcher and opens 员工圈
 * from the home menu. The helpers chain in order: circles gives the list, feed opens its row 1,
 * and info opens that feed's info screen. back delivers a finished child screen's result to its
 * parent. Rows are compared as the |-joined text from AppHarness.texts, and server state is
 * cross-checked with direct StubClient posts.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.company;
import static com.talvatec.cnlife.AppHarness.id;
import static com.talvatec.cnlife.AppHarness.member;
import static com.talvatec.cnlife.AppHarness.pullList;
import static com.talvatec.cnlife.AppHarness.settled;
import static com.talvatec.cnlife.AppHarness.texts;
import static com.talvatec.cnlife.AppHarness.tk;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Work circles (员工圈), from the launcher: create, settings, members, the feed and a member's page. */
@RunWith(RobolectricTestRunner.class)
public class WorkCircleTest {

	/** The owner's circle (open "1" or closed "2") with the members in it; its id. */
	private static String circle(JsonObject owner, String name, String isOpen, JsonObject... mems) throws Exception {
		// Each member id gets a trailing comma, so ids 7 and 9 give "7,9,". With no members the
		// string is empty and the circle holds only its owner, as the (1) count for the open
		// circle shows.
		StringBuilder ids = new StringBuilder();
		for (JsonObject m : mems) {
			ids.append(id(m)).append(',');
		}
		// Creates the circle on the stub, not through the UI, with a fixed notice, and returns the
		// groupId from the reply.
		return StubClient.post("/cnlife/web/addGroup", "token", tk(owner), "groupNm", name, "groupDesc", "公告",
				"isOpen", isOpen, "ids", ids.toString()).get("groupId").getAsString();
	}

	/** Logs in from the launcher (after whoever was in) and opens 员工圈 from the menu. */
	private static Activity circles(JsonObject m) {
		// AppHarness.home logs in the member by mobile number, replacing whoever was logged in,
		// and returns the home screen.
		Activity home = AppHarness.home(m.get("mobile").getAsString());
		// The menu's list is reached through the popup instance held on BaseNoTitleActivity.
		// Clicking position 2 of that list opens the circle list.
		home.findViewById(R.id.fl_menu).performClick();
		((ListView) ((BaseNoTitleActivity) home).popInstance.getInstance().getContentView()
				.findViewById(R.id.afterload_poplt)).performItemClick(null, 2, 0);
		// settled lets the screen's loading finish before callers read its list.
		return settled(AppHarness.next(home));
	}

	/** From the list, the feed of the circle in row 1, then (info) its 圈资料. */
	private static Activity feed(Activity circles) {
		// Row 0 of these pull-to-refresh lists is not a data row, and every count in the tests
		// includes it. So position 1 is the first circle, and one circle gives a count of 2.
		pullList(circles).performItemClick(null, 1, 1);
		return settled(AppHarness.next(circles));
	}

	private static Activity info(Activity feed) {
		// The feed's top-right button opens the circle's info screen.
		feed.findViewById(R.id.tv_top_right).performClick();
		return settled(AppHarness.next(feed));
	}

	/** Hands what the child screen finished with back to the screen that opened it. */
	private static void back(Activity parent, Activity child) {
		// receiveResult calls the parent's onActivityResult with the child's start intent, result
		// code and result intent. settled then lets any reload this triggers complete.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		settled(parent);
	}

	/**
	 * Presses the positive button of the latest AlertDialog. It confirms the delete, leave and
	 * dissolve prompts.
	 */
	private static void sure() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The phone's album holds two small pictures; picks those at the places from a screen's camera/album popup. */
	private static void pickFromAlbum(Activity screen, int... places) throws Exception {
		// Two pictures go into the album before the popup's album item is tapped. The places index
		// into them: 0 picks the first picture, and 0, 1 picks both.
		AppHarness.albumPicture();
		AppHarness.albumPicture();
		AppHarness.popup(R.id.item_popupwindows_Photo).performClick();
		// The picker's result returns to the screen the same way as any child screen's.
		back(screen, AppHarness.pickFromAlbum(screen, places));
	}

	/**
	 * Checks that a circle made through the create form lists first for the owner and for both
	 * chosen colleagues.
	 */
	@Test
	public void createdCircleWithTwoColleaguesHeadsTheListOfAllThree() throws Exception {
		JsonObject boss = member("建圈人"), a = member("同事甲"), b = member("同事乙");
		company(boss, a, b);
		// An older closed circle is made first, so the new one must list above it.
		circle(boss, "旧圈", "2", a, b);
		Activity circles = circles(boss);
		circles.findViewById(R.id.tv_top_right).performClick();
		Activity create = AppHarness.next(circles);
		((EditText) create.findViewById(R.id.et_groupname)).setText("项目圈");
		((EditText) create.findViewById(R.id.et_groupjieshao)).setText("每周例会");
		create.findViewById(R.id.tv_members).performClick();
		Activity picker = settled(AppHarness.next(create));
		ListView found = pullList(picker);
		// The picker holds row 0 plus the two colleagues, so the count is 3 and rows 1 and 2 are
		// the ones ticked.
		assertEquals(3, found.getCount());
		for (int i = 1; i < 3; i++) {
			found.getAdapter().getView(i, null, found).findViewById(R.id.cb_joinmember).performClick();
		}
		picker.findViewById(R.id.tv_top_right).performClick();
		back(create, picker);
		String chosen = ((TextView) create.findViewById(R.id.tv_members)).getText().toString();
		assertTrue(chosen, chosen.contains("同事甲") && chosen.contains("同事乙"));
		create.findViewById(R.id.tv_top_right).performClick();
		// Creation is asynchronous, so the toast is read only once the form has finished.
		AppHarness.waitFor(() -> create.isFinishing());
		assertEquals("创建成功！", AppHarness.lastToast());
		back(circles, create);
		// Row 1 must read name, member count 3 (the owner and both colleagues), any middle field,
		// then the notice. The old circle drops to row 2.
		assertTrue(texts(pullList(circles), 1), texts(pullList(circles), 1).matches("项目圈\\|\\(3\\)\\|.*\\|每周例会\\|"));
		assertTrue(texts(pullList(circles), 2).contains("旧圈"));
		// Each colleague, logged in in turn, sees the same circle and count at the top.
		for (JsonObject m : new JsonObject[] { a, b }) {
			assertTrue(texts(pullList(circles(m)), 1).startsWith("项目圈|(3)|"));
		}
	}

	/**
	 * Checks that settings and edits reach the list and the info screen, and that a plain member
	 * cannot edit.
	 */
	@Test
	public void settingsChangesShowInTheListAndSettingsAndAPlainMemberMayNotChangeTheHead() throws Exception {
		JsonObject owner = member("设置者"), plain = member("普通圈员");
		company(owner, plain);
		String g = circle(owner, "设置圈", "2", plain);
		Activity circles = circles(owner);
		Activity info = info(feed(circles));
		// settled after each tick lets that setting's request finish before the next click.
		for (int box : new int[] { R.id.cb_zhiding, R.id.cb_miandarao, R.id.cb_vip }) {
			info.findViewById(box).performClick();
			settled(info);
		}
		// Each pencil opens a change screen, and its result returns to info through back.
		for (int edit : new int[] { R.id.iv_edit_name, R.id.iv_edit_des }) {
			info.findViewById(edit).performClick();
			Activity change = AppHarness.next(info);
			((EditText) change.findViewById(R.id.et_update)).setText(edit == R.id.iv_edit_name ? "新圈名" : "新公告");
			change.findViewById(R.id.bt_ok).performClick();
			AppHarness.waitFor(() -> change.isFinishing());
			back(info, change);
		}
		assertEquals("新圈名", ((TextView) info.findViewById(R.id.tv_groupname)).getText().toString());
		assertEquals("新公告", ((TextView) info.findViewById(R.id.tv_groupdes)).getText().toString());
		info.findViewById(R.id.iv_grouphead).performClick();
		// The head is picked from the album, then read back from the stub's groupDetail to confirm
		// that a .jpg was stored.
		pickFromAlbum(info, 0);
		String head = StubClient.post("/cnlife/web/groupDetail", "token", tk(owner), "groupId", g).get("groupHead")
				.getAsString();
		assertTrue(head, head.endsWith(".jpg"));

		((PullToRefreshListView) circles.findViewById(R.id.lv_pull)).pullDownToRefresh();
		// After the pull-to-refresh reload, row 1 shows the new name and notice with the 屏蔽 field,
		// and its background comes from the zhiding_bg resource.
		View row = pullList(settled(circles)).getAdapter().getView(1, null, pullList(circles));
		assertTrue(texts(row), texts(row).matches("新圈名\\|\\(2\\)\\|屏蔽\\|.*\\|新公告\\|"));
		assertEquals(R.drawable.zhiding_bg, shadowOf(row.findViewById(R.id.rl_content).getBackground()).getCreatedFromResId());
		// A fresh info screen shows all three boxes ticked, so the settings persist on the server.
		Activity again = info(feed(circles));
		for (int box : new int[] { R.id.cb_zhiding, R.id.cb_miandarao, R.id.cb_vip }) {
			assertTrue(((CheckBox) again.findViewById(box)).isChecked());
		}

		// For the plain member, the name pencil is gone and a click on the head gives only a
		// refusal toast.
		Activity theirs = info(feed(circles(plain)));
		assertEquals(View.GONE, theirs.findViewById(R.id.iv_edit_name).getVisibility());
		theirs.findViewById(R.id.iv_grouphead).performClick();
		assertEquals("您没有修改权限！", AppHarness.lastToast());
	}

	/** The names on a circle's member grid, in order. */
	private static String names(GridView grid) {
		// Cell texts are joined in grid order, so the owner and one member give "管圈人|被移出|".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			sb.append(texts(grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_membername)));
		}
		return sb.toString();
	}

	/**
	 * Checks adding and removing members, one member leaving, and an outsider applying to join an
	 * open circle.
	 */
	@Test
	public void membersAreAddedAndRemovedOneLeavesAndAnOutsiderJoinsAnOpenCircle() throws Exception {
		JsonObject owner = member("管圈人"), a = member("被移出"), c = member("新成员"), d = member("局外人");
		company(owner, a, c, d);
		// The members-only circle is made second and so is row 1 for its members, ahead of the
		// open one.
		circle(owner, "公开圈", "1");
		circle(owner, "成员圈", "2", a);
		Activity info = info(feed(circles(owner)));
		info.findViewById(R.id.rl_groupmembers).performClick();
		Activity list = settled(AppHarness.next(info));
		GridView grid = (GridView) list.findViewById(R.id.gv_members);
		assertEquals("管圈人|被移出|", names(grid));
		// The last grid position opens the member search.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		Activity search = settled(AppHarness.next(list));
		ListView found = pullList(search);
		assertEquals(3, found.getCount());
		// The search lists two candidates after row 0, in no fixed order, so the row holding 新成员
		// is found by its text.
		int row = texts(found, 1).contains("新成员") ? 1 : 2;
		found.getAdapter().getView(row, null, found).findViewById(R.id.cb_joinmember).performClick();
		search.findViewById(R.id.tv_top_right).performClick();
		AppHarness.waitFor(() -> search.isFinishing());
		assertEquals("已发送邀请", AppHarness.lastToast());
		back(list, search);
		// After the invitation, the grid reloads with the new member appended.
		assertEquals("管圈人|被移出|新成员|", names(grid));
		// Clicking the second-to-last position enters delete mode, and clicking position 1 then
		// removes 被移出.
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
		grid.performItemClick(null, 1, 0);
		settled(list);
		assertEquals("管圈人|新成员|", names(grid));

		// The new member opens their own info screen, where the button reads 退出. Confirming it
		// closes both the info screen and the feed.
		Activity feed = feed(circles(c));
		Activity theirs = info(feed);
		assertEquals("退出", ((TextView) theirs.findViewById(R.id.bt_out_del)).getText().toString());
		theirs.findViewById(R.id.bt_out_del).performClick();
		sure();
		AppHarness.waitFor(() -> theirs.isFinishing() && feed.isFinishing());
		// Once they have left, only the open circle remains after row 0.
		ListView left = pullList(circles(c));
		assertEquals(2, left.getCount());
		assertTrue(texts(left, 1).startsWith("公开圈|"));

		// The outsider, in no circle, still sees the open circle, with count 1 and the 公开 marker.
		Activity outside = circles(d);
		assertTrue(texts(pullList(outside), 1).startsWith("公开圈|(1)|公开|"));
		Activity open = info(feed(outside));
		TextView apply = (TextView) open.findViewById(R.id.bt_out_del);
		assertEquals("申请加入", apply.getText().toString());
		apply.performClick();
		// Applying is asynchronous. Once the toast arrives, the button no longer takes clicks.
		AppHarness.waitFor(() -> "邀请已发送！".equals(AppHarness.lastToast()));
		assertFalse(apply.isClickable());
		((PullToRefreshListView) outside.findViewById(R.id.lv_pull)).pullDownToRefresh();
		// A refresh shows count 2, so the applicant is now counted.
		assertTrue(texts(pullList(settled(outside)), 1).startsWith("公开圈|(2)|"));
	}

	/**
	 * Checks a two-picture post through the UI and its like, comment and delete.
	 */
	@Test
	public void postWithAlbumPicturesHeadsTheFeedAndIsLikedCommentedAndDeleted() throws Exception {
		JsonObject m = member("发帖人");
		company(m);
		String g = circle(m, "动态圈", "2");
		// An older post is made on the stub, so the new one must appear above it.
		StubClient.post("/cnlife/web/addTopic", "token", tk(m), "tpId", g, "tpType", "0", "topicTitle", "旧帖");
		Activity feed = feed(circles(m));
		feed.findViewById(R.id.tv_publish).performClick();
		Activity publish = AppHarness.next(feed);
		publish.findViewById(R.id.iv_addpic).performClick();
		// Both album pictures are picked, so the publish grid holds two.
		pickFromAlbum(publish, 0, 1);
		assertEquals(2, ((GridView) publish.findViewById(R.id.gv_publish_pics)).getAdapter().getCount());
		((EditText) publish.findViewById(R.id.et_biaoti)).setText("周报");
		((EditText) publish.findViewById(R.id.et_neirong)).setText("本周完成");
		publish.findViewById(R.id.tv_top_right).performClick();
		AppHarness.waitFor(() -> publish.isFinishing());
		assertEquals("发布成功！", AppHarness.lastToast());
		back(feed, publish);
		ListView list = pullList(feed);
		View first = list.getAdapter().getView(1, null, list);
		// Row 1 must read author, any field, title, content, 0 likes and 0 comments, and the row's
		// own grid must hold both pictures.
		assertTrue(texts(first), texts(first).matches("发帖人\\|.*\\|周报\\|本周完成\\|赞 0\\|评论 0\\|"));
		assertEquals(2, ((GridView) first.findViewById(R.id.gv_pics)).getAdapter().getCount());
		assertTrue(texts(list, 2).contains("旧帖"));

		// Opens the post's detail, where the like shows the member's name and the comment appears
		// in the comment list.
		first.performClick();
		Activity post = settled(AppHarness.next(feed));
		post.findViewById(R.id.tv_ding_save).performClick();
		settled(post);
		assertEquals("赞：发帖人", ((TextView) post.findViewById(R.id.tv_zangnum)).getText().toString());
		((EditText) post.findViewById(R.id.et_repley)).setText("写得好");
		// The comment is sent, and settled lets the list update before it is read.
		post.findViewById(R.id.bt_send).performClick();
		settled(post);
		assertEquals("发帖人：写得好|", texts(post.findViewById(R.id.ll_commlist)));
		// Returning the detail's result makes the feed show 1 like and 1 comment on the same row.
		back(feed, post);
		assertTrue(texts(list, 1).contains("周报|本周完成|赞 1|评论 1|"));
		// The detail screen is still reachable after back, so its delete button can be clicked.
		// Once confirmed, the feed is left with row 0 and the old post.
		post.findViewById(R.id.tv_delpost).performClick();
		sure();
		AppHarness.waitFor(() -> post.isFinishing());
		back(feed, post);
		assertEquals(2, list.getCount());
		assertTrue(texts(list, 1).contains("旧帖"));
	}

	/**
	 * Checks that a member's page lists their posts, newest first, and opens a post's detail.
	 */
	@Test
	public void aMembersPageListsTheirWorkCirclePostsAndOneOpensItsDetail() throws Exception {
		JsonObject author = member("作者"), reader = member("读者");
		company(author, reader);
		String g = circle(author, "作者圈", "2", reader);
		// Two posts are made on the stub in order, so the second is the newer one.
		for (String title : new String[] { "第一帖", "第二帖" }) {
			StubClient.post("/cnlife/web/addTopic", "token", tk(author), "tpId", g, "tpType", "0", "topicTitle", title,
					"topiContent", title + "内容");
		}
		Activity info = info(feed(circles(reader)));
		info.findViewById(R.id.rl_groupmembers).performClick();
		Activity members = settled(AppHarness.next(info));
		((GridView) members.findViewById(R.id.gv_members)).performItemClick(null, 0, 0);
		// Grid position 0 is the author, the circle's owner. Clicking it opens their page.
		Activity page = settled(AppHarness.next(members));
		ListView posts = pullList(page);
		// The page holds row 0, an author row at 1, then the newer post at 2 and the older at 3.
		assertEquals(4, posts.getCount());
		assertTrue(texts(posts, 1), texts(posts, 1).contains("作者|"));
		assertTrue(texts(posts, 2).contains("第二帖|第二帖内容|"));
		assertTrue(texts(posts, 3).contains("第一帖|第一帖内容|"));
		posts.getAdapter().getView(3, null, posts).performClick();
		Activity detail = settled(AppHarness.next(page));
		assertEquals("第一帖", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("作者", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		// Viewed by the reader, the author's post has no delete button.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_delpost).getVisibility());
	}

	/**
	 * Checks that a shared link is stored as a post.
	 */
	@Test
	public void aLinkSharedFromTheWorkComposerIsPostedInTheWorkCircle() throws Exception {
		JsonObject m = member("分享者");
		company(m);
		String g = circle(m, "分享圈", "2");
		Activity feed = feed(circles(m));
		feed.findViewById(R.id.tv_publish).performClick();
		Activity publish = AppHarness.next(feed);
		publish.findViewById(R.id.iv_share).performClick();
		Activity share = AppHarness.next(publish);
		((EditText) share.findViewById(R.id.et_biaoti)).setText("http://www.example.com/work/news");
		// Posting the share closes both the share screen and the publish screen, so the wait
		// covers both.
		share.findViewById(R.id.tv_top_right).performClick();
		AppHarness.waitFor(() -> share.isFinishing() && publish.isFinishing());
		// The stub's first topic row for the circle must carry the typed link as its url.
		JsonObject post = StubClient.post("/cnlife/web/topicList", "token", tk(m), "tpId", g, "pageNo", "1")
				.getAsJsonArray("rows").get(0).getAsJsonObject();
		assertEquals("http://www.example.com/work/news", post.get("url").getAsString());
	}

	/**
	 * Checks that the create form and the member picker refuse incomplete input.
	 */
	@Test
	public void aCircleNeedsANameAndANoticeAndThePickerNeedsSomeoneChosen() throws Exception {
		JsonObject m = member("空表单"), mate = member("没选上");
		company(m, mate);
		Activity circles = circles(m);
		circles.findViewById(R.id.tv_top_right).performClick();
		Activity create = AppHarness.next(circles);
		// Each check fires on its own click: an empty name first, then an empty notice once a name
		// is set.
		create.findViewById(R.id.tv_top_right).performClick();
		assertEquals("圈名不能为空！", AppHarness.lastToast());
		((EditText) create.findViewById(R.id.et_groupname)).setText("无公告圈");
		create.findViewById(R.id.tv_top_right).performClick();
		assertEquals("公告不能为空！", AppHarness.lastToast());
		create.findViewById(R.id.tv_members).performClick();
		Activity picker = settled(AppHarness.next(create));
		picker.findViewById(R.id.tv_top_right).performClick();
		assertEquals("请选择成员！", AppHarness.lastToast());
		// Neither refused screen finishes, and the stub holds no circle for the member.
		assertFalse(picker.isFinishing() || create.isFinishing());
		assertEquals(0, StubClient.post("/cnlife/web/allGroup", "token", tk(m)).getAsJsonArray("groups").size());
	}

	/**
	 * Checks that a member added with role "2" can delete only the plain member, and that the
	 * owner dissolves the circle for everyone.
	 */
	@Test
	public void anAdminRemovesOnlyLowerRanksAndTheOwnerDissolvesTheCircleForAll() throws Exception {
		JsonObject owner = member("解散者"), admin = member("管理员"), plain = member("圈友");
		company(owner, admin, plain);
		String g = circle(owner, "将散圈", "2", plain);
		// Adds the member with role "2" through askAddGroup, apart from the member ids given at
		// creation.
		StubClient.post("/cnlife/web/askAddGroup", "token", tk(owner), "groupId", g, "role", "2", "ids", id(admin));
		Activity info = info(feed(circles(admin)));
		info.findViewById(R.id.rl_groupmembers).performClick();
		Activity list = settled(AppHarness.next(info));
		GridView grid = (GridView) list.findViewById(R.id.gv_members);
		assertEquals("解散者|管理员|圈友|", names(grid));
		// Delete mode marks only position 2, the plain member. The owner at 0 and the member at 1
		// stay unmarked.
		grid.performItemClick(null, grid.getAdapter().getCount() - 2, 0);
		for (int i = 0; i < 3; i++) {
			assertEquals(i == 2 ? View.VISIBLE : View.INVISIBLE,
					grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_delmodel).getVisibility());
		}
		// Clicking the unmarked owner leaves the grid unchanged.
		grid.performItemClick(null, 0, 0);
		settled(list);
		assertEquals("解散者|管理员|圈友|", names(grid));

		Activity circles = circles(owner);
		Activity feed = feed(circles);
		Activity mine = info(feed);
		// For the owner the button reads 删除圈. Confirming it closes both the info screen and the
		// feed.
		assertEquals("删除圈", ((TextView) mine.findViewById(R.id.bt_out_del)).getText().toString());
		mine.findViewById(R.id.bt_out_del).performClick();
		sure();
		AppHarness.waitFor(() -> mine.isFinishing() && feed.isFinishing());
		// The plain member's list then holds only row 0, so the circle is gone for them as well.
		assertEquals(1, pullList(circles(plain)).getCount());
	}
}
