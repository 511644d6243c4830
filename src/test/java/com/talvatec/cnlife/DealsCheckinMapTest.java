/*
 * Drives deal lists, an outing check-in's detail and the map screens under Robolectric against a
 * stub server. Members come from StartLoginTest.newMember and log in through AppHarness.home.
 * Companies, check-ins and gardens are set up with StubClient posts or with the app's own
 * MyPostUtil. The test then taps through the screens and checks the views, the intents that were
 * started and the activity results. AppHarness.next returns the activity the previous screen
 * started, and waitFor holds the test until the loaded data meets a condition.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.home;
import static com.talvatec.cnlife.AppHarness.token;
import static com.talvatec.cnlife.StartLoginTest.newMember;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.customview.picshow.ImagePagerActivity;
import com.talvatec.cnlife.map.Map_LoactionActivity;
import com.talvatec.cnlife.map.Map_MyLocationActivity;
import com.talvatec.cnlife.utils.MyPostUtil;
import com.talvatec.cnlife.utils.MyUtils;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** Deals (购开心, 够划算), an outing check-in's detail and the map screens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DealsCheckinMapTest {

	@Test
	public void gouKaiXinListsDealsPagesOnPullUpAndOpensADealsPage() throws Exception {
		Activity home = home(newMember("购开心"));
		// cb_3 is clicked before the iv_gouhuasuan icon inside fl_company, which starts
		// GouKaiXinActivity.
		home.findViewById(R.id.cb_3).performClick();
		home.findViewById(R.id.fl_company).findViewById(R.id.iv_gouhuasuan).performClick();
		GouKaiXinActivity deals = AppHarness.next(home);
		PullToRefreshListView ptr = deals.findViewById(R.id.gonggao_lt_showgbinfo);
		ListView list = ptr.getRefreshableView();
		// The first page gives a count of 11. The entry at position 1 shows the rl_first block
		// with its title, and the entry at position 2 hides it.
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_first).getVisibility());
		assertEquals("园区咖啡馆全场饮品八折", ((TextView) first.findViewById(R.id.tv_first_title)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.rl_first).getVisibility());

		// One pull-up loads more deals and raises the count from 11 to 14.
		assertTrue(ptr.pullUpToRefresh());
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 14);

		// The deal at position 2 opens a web page that loads that deal's noticeId, 302.
		list.performItemClick(null, 2, 0);
		KnowLedgeWebActivity page = AppHarness.next(deals);
		WebView web = page.findViewById(R.id.webView1);
		assertEquals("http://app.example:8092/cnlife/web/ghsdetails?noticeId=302", shadowOf(web).getLastLoadedUrl());
	}

	/** DealAct's only caller, HomePerAftLoadAct, is started by nothing: the test starts DealAct as it does. */
	@Test
	public void dealsOnSaleOpenADealWithItsPicturesAndItsBuyLink() throws Exception {
		Activity home = home(newMember("够划算"));
		DealAct deals = AppHarness.start(new Intent(home, DealAct.class));
		ListView list = deals.findViewById(R.id.deal_lt_showgbinfo);
		// All three deals load first, and the on-sale button then filters the list down to two.
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 3);
		deals.findViewById(R.id.deal_bntly_saleinggb).performClick();
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 2);

		list.performItemClick(null, 1, 0);
		GbMoreInfoAct deal = AppHarness.next(deals);
		assertEquals("应季水果箱", ((TextView) deal.findViewById(R.id.gbinfo_more_name)).getText().toString());
		// The now price is shown with a ￥ sign and the first price without one.
		assertEquals("￥59.9", ((TextView) deal.findViewById(R.id.gbinfo_more_nowprice)).getText().toString());
		assertEquals("79.9", ((TextView) deal.findViewById(R.id.gbinfo_more_fristprice)).getText().toString());
		ListView pics = deal.findViewById(R.id.gbin_gb_imglt);
		AppHarness.waitFor(() -> pics.getAdapter() != null && pics.getAdapter().getCount() == 1);

		// The buy button starts an ACTION_VIEW intent whose data is the buy link for the deal's
		// Id, here 2.
		deal.findViewById(R.id.gbinfo_more_bntgobuy).performClick();
		Intent buy = shadowOf(deal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://www.app-server.example:8092/cnlife/web/groupgoodsbuy?Id=2", buy.getDataString());
	}

	/** An outing with a picture, made as the 外出 screen sends it, then its detail from the menu's 外出反馈 list. */
	@Test
	public void outingDetailShowsItsFieldsAndOpensTheMapAndThePictures() throws Exception {
		String mobile = newMember("外出者");
		String token = token(mobile);
		StubClient.post("/cnlife/web/addCompany", "token", token, "companyNm", "外出公司" + mobile, "maxMember", "9");
		Activity home = home(mobile);
		String[] reply = new String[1];
		// Posts the check-in the way the app does, through MyPostUtil: checkTp 2, the text fields,
		// coordinates and one picture file. The callback stores the reply.
		MyPostUtil post = MyUtils.creat();
		post.pS("token", SPUtils.getTK());
		post.pS("checkTp", "2");
		post.pS("location", "北京市东城区东长安街");
		post.pS("latitude", "39.9087");
		post.pS("longitude", "116.3975");
		post.pS("jobContent", "拜访客户");
		post.pS("remark", "带上合同");
		post.pF("file0", new File("stubs/server/upload/publicplat/goods/tea.png"));
		post.post("http://app-server.example:8092/cnlife/web/addCheckin", (json, tag) -> reply[0] = json, 0, home, false);
		// Waits for the callback to store the reply before the outing list is opened.
		AppHarness.waitFor(() -> reply[0]);

		// The list is read from the popup instance without clicking fl_menu, and position 8 is the
		// 外出反馈 item.
		ListView menu = ((BaseNoTitleActivity) home).popInstance.getInstance().getContentView()
				.findViewById(R.id.afterload_poplt);
		menu.performItemClick(null, 8, 0);
		Activity outings = AppHarness.next(home);
		ListView rows = outings.findViewById(R.id.qiandao_lt_showgbinfo);
		// The single outing is at position 0. Its detail shows the job, remark, place and member
		// name, and a non-empty time.
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		WaiChuDetialActivity detail = AppHarness.next(outings);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(detail).contains("拜访客户"));
		assertTrue(AppHarness.visibleTexts(detail).containsAll(List.of("带上合同", "北京市东城区东长安街", "外出者")));
		assertTrue(((TextView) detail.findViewById(R.id.qiandao_time)).getText().length() > 0);

		// Tapping the place opens the map, which shows the address and receives the latitude as a
		// string extra.
		detail.findViewById(R.id.qiandao_didian).performClick();
		Map_LoactionActivity map = AppHarness.next(detail);
		assertEquals("北京市东城区东长安街", ((TextView) map.findViewById(R.id.tv_position)).getText().toString());
		assertEquals("39.9087", map.getIntent().getStringExtra("latitude"));

		GridView pics = detail.findViewById(R.id.qiandaomingxi_gridview);
		assertEquals(1, pics.getAdapter().getCount());
		// The one picture opens ImagePagerActivity with URLs under the server's upload path.
		pics.performItemClick(null, 0, 0);
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertTrue(pager.getStringArrayExtra("image_urls")[0].startsWith("http://app-server.example:8092/cnlife/upload/"));
	}

	/** 我的位置 from the garden publish screen: the address of the map's centre goes back to the screen. */
	@Test
	public void myPositionReturnsTheMapCentresAddressToThePublishScreen() throws Exception {
		String mobile = newMember("发布者");
		String token = token(mobile);
		StubClient.post("/yqfw/changeGarden.do", "token", token, "gardencode", "YQ001");
		Activity home = home(mobile);
		home.findViewById(R.id.ivActivity).performClick();
		Activity activities = AppHarness.next(home);
		activities.findViewById(R.id.iv_top_right).performClick();
		AppHarness.popup(R.id.ll_fabu).performClick();
		Activity publish = AppHarness.next(activities);
		publish.findViewById(R.id.tvAddress).performClick();
		// The request is peeked, not taken, so AppHarness.next can still take it, and the same
		// request can later be answered with receiveResult.
		Intent pick = shadowOf(publish).peekNextStartedActivityForResult().intent;
		Map_MyLocationActivity map = AppHarness.next(publish);

		TextView position = map.findViewById(R.id.tv_position);
		// Idling the main looper for one second lets the first location reach the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("北京市东城区东长安街", position.getText().toString());
		((MapView) map.findViewById(R.id.bmapView)).getMap()
				.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.92, 116.41)));
		// Moving the map centre sets the view back to 定位中... at once, and it stays that way until
		// the new address is resolved.
		assertEquals("定位中...", position.getText().toString());
		// Confirming while the address is still being located only shows the same text as a toast
		// and keeps the map open.
		map.findViewById(R.id.tv_top_right).performClick();
		assertEquals("定位中...", AppHarness.lastToast());
		assertTrue(!map.isFinishing());
		AppHarness.waitFor(() -> !"定位中...".equals(position.getText().toString()));
		// Once the address has arrived, confirming finishes with RESULT_OK and returns the
		// centre's latitude and longitude as strings, 39.92 and 116.41.
		map.findViewById(R.id.tv_top_right).performClick();
		assertTrue(map.isFinishing());
		Intent picked = shadowOf(map).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals("39.92", picked.getStringExtra("latitude"));
		assertEquals("116.41", picked.getStringExtra("longitude"));

		// Hands the map's result to the publish screen along with the original request, and the
		// publish screen copies the address text into etAddress.
		shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, picked);
		assertEquals(position.getText().toString(),
				((TextView) publish.findViewById(R.id.etAddress)).getText().toString());
	}

	/** An outing without coordinates offers no map; an unknown outing shows the server's message. */
	@Test
	public void outingWithoutCoordinatesOpensNoMapAndAnUnknownOneIsRefused() throws Exception {
		String mobile = newMember("无坐标");
		String token = token(mobile);
		// Adds a check-in without latitude or longitude, then reads its id back from the first row
		// of queryCheckin.
		StubClient.post("/cnlife/web/addCheckin", "token", token, "checkTp", "2", "location", "城东仓库", "jobContent", "巡检");
		int id = StubClient.post("/cnlife/web/queryCheckin", "token", token, "checkTp", "2")
				.getAsJsonArray("checkinList").get(0).getAsJsonObject().get("id").getAsInt();
		Activity home = home(mobile);
		WaiChuDetialActivity detail = AppHarness.start(new Intent(home, WaiChuDetialActivity.class).putExtra("id", id));
		AppHarness.waitFor(() -> AppHarness.visibleTexts(detail).contains("城东仓库"));
		// With no coordinates, tapping the place starts no activity.
		detail.findViewById(R.id.qiandao_didian).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());

		// An id far past the one just made is not found, and the screen shows the server's
		// message.
		AppHarness.start(new Intent(home, WaiChuDetialActivity.class).putExtra("id", id + 1000000));
		AppHarness.waitFor(() -> "记录不存在".equals(AppHarness.lastToast()));
	}
}
