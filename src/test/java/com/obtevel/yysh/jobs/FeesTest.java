package com.obtevel.yysh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.allaria.tloos.Tools_send;
import com.obtevel.yysh.AppTest;
import com.obtevel.yysh.R;
import com.obtevel.yysh.act.Act_Wyjf_pay;
import com.obtevel.yysh.act.Act_pay_type;
import com.obtevel.yysh.act.ExpressageActivity;
import com.obtevel.yysh.act.MyExpressageActivity;
import com.obtevel.yysh.act.MyPayFeeActivity;
import com.obtevel.yysh.act.MyWalletActivity;
import com.obtevel.yysh.act.ShowExpressImgActivity;
import com.obtevel.yysh.act.ShowImgActivity;
import com.obtevel.yysh.act.WuYeJFActivity;
import com.obtevel.yysh.sharedpreference.Address_shared;
import com.obtevel.yysh.server.StandInServer;
import com.allaria.tloos.Tools_user_info;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class FeesTest extends AppTest {

	/**
	 * Reads a TextView's text as a String; the cast fails if the id names another kind of view.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private WuYeJFActivity fees() throws Exception {
		login("13800000001", "123456");
		// The community is set before the screen is built because the wait below expects a room
		// inside it. The wait ends only when the room label matches and the bottom bar is visible,
		// which is taken as the bills having arrived.
		Address_shared.set_user_address(app, "幸福家园", "XF001");
		final WuYeJFActivity fees = Robolectric.buildActivity(WuYeJFActivity.class).setup().get();
		waitFor("bills", () -> text(fees, R.id.jiaofei_roomid).equals("幸福家园3号楼2单元301")
				&& fees.findViewById(R.id.bottom).getVisibility() == View.VISIBLE);
		return fees;
	}

	/** Ticks one bill row of the expandable list, as a tap on it does. */
	private static void tick(WuYeJFActivity fees, int group, int child) {
		ExpandableListView list = (ExpandableListView) fees.findViewById(R.id.ExpandableListView01);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The row comes fresh from the adapter, not from the screen, so the click works only
		// through a listener the adapter binds while building it. Idling the main looper then runs
		// anything the click posted, such as the new total.
		adapter.getChildView(group, child, false, null, list).findViewById(R.id.child_re).performClick();
		ShadowLooper.idleMainLooper();
	}

	private Intent order(WuYeJFActivity fees) throws Exception {
		click(fees, R.id.btn_count);
		// The fee screen finishing is the sign that the order was accepted; the intent it started
		// is returned for the caller to build the payment screen with.
		waitFor("order", fees::isFinishing);
		return shadowOf(fees).getNextStartedActivity();
	}

	@Test
	public void ownerTicksBillsAndPostsAnOrder() throws Exception {
		WuYeJFActivity fees = fees();
		ExpandableListAdapter bills = ((ExpandableListView) fees.findViewById(R.id.ExpandableListView01)).getExpandableListAdapter();
		assertEquals(2, bills.getGroupCount());
		assertEquals(2, bills.getChildrenCount(0));
		tick(fees, 0, 0);
		tick(fees, 1, 0);
		// Ticking one row in each group gives 182.5. check_count then selects every bill and the
		// total rises to 332.5, so the row left unticked is 150 (332.5 − 182.5). Non-digits such
		// as the currency sign are stripped before comparing.
		assertEquals("182.5", text(fees, R.id.heji_value).replaceAll("[^0-9.]", ""));
		click(fees, R.id.check_count);
		assertEquals("332.5", text(fees, R.id.heji_value).replaceAll("[^0-9.]", ""));
		// a press whose charge got no reply leaves nothing behind for the next one
		goOffline();
		click(fees, R.id.btn_count);
		// The pause gives the unanswered charge time to fail. A new sample server is then started
		// and assigned to server, so records("orders") below holds only what the second press
		// sent.
		Thread.sleep(300);
		server = StandInServer.sample().start();
		Intent pay = order(fees);
		assertEquals(Act_Wyjf_pay.class.getName(), pay.getComponent().getClassName());
		JSONObject stored = server.backend.records("orders").get(0);
		assertEquals(stored.getString("order_no"), pay.getStringExtra("order_no"));
		// The stored amount keeps two decimals (332.50) while the screen showed 332.5, and the
		// bill ids B1,B2,B3 reach the payment screen prefixed with wy_.
		assertEquals("332.50", stored.getString("amount"));
		assertEquals("B1,B2,B3", stored.getString("bills"));
		assertEquals("wy_B1,B2,B3", pay.getStringExtra("ids"));
	}

	@Test
	public void failedFeeAndParcelListsCloseTheLoadingDialog() throws Exception {
		login("13800000001", "123456");
		goOffline();
		// Extra type 1 opens the fee records; the wallet test below shows its records button
		// opening the same screen with type 2 for top-ups.
		Robolectric.buildActivity(MyPayFeeActivity.class, new Intent(app, MyPayFeeActivity.class).putExtra("type", 1)).setup();
		waitForDialogClosed("fee records dialog");
		goOffline();
		Robolectric.buildActivity(MyExpressageActivity.class).setup();
		waitForDialogClosed("parcels dialog");
	}

	@Test
	public void aNonOwnerPostsNoOrder() throws Exception {
		// This number belongs to a non-owner and no community is set, so the press is refused at
		// once with a toast.
		login("13700000003", "123456");
		WuYeJFActivity fees = Robolectric.buildActivity(WuYeJFActivity.class).setup().get();
		click(fees, R.id.btn_count);
		assertEquals("非业主!", ShadowToast.getTextOfLatestToast());
		// The pause and idle let any request the press might have posted run to its end. The empty
		// order list and the unfinished screen therefore show that nothing was sent.
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertTrue(server.backend.records("orders").isEmpty());
		assertFalse(fees.isFinishing());
	}

	@Test
	public void theWalletPaysAnOrderWithinItsBalance() throws Exception {
		WuYeJFActivity fees = fees();
		click(fees, R.id.check_count);
		Act_Wyjf_pay pay = Robolectric.buildActivity(Act_Wyjf_pay.class, order(fees)).setup().get();
		assertEquals("332.5元", text(pay, R.id.wyjf_txt_yuan_value));
		// The 332.5 total of all three bills is above the ￥200.00 balance that the wallet test
		// shows for this user, so paying from the wallet is refused.
		click(pay, R.id.wyjfpay_btn);
		waitFor("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));

		((RadioButton) pay.findViewById(R.id.zfb_radiobutton)).setChecked(true);
		click(pay, R.id.wyjfpay_btn);
		AlertDialog unpaid = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付未完成", shadowOf(unpaid).getMessage().toString());
		unpaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(unpaid.isShowing());
		assertTrue(server.backend.records("orders").get(0).optBoolean("paid") == false);

		// A fresh fee screen with a single bill ticked gives an order the wallet can cover; the
		// payment screen finishes once it is paid.
		WuYeJFActivity again = fees();
		tick(again, 0, 0);
		Act_Wyjf_pay wallet = Robolectric.buildActivity(Act_Wyjf_pay.class, order(again)).setup().get();
		click(wallet, R.id.wyjfpay_btn);
		waitFor("paid", wallet::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());

		WuYeJFActivity after = fees();
		ExpandableListAdapter bills = ((ExpandableListView) after.findViewById(R.id.ExpandableListView01)).getExpandableListAdapter();
		// The paid bill is gone from the first group, which held two before.
		assertEquals(1, bills.getChildrenCount(0));
		final MyPayFeeActivity paid = Robolectric.buildActivity(MyPayFeeActivity.class,
				new Intent(app, MyPayFeeActivity.class).putExtra("type", 1)).setup().get();
		final ListView list = (ListView) paid.findViewById(R.id.listview);
		waitFor("payments", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("物业缴费", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("150.00", ((TextView) row.findViewById(R.id.money)).getText().toString());
	}

	@Test
	public void walletShowsBalanceTopUpPayCodeAndRecords() throws Exception {
		login("13800000001", "123456");
		final MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
		waitFor("balance", () -> text(wallet, R.id.money).equals("￥200.00"));

		click(wallet, R.id.chongzhi);
		// The top-up is started for a result with type 1. The pay-type screen refuses an empty
		// amount; with 50 entered, the external payment does not complete and its dialog is
		// dismissed.
		Intent topUp = shadowOf(wallet).getNextStartedActivityForResult().intent;
		assertEquals(1, topUp.getIntExtra("type", 0));
		Act_pay_type payType = Robolectric.buildActivity(Act_pay_type.class, topUp).setup().get();
		click(payType, R.id.pay_btn);
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		type(payType, R.id.msg, "50");
		click(payType, R.id.pay_btn);
		AlertDialog unpaid = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("支付未完成", shadowOf(unpaid).getMessage().toString());
		unpaid.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(unpaid.isShowing());
		((TextView) wallet.findViewById(R.id.money)).setText("");
		shadowOf(wallet).receiveResult(topUp, Activity.RESULT_CANCELED, null);
		waitFor("balance reloaded", () -> text(wallet, R.id.money).equals("￥200.00"));

		click(wallet, R.id.zfm);
		Intent codeScreen = shadowOf(wallet).getNextStartedActivity();
		final ShowImgActivity code = Robolectric.buildActivity(ShowImgActivity.class, codeScreen).setup().get();
		// The pay code is 18 digits, and both images tm and ewm must be drawn before the screen
		// counts as loaded.
		waitFor("pay code", () -> text(code, R.id.zfm).matches("\\d{18}")
				&& ((ImageView) code.findViewById(R.id.tm)).getDrawable() != null
				&& ((ImageView) code.findViewById(R.id.ewm)).getDrawable() != null);
		// Opening the same intent a second time must give a different code, so a new code is made
		// for each opening.
		final ShowImgActivity second = Robolectric.buildActivity(ShowImgActivity.class, codeScreen).setup().get();
		waitFor("second code", () -> text(second, R.id.zfm).matches("\\d{18}"));
		assertNotEquals(text(code, R.id.zfm), text(second, R.id.zfm));

		click(wallet, R.id.mingxi);
		Intent records = shadowOf(wallet).getNextStartedActivity();
		// Records opens the list screen with type 2, unlike the fee records' type 1, and its row 1
		// is an Alipay top-up.
		assertEquals(2, records.getIntExtra("type", 1));
		final MyPayFeeActivity topUps = Robolectric.buildActivity(MyPayFeeActivity.class, records).setup().get();
		final ListView list = (ListView) topUps.findViewById(R.id.listview);
		waitFor("top-ups", () -> list.getAdapter().getCount() == 3);
		assertEquals("支付宝", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void parcelsNeedTheAgreementThenShowTheirBarcodes() throws Exception {
		login("13800000001", "123456");
		final ExpressageActivity agreement = Robolectric.buildActivity(ExpressageActivity.class).setup().get();
		waitFor("agreement", () -> text(agreement, R.id.content).startsWith("快递代收协议"));
		// Accepting the agreement stores the agreement flag and moves straight on to the parcel
		// list.
		click(agreement, R.id.ok);
		assertTrue(Tools_user_info.isAgreement(app));
		assertEquals(MyExpressageActivity.class.getName(), shadowOf(agreement).getNextStartedActivity().getComponent().getClassName());

		final MyExpressageActivity parcels = Robolectric.buildActivity(MyExpressageActivity.class).setup().get();
		final ListView list = (ListView) parcels.findViewById(R.id.listview);
		waitFor("waiting parcels", () -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("未签收", ((TextView) row.findViewById(R.id.btn)).getText().toString());
		assertEquals("东门代收点", ((TextView) row.findViewById(R.id.content)).getText().toString());
		// The yq button switches the list between parcels still waiting and collected ones. Each
		// press reloads the list, and the second press brings the waiting list back.
		assertEquals("已取快递列表", text(parcels, R.id.yq));
		click(parcels, R.id.yq);
		waitFor("collected parcels", () -> list.getAdapter().getCount() == 3
				&& "已签收".equals(((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.btn)).getText().toString()));
		click(parcels, R.id.yq);
		waitFor("waiting again", () -> "未签收".equals(((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.btn)).getText().toString()));
		list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
		// Tapping a row opens the barcode screen with the parcel code and an image URL. Read as
		// text, that URL's body begins with the PNG signature, whose first byte is not valid text
		// and so reads as U+FFFD.
		Intent show = shadowOf(parcels).getNextStartedActivity();
		assertEquals("SF10001", show.getStringExtra("code"));
		assertTrue(Tools_send.send_get(show.getStringExtra("img")).startsWith("\uFFFDPNG"));
		final ShowExpressImgActivity barcode = Robolectric.buildActivity(ShowExpressImgActivity.class, show).setup().get();
		assertEquals("SF10001", text(barcode, R.id.zfm));
		waitFor("barcode", () -> ((ImageView) barcode.findViewById(R.id.tm)).getDrawable() != null);
	}
}
