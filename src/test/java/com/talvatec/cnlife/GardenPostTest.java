package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.gardengroup.GardenGroupDongtaiActivity;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** A garden circle's feed (邻里圈 → a circle), from the launcher: posts, links, detail, member pages. */
@RunWith(RobolectricTestRunner.class)
public class GardenPostTest {

	/** A member of garden YQ001: mobile, token, memId. */
	private static String[] gardener(String name) throws Exception {
		String mobile = StartLoginTest.newMember(name);
		JsonObject in = StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456"));
		String token = in.get("token").getAsString();
		StubClient.post("/yqfw/changeGarden.do", "token", token, "gardencode", "YQ001");
		return new String[] { mobile, token, in.get("memId").getAsString() };
	}

	/** A circle of the owner's with the other members in it; its id. */
	private static String circle(String[] owner, String name, String... memIds) throws Exception {
		return StubClient.post("/cnlife/web/addGroup_yqfw", "token", owner[1], "groupNm", name, "groupDesc", "公告",
				"isOpen", "2", "opctype", "1", "ids", String.join(",", memIds)).get("groupId").getAsString();
	}

	private static void post(String[] m, String groupId, String title) throws Exception {
		StubClient.post("/cnlife/web/addTopic_yqfw", "token", m[1], "tpId", groupId, "tpType", "0", "topicTitle", title,
				"opctype", "1");
	}

	/** The screen, once its requests have come back (the progress dialog is gone). */
	private static <T extends Activity> T settled(T screen) {
		AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** Logs in from the launcher, opens 邻里圈 on the home screen and taps the circle of that name. */
	private static GardenGroupDongtaiActivity feed(String[] m, String circleName) {
		Activity home = StartLoginTest.logIn(StartLoginTest.launch(), m[0], "123456", false);
		home.findViewById(R.id.ivFriend).performClick();
		Activity circles = settled(AppHarness.next(home));
		ListView list = rows(circles);
		for (int i = 1; i < list.getCount(); i++) {
			if (texts(list, i).contains(circleName)) {
				list.performItemClick(null, i, i);
				return settled(AppHarness.next(circles));
			}
		}
		throw new AssertionError("no circle " + circleName);
	}

	private static ListView rows(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_pull)).getRefreshableView();
	}

	/** The visible texts of the list's row at position (the pull header is row 0). */
	private static String texts(ListView list, int position) {
		android.view.View row = list.getAdapter().getView(position, null, list);
		StringBuilder sb = new StringBuilder();
		collect(row, sb);
		return sb.toString();
	}

	private static void collect(android.view.View v, StringBuilder sb) {
		if (v.getVisibility() != android.view.View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				collect(((android.view.ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The phone's media store: it answers the album's pictures. */
	public static class Album extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (String path : paths) {
				c.addRow(new Object[] { path, "Camera" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Puts two small pictures in the phone's album. */
	private static void album() throws Exception {
		Album.paths.clear();
		for (int i = 0; i < 2; i++) {
			File f = new File(AppHarness.app().getFilesDir(), "pic" + i + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Album.paths.add(f.getPath());
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Album());
	}

	@Test
	public void publishWithTwoPicturesHeadsTheFeedAndAnEmptyPostIsRefused() throws Exception {
		String[] m = gardener("发帖");
		String g = circle(m, "发帖圈");
		post(m, g, "旧帖");
		album();
		GardenGroupDongtaiActivity feed = feed(m, "发帖圈");
		feed.findViewById(R.id.tv_publish).performClick();
		Activity publish = AppHarness.next(feed);
		publish.findViewById(R.id.tv_top_right).performClick();
		assertEquals("标题不能为空！", AppHarness.lastToast());

		publish.findViewById(R.id.iv_addpic).performClick();
		shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo)
				.performClick();
		Activity folders = AppHarness.next(publish);
		ListView lv = (ListView) folders.findViewById(R.id.lv_allfiles);
		lv.performItemClick(null, 0, 0);
		Activity pics = AppHarness.next(folders);
		GridView gv = (GridView) pics.findViewById(R.id.gv_add);
		gv.getChildAt(0).findViewById(R.id.image).performClick();
		gv.getChildAt(1).findViewById(R.id.image).performClick();
		pics.findViewById(R.id.tv_choice).performClick();
		back(publish, folders);
		assertEquals(2, ((GridView) publish.findViewById(R.id.gv_publish_pics)).getCount());
		((EditText) publish.findViewById(R.id.et_biaoti)).setText("周末集市");
		((EditText) publish.findViewById(R.id.et_neirong)).setText("大家来逛");
		publish.findViewById(R.id.tv_top_right).performClick();
		AppHarness.waitFor(() -> publish.isFinishing());
		assertEquals("发布成功！", AppHarness.lastToast());
		back(feed, publish);
		settled(feed);
		ListView list = rows(feed);
		assertTrue(texts(list, 1).startsWith("发帖|"));
		assertTrue(texts(list, 1).contains("周末集市|大家来逛|"));
		GridView grid = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gv_pics);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(texts(list, 2).contains("旧帖"));
	}

	/** Hands what the child screen finished with back to the screen that opened it. */
	private static void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	@Test
	public void feedShowsPostsNewestFirstAndPullUpLoadsTheNextPage() throws Exception {
		String[] m = gardener("动态");
		String g = circle(m, "动态圈");
		for (int i = 1; i <= 12; i++) {
			post(m, g, "第" + i + "帖");
		}
		GardenGroupDongtaiActivity feed = feed(m, "动态圈");
		ListView list = rows(feed);
		assertEquals(11, list.getCount());
		assertTrue(texts(list, 1), texts(list, 1).contains("第12帖"));
		assertTrue(texts(list, 10).contains("第3帖"));
		((PullToRefreshListView) feed.findViewById(R.id.lv_pull)).pullUpToRefresh();
		settled(feed);
		assertEquals(13, list.getCount());
		assertTrue(texts(list, 12).contains("第1帖|"));
	}
}
