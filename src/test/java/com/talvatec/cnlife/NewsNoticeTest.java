/*
 * Robolectric tests that reach the news and notice lists from a newly logged-in member's home
 * screen, page and filter them with pull-to-refresh, and open detail pages. Each test calls home,
 * which creates its own member through StubClient posts and so avoids sharing server state with
 * other tests. The list helpers read rows by building views straight from the adapter, with
 * position 0 being the pull-to-refresh header. Detail screens are checked twice: the shadow
 * WebView's last loaded URL must match, and that URL is fetched from the stub server to confirm
 * the page body holds the expected title.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 资讯 (notices and news), 园区新闻 and 政策法规, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class NewsNoticeTest {

	/** A new member, with a company and/or the garden YQ001 if asked, logged in: the home screen. */
	private static Activity home(String name, boolean company, boolean garden) throws Exception {
		// The token is needed for the optional company and garden posts below, which act on the
		// server directly instead of through the UI.
		String mobile = StartLoginTest.newMember(name);
		String token = AppHarness.token(mobile);
		if (company) {
			StubClient.post("/cnlife/web/addCompany", "token", token, "companyNm", "资讯公司" + mobile,
					"maxMember", "10", "industry", "IT");
		}
		// The garden change is the only step that differs for the policy test, which is the one
		// caller passing true here.
		if (garden) {
			StubClient.post("/yqfw/changeGarden.do", "token", token, "gardencode", "YQ001");
		}
		return AppHarness.home(mobile);
	}

	/** Opens 资讯 from the home screen's menu and waits for its first page. */
	private static Activity zixun(Activity home) {
		// Tapping fl_menu shows a popup window, and the shadow application records it as the
		// latest one, so the menu's list can be reached without any layout lookup on the home
		// screen.
		home.findViewById(R.id.fl_menu).performClick();
		PopupWindow menu = shadowOf(AppHarness.app()).getLatestPopupWindow();
		click((AdapterView<?>) menu.getContentView().findViewById(R.id.afterload_poplt), 5);
		Activity zixun = AppHarness.next(home);
		assertTrue(zixun instanceof GongGaoFragment);
		// The first page loads asynchronously, so this polls until at least one data row exists
		// instead of asserting straight after the screen starts.
		AppHarness.waitFor(() -> rows(zixun, R.id.gonggao_lt_showgbinfo) > 0);
		return zixun;
	}

	/**
	 * The adapter builds the row view because performItemClick hands that view to the listener;
	 * the position is also passed as the item id.
	 */
	private static void click(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * The ID points to the pull-to-refresh wrapper, and the real ListView sits inside it.
	 */
	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Rows of the pull-to-refresh list, its header aside. */
	private static int rows(Activity screen, int id) {
		ListView list = list(screen, id);
		// The adapter count includes the header row, hence the minus one; for example, 11 adapter
		// items means 10 data rows. A missing adapter, which is the state before the first load,
		// counts as 0 rows.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
	}

	/** The title of a row (1 is the first, after the header). */
	private static String title(Activity screen, int id, int row) {
		ListView list = list(screen, id);
		View v = list.getAdapter().getView(row, null, list);
		// The first data row uses a different layout from the rest, so its title comes from
		// tv_first_title and every later row's title comes from ggao_item_title.
		TextView t = v.findViewById(row == 1 ? R.id.tv_first_title : R.id.ggao_item_title);
		return t.getText().toString();
	}

	/** Pulls the list up and waits for the rows to reach the count. */
	private static void pullUp(Activity screen, int id, int expected) {
		// The assertion fails if the list refuses the pull, which is what happens once the server
		// has no more pages.
		assertTrue(((PullToRefreshListView) screen.findViewById(id)).pullUpToRefresh());
		// Waits for the exact count, so a page that brings back too many rows keeps the wait going
		// until it times out.
		AppHarness.waitFor(() -> rows(screen, id) == expected);
	}

	private static String loaded(Activity screen, int webView) {
		// waitFor hands back the supplier's value once it is non-null, so this returns the first
		// URL the WebView loads.
		return AppHarness.waitFor(() -> shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl());
	}

	private static String get(String url) throws Exception {
		// Reads the whole body from the stub server and decodes it as UTF-8, so the Chinese titles
		// can be matched.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void zixunPagesUntilTheServerHasNoMore() throws Exception {
		Activity zixun = zixun(home("资讯", true, false));
		assertEquals(10, rows(zixun, R.id.gonggao_lt_showgbinfo));
		assertEquals("园区举办新春联欢会", title(zixun, R.id.gonggao_lt_showgbinfo, 1));
		assertEquals(View.GONE, zixun.findViewById(R.id.tv_hint).getVisibility());
		pullUp(zixun, R.id.gonggao_lt_showgbinfo, 12);
		PullToRefreshListView pull = zixun.findViewById(R.id.gonggao_lt_showgbinfo);
		// After the last page, a further pull-up is refused.
		assertFalse(pull.pullUpToRefresh());
		assertTrue(pull.pullDownToRefresh());
		// Pulling down reloads only the first page, which resets the count to 10; the pull-up that
		// follows reaching 12 again shows that paging restarted.
		AppHarness.waitFor(() -> rows(zixun, R.id.gonggao_lt_showgbinfo) == 10);
		pullUp(zixun, R.id.gonggao_lt_showgbinfo, 12);
	}

	@Test
	public void zixunFilteredByNewsOrNoticesShowsOnlyThatKind() throws Exception {
		Activity zixun = zixun(home("筛选", true, false));
		// The same popup window serves both filter choices, so pop is reused for the second tap.
		zixun.findViewById(R.id.iv_top_right).performClick();
		PopupWindow pop = shadowOf(AppHarness.app()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.ll_guanzhuren).performClick();
		AppHarness.waitFor(() -> rows(zixun, R.id.gonggao_lt_showgbinfo) == 7);
		assertEquals("新闻", ((TextView) zixun.findViewById(R.id.comm_title)).getText().toString());
		assertEquals("园区篮球联赛圆满落幕", title(zixun, R.id.gonggao_lt_showgbinfo, 7));
		pop.getContentView().findViewById(R.id.ll_faburen).performClick();
		AppHarness.waitFor(() -> rows(zixun, R.id.gonggao_lt_showgbinfo) == 5);
		assertEquals("公告", ((TextView) zixun.findViewById(R.id.comm_title)).getText().toString());
		assertEquals("关于春节放假安排的通知", title(zixun, R.id.gonggao_lt_showgbinfo, 1));
	}

	@Test
	public void aNoticeOpensItsDetailPage() throws Exception {
		Activity zixun = zixun(home("公告页", true, false));
		// Position 3 is the third data row, since position 0 is the header.
		click(list(zixun, R.id.gonggao_lt_showgbinfo), 3);
		Activity page = AppHarness.next(zixun);
		assertTrue(page instanceof KnowLedgeWebActivity);
		String url = loaded(page, R.id.webView1);
		// The detail URL carries the stored token from SPUtils.getTK together with noticeId and tp
		// query parameters.
		assertEquals("http://app.example:8092/cnlife/web/noticedetailpage?token=" + SPUtils.getTK() + "&noticeId=3&tp=12", url);
		assertTrue(get(url).contains("园区智慧停车系统正式上线"));
	}

	@Test
	public void parkNewsFromItsModuleShowPicturesPageAndOpen() throws Exception {
		Activity home = home("新闻", false, false);
		// The fourth tile of the home grid (position 3) opens the park news module; this member
		// has neither a company nor a garden.
		click((AdapterView<?>) home.findViewById(R.id.gv_buttons), 3);
		Activity news = AppHarness.next(home);
		assertTrue(news instanceof NewsActivity);
		AppHarness.waitFor(() -> rows(news, R.id.lv_news) == 10);
		ListView list = list(news, R.id.lv_news);
		ImageView pic = list.getAdapter().getView(1, null, list).findViewById(R.id.iv_first_pic);
		// The row's picture loads asynchronously, so the test waits for the drawable to appear
		// instead of checking it at once.
		AppHarness.waitFor(() -> pic.getDrawable() != null);
		pullUp(news, R.id.lv_news, 12);
		assertEquals("园区开展志愿服务活动", title(news, R.id.lv_news, 12));
		// This clicks position 2 of the same list, which still holds all 12 rows after the
		// pull-up; the detail's URL then carries notice_id=102.
		click(list, 2);
		Activity detail = AppHarness.next(news);
		assertTrue(detail instanceof ReadDetailWebActivity);
		assertEquals("新闻详情", ((TextView) detail.findViewById(R.id.comm_title)).getText().toString());
		String url = loaded(detail, R.id.read_detail_web);
		assertEquals("http://www.server.example/yqfw/newsDetail.do?notice_id=102&token=" + SPUtils.getTK(), url);
		assertTrue(get(url).contains("首届园区创新创业大赛启动"));
	}

	@Test
	public void policiesFromTheirTileOpenAPolicyPage() throws Exception {
		Activity home = home("政策", false, true);
		home.findViewById(R.id.iv_policy).performClick();
		Activity policies = AppHarness.next(home);
		assertTrue(policies instanceof PolicyActivity);
		AppHarness.waitFor(() -> rows(policies, R.id.lv_news) == 10);
		assertEquals("关于支持小微企业发展的若干措施", title(policies, R.id.lv_news, 1));
		click(list(policies, R.id.lv_news), 1);
		Activity detail = AppHarness.next(policies);
		assertEquals("政策详情", ((TextView) detail.findViewById(R.id.comm_title)).getText().toString());
		String url = loaded(detail, R.id.read_detail_web);
		// Only the path and notice_id are checked here, not the whole URL.
		assertTrue(url.contains("/yqfw/newsDetail.do?notice_id=201&"));
		assertTrue(get(url).contains("关于支持小微企业发展的若干措施"));
	}

	/** The old home page's 资讯 tile opens the two-tab 资讯; with no company it shows the notices' page. */
	@Test
	public void zixunTabsFromTheOldHomePage() throws Exception {
		// home is called only so that a member is logged in; the old home screen is then started
		// directly from an Intent.
		home("两页", false, false);
		Activity old = AppHarness.start(new Intent(AppHarness.app(), HomePerAftLoadAct.class));
		old.findViewById(R.id.afterload_lay_news).performClick();
		Activity tabs = AppHarness.next(old);
		assertTrue(tabs instanceof GongGaoMainActivity);
		ViewPager pager = tabs.findViewById(R.id.houseres_viewpager);
		// A member with no company lands on page 1 of the pager, the notices' page.
		assertEquals(1, pager.getCurrentItem());
		AppHarness.waitFor(() -> AppHarness.visibleTexts(tabs).contains("园区举办新春联欢会"));
		tabs.findViewById(R.id.rl_daishenpi).performClick();
		// Tapping rl_daishenpi switches the pager straight to page 0.
		assertEquals(0, pager.getCurrentItem());
	}
}
