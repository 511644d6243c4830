/*
 * Tests the garden activity module from the home screen. The helpers publish activities the way
 * FaBuActivity does, through MyPostUtil. The YQ001 reviewer then passes ("1") or rejects ("2")
 * them through StubClient, while the tests drive the category tabs, the top-right menu, the forms,
 * the date and time dialogs, and the popups. Lists are read through their adapters rather than the
 * attached views, so each row is compared as the space-joined text of its visible TextViews. Each
 * test uses a fresh member from AppHarness.gardener, whose array holds the mobile at [0] and the
 * token at [1]. Titles are tagged with the mobile's tail after its first seven digits, so lists
 * shared with other tests can be told apart.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.back;
import static com.talvatec.cnlife.AppHarness.gardener;
import static com.talvatec.cnlife.AppHarness.home;
import static com.talvatec.cnlife.AppHarness.popup;
import static com.talvatec.cnlife.AppHarness.text;
import static com.talvatec.cnlife.AppHarness.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.garden.Fragment_gardenlist;
import com.talvatec.cnlife.utils.DateUtils;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Garden activities (炫活动): browse, publish, review, edit or delete, sign up, comment; from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GardenActivityTest {
	/** The reviewer of garden YQ001 (seed.json "reviewers"). */
	private static final String REVIEWER = "13900000001";

	/** The reviewer's token; the reviewer registers the first time. */
	static String reviewer() throws Exception {
		// A login reply without a token means the reviewer does not exist yet, so the reviewer is
		// registered and that reply's token is used instead.
		JsonObject r = AppHarness.login(REVIEWER);
		return r.has("token") ? AppHarness.tk(r) : StubClient.register(REVIEWER, "审核员").get("token").getAsString();
	}

	/** "yyyy-MM-dd HH:mm", days from now. */
	static String day(int days) {
		// The long literal keeps days * 86400000 from overflowing int. For example, day(2) is now
		// plus 172800000 ms, formatted to the minute.
		return DateUtils.fmtDateToStr(new Date(System.currentTimeMillis() + days * 86400000L), "yyyy-MM-dd HH:mm");
	}

	/** Publishes as the token's member with a default cover, as FaBuActivity sends it; the new activity's id. */
	static String publish(Activity context, String token, String tp, String title) throws Exception {
		MyPostUtil p = MyUtils.creat();
		// The sign-up deadline is 1 day ahead, the start 2 days and the end 3 days. The form rules
		// checked in the tests expect the start no later than the end and the deadline no later
		// than the end.
		String[] f = { "token", token, "tp", tp, "title", title, "content", "内容" + title, "stime", day(2), "etime",
				day(3), "overtime", day(1), "address", "科技路1号", "contact", "联系人", "tel", "13800000000",
				"latitude", "31.2304", "longitude", "121.4737" };
		for (int i = 0; i < f.length; i += 2) {
			p.pS(f[i], f[i + 1]);
		}
		// The single picture is sent as pic0.
		p.pF("pic0", MyUtils.getImageFileFromPath("default_cover_pic2.png", context));
		String[] reply = new String[1];
		// Concatenating with "" turns a null reply into "null". The wait then ends as soon as the
		// callback runs, and the contains check fails instead.
		p.post("https://www.server.example/yqfw/addActivity.do", (json, tag) -> reply[0] = "" + json, 0, context, false);
		assertTrue(AppHarness.waitFor(() -> reply[0]).contains("\"status\":true"));
		// The id is taken from the first row of the member's own list, which the tests treat as
		// the newest.
		return mine(token).get(0).getAsJsonObject().get("activityid").getAsString();
	}

	static com.google.gson.JsonArray mine(String token) throws Exception {
		return StubClient.post("/yqfw/queryMyActivityIssuePage.do", "token", token, "page", "1").getAsJsonObject("attr")
				.getAsJsonObject("activityPage").getAsJsonArray("activityList");
	}

	static void verify(String id, String status) throws Exception {
		// Every call logs the reviewer in again. The fixed reason 时间不对 is what the edit test later
		// finds in tvReason.
		StubClient.post("/yqfw/verifyActivity.do", "token", reviewer(), "activityid", id, "verifystatus", status,
				"verifydesc", "时间不对");
	}

	/** Home → 炫活动 tile. */
	static Activity garden(Activity home) {
		home.findViewById(R.id.ivActivity).performClick();
		return AppHarness.next(home);
	}

	/** 炫活动 → "+" → one of its items. */
	static Activity menu(Activity garden, int item) {
		garden.findViewById(R.id.iv_top_right).performClick();
		popup(item).performClick();
		return AppHarness.next(garden);
	}

	/** The list of a category tab's page. */
	static PullToRefreshListView tab(Activity garden, int page) {
		return AppHarness.waitFor(() -> {
			// The tag follows the pattern "android:switcher:<pager id>:<position>" that
			// FragmentPagerAdapter gives its pages. Until the page's fragment exists, the lambda
			// returns null and the wait continues.
			Fragment_gardenlist f = (Fragment_gardenlist) ((android.support.v4.app.FragmentActivity) garden)
					.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.moretab_viewPager + ":" + page);
			return f == null ? null : (PullToRefreshListView) f.findViewById(R.id.lvServer);
		});
	}

	/** Each row's texts, joined by spaces, as the list's adapter draws them. */
	static List<String> rows(View list) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		List<String> rows = new ArrayList<String>();
		// getAdapter() here counts header rows too, so reading starts past them. getView(i, null,
		// lv) builds a fresh row, so rows that are off screen are read as well.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			rows.add(texts(lv.getAdapter().getView(i, null, lv)));
		}
		return rows;
	}

	static String texts(View v) {
		// Anything not VISIBLE gives "", and so does its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		String s = v instanceof TextView ? ((TextView) v).getText() + " " : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	/** Waits for a row holding the text and taps it. */
	static Activity open(Activity screen, View list, String text) {
		int i = AppHarness.waitFor(() -> {
			List<String> rows = rows(list);
			for (int r = 0; r < rows.size(); r++) {
				if (rows.get(r).contains(text)) {
					// r + 1 turns the result index back into a list position, taking the
					// pull-to-refresh list to have one header. For example, the first matching
					// row, r = 0, is tapped at position 1.
					return r + 1;
				}
			}
			return null;
		});
		((PullToRefreshListView) list).getRefreshableView().performItemClick(null, i, 0);
		return AppHarness.next(screen);
	}

	/** Adds the second default cover to the form's pictures. */
	static void cover(Activity form) {
		((AdapterView<?>) form.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
		popup(R.id.item_default_cover).performClick();
		Activity cover = AppHarness.next(form);
		((AdapterView<?>) cover.findViewById(R.id.gvDefaultCover)).performItemClick(null, 1, 0);
		back(form, cover);
	}

	/** Picks a time days ahead with the screen's date and time dialog. */
	static void pick(Activity a, int row, int days) {
		a.findViewById(row).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// The picked time is today plus days, at 10:30.
		c.add(Calendar.DAY_OF_MONTH, days);
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		((TimePicker) d.findViewById(R.id.time_picker)).setHour(10);
		((TimePicker) d.findViewById(R.id.time_picker)).setMinute(30);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog's OK button posted, so the form row shows the time before
		// the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browseByCategoryListsApprovedOnlyPagesAndOpensDetail() throws Exception {
		String[] m = gardener("浏览者");
		String tag = m[0].substring(7);
		Activity home = home(m[0]);
		verify(publish(home, m[1], "2", "沙龙" + tag), "1");
		// Ten passed type-1 activities follow one passed salon. The last one published is still
		// pending and must not be listed.
		for (int i = 0; i < 10; i++) {
			verify(publish(home, m[1], "1", "聚会" + i + "-" + tag), "1");
		}
		publish(home, m[1], "2", "待审" + tag);
		Activity garden = garden(home);

		PullToRefreshListView all = tab(garden, 0);
		// The first page holds ten rows, newest first, so 聚会9 comes first and 聚会0 last. The salon
		// was published earliest and only appears after loading page 2.
		List<String> rows = AppHarness.waitFor(() -> rows(all).size() == 10 ? rows(all) : null);
		assertTrue(rows.get(0).contains("聚会9-" + tag) && rows.get(9).contains("聚会0-" + tag));
		all.pullUpToRefresh();
		String page2 = AppHarness.waitFor(() -> rows(all).size() > 10 ? rows(all).get(10) : null);
		assertTrue(page2.contains("沙龙" + tag));
		assertFalse(rows(all).toString().contains("待审" + tag));

		// Every touchable of the tab strip is cast to TextView, and the one reading 沙龙 is clicked.
		for (View t : garden.findViewById(R.id.moretab_indicator).getTouchables()) {
			if ("沙龙".equals(((TextView) t).getText().toString())) {
				t.performClick();
			}
		}
		// Page 2 of the pager is the salon tab, whose list holds only passed salon activities.
		PullToRefreshListView salons = tab(garden, 2);
		Activity detail = open(garden, salons, "沙龙" + tag);
		assertFalse(rows(salons).toString().contains("聚会"));
		assertFalse(rows(salons).toString().contains("待审" + tag));
		assertEquals("沙龙" + tag, AppHarness.waitFor(() -> text(detail, R.id.tvTitle).isEmpty() ? null : text(detail, R.id.tvTitle)));
		assertEquals("沙龙", text(detail, R.id.tvTP));
		// The address row opens a map screen that shows the activity's address.
		detail.findViewById(R.id.llAddress).performClick();
		assertEquals("科技路1号", text(AppHarness.next(detail), R.id.tv_position));
	}

	@Test
	public void publishWithPlaceAndDefaultCoverWaitsForReviewInMyPublished() throws Exception {
		String[] m = gardener("发布者");
		Activity garden = garden(home(m[0]));
		garden.findViewById(R.id.iv_top_right).performClick();
		// The review entry stays hidden for a member who is not a reviewer.
		assertEquals(View.GONE, popup(R.id.ll_shenhe).getVisibility());
		Activity fabu = menu(garden, R.id.ll_fabu);
		type(fabu, R.id.etTitle, "读书会" + m[0].substring(7));
		type(fabu, R.id.etContent, "一起读书");
		cover(fabu);
		// The start is 3 days ahead, the end 2 days and the deadline 1 day. The start therefore
		// lies after the end, and the first submit is refused.
		pick(fabu, R.id.llStartDate, 3);
		pick(fabu, R.id.llEndDate, 2);
		pick(fabu, R.id.llStopDate, 1);

		// The property is set only around the map screen and cleared in finally, even if a wait
		// fails, so no later test sees it.
		System.setProperty("baidu.location", "31.2304,121.4737,上海市黄浦区人民广场");
		try {
			fabu.findViewById(R.id.tvAddress).performClick();
			Activity map = AppHarness.next(fabu);
			// Lets one second of delayed main-looper work run, giving the map screen time to show
			// the location.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			AppHarness.waitFor(() -> text(map, R.id.tv_position).equals("上海市黄浦区人民广场"));
			map.findViewById(R.id.tv_top_right).performClick();
			back(fabu, map);
		} finally {
			System.clearProperty("baidu.location");
		}
		assertEquals("上海市黄浦区人民广场", text(fabu, R.id.etAddress));

		fabu.findViewById(R.id.iv_top_right).performClick();
		assertEquals("开始时间不能大于结束时间", AppHarness.lastToast());
		// Moving the end to 4 days ahead puts it after both the start and the deadline, so the
		// submit goes through.
		pick(fabu, R.id.llEndDate, 4);
		fabu.findViewById(R.id.iv_top_right).performClick();
		// A successful publish goes on to the my published screen.
		Activity mine = AppHarness.next(fabu);
		assertEquals("我的发布", text(mine, R.id.comm_title));
		String row = AppHarness.waitFor(() -> rows(mine.findViewById(R.id.lvServer)).isEmpty() ? null
				: rows(mine.findViewById(R.id.lvServer)).get(0));
		assertTrue(row, row.contains("读书会" + m[0].substring(7)) && row.contains("待审核"));
		JsonObject sent = mine(m[1]).get(0).getAsJsonObject();
		// The server keeps the default cover's file name, the chosen latitude and type "1".
		assertTrue(sent.get("firstpic").getAsString().endsWith("default_cover_pic2.png"));
		assertEquals("31.2304", sent.get("latitude").getAsString());
		assertEquals("1", sent.get("tp").getAsString());
	}

	@Test
	public void reviewerPassesOneIntoTheListAndRejectsAnotherWithAReason() throws Exception {
		String[] m = gardener("待审作者");
		String tag = m[0].substring(7);
		// The reviewer must exist before home(REVIEWER) logs in as them.
		reviewer();
		Activity garden = garden(home(REVIEWER));
		publish(garden, m[1], "3", "通过" + tag);
		publish(garden, m[1], "3", "退回" + tag);
		// The all tab is fetched now so it can be refreshed after the review without opening the
		// screen again.
		PullToRefreshListView all = tab(garden, 0);
		Activity queue = menu(garden, R.id.ll_shenhe);
		View list = queue.findViewById(R.id.lvServer);

		Activity detail = open(queue, list, "通过" + tag);
		AppHarness.waitFor(() -> text(detail, R.id.tvTitle).equals("通过" + tag));
		detail.findViewById(R.id.tvPass).performClick();
		// The detail closes itself after a pass, and the queue then no longer lists that activity.
		AppHarness.waitFor(detail::isFinishing);
		back(queue, detail);
		assertFalse(rows(list).toString().contains("通过" + tag));

		Activity reject = open(queue, list, "退回" + tag);
		AppHarness.waitFor(() -> text(reject, R.id.tvTitle).equals("退回" + tag));
		reject.findViewById(R.id.tvNoPass).performClick();
		((EditText) popup(R.id.etVerifydesc)).setText("请写明费用");
		popup(R.id.btnSure).performClick();
		AppHarness.waitFor(reject::isFinishing);
		back(queue, reject);
		assertFalse(rows(list).toString().contains("退回" + tag));

		// Only the passed activity appears in the public list after the refresh.
		all.pullDownToRefresh();
		AppHarness.waitFor(() -> rows(all).toString().contains("通过" + tag));
		assertFalse(rows(all).toString().contains("退回" + tag));

		Activity mine = menu(garden(home(m[0])), R.id.ll_myfabu);
		// Both activities are in the author's list, and the rejected one is first because it was
		// published last.
		String row = AppHarness.waitFor(() -> rows(mine.findViewById(R.id.lvServer)).size() == 2
				? rows(mine.findViewById(R.id.lvServer)).get(0) : null);
		assertTrue(row, row.contains("退回" + tag) && row.contains("审核不通过"));
		assertEquals("请写明费用", mine(m[1]).get(0).getAsJsonObject().get("verifydesc").getAsString());
	}

	@Test
	public void rejectedActivityIsEditedAndResubmittedAndAnotherDeleted() throws Exception {
		String[] m = gardener("改稿者");
		String tag = m[0].substring(7);
		Activity home = home(m[0]);
		String kept = publish(home, m[1], "4", "路演" + tag);
		// This activity is rejected so that it opens in the edit screen with the reviewer's
		// reason.
		verify(kept, "2");
		verify(publish(home, m[1], "4", "删除" + tag), "2");
		Activity mine = menu(garden(home), R.id.ll_myfabu);
		View list = mine.findViewById(R.id.lvServer);

		Activity edit = open(mine, list, "路演" + tag);
		assertEquals("未通过审核活动", text(edit, R.id.comm_title));
		AppHarness.waitFor(() -> text(edit, R.id.tvReason).equals("时间不对"));
		AppHarness.waitFor(() -> ((AdapterView<?>) edit.findViewById(R.id.gv_pic)).getAdapter().getCount() == 3);
		type(edit, R.id.etTitle, "路演改" + tag);
		edit.findViewById(R.id.tvSubmit).performClick();
		AppHarness.waitFor(edit::isFinishing);
		back(mine, edit);
		// Index 1 is the edited activity, because the one published after it is listed first.
		assertTrue(rows(list).get(1).contains("待审核"));
		JsonObject a = StubClient.post("/yqfw/queryActivityById.do", "token", m[1], "activityid", kept)
				.getAsJsonObject("attr").getAsJsonObject("activity").getAsJsonObject("activity");
		assertEquals("路演改" + tag, a.get("title").getAsString());
		assertEquals("31.2304", a.get("latitude").getAsString());
		// The edit keeps the location and the single picture while changing the title.
		assertEquals(1, a.getAsJsonArray("picList").size());

		Activity delete = open(mine, list, "删除" + tag);
		AppHarness.waitFor(() -> text(delete, R.id.etTitle).equals("删除" + tag));
		delete.findViewById(R.id.tvDelete).performClick();
		popup(R.id.btnSure).performClick();
		AppHarness.waitFor(delete::isFinishing);
		back(mine, delete);
		// Both the screen and the server now hold just the edited activity.
		assertEquals(1, rows(list).size());
		assertEquals(1, mine(m[1]).size());
	}

	@Test
	public void signUpCountsTheMemberListsThemAndShowsInMyJoined() throws Exception {
		String[] author = gardener("主办者");
		String[] m = gardener("报名者");
		String tag = m[0].substring(7);
		Activity home = home(m[0]);
		verify(publish(home, author[1], "5", "茶会" + tag), "1");
		Activity garden = garden(home);
		Activity detail = open(garden, tab(garden, 0), "茶会" + tag);
		// The member who is signing up is not yet counted.
		AppHarness.waitFor(() -> text(detail, R.id.tvBMNum).equals("0人报名"));
		detail.findViewById(R.id.tvBM).performClick();
		// The popup fills in the member's own name.
		assertEquals("报名者", ((EditText) popup(R.id.etUserName)).getText().toString());
		((EditText) popup(R.id.etCompany)).setText("星光科技");
		popup(R.id.btnSure).performClick();
		AppHarness.waitFor(() -> text(detail, R.id.tvBMNum).equals("1人报名"));
		assertEquals("报名成功", AppHarness.lastToast());
		// After signing up, the button is disabled, so the member cannot sign up a second time
		// from this screen.
		assertFalse(detail.findViewById(R.id.tvBM).isEnabled());

		detail.findViewById(R.id.llActivityEnterList).performClick();
		Activity enrollees = AppHarness.next(detail);
		assertEquals("茶会" + tag, text(enrollees, R.id.comm_title));
		String row = AppHarness.waitFor(() -> {
			List<String> r = rows(enrollees.findViewById(R.id.lvactivityenterpage));
			return r.isEmpty() ? null : r.get(0);
		});
		// The enrollee row shows the name, mobile and company entered in the popup.
		assertTrue(row, row.contains("报名者") && row.contains(m[0]) && row.contains("星光科技"));

		Activity joined = menu(garden, R.id.ll_canyu);
		assertEquals("我的参与", text(joined, R.id.comm_title));
		AppHarness.waitFor(() -> rows(joined.findViewById(R.id.lvServer)).toString().contains("茶会" + tag));
	}

	@Test
	public void commentWithAnAlbumPictureShowsInTheCommentList() throws Exception {
		String[] author = gardener("被评者");
		String[] m = gardener("评论者");
		String tag = m[0].substring(7);
		// Puts a picture into the album so that pickFromAlbum can pick place 0.
		AppHarness.albumPicture();

		Activity home = home(m[0]);
		String id = publish(home, author[1], "1", "评论" + tag);
		verify(id, "1");
		Activity garden = garden(home);
		Activity detail = open(garden, tab(garden, 0), "评论" + tag);
		detail.findViewById(R.id.tvCommon).performClick();
		Activity add = AppHarness.next(detail);
		type(add, R.id.etContent, "很好的活动" + tag);
		((AdapterView<?>) add.findViewById(R.id.gv_pic)).performItemClick(null, 0, 0);
		popup(R.id.item_popupwindows_Photo).performClick();
		back(add, AppHarness.pickFromAlbum(add, 0));
		assertEquals(3, ((AdapterView<?>) add.findViewById(R.id.gv_pic)).getAdapter().getCount());

		add.findViewById(R.id.iv_top_right).performClick();
		AppHarness.waitFor(add::isFinishing);
		back(detail, add);
		assertTrue(texts(detail.findViewById(R.id.llCommon)).contains("很好的活动" + tag));
		detail.findViewById(R.id.llCommon).performClick();
		Activity comments = AppHarness.next(detail);
		AppHarness.waitFor(() -> rows(comments.findViewById(R.id.lvServer)).toString().contains("很好的活动" + tag));
		// Only the one picked picture was uploaded with the comment.
		assertEquals(1, StubClient.post("/yqfw/commentList.do", "activityid", id).getAsJsonObject("attr")
				.getAsJsonArray("commentList").get(0).getAsJsonObject().getAsJsonArray("picList").size());
	}

	@Test
	public void publishFormRefusesNoPictureALateDeadlineAndABadPhone() throws Exception {
		String[] m = gardener("漏填者");
		Activity garden = garden(home(m[0]));
		Activity fabu = menu(garden, R.id.ll_fabu);
		fabu.findViewById(R.id.iv_top_right).performClick();
		// The empty picture grid is refused first, before any other field is checked.
		assertEquals("图片不能空", AppHarness.lastToast());
		cover(fabu);
		type(fabu, R.id.etTitle, "漏填");
		type(fabu, R.id.etContent, "漏填");
		// The start is 1 day ahead, the end 2 days and the deadline 3 days. The deadline lies
		// after the end and is refused.
		pick(fabu, R.id.llStartDate, 1);
		pick(fabu, R.id.llEndDate, 2);
		pick(fabu, R.id.llStopDate, 3);
		type(fabu, R.id.etAddress, "科技路1号");
		fabu.findViewById(R.id.iv_top_right).performClick();
		assertEquals("报名截止时间不能大于结束时间", AppHarness.lastToast());
		// With the deadline moved back to 1 day, the dates pass, and the phone check is reached.
		pick(fabu, R.id.llStopDate, 1);
		// A seven-digit number does not pass the phone format check.
		type(fabu, R.id.etMobile, "1390000");
		fabu.findViewById(R.id.iv_top_right).performClick();
		assertEquals("手机格式不正确", AppHarness.lastToast());
		// None of the refused submits reached the server.
		assertEquals(0, mine(m[1]).size());
		fabu.onBackPressed();
		// A reopened form shows a single tile, so the cover picked before going back is not
		// carried over.
		assertEquals(1, ((AdapterView<?>) menu(garden, R.id.ll_fabu).findViewById(R.id.gv_pic)).getAdapter().getCount());
	}

	@Test
	public void signUpFormIsCheckedAndASecondSignUpIsRefused() throws Exception {
		String[] author = gardener("主办方");
		String[] m = gardener("重复者");
		String tag = m[0].substring(7);
		Activity home = home(m[0]);
		String id = publish(home, author[1], "2", "重复" + tag);
		verify(id, "1");
		// The member is signed up on the server beforehand, so the form's submit is refused and
		// the count stays at one.
		StubClient.post("/yqfw/addActivityEnter.do", "token", m[1], "activityid", id);
		Activity garden = garden(home);
		Activity detail = open(garden, tab(garden, 0), "重复" + tag);
		AppHarness.waitFor(() -> text(detail, R.id.tvBMNum).equals("1人报名"));
		detail.findViewById(R.id.tvBM).performClick();
		((EditText) popup(R.id.etUserName)).setText("");
		popup(R.id.btnSure).performClick();
		assertEquals("姓名不能空", AppHarness.lastToast());
		((EditText) popup(R.id.etUserName)).setText("重复者");
		((EditText) popup(R.id.etMobile)).setText("12345");
		popup(R.id.btnSure).performClick();
		assertEquals("手机格式不正确", AppHarness.lastToast());
		((EditText) popup(R.id.etMobile)).setText(m[0]);
		popup(R.id.btnSure).performClick();
		AppHarness.waitFor(() -> "您已报名该活动".equals(AppHarness.lastToast()));
		assertEquals("1人报名", text(detail, R.id.tvBMNum));
	}
}
