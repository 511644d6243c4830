/*
 * Opens every activity declared in the manifest for one logged-in member. That member owns a
 * company, belongs to garden YQ001, and has a garden circle and a work circle with one post each.
 * The extras map is keyed by class name without the package prefix and gives each screen the
 * intent extras its callers pass. A screen with no entry gets an empty bundle. Each activity is
 * built by Robolectric up to resume, and every throw or finishing screen is collected. The one
 * assertion at the end then reports all failing screens together rather than stopping at the
 * first.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talvatec.cnlife.beans.DealGbInfoLtBean;
import com.talvatec.cnlife.utils.ImageItem;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every activity of the manifest opens, with the extras its callers pass, for the launcher's logged-in
 * member of a company and a garden, and reaches onResume without finishing (the launcher finishes only
 * after its timer): no screen lacks a layout, view or resource. Left out: oa.OA_MainActivity (see below).
 */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

	@Test
	public void everyActivityOfTheManifestReachesOnResume() throws Exception {
		String mobile = StartLoginTest.newMember("逐屏");
		String token = AppHarness.token(mobile);
		StubClient.post("/cnlife/web/addCompany", "token", token, "companyNm", "逐屏公司" + mobile, "maxMember", "50",
				"industry", "软件");
		StubClient.post("/yqfw/changeGarden.do", "token", token, "gardencode", "YQ001");
		// Logging in through the home screen fills SPUtils, so the member id and company code read
		// below belong to this member.
		AppHarness.home(mobile);
		String me = SPUtils.getMemId();

		Application app = AppHarness.app();
		// A real 40 by 40 PNG in the cache gives the image, crop and album screens a file they can
		// decode.
		File png = new File(app.getCacheDir(), "screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageItem image = new ImageItem();
		image.imagePath = png.getPath();
		DealGbInfoLtBean deal = new DealGbInfoLtBean();
		deal.id = 1;
		deal.gname = "商品";
		String url = "http://www.app-server.example:8092/cnlife/upload/a.png";
		// Element 0 of each array is the circle's group id and element 1 is its post's topic id.
		String[] garden = circle(token, "_yqfw"), work = circle(token, "");
		String[] gardenGroup = { "groupid", garden[0], "groupname", "圈子", "easemobgid", "g1", "headurl", url, "role", "1" };
		String[] workGroup = { "groupid", work[0], "groupname", "圈子", "easemobgid", "g1", "headurl", url, "role", "1",
				"isopen", "2" };

		// Each value is a flat key, value, key, value array, so it must have even length or the
		// loop below reads past its end.
		Map<String, Object[]> extras = new LinkedHashMap<String, Object[]>();
		extras.put("Forget_psw_next_Activity", new Object[] { "phone", mobile });
		extras.put("GbMoreInfoAct", new Object[] { "gbInfodata", deal });
		extras.put("NoAuditActivity", new Object[] { "notice_tp", "1", "id", "1" });
		extras.put("ReadDetailActivity", new Object[] { "ispreview", true, "title", "标题", "content", "内容", "piclist",
				new ArrayList<String>(Arrays.asList(png.getPath())) });
		extras.put("ReadDetailWebActivity", new Object[] { "id", "1", "type", 1 });
		extras.put("WaiChuDetialActivity", new Object[] { "id", 1 });
		extras.put("chat.ChatActivity", new Object[] { "name", "真心话", "type", "17", "id", SPUtils.getCompanyCode() });
		extras.put("customview.picshow.ImagePagerActivity", new Object[] { "image_urls", new String[] { url }, "image_index", 0 });
		extras.put("cutimage.CutImageActivity", new Object[] { "path", png.getPath() });
		extras.put("easemob.view.EasemobChatActivity", new Object[] { "easemobgid", mobile, "name", "逐屏", "easeMobChatType", 1,
				"msgTp", "15", "memberId", me });
		// These six screens take the same extras, so they share one entry per name.
		for (String a : new String[] { "ActivityCommon", "ActivityEnterPage", "AddCommonActivity", "DetailActivity",
				"ShenHeDetailActivity", "ShenHeNoPassActivity" }) {
			extras.put("garden." + a, new Object[] { "activityid", "1", "activitytitle", "活动", "position", 0 });
		}
		extras.put("garden.MyFaBuActivity", new Object[] { "type", 1 });
		for (String a : new String[] { "GardenGroupDongtaiActivity", "GardenGroupInforActivity", "PublishGardenPostActivity",
				"ShareGardenUrlActivity", "GardenShareUrlActivity" }) {
			extras.put("gardengroup." + a, gardenGroup);
		}
		for (String a : new String[] { "GroupDongtaiActivity", "GroupInforActivity", "PublishPostActivity" }) {
			extras.put("workergroup." + a, workGroup);
		}
		extras.put("chat.GroupChatActivity", workGroup);
		extras.put("gardengroup.GardenGroupMemberListActivity", new Object[] { "groupid", garden[0], "currentrole", "1", "role", "2" });
		extras.put("gardengroup.GardenSearchActivity", new Object[] { "groupid", garden[0], "role", "2" });
		extras.put("workergroup.GroupMemberListActivity", new Object[] { "groupid", work[0], "currentrole", "1", "role", "2" });
		extras.put("SearchActivity", new Object[] { "groupid", work[0], "role", "2" });
		extras.put("gardengroup.UpDateGardenGroupNameActivity", new Object[] { "groupid", garden[0], "isupname", "1", "title", "修改圈名" });
		extras.put("workergroup.UpDateGroupNameActivity", new Object[] { "groupid", work[0], "isupname", "1", "title", "修改圈名" });
		extras.put("gardengroup.GardenSinglePostActivity", new Object[] { "topicId", garden[1], "memId", me });
		extras.put("mine.SinglePostActivity", new Object[] { "topicId", work[1], "memId", me });
		for (String a : new String[] { "gardengroup.GardenUserHomePagerActivity", "mine.UserHomePagerActivity",
				"mine.UserInforActivity", "mine.MineInforActivity" }) {
			extras.put(a, new Object[] { "memberId", me });
		}
		extras.put("map.Map_LoactionActivity", new Object[] { "latitude", "30.27", "longitude", "120.15", "location", "园区" });
		extras.put("map.Map_MyLocationActivity", new Object[] { "needMark", true });
		extras.put("mine.UpInforActivity", new Object[] { "key", "memberNm", "value", "逐屏", "title", "姓名" });
		extras.put("mine.UpMobileActivity", new Object[] { "oldmobile", mobile });
		extras.put("mine.UpSexActivity", new Object[] { "sex", "男" });
		extras.put("oa.OA_LiuChenDetialActivity", new Object[] { "runId", "1", "isshowbt", true, "taskId", "1", "actInstId", "1" });
		extras.put("shenpi.AddShenPiRenActivity", new Object[] { "type", 1, "title", "选择审批人" });
		extras.put("shenpi.ShenPiDetialActivity", new Object[] { "id", "1", "needCheck", 2 });
		extras.put("shenpi.ShenPi_ISendActivity", new Object[] { "type", 1 });
		extras.put("shenpi.ShenPi_IShenPiActivity", new Object[] { "type", 2 });
		extras.put("tongxunlu.SearchResult_UserActivity", new Object[] { "memid", me, "name", "逐屏" });
		extras.put("tongxunlu.TongXunLuActivity", new Object[] { "showdl", "show" });
		extras.put("workergroup.Addpic_Activity", new Object[] { "images", new ArrayList<ImageItem>(Arrays.asList(image)) });
		extras.put("workergroup.PicFloderList_Activity", new Object[] { "max", 6 });
		extras.put("zhenxin.KnowLedgeWebActivity", new Object[] { "key", "4", "id", "1" });
		extras.put("zhenxin.OaWebViewActivity", new Object[] { "title", "oa系统", "mUrl", "http://oa.example/", "name", "a",
				"psw", "b" });
		extras.put("zhenxin.WebViewActivity", new Object[] { "token", token, "isInfo", "1", "cloudTp", "6" });
		extras.put("zhenxin.WebViewBarActivity", new Object[] { "token", token, "isInfo", "1", "cloudTp", "12" });

		List<String> failed = new ArrayList<String>();
		// GET_ACTIVITIES fills activities with every activity the manifest declares, including the
		// launcher.
		ActivityInfo[] all = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : all) {
			// Cuts the package prefix to match the map's keys. Every declared name is taken to
			// start with that prefix.
			String name = info.name.substring("com.talvatec.cnlife.".length());
			if (name.equals("oa.OA_MainActivity")) {
				// An ActivityGroup: LocalActivityManager launches its child through ActivityThread.startActivityNow,
				// which under Robolectric has no system context (NullPointerException in SdkSandboxActivityAuthority).
				continue;
			}
			Bundle bundle = new Bundle();
			// Screens with no extras get an empty array, and so an empty bundle.
			Object[] kv = extras.getOrDefault(name, new Object[0]);
			for (int i = 0; i < kv.length; i += 2) {
				// Each pair becomes its own Bundle in the right type, and all of them are merged
				// into one.
				bundle.putAll(pair((String) kv[i], kv[i + 1]));
			}
			try {
				Class<? extends Activity> cls = Class.forName(info.name).asSubclass(Activity.class);
				// setup() runs create, start and resume with the intent, so any missing layout,
				// view or resource throws here.
				Activity a = Robolectric.buildActivity(cls, new Intent(app, cls).putExtras(bundle)).setup().get();
				if (a.isFinishing()) {
					failed.add(name + " finished");
				}
			} catch (Throwable e) {
				failed.add(name + ": " + e);
			}
		}
		// Comparing against the empty string prints every failure, one per line, in the assertion
		// message.
		assertEquals("", String.join("\n", failed));
	}

	/** A garden ("_yqfw") or work ("") circle of the member's with a post in it: its id and the post's. */
	private static String[] circle(String token, String kind) throws Exception {
		// kind picks the garden ("_yqfw") or the work ("") endpoints. The circle is created, and a
		// post is added to it.
		String g = StubClient.post("/cnlife/web/addGroup" + kind, "token", token, "groupNm", "圈" + kind, "groupDesc", "公告",
				"isOpen", "2", "opctype", "1").get("groupId").getAsString();
		StubClient.post("/cnlife/web/addTopic" + kind, "token", token, "tpId", g, "tpType", "0", "topicTitle", "帖", "opctype", "1");
		// The new circle's only post is the first row of its topic list.
		return new String[] { g, StubClient.post("/cnlife/web/topicList" + kind, "token", token, "tpId", g, "pageNo", "1")
				.getAsJsonArray("rows").get(0).getAsJsonObject().get("topicId").getAsString() };
	}

	private static Bundle pair(String key, Object value) {
		Bundle b = new Bundle();
		// Each type is stored the way a caller would put it. Integers and booleans are stored as
		// primitives so the int and boolean getters find them.
		if (value instanceof String) {
			b.putString(key, (String) value);
		} else if (value instanceof Integer) {
			b.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			b.putBoolean(key, (Boolean) value);
		} else if (value instanceof String[]) {
			// String[] is checked before the Serializable fallback so it is stored as a string
			// array.
			b.putStringArray(key, (String[]) value);
		} else {
			// Lists and beans such as ArrayList, ImageItem and DealGbInfoLtBean land here. Any
			// other type must be Serializable, or the cast throws.
			b.putSerializable(key, (Serializable) value);
		}
		return b;
	}
}
