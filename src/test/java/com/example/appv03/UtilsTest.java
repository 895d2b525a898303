/*
 * Robolectric tests for the helper classes the screens use, run without the server: preferences,
 * settings keys, dates, the region database, the SMS receivers, input validators and the
 * two-decimal amount filter. Each test builds its objects directly on the Robolectric application.
 */
package com.example.appv03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.example.appv03.BroadCast.SMSBroadcastReceiver;
import com.example.appv03.BroadCast.SMSBroadcastReceiver1;
import com.example.appv03.customview.DistrictDBManager;
import com.example.appv03.fragment.DailyListFragment;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.PropUtil;
import com.example.appv03.utils.SPUtil;
import com.example.appv03.utils.TwoDecimalPlaces;
import com.example.appv03.utils.WtUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules of the non-screen classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void spUtilGivesTypedDefaultsAndWorksWithoutAContext() {
		// Reads before any save return the given defaults with their types. An instance obtained
		// with null then sees the values saved through the context instance, so code that runs
		// before a Context exists reads the same store.
		SPUtil sp = SPUtil.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("000000", sp.read("USERID", "000000"));
		assertTrue(sp.read("ISFIRSTFLAG", true));
		assertEquals(0, sp.read("isRes1", 0));
		sp.save("USERID", "10001");
		sp.save("ISFIRSTFLAG", false);
		sp.save("isRes10001", 2);
		SPUtil early = SPUtil.getInstance(null);
		assertEquals("10001", early.read("USERID", "000000"));
		assertFalse(early.read("ISFIRSTFLAG", true));
		assertEquals(2, early.read("isRes10001", 0));
	}

	@Test
	public void everySettingsKeyTheCodeReadsPointsAtThisMachine() throws Exception {
		// Walks src/main/java breadth-first and matches only literal getProperty keys. Each key's
		// value must be set and point at the local server's port, except Hmac256key. Keys built at
		// runtime are not checked.
		Pattern key = Pattern.compile("getProperty\\(\\s*\"(\\w+)\"");
		List<File> files = new ArrayList<File>();
		files.add(new File("src/main/java"));
		int keys = 0;
		while (!files.isEmpty()) {
			File f = files.remove(0);
			if (f.isDirectory()) {
				for (File child : f.listFiles()) {
					files.add(child);
				}
			} else if (f.getName().endsWith(".java")) {
				Matcher m = key.matcher(new Scanner(f, "UTF-8").useDelimiter("\\A").next());
				while (m.find()) {
					String value = PropUtil.getProperty(m.group(1));
					assertTrue(m.group(1), value != null && (m.group(1).equals("Hmac256key")
							|| value.startsWith("http://127.0.0.1:" + backend.StandInServer.PORT + "/")));
					keys++;
				}
			}
		}
		// Requiring more than 100 keys keeps the test from passing when the walk finds no sources,
		// as happens from a different working directory.
		assertTrue(keys > 100);
		assertTrue(PropUtil.getProperty("rechargeByUserId").endsWith("/rechargeByUserId"));
	}

	@Test
	public void systemTimeIsTheDayTheDailyFormsCompareWith() {
		// The format must be yyyy-MM-dd, and DailyListFragment's own method must agree.
		// Calendar.add crosses month ends, so on March 1 the day before is the last day of
		// February.
		assertTrue(DateTimeUtils.GetSystemTime().matches("\\d{4}-\\d{2}-\\d{2}"));
		assertEquals(new DailyListFragment().GetSystemTime(), DateTimeUtils.GetSystemTime());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), DateTimeUtils.GetSystemTimeBefore());
	}

	@Test
	public void regionDatabaseHoldsGbkNamesByLevel() throws Exception {
		DistrictDBManager dbm = new DistrictDBManager(RuntimeEnvironment.getApplication());
		dbm.openDatabase();
		SQLiteDatabase db = dbm.getDatabase();
		// Names are stored as GBK bytes in column 2 and decoded explicitly. The expected list also
		// depends on the order in which the rows come back.
		Cursor c = db.rawQuery("select * from city where pcode=?", new String[] { "440000" });
		List<String> names = new ArrayList<String>();
		while (c.moveToNext()) {
			names.add(new String(c.getBlob(2), "gbk"));
		}
		c.close();
		dbm.closeDatabase();
		assertEquals("[广州市, 深圳市]", names.toString());
	}

	@Test
	public void smsCodeIsTakenOutOfTheMessageIntoItsScreensField() {
		EditText target = new EditText(RuntimeEnvironment.getApplication());
		// The receivers write into static EditText fields on the screens, so the test places its
		// own fields there. SMSBroadcastReceiver1 must yield 482913, not the 5 or the 4008 from
		// the same message.
		ValidateRegister.et_validation = target;
		new SMSBroadcastReceiver1().onReceive(RuntimeEnvironment.getApplication(),
				sms("【示例应用】您的验证码是 482913，5分钟内有效。客服电话 4008"));
		assertEquals("482913", target.getText().toString());

		EditText withdrawal = new EditText(RuntimeEnvironment.getApplication());
		BankCardWithdrawalActivity.et_bank_sms = withdrawal;
		// SMSBroadcastReceiver must skip the seven-digit run and take 2468; a message with no
		// digits leaves the field as it was.
		new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("验证码1234567无效，请用 2468"));
		assertEquals("2468", withdrawal.getText().toString());
		new SMSBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), sms("没有数字"));
		assertEquals("2468", withdrawal.getText().toString());
	}

	/** An incoming SMS as the platform broadcasts it: one SMS-DELIVER PDU in UCS-2. */
	private static Intent sms(String body) {
		// The body is encoded as UTF-16 big-endian, which is the byte layout of UCS-2 text. The
		// last header entry is the body's length in bytes. The "format" extra set to 3gpp selects
		// the GSM PDU parser.
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		int[] head = { 0x00, 0x04, 0x0B, 0x91, 0x31, 0x08, 0x00, 0x00, 0x00, 0xF0, 0x00, 0x08,
				0x62, 0x21, 0x51, 0x21, 0x00, 0x00, 0x23, text.length };
		for (int b : head) {
			pdu.write(b);
		}
		pdu.write(text, 0, text.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		return intent;
	}

	@Test
	public void idCardNamesAndEmailsAreChecked() {
		// The same digits pass with the X check character and fail with 1, so the check character
		// is verified, and 16 digits fail. A single character or Latin letters fail as a name,
		// while a middle dot is accepted. An email needs a dot in its domain.
		assertTrue(WtUtils.isIDCard("11010519491231002X"));
		assertFalse(WtUtils.isIDCard("110105194912310021"));
		assertFalse(WtUtils.isIDCard("1101051949123100"));
		assertTrue(WtUtils.isChineseName("王小明"));
		assertTrue(WtUtils.isChineseName("阿依古丽·买买提"));
		assertFalse(WtUtils.isChineseName("王"));
		assertFalse(WtUtils.isChineseName("wang"));
		assertTrue(WtUtils.isEmail("hr@example.com"));
		assertFalse(WtUtils.isEmail("hr@example"));
	}

	@Test
	public void amountsKeepAtMostTwoDecimals() {
		EditText money = new EditText(RuntimeEnvironment.getApplication());
		// setPricePoint attaches a filter, so later setText calls are rewritten: a third decimal
		// is cut rather than rounded (12.345 becomes 12.34), a leading dot gains a 0, and whole
		// numbers pass through unchanged.
		TwoDecimalPlaces.setPricePoint(money);
		money.setText("12.345");
		assertEquals("12.34", money.getText().toString());
		money.setText(".5");
		assertEquals("0.5", money.getText().toString());
		money.setText("100");
		assertEquals("100", money.getText().toString());
	}
}
