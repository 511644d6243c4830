package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.mine.MineActivity;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** 我: my page, profile, mobile, settings, log out, a member's page, garden switch; from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	private static final String APK = "http://life.example:8092/cnlife/upload/app/cnlife/CnlifeApp.apk";
	private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	/** Logs the member in from the launcher: the home screen. */
	private Activity home(String mobile, String psw) {
		SPUtils.setIsLogin(false);
		Activity login = StartLoginTest.launch();
		((EditText) login.findViewById(R.id.et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.et_psw)).setText(psw);
		login.findViewById(R.id.bt_logint).performClick();
		return open(login);
	}

	/** Home → top-right 我. */
	private Activity mine(Activity home) {
		home.findViewById(R.id.iv_top_right).performClick();
		Activity mine = open(home);
		assertTrue(mine instanceof MineActivity);
		return mine;
	}

	/** Starts the screen that from opened last as a phone does (the Intent crosses a Parcel), once loaded. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(Activity from) {
		Intent intent = AppHarness.waitFor(() -> shadowOf(from).getNextStartedActivity());
		try {
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), parcelled(intent)).setup();
			screens.put(c.get(), c);
			return settled(c.get());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Intent parcelled(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		return Intent.CREATOR.createFromParcel(p);
	}

	/** The screen, once its request has come back (the progress dialog is gone). */
	private static <T> T settled(T screen) {
		AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** The child has closed: the parent gets its result and comes back to the front. */
	private void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				parcelled(shadowOf(child).getResultIntent()));
		screens.get(parent).pause().resume();
		settled(parent);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item of the last popup window. */
	private static void popup(int id) {
		shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** GETs the URL from the stub server: its body; the length must be announced. */
	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		byte[] body = c.getInputStream().readAllBytes();
		assertEquals(body.length, c.getContentLengthLong());
		return new String(body, StandardCharsets.ISO_8859_1);
	}

	/** A new member (password 123456), already in the garden if one is given. */
	private static String member(String name, String garden) throws Exception {
		String mobile = StartLoginTest.newMember(name);
		if (garden != null) {
			StubClient.post("/yqfw/changeGarden.do", "token", token(mobile, "123456"), "gardencode", garden);
		}
		return mobile;
	}

	private static String token(String mobile, String psw) throws Exception {
		return StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5(psw)).get("token").getAsString();
	}

	/** Puts a small picture in the phone's album, picks it there for the screen and crops it. */
	private void picture(Activity screen, int tap) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "me" + System.nanoTime() + ".png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		Uri uri = AppHarness.app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = AppHarness.app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		screen.findViewById(tap).performClick();
		popup(R.id.item_popupwindows_Photo);
		Activity folders = open(screen);
		ListView list = (ListView) folders.findViewById(R.id.lv_allfiles);
		list.performItemClick(null, 0, 0);
		Activity pics = open(folders);
		((GridView) pics.findViewById(R.id.gv_add)).getChildAt(0).findViewById(R.id.image).performClick();
		click(pics, R.id.tv_choice);
		back(screen, folders);
		Activity cut = open(screen);
		click(cut, R.id.sure);
		back(screen, cut);
	}

	/** Opens the profile row's edit screen, types the value and saves. */
	private void edit(Activity info, int row, String value) {
		click(info, row);
		Activity up = open(info);
		((EditText) up.findViewById(R.id.et_up)).setText(value);
		click(up, R.id.tv_top_right);
		AppHarness.waitFor(up::isFinishing);
		back(info, up);
	}

	@Test
	public void myPageShowsMeAndTheNewVersionAndSharesTheDownload() throws Exception {
		String mobile = member("我自己", "YQ003");
		Activity mine = mine(home(mobile, "123456"));
		assertTrue(AppHarness.visibleTexts(mine).contains("我自己"));
		assertEquals("账号：" + mobile, text(mine, R.id.tv_phonenum));
		assertEquals("东湖软件园", text(mine, R.id.tv_gardenname));
		assertEquals("当前版本 1.0", text(mine, R.id.tv_currentverson));
		ImageView code = (ImageView) mine.findViewById(R.id.iv_code);
		AppHarness.waitFor(() -> code.getDrawable() != null && mine.findViewById(R.id.iv_verson_up).isShown());

		click(mine, R.id.iv_code);
		Dialog big = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) big.findViewById(R.id.iv_big_code)).getDrawable());
		big.dismiss();

		click(mine, R.id.rl_upverson);
		Dialog up = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) up.findViewById(R.id.tv_upinfor)).getText().toString().startsWith("1.1"));
		up.findViewById(R.id.bt_downapk).performClick();
		DownloadManager dm = (DownloadManager) mine.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(APK, shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());
		assertTrue(get(APK).startsWith("PK"));

		click(mine, R.id.share_code);
		popup(R.id.btnLink);
		assertEquals("已经复制到剪切板", AppHarness.lastToast());
		String link = ((ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString();
		assertEquals("http://life.example:8092/cnlife/web/wapdl", link);
		assertTrue(new String(get(link).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
				.contains("/cnlife/upload/app/cnlife/CnlifeApp.apk"));
		click(mine, R.id.share_code);
		popup(R.id.btnWX);
		assertEquals("您还未安装微信客户端", AppHarness.lastToast());
	}

	@Test
	public void profileFieldsSexAndHeadAreSavedAndLoginReturnsTheNewName() throws Exception {
		String mobile = member("旧名字", null);
		Activity mine = mine(home(mobile, "123456"));
		click(mine, R.id.rl_myinfor);
		Activity info = open(mine);
		assertEquals("旧名字", text(info, R.id.tv_name));
		edit(info, R.id.rl_name, "新名字");
		edit(info, R.id.rl_zhiwei, "工程师");
		edit(info, R.id.rl_username, "xinming");
		assertEquals("新名字", text(info, R.id.tv_name));
		assertEquals("工程师", text(info, R.id.tv_zhiwei));
		assertEquals("xinming", text(info, R.id.tv_username));
		click(info, R.id.rl_sex);
		Activity sex = open(info);
		click(sex, R.id.rb_nv);
		AppHarness.waitFor(sex::isFinishing);
		back(info, sex);
		assertEquals("女", text(info, R.id.tv_sex));

		picture(info, R.id.rl_chage_head);
		AppHarness.waitFor(() -> ((ImageView) info.findViewById(R.id.iv_infor_head)).getDrawable() != null);
		String head = SPUtils.getHead();
		assertTrue(head.endsWith(".jpg"));
		assertTrue(get("http://service.example:8092/cnlife/upload/" + head).length() > 0);

		assertTrue(AppHarness.visibleTexts(mine(home(mobile, "123456"))).contains("新名字"));
		assertEquals(head, SPUtils.getHead());
	}
}
