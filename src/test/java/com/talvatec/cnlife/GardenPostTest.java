/*
 * Drives one circle's feed under Robolectric from the launcher: paging, publishing, link cards,
 * post detail, replies, deletes and member pages. Most data is seeded through StubClient posts
 * made with a member's token at [1] and member id at [2]. Then feed() walks home, the circle list
 * and the chosen circle. Post rows and detail screens are opened by building an adapter view and
 * clicking it, and AppHarness.next picks up each started screen. Child results go back through
 * back(), and texts joins visible texts with "|", as the expected strings show. Writes done off
 * the main thread are awaited with AppHarness.waitFor before state is checked.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.gardener;
import static com.talvatec.cnlife.AppHarness.pullList;
import static com.talvatec.cnlife.AppHarness.settled;
import static com.talvatec.cnlife.AppHarness.texts;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.beans.CommentItemBean;
import com.talvatec.cnlife.beans.RcBean;
import com.talvatec.cnlife.gardengroup.GardenGroupDongtaiActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** A garden circle's feed (邻里圈 → a circle), from the launcher: posts, links, detail, member pages. */
@RunWith(RobolectricTestRunner.class)
public class GardenPostTest {

	/** A circle of the owner's with the other members in it; its id. */
	private static String circle(String[] owner, String name, String... memIds) throws Exception {
		// Every circle here is closed ("2"). With no member ids the join gives "", leaving the
		// owner alone.
		return StubClient.post("/cnlife/web/addGroup_yqfw", "token", owner[1], "groupNm", name, "groupDesc", "公告",
				"isOpen", "2", "opctype", "1", "ids", String.join(",", memIds)).get("groupId").getAsString();
	}

	private static void post(String[] m, String groupId, String title) throws Exception {
		// tpType "0" makes a plain titled post, unlike the link post with tpType "2" seeded in the
		// member-page test.
		StubClient.post("/cnlife/web/addTopic_yqfw", "token", m[1], "tpId", groupId, "tpType", "0", "topicTitle", title,
				"opctype", "1");
	}

	/** The id of the circle's newest post. */
	private static String newest(String[] m, String groupId) throws Exception {
		// Takes row 0 of topicList as the newest post, as the feed's newest-first order in these
		// tests suggests.
		return StubClient.post("/cnlife/web/topicList_yqfw", "token", m[1], "tpId", groupId).getAsJsonArray("rows")
				.get(0).getAsJsonObject().get("topicId").getAsString();
	}

	/** Logs in from the launcher, opens 邻里圈 on the home screen and taps the circle of that name. */
	private static GardenGroupDongtaiActivity feed(String[] m, String circleName) {
		Activity home = AppHarness.home(m[0]);
		home.findViewById(R.id.ivFriend).performClick();
		Activity circles = settled(AppHarness.next(home));
		ListView list = pullList(circles);
		// Rows are read from position 1 on, leaving position 0 out. The clicked item is settled so
		// its posts have loaded.
		for (int i = 1; i < list.getCount(); i++) {
			if (texts(list, i).contains(circleName)) {
				list.performItemClick(null, i, i);
				return settled(AppHarness.next(circles));
			}
		}
		throw new AssertionError("no circle " + circleName);
	}

	/** The lines under a post's detail: likes, then comments and replies. */
	private static String talk(Activity detail) {
		// Likes come first, then comments and replies, each entry ended by "|", so for example
		// "A|B:text|".
		return texts(detail.findViewById(R.id.rl_zang_pinglun));
	}

	/** The comment or reply line of the detail that starts with the text. */
	private static TextView line(Activity detail, String start) {
		LinearLayout lines = detail.findViewById(R.id.ll_commlist);
		for (int i = 0; i < lines.getChildCount(); i++) {
			// Every child of ll_commlist is cast to TextView, so any other view there would fail
			// with a cast error.
			if (((TextView) lines.getChildAt(i)).getText().toString().startsWith(start)) {
				return (TextView) lines.getChildAt(i);
			}
		}
		throw new AssertionError("no line " + start + " in " + talk(detail));
	}

