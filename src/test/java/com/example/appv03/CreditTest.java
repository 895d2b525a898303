/*
 * Covers the credit screens, joining as a member and the ten daily tables under Robolectric. Each
 * test seeds a signed-in user, prepares server state directly through call or MainTest.tableToday,
 * and then drives the activities. Waits are polls through until: on a fragment in a container
 * (shown), a widget's text or listener, or a server answer. A server-side endpoint under /_test
 * supplies the mailed work code. The daily-table test also scans ShadowLog for malformed JSON,
 * then stops the server to check the list still works offline.
 */
package com.example.appv03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.appv03.fragment.CreditEduFragment;
import com.example.appv03.fragment.CreditWorkFragment;
import com.example.appv03.fragment.DailyListFragment;
import com.example.appv03.fragment.JoinPage1Fragment;
import com.example.appv03.fragment.JoinSucFragment;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.SPUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.StandInServer;

/** The credit part and the daily tables. */
public class CreditTest extends StandInTest {

	/**
	 * Builds the activity through create, start and resume and returns it, with its views
	 * inflated.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * True once the container holds a fragment of the given type whose view exists. A fragment
	 * that is committed but has no view yet fails, so callers can look up fields right after the
	 * wait.
	 */
	private static Callable<Boolean> shown(final FragmentActivity a, final int container, final Class<?> type) {
		return new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = a.getSupportFragmentManager().findFragmentById(container);
				return type.isInstance(f) && f.getView() != null;
			}
		};
	}

	@Test
	public void creditPointsAskToJoinFirstThenCountUpToTheScoreAndShare() throws Exception {
		final String id = loggedIn("13500000001", "abc123");
		FlowFinanceActivity hub = open(FlowFinanceActivity.class);
		click(hub, R.id.flow_credit_point);
		// A user who has not joined is stopped at the hub with a toast and no screen is started.
		toast("请先加入梦享者！");

		// Joining and one daily table are done directly on the server, and the hub's next click
		// must then open the points screen.
		call("joinMoshare", "userId=" + id + "&name=wang&identity=11010519491231002X");
		MainTest.tableToday(id, 1);
		click(hub, R.id.flow_credit_point);
		Intent points = nextStarted(hub);
		// The score travels as the num extra; 405 is expected here, and the level text 信誉一般 goes
		// with it.
		assertEquals(405, points.getIntExtra("num", 0));
		CreditPointsActivity p = launch(points);
		ViewPager pager = (ViewPager) p.findViewById(R.id.vp_account);
		assertEquals(2, pager.getAdapter().getCount());
		final CreditPointsActivity screen = p;
		// The score counts up on screen, so the wait lasts until the text reaches the final 405
		// instead of reading an intermediate value.
		until(new Callable<Boolean>() {
			public Boolean call() {
				View grade = screen.findViewById(R.id.tv_grade);
				return grade != null && "405".equals(((TextView) grade).getText().toString());
			}
		});
		assertEquals("信誉一般", ((TextView) p.findViewById(R.id.tv_level)).getText().toString());
		// A positive height shows the layout pass has sized the score area.
		assertTrue(p.findViewById(R.id.rl).getHeight() > 0);
		assertTrue(p.findViewById(R.id.share_bt1) != null);

		click(p, R.id.bt_loan);
		// Picks the second entry of the loan dialog's list. The server's flowTicket must then
		// reach 15.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Written as StandInTest.call because, inside the anonymous Callable, a bare call
				// would resolve to the Callable's own no-argument method and not compile.
				return StandInTest.call("getSummarizing", "userId=" + id).getJSONObject("data").getDouble("flowTicket") == 15;
			}
		});
		click(p, R.id.img_back);
		assertTrue(p.isFinishing());
	}

	@Test
	public void improveCreditEducationWorkAndCarPages() throws Exception {
		final String id = loggedIn("13500000002", "abc123");
		call("joinMoshare", "userId=" + id + "&name=wang&identity=11010519491231002X");
		CreditNumActivity c = open(CreditNumActivity.class);
		View edu = c.findViewById(R.id.edu_school).getRootView();
		type(edu, R.id.edu_school, "北京大学");
		type(edu, R.id.tv_now, "毕业");
		click(edu, R.id.edu_tijiao);
		assertEquals("请完善教育信息", ShadowToast.getTextOfLatestToast());
		// The city is set through the fragment's static field rather than a picker. Until it is
		// filled, the submit above is refused with 请完善教育信息.
		CreditEduFragment.mTv_city.setText("北京市 海淀区");
		click(edu, R.id.edu_tijiao);
		toast("提交成功！");

		click(c, R.id.button_work);
		assertTrue(c.findViewById(R.id.button_work).isSelected());
		Fragment work = c.getSupportFragmentManager().findFragmentById(R.id.credit_numpager);
		assertTrue(work instanceof CreditWorkFragment);
		View form = work.getView();
		type(form, R.id.work_name, "示例公司");
		type(form, R.id.work_address, "北京市海淀区");
		type(form, R.id.work_Email, "hr@example.com");
		click(form, R.id.bt_work_mail);
		final TextView mail = (TextView) form.findViewById(R.id.bt_work_mail);
		// The send button's text turns into a countdown ending in 秒重新发送 once the mail request is
		// under way, so the code exists on the server after this.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return mail.getText().toString().endsWith("秒重新发送");
			}
		});
		// 000000x is a wrong code. The credit score has to stay at 400 after it.
		type(form, R.id.work_emailpw, "000000x");
		click(form, R.id.work_btok);
		toast("验证码不正确！");
		assertEquals(400, call("getCertificationInfo", "userId=" + id).getJSONObject("data").getInt("flowCreditScore"));
		// The code really mailed is read back from the server's /_test/codes endpoint for this
		// user and address.
		InputStream in = new URL("http://127.0.0.1:" + StandInServer.PORT + "/_test/codes?userId=" + id
				+ "&e_mail=hr@example.com").openStream();
		// The \A delimiter makes the Scanner return the whole stream as one token, which is then
		// parsed as JSON.
		String code = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
				.getString("e_mailPassword");
		in.close();
		type(form, R.id.work_emailpw, code);
		click(form, R.id.work_btok);
		toast("提交成功！");

		// A new CreditNumActivity must reload the saved work info from the server into the form,
		// which the wait below checks.
		CreditNumActivity again = open(CreditNumActivity.class);
		click(again, R.id.button_work);
		final View form2 = again.getSupportFragmentManager().findFragmentById(R.id.credit_numpager).getView();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "示例公司".equals(((TextView) form2.findViewById(R.id.work_name)).getText().toString());
			}
		});
		assertEquals("hr@example.com", ((TextView) form2.findViewById(R.id.work_Email)).getText().toString());
		// A verified work mail raises the score from 400 to 500.
		assertEquals(500, call("getCertificationInfo", "userId=" + id).getJSONObject("data").getInt("flowCreditScore"));

		click(again, R.id.button_car);
		View car = again.getSupportFragmentManager().findFragmentById(R.id.credit_numpager).getView();
		type(car, R.id.car_pinpai, "示例");
		type(car, R.id.car_chexing, "轿车");
		type(car, R.id.car_num, "京A12345");
		click(car, R.id.car_bt);
		// The car form is submitted asynchronously, so the test waits until the certification
		// record carries carNum.
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return StandInTest.call("getCertificationInfo", "userId=" + id).getJSONObject("data").has("carNum");
			}
		});
		JSONObject cert = call("getCertificationInfo", "userId=" + id).getJSONObject("data");
		assertEquals("京A12345", cert.getString("carNum"));
		// The education entered at the start of the test is still in the same record.
		assertEquals("北京大学", cert.getString("eduSchool"));
	}

	@Test
	public void joinFromTheMainScreenMakesTheUserAMember() throws Exception {
		final String id = loggedIn("13500000003", "abc123");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.ll_main_variable);
		final JoinActivity j = launch(nextStarted(m));
		until(shown(j, R.id.fl_replace_joinmorshare, JoinPage1Fragment.class));
		View form = j.getSupportFragmentManager().findFragmentById(R.id.fl_replace_joinmorshare).getView();
		int[] spinners = { R.id.sp_individual_sex, R.id.sp_individual_education, R.id.sp_individual_occupation,
				R.id.sp_individual_calls, R.id.sp_individual_money, R.id.sp_individual_income };
		// Every spinner is moved to its second item, so none is left on its first item.
		for (int s : spinners) {
			((Spinner) form.findViewById(s)).setSelection(1);
		}
		// Spinner selection callbacks are posted, so the looper is run before the form is
		// submitted.
		shadowOf(Looper.getMainLooper()).idle();
		type(form, R.id.ed_register_name, "wang");
		type(form, R.id.ed_register_idcard, "11010519491231002X");
		click(form, R.id.bt_next_join);
		// A Latin name is refused with 请输入真实的姓名.
		assertEquals("请输入真实的姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.ed_register_name, "王小明");
		// This number differs from the accepted one only in its last character, and it is refused
		// with 请输入真实的身份证号.
		type(form, R.id.ed_register_idcard, "110105194912310021");
		click(form, R.id.bt_next_join);
		assertEquals("请输入真实的身份证号", ShadowToast.getTextOfLatestToast());
		// The lower-case x form of the accepted number passes, so the check character is matched
		// without regard to case.
		type(form, R.id.ed_register_idcard, "11010519491231002x");
		click(form, R.id.bt_next_join);
		until(shown(j, R.id.fl_replace_joinmorshare, JoinSucFragment.class));
		assertEquals(1, call("getUserInfo", "userId=" + id).getJSONObject("data").getInt("isMoshare"));
		// Item 1 of the sex spinner is stored as 男.
		assertEquals("男", call("getUserInfo", "userId=" + id).getJSONObject("data").getString("sex"));

		MainActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(after, R.id.ll_main_variable);
		// For a member the same tile opens FlowAssetBrown instead of JoinActivity.
		assertEquals(FlowAssetBrown.class.getName(), nextStarted(after).getComponent().getClassName());
	}

	@Test
	public void eachDailyFormIsSubmittedAndMarkedDone() throws Exception {
		final String id = loggedIn("13500000004", "abc123");
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.ll_main_list);
		final FlowToCash list = launch(nextStarted(m));
		int[] tiles = { R.id.ll_daily_shopping, R.id.ll_daily_game, R.id.ll_daily_wealth, R.id.ll_daily_video,
				R.id.ll_daily_income, R.id.ll_daily_expanditure, R.id.ll_daily_news, R.id.ll_daily_contact,
				R.id.ll_daily_motion, R.id.ll_daily_travel };
		// Types 1 to 10 follow the order of tiles, so tiles[type - 1] is the tile for each type.
		for (int type = 1; type <= 10; type++) {
			// Each submit returns to the list fragment, which has to be back before the next tile
			// is looked up.
			until(shown(list, R.id.fl_replace_daily_list, DailyListFragment.class));
			final View tile = list.findViewById(tiles[type - 1]);
			// Tiles get their click listeners only after the list has loaded, so clicking earlier
			// would do nothing.
			until(new Callable<Boolean>() {
				public Boolean call() {
					return tile.hasOnClickListeners();
				}
			});
			// At type 6, tables 1 to 5 are done: the income tile (fifth) shows its done image in
			// child 1, and the news tile (seventh) does not yet.
			if (type == 6) {
				ViewGroup income = (ViewGroup) list.findViewById(R.id.ll_daily_income);
				ViewGroup news = (ViewGroup) list.findViewById(R.id.ll_daily_news);
				assertTrue(((ImageView) income.getChildAt(1)).getDrawable() != null);
				assertNull(((ImageView) news.getChildAt(1)).getDrawable());
			}
			click(list, tiles[type - 1]);
			shadowOf(Looper.getMainLooper()).idle();
			View form = list.getSupportFragmentManager().findFragmentById(R.id.fl_replace_daily_list).getView();
			// Income and spending are radio forms with their own buttons; every other type shares
			// the grid form with contact_grid and btn_contact_define.
			if (type == 5 || type == 6) {
				((RadioButton) form.findViewById(type == 5 ? R.id.cb_come_1 : R.id.cb_expanditure_2)).setChecked(true);
				click(form, type == 5 ? R.id.btn_come_define : R.id.btn_expandtrue_define);
			} else {
				GridView grid = (GridView) form.findViewById(R.id.contact_grid);
				grid.performItemClick(null, 0, 0);
				click(form, R.id.btn_contact_define);
			}
			final int t = type;
			// Done once the server lists exactly t tables for today, which also shows that no
			// submission was counted twice.
			until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					JSONArray done = StandInTest.call("queryTableEveryday", "userId=" + id + "&day="
							+ DateTimeUtils.GetSystemTime()).getJSONArray("data");
					return done.length() == t;
				}
			});
		}
		// Clearing the stored mark for table 2 leaves only the server to say it was done; the
		// fresh list must still show it done and leave it unclickable.
		SPUtil.getInstance(null).save("day_2", "");
		FlowToCash fresh = open(FlowToCash.class);
		until(shown(fresh, R.id.fl_replace_daily_list, DailyListFragment.class));
		final View game = fresh.findViewById(R.id.iv_daily_2);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) game).getDrawable() != null;
			}
		});
		assertFalse(fresh.findViewById(R.id.ll_daily_game).hasOnClickListeners());
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The percent-encoded forms of }{ and ,] are turned back first, so requests logged
			// URL-encoded are checked as well.
			String msg = item.msg.replace("%7D%7B", "}{").replace("%2C%5D", ",]");
			assertFalse(msg, msg.contains("}{") || msg.contains(",]"));
		}

		// With the server stopped, a new list has to come back clickable rather than staying
		// locked.
		server.stop();
		final FlowToCash offline = open(FlowToCash.class);
		until(shown(offline, R.id.fl_replace_daily_list, DailyListFragment.class));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return offline.findViewById(R.id.ll_daily_game).hasOnClickListeners();
			}
		});
	}

	@Test
	public void creditServiceTabsAndTheCreditExplained() {
		CreditServiceActivity s = open(CreditServiceActivity.class);
		ViewPager pager = (ViewPager) s.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// The third tab selects page index 2 and shows its indicator while the first one's is
		// hidden.
		click(s, R.id.credit_service_rela3);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.VISIBLE, s.findViewById(R.id.view3).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.view1).getVisibility());

		CreditUnscrambleActivity u = open(CreditUnscrambleActivity.class);
		// The explanation's first text view must start with 流量信用分由.
		assertTrue(((TextView) ((ViewGroup) u.findViewById(R.id.unscramble_linearl)).getChildAt(0)).getText()
				.toString().startsWith("流量信用分由"));
	}
}
