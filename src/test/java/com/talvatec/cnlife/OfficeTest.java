/*
 * Robolectric tests for the office functions reached from the launcher menu: binding an OA
 * account, the OA task lists, 易办事 tasks, check-in and outings with a camera picture, and the
 * knowledge base. home puts a fresh member into a company, either by creating the company or, when
 * creation fails because the name exists, by searching for it and joining it. menu taps an item of
 * the shared popup menu of a screen, and oaAccount fills whichever OA account dialog carries the
 * expected title. rows and texts gather the visible texts of a list's first row for the
 * assertions. MediaScanner stands in for the media provider that the camera flow queries.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.lightoffice.LightOfficeActivity;
import com.talvatec.cnlife.mine.MineInforActivity;
import com.talvatec.cnlife.mine.SysSetActivity;
import com.talvatec.cnlife.oa.OA_DaiBanActivity;
import com.talvatec.cnlife.oa.OA_DaiLiActivity;
import com.talvatec.cnlife.oa.OA_LiShiActivity;
import com.talvatec.cnlife.oa.OA_LiuChenDetialActivity;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.zhenxin.OaWebViewActivity;
import com.talvatec.cnlife.zhishiku.ZhiShiKuListActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Office: the OA binding and the OA lists, 易办事, 签到 and 外出, 知识库, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class OfficeTest {

	/** A company seed.json "oaCompanies" connects to the OA. */
	static final String OA_COMPANY = "信达科技有限公司";
	/**
	 * The OA page that every binding opens; the tests compare loaded URLs against it with the
	 * account query added.
	 */
	static final String OA_PAGE = "http://approval.example:8092/oa//oa/html/daiban.html";

	/** A new member of the company (its first member makes it, later ones join), logged in from the launcher. */
	static Activity home(String name, String company) throws Exception {
		String mobile = StartLoginTest.newMember(name);
		String token = AppHarness.token(mobile);
		// A failed addCompany (state false) means the name is already taken, so the member joins
		// it instead: the first search hit's datasource is used. If the search returns no hits,
		// get(0) throws.
		if (!StubClient.post("/cnlife/web/addCompany", "token", token, "companyNm", company, "maxMember", "0")
				.get("state").getAsBoolean()) {
			String ds = StubClient.post("/cnlife/web/searchCompany", "token", token, "searchContent", company)
					.getAsJsonArray("companyList").get(0).getAsJsonObject().get("datasource").getAsString();
			StubClient.post("/cnlife/web/joinCompany", "token", token, "datasource", ds);
		}
		return AppHarness.home(mobile);
	}

	static Activity home(String name) throws Exception {
		// The nanoTime suffix makes the company name unique, so addCompany succeeds and the member
		// becomes its first member.
		return home(name, name + "公司" + System.nanoTime());
	}

	/** Taps an item of the menu every screen has. */
	static void menu(Activity screen, int item) {
		// The list is reached through the screen's popInstance without showing the popup, and the
		// item is clicked with a null view and an id of 0.
		ListView menu = ((BaseNoTitleActivity) screen).popInstance.getInstance().getContentView()
				.findViewById(R.id.afterload_poplt);
		menu.performItemClick(null, item, 0);
	}

	/** Waits for the OA account dialog with the title, types the account and password and confirms. */
	static void oaAccount(String title, String account, String password) {
		// waitFor keeps polling while this returns null. A dialog counts only when it is showing
		// and its tv_title matches, which is how the first binding dialog and the later re-login
		// dialog are told apart.
		Dialog d = AppHarness.waitFor(() -> {
			Dialog l = ShadowDialog.getLatestDialog();
			TextView t = l == null || !l.isShowing() ? null : l.findViewById(R.id.tv_title);
			return t != null && title.equals(t.getText().toString()) ? l : null;
		});
		((EditText) d.findViewById(R.id.et_newpsw)).setText(account);
		((EditText) d.findViewById(R.id.et_newpsw2)).setText(password);
		d.findViewById(R.id.bt_sure).performClick();
	}

	/** Binds the logged-in member's OA account on the server, as an earlier binding would have. */
	static void bind(String account) throws Exception {
		// Posting straight to the server with password oa123456 means later screens find the
		// account already bound, without going through any dialog.
		StubClient.post("/cnlife/web/updateOausrnopwd", "token", SPUtils.getTK(), "oaUsrno", account, "oaUsrpwd",
				"oa123456");
	}

	static String loaded(Activity web) {
		// Unlike the waiting version in the news tests, this reads the URL at once and gives null
		// if nothing has loaded yet, so callers must already be on a screen that has loaded.
		return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	/** The texts of the list's first row. */
	static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Starting at getHeaderViewsCount skips the header rows, so only the first data row is
		// read.
		texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list), texts);
		return texts;
	}

	static void texts(View view, List<String> texts) {
		// Only the view's own visibility is checked, so a visible TextView inside a hidden parent
		// is still collected. An EditText is a TextView too, so its text is collected as well.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		// The instanceof test in the loop condition makes leaf views end the recursion; the walk
		// is depth-first in child order.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	@Test
	public void oaMenuRefusesWrongOaCredentialsAndBindsRightOnesOpeningTheOaPage() throws Exception {
		Activity home = home("绑OA者", OA_COMPANY);
		menu(home, 6);
		// The wrong password is refused with a toast, and the dialog then comes back under the
		// re-login title, where the right credentials go through.
		oaAccount("请绑定OA账号", "zhangwei", "wrong");
		AppHarness.waitFor(() -> "用户名或密码错误".equals(AppHarness.lastToast()));
		oaAccount("请重新登陆OA系统", "zhangwei", "oa123456");
		OaWebViewActivity oa = AppHarness.next(home);
		// After the OA login the stored session ID is 32 characters long.
		assertEquals(32, SPUtils.getSesId().length());
		assertEquals(OA_PAGE + "?username=zhangwei&password=oa123456", loaded(oa));
		String page = new String(new URL(loaded(oa)).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("张伟 的待办事项"));

		// With the account now bound, the same menu item opens the OA page straight away with no
		// dialog.
		menu(home, 6);
		assertTrue(loaded(AppHarness.next(home)).startsWith(OA_PAGE + "?username=zhangwei&"));
	}

	@Test
	public void theOaPageGetsAccountAndPasswordEncoded() {
		// The activity builds its URL by adding oa/html/daiban.html to mUrl and then the query:
		// "zhang wei" becomes zhang%20wei, and "oa&1#2" becomes oa%261%232, so & and # cannot
		// split the query.
		Intent oa = new Intent().putExtra("mUrl", "http://approval.example:8092/oa/").putExtra("name", "zhang wei")
				.putExtra("psw", "oa&1#2");
		assertEquals(OA_PAGE + "?username=zhang%20wei&password=oa%261%232",
				loaded(Robolectric.buildActivity(OaWebViewActivity.class, oa).setup().get()));
	}

	@Test
	public void settingsSwitchTheOaAccountAndMyInfoShowsTheOasRefusalOfAWrongPassword() throws Exception {
		Activity home = home("换OA者", OA_COMPANY);
		bind("zhangwei");
		home.findViewById(R.id.iv_top_right).performClick();
		Activity mine = AppHarness.next(home);
		mine.findViewById(R.id.rl_sysset).performClick();
		SysSetActivity settings = AppHarness.next(mine);
		View oaRow = settings.findViewById(R.id.isbindoa);
		// The settings row becomes visible only after the binding is loaded, so the test waits for
		// it before clicking.
		AppHarness.waitFor(() -> oaRow.getVisibility() == View.VISIBLE);
		oaRow.performClick();
		oaAccount("OA账号", "lina", "oa123456");
		assertEquals(OA_PAGE + "?username=lina&password=oa123456", loaded(AppHarness.next(settings)));

		mine.findViewById(R.id.rl_myinfor).performClick();
		MineInforActivity info = AppHarness.next(mine);
		View rebind = info.findViewById(R.id.rl_oa);
		AppHarness.waitFor(() -> rebind.getVisibility() == View.VISIBLE);
		rebind.performClick();
		// The rebind dialog opens with the current account, lina, already filled in.
		assertEquals("lina", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_newpsw)).getText().toString());
		// The server keeps oa123456 as lina's password, so oa654321 is refused with the same toast
		// the OA login gives.
		oaAccount("OA账号", "lina", "oa654321");
		AppHarness.waitFor(() -> "用户名或密码错误".equals(AppHarness.lastToast()));
	}

	@Test
	public void oaListsShowTheLoggedInOaUsersTasksAndATasksFormAndHistory() throws Exception {
		Activity home = home("OA待办", OA_COMPANY);
		bind("zhangwei");
		// The menu item opens the OA page for the bound account; this step is needed before the
		// tab screens below are started on their own.
		menu(home, 6);
		AppHarness.next(home);

		// the three tabs OA_MainActivity hosts
		OA_DaiBanActivity pending = AppHarness.start(new Intent(home, OA_DaiBanActivity.class));
		PullToRefreshListView ptr = pending.findViewById(R.id.lv_pull);
		ListView list = ptr.getRefreshableView();
		// The count of 2 includes the header, so the pending list holds one task.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(List.of("李娜的加班申请", "提交人: 李娜", "2024-05-06"), rows(list));
		assertTrue(ptr.pullUpToRefresh());
		// The pull-up shows a progress dialog; once it closes, a second pull-up is refused and the
		// count stays at 2.
		Dialog progress = ShadowDialog.getLatestDialog();
		AppHarness.waitFor(() -> !progress.isShowing());
		assertFalse(ptr.pullUpToRefresh());
		assertEquals(2, list.getAdapter().getCount());

		list.getAdapter().getView(1, null, list).findViewById(R.id.rl_content).performClick();
		OA_LiuChenDetialActivity task = AppHarness.next(pending);
		// ll_buttons is visible in a pending task's form.
		assertEquals(View.VISIBLE, task.findViewById(R.id.ll_buttons).getVisibility());
		AppHarness.waitFor(() -> AppHarness.visibleTexts(task).contains("新版本上线保障"));
		assertTrue(AppHarness.visibleTexts(task).containsAll(List.of("李娜", "张伟", "2024-05-07 22:00", "工作日加班")));
		// rl_splishi switches the task screen from the form to its approval history.
		task.findViewById(R.id.rl_splishi).performClick();
		AppHarness.waitFor(() -> AppHarness.visibleTexts(task).contains("待审批"));
		assertTrue(AppHarness.visibleTexts(task).containsAll(List.of("发起申请", "提交", "部门经理审批")));

		OA_LiShiActivity history = AppHarness.start(new Intent(home, OA_LiShiActivity.class));
		AppHarness.waitFor(() -> AppHarness.visibleTexts(history).contains("已驳回"));
		assertTrue(AppHarness.visibleTexts(history).containsAll(List.of("张伟的加班申请", "已结束")));
		// In the history screen, rl_splishi switches to the other list, where a request is still
		// 审批中.
		history.findViewById(R.id.rl_splishi).performClick();
		AppHarness.waitFor(() -> AppHarness.visibleTexts(history).contains("王强的加班申请"));
		assertTrue(AppHarness.visibleTexts(history).contains("审批中"));

		OA_DaiLiActivity agents = AppHarness.start(new Intent(home, OA_DaiLiActivity.class));
		// Only the setting of an adapter is checked for the agents tab; its rows are not.
		AppHarness.waitFor(() -> ((PullToRefreshListView) agents.findViewById(R.id.lv_pull)).getRefreshableView()
				.getAdapter() != null);
	}

	@Test
	public void lightOfficeListsEachKindOfTask() throws Exception {
		Activity home = home("易办事");
		menu(home, 3);
		LightOfficeActivity office = AppHarness.next(home);
		ListView list = office.findViewById(R.id.lv_tasks);
		// The unfiltered list holds 3 tasks; each radio button then reloads it with one kind of
		// task.
		AppHarness.waitFor(() -> list.getCount() == 3);
		office.findViewById(R.id.rb_guanzhu).performClick();
		AppHarness.waitFor(() -> list.getCount() == 2);
		assertTrue(AppHarness.visibleTexts(office).contains("公司官网改版上线"));
		assertFalse(AppHarness.visibleTexts(office).contains("提交下月部门预算"));
		office.findViewById(R.id.rb_weiwancheng).performClick();
		// The count and a text are checked together, because a count of 2 alone would also match
		// the previous filter's list before the reload.
		AppHarness.waitFor(() -> list.getCount() == 2 && AppHarness.visibleTexts(office).contains("提交下月部门预算"));
		assertFalse(AppHarness.visibleTexts(office).contains("完成新员工入职培训"));
		office.findViewById(R.id.rb_yiwancheng).performClick();
		AppHarness.waitFor(() -> list.getCount() == 1 && AppHarness.visibleTexts(office).contains("完成新员工入职培训"));
	}

	@Test
	public void checkInShowsWithItsTimeAndPlaceAndAnOutingWithAPictureIsListedAndShown() throws Exception {
		Activity home = home("签到者");
		menu(home, 7);
		QianDaoActivity checkin = AppHarness.next(home);
		TextView place = checkin.findViewById(R.id.ckin_tv_showloctinfo);
		// The shown place is the location the screen resolves, and the check-in row below repeats
		// it.
		AppHarness.waitFor(() -> "北京市东城区东长安街".equals(place.getText().toString()));
		checkin.findViewById(R.id.ckin_bnt_startcheckin).performClick();
		ListView checkins = checkin.findViewById(R.id.qiandao_lt_showgbinfo);
		AppHarness.waitFor(() -> checkins.getCount() == 1);
		assertEquals("签到成功", AppHarness.lastToast());
		List<String> row = rows(checkins);
		assertTrue(row.contains("北京市东城区东长安街"));
		// The second text of the row is the check-in time, in the form yyyy-MM-dd HH:mm.
		assertTrue(row.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d.*"));

		// The outing screen is opened from the check-in screen's own menu.
		menu(checkin, 8);
		WaiChuCheckActivity outing = AppHarness.next(checkin);
		AppHarness.waitFor(() -> "北京市东城区东长安街"
				.equals(((TextView) outing.findViewById(R.id.ckin_tv_showloctinfo)).getText().toString()));
		outing.findViewById(R.id.ckin_bnt_startcheckin).performClick();
		// Submitting without work content is refused with a toast before anything is sent.
		assertEquals("请填写工作内容", AppHarness.lastToast());
		((EditText) outing.findViewById(R.id.ckin_et_workinfo)).setText("拜访客户");
		((EditText) outing.findViewById(R.id.et_bz)).setText("带上合同");
		GridView pics = outing.findViewById(R.id.gv_xc);
		pics.performItemClick(null, 0, 0);
		// The provider is registered under MediaStore.AUTHORITY before the camera is chosen, so
		// the camera step's call to that authority reaches MediaScanner.
		Robolectric.buildContentProvider(MediaScanner.class).create(MediaStore.AUTHORITY);
		shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(outing).getNextStartedActivity();
		// The app chose the photo's file through EXTRA_OUTPUT. The test creates its folder and
		// copies a stub PNG there, standing in for the camera, and then returns RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		Files.copy(new File("stubs/server/upload/publicplat/goods/tea.png").toPath(), photo.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(outing).receiveResult(camera, Activity.RESULT_OK, null);
		// After the photo is returned, the picture grid's adapter holds 3 items.
		assertEquals(3, pics.getAdapter().getCount());
		outing.findViewById(R.id.ckin_bnt_startcheckin).performClick();
		ListView outings = outing.findViewById(R.id.qiandao_lt_showgbinfo);
		AppHarness.waitFor(() -> outings.getCount() == 1);
		assertTrue(rows(outings).contains("拜访客户"));

		outings.performItemClick(null, 0, 0);
		WaiChuDetialActivity detail = AppHarness.next(outing);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(detail).contains("带上合同"));
		// The outing's detail shows its remark and exactly one picture.
		assertEquals(1, ((GridView) detail.findViewById(R.id.qiandaomingxi_gridview)).getAdapter().getCount());
	}

	@Test
	public void knowledgeBaseListsTheCategoriesAndACategorysPosts() throws Exception {
		Activity home = home("知识库");
		String token = SPUtils.getTK();
		// The test posts a group, a topic in it, and then files the topic under the second sort,
		// at index 1; the UI later clicks that same index 1.
		int group = StubClient.post("/cnlife/web/addGroup", "token", token, "groupNm", "产品组", "groupDesc", "产品讨论")
				.get("groupId").getAsInt();
		String topic = StubClient.post("/cnlife/web/addTopic", "token", token, "tpId", String.valueOf(group),
				"topicTitle", "报价单模板", "topiContent", "新版报价单在共享盘").get("topicId").getAsString();
		String sort = StubClient.post("/cnlife/web/sortList", "token", token).getAsJsonArray("sortList").get(1)
				.getAsJsonObject().get("sortId").getAsString();
		StubClient.post("/cnlife/web/setKnowledge", "token", token, "topicId", topic, "sortId", sort);

		ZhiShiKuListActivity kb = AppHarness.start(new Intent(home, ZhiShiKuListActivity.class));
		ListView list = kb.findViewById(R.id.lv_type);
		// The category list holds 3 categories, and its first row holds only 规章制度.
		AppHarness.waitFor(() -> list.getCount() == 3);
		assertEquals(List.of("规章制度"), rows(list));
		list.performItemClick(null, 1, 0);
		AppHarness.waitFor(() -> list.getCount() == 1);
		assertEquals("办事指南", ((TextView) kb.findViewById(R.id.comm_title)).getText().toString());
		assertTrue(rows(list).containsAll(List.of("知识库：报价单模板", "新版报价单在共享盘")));
	}

	/** The phone's media scanner, which a camera Intent asks for its file's Uri (Robolectric has none). */
	public static class MediaScanner extends ContentProvider {
		/**
		 * The content provider answers any call method the same way: it returns a file Uri for the
		 * path in arg under Intent.EXTRA_STREAM. The other methods only satisfy ContentProvider.
		 */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		/**
		 * onCreate must return true for the provider to count as loaded.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