	/** Taps 赞 or 评论 in the popup beside the post. */
	private static void popup(Activity detail, int item) {
		// The popup only exists after iv_zang_pinglun is clicked. Settling afterwards lets the
		// like or comment box take effect before checks.
		detail.findViewById(R.id.iv_zang_pinglun).performClick();
		AppHarness.popup(item).performClick();
		settled(detail);
	}

	private static void send(Activity detail, String text) {
		((EditText) detail.findViewById(R.id.et_repley)).setText(text);
		// This does not settle. Callers either read the line shown at once or wait on its comment
		// id.
		detail.findViewById(R.id.bt_send).performClick();
	}

	private static Activity open(GardenGroupDongtaiActivity feed, int position) {
		ListView list = pullList(feed);
		// A fresh view from the adapter carries the row's click handler, so the row does not have
		// to be on screen.
		list.getAdapter().getView(position, null, list).performClick();
		return settled(AppHarness.next(feed));
	}

	/** Answers 确定 in the dialog the screen asked. */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands what the child screen finished with back to the screen that opened it. */
	private static void back(Activity parent, Activity child) {
		// Passes the child's own starting intent, result code and result intent, as Android would
		// when the child finishes.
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
		ListView list = pullList(feed);
		// Twelve posts give 11 entries: position 0 plus a first page of ten rows, the 12th post
		// down to the 3rd.
		assertEquals(11, list.getCount());
		assertTrue(texts(list, 1), texts(list, 1).contains("第12帖"));
		assertTrue(texts(list, 10).contains("第3帖"));
		((PullToRefreshListView) feed.findViewById(R.id.lv_pull)).pullUpToRefresh();
		settled(feed);
		// After one pull-up there are 13 entries, since the last two posts come in. A further
		// pull-up returns false because nothing is left.
		assertEquals(13, list.getCount());
		assertTrue(texts(list, 12).contains("第1帖|"));
		assertTrue(!((PullToRefreshListView) feed.findViewById(R.id.lv_pull)).pullUpToRefresh());
	}

	@Test
	public void publishWithTwoPicturesHeadsTheFeedAndAnEmptyPostIsRefused() throws Exception {
		String[] m = gardener("发帖");
		String g = circle(m, "发帖圈");
		post(m, g, "旧帖");
		AppHarness.albumPicture();
		AppHarness.albumPicture();
		GardenGroupDongtaiActivity feed = feed(m, "发帖圈");
		feed.findViewById(R.id.tv_publish).performClick();
		Activity publish = AppHarness.next(feed);
		publish.findViewById(R.id.tv_top_right).performClick();
		// An empty title is refused before any picture is added.
		assertEquals("标题不能为空！", AppHarness.lastToast());

		publish.findViewById(R.id.iv_addpic).performClick();
		AppHarness.popup(R.id.item_popupwindows_Photo).performClick();
		// Two album pictures, indices 0 and 1, are picked together, so the publish grid holds 2.
		back(publish, AppHarness.pickFromAlbum(publish, 0, 1));
		assertEquals(2, ((GridView) publish.findViewById(R.id.gv_publish_pics)).getCount());
		((EditText) publish.findViewById(R.id.et_biaoti)).setText("周末集市");
		((EditText) publish.findViewById(R.id.et_neirong)).setText("大家来逛");
		publish.findViewById(R.id.tv_top_right).performClick();
		// Publishing finishes the screen asynchronously, so the toast is checked only after it
		// closes.
		AppHarness.waitFor(() -> publish.isFinishing());
		assertEquals("发布成功！", AppHarness.lastToast());
		back(feed, publish);
		settled(feed);
		ListView list = pullList(feed);
		// The top row starts with the poster's name, then title and content, ahead of the older
		// post at position 2.
		assertTrue(texts(list, 1).startsWith("发帖|"));
		assertTrue(texts(list, 1).contains("周末集市|大家来逛|"));
		GridView grid = (GridView) list.getAdapter().getView(1, null, list).findViewById(R.id.gv_pics);
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		String[] urls = shadowOf(feed).getNextStartedActivity().getStringArrayExtra("image_urls");
		// The second picture's URL must really serve bytes, which shows the upload reached the
		// stub.
		HttpURLConnection c = (HttpURLConnection) new URL(urls[1]).openConnection();
		assertEquals(200, c.getResponseCode());
		assertTrue(c.getInputStream().readAllBytes().length > 0);
		assertTrue(texts(list, 2).contains("旧帖"));
	}

