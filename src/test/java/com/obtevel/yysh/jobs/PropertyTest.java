package com.obtevel.yysh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.allaria.tloos.Tools_send;
import com.obtevel.yysh.AppTest;
import com.obtevel.yysh.R;
import com.obtevel.yysh.act.Act_Baoxiu;
import com.obtevel.yysh.act.Act_Tousu;
import com.obtevel.yysh.act.Act_showimg;
import com.obtevel.yysh.act.MActivity;
import com.obtevel.yysh.act.MyPingJiaActivity;
import com.obtevel.yysh.act.MycomplainActivity;
import com.obtevel.yysh.act.MyrepairsActivity;
import com.obtevel.yysh.act.PingJiaActivity;
import com.obtevel.yysh.act.PingJiaDetailActivity;
import com.obtevel.yysh.act.RepairsDetailActivity;
import com.obtevel.yysh.act.TousuDetailActivity;
import com.obtevel.yysh.sharedpreference.Address_shared;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PropertyTest extends AppTest {

	@Before
	public void owner() throws Exception {
		// Runs before each test, so every form finds an owner and a chosen community.
		login("13800000001", "123456");
		Address_shared.set_user_address(app, "幸福家园", "XF001");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Adds a photo of that colour through the grid's gallery choice and the cropper. */
	private void addPhoto(ActivityController<? extends MActivity> form, int color) throws Exception {
		MActivity screen = form.get();
		GridView grid = (GridView) screen.findViewById(R.id.grid);
		// The last cell of the grid is the add cell. Item 0 of its dialog is the gallery choice,
		// which starts a pick for a result.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A 200×200 JPEG filled with the colour is written to external storage and handed back as
		// the pick's result. The file is named by the colour, so each photo gets its own file.
		File file = new File(Environment.getExternalStorageDirectory(), "p" + color + ".jpg");
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(file));
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The form answers the picked file by asking for a crop, and the cropped bitmap comes back
		// in the data extra.
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// receiveResult runs no lifecycle, so the pause and resume that a real return from the
		// cropper brings are run here.
		form.pause().resume();
	}

	private ActivityController<Act_Baoxiu> repairForm() throws Exception {
		final ActivityController<Act_Baoxiu> form = Robolectric.buildActivity(Act_Baoxiu.class).setup();
		// The form is ready once the first repair type and the owner's room are shown. The offline
		// complaint case shows a form refusing to file before these lists arrive.
		waitFor("types and rooms", () -> text(form.get(), R.id.btn_vaule).equals("水电维修")
				&& text(form.get(), R.id.txt_address).equals("幸福家园3号楼2单元301"));
		return form;
	}

	private String fileRepair(String content) throws Exception {
		ActivityController<Act_Baoxiu> form = repairForm();
		Act_Baoxiu repair = form.get();
		type(repair, R.id.release_ed_content, content);
		click(repair, R.id.btn_time);
		// The positive button keeps the time picker's default.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		addPhoto(form, 0xffff0000);
		click(repair, R.id.release_btn_send_baoxiu);
		waitFor("repair filed", repair::isFinishing);
		// Reads the first stored repair, and the tests that call this file only one.
		return server.backend.records("repairs").get(0).optString("id");
	}

	@Test
	public void aRepairIsFiledWithItsPhotos() throws Exception {
		ActivityController<Act_Baoxiu> form = repairForm();
		Act_Baoxiu repair = form.get();
		click(repair, R.id.release_btn_send_baoxiu);
		// The checks run in order: content first, then the appointment time. Materials are
		// optional; their toggle starts on the bx_shut drawable, and once it is pressed the
		// materials are typed into btn_cl_value.
		assertEquals("请输入报修内容!", ShadowToast.getTextOfLatestToast());
		type(repair, R.id.release_ed_content, "厨房水管漏水");
		assertEquals(R.drawable.bx_shut, shadowOf(repair.findViewById(R.id.btn_cl).getBackground()).getCreatedFromResId());
		click(repair, R.id.btn_cl);
		type(repair, R.id.btn_cl_value, "水管一根");
		click(repair, R.id.release_btn_send_baoxiu);
		assertEquals("请选择预约时间!", ShadowToast.getTextOfLatestToast());
		click(repair, R.id.btn_time);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The screen shows hour and minute without padding, while the stored makedate below has
		// two digits for each.
		assertTrue(text(repair, R.id.btn_time).matches("\\d{4}-\\d{2}-\\d{2} \\d+:\\d+"));

		addPhoto(form, 0xffff0000);
		addPhoto(form, 0xff00ff00);
		GridView grid = (GridView) repair.findViewById(R.id.grid);
		// Two photos plus the add cell give 3. Removing the first through its dialog leaves 2, and
		// a new photo brings the count back to 3, so the stored list holds the green and blue
		// photos.
		assertEquals(3, grid.getCount());
		grid.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(2, grid.getCount());
		addPhoto(form, 0xff0000ff);
		assertEquals(3, grid.getCount());

		click(repair, R.id.release_btn_send_baoxiu);
		waitFor("submitted", repair::isFinishing);
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MyrepairsActivity.class.getName(), shadowOf(repair).getNextStartedActivity().getComponent().getClassName());
		JSONObject stored = server.backend.records("repairs").get(0);
		assertEquals("厨房水管漏水", stored.getString("content"));
		assertEquals("水电维修", stored.getString("repairtype"));
		// The address id joins the community code with building, unit and room, matching the room
		// label 幸福家园3号楼2单元301.
		assertEquals("XF001-3-2-301", stored.getString("addressid"));
		assertEquals("水管一根", stored.getString("materials"));
		assertTrue(stored.getString("makedate").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
		JSONArray images = stored.getJSONArray("img");
		assertEquals(2, images.length());
		assertNotEquals("the kept photo and the new one differ", Arrays.toString(Tools_send.send_get(images.getString(0)).getBytes()),
				Arrays.toString(Tools_send.send_get(images.getString(1)).getBytes()));
	}

	@Test
	public void myRepairsListTheRepairAndItsDetailShowsPhotos() throws Exception {
		String id = fileRepair("卫生间灯不亮");
		final MyrepairsActivity mine = Robolectric.buildActivity(MyrepairsActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listview);
		// The list counts 3 for the one filed repair, whose row is at position 1. The detail's
		// rate button stays hidden while the repair is still pending.
		waitFor("my repairs", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("卫生间灯不亮", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals("待处理", ((TextView) row.findViewById(R.id.staus)).getText().toString());
		row.findViewById(R.id.layout).performClick();
		Intent open = shadowOf(mine).getNextStartedActivity();
		assertEquals(id, open.getStringExtra("id"));
		final RepairsDetailActivity detail = Robolectric.buildActivity(RepairsDetailActivity.class, open).setup().get();
		waitFor("detail", () -> text(detail, R.id.content).equals("卫生间灯不亮"));
		assertEquals("个人报修 > 水电维修", text(detail, R.id.range));
		assertEquals(View.GONE, detail.findViewById(R.id.pj).getVisibility());
		LinearLayout photos = (LinearLayout) detail.findViewById(R.id.id_gallery);
		// One photo was filed, so the gallery holds one view. Tapping it opens the full-size image
		// screen, which counts as done once the image is drawn and the spinner hidden.
		assertEquals(1, photos.getChildCount());
		photos.getChildAt(0).performClick();
		Intent show = shadowOf(detail).getNextStartedActivity();
		assertEquals(Act_showimg.class.getName(), show.getComponent().getClassName());
		final Act_showimg full = Robolectric.buildActivity(Act_showimg.class, show).setup().get();
		waitFor("full image", () -> ((ImageView) full.findViewById(R.id.imag)).getDrawable() != null
				&& full.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	@Test
	public void aComplaintIsFiledListedAndShown() throws Exception {
		ActivityController<Act_Tousu> form = Robolectric.buildActivity(Act_Tousu.class).setup();
		final Act_Tousu tousu = form.get();
		waitFor("types and rooms", () -> text(tousu, R.id.btn_vaule).equals("服务态度")
				&& text(tousu, R.id.txt_address).equals("幸福家园3号楼2单元301"));
		click(tousu, R.id.release_btn_send_baoxiu);
		assertEquals("请输入投诉内容!", ShadowToast.getTextOfLatestToast());
		type(tousu, R.id.release_ed_content, "保安夜间脱岗");
		// Two photos are added, the first is removed and a third is added, so two are stored and
		// the detail gallery shows two.
		addPhoto(form, 0xff123456);
		addPhoto(form, 0xff00ff00);
		((GridView) tousu.findViewById(R.id.grid)).performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		addPhoto(form, 0xff0000ff);
		click(tousu, R.id.release_btn_send_baoxiu);
		waitFor("submitted", tousu::isFinishing);
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
		assertEquals(MycomplainActivity.class.getName(), shadowOf(tousu).getNextStartedActivity().getComponent().getClassName());
		JSONArray images = server.backend.records("complaints").get(0).getJSONArray("img");
		assertNotEquals("the kept photo and the new one differ", Arrays.toString(Tools_send.send_get(images.getString(0)).getBytes()),
				Arrays.toString(Tools_send.send_get(images.getString(1)).getBytes()));

		final MycomplainActivity mine = Robolectric.buildActivity(MycomplainActivity.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor("my complaints", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("[服务态度]", ((TextView) row.findViewById(R.id.type)).getText().toString());
		row.findViewById(R.id.layout).performClick();
		final TousuDetailActivity detail = Robolectric.buildActivity(TousuDetailActivity.class,
				shadowOf(mine).getNextStartedActivity()).setup().get();
		waitFor("detail", () -> text(detail, R.id.content).equals("保安夜间脱岗"));
		assertEquals("服务态度", text(detail, R.id.range));
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.id_gallery)).getChildCount());
	}

	@Test
	public void failedRequestsCloseTheirDialogsAndAComplaintWaitsForItsLists() throws Exception {
		goOffline();
		// Offline, the complaint types and rooms never arrive, so a complaint with content is
		// still refused for lacking a type and an address.
		Act_Tousu tousu = Robolectric.buildActivity(Act_Tousu.class).setup().get();
		type(tousu, R.id.release_ed_content, "保安夜间脱岗");
		click(tousu, R.id.release_btn_send_baoxiu);
		assertEquals("请选择投诉类型和地址!", ShadowToast.getTextOfLatestToast());
		goOffline();
		Robolectric.buildActivity(MycomplainActivity.class).setup();
		waitForDialogClosed("complaints dialog");
		goOffline();
		Robolectric.buildActivity(TousuDetailActivity.class, new Intent().putExtra("id", "1")).setup();
		waitForDialogClosed("complaint dialog");
		goOffline();
		Robolectric.buildActivity(MyPingJiaActivity.class).setup();
		waitForDialogClosed("ratings dialog");
		goOffline();
		Robolectric.buildActivity(PingJiaDetailActivity.class, new Intent().putExtra("id", "1").putExtra("type", "1")).setup();
		waitForDialogClosed("rating dialog");
		goOffline();
		PingJiaActivity pingjia = Robolectric.buildActivity(PingJiaActivity.class,
				new Intent().putExtra("id", "1").putExtra("type", "1")).setup().get();
		type(pingjia, R.id.content, "师傅很专业");
		click(pingjia, R.id.ok);
		waitForDialogClosed("rating sent dialog");
	}

	@Test
	public void aHandledRepairIsRatedOnceAndListedInMyRatings() throws Exception {
		String id = fileRepair("门锁坏了");
		// Marking the repair handled on the server is what makes the detail screen show its rate
		// button.
		server.backend.handleRepair(id);
		ActivityController<RepairsDetailActivity> controller = Robolectric.buildActivity(RepairsDetailActivity.class,
				new Intent(app, RepairsDetailActivity.class).putExtra("id", id)).setup();
		final RepairsDetailActivity detail = controller.get();
		waitFor("rate button", () -> detail.findViewById(R.id.pj).getVisibility() == View.VISIBLE);
		click(detail, R.id.pj);
		Intent rate = shadowOf(detail).getNextStartedActivityForResult().intent;
		PingJiaActivity pingjia = Robolectric.buildActivity(PingJiaActivity.class, rate).setup().get();
		// An empty opinion is refused first.
		click(pingjia, R.id.ok);
		assertEquals("请输入您得评价意见!", ShadowToast.getTextOfLatestToast());
		// js and hf are pressed and my is left alone. The detail below shows js and hf with their
		// positive text and my with its dissatisfied text, and the rating of 4 shows as the
		// stafour drawable.
		click(pingjia, R.id.js);
		click(pingjia, R.id.hf);
		((RatingBar) pingjia.findViewById(R.id.room_ratingbar)).setRating(4);
		type(pingjia, R.id.content, "师傅很专业");
		click(pingjia, R.id.ok);
		waitFor("rated", pingjia::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The rating screen's result code is passed back as its return would pass it. This makes
		// the detail reload, now with the visited status and no rate button.
		shadowOf(detail).receiveResult(rate, shadowOf(pingjia).getResultCode(), null);
		waitFor("reloaded", () -> text(detail, R.id.status).equals("已回访"));
		assertEquals(View.GONE, detail.findViewById(R.id.pj).getVisibility());

		// Rating the same repair again from the same intent is refused.
		PingJiaActivity again = Robolectric.buildActivity(PingJiaActivity.class, rate).setup().get();
		type(again, R.id.content, "再评一次");
		click(again, R.id.ok);
		waitFor("refused", () -> "已评价过".equals(ShadowToast.getTextOfLatestToast()));

		final MyPingJiaActivity ratings = Robolectric.buildActivity(MyPingJiaActivity.class).setup().get();
		final ListView list = (ListView) ratings.findViewById(R.id.listview);
		waitFor("my ratings", () -> list.getAdapter().getCount() == 3);
		list.performItemClick(null, 1, 1);
		final PingJiaDetailActivity shown = Robolectric.buildActivity(PingJiaDetailActivity.class,
				shadowOf(ratings).getNextStartedActivity()).setup().get();
		waitFor("rating detail", () -> text(shown, R.id.pjcontent).equals("师傅很专业"));
		assertEquals("处理及时", text(shown, R.id.js));
		assertEquals("处理态度不满意", text(shown, R.id.my));
		assertEquals("已回访", text(shown, R.id.hf));
		assertEquals("门锁坏了", text(shown, R.id.content));
		assertEquals(R.drawable.stafour, shadowOf(shown.findViewById(R.id.startimg).getBackground()).getCreatedFromResId());
		// ts switches to complaint ratings. A count of 2, one below the list holding the single
		// repair rating, means no complaint rating is listed.
		click(ratings, R.id.ts);
		waitFor("no complaint ratings", () -> list.getAdapter().getCount() == 2);
	}
}
