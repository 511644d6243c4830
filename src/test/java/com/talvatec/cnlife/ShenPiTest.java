/*
 * Robolectric tests for approval requests: filling each of the five request forms, choosing
 * approvers, approving, refusing, revoking, and the I-sent and to-check lists. The member helper
 * returns a login reply with its company datasource in ds, and shenPi logs that member in and
 * opens the approval hub from the menu. open builds the started screen through an
 * ActivityController, so a form can be paused while the approver chooser is in front and resumed
 * after it. request puts open, the field filling, chooser and submit together in that order.
 * Between steps, the tests flush the main looper with idle so posted dialog results and UI updates
 * take effect.
 */
package com.talvatec.cnlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talvatec.cnlife.AppHarness.text;
import static com.talvatec.cnlife.AppHarness.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvatec.cnlife.shenpi.AddChuChaiActivity;
import com.talvatec.cnlife.shenpi.ShenPiDetialActivity;
import com.talvatec.stub.StubClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Approvals (审批) from the launcher: the five request forms, the approver chooser, approve and refuse. */
@RunWith(RobolectricTestRunner.class)
public class ShenPiTest {

	/** A new member's login reply (token, memId, ...) with its mobile; in the company ds, or a new one. */
	private static JsonObject member(String name, String ds) throws Exception {
		JsonObject o = AppHarness.member(name);
		// A null ds makes AppHarness.company set up the company; otherwise the member joins ds and
		// stores the datasource that the join reply returns.
		o.addProperty("ds", ds == null ? AppHarness.company(o) : StubClient.post("/cnlife/web/joinCompany", "token",
				o.get("token").getAsString(), "datasource", ds).get("datasource").getAsString());
		return o;
	}

	/** The member logs in from the launcher and opens 审批 from the menu. */
	private static Activity shenPi(JsonObject m) {
		Activity home = AppHarness.home(m.get("mobile").getAsString());
		home.findViewById(R.id.fl_menu).performClick();
		ListView menu = (ListView) ((BaseNoTitleActivity) home).popInstance.getInstance().getContentView()
				.findViewById(R.id.afterload_poplt);
		menu.performItemClick(null, 6, 0);
		return AppHarness.next(home);
	}

	/** Taps the view and starts the screen it opens, keeping its controller to pause and resume it. */
	private static ActivityController<Activity> open(Activity from, int id) throws Exception {
		// In Robolectric the click only records the Intent, so the screen is built from the
		// Intent's component class. setup() then takes it to the resumed state.
		from.findViewById(id).performClick();
		Intent i = AppHarness.waitFor(() -> shadowOf(from).getNextStartedActivity());
		@SuppressWarnings("unchecked")
		Class<Activity> cls = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static void idle() {
		// Runs the tasks already posted to the main looper, such as the results of a dialog
		// button.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the day of May 2030 in the date picker the row opens. */
	private static void date(Activity form, int row, int day) {
		form.findViewById(row).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 4 is May; for example, day 12 becomes 2030-5-12 on the
		// form.
		d.updateDate(2030, 4, day);
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The names in the list's rows. */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Every row must contain tv_name; this includes the department row that the chooser
			// lists first.
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText()
					.toString());
		}
		return names;
	}

	/** From the form's approver grid: ticks the named (unless ticked) colleagues in the chooser and confirms. */
	private static Activity chooser(ActivityController<Activity> form, String... names) {
		((GridView) form.get().findViewById(R.id.gv_person)).performItemClick(null, 0, 0);
		// Pausing the form mirrors leaving it for the chooser, so form.resume() below runs its
		// resume path as when the user comes back.
		form.pause();
		Activity chooser = AppHarness.next(form.get());
		ListView list = (ListView) chooser.findViewById(R.id.lv_mems);
		// Waiting for more than one row gives the member list time to load after the department
		// row.
		AppHarness.waitFor(() -> list.getAdapter().getCount() > 1);
		for (String n : names) {
			// A name missing from the list gives index -1, which makes getView fail. An already
			// ticked name is skipped, because clicking it would untick it.
			int i = rows(list).indexOf(n);
			if (!((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_choice)).isChecked()) {
				list.performItemClick(null, i, 0);
			}
		}
		chooser.findViewById(R.id.tv_top_right).performClick();
		form.resume();
		idle();
		return chooser;
	}

