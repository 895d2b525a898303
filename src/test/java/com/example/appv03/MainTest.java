/*
 * Robolectric tests that drive the main dashboard, and the screens reached from it, against the
 * fresh StandInServer that StandInTest starts for each test. A test usually registers an account
 * with loggedIn and seeds server data through call, such as a daily table, a membership or a bound
 * card. Only then does it build the activity, so the first load sees that data. Replies fill the
 * views asynchronously, so labels are polled with until. Navigation is checked by taking the next
 * started intent from the activity's shadow, and launch builds that intent's screen when the test
 * goes on there. SPUtil preferences carry account state between the test and the app code, so
 * saves must come before the activity is built.
 */
package com.example.appv03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.appv03.customview.TopViewPager;
import com.example.appv03.fragment.SplashRegisterFragment;
import com.example.appv03.popwin.PersonInfoLookPopWin;
import com.example.appv03.popwin.PersonInfoPopWin;
import com.example.appv03.popwin.ShareCharLookPop;
import com.example.appv03.popwin.ShareCharPop;
import com.example.appv03.utils.DateTimeUtils;
import com.example.appv03.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** The main screen and what opens from it. */
public class MainTest extends StandInTest {

	/**
	 * setup runs create, start and resume, so the views exist and the first requests have been
	 * issued; each call yields a separate instance, which the tests use to check what a freshly
	 * built screen restores from the server.
	 */
	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** A daily table filled in today: the stand-in issues 10 tickets and 1.00 cash for it. */
	static void tableToday(String id, int type) throws Exception {
		// The day comes from DateTimeUtils.GetSystemTime, which UtilsTest ties to the day the
		// daily forms compare with, so the server counts the table as today's.
		call("submitEveryDayTable", "userId=" + id + "&day=" + DateTimeUtils.GetSystemTime() + "&name=t&type=" + type
				+ "&topicItems=x");
	}

