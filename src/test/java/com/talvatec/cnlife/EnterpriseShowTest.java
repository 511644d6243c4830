/*
 * Drives the enterprise advert module end to end under Robolectric. Helpers create members of
 * garden YQ002 through StubClient, publish adverts with the app's own MyPostUtil upload, and have
 * the garden's reviewer pass or reject them. The tests tap through the home grid, the top-right
 * popup menu and the advert lists. Rows are found by their title rather than their position, and
 * each check of what the server sent back is made inside an AppHarness.waitFor lambda. That lambda
 * returns null or false until the screen shows the result. PICS and the picked-picture lists in
 * Constans are static, so the @Before methods reset them for each test.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.back;
import static com.talvatec.cnlife.AppHarness.popup;
import static com.talvatec.cnlife.AppHarness.token;
import static com.talvatec.cnlife.AppHarness.type;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** 企业秀: publish, preview, audit, browse, edit and delete adverts, and the shared picture screens. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseShowTest {
	/** The reviewer of garden YQ002 (seed.json "reviewers"). */
	static final String REVIEWER = "13900000003";

	/** The pictures on the phone. */
	static final List<File> PICS = new ArrayList<File>();

	/** A new process starts with no picked pictures; Robolectric keeps static fields between tests. */
	@Before
	@After
	public void noPickedPictures() {
		// Both lists are static and outlive a test, so a test that picks pictures would otherwise
		// leave them in the next test's grids. Running after the test as well keeps a failing test
		// from leaking its picks.
		Constans.publish_pics.clear();
		Constans.current.clear();
	}

	@Before
	public void pictures() throws Exception {
		// PICS is static, so without the clear it grows by four each test and PICS.get(i) keeps
		// returning an earlier test's files.
		PICS.clear();
		for (int i = 0; i < 4; i++) {
			// Four pictures is the most any caller uses: publish with up to four, and
			// albumPicksNoMoreThanTheCallersLimit, which picks places 0 to 3.
			PICS.add(AppHarness.albumPicture());
		}
	}

	/** A new member of garden YQ002, the reviewer's. */
	static String author(String name) throws Exception {
		// The move to YQ002 on the server puts this member's adverts in front of that garden's
		// reviewer.
		String mobile = StartLoginTest.newMember(name);
		StubClient.post("/yqfw/changeGarden.do", "token", token(mobile), "gardencode", "YQ002");
		return mobile;
	}

	/** The reviewer, registered on first use (the server keeps members for the whole run). */
	static String reviewer() throws Exception {
		StubClient.register(REVIEWER, "审核员");
		return REVIEWER;
	}

	/** Publishes an advert as ReleaseActivity sends it, with the first pics pictures; its notice_id. */
	static String publish(Activity from, String mobile, String tp, String title, String content, int pics)
			throws Exception {
		// Sends the same multipart form the release screen builds, with text fields first and then
		// file0, file1, and so on. pics must not exceed PICS.size(), which is four, or get throws.
		String token = token(mobile);
		MyPostUtil p = MyUtils.creat();
		p.pS("token", token);
		p.pS("notice_tp", tp);
		p.pS("title", title);
		p.pS("content", content);
		for (int i = 0; i < pics; i++) {
			p.pF("file" + i, PICS.get(i));
		}
		// A one-element array lets the callback lambda store the reply, which is not possible with
		// a local variable. The wait returns once the callback has filled it.
		String[] reply = new String[1];
		p.post("http://www.app.example/yqfw/addAd.do", (json, tag) -> reply[0] = json, 0, from, false);
		assertTrue(AppHarness.waitFor(() -> reply[0]).contains("请等待审核"));
		// The add reply is only checked for the waiting-for-audit text, so the id is looked up in
		// the author's own issue list by title. Titles must therefore be unique among the author's
		// adverts, and the first match wins.
		for (JsonElement e : StubClient.post("/yqfw/queryMyAdIssuePage.do", "token", token).getAsJsonObject("attr")
				.getAsJsonObject("advert").getAsJsonArray("activityList")) {
			if (title.equals(e.getAsJsonObject().get("title").getAsString())) {
				return e.getAsJsonObject().get("notice_id").getAsString();
			}
		}
		// Reached when none of the author's adverts has the title, which fails the test with the
		// title as the message.
		throw new AssertionError(title);
	}

	static void verify(String id, String status) throws Exception {
		// Status "1" passes the advert and "2" rejects it, as the labels in the tests show. The
		// fixed reason 图片不清楚 is what editAndResubmitARejectedAdvertAndDeleteAnother later expects
		// in tv_tips.
		StubClient.post("/yqfw/verifyAd.do", "token", token(reviewer()), "notice_id", id, "verifystatus", status,
				"verifydesc", "图片不清楚");
	}

	/** The row of the advert list that shows the title, once it shows. */
	static View row(Activity a, int list, String title) {
		// Only attached children are scanned, so the row must be on screen. The lambda returns
		// null until the row appears, and that keeps waitFor polling.
		ListView lv = ((PullToRefreshListView) a.findViewById(list)).getRefreshableView();
		return AppHarness.waitFor(() -> {
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView t = lv.getChildAt(i).findViewById(R.id.tv_desc);
				if (t != null && title.equals(t.getText().toString())) {
					return lv.getChildAt(i);
				}
			}
			return null;
		});
	}

	static void tap(Activity a, int list, String title) {
		View row = row(a, list, title);
		ListView lv = (ListView) row.getParent();
		// getPositionForView gives the position as the list counts it, headers included, which is
		// what the list's item listener receives.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	/** The read count or the audit label of the row. */
	static String label(Activity a, int list, String title, int id) {
		return ((TextView) row(a, list, title).findViewById(id)).getText().toString();
	}

	/** Opens the item of the screen's top-right menu. */
	static Activity menu(Activity screen, int item) {
		// The popup has to be opened before popup(item) can find the item. The returned activity
		// is the one started from screen.
		screen.findViewById(R.id.iv_top_right).performClick();
		popup(item).performClick();
		return AppHarness.next(screen);
	}

	/** From the launcher, logged in, the 企业秀 module of the home screen. */
	static Activity show(String mobile) {
		return module(mobile, "3");
	}

	static Activity module(String mobile, String type) {
		Activity home = AppHarness.home(mobile);
		GridView modules = home.findViewById(R.id.gv_buttons);
		int i = 0;
		// Walks the button list until the modeltype matches, for example "3" for 企业秀. An absent
		// type runs past the end and throws. The grid position is taken to be the same as the
		// button list index.
		while (!type.equals(SPUtils.getButtonList().get(i).getModeltype())) {
			i++;
		}
		modules.performItemClick(modules.getChildAt(i), i, i);
		return AppHarness.next(home);
	}

	/** Picks the album's pictures at the given places for the screen that opened the album. */
	static void album(Activity from, int... places) {
		// The caller's tap must already have shown the picture popup. The pictures picked from the
		// album go back to from.
		popup(R.id.item_popupwindows_Photo).performClick();
		back(from, AppHarness.pickFromAlbum(from, places));
	}

	@Test
	public void publishPhotoAdvertWaitsForAuditInMyPublish() throws Exception {
		Activity banner = show(author("秀作者甲"));
		Activity release = menu(banner, R.id.ll_release);
		// The audit entry stays hidden for an author who is not the reviewer.
		assertEquals(View.GONE, popup(R.id.ll_audit).getVisibility());
		((RadioButton) release.findViewById(R.id.radio_photo)).setChecked(true);
		type(release, R.id.edit_content, "新品发布会");
		// Publishing with content but no title is refused with a toast before anything is
		// uploaded.
		release.findViewById(R.id.iv_top_right).performClick();
		popup(R.id.ll_release).performClick();
		assertEquals("标题不可为空", AppHarness.lastToast());

		GridView pics = release.findViewById(R.id.photo_gridview);
		// The grid starts with a single tile. Picking album places 0 and 2 brings it to three.
		AppHarness.waitFor(() -> pics.getChildCount() == 1);
		pics.getChildAt(0).findViewById(R.id.iv_simple).performClick();
		album(release, 0, 2);
		AppHarness.waitFor(() -> pics.getChildCount() == 3);
		type(release, R.id.edit_title, "甲公司新品");
		release.findViewById(R.id.iv_top_right).performClick();
		popup(R.id.ll_release).performClick();
		AppHarness.waitFor(() -> "发布成功，请等待审核".equals(AppHarness.lastToast()));
		// A successful publish closes the release screen.
		assertTrue(release.isFinishing());

		Activity mine = menu(banner, R.id.ll_my_publish);
		// A newly published advert is listed under my publish with the pending audit label.
		assertEquals("待审核", label(mine, R.id.lv_my_publish, "甲公司新品", R.id.tv_audit));
	}

	@Test
	public void publishLinkAdvertWithCroppedCoverAfterPreview() throws Exception {
		Activity release = menu(show(author("秀作者乙")), R.id.ll_release);
		type(release, R.id.edit_title, "乙公司官网");
		type(release, R.id.edit_link, "http://www.yi-company.example/");
		release.findViewById(R.id.iv_top_right).performClick();
		// Preview loads the typed link in a WebView without publishing anything.
		popup(R.id.ll_preview).performClick();
		Activity preview = AppHarness.next(release);
		WebView web = preview.findViewById(R.id.read_detail_web);
		assertEquals("http://www.yi-company.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(AppHarness.visibleTexts(preview).contains("企业秀详情"));

		// Tapping the link icon goes from the album to the crop screen.
		release.findViewById(R.id.iv_link_ico).performClick();
		album(release, 1);
		Activity cut = AppHarness.next(release);
		cut.findViewById(R.id.sure).performClick();
		// The crop screen's result is handed to release explicitly here. The request that started
		// it is identified by cut's intent.
		shadowOf(release).receiveResult(cut.getIntent(), shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
		assertTrue(((ImageView) release.findViewById(R.id.iv_link_ico)).getDrawable() instanceof BitmapDrawable);
		release.findViewById(R.id.iv_top_right).performClick();
		popup(R.id.ll_release).performClick();
		AppHarness.waitFor(() -> "发布成功，请等待审核".equals(AppHarness.lastToast()));

		// get(0) takes the first advert in the list, and this member has published only this one.
		// SPUtils.getTK() is the logged-in author's token.
		JsonObject ad = StubClient.post("/yqfw/queryMyAdIssuePage.do", "token", SPUtils.getTK(), "page", "1")
				.getAsJsonObject("attr").getAsJsonObject("advert").getAsJsonArray("activityList").get(0).getAsJsonObject();
		// Only link adverts are sent with notice_tp "31", and photo adverts use "32" in publish.
		// Status "0" is the pending state.
		assertEquals("31", ad.get("notice_tp").getAsString());
		assertEquals("0", ad.get("verifystatus").getAsString());
		JsonObject pic = ad.getAsJsonArray("picList").get(0).getAsJsonObject();
		// The stored cover is fetched and decoded. Equal width and height show that a square crop
		// was uploaded.
		URL url = new URL("http://www.app.example/cnlife/upload/" + pic.get("attachname").getAsString()
				+ pic.get("attachtype").getAsString());
		Bitmap cover = BitmapFactory.decodeStream(url.openStream());
		assertEquals(cover.getWidth(), cover.getHeight());
	}

	@Test
	public void reviewerPassesOneAdvertAndSendsAnotherBackWithAReason() throws Exception {
		String author = author("秀作者丙");
		Activity login = StartLoginTest.launch();
		// The login screen only serves as the context for the upload. No one logs in through it
		// here.
		String photo = publish(login, author, "32", "丙公司展会", "展会现场", 2);
		String link = publish(login, author, "31", "丙公司官网", "http://www.bing-company.example/", 0);
		Activity banner = show(reviewer());
		Activity audit = menu(banner, R.id.ll_audit);

		tap(audit, R.id.lv_my_audit, "丙公司展会");
		Activity detail = AppHarness.next(audit);
		// The text check waits until the detail has loaded the advert, so tvPass acts on the right
		// one.
		AppHarness.waitFor(() -> AppHarness.visibleTexts(detail).contains("丙公司展会"));
		detail.findViewById(R.id.tvPass).performClick();
		AppHarness.waitFor(() -> "审核通过".equals(AppHarness.lastToast()));
		back(audit, detail);

		tap(audit, R.id.lv_my_audit, "丙公司官网");
		Activity web = AppHarness.next(audit);
		web.findViewById(R.id.tvNoPass).performClick();
		// Rejecting opens a dialog that asks for the reason, and the reason is sent with tv_ok.
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.edit_content)).setText("链接打不开");
		reason.findViewById(R.id.tv_ok).performClick();
		AppHarness.waitFor(() -> "审核不通过".equals(AppHarness.lastToast()));
		back(audit, web);
		// Once both adverts are judged, the pending list is empty and shows its no-records text.
		AppHarness.waitFor(() -> AppHarness.visibleTexts(audit).contains("暂无记录"));

		((PullToRefreshListView) banner.findViewById(R.id.lv_banner)).pullDownToRefresh();
		AppHarness.waitFor(() -> AppHarness.visibleTexts(banner).contains("丙公司展会"));
		// The logged-in flag is cleared so that show(author) starts from the launcher as the
		// author rather than as the reviewer.
		SPUtils.setIsLogin(false);
		Activity mine = menu(show(author), R.id.ll_my_publish);
		tap(mine, R.id.lv_my_publish, "丙公司官网");
		Activity edit = AppHarness.next(mine);
		// A rejected advert opens in its edit screen, which shows the reviewer's reason.
		AppHarness.waitFor(() -> AppHarness.visibleTexts(edit).contains("链接打不开"));
	}

	@Test
	public void browseByPopularityAndOpenAPhotoAdvertCountsTheRead() throws Exception {
		String author = author("秀作者丁");
		Activity login = StartLoginTest.launch();
		String older = publish(login, author, "32", "丁公司老店", "老店开业", 1);
		verify(older, "1");
		verify(publish(login, author, "32", "丁公司新店", "新店开业", 2), "1");
		// Reading the older advert once through the stub gives it one read. By default the newer
		// advert is listed first, but sorted by popularity the older one comes first.
		StubClient.post("/yqfw/adDetail.do", "token", token(author), "notice_id", older);

		Activity banner = show(author);
		ListView lv = ((PullToRefreshListView) banner.findViewById(R.id.lv_banner)).getRefreshableView();
		// indexOfChild compares on-screen order, and both rows must be attached for it to work.
		assertTrue(lv.indexOfChild(row(banner, R.id.lv_banner, "丁公司新店")) < lv.indexOfChild(row(banner, R.id.lv_banner, "丁公司老店")));
		((RadioButton) banner.findViewById(R.id.radio_renqi)).setChecked(true);
		AppHarness.waitFor(() -> lv.indexOfChild(row(banner, R.id.lv_banner, "丁公司老店")) < lv.indexOfChild(row(banner, R.id.lv_banner, "丁公司新店")));
		// The newer advert has no reads until the test opens it.
		assertEquals("0", label(banner, R.id.lv_banner, "丁公司新店", R.id.tv_read_num));

		tap(banner, R.id.lv_banner, "丁公司新店");
		Activity detail = AppHarness.next(banner);
		// Opening the detail counts one read, and the detail then shows it.
		AppHarness.waitFor(() -> AppHarness.visibleTexts(detail).contains("阅读量：1"));
		assertTrue(AppHarness.visibleTexts(detail).containsAll(List.of("丁公司新店", "新店开业")));
		// Both uploaded pictures get an image view in the detail.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.ll_iv_list)).getChildCount());
		detail.findViewById(R.id.comm_back).performClick();
		// back() brings the banner list back, and the list then shows the new count.
		back(banner, detail);
		AppHarness.waitFor(() -> "1".equals(label(banner, R.id.lv_banner, "丁公司新店", R.id.tv_read_num)));
	}

	@Test
	public void editAndResubmitARejectedAdvertAndDeleteAnother() throws Exception {
		String author = author("秀作者戊");
		Activity login = StartLoginTest.launch();
		// Both adverts are rejected so that each opens in the author's edit screen.
		verify(publish(login, author, "32", "戊公司旧闻", "去年的事", 1), "2");
		verify(publish(login, author, "32", "戊公司春装", "春装上市", 2), "2");
		Activity mine = menu(show(author), R.id.ll_my_publish);
		assertEquals("审核不通过", label(mine, R.id.lv_my_publish, "戊公司春装", R.id.tv_audit));

		tap(mine, R.id.lv_my_publish, "戊公司春装");
		Activity edit = AppHarness.next(mine);
		GridView pics = edit.findViewById(R.id.photo_gridview);
		// Three tiles for the two uploaded pictures.
		AppHarness.waitFor(() -> pics.getChildCount() == 3);
		assertEquals("图片不清楚", ((TextView) edit.findViewById(R.id.tv_tips)).getText().toString());
		type(edit, R.id.edit_title, "戊公司夏装");
		edit.findViewById(R.id.tv_put).performClick();
		AppHarness.waitFor(() -> "修改成功，请等待审核".equals(AppHarness.lastToast()));
		back(mine, edit);

		tap(mine, R.id.lv_my_publish, "戊公司旧闻");
		Activity old = AppHarness.next(mine);
		old.findViewById(R.id.tv_delete).performClick();
		// Deleting asks for confirmation, and the positive button sends the delete.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "删除成功".equals(AppHarness.lastToast()));
		back(mine, old);
		AppHarness.waitFor(() -> !AppHarness.visibleTexts(mine).contains("戊公司旧闻"));

		((PullToRefreshListView) mine.findViewById(R.id.lv_my_publish)).pullDownToRefresh();
		assertEquals("待审核", label(mine, R.id.lv_my_publish, "戊公司夏装", R.id.tv_audit));
		assertTrue(!AppHarness.visibleTexts(mine).contains("戊公司旧闻"));
	}

	@Test
	public void aDetailsPictureOpensLargeAtItsPlace() throws Exception {
		String mobile = StartLoginTest.newMember("看图者");
		// A company membership comes first, and the check-in below is posted as this member with
		// two pictures.
		StubClient.post("/cnlife/web/addCompany", "token", token(mobile), "companyNm", "看图公司" + mobile, "maxMember", "9");
		Activity home = AppHarness.home(mobile);
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("checkTp", "2");
		post.pS("location", "滨江大道88号");
		post.pS("jobContent", "现场拍照");
		post.pF("file0", PICS.get(0));
		post.pF("file1", PICS.get(1));
		String[] reply = new String[1];
		post.post("http://app-server.example:8092/cnlife/web/addCheckin", (json, tag) -> reply[0] = json, 0, home, false);
		AppHarness.waitFor(() -> reply[0]);
		// The home screen's popup list is reached through its popInstance. Position 8 opens the
		// screen that lists the check-in.
		ListView menu = ((BaseNoTitleActivity) home).popInstance.getInstance().getContentView().findViewById(R.id.afterload_poplt);
		menu.performItemClick(null, 8, 0);
		Activity outings = AppHarness.next(home);
		ListView rows = outings.findViewById(R.id.qiandao_lt_showgbinfo);
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		Activity detail = AppHarness.next(outings);
		GridView pics = detail.findViewById(R.id.qiandaomingxi_gridview);
		AppHarness.waitFor(() -> pics.getChildCount() == 2);

		// Tapping the second picture opens the viewer at index 1, shown as "2/2".
		pics.performItemClick(pics.getChildAt(1), 1, 1);
		Activity large = AppHarness.next(detail);
		ViewPager pager = large.findViewById(R.id.pager_hacky);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/2", ((TextView) large.findViewById(R.id.indicator)).getText().toString());
		pager.setCurrentItem(0);
		assertEquals("1/2", ((TextView) large.findViewById(R.id.indicator)).getText().toString());
		// Tapping a page closes the viewer.
		pager.getChildAt(0).performClick();
		assertTrue(large.isFinishing());
	}

	@Test
	public void albumPicksNoMoreThanTheCallersLimit() throws Exception {
		// Module "2" and ll_fabu lead to a publish form whose album limit is three pictures.
		Activity publish = menu(module(author("选图者"), "2"), R.id.ll_fabu);
		GridView pics = publish.findViewById(R.id.gv_pic);
		AppHarness.waitFor(() -> pics.getChildCount() == 1);
		pics.performItemClick(pics.getChildAt(0), 0, 0);
		album(publish, 0, 1, 2, 3);
		// Four places are picked against a limit of three, so the album shows the limit toast.
		assertEquals("最多只能选择3张图片", AppHarness.lastToast());
		AppHarness.waitFor(() -> pics.getChildCount() == 5);
	}

	@Test
	public void reviewedTabShowsTheResultAndKeepsAnAdvertThatWasOpened() throws Exception {
		String author = author("秀作者己");
		verify(publish(StartLoginTest.launch(), author, "32", "己公司开业", "开业大吉", 1), "1");
		Activity audit = menu(show(reviewer()), R.id.ll_audit);
		((RadioButton) audit.findViewById(R.id.radio_yi)).setChecked(true);
		assertEquals("审核通过", label(audit, R.id.lv_my_audit, "己公司开业", R.id.tv_audit));
		tap(audit, R.id.lv_my_audit, "己公司开业");
		Activity detail = AppHarness.next(audit);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(detail).contains("开业大吉"));
		// The pass and reject actions are hidden for an advert that has already been reviewed.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_bottom).getVisibility());
		detail.findViewById(R.id.comm_back).performClick();
		back(audit, detail);
		// Runs any main-looper work queued by the return, such as a reload, before checking that
		// the advert is still listed.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppHarness.visibleTexts(audit).contains("己公司开业"));
	}
}
