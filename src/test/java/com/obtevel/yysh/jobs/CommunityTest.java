package com.obtevel.yysh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allaria.tloos.Tools_send;
import com.obtevel.yysh.AppTest;
import com.obtevel.yysh.R;
import com.obtevel.yysh.act.Act_Vote_info;
import com.obtevel.yysh.act.Act_Votedes;
import com.obtevel.yysh.act.ActivityDetailActivity;
import com.obtevel.yysh.act.CommunityLifeActivity;
import com.obtevel.yysh.act.MyActivity;
import com.obtevel.yysh.act.PostDetailActivity;
import com.obtevel.yysh.act.SendActivity;
import com.obtevel.yysh.act.SendPostActivity;
import com.obtevel.yysh.sharedpreference.Address_shared;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppTest {

	@Before
	public void resident() throws Exception {
		login("13800000001", "123456");
		// Runs after login and before each test builds its screens, so every screen finds the
		// address already saved.
		Address_shared.set_user_address(app, "幸福家园", "XF001");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Asks the adapter for a new row view instead of reading the ListView's children, so it works
	 * even when the list has not been laid out.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** Picks a date (days from today) and a time in the date-time dialog. */
	private static void pickDateTime(Activity screen, int id, int days) {
		screen.findViewById(id).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		// The offset is added to today and rolls over months and years. For example, 3 days from
		// the 30th of a 31-day month gives the 2nd of the next month.
		day.add(Calendar.DAY_OF_MONTH, days);
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// The date is confirmed first. Idling then lets the time dialog it opens become the latest
		// dialog.
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// button1 is the platform's positive button. The time dialog is reached only as a plain
		// Dialog, so its button is found by id.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void addPhoto(ActivityController<? extends Activity> form, int color) throws Exception {
		Activity screen = form.get();
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		// The last cell is clicked, the one that opens the add chooser, so photos that were
		// already added are not touched.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// Every call overwrites the same event.jpg. The colour gives each photo different bytes,
		// so the stored copies can be told apart.
		File file = new File(Environment.getExternalStorageDirectory(), "event.jpg");
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Pausing and resuming runs the form's pause and resume callbacks before the next photo
		// step.
		form.pause().resume();
	}

	private static void deleteFirstPhoto(Activity screen) {
		((GridView) screen.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	/** Two stored photos, the kept one and the one added after a delete, are not the same file. */
	private static void assertPhotosDiffer(org.json.JSONArray tokens) throws Exception {
		// Fetches both stored files by token and compares their bytes, so the photo added after
		// the delete must have brought its own data.
		assertEquals(2, tokens.length());
		assertFalse(java.util.Arrays.equals(
				Tools_send.send_get("http://api.app.example/files/" + tokens.getString(0)).getBytes(),
				Tools_send.send_get("http://api.app.example/files/" + tokens.getString(1)).getBytes()));
	}

	/** Publishes an event in the 聚宝盆 category, with two photos (one added after a delete), starting tomorrow. */
	private String publishEvent() throws Exception {
		ActivityController<SendActivity> form = Robolectric.buildActivity(SendActivity.class).setup();
		SendActivity send = form.get();
		type(send, R.id.activitytitle, "周末亲子运动会");
		click(send, R.id.menu);
		// Publishing with only a title stops at the missing start time.
		assertEquals("请填写开始时间!", ShadowToast.getTextOfLatestToast());
		pickDateTime(send, R.id.starttime, 2);
		// The end is set one day before the start, so the end-after-start check is triggered.
		pickDateTime(send, R.id.endtime, 1);
		type(send, R.id.phone, "13800000001");
		type(send, R.id.address, "小区中心广场");
		type(send, R.id.content, "欢迎全家参加");
		click(send, R.id.menu);
		assertEquals("结束时间必须大于开始时间!", ShadowToast.getTextOfLatestToast());
		// An end three days ahead, one day after the start, passes the check.
		pickDateTime(send, R.id.endtime, 3);
		click(send, R.id.jbp);
		// Two photos are added, the first is deleted, and a third is added. This leaves the second
		// and third colours.
		addPhoto(form, 0xff336699);
		addPhoto(form, 0xff00ff00);
		deleteFirstPhoto(send);
		addPhoto(form, 0xff0000ff);
		click(send, R.id.menu);
		waitFor("published", send::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		// Success still finishes with RESULT_CANCELED, the default when no result is set, and that
		// is the code the life screen is later given.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(send).getResultCode());
		// The new item is the last of the backend's items. hd_type 1 is the event category, and
		// posts use 3.
		JSONObject item = server.backend.records("items").get(server.backend.records("items").size() - 1);
		assertEquals("1", item.getString("hd_type"));
		assertPhotosDiffer(item.getJSONArray("images"));
		return item.getString("id");
	}

	@Test
	public void communityLifeListsEachKindAndReloadsAfterPublishing() throws Exception {
		ActivityController<CommunityLifeActivity> controller = Robolectric.buildActivity(CommunityLifeActivity.class).setup();
		final CommunityLifeActivity life = controller.get();
		final ListView list = (ListView) life.findViewById(R.id.listview);
		click(life, R.id.tplayout);
		// The vote tab shows four rows, and row 1 is a vote row whose layout opens Act_Vote_info.
		waitFor("votes", () -> list.getAdapter().getCount() == 4);
		assertEquals("[投票]", rowText(list, 1, R.id.typetitle));
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
		assertEquals(Act_Vote_info.class.getName(), shadowOf(life).getNextStartedActivity().getComponent().getClassName());

		click(life, R.id.menu);
		// Item 0 of the menu's chooser starts SendActivity for a result, and the menu stays
		// visible afterwards.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent send = shadowOf(life).getNextStartedActivityForResult().intent;
		assertEquals(SendActivity.class.getName(), send.getComponent().getClassName());
		assertTrue(life.findViewById(R.id.menu).isShown());
		click(life, R.id.jbplayout);
		// The event category shows two rows before publishing and three after.
		waitFor("no events yet", () -> list.getAdapter().getCount() == 2);
		publishEvent();
		// The event is published by a separately built SendActivity. Handing the life screen that
		// result makes it reload, which brings the new event into row 1.
		shadowOf(life).receiveResult(send, Activity.RESULT_CANCELED, null);
		waitFor("the event in 聚宝盆", () -> list.getAdapter().getCount() == 3);
		assertEquals("[聚宝盆]", rowText(list, 1, R.id.typetitle));
		assertEquals("报名中", rowText(list, 1, R.id.status));
	}

	@Test
	public void aVoteIsCastOnceAndShowsItsResults() throws Exception {
		final Act_Votedes votes = Robolectric.buildActivity(Act_Votedes.class).setup().get();
		final ListView list = (ListView) votes.findViewById(R.id.listview);
		waitFor("votes", () -> list.getAdapter().getCount() == 4);
		// Row 2 of the list is a single-choice vote with two options.
		list.getAdapter().getView(2, null, list).findViewById(R.id.layout).performClick();
		Intent open = shadowOf(votes).getNextStartedActivity();
		final Act_Vote_info vote = Robolectric.buildActivity(Act_Vote_info.class, open).setup().get();
		final ListView options = (ListView) vote.findViewById(R.id.list_xz);
		waitFor("vote", () -> text(vote, R.id.title_txt).equals("小区绿化方案投票") && options.getAdapter() != null
				&& options.getAdapter().getCount() == 2);
		options.getAdapter().getView(1, null, options).findViewById(R.id.xz_rb).performClick();
		click(vote, R.id.vote_btn);
		final ListView results = (ListView) vote.findViewById(R.id.list_jg);
		waitFor("results", () -> results.getVisibility() == View.VISIBLE);
		// Child 5 of the rela layout holds the count text, and option 1 now has one vote.
		assertEquals("(1票)", ((TextView) ((android.view.ViewGroup) results.getAdapter().getView(1, null, results)
				.findViewById(R.id.rela)).getChildAt(5)).getText().toString());
		assertEquals("已有：1人参与投票", text(vote, R.id.jg_txt_znum));
		// a result row handed back for reuse shows the option it is given
		View reused = results.getAdapter().getView(0, results.getAdapter().getView(1, null, results), results);
		assertEquals("方案一：增加草坪", ((TextView) reused.findViewById(R.id.jg_txt)).getText().toString());
		assertEquals("(0票)", ((TextView) ((android.view.ViewGroup) reused.findViewById(R.id.rela)).getChildAt(5)).getText().toString());

		// A second screen built from the same intent learns from the backend that this user has
		// already voted.
		final Act_Vote_info again = Robolectric.buildActivity(Act_Vote_info.class, open).setup().get();
		waitFor("voted", () -> text(again, R.id.vote_btn).equals("已　投　票"));
		// The button must not be both enabled and clickable. It is still clicked, to check that
		// the server refuses and only one ballot is stored.
		assertFalse(again.findViewById(R.id.vote_btn).isEnabled() && again.findViewById(R.id.vote_btn).isClickable());
		again.findViewById(R.id.vote_btn).performClick();
		waitFor("refused", () -> "您已投过票".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.backend.records("ballots").size());
	}

	@Test
	public void failedListsAndDetailsCloseTheirDialogs() throws Exception {
		// goOffline is called before each screen, so each screen's failed load is checked on its
		// own.
		goOffline();
		Robolectric.buildActivity(PostDetailActivity.class, new Intent().putExtra("id", "1")).setup();
		waitForDialogClosed("post dialog");
		goOffline();
		Robolectric.buildActivity(ActivityDetailActivity.class, new Intent().putExtra("id", "1")).setup();
		waitForDialogClosed("event dialog");
		goOffline();
		Robolectric.buildActivity(Act_Votedes.class).setup();
		waitForDialogClosed("votes dialog");
		goOffline();
		Robolectric.buildActivity(MyActivity.class).setup();
		waitForDialogClosed("my activities dialog");
	}

	@Test
	public void aPictureVoteTakesSeveralChoices() throws Exception {
		final Act_Votedes votes = Robolectric.buildActivity(Act_Votedes.class).setup().get();
		final ListView list = (ListView) votes.findViewById(R.id.listview);
		waitFor("votes", () -> list.getAdapter().getCount() == 4);
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
		final Act_Vote_info vote = Robolectric.buildActivity(Act_Vote_info.class, shadowOf(votes).getNextStartedActivity())
				.setup().get();
		final ListView options = (ListView) vote.findViewById(R.id.list_xz);
		waitFor("vote", () -> text(vote, R.id.title_txt).equals("活动场地选择") && options.getAdapter() != null
				&& options.getAdapter().getCount() == 2);
		((CheckBox) options.getAdapter().getView(0, null, options).findViewById(R.id.xz_ck)).performClick();
		((CheckBox) options.getAdapter().getView(1, null, options).findViewById(R.id.xz_ck)).performClick();
		click(vote, R.id.vote_btn);
		waitFor("counted", () -> server.backend.records("ballots").size() == 1);
		assertEquals(2, server.backend.records("ballots").get(0).getString("options").split(",").length);
	}

	@Test
	public void anEventIsJoinedAndCommentedWithoutRepeatingItsPeople() throws Exception {
		String id = publishEvent();
		final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent(app, ActivityDetailActivity.class).putExtra("id", id)).setup().get();
		waitFor("detail", () -> text(detail, R.id.name).equals("周末亲子运动会"));
		assertEquals("欢迎全家参加", text(detail, R.id.content));
		LinearLayout images = (LinearLayout) detail.findViewById(R.id.id_horizontalScrollView).findViewById(R.id.id_gallery);
		// Two gallery images appear, matching the two photos left by publishEvent.
		assertEquals(2, images.getChildCount());
		images.getChildAt(0).performClick();
		assertEquals("Act_showimg", started(detail));

		click(detail, R.id.btn_visit);
		waitFor("joined", () -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		final LinearLayout people = (LinearLayout) detail.findViewById(R.id.horizontalScrollView).findViewById(R.id.id_gallery);
		// Joining adds exactly one participant. After the comment and the reply the count is
		// checked again and must stay 1.
		waitFor("participants", () -> people.getChildCount() == 1);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.horizontalScrollView).getVisibility());

		type(detail, R.id.et_huifu, "我报名了");
		click(detail, R.id.btn_huifu);
		waitFor("comment", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		final ListView comments = (ListView) detail.findViewById(R.id.huifulistview);
		waitFor("comment shown", () -> comments.getAdapter().getCount() == 1);
		assertEquals(1, people.getChildCount());
		assertEquals("1楼", rowText(comments, 0, R.id.lou));

		ShadowToast.reset();
		// Reply on comment 0 opens a popup window. Publishing from the popup adds a row that
		// quotes the floor and content it answers.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.huifu).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		((TextView) popup.findViewById(R.id.tv_edit)).setText("欢迎");
		popup.findViewById(R.id.publish).performClick();
		waitFor("reply", () -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		waitFor("reply shown", () -> comments.getAdapter().getCount() == 2);
		assertEquals("1楼", rowText(comments, 1, R.id.hlou));
		assertEquals("我报名了", rowText(comments, 1, R.id.hcontent));
		assertEquals(1, people.getChildCount());

		// A reply window that is opened and then dismissed must not carry over. The next main
		// comment must be stored with comid 0, not tied to comment 0.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.huifu).performClick();
		shadowOf(app).getLatestPopupWindow().dismiss();
		type(detail, R.id.et_huifu, "几点开始?");
		click(detail, R.id.btn_huifu);
		waitFor("comment after a closed reply window", () -> comments.getAdapter().getCount() == 3);
		// Index 2 is the third stored comment: the first comment, then the reply, then this one.
		JSONObject last = server.backend.records("comments").get(2);
		assertEquals("几点开始?", last.getString("content"));
		assertEquals("0", last.getString("comid"));
	}

	@Test
	public void aPostIsPublishedShownAndListedInMyActivities() throws Exception {
		ActivityController<SendPostActivity> form = Robolectric.buildActivity(SendPostActivity.class).setup();
		SendPostActivity send = form.get();
		// An empty post stops at the title check.
		click(send, R.id.menu);
		assertEquals("请填写标题!", ShadowToast.getTextOfLatestToast());
		type(send, R.id.posttitle, "谁家的猫");
		// The & and = in the content check that the description reaches the backend unsplit.
		type(send, R.id.content, "在三号楼下&a=1");
		addPhoto(form, 0xff336699);
		addPhoto(form, 0xff00ff00);
		deleteFirstPhoto(send);
		addPhoto(form, 0xff0000ff);
		click(send, R.id.menu);
		waitFor("posted", send::isFinishing);
		JSONObject item = server.backend.records("items").get(server.backend.records("items").size() - 1);
		assertEquals("3", item.getString("hd_type"));
		assertEquals("在三号楼下&a=1", item.getString("description"));
		assertPhotosDiffer(item.getJSONArray("images"));

		final PostDetailActivity post = Robolectric.buildActivity(PostDetailActivity.class,
				new Intent(app, PostDetailActivity.class).putExtra("id", item.getString("id"))).setup().get();
		waitFor("post", () -> text(post, R.id.name).equals("谁家的猫"));
		// The text carries &comid=9, so a split form would set a wrong comid. The stored content
		// must match exactly.
		type(post, R.id.et_huifu, "是我家的&comid=9");
		click(post, R.id.btn_huifu);
		final ListView comments = (ListView) post.findViewById(R.id.huifulistview);
		waitFor("reply shown", () -> comments.getAdapter().getCount() == 1);
		assertEquals("是我家的&comid=9", server.backend.records("comments").get(0).getString("content"));
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.huifu).performClick();
		shadowOf(app).getLatestPopupWindow().dismiss();
		type(post, R.id.et_huifu, "白色的那只");
		click(post, R.id.btn_huifu);
		waitFor("comment after a closed reply window", () -> comments.getAdapter().getCount() == 2);
		assertEquals("0", server.backend.records("comments").get(1).getString("comid"));

		final MyActivity mine = Robolectric.buildActivity(MyActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listview);
		// My activities shows three rows, with the new post in row 1 under the chat category
		// title.
		waitFor("my activities", () -> list.getAdapter().getCount() == 3);
		assertEquals("谁家的猫", rowText(list, 1, R.id.acttitle));
		assertEquals("[闲聊]", rowText(list, 1, R.id.typetitle));
	}
}
