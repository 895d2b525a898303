package com.example.appv03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.appv03.bean.CardInfoBean;
import com.example.appv03.fragment.ChoiceCardFragment;
import com.example.appv03.fragment.CreditEduFragment;
import com.example.appv03.fragment.PocketFragment;
import com.example.appv03.fragment.validateIdentity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.StandInServer;

/** The wallet: cards, recharge, withdrawal, cash records, identity by card, regions. */
public class WalletTest extends StandInTest {
	/**
	 * The bank name that the 622202 prefix is expected to resolve to, both in the bank-name field
	 * and in the card lists and details.
	 */
	static final String ICBC = "工商银行";

	/**
	 * setup() drives the activity through create, start and resume with a plain Intent, so only
	 * screens that need no extras can be opened this way; the others go through launch.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	private static Callable<Boolean> text(final Activity a, final int id, final String text) {
		return MainTest.shows(a, id, text);
	}

	/**
	 * The fragment currently swapped into the wallet's container. The tests use it to see which
	 * screen the wallet shows, and it can be null.
	 */
	private static Fragment pocket(PocketActivity p) {
		return p.getSupportFragmentManager().findFragmentById(R.id.fl_replace_pocket);
	}

	/** The picker's first row, bound as the list shows it, clicked. */
	private static void clickFirstRow(final Fragment picker) throws Exception {
		// The card list arrives asynchronously, so it waits for at least one row; calling
		// getView(0) on an empty or missing adapter would fail.
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) picker.getView().findViewById(R.id.lv_choice_card);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) picker.getView().findViewById(R.id.lv_choice_card);
		// getView inflates a fresh row instead of the one on screen, so this only passes if the
		// adapter sets the row's click listener inside getView. performClick returns false when no
		// listener is set, and that fails the assertion.
		assertTrue(list.getAdapter().getView(0, null, list).performClick());
	}

	/**
	 * Balance from getSummarizing, formatted to two decimals so it can be compared as a string: 50
	 * becomes "50.00". This avoids comparing doubles.
	 */
	private static String cash(String id) throws Exception {
		return String.format("%.2f", call("getSummarizing", "userId=" + id).getJSONObject("data").getDouble("cash"));
	}

	@Test
	public void walletShowsCashAndLeadsToAddCardOrThePicker() throws Exception {
		String id = loggedIn("13700000001", "abc123");
		PocketActivity p = open(PocketActivity.class);
		// A new user starts at 0.00. With no card yet, recharge opens the add-card-with-recharge
		// screen and withdraw opens the plain add-card screen.
		until(text(p, R.id.tv_flow_cash, "0.00"));
		click(p, R.id.bt_pocket_recharge);
		assertEquals(AddBankcardRechargeActivity.class.getName(), nextStarted(p).getComponent().getClassName());
		click(p, R.id.bt_pocket_withdraw);
		assertEquals(AddBankcardActivity.class.getName(), nextStarted(p).getComponent().getClassName());

		String card = cardNumber("622202", 19);
		// After this the wallet is expected to show 2.00 (see p2 below).
		boundCard(id, card, "2");
		final AddBankcardActivity add = open(AddBankcardActivity.class);
		type(add, R.id.name, "王小明");
		type(add, R.id.cardnumber, card);
		until(text(add, R.id.et_card_type, "储蓄卡"));
		// The click is repeated on every poll, so the wait ends as soon as one click yields the
		// "card cannot be added twice" toast. That happens even if earlier clicks came before the
		// card lookup had finished.
		until(new Callable<Boolean>() {
			public Boolean call() {
				click(add, R.id.btn_complete);
				return ShadowToast.showedToast("银行卡不能重复添加");
			}
		});
		noLogHolds(card);
		final PocketActivity p2 = open(PocketActivity.class);
		until(text(p2, R.id.tv_flow_cash, "2.00"));
		click(p2, R.id.bt_pocket_withdraw);
		// The balance of 2.00 only equals the withdrawal fee. Instead of opening a form, withdraw
		// shows a dialog whose message starts with the 2-yuan-per-withdrawal fee text.
		until(new Callable<Boolean>() {
			public Boolean call() {
				// No dialog may have been shown yet, so a null latest dialog counts as not yet.
				View msg = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
				return msg != null && ((TextView) msg).getText().toString().startsWith("提现手续费为2元/次");
			}
		});
		click(p2, R.id.bt_pocket_recharge);
		// Once a card exists, recharge swaps the card picker into the wallet instead of starting
		// an activity.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pocket(p2) instanceof ChoiceCardFragment;
			}
		});
	}

	@Test
	public void addCardWithAFirstRechargeConfirmedByTheCode() throws Exception {
		final String id = loggedIn("13700000002", "abc123");
		AddBankcardRechargeActivity a = open(AddBankcardRechargeActivity.class);
		type(a, R.id.name, "王小明");
		type(a, R.id.idcardnumber, "11010519491231002X");
		type(a, R.id.moneycount, "50");

		// A 438088 number is expected to be a credit card of 建设银行. Completing with it brings up a
		// dialog naming debit cards, so the flow stops there.
		type(a, R.id.cardnumber, cardNumber("438088", 19));
		until(text(a, R.id.et_card_type, "信用卡"));
		assertEquals("建设银行", ((TextView) a.findViewById(R.id.et_bankname)).getText().toString());
		click(a, R.id.btn_complete);
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString()
				.contains("借记卡"));

		// A 19-digit number with an unknown prefix is refused with the "enter a real card number"
		// toast.
		type(a, R.id.cardnumber, "6200000000000000000");
		toast("请输入真实的银行卡号");

		String card = cardNumber("622202", 19);
		type(a, R.id.cardnumber, card);
		until(text(a, R.id.et_card_type, "储蓄卡"));
		noLogHolds(card);
		assertEquals(ICBC, ((TextView) a.findViewById(R.id.et_bankname)).getText().toString());
		click(a, R.id.btn_complete);
		// The typed amount travels on as the string extra "money", unchanged as "50".
		Intent codeScreen = nextStarted(a);
		assertEquals("50", codeScreen.getStringExtra("money"));

		RechargeCodeActivity code = launch(codeScreen);
		// A wrong code first, which must give the wrong-code toast. Then the real captcha read
		// from the backend completes the recharge.
		type(code, R.id.et_code_sms, "000001");
		click(code, R.id.btn_code_in);
		toast("验证码错误");
		type(code, R.id.et_code_sms, captcha(id));
		click(code, R.id.btn_code_in);
		Intent success = nextStarted(code);
		assertTrue(success.getBooleanExtra("recharge", false));
		assertEquals("50.00", cash(id));

		CashDetailActivity records = open(CashDetailActivity.class);
		// Records carry a sign prefix and two decimals, "+ " for money in.
		assertEquals("+ 50.00", firstRecord(records, R.id.lv_cashdetail_list).getText().toString());
	}

	/** No line of the system log holds the text, such as a card or identity number. */
	private static void noLogHolds(String text) {
		// ShadowLog keeps the Log calls made during the test. The failing line itself is the
		// assertion message, so a failure shows which line leaked the text.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(text));
		}
	}

	/**
	 * Reads the captchas of the user's open recharge orders from the backend's /_test/codes
	 * endpoint. The "\\A" delimiter makes the Scanner read the whole body as one token.
	 */
	static String captcha(String id) throws Exception {
		InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + "/_test/codes?userId=" + id)
				.openStream();
		JSONArray codes = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		in.close();
		// Takes the last entry, relying on the list ending with the newest order. An empty array
		// makes getJSONObject(-1) throw, which fails the test.
		return codes.getJSONObject(codes.length() - 1).getString("captcha");
	}

	/** The amount of the first row once the records have arrived. */
	private static TextView firstRecord(final Activity a, final int listId) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(listId);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) a.findViewById(listId);
		// Like clickFirstRow, this binds a fresh row view for position 0 and reads its amount
		// field.
		return (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cash);
	}

	@Test
	public void rechargeOnThePickedCardMovesTheOneBindingToIt() throws Exception {
		final String id = loggedIn("13700000003", "abc123");
		call("getPhonePassword", "phone=13700000003");
		call("submitCompleteInfo", "userId=" + id + "&name=x&identity=11010519491231002X&smsCode=" + smsSentTo("13700000003"));
		boundCard(id, cardNumber("622202", 19), "10");
		boundCard(id, cardNumber("622848", 19), "农业银行", "10");
		final PocketActivity p = open(PocketActivity.class);
		click(p, R.id.bt_pocket_recharge);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return pocket(p) instanceof ChoiceCardFragment && pocket(p).getView() != null;
			}
		});
		// The first row is the ICBC card. Its empty boundId extra shows it does not yet hold the
		// binding before the recharge.
		clickFirstRow(pocket(p));
		Intent funding = shadowOf(p).getNextStartedActivity();
		assertEquals(ICBC, funding.getStringExtra("bankname"));
		assertEquals("", funding.getStringExtra("boundId"));
		AccounFundingActivity f = launch(funding);
		type(f, R.id.et_accoun_money, "20");
		click(f, R.id.btn_funding_in);
		RechargeCodeActivity code = launch(nextStarted(f));
		type(code, R.id.et_code_sms, captcha(id));
		click(code, R.id.btn_code_in);
		nextStarted(code);
		// Two cards seeded with 10 each, plus the 20 recharged: 10 + 10 + 20 = 40.00.
		assertEquals("40.00", cash(id));
		noLogHolds("11010519491231002X");
		JSONArray cards = call("getBankCardList", "userId=" + id).getJSONArray("data");
		// After the confirmed recharge only the card just paid with holds a boundId; the other
		// card's is empty.
		assertFalse(cards.getJSONObject(0).getString("boundId").isEmpty());
		assertEquals("", cards.getJSONObject(1).getString("boundId"));
	}

	@Test
	public void withdrawToTheBoundCardWithTheSmsCode() throws Exception {
		final String id = loggedIn("13700000004", "abc123");
		boundCard(id, cardNumber("622202", 19), "50");
		ChooseCardImediate picker = open(ChooseCardImediate.class);
		clickFirstRow(picker.getSupportFragmentManager().findFragmentById(R.id.fl_replace_pocket));
		// The form Intent is kept so that the same withdrawal screen can be launched again later.
		Intent form = shadowOf(picker).getNextStartedActivity();
		BankCardWithdrawalActivity w = launch(form);
		// The withdrawal screen shows the balance with one decimal ("50.0"), unlike the wallet's
		// two.
		until(text(w, R.id.tv_bank_cash, "50.0"));
		// The code sent before the resend is remembered, so waitForSms can tell the new code from
		// an older one.
		String before = smsSentTo("13700000004");
		click(w, R.id.tv_resend);
		// 60 is more than the 50 balance, so the insufficient-balance toast is expected.
		type(w, R.id.et_bank_out, "60");
		String sms = waitForSms("13700000004", before);
		type(w, R.id.et_bank_sms, sms);
		click(w, R.id.btn_bankcard_out);
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());

		type(w, R.id.et_bank_out, "20");
		click(w, R.id.btn_bankcard_out);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		assertEquals(InvestmentSuccessActivity.class.getName(), nextStarted(w).getComponent().getClassName());
		// 20 withdrawn plus the 2 fee: 50 − 20 − 2 = 28.00.
		assertEquals("28.00", cash(id));

		BankCardWithdrawalActivity again = launch(form);
		until(text(again, R.id.tv_bank_cash, "28.0"));
		before = smsSentTo("13700000004");
		click(again, R.id.tv_resend);
		type(again, R.id.et_bank_sms, waitForSms("13700000004", before));
		// 27 is under the 28 shown on screen, but 27 plus the 2 fee is 29. The backend refuses
		// with the fee message and the balance stays at 28.00.
		type(again, R.id.et_bank_out, "27");
		click(again, R.id.btn_bankcard_out);
		// This time it waits until the confirmation dialog is actually showing before clicking its
		// positive button.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null
						&& ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		toast("余额不足（每笔提现收取2元手续费）");
		assertEquals("28.00", cash(id));
	}

	/** Waits until a new SMS code has been issued to the phone, and returns it. */
	private static String waitForSms(final String phone, final String before) throws Exception {
		// A one-element array, because the anonymous Callable can only capture final locals but
		// must hand the code back.
		final String[] code = new String[1];
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				code[0] = smsSentTo(phone);
				return !code[0].isEmpty() && !code[0].equals(before);
			}
		});
		// Idling the main looper, pausing, and idling again lets work that the resend posted to
		// the main thread run before the code is typed.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		return code[0];
	}

	@Test
	public void boundCardsAreListedShownAndUnbound() throws Exception {
		String id = loggedIn("13700000005", "abc123");
		boundCard(id, cardNumber("622202", 19), "10");
		final BindCard b = open(BindCard.class);
		// Waits for exactly one row, the single card seeded above.
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) b.findViewById(R.id.lv_choice_card);
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		ListView list = (ListView) b.findViewById(R.id.lv_choice_card);
		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(b).getNextStartedActivity();
		// The detail screen receives the card as the Serializable extra "cardBean".
		assertEquals(ICBC, ((CardInfoBean) detail.getSerializableExtra("cardBean")).getBankName());
		bindCardInfo info = launch(detail);
		assertEquals(ICBC, ((TextView) info.findViewById(R.id.tv_bank_name)).getText().toString());
		click(info, R.id.btn_complete);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.delete_bindcard).performClick());
		toast("已解除绑定");
		// After unbinding, the backend lists no cards for the user.
		assertEquals(0, call("getBankCardList", "userId=" + id).getJSONArray("data").length());

		// With the server stopped, opening the card list must end in the network-problem toast.
		server.stop();
		open(BindCard.class);
		toast("网络出现问题,请稍后再试");
		loadingDialogsClose();
	}

	@Test
	public void cashRecordsByMonthWithTheirSigns() throws Exception {
		String id = loggedIn("13700000006", "abc123");
		boundCard(id, cardNumber("622202", 19), "50");
		// Without an SMS code the signed withdrawal is refused with code "2". The second call,
		// with the code just issued, withdraws 10.
		assertEquals("2", signedCall("withdrawByUserId", "method=withdrawByUserId&userId=" + id + "&money=10", "YOUR_HMAC_KEY")
				.getString("code"));
		call("getPhonePassword", "phone=13700000006");
		signedCall("withdrawByUserId", "method=withdrawByUserId&userId=" + id + "&money=10&smsCode=" + smsSentTo("13700000006"),
				"YOUR_HMAC_KEY");
		final CashDetailActivity a = open(CashDetailActivity.class);
		// Newest first: the 2.00 fee is the latest record, then the 10.00 withdrawal, then the
		// +50.00 seeded balance, for three rows in all.
		assertEquals("- 2.00", firstRecord(a, R.id.lv_cashdetail_list).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.lv_cashdetail_list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("+ 50.00", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.tv_cash)).getText()
				.toString());

		// One month back. Calendar.add moves January to December of the previous year, so the year
		// spinner is set as well.
		Calendar other = Calendar.getInstance();
		other.add(Calendar.MONTH, -1);
		final Spinner month = (Spinner) a.findViewById(R.id.spinner_month);
		final Spinner year = (Spinner) a.findViewById(R.id.spinner_year);
		// The year is looked up by its text in R.array.year. A year not in the array gives index
		// -1.
		year.setSelection(Arrays.asList(a.getResources().getStringArray(R.array.year))
				.indexOf(new SimpleDateFormat("yyyy").format(other.getTime())));
		// The month spinner position is Calendar.MONTH, zero-based, so January is position 0.
		month.setSelection(other.get(Calendar.MONTH));
		// Every record was made this month, so the previous month's list must come back empty.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) a.findViewById(R.id.lv_cashdetail_list)).getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void identityByCardForAForgottenPassword() throws Exception {
		String id = loggedIn("13700000007", "abc123");
		call("getPhonePassword", "phone=13700000007");
		// The name is sent percent-encoded in the form body.
		call("submitCompleteInfo", "userId=" + id + "&name=%E7%8E%8B%E5%B0%8F%E6%98%8E&identity=11010519491231002X&smsCode="
				+ smsSentTo("13700000007"));
		AuthenticationActivity none = open(AuthenticationActivity.class);
		// Before any card is added, the screen shows the no-card notice instead of a list.
		until(MainTest.shows(none, R.id.notify_info, "对不起您尚未添加银行卡"));
		String card = cardNumber("622202", 19);
		boundCard(id, card, "10");
		final AuthenticationActivity a = open(AuthenticationActivity.class);
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(R.id.lv_choice_card);
				return list.getAdapter() != null && list.getAdapter().getCount() == 1;
			}
		});
		shadowOf((ListView) a.findViewById(R.id.lv_choice_card)).performItemClick(0);
		noLogHolds(card);
		Intent check = shadowOf(a).getNextStartedActivity();
		assertEquals(validateIdentity.class.getName(), check.getComponent().getClassName());
		validateIdentity v = launch(check);
		View form = v.getSupportFragmentManager().findFragmentById(R.id.fl_replace_view).getView();
		// A pause and an idle so the form fragment is ready before typing into it.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.username, "王小明");
		// Differs from the stored 11010519491231002X only in the last character, which must give
		// the ID-number error toast.
		type(form, R.id.identityInfo, "110105194912310021");
		type(form, R.id.cardNumber, card);
		click(form, R.id.btn_person_next);
		assertEquals("证件号错误", ShadowToast.getTextOfLatestToast());
		type(form, R.id.identityInfo, "11010519491231002X");
		click(form, R.id.btn_person_next);
		assertEquals(ResetPasswordFulfillActivity.class.getName(),
				shadowOf(v).getNextStartedActivity().getComponent().getClassName());

		// Offline, the screen first shows the not-connected toast, and the literal identity text
		// "null" is still refused with the ID-number error.
		server.stop();
		validateIdentity offline = launch(check);
		toast("未连接服务器");
		form = offline.getSupportFragmentManager().findFragmentById(R.id.fl_replace_view).getView();
		type(form, R.id.username, "王小明");
		type(form, R.id.identityInfo, "null");
		type(form, R.id.cardNumber, card);
		click(form, R.id.btn_person_next);
		assertEquals("证件号错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void regionsAreChosenFromTheDatabaseAndHandedBack() throws Exception {
		loggedIn("13700000008", "abc123");
		CreditNumActivity credit = open(CreditNumActivity.class);
		assertTrue(credit.getSupportFragmentManager().findFragmentById(R.id.credit_numpager) instanceof CreditEduFragment);
		// The city field is a static view on CreditEduFragment, clicked directly to open the
		// region picker.
		assertTrue(CreditEduFragment.mTv_city.performClick());
		DistrictcnActivity d = launch(shadowOf(credit).getNextStartedActivity());
		choose(d, R.id.spinner1, "广东省");
		choose(d, R.id.spinner2, "深圳市");
		choose(d, R.id.spinner3, "南山区");
		// Choosing the district writes province, city and district back, separated by spaces, and
		// finishes the picker.
		assertEquals("广东省 深圳市 南山区", CreditEduFragment.mTv_city.getText().toString());
		assertTrue(d.isFinishing());

		OpenProActivity o = open(OpenProActivity.class);
		choose(o, R.id.lv_open_list, "浙江省");
		choose(o, R.id.lv_open_list1, "杭州市");
		assertTrue(o.isFinishing());
		// The two-level picker hands back only the city, in the result extra "city".
		assertEquals("杭州市", shadowOf(o).getResultIntent().getStringExtra("city"));
	}

	/**
	 * Finds a row by the text of its textViewName view, binding each row fresh. It passes the
	 * position as the item id too, rather than the adapter's getItemId.
	 */
	private static void choose(Activity a, int listId, String name) {
		ListView list = (ListView) a.findViewById(listId);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.textViewName)).getText().toString())) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		// A name that is not listed fails the test and names the missing entry.
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void personalDataBeforeAFirstWithdrawalLeadsToAddCard() throws Exception {
		// Runs without a login. The typed phone number is passed on to the add-card screen as the
		// extra "name".
		BasicInformationActivity a = open(BasicInformationActivity.class);
		type(a, R.id.ed_register_phone, "13700000009");
		click(a, R.id.btn_bi_next);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AddBankcardActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13700000009", next.getStringExtra("name"));
		BasicRechargeActivity r = open(BasicRechargeActivity.class);
		click(r, R.id.btn_bi_next);
		assertEquals(AddBankcardRechargeActivity.class.getName(),
				shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}
}