	@Test
	public void aSharedLinkShowsAsACardThatOpensThePage() throws Exception {
		String[] m = gardener("分享");
		circle(m, "分享圈");
		GardenGroupDongtaiActivity feed = feed(m, "分享圈");
		feed.findViewById(R.id.tv_publish).performClick();
		Activity publish = AppHarness.next(feed);
		publish.findViewById(R.id.iv_share).performClick();
		Activity share = AppHarness.next(publish);
		EditText url = share.findViewById(R.id.et_biaoti);
		url.setText("不是网址");
		share.findViewById(R.id.tv_top_right).performClick();
		// Text that is not a URL is refused before anything is sent.
		assertEquals("网址格式错误，请修改。", AppHarness.lastToast());
		url.setText("http://www.example.com/garden/news");
		((EditText) share.findViewById(R.id.et_neirong)).setText("园区新闻");
		share.findViewById(R.id.tv_top_right).performClick();
		// Both the share screen and the publish screen close on success.
		AppHarness.waitFor(() -> share.isFinishing() && publish.isFinishing());
		settled(feed);
		ListView list = pullList(feed);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("http://www.example.com/garden/news",
				((TextView) row.findViewById(R.id.tv_http_title)).getText().toString());
		// A link post shows the URL card and hides the plain title view.
		assertEquals(View.GONE, row.findViewById(R.id.tv_title).getVisibility());
		row.findViewById(R.id.fl_http).performClick();
		Activity web = AppHarness.next(feed);
		assertEquals("http://www.example.com/garden/news",
				AppHarness.waitFor(() -> shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl()));
	}

	@Test
	public void detailLikesCommentsRepliesAndDeletes() throws Exception {
		String[] me = gardener("甲"), other = gardener("乙");
		String g = circle(me, "详情圈", other[2]);
		post(me, g, "我的帖子");
		post(other, g, "乙的帖子");
		// The other member's post is newer, so it is the feed's position 1 that the detail test
		// opens.
		String topicId = newest(other, g);
		StubClient.post("/cnlife/web/addComment_yqfw", "token", other[1], "topicId", topicId, "content", "沙发");
		GardenGroupDongtaiActivity feed = feed(me, "详情圈");
		Activity detail = open(feed, 1);
		// tv_delpost stays hidden on someone else's post.
		assertEquals(View.GONE, detail.findViewById(R.id.tv_delpost).getVisibility());
		popup(detail, R.id.tv_ding_save);
		// Likes toggle: the first tap adds the member, the second removes them, and the third
		// below adds them back.
		assertEquals("甲|乙:沙发|", talk(detail));
		popup(detail, R.id.tv_ding_save);
		assertEquals("乙:沙发|", talk(detail));
		popup(detail, R.id.tv_ding_save);
		popup(detail, R.id.tv_replay_save);
		send(detail, "好帖");
		// Tapping another's comment makes the next send a reply to them, as the hint shows.
		line(detail, "乙:沙发").performClick();
		assertEquals("回复乙", ((EditText) detail.findViewById(R.id.et_repley)).getHint().toString());
		send(detail, "同意");
		assertEquals("甲|乙:沙发|甲回复乙:同意|甲:好帖|", talk(detail));
		View mine = line(detail, "甲:好帖");
		// A new comment has id 0 until the server's answer fills it in. Deleting before that would
		// have no id to send.
		AppHarness.waitFor(() -> ((CommentItemBean) mine.getTag(R.id.tag_commbean)).getCommentId() != 0);
		mine.performClick();
		confirm();
		assertEquals("甲|乙:沙发|甲回复乙:同意|", talk(detail));
		// The stub's count of 1 is the seeded comment with the reply under it; the deleted comment
		// is gone.
		AppHarness.waitFor(() -> StubClient.post("/cnlife/web/topicDetail_yqfw", "token", me[1], "topicId", topicId)
				.getAsJsonArray("commentList").size() == 1);

		back(feed, detail);
		settled(feed);
		// The feed row counts one like and two entries, the comment and the reply.
		assertTrue(texts(pullList(feed), 1), texts(pullList(feed), 1).contains("乙的帖子||赞 1|评论 2|"));
		assertEquals("甲|乙:沙发|甲回复乙:同意|", talk(open(feed, 1)));

		Activity minePost = open(feed, 2);
		minePost.findViewById(R.id.tv_delpost).performClick();
		confirm();
		AppHarness.waitFor(() -> minePost.isFinishing());
		back(feed, minePost);
		settled(feed);
		// Two entries remain: position 0 and the other member's post.
		assertEquals(2, pullList(feed).getCount());
		assertTrue(texts(pullList(feed), 1).contains("乙的帖子"));
	}

