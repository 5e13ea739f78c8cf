package com.obtevel.yysh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.GuideGallery;
import com.obtevel.yysh.AppTest;
import com.obtevel.yysh.R;
import com.allaria.tloos.Tools_send;
import com.obtevel.yysh.act.Act_Index;
import com.obtevel.yysh.act.Act_Wyzx;
import com.obtevel.yysh.act.NoticeActivity;
import com.obtevel.yysh.act.WebViewActivity;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.obtevel.yysh.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	private Act_Index home() throws InterruptedException {
		final Act_Index home = Robolectric.buildActivity(Act_Index.class).setup().get();
		waitFor("ads", () -> ((GuideGallery) home.findViewById(R.id.image_wall_gallery)).getAdapter() != null);
		return home;
	}

	@Test
	public void carouselShowsTheSeededAdsAndAdvancesWithItsDots() throws Exception {
		Act_Index home = home();
		// The two seeded ads give two URLs and one dot each.
		assertEquals(2, home.urls.size());
		assertTrue(home.urls.get(0).endsWith("files/ad1.png"));
		final LinearLayout dots = (LinearLayout) home.findViewById(R.id.gallery_point_linear);
		assertEquals(2, dots.getChildCount());
		// Waiting for the first image in imagesCache makes sure the carousel has something to show
		// before its advance is timed.
		waitFor("first image", () -> home.imagesCache.containsKey(home.urls.get(0)));
		final GuideGallery gallery = (GuideGallery) home.findViewById(R.id.image_wall_gallery);
		final int first = gallery.getSelectedItemPosition();
		waitFor("the carousel to advance", () -> gallery.getSelectedItemPosition() == first + 1);
		// The gallery position can pass the ad count, because first 1 advances to 2, so it is
		// taken modulo 2: first 0 gives dot 1 and first 1 gives dot 0. The current dot must carry
		// the focused drawable and the other dot the default one.
		int current = (first + 1) % 2;
		assertEquals(R.drawable.indicator_fouces, shadowOf(((ImageView) dots.getChildAt(current)).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.indicator_def, shadowOf(((ImageView) dots.getChildAt(1 - current)).getBackground()).getCreatedFromResId());
	}

	@Test
	public void weatherIsTheNearestSeededPlace() throws Exception {
		// The location is set as the network provider's last known one before home() builds the
		// screen. The weather lookup therefore sees these coordinates, and the seeded place
		// nearest them supplies the condition, temperature, date and icon.
		Location beijing = new Location(LocationManager.NETWORK_PROVIDER);
		beijing.setLatitude(39.95);
		beijing.setLongitude(116.3);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, beijing);
		final Act_Index home = home();
		waitFor("weather", () -> ((TextView) home.findViewById(R.id.weather_vlaue)).getText().length() > 0);
		assertEquals("多云", ((TextView) home.findViewById(R.id.weather_vlaue)).getText().toString());
		assertEquals("25℃", ((TextView) home.findViewById(R.id.weather_vlaue_number)).getText().toString());
		assertEquals("2015-06-01", ((TextView) home.findViewById(R.id.weather_vlaue_2)).getText().toString());
		assertEquals(R.drawable.cloud_sun, shadowOf(home.findViewById(R.id.singn).getBackground()).getCreatedFromResId());
	}

	@Test
	public void pickingACommunityStoresIt() throws Exception {
		final Act_Index home = home();
		final TextView city = (TextView) home.findViewById(R.id.city_txt);
		waitFor("communities", () -> city.getText().toString().equals("幸福家园"));
		// The first community is stored as the choice as soon as the list arrives.
		assertEquals("XF001", Address_shared.get_user_address(home).get("projectcode"));
		click(home, R.id.city_txt);
		ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list_index);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 picks the second of the two communities, and both its code and its name are
		// stored.
		list.performItemClick(null, 1, 1);
		assertEquals("和谐雅苑", city.getText().toString());
		assertEquals("HY002", Address_shared.get_user_address(home).get("projectcode"));
		assertEquals("和谐雅苑", Address_shared.get_user_address(home).get("qm"));

		// tapped before the communities are in, the open list fills when they arrive
		Act_Index early = Robolectric.buildActivity(Act_Index.class).create().get();
		early.findViewById(R.id.city_txt).performClick();
		final ListView empty = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pop_list_index);
		waitFor("communities in the open list", () -> empty.getAdapter() != null && empty.getAdapter().getCount() == 2);
	}

	@Test
	public void aFailedAdRequestClosesTheLoadingDialog() throws Exception {
		goOffline();
		Robolectric.buildActivity(Act_Index.class).setup();
		waitForDialogClosed("ad dialog");
	}

	@Test
	public void gridOpensItsScreensWithTheLoginRule() throws Exception {
		Act_Index home = home();
		GridView grid = (GridView) home.findViewById(R.id.gv_words);
		View cell = grid.getAdapter().getView(0, null, grid);
		// measure(0, 0) measures the cell without constraints. The grid's height must be exactly
		// two rows of that cell, each row counted with its vertical spacing.
		cell.measure(0, 0);
		assertEquals(2 * (cell.getMeasuredHeight() + grid.getVerticalSpacing()), grid.getLayoutParams().height);
		// Logged out, positions 0 and 5 open their screens, while 1 and 4 give the login toast and
		// open the login screen.
		grid.performItemClick(null, 0, 0);
		assertEquals("NoticeActivity", started(home));
		grid.performItemClick(null, 1, 1);
		assertEquals("您还没有登陆，请登陆!", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", started(home));
		grid.performItemClick(null, 4, 4);
		assertEquals("LoginActivity", started(home));
		grid.performItemClick(null, 5, 5);
		assertEquals("Act_Votedes", started(home));

		login("13800000001", "123456");
		String[] screens = { "NoticeActivity", "WuYeJFActivity", "Act_Tousu", "Act_Baoxiu", "ExpressageActivity", "Act_Votedes" };
		// Once logged in, every position opens its own screen, in grid order.
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, i);
			assertEquals(screens[i], started(home));
		}
	}

	@Test
	public void aNewerVersionIsDownloadedAndOfferedForInstall() throws Exception {
		home();
		// The server reports a newer version, so the update question appears. Accepting it
		// replaces the question with a separate progress dialog.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.soft_update_info), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress != ask);
		// The progress dialog closes when the download ends at 100. An install view intent of the
		// APK type must then point to a non-empty file.
		waitFor("download", () -> !progress.isShowing());
		assertEquals(100, ((android.widget.ProgressBar) progress.findViewById(R.id.update_progress)).getProgress());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void theSameVersionShowsNoUpdate() throws Exception {
		// With the server's version set to "1.0", no update dialog is expected. Having nothing to
		// wait for, the test sleeps and idles the looper before checking that no dialog was ever
		// shown.
		server.backend.setVersionForTest("1.0");
		home();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void anOwnerReadsTheNoticesOfTheChosenCommunity() throws Exception {
		login("13800000001", "123456");
		Address_shared.set_user_address(app, "幸福家园", "XF001");
		// nine older notices beside the seed's, so that they take two pages
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
		for (int i = 1; i <= 9; i++) {
			seed.getJSONArray("notices").put(new JSONObject().put("id", "old" + i).put("community", "")
					.put("className", "通知").put("title", "旧通知" + i).put("description", "").put("body", "")
					.put("url", "").put("updatetime", "2015-01-0" + i + " 08:00:00"));
		}
		// The widened seed goes to a temp file. The running server is stopped and replaced by one
		// that serves that file on the same host and port, under Url.SER_ADDR.
		File more = File.createTempFile("seed", ".json");
		Files.write(more.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = new StandInServer("127.0.0.1", 80, more, Url.SER_ADDR).start();
		final NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.notice_rPListView);
		// The list holds 12 rows on the first load and 13 after the footer is tapped, so the
		// second page adds one row. The footer hint goes back to its normal text once that page is
		// loaded.
		waitFor("notices", () -> list.getAdapter().getCount() == 12);
		notices.findViewById(R.id.xlistview_footer_content).performClick();
		waitFor("the next page", () -> list.getAdapter().getCount() == 13);
		assertEquals(app.getString(R.string.xlistview_footer_hint_normal),
				((TextView) notices.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		// Position 1 is the first notice: its class appears in brackets and its title beside it.
		// Tapping it opens the web screen with the notice URL, whose body the server returns and
		// the WebView loads.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("[通知]", ((TextView) first.findViewById(R.id.notice_txt_1)).getText().toString());
		assertEquals("停水通知", ((TextView) first.findViewById(R.id.notice_txt_2)).getText().toString());
		assertEquals("物业费缴纳提醒", ((java.util.Map<?, ?>) list.getAdapter().getItem(2)).get("title"));
		list.performItemClick(first, 1, 1);
		Intent open = shadowOf(notices).getNextStartedActivity();
		String url = open.getStringExtra("url");
		assertTrue(Tools_send.send_get(url).contains("因管道检修"));
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aNonOwnerIsToldSo() throws Exception {
		login("13700000003", "123456");
		Robolectric.buildActivity(NoticeActivity.class).setup();
		// The non-owner is told as the screen is built, with no wait needed.
		assertEquals("您不是业主.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void propertyCentreOpensThePropertyScreens() throws Exception {
		Act_Wyzx centre = Robolectric.buildActivity(Act_Wyzx.class).setup().get();
		ListView list = (ListView) centre.findViewById(R.id.list_wyzx);
		// With no login, the first entry gives the toast and opens the login screen. After login,
		// the five entries open their screens in list order.
		assertEquals(5, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		assertEquals("您还没有登陆，请登陆!", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", started(centre));
		login("13800000001", "123456");
		String[] screens = { "WuYeJFActivity", "Act_Baoxiu", "Act_Tousu", "NoticeActivity", "ExpressageActivity" };
		for (int i = 0; i < screens.length; i++) {
			list.performItemClick(null, i, i);
			assertEquals(screens[i], started(centre));
		}
	}
}
