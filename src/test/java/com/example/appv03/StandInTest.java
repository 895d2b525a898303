/*
 * Base class for screen tests. JUnit starts a new StandInServer on StandInServer.PORT before each
 * test and stops it after, so no account or record carries over from one test to the next. The
 * static helpers reach that server over HTTP through the same URLs the app reads from PropUtil.
 * They seed accounts and cards, and read issued codes from test-only /_test endpoints. App replies
 * arrive from worker threads, so until is the common wait: it idles the main looper and polls a
 * condition. nextStarted, toast and loadingDialogsClose are built on it.
 */
package com.example.appv03;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.example.appv03.utils.Hmac256;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.StandInServer;

/** Screen tests against a fresh backend stand-in on the port the settings name. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(StandInServer.PORT);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Calls the stand-in the way the app does, for a test's own setup and checks. */
	protected static JSONObject call(String key, String query) throws Exception {
		// The base URL is looked up under the key the app uses. The query is appended as is, so
		// callers must encode their own values, as boundCard does for the bank name. The \\A
		// delimiter makes Scanner return the whole body as one token.
		InputStream in = new URL(PropUtil.getProperty(key) + "?" + query).openStream();
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		JSONObject reply = new JSONObject(scanner.next());
		in.close();
		return reply;
	}

	/** A Luhn-valid card number that starts with the prefix. */
	protected static String cardNumber(String prefix, int length) {
		// Pads the prefix up to length - 1 digits, each pad digit being the current length mod 10.
		// For "622202" with length 19 this gives "622202678901234567". It then returns the first
		// check digit from 0 to 9 whose Luhn sum is a multiple of 10.
		StringBuilder no = new StringBuilder(prefix);
		while (no.length() < length - 1) {
			no.append(no.length() % 10);
		}
		for (int check = 0; check < 10; check++) {
			String candidate = no.toString() + check;
			int sum = 0;
			for (int i = 0; i < candidate.length(); i++) {
				// Digits are read from the right, so the check digit has i = 0. Every odd position
				// is doubled, with 9 taken off when the double exceeds 9; for 7 that is 14 - 9 =
				// 5.
				int d = candidate.charAt(candidate.length() - 1 - i) - '0';
				sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
			}
			if (sum % 10 == 0) {
				return candidate;
			}
		}
		// For an all-digit prefix this is not reached: the check digit is added undoubled, so
		// exactly one of the ten candidates makes the sum divisible by 10.
		throw new IllegalStateException();
	}

	/** A call signed as the app signs it: HMAC-SHA256 of the query with the key. */
	protected static JSONObject signedCall(String key, String query, String secret) throws Exception {
		// The signature covers the query alone; the ciphertext parameter is appended after
		// signing.
		return call(key, query + "&ciphertext=" + new Hmac256(secret).signRequest(query));
	}

	/** Adds a debit card with a recharge order, confirms it with the issued code: a bound card and cash. */
	protected static void boundCard(String id, String card, String money) throws Exception {
		boundCard(id, card, "工商银行", money);
	}

	protected static void boundCard(String id, String card, String bank, String money) throws Exception {
		// Reproduces the binding flow. recharge returns order_no and bind_id, the issued code is
		// read for the user, and rechargeCaptcha confirms with all three. The bank name is
		// URL-encoded because call appends the query unchanged.
		JSONObject order = signedCall("recharge", "method=recharge&userId=" + id + "&identity=x&bankCardNo=" + card
				+ "&ownerName=%E7%8E%8B%E5%B0%8F%E6%98%8E&openBank=" + URLEncoder.encode(bank, "UTF-8")
				+ "&branchBank=x&subBank=x&openBankProvince=x"
				+ "&openBankCity=x&money=" + money, PropUtil.getProperty("Hmac256key")).getJSONObject("data");
		InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + "/_test/codes?userId=" + id).openStream();
		// Takes the first entry of the code array; an empty array makes getJSONObject(0) throw, so
		// recharge must have issued a code first.
		String captcha = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject(0)
				.getString("captcha");
		in.close();
		signedCall("rechargeCaptcha", "method=rechargeCaptcha&userId=" + id + "&orderNo=" + order.getString("order_no")
				+ "&bindId=" + order.getString("bind_id") + "&money=" + money + "&captcha=" + captcha, "YOUR_REQUEST_KEY");
	}

	/** The SMS code the stand-in issued for a phone, as the phone would receive it. */
	protected static String smsSentTo(String phone) throws Exception {
		// For a phone query the endpoint returns a single object with smsCode, unlike the array
		// returned for a userId query.
		InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + "/_test/codes?phone=" + phone).openStream();
		String code = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("smsCode");
		in.close();
		return code;
	}

	/** Registers an account with the stand-in and stores it on the device as logged in; returns its id. */
	protected static String loggedIn(String phone, String password) throws Exception {
		// getPhonePassword makes the server issue a code, which submitLoginInfo must then present,
		// so the two calls must run in this order. The saves mark first run as done and store the
		// session the app reads at start.
		call("getPhonePassword", "phone=" + phone);
		String id = call("submitLoginInfo", "account=" + phone + "&password=" + password + "&esn=1&smsCode=" + smsSentTo(phone))
				.getJSONObject("data").getString("userId");
		SPUtil sp = SPUtil.getInstance(null);
		sp.save("ISFIRSTFLAG", false);
		sp.save("USERID", id);
		sp.save("ACCOUNT", phone);
		sp.save("PASSWORD", password);
		return id;
	}

	/** Runs the main looper until the condition holds, while replies arrive from worker threads. */
	protected static void until(Callable<Boolean> condition) throws Exception {
		// The 15-second deadline is checked only after a failed poll, so a condition that already
		// holds returns at once. Each retry sleeps 20 ms so worker threads can deliver replies.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another one, and returns its intent. */
	protected static Intent nextStarted(final Activity activity) throws Exception {
		// The one-element array lets the anonymous Callable hand the intent back. Because
		// getNextStartedActivity removes what it returns, the caller receives the intent once.
		final Intent[] next = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(activity).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Waits until every loading dialog that was shown has been closed. */
	protected static void loadingDialogsClose() throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// getShownDialogs also lists dialogs that were dismissed; the wait ends when none
				// is still showing, and at once if none was ever shown.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing()) {
						return false;
					}
				}
				return true;
			}
		});
	}

	/** Builds and shows the activity that an intent names. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		// The class is loaded from the intent's component name, and the intent is passed on so the
		// screen sees its extras. The cast is unchecked, so a wrong target type fails at the
		// caller's assignment.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for a toast with this text. */
	protected static void toast(final String text) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// showedToast checks every toast shown so far in the test, not just the latest, so
				// a toast raised before the wait began still counts.
				return ShadowToast.showedToast(text);
			}
		});
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void type(View v, int id, String text) {
		((EditText) v.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		// performClick returns false when the view has no click listener, so the assertion also
		// fails for a view that ignores clicks; an id that is missing from the layout throws
		// NullPointerException.
		assertTrue(a.findViewById(id).performClick());
	}

	protected static void click(View v, int id) {
		assertTrue(v.findViewById(id).performClick());
	}
}