	@Test
	public void aMembersPageFromAPostListsTheirPosts() throws Exception {
		String[] me = gardener("看客"), other = gardener("博主");
		String g = circle(me, "主页圈", other[2]);
		post(other, g, "博主一帖");
		StubClient.post("/cnlife/web/addTopic_yqfw", "token", other[1], "tpId", g, "tpType", "2", "url",
				"http://www.example.com/b", "topiContent", "好文");
		post(me, g, "看客的帖");
		// Position 2 of the viewer's feed is the link post, the other member's newest. Its head
		// picture opens that member's page.
		Activity detail = open(feed(me, "主页圈"), 2);
		detail.findViewById(R.id.iv_userhead).performClick();
		Activity page = settled(AppHarness.next(detail));
		ListView list = pullList(page);
		// 4 entries: position 0, the profile row showing only the name, and the member's two
		// posts, newest first.
		assertEquals(4, list.getCount());
		assertEquals("博主|", texts(list, 1));
		assertTrue(texts(list, 2), texts(list, 2).contains("好文|http://www.example.com/b|"));
		assertTrue(texts(list, 3), texts(list, 3).contains("博主一帖|"));
		list.getAdapter().getView(3, null, list).performClick();
		Activity post = settled(AppHarness.next(page));
		// The post's title is checked in that screen's tv_username.
		assertEquals("博主一帖", ((TextView) post.findViewById(R.id.tv_username)).getText().toString());
	}

	@Test
	public void replyToAReplyAndDeleteMyReply() throws Exception {
		String[] me = gardener("甲"), b = gardener("乙"), c = gardener("丙");
		String g = circle(b, "楼层圈", me[2], c[2]);
		post(b, g, "盖楼");
		String topicId = newest(b, g);
		String c1 = StubClient.post("/cnlife/web/addComment_yqfw", "token", b[1], "topicId", topicId, "content", "一楼")
				.get("commentId").getAsString();
		// belongId and the rcNm/rcId pair make this a reply to the first comment, not a new
		// comment.
		StubClient.post("/cnlife/web/addComment_yqfw", "token", c[1], "topicId", topicId, "content", "二楼", "belongId",
				c1, "rcNm", "乙", "rcId", b[2]);
		GardenGroupDongtaiActivity feed = feed(me, "楼层圈");
		Activity detail = open(feed, 1);
		line(detail, "丙回复乙").performClick();
		assertEquals("回复丙", ((EditText) detail.findViewById(R.id.et_repley)).getHint().toString());
		// An empty reply is refused with a toast and nothing is added.
		send(detail, "");
		assertEquals("内容不能为空！", AppHarness.lastToast());
		send(detail, "三楼");
		View mine = line(detail, "甲回复丙:三楼");
		// The reply's id must arrive before the screen is left, so the reopened detail shows it
		// from the server.
		AppHarness.waitFor(() -> ((RcBean) mine.getTag(R.id.tag_rcbean)).getCommentId() != 0);
		back(feed, detail);
		detail = open(feed, 1);
		assertEquals("乙:一楼|丙回复乙:二楼|甲回复丙:三楼|", talk(detail));
		line(detail, "甲回复丙").performClick();
		confirm();
		assertEquals("乙:一楼|丙回复乙:二楼|", talk(detail));
		// rcList going from 2 to 1 shows the stub dropped the reply.
		AppHarness.waitFor(() -> StubClient.post("/cnlife/web/topicDetail_yqfw", "token", me[1], "topicId", topicId)
				.getAsJsonArray("commentList").get(0).getAsJsonObject().getAsJsonArray("rcList").size() == 1);
	}

