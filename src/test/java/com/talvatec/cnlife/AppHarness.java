package com.talvatec.cnlife;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: starting screens as the app does, waiting for replies, reading the screen; members,
 * gardens and companies made on the stub server; pictures in the phone's album.
 */
public final class AppHarness {

	private AppHarness() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the activity an Intent names, as the system would. */
	public static <T extends Activity> T start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the launcher, lets its timer run and starts the screen it opens. */
	public static Activity launch(Intent launch) {
		Activity welcome = start(launch);
		Intent next = waitFor(() -> shadowOf(welcome).getNextStartedActivity());
		return start(next);
	}

	/** Starts the screen that the given one opened last. */
	public static <T extends Activity> T next(Activity from) {
		Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
		return start(next);
	}

	/** Runs the main looper until the condition gives a value (not null, not false), as replies come back. */
	public static <T> T waitFor(Callable<T> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				T value = condition.call();
				if (value != null && !Boolean.FALSE.equals(value)) {
					return value;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the last toast shown, whatever view it has. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		if (toast.getView() == null) {
			return ShadowToast.getTextOfLatestToast();
		}
		List<String> texts = new ArrayList<String>();
		collect(toast.getView(), texts);
		return texts.isEmpty() ? null : texts.get(0);
	}

	/** The texts a person sees on the screen. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The stub server's login reply (token, memId, ...) for the member's default password, with its mobile. */
	public static JsonObject login(String mobile) throws Exception {
		JsonObject o = StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456"));
		o.addProperty("mobile", mobile);
		return o;
	}

	public static String token(String mobile) throws Exception {
		return tk(login(mobile));
	}

	/** A new member's login reply, with its mobile. */
	public static JsonObject member(String name) throws Exception {
		return login(StartLoginTest.newMember(name));
	}

	/** A member's token and memId, from the login reply. */
	public static String tk(JsonObject member) {
		return member.get("token").getAsString();
	}

	public static String id(JsonObject member) {
		return member.get("memId").getAsString();
	}

	/** A new member of garden YQ001: mobile, token, memId. */
	public static String[] gardener(String name) throws Exception {
		JsonObject m = member(name);
		StubClient.post("/yqfw/changeGarden.do", "token", tk(m), "gardencode", "YQ001");
		return new String[] { m.get("mobile").getAsString(), tk(m), id(m) };
	}

	/** The first member's new company (named after its mobile), which the others join; its datasource. */
	public static String company(JsonObject boss, JsonObject... staff) throws Exception {
		String ds = StubClient.post("/cnlife/web/addCompany", "token", tk(boss), "companyNm",
				"公司" + boss.get("mobile").getAsString(), "maxMember", "50", "industry", "软件").get("datasource")
				.getAsString();
		for (JsonObject m : staff) {
			StubClient.post("/cnlife/web/joinCompany", "token", tk(m), "datasource", ds);
		}
		return ds;
	}

	/** The member's login as the app keeps it, for the screens a rule test starts directly. */
	public static void as(JsonObject m) {
		SPUtils.setToken(tk(m));
		SPUtils.setMemId(id(m));
	}

	/** Logs the member in from the launcher, after whoever was in: the home screen. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T home(String mobile) {
		SPUtils.setIsLogin(false);
		return (T) StartLoginTest.logIn(StartLoginTest.launch(), mobile, "123456", false);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The list inside the screen's pull-to-refresh list (its row 0 is the pull header). */
	public static ListView pullList(Activity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.lv_pull)).getRefreshableView();
	}

	/** The visible texts of a list row (the pull header is row 0), each followed by '|'. */
	public static String texts(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	/** The visible texts under the view, each followed by '|'. */
	public static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	/** The view of the last popup window shown. */
	public static View popup(int id) {
		return shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Taps the view that opens a garden picker, picks the garden at the index and confirms it: the picker. */
	public static PopupWindow pickGarden(Activity screen, int tap, int index) {
		PopupWindow before = shadowOf(app()).getLatestPopupWindow();
		screen.findViewById(tap).performClick();
		PopupWindow pop = waitFor(() -> {
			PopupWindow p = shadowOf(app()).getLatestPopupWindow();
			return p != before ? p : null;
		});
		RadioGroup gardens = (RadioGroup) pop.getContentView().findViewById(R.id.rgGargen);
		waitFor(() -> gardens.getChildCount() == 3);
		gardens.getChildAt(index).performClick();
		pop.getContentView().findViewById(R.id.btnSure).performClick();
		return pop;
	}

	/** The screen, once its requests have come back (the progress dialog is gone). */
	public static <T> T settled(T screen) {
		waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	public static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The controllers of the screens open() started, for the running test's application only. */
	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();
	private static Application screensOf;

	/** Starts the screen that from opened last as a phone does (the Intent crosses a Parcel), once loaded. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Activity from) {
		Intent intent = waitFor(() -> shadowOf(from).getNextStartedActivity());
		try {
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(intent.getComponent().getClassName()), parcelled(intent)).setup();
			if (screensOf != app()) {
				screens.clear();
				screensOf = app();
			}
			screens.put(c.get(), c);
			return settled(c.get());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The child has closed: the parent gets its result; a parent that open() started comes back to the front. */
	public static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				parcelled(shadowOf(child).getResultIntent()));
		if (screens.containsKey(parent)) {
			front(parent);
			settled(parent);
		}
	}

	/** A screen open() started comes back to the front. */
	public static void front(Activity screen) {
		screens.get(screen).pause().resume();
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

	/** Puts a small picture in the phone's album (Robolectric's own MediaStore); its file. */
	public static File albumPicture() throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "pic" + System.nanoTime() + ".png");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		try (Cursor c = app().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null)) {
			c.moveToFirst();
			File f = new File(c.getString(0));
			f.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			return f;
		}
	}

	/** In the album the screen opened: the first folder, the pictures at these places, 完成; the folder list. */
	public static Activity pickFromAlbum(Activity screen, int... places) {
		Activity folders = start(parcelled(waitFor(() -> shadowOf(screen).getNextStartedActivity())));
		((ListView) folders.findViewById(R.id.lv_allfiles)).performItemClick(null, 0, 0);
		Activity pics = start(parcelled(waitFor(() -> shadowOf(folders).getNextStartedActivity())));
		GridView grid = pics.findViewById(R.id.gv_add);
		for (int p : places) {
			waitFor(() -> grid.getChildCount() > p);
			grid.getChildAt(p).findViewById(R.id.image).performClick();
		}
		pics.findViewById(R.id.tv_choice).performClick();
		assertTrue(pics.isFinishing() && folders.isFinishing());
		return folders;
	}
}
