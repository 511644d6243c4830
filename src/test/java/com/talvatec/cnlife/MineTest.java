/*
 * Robolectric tests of the 我 page and the screens reached from it, with every login made through
 * the launcher's login form. Members are created on the stub server with password 123456 and can
 * be placed in a garden server-side before their first login. Each test checks both what the
 * screens show and, through StubClient.post, what the server kept, such as the new mobile,
 * password, message model or friendship. Outcomes that follow a server call, such as toasts,
 * finishing screens and loaded images, are awaited with AppHarness.waitFor rather than asserted at
 * once. Screens are walked with open and back, so the order of clicks mirrors the user's path.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.back;
import static com.talvatec.cnlife.AppHarness.click;
import static com.talvatec.cnlife.AppHarness.open;
import static com.talvatec.cnlife.AppHarness.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.mine.MineActivity;
import com.talvatec.cnlife.utils.Constans;
import com.talvatec.cnlife.utils.MD5;
import com.talvatec.cnlife.utils.SPUtils;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** 我: my page, profile, mobile, settings, log out, a member's page, garden switch; from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	/**
	 * The same APK URL is expected in the DownloadManager request and as a body from the stub
	 * server; an APK is a zip archive, so its bytes begin with PK.
	 */
	private static final String APK = "http://life.example:8092/cnlife/upload/app/cnlife/CnlifeApp.apk";

	/** Logs the member in from the launcher: the home screen. */
	private Activity home(String mobile, String psw) {
		// The login flag is cleared first so the launcher shows the login form instead of going
		// straight to the home screen.
		SPUtils.setIsLogin(false);
		Activity login = StartLoginTest.launch();
		((EditText) login.findViewById(R.id.et_username)).setText(mobile);
		((EditText) login.findViewById(R.id.et_psw)).setText(psw);
		// The login click opens home, and open returns that next screen.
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

	/** Taps an item of the last popup window. */
	private static void popup(int id) {
		AppHarness.popup(id).performClick();
		// Running the main looper's queued work lets the popup item's posted effects, such as a
		// toast or clipboard write, happen before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** GETs the URL from the stub server: its body; the length must be announced. */
	private static String get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		byte[] body = c.getInputStream().readAllBytes();
		// The announced Content-Length must equal the bytes read. ISO-8859-1 maps each byte to one
		// char, so binary bodies such as the APK survive; UTF-8 text is recovered later by
		// encoding back to bytes.
		assertEquals(body.length, c.getContentLengthLong());
		return new String(body, StandardCharsets.ISO_8859_1);
	}

	/** A new member (password 123456), already in the garden if one is given. */
	private static String member(String name, String garden) throws Exception {
		String mobile = StartLoginTest.newMember(name);
		if (garden != null) {
			// The garden is changed on the server with the member's token before any app login, so
			// the first home screen already shows it.
			StubClient.post("/yqfw/changeGarden.do", "token", AppHarness.token(mobile), "gardencode", garden);
		}
		return mobile;
	}

	/** Puts a small picture in the phone's album, picks it there for the screen and crops it. */
	private void picture(Activity screen, int tap) throws Exception {
		AppHarness.albumPicture();
		screen.findViewById(tap).performClick();
		popup(R.id.item_popupwindows_Photo);
		// Album item 0 is picked and its result goes back to the screen, which then opens the crop
		// screen; the sure button there returns the cropped picture.
		back(screen, AppHarness.pickFromAlbum(screen, 0));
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
		// The edit screen finishes only after the save succeeds; its result is then passed back to
		// the profile screen.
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
		// The QR code image and the update marker both appear only after loading, so the test
		// waits for both before tapping them.
		AppHarness.waitFor(() -> code.getDrawable() != null && mine.findViewById(R.id.iv_verson_up).isShown());

		click(mine, R.id.iv_code);
		Dialog big = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) big.findViewById(R.id.iv_big_code)).getDrawable());
		big.dismiss();

		click(mine, R.id.rl_upverson);
		Dialog up = ShadowDialog.getLatestDialog();
		// The server offers version 1.1 while the app shows 1.0, so the update dialog describes
		// 1.1.
		assertTrue(((TextView) up.findViewById(R.id.tv_upinfor)).getText().toString().startsWith("1.1"));
		up.findViewById(R.id.bt_downapk).performClick();
		DownloadManager dm = (DownloadManager) mine.getSystemService(Context.DOWNLOAD_SERVICE);
		// The last queued download request is the one the button just made.
		assertEquals(APK, shadowOf(shadowOf(dm).getRequest(shadowOf(dm).getRequestCount() - 1)).getUri().toString());
		assertTrue(get(APK).startsWith("PK"));

		click(mine, R.id.share_code);
		popup(R.id.btnLink);
		assertEquals("已经复制到剪切板", AppHarness.lastToast());
		String link = ((ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
				.getItemAt(0).getText().toString();
		assertEquals("http://life.example:8092/cnlife/web/wapdl", link);
		// The page is re-encoded to bytes and decoded as UTF-8 to read its text, which must
		// contain the APK path.
		assertTrue(new String(get(link).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
				.contains("/cnlife/upload/app/cnlife/CnlifeApp.apk"));
		click(mine, R.id.share_code);
		popup(R.id.btnWX);
		// No WeChat client is installed under Robolectric, so sharing there only shows a toast.
		assertEquals("您还未安装微信客户端", AppHarness.lastToast());

		click(mine, R.id.rl_questioncomm);
		Activity feedback = open(mine);
		((EditText) feedback.findViewById(R.id.et_jianyi)).setText("二维码太小");
		click(feedback, R.id.bt_comit);
		AppHarness.waitFor(() -> "提交成功，感谢您的反馈".equals(AppHarness.lastToast()));
		// A successful feedback submit closes the feedback screen.
		assertTrue(feedback.isFinishing());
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
		// The head is stored as a .jpg name that the server serves under its upload path.
		assertTrue(get("http://service.example:8092/cnlife/upload/" + head).length() > 0);

		// A second login must show the new name and leave the stored head unchanged.
		assertTrue(AppHarness.visibleTexts(mine(home(mobile, "123456"))).contains("新名字"));
		assertEquals(head, SPUtils.getHead());
	}

	@Test
	public void mobileChangesWithTheCodeSentToTheNewNumber() throws Exception {
		// The new number keeps all but the first three digits and starts with 137 instead.
		String mobile = member("换号码", null), mobile2 = "137" + mobile.substring(3);
		Activity mine = mine(home(mobile, "123456"));
		click(mine, R.id.rl_myinfor);
		Activity info = open(mine);
		click(info, R.id.rl_phone);
		Activity up = open(info);
		((EditText) up.findViewById(R.id.et_new)).setText(mobile2);
		click(up, R.id.tv_time_remind);
		AppHarness.waitFor(() -> "获取成功,注意查收短信".equals(AppHarness.lastToast()));
		String code = StubClient.smsCode(mobile2);
		((EditText) up.findViewById(R.id.et_code)).setText(code.substring(1) + (code.charAt(0) == '1' ? "2" : "1"));
		click(up, R.id.tv_top_right);
		AppHarness.waitFor(() -> "验证码错误".equals(AppHarness.lastToast()));
		// After a wrong code the screen stays open for another try.
		assertFalse(up.isFinishing());
		((EditText) up.findViewById(R.id.et_code)).setText(code);
		click(up, R.id.tv_top_right);
		AppHarness.waitFor(up::isFinishing);
		back(info, up);
		assertEquals(mobile2, text(info, R.id.tv_phone));

		assertTrue(home(mobile2, "123456") instanceof MainActivity);
		// After the change, the old number is no longer registered on the server.
		assertEquals("该手机号未注册", StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456"))
				.get("msg").getAsString());
	}

	@Test
	public void settingsAreKeptCacheIsClearedAndPasswordChanges() throws Exception {
		String mobile = member("设置者", null);
		Activity mine = mine(home(mobile, "123456"));
		click(mine, R.id.rl_sysset);
		Activity set = open(mine);
		CheckBox bother = (CheckBox) set.findViewById(R.id.cb_setmsg);
		// The do-not-disturb box starts unchecked for a new member.
		assertFalse(bother.isChecked());
		bother.performClick();
		AppHarness.waitFor(() -> "设置成功！".equals(AppHarness.lastToast()));
		set.findViewById(R.id.cb_setmodel).performClick();
		// The second checkbox sets the message model to 2, which is also kept on the server, as
		// the login reply checked below shows.
		AppHarness.waitFor(() -> "2".equals(SPUtils.getMsgModel()));
		click(set, R.id.comm_back);
		click(mine, R.id.rl_sysset);
		Activity again = open(mine);
		assertTrue(((CheckBox) again.findViewById(R.id.cb_setmsg)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_setmodel)).isChecked());
		assertEquals("2", StubClient.post("/cnlife/web/login", "mobile", mobile, "pwd", MD5.hex_md5("123456"))
				.get("msgmodel").getAsString());

		// A file in the voice directory must be gone after clearing the cache.
		File voice = new File(Constans.DIR_VOICE, "v.amr");
		voice.getParentFile().mkdirs();
		assertTrue(voice.createNewFile());
		click(again, R.id.rl_clearmem);
		assertEquals("清除完成", AppHarness.lastToast());
		assertFalse(voice.exists());

		click(again, R.id.rl_pswset);
		Activity psw = open(again);
		((EditText) psw.findViewById(R.id.et_oldpsw)).setText("111111");
		((EditText) psw.findViewById(R.id.et_newpsw)).setText("654321");
		((EditText) psw.findViewById(R.id.et_newpsw2)).setText("654321");
		click(psw, R.id.bt_comit);
		AppHarness.waitFor(() -> "原密码错误".equals(AppHarness.lastToast()));
		((EditText) psw.findViewById(R.id.et_oldpsw)).setText("123456");
		click(psw, R.id.bt_comit);
		AppHarness.waitFor(psw::isFinishing);
		// Logging in with the new password proves the server stored it.
		assertTrue(home(mobile, "654321") instanceof MainActivity);
	}

	@Test
	public void logOutOpensLoginForgetsTheTokenAndClosesHome() throws Exception {
		Activity home = home(member("退出者", null), "123456");
		Activity mine = mine(home);
		click(mine, R.id.rl_sysset);
		Activity set = open(mine);
		click(set, R.id.rl_exit);
		Activity login = open(set);
		assertTrue(login instanceof LoginActivity);
		assertFalse(SPUtils.getIsLogin());
		// Log out clears the token to an empty string as well as the login flag.
		assertEquals("", SPUtils.getTK());
		// Home, my page and settings must all be finishing, so back from login cannot return to
		// them.
		assertTrue(home.isFinishing() && mine.isFinishing() && set.isFinishing());
		// With nothing left behind it, back on the login screen finishes it.
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}

	@Test
	public void switchingGardenOnMyPageMovesHomeAndItsModules() throws Exception {
		Activity home = home(member("搬园区", "YQ001"), "123456");
		AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.gv_buttons);
		assertEquals(View.VISIBLE, cell(grid, 5).getVisibility());
		Activity mine = mine(home);
		// Picker index 2 on my page moves the member from YQ001 to 东湖软件园.
		AppHarness.pickGarden(mine, R.id.rl_myhp, 2);
		AppHarness.waitFor(() -> "切换成功".equals(AppHarness.lastToast()));
		assertEquals("东湖软件园", text(mine, R.id.tv_gardenname));
		click(mine, R.id.comm_back);
		// Home is brought to the front so it refreshes from the garden changed on my page.
		AppHarness.front(home);
		assertEquals("东湖软件园", text(home, R.id.tv_garden_name));
		// In 东湖软件园 the grid shows position 4 and hides position 5.
		assertEquals(View.VISIBLE, cell(grid, 4).getVisibility());
		assertEquals(View.INVISIBLE, cell(grid, 5).getVisibility());

		Activity mine2 = mine(home);
		click(mine2, R.id.rl_myinfor);
		Activity info = open(mine2);
		// The profile's garden row opens the same picker; index 1 is 滨江创业园, which brings position
		// 5 back on home.
		AppHarness.pickGarden(info, R.id.rlMyGarden, 1);
		AppHarness.waitFor(() -> "滨江创业园".equals(text(info, R.id.tvGardenName)));
		click(info, R.id.comm_back);
		back(mine2, info);
		assertEquals("滨江创业园", text(mine2, R.id.tv_gardenname));
		click(mine2, R.id.comm_back);
		AppHarness.front(home);
		assertEquals("滨江创业园", text(home, R.id.tv_garden_name));
		assertEquals(View.VISIBLE, cell(grid, 5).getVisibility());
	}

	@Test
	public void aColleaguesPageHasPostsFriendshipAndProfileAndMyPageTakesABackground() throws Exception {
		// Two members share a company that the colleague creates and the test member joins. The
		// colleague also adds a group with a topic and sets a job, which the colleague's page and
		// profile are later checked for.
		String other = member("同事甲", null), me = member("我本人", null), tk = AppHarness.token(other);
		String ds = StubClient.post("/cnlife/web/addCompany", "token", tk, "companyNm", "公司" + other, "maxMember", "9",
				"industry", "软件").get("datasource").getAsString();
		StubClient.post("/cnlife/web/joinCompany", "token", AppHarness.token(me), "datasource", ds);
		String group = StubClient.post("/cnlife/web/addGroup", "token", tk, "groupNm", "项目组", "groupDesc", "本周",
				"isOpen", "1").get("groupId").getAsString();
		StubClient.post("/cnlife/web/addTopic", "token", tk, "tpId", group, "topicTitle", "周报已交", "topiContent", "见附件");
		StubClient.post("/cnlife/web/updateinfo", "token", tk, "memberJob", "经理");
		Activity home = home(me, "123456");
		click(home, R.id.btnContact);
		Activity contacts = open(home);
		ListView mems = (ListView) contacts.findViewById(R.id.lv_mems);
		// The list holds the colleague at position 0 and the test member at position 1, as the
		// item clicks below rely on.
		AppHarness.waitFor(() -> mems.getAdapter().getCount() == 2);
		mems.performItemClick(null, 0, 0);
		Activity page = open(contacts);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(page).containsAll(Arrays.asList("同事甲", "周报已交", "申请好友")));
		click(page, R.id.tv_top_right);
		AppHarness.waitFor(() -> "已发送好友申请！".equals(AppHarness.lastToast()));
		// The colleague applies back through the stub, so reopening the page shows them as friends
		// with 解除好友.
		StubClient.post("/cnlife/web/applyFriend", "token", tk, "bindMemberId", SPUtils.getMemId());
		click(page, R.id.comm_back);
		mems.performItemClick(null, 0, 0);
		Activity friend = open(contacts);
		TextView action = (TextView) friend.findViewById(R.id.tv_top_right);
		AppHarness.waitFor(() -> "解除好友".equals(action.getText().toString()));
		click(friend, R.id.tv_top_right);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定解除好友？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "好友申请".equals(action.getText().toString()));
		// After the unfriend is confirmed, the server's member info for the colleague reports
		// isfriend as false.
		assertFalse(StubClient.post("/cnlife/web/memInfo", "token", SPUtils.getTK(), "memberId",
				StubClient.post("/cnlife/web/login", "mobile", other, "pwd", MD5.hex_md5("123456")).get("memId")
						.getAsString()).get("isfriend").getAsBoolean());
		click(friend, R.id.iv_userhead);
		Activity profile = open(friend);
		assertEquals("同事甲", text(profile, R.id.tv_name));
		assertEquals("经理", text(profile, R.id.tv_zhiwei));

		mems.performItemClick(null, 1, 0);
		Activity mine = open(contacts);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(mine).contains("我本人"));
		// The member's own page hides the friend action and has no background until one is picked.
		assertFalse(mine.findViewById(R.id.tv_top_right).isShown());
		assertNull(((ImageView) mine.findViewById(R.id.iv_backg)).getDrawable());
		picture(mine, R.id.iv_backg);
		AppHarness.waitFor(() -> ((ImageView) mine.findViewById(R.id.iv_backg)).getDrawable() != null);
	}

	@Test
	public void editScreensRefuseBadInputBeforeSending() throws Exception {
		String mobile = member("乱填者", null);
		Activity mine = mine(home(mobile, "123456"));
		click(mine, R.id.rl_myinfor);
		Activity info = open(mine);
		click(info, R.id.rl_eml);
		Activity up = open(info);
		((EditText) up.findViewById(R.id.et_up)).setText(" ");
		click(up, R.id.tv_top_right);
		assertEquals("输入内容不能为空！", AppHarness.lastToast());
		((EditText) up.findViewById(R.id.et_up)).setText("me@example");
		click(up, R.id.tv_top_right);
		assertEquals("邮箱格式不对！", AppHarness.lastToast());
		assertFalse(up.isFinishing());

		click(info, R.id.rl_phone);
		Activity phone = open(info);
		((EditText) phone.findViewById(R.id.et_new)).setText(mobile);
		click(phone, R.id.tv_time_remind);
		assertEquals("新旧号码一致,请重新输入", AppHarness.lastToast());

		click(mine, R.id.rl_sysset);
		Activity set = open(mine);
		click(set, R.id.rl_pswset);
		Activity psw = open(set);
		((EditText) psw.findViewById(R.id.et_oldpsw)).setText("123456");
		((EditText) psw.findViewById(R.id.et_newpsw)).setText("654321");
		((EditText) psw.findViewById(R.id.et_newpsw2)).setText("654320");
		click(psw, R.id.bt_comit);
		assertEquals("两次输入密码不一致", AppHarness.lastToast());
		// The password mismatch is caught before any dialog is left showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static View cell(AdapterView<?> grid, int position) {
		// Builds a fresh grid cell from the adapter, the same way HomeScreenTest.cell does, and
		// returns its iv_button for the visibility checks.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.iv_button);
	}
}