	@Test
	public void deletingFromMyPageDropsTheRowAndAPostGoneMeanwhileSaysSo() throws Exception {
		String[] me = gardener("删帖");
		String g = circle(me, "删帖圈");
		post(me, g, "帖甲");
		post(me, g, "帖乙");
		Activity detail = open(feed(me, "删帖圈"), 1);
		detail.findViewById(R.id.iv_userhead).performClick();
		Activity page = settled(AppHarness.next(detail));
		ListView list = pullList(page);
		// Page entries are position 0, the profile row, then the two posts. Position 2 is the
		// newer post.
		list.getAdapter().getView(2, null, list).performClick();
		Activity a = settled(AppHarness.next(page));
		a.findViewById(R.id.tv_delpost).performClick();
		confirm();
		AppHarness.waitFor(() -> a.isFinishing());
		back(page, a);
		// One post left gives 3 entries, and position 2 now holds the older post.
		assertEquals(3, list.getCount());
		assertTrue(texts(list, 2).contains("帖甲"));

		list.getAdapter().getView(2, null, list).performClick();
		Activity b = settled(AppHarness.next(page));
		String topicId = newest(me, g);
		// The post is removed through the stub while its detail is open, so the app's delete finds
		// it already gone.
		StubClient.post("/cnlife/web/delTopic_yqfw", "token", me[1], "topicId", topicId);
		b.findViewById(R.id.tv_delpost).performClick();
		confirm();
		AppHarness.waitFor(() -> b.isFinishing());
		assertEquals("该帖子已被删除！", AppHarness.lastToast());
		back(page, b);
		// Even when the post was already gone, the page drops the row, leaving 2 entries.
		assertEquals(2, list.getCount());
	}

	@Test
	public void theEmojiPanelTypesAndDeletesEmojisInAComment() throws Exception {
		String[] m = gardener("表情");
		post(m, circle(m, "表情圈"), "笑一笑");
		Activity detail = open(feed(m, "表情圈"), 1);
		popup(detail, R.id.tv_replay_save);
		detail.findViewById(R.id.iv_face).performClick();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ap_replay).getVisibility());
		GridView emojis = (GridView) ((ViewGroup) detail.findViewById(R.id.ap_replay)).getChildAt(0);
		EditText input = detail.findViewById(R.id.et_repley);
		emojis.performItemClick(null, 0, 0);
		// Cell 0 and cell 13 each type an emoji. The last cell removes the most recent one, so
		// only cell 0's character is left.
		emojis.performItemClick(null, 13, 13);
		emojis.performItemClick(null, emojis.getCount() - 1, 0);
		assertEquals("\uD83D\uDE00", input.getText().toString());
		detail.findViewById(R.id.bt_send).performClick();
		// Sending puts the text after the member's name in the comment list.
		assertEquals("表情:\uD83D\uDE00", line(detail, "表情:").getText().toString());
	}

	@Test
	public void circleInfoOpensFromTheFeedAndARenameRetitlesIt() throws Exception {
		String[] m = gardener("改名");
		circle(m, "旧圈名");
		GardenGroupDongtaiActivity feed = feed(m, "旧圈名");
		feed.findViewById(R.id.tv_top_right).performClick();
		Activity info = settled(AppHarness.next(feed));
		info.findViewById(R.id.iv_edit_name).performClick();
		Activity rename = AppHarness.next(info);
		((EditText) rename.findViewById(R.id.et_update)).setText("新圈名");
		rename.findViewById(R.id.bt_ok).performClick();
		// The rename finishes off the main thread. Idling then lets the feed's title update before
		// it is read.
		AppHarness.waitFor(() -> rename.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新圈名", ((TextView) feed.findViewById(R.id.comm_title)).getText().toString());
	}
}