	/**
	 * Returns a condition for until rather than checking at once, because the text is set only
	 * after a reply reaches the main looper; the whole string must match, so "10.0" would not
	 * satisfy "10.00".
	 */
	static Callable<Boolean> shows(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		};
	}

	/**
	 * Both seeding calls run before MainActivity is built, so its first load already sees the
	 * daily table and the membership.
	 */
	@Test
	public void dashboardShowsTodaysFiguresAndTheMembersTile() throws Exception {
		String id = loggedIn("13900000001", "abc123");
		tableToday(id, 2);
		call("joinMoshare", "userId=" + id + "&name=wang&identity=11010519491231002X");
		MainActivity m = main();
		// Once both polled labels match, the cash and date labels are asserted directly without
		// further polling.
		until(shows(m, R.id.tv_main_goldenticket, "10.00"));
		until(shows(m, R.id.tv_main_variable_ch, "流金溢财"));
		assertEquals("1.00", ((TextView) m.findViewById(R.id.tv_main_withdraw)).getText().toString());
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
				((TextView) m.findViewById(R.id.tv_main_date)).getText().toString());
		// getNextStartedActivity removes the intent it returns, so each navigation check consumes
		// exactly one started screen.
		click(m, R.id.ll_main_variable);
		assertEquals(FlowAssetBrown.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// a rotation rebuilds the screen in the same process
		Robolectric.buildActivity(MainActivity.class).setup().recreate();
	}

	@Test
	public void oneKeyOptimiseCountsUpToTheTotalsAndIsRemembered() throws Exception {
		String id = loggedIn("13900000002", "abc123");
		tableToday(id, 3);
		MainActivity m = main();
		// Before optimisation the total label is hidden; its value is checked only after the
		// success toast.
		assertEquals(View.GONE, m.findViewById(R.id.tv_main_data_property).getVisibility());
		until(shows(m, R.id.tv_main_goldenticket, "10.00"));
		click(m, R.id.tv_main_data_property_nor);
		toast("一键优化成功！");
		// 10 tickets + 1.00 cash; the stand-in rates give 1.53 dollars and 0.02 grams of gold
		until(shows(m, R.id.tv_main_data_property, "11.00"));
		until(shows(m, R.id.tv_main_dollar, "1.53"));
		until(shows(m, R.id.tv_mian_gold, "0.02"));
		// isWinoptimizer read back as 1 shows the click was stored on the server, not only shown
		// in the view.
		assertEquals(1, call("getUserInfo", "userId=" + id).getJSONObject("data").getInt("isWinoptimizer"));

		// A second MainActivity reloads from the server: the total of 10 + 1.00 = 11.00 shows
		// without any click, and the ll_main_iswinoptimizer row stays hidden.
		MainActivity again = main();
		until(shows(again, R.id.tv_main_data_property, "11.00"));
		assertEquals(View.GONE, again.findViewById(R.id.ll_main_iswinoptimizer).getVisibility());
	}

	/**
	 * No account is registered on this test's fresh server, so the request fails, and the
	 * iskeyOptimization preference must stay false.
	 */
	@Test
	public void oneKeyOptimiseRefusedShowsFailure() throws Exception {
		MainActivity m = main();
		click(m, R.id.tv_main_data_property_nor);
		toast("一键优化失败！");
		assertTrue(!SPUtil.getInstance(null).read("iskeyOptimization", false));
	}

	@Test
	public void sideMenuShowsTheAccountAndOpensEachRow() throws Exception {
		String id = loggedIn("13900000003", "abc123");
		// The nickname key is "NICKNAME" plus the user id, which is what the logged-in side menu
		// reads; the guest menu in the download test reads plain "NICKNAME".
		SPUtil.getInstance(null).save("NICKNAME" + id, "阿明");
		tableToday(id, 4);
		MainActivity m = main();
		// The popup is built directly and its content view is used without being shown; clicks on
		// its rows start activities from m.
		View menu = new PersonInfoPopWin(m, m.findViewById(R.id.root_main)).getContentView();
		assertEquals("阿明", ((TextView) menu.findViewById(R.id.tv_nickname)).getText().toString());
		assertEquals("13900000003", ((TextView) menu.findViewById(R.id.tv_account)).getText().toString());
		// rows and screens are parallel arrays: clicking row i must start screens[i].
		int[] rows = { R.id.ll_personalInfo, R.id.ll_private, R.id.ll_popwin_guide, R.id.ll_set };
		Class<?>[] screens = { GoldenAccountActivity.class, AboutIdfexActivity.class, UserGuideActivity.class,
				SettingActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(menu, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		// This start is awaited with nextStarted rather than read at once, and the launched
		// FlowAssetsActivity must show the same cash of 1.00 and tickets of 10.00 that the daily
		// table produced.
		click(menu, R.id.ll_asset);
		FlowAssetsActivity assets = launch(nextStarted(m));
		assertEquals("1.00", ((TextView) assets.findViewById(R.id.remainCash)).getText().toString());
		assertEquals("10.00", ((TextView) assets.findViewById(R.id.sumFlowTicket)).getText().toString());
	}

	@Test
	public void aboutHasThreeSectionsThatOpenAndClose() {
		// Needs no account or server data. expandGroup and collapseGroup return true only when the
		// group's state actually changes.
		AboutIdfexActivity a = Robolectric.buildActivity(AboutIdfexActivity.class).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.elv_about);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertTrue(list.expandGroup(1));
		// The adapter is asked for the child row directly, with no view to reuse, so the row is
		// inflated fresh; child 0 of group 1 must carry the about_contents_2 string.
		View child = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
		assertEquals(a.getString(R.string.about_contents_2),
				((TextView) child.findViewById(R.id.tv_about_content)).getText().toString());
		assertTrue(list.collapseGroup(1));
	}

	@Test
	public void shareFromThePopupIsRecordedAndChatOpens() throws Exception {
		final String id = loggedIn("13900000004", "abc123");
		MainActivity m = main();
		ShareCharPop pop = new ShareCharPop(m, m.findViewById(R.id.iv_share_chat), 480);
		click(pop.getContentView(), R.id.tv_share);
		// Picks the first share target in the dialog's list; the view argument is null and the id
		// is 0.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		toast("分享成功");
		// The wait requires exactly 5, so a second recorded share would keep it from ending and
		// the test would time out.
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// call is qualified with StandInTest because inside the anonymous Callable a bare
				// call would resolve to the Callable's own method.
				return StandInTest.call("getSummarizing", "userId=" + id).getJSONObject("data").getDouble("flowTicket") == 5;
			}
		});
		click(pop.getContentView(), R.id.tv_chat);
		assertEquals(ExchangeActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatSendsAndShowsMessagesOnEachTab() throws Exception {
		loggedIn("13900000005", "abc123");
		// The controller is kept so that the finally block can destroy the activity even when an
		// assertion fails.
		ActivityController<ExchangeActivity> controller = Robolectric.buildActivity(ExchangeActivity.class).setup();
		ExchangeActivity e = controller.get();
		try {
			// chat looks the fragment up again every time, because each tab switch replaces what
			// sits in fl_chat.
			assertTrue(chat(e) instanceof ChatWithCEO);
			// Sending with empty text must add nothing; the later wait for exactly one row proves
			// that only the second send was kept.
			type(chat(e).getView(), R.id.chat_bottom_edittext, "");
			click(chat(e).getView(), R.id.chat_bottom_sendbutton);
			type(chat(e).getView(), R.id.chat_bottom_edittext, "大家好");
			click(chat(e).getView(), R.id.chat_bottom_sendbutton);
			final ExchangeActivity ex = e;
			until(new Callable<Boolean>() {
				public Boolean call() {
					ListView list = (ListView) chat(ex).getView().findViewById(R.id.chat_list);
					return list.getAdapter().getCount() == 1;
				}
			});
			// The server then holds exactly one group message.
			assertEquals(1, call("getExchangeToGroup", "userId=1").getJSONArray("data").length());

			click(e, R.id.ll_manager);
			// idle runs the fragment change that the tab click posted, before the fragment's type
			// is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(chat(e) instanceof ChatWithTeam);
			click(e, R.id.ll_service);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(chat(e) instanceof ChatWithGroup);
			// The group tab must show the message sent from the first tab as the sender's own row,
			// chatlist_text_me.
			until(new Callable<Boolean>() {
				public Boolean call() {
					ListView list = (ListView) chat(ex).getView().findViewById(R.id.chat_list);
					return list.getAdapter().getCount() == 1
							&& ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.chatlist_text_me))
									.getText().toString().equals("大家好");
				}
			});
		} finally {
			controller.destroy();
		}
	}

	/**
	 * Returns whichever fragment currently occupies fl_chat, or null if there is none.
	 */
	private static Fragment chat(ExchangeActivity e) {
		return e.getSupportFragmentManager().findFragmentById(R.id.fl_chat);
	}

	@Test
	public void withdrawTileOpensAddCardWithoutCardsAndThePickerWithThem() throws Exception {
		String id = loggedIn("13900000006", "abc123");
		MainActivity m = main();
		// With no card on the account, the tile opens AddBankcardActivity and saves isMain as
		// true.
		click(m, R.id.ll_mian_withdraw);
		assertEquals(AddBankcardActivity.class.getName(), nextStarted(m).getComponent().getClassName());
		assertTrue(SPUtil.getInstance(null).read("isMain", false));

		// Adds a Luhn-valid 19-digit card with cash, after which the same MainActivity must send
		// the tile to ChooseCardImediate instead.
		boundCard(id, cardNumber("622202", 19), "10");
		click(m, R.id.ll_mian_withdraw);
		assertEquals(ChooseCardImediate.class.getName(), nextStarted(m).getComponent().getClassName());
	}

	@Test
	public void guestPreviewShowsItsGuideAndAsksToRegister() throws Exception {
		SPUtil.getInstance(null).save("ISFIRSTFLAG", false);
		ActivityController<MainDownloadActivity> c = Robolectric
				.buildActivity(MainDownloadActivity.class).setup();
		// Takes the screen through a full pause, stop, restart cycle and then a change to
		// landscape; the assertions below run on the instance the controller holds afterwards.
		c.pause().stop().restart().start().resume();
		RuntimeEnvironment.setQualifiers("+land");
		c.configurationChange();
		MainDownloadActivity d = c.get();
		assertEquals(1, ((ViewGroup) d.findViewById(R.id.fl_guide)).getChildCount());
		// These figures appear with no account and no server data seeded.
		assertEquals("40.00", ((TextView) d.findViewById(R.id.tv_main_goldenticket)).getText().toString());
		assertEquals("20.00", ((TextView) d.findViewById(R.id.tv_main_withdraw)).getText().toString());
		// The steps are clicked in order and each must be visible when its turn comes; after the
		// last one, isFragment is saved as true.
		int[] steps = { R.id.rl_assets, R.id.ll_houst, R.id.ll_mengxiang, R.id.ll_menu };
		for (int step : steps) {
			assertEquals(View.VISIBLE, d.findViewById(step).getVisibility());
			click(d, step);
		}
		assertTrue(SPUtil.getInstance(null).read("isFragment", false));
		ShareCharLookPop look = new ShareCharLookPop(d,
				d.findViewById(R.id.iv_share_chat), 480);
		click(look.getContentView(), R.id.tv_chat);
		assertEquals(ExchangeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		// The guest menu reads the NICKNAME key with no user id suffix.
		SPUtil.getInstance(null).save("NICKNAME", "游客");
		PersonInfoLookPopWin menu = new PersonInfoLookPopWin(d,
				d.findViewById(R.id.root_main));
		assertEquals("游客", ((TextView) menu.getContentView().findViewById(R.id.tv_nickname)).getText().toString());

		// The list tile asks a guest to register. Pressing btn_neg starts a screen with
		// fromsetDownload set, and launching that intent must put SplashRegisterFragment into
		// fl_start_replace.
		click(d, R.id.ll_main_list);
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg);
		assertTrue(dialog.performClick());
		Intent register = shadowOf(d).getNextStartedActivity();
		assertTrue(register.getBooleanExtra("fromsetDownload", false));
		StartActivity s = launch(register);
		assertTrue(s.getSupportFragmentManager().findFragmentById(R.id.fl_start_replace)
				instanceof SplashRegisterFragment);
	}

	@Test
	public void travelInsuranceIsClaimedOnceWithItsPolicy() throws Exception {
		String id = loggedIn("13900000007", "abc123");
		TrafficInsuranceActivity t = Robolectric.buildActivity(TrafficInsuranceActivity.class).setup().get();
		TopViewPager banner = (TopViewPager) t.findViewById(R.id.viewpager);
		// The banner is given two images and two dots before startRoll; idle lets it build its
		// pages, and each page must have a background and accept a click.
		banner.setImages(new int[] { R.drawable.lantern, R.drawable.taikang });
		banner.setPointNum(2);
		banner.startRoll();
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) banner.findViewById(R.id.viewPager);
		for (int i = 0; i < pages.getChildCount(); i++) {
			assertTrue(pages.getChildAt(i).getBackground() != null && pages.getChildAt(i).performClick());
		}
		click(t, R.id.ll_aviation);
		// The same form intent is launched twice, here and again for the repeat claim.
		Intent form = shadowOf(t).getNextStartedActivity();
		assertTrue(form.getBooleanExtra("traffic", false));
		AviationActivity a = launch(form);
		// The phone field is filled from the account asynchronously, so it is polled. Confirming
		// before the name, ID and both boxes are filled only raises the incomplete-form toast.
		until(shows(a, R.id.et_phone, "13900000007"));
		click(a, R.id.bt_confim);
		toast("请完善需要填写的资料");

		type(a, R.id.ed_name, "王小明");
		type(a, R.id.et_idcard, "11010519491231002X");
		((CheckBox) a.findViewById(R.id.cb_item)).setChecked(true);
		((CheckBox) a.findViewById(R.id.cb_toubaoguize)).setChecked(true);
		click(a, R.id.bt_confim);
		// btn_pos confirms the claim, after which the server holds a policy number and the entered
		// name for the user.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		assertEquals(ReceiveSuccessActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		String policy = call("getUserInfo", "userId=" + id).getJSONObject("data").getString("tkPolicyno");
		assertEquals("王小明", call("getUserInfo", "userId=" + id).getJSONObject("data").getString("name"));

		// A new TrafficInsuranceActivity reloads the claim state: the label changes, and the row
		// opens InsureSuccessActivity showing the stored policy number instead of the form.
		final TrafficInsuranceActivity t2 = Robolectric.buildActivity(TrafficInsuranceActivity.class).setup().get();
		until(shows(t2, R.id.tv_aircraft, "已经领取"));
		click(t2, R.id.ll_aviation);
		InsureSuccessActivity success = launch(shadowOf(t2).getNextStartedActivity());
		assertEquals(policy, ((TextView) success.findViewById(R.id.tv_tkpolicyno)).getText().toString());

		// Relaunching the form fills the name from the server; confirming again must be refused
		// with the already-claimed toast, so a claim is made once per account.
		AviationActivity again = launch(form);
		until(shows(again, R.id.ed_name, "王小明"));
		((CheckBox) again.findViewById(R.id.cb_item)).setChecked(true);
		((CheckBox) again.findViewById(R.id.cb_toubaoguize)).setChecked(true);
		click(again, R.id.bt_confim);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		toast("您已经领取过交通意外险");
	}

	@Test
	public void doubleBackLeavesTheApp() throws Exception {
		loggedIn("13900000008", "abc123");
		// StartActivity is only created and left alive, so the test can check that leaving from
		// MainActivity also finishes it.
		StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
		MainActivity m = main();
		// The first press is consumed and only shows the hint toast; the second, sent straight
		// after, must finish both activities.
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
		assertTrue(start.isFinishing());
	}
}
