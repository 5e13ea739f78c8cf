/*
 * Drives the account screens end to end against the backend held in the inherited server field.
 * Each test builds its screens with Robolectric and types and clicks through the AppTest helpers.
 * It then checks the latest toast, the profile that Tools_user_info stores for the app, and the
 * records the backend kept. A screen started by another screen is built from the intent that
 * shadowOf captured, so the extras passed between screens are exercised too. Checks that fail
 * before any request read the toast at once, while outcomes that depend on the server are awaited.
 */
package com.obtevel.yysh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.allaria.tloos.CachFileConfig;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;
import com.allaria.tloos.Tools_user_info;
import com.obtevel.yysh.AppTest;
import com.obtevel.yysh.R;
import com.obtevel.yysh.act.AboutActivity;
import com.obtevel.yysh.act.FindPwdActivity;
import com.obtevel.yysh.act.IdentificationActvity;
import com.obtevel.yysh.act.LoginActivity;
import com.obtevel.yysh.act.MyAddress;
import com.obtevel.yysh.act.PersonalCenter;
import com.obtevel.yysh.act.RegisterActivity;
import com.obtevel.yysh.act.SettingActivity;
import com.obtevel.yysh.act.SuggestActivity;
import com.obtevel.yysh.act.UpdateNickActivity;
import com.obtevel.yysh.act.UpdatePwdActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Scans the backend's users records in order and returns the first whose phone matches
	 * exactly. It returns null when none matches.
	 */
	private JSONObject user(String phone) {
		for (JSONObject u : server.backend.records("users")) {
			if (u.optString("phone").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * screen has no view with that id.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Compares only the most recent toast, so a match that a newer toast has already replaced is
	 * not seen. It returns true only so that assertTrue(toasted(...)) reads as a check.
	 */
	private boolean toasted(String text) throws InterruptedException {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		return true;
	}

	@Test
	public void loginStoresTheProfileAndAnswers100() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edit_user, "13800000001");
		type(login, R.id.edit_password, "123456");
		click(login, R.id.login_in);
		// Finishing is the login screen's sign of success. The result code and the stored profile
		// are checked only after it.
		waitFor("login", login::isFinishing);
		assertEquals(100, shadowOf(login).getResultCode());
		// uid, global_id, is_yezhu and money are the seeded values for this phone, copied into the
		// stored profile by the login.
		assertEquals("1001", Tools_user_info.get_uid(app).get("uid"));
		assertEquals("G1001", Tools_user_info.get_uid(app).get("global_id"));
		assertEquals("1", Tools_user_info.get_uid(app).get("is_yezhu"));
		assertEquals("200.00", Tools_user_info.get_uid(app).get("money"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginRefusesBadInput() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A seven-digit number is refused before any request, so the toast is read straight away.
		type(login, R.id.edit_user, "1380000");
		type(login, R.id.edit_password, "123456");
		click(login, R.id.login_in);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_user, "13800000001");
		type(login, R.id.edit_password, "");
		click(login, R.id.login_in);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Only a wrong password reaches the server, so its toast has to be awaited.
		type(login, R.id.edit_password, "wrong");
		click(login, R.id.login_in);
		assertTrue(toasted("密码错误"));
		assertFalse(login.isFinishing());
		// An empty uid shows that none of the failed attempts stored a profile.
		assertEquals("", Tools_user_info.get_uid(app).get("uid"));
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.sign);
		// Built from the intent that the sign click started, so any extras the login screen passes
		// come along.
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		type(register, R.id.edit_phone1, "13600000009");
		click(register, R.id.btn_message);
		assertTrue(toasted("验证码已发送"));
		assertTrue(text(register, R.id.btn_message).endsWith("秒"));
		// get(0) is read as the code just sent, both here and after the later resend.
		String code = server.backend.records("codes").get(0).optString("code");
		// Picks a code that must differ from the real one: 111111 when the real code is 000000,
		// otherwise 000000. The screen refuses it without a request.
		type(register, R.id.edit_message, "000000".equals(code) ? "111111" : "000000");
		type(register, R.id.edit_password, "pw1");
		type(register, R.id.edit_password_2, "pw1");
		click(register, R.id.btn_register);
		assertEquals("请正确输入验证码", ShadowToast.getTextOfLatestToast());
		// a newer code replaces the one the screen holds: the server checks the typed code
		Tools_send.send(Url.verify, java.util.Arrays.<org.apache.http.NameValuePair>asList(
				new org.apache.http.message.BasicNameValuePair("moblieNumber", "13600000009")));
		// The first code is now superseded on the server, so the refusal comes back from the
		// server and is awaited.
		type(register, R.id.edit_message, code);
		click(register, R.id.btn_register);
		assertTrue(toasted("验证码错误"));
		// Sending again gives the screen and the server the same newest code, and the registration
		// that follows uses that code.
		click(register, R.id.btn_message);
		assertTrue(toasted("验证码已发送"));
		type(register, R.id.edit_message, server.backend.records("codes").get(0).optString("code"));
		click(register, R.id.btn_register);
		waitFor("registered", register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The stored phone after login shows that the new account was used, not a seeded one.
		login("13600000009", "pw1");
		assertEquals("13600000009", Tools_user_info.get_uid(app).get("phone"));
	}

	@Test
	public void aForgottenPasswordIsReplaced() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.findpwd);
		FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
		type(find, R.id.edit_phone, "13800000001");
		click(find, R.id.btn_message);
		assertTrue(toasted("验证码已发送"));
		type(find, R.id.edit_message, server.backend.records("codes").get(0).optString("code"));
		click(find, R.id.btn_ok);
		waitFor("verified", find::isFinishing);
		// The verify screen passes type wjmm and the user's uid. UpdatePwdActivity is built from
		// exactly that intent, so it knows the mode and the account.
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals("wjmm", next.getStringExtra("type"));
		assertEquals("1001", next.getStringExtra("uid"));
		UpdatePwdActivity set = Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
		type(set, R.id.edit_password, "newpw");
		type(set, R.id.edit_password_2, "newpw");
		click(set, R.id.sign_in);
		waitFor("set", set::isFinishing);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// A fresh login screen must now refuse the old password and accept the new one.
		LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(old, R.id.edit_user, "13800000001");
		type(old, R.id.edit_password, "123456");
		click(old, R.id.login_in);
		assertTrue(toasted("密码错误"));
		login("13800000001", "newpw");
	}

	@Test
	public void changePasswordChecksTheCurrentOneAndNicknameIsSaved() throws Exception {
		login("13800000001", "123456");
		// Type xgmm selects the change mode, which also asks for the current password in edit_old.
		UpdatePwdActivity change = Robolectric.buildActivity(UpdatePwdActivity.class,
				new Intent(app, UpdatePwdActivity.class).putExtra("type", "xgmm")).setup().get();
		type(change, R.id.edit_old, "bad");
		// The new password contains & and =. Matching the stored value later shows these
		// characters reached the backend without breaking the form parameters.
		type(change, R.id.edit_password, "a&b=c");
		type(change, R.id.edit_password_2, "a&b=c");
		click(change, R.id.sign_in);
		assertTrue(toasted("原密码错误"));
		// A wrong current password leaves the backend's password unchanged.
		assertEquals("123456", user("13800000001").optString("password"));
		type(change, R.id.edit_old, "123456");
		click(change, R.id.sign_in);
		waitFor("changed", change::isFinishing);
		assertEquals("a&b=c", user("13800000001").optString("password"));
		login("13800000001", "a&b=c");

		UpdateNickActivity nick = Robolectric.buildActivity(UpdateNickActivity.class).setup().get();
		// The nickname screen opens with the logged-in user's nick already filled in.
		assertEquals("老张", text(nick, R.id.editnick));
		type(nick, R.id.editnick, "张师傅");
		click(nick, R.id.sign_in);
		waitFor("nick", nick::isFinishing);
		assertEquals("张师傅", user("13800000001").optString("nick"));
		assertEquals("张师傅", Tools_user_info.get_uid(app).get("nick"));
	}

	@Test
	public void personalCentreShowsTheAccountAndUploadsTheAvatar() throws Exception {
		PersonalCenter out = Robolectric.buildActivity(PersonalCenter.class).setup().get();
		// Without a login, the personal centre starts the login screen for a result instead of
		// showing the account.
		Intent toLogin = shadowOf(out).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

		login("13800000001", "123456");
		final PersonalCenter me = Robolectric.buildActivity(PersonalCenter.class).setup().get();
		// Only the points are awaited. Name, level and balance are asserted directly after them.
		waitFor("points", () -> text(me, R.id.jifen).equals("积分：20"));
		assertEquals("张三", text(me, R.id.name));
		assertEquals("普通会员", text(me, R.id.jibie));
		assertEquals("余额200.00", text(me, R.id.yue));

		// A 200 by 200 JPEG in external storage serves as the gallery pick. Its file Uri is what
		// the pick result returns.
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff2e7d32);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picked));
		click(me, R.id.member_headimg);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the chooser leads to ACTION_PICK, and item 0 further down leads to the camera.
		shadowOf(choose).clickOnItem(1);
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answering the pick must start a crop. The crop's result carries the bitmap in the data
		// extra, and that result triggers the upload.
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(toasted("上传成功"));
		// a photo from the camera is uploaded when the shot is kept, whatever intent comes back
		ShadowToast.reset();
		click(me, R.id.member_headimg);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(me).getNextStartedActivityForResult().intent;
		// The camera intent names, in EXTRA_OUTPUT, the file the shot is written to. The test
		// writes the photo there itself.
		Uri shot = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// The dialog count is taken before a cancelled shot, which must not show any dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		shadowOf(me).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		photo.compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(shot.getPath()));
		// An empty intent leaves the file named in EXTRA_OUTPUT as the only source of the photo.
		shadowOf(me).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(toasted("上传成功"));
		// a crop that cannot be saved is reported as an upload error
		File saved = new File(Environment.getExternalStorageDirectory(), "yysh/image/touxiang.jpg");
		// The saved avatar file is replaced with a directory of the same name, so writing the crop
		// there fails. Because of the &&, the test also fails if no file was there to delete.
		assertTrue(saved.delete() && saved.mkdir());
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(toasted("上传错误"));
		// After the failed upload, headPhoto still names a stored file that can be fetched, and
		// the stored profile holds the same url.
		String url = user("13800000001").optString("headPhoto");
		assertTrue(url.startsWith("http://api.app.example/files/"));
		assertEquals(url, Tools_user_info.get_uid(app).get("headPhoto"));
		assertTrue(Tools_send.send_get(url) != null);

		click(me, R.id.exit);
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		// Exit clears the stored profile, which the empty uid shows.
		assertEquals("", Tools_user_info.get_uid(app).get("uid"));
	}

	@Test
	public void anOwnerIsCertifiedOnce() throws Exception {
		// This seeded user is not yet an owner, and certification makes is_yezhu equal 1.
		login("13700000003", "123456");
		IdentificationActvity cert = Robolectric.buildActivity(IdentificationActvity.class).setup().get();
		((Spinner) cert.findViewById(R.id.spinner)).setSelection(1);
		// Idling the main looper delivers the spinner's selection callback, which setSelection
		// posts, before the fields are filled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(cert, R.id.yzname, "张三");
		type(cert, R.id.yzphone, "13800000001");
		type(cert, R.id.name, "张小");
		((TextView) cert.findViewById(R.id.datatime)).setText("2000-01-02");
		// The owner name is changed last, so it is the only field that does not match.
		type(cert, R.id.yzname, "王五");
		click(cert, R.id.ok);
		assertTrue(toasted("业主姓名不符"));
		type(cert, R.id.yzname, "张三");
		click(cert, R.id.ok);
		waitFor("certified", cert::isFinishing);
		assertEquals("1", Tools_user_info.get_uid(app).get("is_yezhu"));
		// The backend keeps the owner phone as cert_phone and the typed resident name as name on
		// the user who certified.
		assertEquals("13800000001", user("13700000003").optString("cert_phone"));
		assertEquals("张小", user("13700000003").optString("name"));

		PersonalCenter me = Robolectric.buildActivity(PersonalCenter.class).setup().get();
		click(me, R.id.renzheng);
		// Once the user is certified, the certification entry only shows a toast and starts
		// nothing, so the next started activity is null.
		assertEquals("您已经认证!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(me).getNextStartedActivity());
	}

	@Test
	public void feedbackIsStoredAndEmptyTextRefused() throws Exception {
		login("13800000001", "123456");
		SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		// Empty content is refused before any request, so the toast is read at once.
		click(suggest, R.id.suggest_btn_send);
		assertEquals("请输入反馈内容。", ShadowToast.getTextOfLatestToast());
		type(suggest, R.id.sugt_et_content, "电梯经常停运");
		click(suggest, R.id.suggest_btn_send);
		waitFor("sent", suggest::isFinishing);
		// The stored feedback carries the logged-in user's uid and phone as well as the content.
		JSONObject feedback = server.backend.records("feedback").get(0);
		assertEquals("电梯经常停运", feedback.optString("content"));
		assertEquals("1001", feedback.optString("uid"));
		assertEquals("13800000001", feedback.optString("telephone"));
	}

	@Test
	public void settingsCheckTheVersionClearTheCacheAndShowHelpAndAbout() throws Exception {
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.version);
		// With the backend's initial version, an update dialog appears. After setVersionForTest
		// sets 1.0, the same version the about screen shows, the check reports the app as up to
		// date.
		waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		server.backend.setVersionForTest("1.0");
		click(settings, R.id.version);
		assertTrue(toasted("已是最新版本"));

		// Built first because the next line asks ImageLoader for its disc cache.
		new CachFileConfig(app, false, 1);
		File cached = ImageLoader.getInstance().getDiscCache().get("http://api.app.example/ad.png");
		cached.getParentFile().mkdirs();
		// An empty file is placed in the cache directory, and clearing must leave that directory
		// with no entries.
		new FileOutputStream(cached).close();
		click(settings, R.id.clear);
		assertTrue(toasted("清理完成!"));
		assertEquals(0, cached.getParentFile().list().length);

		click(settings, R.id.help);
		assertEquals("HelpActivity", started(settings));
		click(settings, R.id.about);
		Intent about = shadowOf(settings).getNextStartedActivity();
		AboutActivity shown = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("版本 1.0", text(shown, R.id.about));
	}

	@Test
	public void aFailedAddressRequestClosesTheLoadingDialog() throws Exception {
		login("13800000001", "123456");
		// goOffline comes before the screen is built, so its first request fails. The loading
		// dialog must close while the screen stays open.
		goOffline();
		MyAddress addresses = Robolectric.buildActivity(MyAddress.class).setup().get();
		waitForDialogClosed("address dialog");
		assertFalse(addresses.isFinishing());
	}

	@Test
	public void myAddressesAreTheRoomsOfMyPhone() throws Exception {
		login("13800000001", "123456");
		final MyAddress addresses = Robolectric.buildActivity(MyAddress.class).setup().get();
		final ListView list = (ListView) addresses.findViewById(R.id.listview);
		// The seeded data gives this phone four rooms. Row 1 is read from a freshly built row
		// view.
		waitFor("rooms", () -> list.getAdapter().getCount() == 4);
		assertEquals("幸福家园3号楼2单元301",
				((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.address)).getText().toString());
	}
}
