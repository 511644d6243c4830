/*
 * Robolectric tests that drive the launcher's home screen with real clicks. They check which
 * screen each tap opens and which URL a WebView is asked to load, then fetch that URL from the
 * stub server to confirm the page it serves. Each test starts from a new member logged in through
 * AppHarness.home. Several tests then set the SPUtils login flag to false to reach the logged-out
 * branches. The next started Intent is taken from a queue, so it can be read only once per tap:
 * tap and opened both consume it, and a second read for the same tap gives null.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.home;
import static com.talvatec.cnlife.StartLoginTest.newMember;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvatec.cnlife.banner.tiaoci.IwantTiaociActivity;
import com.talvatec.cnlife.chat.MyMessageListActivity;
import com.talvatec.cnlife.gardengroup.GardenGroupActivity;
import com.talvatec.cnlife.lightoffice.LightOfficeActivity;
import com.talvatec.cnlife.shenpi.ShenPiActivity;
import com.talvatec.cnlife.tongxunlu.SearchCompanyActivity;
import com.talvatec.cnlife.tongxunlu.TongXunLuActivity;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.workergroup.WorkerGroupActivity;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;
import com.talvatec.cnlife.zhenxin.WebViewActivity;
import com.talvatec.cnlife.zhenxin.WebViewBarActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The home screen from the launcher: tabs, module grid, garden picker, web services, the menu, 挑刺. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/** Clicks the view and returns the Intent of the screen it opened. */
	private static Intent tap(Activity from, int id) {
		// The click runs synchronously, so any Intent it started is already queued when the next
		// line reads it; the result is null if the click started nothing.
		from.findViewById(id).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	/** The class of the screen that the given one opened last. */
	private static String opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Returns null rather than throwing when nothing was started, which lets a test assert
		// that a tap opened no screen.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The URL the screen's WebView was asked for, once it asked. */
	private static String loaded(Activity screen, int webView) {
		// The screen may load its page only after it is set up, so the lookup goes through
		// AppHarness.waitFor instead of being read once.
		return AppHarness.waitFor(() -> shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl());
	}

	/** GETs the URL from the stub server: the page it answers. */
	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// Any status other than 200 fails the test before the body is read; the body is decoded as
		// UTF-8 so Chinese page text can be matched.
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static View cell(AdapterView<?> grid, int position) {
		// A fresh cell is built from the adapter for the position, so the check does not depend on
		// the grid having laid out that row; its iv_button carries the visibility the tests
		// assert.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_button);
	}

	private static void clickItem(AdapterView<?> list, int position) {
		// The position is passed as both the position and the id of the item click.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void tabsShowTheirFragments() throws Exception {
		Activity home = home(newMember("标签"));
		assertTrue(AppHarness.visibleTexts(home).contains("邻里圈"));
		home.findViewById(R.id.cb_2).performClick();
		assertTrue(AppHarness.visibleTexts(home).contains("云服务大厅"));
		assertFalse(AppHarness.visibleTexts(home).contains("邻里圈"));
		home.findViewById(R.id.cb_3).performClick();
		assertTrue(AppHarness.visibleTexts(home).contains("购开心"));
		assertFalse(AppHarness.visibleTexts(home).contains("云服务大厅"));
		home.findViewById(R.id.cb_1).performClick();
		assertTrue(AppHarness.visibleTexts(home).contains("邻里圈"));
		// Recreating the activity with the same Intent, as when the phone turns, must leave
		// exactly one child in the tiles container, not a second set added on top.
		Activity turned = Robolectric.buildActivity(MainActivity.class, home.getIntent()).setup().recreate().get();
		assertEquals("a turned phone keeps one set of tiles", 1,
				((ViewGroup) turned.findViewById(R.id.fl_garden_tiles)).getChildCount());
	}

	@Test
	public void moduleGridOpensBuiltInAndWebModules() throws Exception {
		Activity home = home(newMember("模块"));
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_buttons);
		// For a new member the sixth cell, position 5, is shown and the seventh is hidden;
		// position 5 is the web module opened below.
		assertEquals(View.VISIBLE, cell(grid, 5).getVisibility());
		assertEquals(View.INVISIBLE, cell(grid, 6).getVisibility());
		clickItem(grid, 0);
		assertEquals(GardenGroupActivity.class.getName(), opened(home));
		clickItem(grid, 5);
		Activity web = AppHarness.next(home);
		assertTrue(web instanceof WebViewActivity);
		String url = loaded(web, R.id.webView1);
		// The URL carries the current token from SPUtils, so it must be built after login has
		// stored it.
		assertEquals("http://www.app-server.example:8092/cnlife/web/module/wuye?token=" + SPUtils.getTK(), url);
		assertTrue(get(url).contains("物业服务"));

		// When logged out, the same cell 0 shows a toast and goes to LoginActivity instead of
		// GardenGroupActivity.
		SPUtils.setIsLogin(false);
		clickItem(grid, 0);
		assertEquals("账号异常请重新登录", AppHarness.lastToast());
		assertEquals(LoginActivity.class.getName(), opened(home));
	}

	/** Picks the garden at the index in the picker that the tap opened, confirms it and waits till it closes. */
	private static void pickGarden(Activity home, int tap, int index) {
		PopupWindow pop = AppHarness.pickGarden(home, tap, index);
		// The popup is awaited until it has closed, so the assertions that follow see the garden
		// already applied.
		AppHarness.waitFor(() -> !pop.isShowing());
	}

	@Test
	public void aGardenTileAsksForAGardenThenOpensAndHomeShowsIt() throws Exception {
		Activity home = home(newMember("选园区"));
		TextView name = (TextView) home.findViewById(R.id.tv_garden_name);
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_buttons);
		// Picker index 1 is 滨江创业园 and index 2 is 东湖软件园. Picking from the news tile then opens
		// NewsActivity, while picking from the garden name opens nothing.
		pickGarden(home, R.id.iv_news, 1);
		assertEquals(NewsActivity.class.getName(), opened(home));
		assertEquals("滨江创业园", name.getText().toString());
		assertEquals(View.VISIBLE, cell(grid, 5).getVisibility());
		pickGarden(home, R.id.tv_garden_name, 2);
		assertEquals("东湖软件园", name.getText().toString());
		assertNull(opened(home));
		// In 东湖软件园 the module at position 5 is hidden, unlike in 滨江创业园.
		assertEquals(View.INVISIBLE, cell(grid, 5).getVisibility());
		// A fresh login for the same phone must still show the chosen garden, so the choice is
		// kept and not only shown on this screen.
		assertEquals("东湖软件园",
				((TextView) home(SPUtils.getPhone()).findViewById(R.id.tv_garden_name)).getText().toString());
	}

	@Test
	public void withAGardenTilesOpenAtOnceAndOrderingOpensItsPage() throws Exception {
		String mobile = newMember("订餐");
		String token = AppHarness.token(mobile);
		// The garden is set on the server before login, so the 订餐 tile opens its page directly
		// instead of first asking for a garden.
		StubClient.post("/yqfw/changeGarden.do", "token", token, "gardencode", "YQ003");
		Activity home = home(mobile);
		assertEquals("东湖软件园", ((TextView) home.findViewById(R.id.tv_garden_name)).getText().toString());
		Activity page = AppHarness.start(tap(home, R.id.iv_cook));
		assertTrue(AppHarness.visibleTexts(page).contains("订餐"));
		String url = loaded(page, R.id.webView1);
		assertTrue(url, url.endsWith("?token=" + SPUtils.getTK()));
		assertTrue(get(url).contains("订餐"));

		SPUtils.setIsLogin(false);
		// When logged out, this tile leads to LoginWarnActivity, not the LoginActivity that the
		// module grid opens.
		assertEquals(LoginWarnActivity.class.getName(), tap(home, R.id.ivFriend).getComponent().getClassName());
	}

	@Test
	public void cloudTabOpensServicePagesAndBusinessSchool() throws Exception {
		Activity home = home(newMember("云服务"));
		home.findViewById(R.id.cb_2).performClick();
		Activity page = AppHarness.start(tap(home, R.id.ImageView02));
		assertTrue(page instanceof WebViewActivity);
		String url = loaded(page, R.id.webView1);
		// The cloud service URL appends isInfo=1&cloudTp=1 after the token; the stub answers it
		// with the text 云服务 1.
		assertEquals("http://www.cloud-portal.example:8092/cnlife/web/queryCloudService?token=" + SPUtils.getTK()
				+ "&isInfo=1&cloudTp=1", url);
		assertTrue(get(url).contains("云服务 1"));

		// The radio buttons switch the cloud tab's section, which must happen before tapping a
		// tile that sits in that section.
		home.findViewById(R.id.rb_jryz).performClick();
		Activity school = AppHarness.start(tap(home, R.id.ImageView04));
		assertTrue(school instanceof WebViewBarActivity);
		url = loaded(school, R.id.webView1);
		assertTrue(url, url.contains("/cnlife/web/sxyindex?token=" + SPUtils.getTK()));
		assertTrue(get(url).contains("商学院"));

		home.findViewById(R.id.rb_jrjs).performClick();
		home.findViewById(R.id.ImageView12).performClick();
		// This tile opens no screen; it only shows an alert with the coming-soon message.
		assertEquals("敬请期待，谢谢", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void enterpriseTabOpensItsLinks() throws Exception {
		Activity home = home(newMember("企业"));
		home.findViewById(R.id.cb_3).performClick();
		View tab = home.findViewById(R.id.fl_company);
		tab.findViewById(R.id.iv_qiye).performClick();
		Activity page = AppHarness.next(home);
		assertTrue(page instanceof KnowLedgeWebActivity);
		assertTrue(get(loaded(page, R.id.webView1)).contains("企业服务"));
		tab.findViewById(R.id.iv_gouhuasuan).performClick();
		assertEquals(GouKaiXinActivity.class.getName(), opened(home));
		tab.findViewById(R.id.frag_two_more).performClick();
		// The more link starts an ACTION_VIEW Intent whose data is the page URL, and the test
		// fetches that URL itself.
		Intent browser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(get(browser.getDataString()).contains("更多服务"));
	}

	/** Opens the global menu from its button: the menu's list. */
	private static AdapterView<?> menu(Activity screen) {
		screen.findViewById(R.id.fl_menu).performClick();
		// The menu is a popup window, found as the application's latest popup rather than through
		// the activity.
		PopupWindow pop = shadowOf(AppHarness.app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (AdapterView<?>) pop.getContentView().findViewById(R.id.afterload_poplt);
	}

	@Test
	public void menuOpensScreensAndAsksForACompany() throws Exception {
		String mobile = newMember("菜单");
		Activity first = home(mobile);
		// A member without a company gets a dialog from items 2 and 7: join leads to
		// SearchCompanyActivity, and create leads to TongXunLuActivity with showdl set to show.
		clickItem(menu(first), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_join).performClick();
		assertEquals(SearchCompanyActivity.class.getName(), opened(first));
		clickItem(menu(first), 7);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_creat).performClick();
		Intent create = shadowOf(first).getNextStartedActivity();
		assertEquals(TongXunLuActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("show", create.getStringExtra("showdl"));

		// System.nanoTime keeps the company name unique, and a fresh home screen is started so the
		// menu sees the member's new company.
		StubClient.post("/cnlife/web/addCompany", "token", SPUtils.getTK(), "companyNm", "菜单公司" + System.nanoTime(),
				"maxMember", "10", "industry", "IT");
		Activity home = home(mobile);
		// The order follows the menu positions 0 to 8, so opens[i] is the screen expected from
		// item i.
		Class<?>[] opens = { MyMessageListActivity.class, MainActivity.class, WorkerGroupActivity.class,
				LightOfficeActivity.class, TongXunLuActivity.class, GongGaoFragment.class, ShenPiActivity.class,
				QianDaoActivity.class, WaiChuCheckActivity.class };
		for (int i = 0; i < opens.length; i++) {
			clickItem(menu(home), i);
			// Each item's screen is awaited, since a menu tap may start it only after the click
			// returns.
			assertEquals(opens[i].getName(), AppHarness.waitFor(() -> opened(home)));
		}
	}

	@Test
	public void tiaociBannerOpensItsPage() throws Exception {
		Activity home = home(newMember("挑刺"));
		Activity page = AppHarness.start(tap(home, R.id.imageViewTiaoci));
		assertTrue(page instanceof IwantTiaociActivity);
		String url = loaded(page, R.id.webviewTiaoci);
		// The 挑刺 page is a fixed URL with no token appended.
		assertEquals("http://app.example/yqfw/gotoTiaociSmallActivity.do", url);
		assertTrue(get(url).contains("挑刺活动"));
	}
}
