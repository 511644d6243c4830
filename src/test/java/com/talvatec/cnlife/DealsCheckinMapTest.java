package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.zhenxin.KnowLedgeWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deals (购开心, 够划算), an outing check-in's detail and the map screens, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class DealsCheckinMapTest {

	static Activity home(String name) throws Exception {
		return StartLoginTest.logIn(StartLoginTest.launch(), StartLoginTest.newMember(name), "123456", false);
	}

	@Test
	public void gouKaiXinListsDealsPagesOnPullUpAndOpensADealsPage() throws Exception {
		Activity home = home("购开心");
		home.findViewById(R.id.cb_3).performClick();
		home.findViewById(R.id.fl_company).findViewById(R.id.iv_gouhuasuan).performClick();
		GouKaiXinActivity deals = AppHarness.next(home);
		PullToRefreshListView ptr = deals.findViewById(R.id.gonggao_lt_showgbinfo);
		ListView list = ptr.getRefreshableView();
		AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, first.findViewById(R.id.rl_first).getVisibility());
		assertEquals("园区咖啡馆全场饮品八折", ((TextView) first.findViewById(R.id.tv_first_title)).getText().toString());
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.rl_first).getVisibility());

		assertTrue(ptr.pullUpToRefresh());
		AppHarness.waitFor(() -> list.getAdapter().getCount() == 14);

		list.performItemClick(null, 2, 0);
		KnowLedgeWebActivity page = AppHarness.next(deals);
		WebView web = page.findViewById(R.id.webView1);
		assertEquals("http://app.example:8092/cnlife/web/ghsdetails?noticeId=302", shadowOf(web).getLastLoadedUrl());
	}
}