	/** The phone's album gets a small picture; the form's 添加图片 picks it. */
	private static void picture(Activity form) throws Exception {
		AppHarness.albumPicture();
		form.findViewById(R.id.rl_addpic).performClick();
		AppHarness.popup(R.id.item_popupwindows_Photo).performClick();
		// Picks the first album entry and then delivers a canceled result for the album screen's
		// Intent to the form.
		Activity folders = AppHarness.pickFromAlbum(form, 0);
		shadowOf(form).receiveResult(folders.getIntent(), Activity.RESULT_CANCELED, null);
	}

	/** Taps 提交; the detail screen it opens once it shows the approval. */
	private static Activity submit(Activity form) {
		form.findViewById(R.id.tv_top_right).performClick();
		Activity detail = AppHarness.next(form);
		// The detail screen loads the approval asynchronously; an empty tv_name means it has not
		// arrived yet.
		AppHarness.waitFor(() -> text(detail, R.id.tv_name).length() > 0);
		return detail;
	}

	/** Opens the hub's form, fills its fields (id, text or a day of May 2030, ...), chooses the approver, submits. */
	private static Activity request(Activity shenpi, int tile, String approver, Object... fields) throws Exception {
		ActivityController<Activity> c = open(shenpi, tile);
		// fields are (view ID, value) pairs. An Integer value is a day of May 2030, picked through
		// that row's date picker, so for example R.id.rl_start_time, 3 gives 2030-5-3. Any other
		// value is typed as text. An odd-length list fails on fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			if (fields[i + 1] instanceof Integer) {
				date(c.get(), (Integer) fields[i], (Integer) fields[i + 1]);
			} else {
				type(c.get(), (Integer) fields[i], (String) fields[i + 1]);
			}
		}
		chooser(c, approver);
		return submit(c.get());
	}

	private static String ds(JsonObject m) {
		return m.get("ds").getAsString();
	}

	@Test
	public void leaveRequestWithDatesPictureAndApproverOpensItsDetailAndIsInISent() throws Exception {
		JsonObject boss = member("请假审批人", null);
		Activity shenpi = shenPi(member("请假者", ds(boss)));
		ActivityController<Activity> c = open(shenpi, R.id.rl_qingjia);
		Activity form = c.get();
		form.findViewById(R.id.rl_leixing).performClick();
		View pop = shadowOf(AppHarness.app()).getLatestPopupWindow().getContentView();
		ListView types = (ListView) pop.findViewById(R.id.lv_types);
		// The second leave type's checkbox is ticked inside the popup, which the form then shows
		// as 病假.
		types.getAdapter().getView(1, null, types).findViewById(R.id.cb_aszhishi).performClick();
		pop.findViewById(R.id.bt_sure).performClick();
		assertEquals("病假", text(form, R.id.tv_type));
		date(form, R.id.rl_start_time, 10);
		// An end date before the start date brings up an alert and puts the end field back to 必填
		// until a valid day is picked.
		date(form, R.id.rl_end_time, 8);
		assertEquals("结束时间不能比开始时间早",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(text(form, R.id.tv_end_time).contains("必填"));
		date(form, R.id.rl_end_time, 12);
		assertEquals("2030-5-12", text(form, R.id.tv_end_time));
		type(form, R.id.et_num, "3");
		type(form, R.id.et_liyou, "看病");
		picture(form);
		// After the album picture is added, the picture grid holds 3 items.
		assertEquals(3, ((GridView) form.findViewById(R.id.gv_pic)).getAdapter().getCount());
		// Submitting before any approver is chosen is refused with a toast.
		form.findViewById(R.id.tv_top_right).performClick();
		assertEquals("请选择审批人", AppHarness.lastToast());

		chooser(c, "请假审批人");
		assertTrue(AppHarness.visibleTexts(form).contains("请假审批人"));
		Activity detail = submit(form);
		assertEquals("提交成功", AppHarness.lastToast());
		assertEquals("请假者的请假", text(detail, R.id.tv_name));
		assertEquals("等待 请假审批人 审批", text(detail, R.id.tv_liucheng));
		assertTrue(text(detail, R.id.tv_liyou).contains("开始时间：2030-5-10\n结束时间：2030-5-12"));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_pic_content).getVisibility());

		shenpi.findViewById(R.id.iv_isend).performClick();
		Activity sent = AppHarness.next(shenpi);
		AppHarness.waitFor(() -> AppHarness.visibleTexts(sent).contains("请假者的请假"));
		assertTrue(AppHarness.visibleTexts(sent).contains("等待 请假审批人 审批"));
		// the next form starts without the leave's picture
		Activity next = open(shenpi, R.id.rl_baoxiao).get();
		// A fresh expense form's picture grid holds 1 item, so the picture from the leave form
		// does not carry over.
		assertEquals(1, ((GridView) next.findViewById(R.id.gv_pic)).getAdapter().getCount());
	}

	@Test
	public void expenseGoodsTripAndGeneralRequestsEachKeepTheirFieldsAndShowInISentWithTheirType() throws Exception {
		JsonObject boss = member("总审批人", null);
		Activity shenpi = shenPi(member("申请者", ds(boss)));
		Activity d = request(shenpi, R.id.rl_baoxiao, "总审批人", R.id.et_baoxiao_type, "差旅", R.id.et_money, "120",
				R.id.et_mingxi, "车票");
		// Each form writes its fields into tv_liyou as labelled lines, in the same order as the
		// form.
		assertTrue(text(d, R.id.tv_liyou).startsWith("报销类别：差旅\n报销金额：120\n费用明细：车票\n"));
		d = request(shenpi, R.id.rl_wuping, "总审批人", R.id.et_wuping, "办公", R.id.et_mingxi, "笔记本两本");
		assertTrue(text(d, R.id.tv_liyou).startsWith("物品用途：办公\n领用详情：笔记本两本\n"));
		d = request(shenpi, R.id.rl_chuchai, "总审批人", R.id.et_place, "上海", R.id.rl_start_time, 3,
				R.id.rl_end_time, 5, R.id.et_num, "3", R.id.et_liyou, "展会");
		assertTrue(text(d, R.id.tv_liyou)
				.startsWith("出差地点：上海\n开始时间：2030-5-3\n结束时间：2030-5-5\n出差天数：3\n出差事由：展会\n"));
		d = request(shenpi, R.id.rl_tongyong, "总审批人", R.id.et_tongyong, "用章", R.id.et_mingxi, "合同盖章");
		assertTrue(text(d, R.id.tv_liyou).startsWith("申请内容：用章\n审批详情：合同盖章\n"));
		assertEquals("申请者的通用审批", text(d, R.id.tv_name));

		Activity sent = open(shenpi, R.id.iv_isend).get();
		// The I-sent list's tv_ing counter shows (4) once all four requests are listed.
		AppHarness.waitFor(() -> "(4)".equals(text(sent, R.id.tv_ing)));
		List<String> texts = AppHarness.visibleTexts(sent);
		assertTrue(texts.containsAll(Arrays.asList("申请者的报销", "申请者的物品领用", "申请者的出差", "申请者的通用审批")));
		// the expense form keeps its approvers for the next claim
		assertTrue(AppHarness.visibleTexts(open(shenpi, R.id.rl_baoxiao).get()).contains("总审批人"));
	}

	@Test
	public void approverAgreesToOneRefusesAnotherWithAReasonAndBothSeeTheNewStates() throws Exception {
		JsonObject boss = member("审批者", null);
		JsonObject m = member("发起者", ds(boss));
		Activity shenpi = shenPi(m);
		request(shenpi, R.id.rl_tongyong, "审批者", R.id.et_tongyong, "用车", R.id.et_mingxi, "周一");
		request(shenpi, R.id.rl_tongyong, "审批者", R.id.et_tongyong, "用章", R.id.et_mingxi, "周二");

		// The approver opens the to-check list of their own hub.
		ActivityController<Activity> mine = open(shenPi(boss), R.id.iv_ishenpi);
		AppHarness.waitFor(() -> "(2)".equals(text(mine.get(), R.id.tv_ing)));
		ListView rows = ((PullToRefreshListView) mine.get().findViewById(R.id.lv_pull)).getRefreshableView();
		// Position 2 opens the 用车 request, which the next wait confirms. mine is paused first so
		// that resuming it after the approval refreshes its counter.
		rows.performItemClick(null, 2, 0);
		mine.pause();
		Activity first = AppHarness.next(mine.get());
		AppHarness.waitFor(() -> text(first, R.id.tv_liyou).startsWith("申请内容：用车"));
		first.findViewById(R.id.rl_agree).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "审批完成（同意）".equals(text(first, R.id.tv_liucheng)));
		assertEquals(View.GONE, first.findViewById(R.id.rl_agree).getVisibility());
		mine.resume();
		AppHarness.waitFor(() -> "(1)".equals(text(mine.get(), R.id.tv_ing)));

		rows.performItemClick(null, 1, 0);
		Activity second = AppHarness.next(mine.get());
		AppHarness.waitFor(() -> text(second, R.id.tv_liyou).startsWith("申请内容：用章"));
		second.findViewById(R.id.rl_jujue).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming a refusal without a reason only raises a toast; the second attempt types the
		// reason into the dialog's EditText.
		idle();
		assertEquals("请填写拒绝理由", AppHarness.lastToast());
		second.findViewById(R.id.rl_jujue).performClick();
		AlertDialog refuse = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) shadowOf(refuse).getView()).setText("章已借出");
		refuse.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "审批完成（拒绝）".equals(text(second, R.id.tv_liucheng)));
		assertTrue(AppHarness.visibleTexts(second).toString().contains("意见：章已借出"));
		// rl_yishenpi switches the same list to the checked requests.
		mine.get().findViewById(R.id.rl_yishenpi).performClick();
		AppHarness.waitFor(() -> rows.getAdapter().getCount() == 3);

		Activity sent = open(shenPi(m), R.id.iv_isend).get();
		sent.findViewById(R.id.rl_yishenpi).performClick();
		AppHarness.waitFor(() -> AppHarness.visibleTexts(sent).containsAll(Arrays.asList("审批完成（同意）", "审批完成（拒绝）")));
	}

	@Test
	public void chooserListsTheCompanysDepartmentAndMembersAndARemovedApproverIsNotAsked() throws Exception {
		JsonObject boss = member("部门主管", null);
		member("同事一", ds(boss));
		Activity shenpi = shenPi(member("选择者", ds(boss)));
		ActivityController<Activity> c = open(shenpi, R.id.rl_wuping);
		Activity form = c.get();
		Activity chooser = chooser(c, "部门主管", "同事一");
		// The chooser lists the department first, then the company's members, including the
		// applicant.
		assertEquals(Arrays.asList("默认部门", "部门主管", "同事一", "选择者"), rows((ListView) chooser.findViewById(R.id.lv_mems)));
		assertTrue(AppHarness.visibleTexts(form).containsAll(Arrays.asList("部门主管", "同事一")));
		GridView persons = (GridView) form.findViewById(R.id.gv_person);
		// These two taps on the approver grid, followed by idle, take 部门主管 off the form, so after
		// submitting the request waits only on 同事一.
		persons.performItemClick(null, 3, 0);
		persons.performItemClick(null, 0, 0);
		idle();
		assertTrue(!AppHarness.visibleTexts(form).contains("部门主管"));
		type(form, R.id.et_wuping, "办公");
		type(form, R.id.et_mingxi, "订书机");
		assertEquals("等待 同事一 审批", text(submit(form), R.id.tv_liucheng));
	}

	private static Activity detail(String auditNo, int needCheck) {
		// Opens a detail screen straight from its extras: id is the audit number, and needCheck is
		// passed as each caller gives it.
		Activity d = AppHarness.start(new Intent(AppHarness.app(), ShenPiDetialActivity.class).putExtra("id", auditNo)
				.putExtra("needCheck", needCheck));
		AppHarness.waitFor(() -> text(d, R.id.tv_liucheng).length() > 0);
		return d;
	}

	@Test
	public void starterRevokesAWaitingRequestAndItsApproverCanNoLongerCheckIt() throws Exception {
		JsonObject boss = member("撤销审批人", null);
		JsonObject m = member("撤销者", ds(boss));
		// The request is created on the server, with memIds listing the approver's memId followed
		// by a comma.
		String no = StubClient.post("/cnlife/web/addAudit", "token", m.get("token").getAsString(), "auditTp", "4",
				"tp", "办公", "dsc", "纸", "memIds", boss.get("memId").getAsString() + ",").get("auditNo").getAsString();
		AppHarness.as(m);
		Activity mine = detail(no, 2);
		assertEquals("等待 撤销审批人 审批", text(mine, R.id.tv_liucheng));
		// The starter's view of a waiting request has no rl_agree button.
		assertEquals(View.GONE, mine.findViewById(R.id.rl_agree).getVisibility());
		mine.findViewById(R.id.tv_chexiao).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitFor(() -> "审批完成（撤销）".equals(text(mine, R.id.tv_liucheng)));
		// Once the request is revoked, tv_chexiao is hidden, and the approver's view shows the
		// revoked state with no rl_agree button.
		assertEquals(View.GONE, mine.findViewById(R.id.tv_chexiao).getVisibility());
		AppHarness.as(boss);
		Activity theirs = detail(no, 1);
		assertEquals("审批完成（撤销）", text(theirs, R.id.tv_liucheng));
		assertEquals(View.GONE, theirs.findViewById(R.id.rl_agree).getVisibility());
	}

	@Test
	public void tripFormRefusesMissingFieldsAStartAfterTheEndAndNoApprover() throws Exception {
		AppHarness.as(member("出差者", null));
		Activity form = AppHarness.start(new Intent(AppHarness.app(), AddChuChaiActivity.class));
		form.findViewById(R.id.tv_top_right).performClick();
		// The form checks its fields in order, so each submit attempt reports only the first
		// missing field, and the approver is checked last.
		assertEquals("请填写出差地点", AppHarness.lastToast());
		type(form, R.id.et_place, "北京");
		form.findViewById(R.id.tv_top_right).performClick();
		assertEquals("请选择开始时间", AppHarness.lastToast());
		date(form, R.id.rl_end_time, 5);
		// A start date after the end date brings up an alert and resets the start field to 必填,
		// which is mirrored in the leave test for the end date.
		date(form, R.id.rl_start_time, 8);
		assertEquals("开始时间不能比结束时间晚",
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		assertTrue(text(form, R.id.tv_start_time).contains("必填"));
		date(form, R.id.rl_start_time, 5);
		type(form, R.id.et_num, "1");
		type(form, R.id.et_liyou, "开会");
		form.findViewById(R.id.tv_top_right).performClick();
		assertEquals("请选择审批人", AppHarness.lastToast());
	}
}
