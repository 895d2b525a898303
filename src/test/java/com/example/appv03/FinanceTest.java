/*
 * Covers the finance screens under Robolectric. Each test seeds a signed-in user, funds it through
 * boundCard, call and MainTest.tableToday, and then drives the screens. The tests cover the hub,
 * the ticket investment in three steps, the asset and donation views, gold-baby holdings and
 * redemption, the welfare donation, the exchange hub and the loan app. Results are checked twice:
 * on screen, through polling waits, and on the server, through summary and other call queries. The
 * amounts in each test build on one another, so changing one step shifts the numbers checked after
 * it.
 */
package com.example.appv03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

/** The finance part: hub, tickets and the investment, assets, gold-baby, welfare, exchange hub, loan app. */
public class FinanceTest extends StandInTest {

	/**
	 * Builds the activity through create, start and resume and returns it.
	 */
	private static <T extends Activity> T open(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/**
	 * Class name of the next intent the activity started. It fails with a NullPointerException if
	 * the activity has started none.
	 */
	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The data object of getSummarizing, which holds cash, flowTicket, their totals and donate.
	 */
	private static JSONObject summary(String id) throws Exception {
		return call("getSummarizing", "userId=" + id).getJSONObject("data");
	}

	/** The first row's amount of a record list, once rows have arrived. */
	private static String firstAmount(final Activity a, final int listId, final int rowId) throws Exception {
		// List rows arrive asynchronously; the wait ends once the adapter exists and holds at
		// least one row.
		until(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = (ListView) a.findViewById(listId);
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		ListView list = (ListView) a.findViewById(listId);
		// Row 0 is inflated straight from the adapter rather than from the visible list, so the
		// check does not depend on layout having placed any row.
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(rowId)).getText().toString();
	}

	@Test
	public void hubShowsCashAndTicketsAndEachTileOpensItsScreen() throws Exception {
		String id = loggedIn("13600000001", "abc123");
		// After table 5 alone the hub must show 10.00 in tickets and 1.00 in cash.
		MainTest.tableToday(id, 5);
		FlowFinanceActivity f = open(FlowFinanceActivity.class);
		until(MainTest.shows(f, R.id.tv_flow_ljq, "10.00"));
		assertEquals("1.00", ((TextView) f.findViewById(R.id.tv_flow_cash)).getText().toString());
		int[] tiles = { R.id.ll_flow_fin_pocket, R.id.tv_flow_apply, R.id.flow_finance, R.id.ll_flow_insurance, R.id.ll_flow_gy };
		Class<?>[] screens = { PocketActivity.class, GoldenTicketTempActivity.class, FlowTempActivity.class,
				TrafficInsuranceActivity.class, GoldenWelfareHomeActivity.class };
		// tiles[i] and screens[i] are parallel arrays: each click must start the screen at the
		// same index.
		for (int i = 0; i < tiles.length; i++) {
			click(f, tiles[i]);
			assertEquals(screens[i].getName(), started(f));
		}
	}

	@Test
	public void ticketsGoIntoTheThreeStepInvestment() throws Exception {
		final String id = loggedIn("13600000002", "abc123");
		MainTest.tableToday(id, 1);
		MainTest.tableToday(id, 2);
		// With two tables done and 20 on the bound card, the ticket screen shows 20.00.
		boundCard(id, cardNumber("622202", 19), "20");
		GoldenTicketTempActivity t = open(GoldenTicketTempActivity.class);
		until(MainTest.shows(t, R.id.golden_tv, "20.00"));
		// 30 tickets is more than the 20 held, so it is refused with 流金券余额不足.
		type(t, R.id.golden_edt_ticketnum, "30");
		click(t, R.id.golden_bt);
		assertEquals("流金券余额不足", ShadowToast.getTextOfLatestToast());
		type(t, R.id.golden_edt_ticketnum, "20");
		click(t, R.id.golden_bt);
		GoldenYiCaiOneActivity one = launch(shadowOf(t).getNextStartedActivity());
		click(one, R.id.btn_one_complete);
		GoldenYiCaiTwoActivity two = launch(shadowOf(one).getNextStartedActivity());
		click(two, R.id.ll_two_xj);
		final GoldenYiCaiThreeActivity three = launch(shadowOf(two).getNextStartedActivity());
		// Step three shows 22.0 in cash, and the checks below follow from it. 5 is under 10, half
		// of the 20 tickets, and is refused. Donating 10 leaves 12, so 15 is refused as 余额不足. 10
		// is accepted and leaves 2.
		until(MainTest.shows(three, R.id.tv_three_cash, "22.0"));
		type(three, R.id.et_golden_cash, "5");
		click(three, R.id.btn_three_complete);
		assertEquals("投资的钱必须大于流金券的一半", ShadowToast.getTextOfLatestToast());
		call("donate", "userId=" + id + "&donateSubjectId=1&describe=x&money=10");
		type(three, R.id.et_golden_cash, "15");
		click(three, R.id.btn_three_complete);
		toast("余额不足");
		// The refused amount must not move on to the success screen.
		assertEquals(null, shadowOf(three).getNextStartedActivity());
		type(three, R.id.et_golden_cash, "10");
		click(three, R.id.btn_three_complete);
		assertEquals(InvestmentSuccessActivity.class.getName(), nextStarted(three).getComponent().getClassName());
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return summary(id).getDouble("flowTicket") == 0;
			}
		});
		assertEquals(2.0, summary(id).getDouble("cash"), 0.001);
		// The gold holding is the 20 tickets plus the 10 in cash, 30 in all.
		assertEquals(30.0, call("getGoldBabyUser", "userId=" + id).getJSONObject("data").getDouble("gold"), 0.001);

		FlowTicketActivity tickets = open(FlowTicketActivity.class);
		// The ticket record's first row shows the 20 spent.
		assertEquals("- 20.00", firstAmount(tickets, R.id.lv_cashdetail_list, R.id.tv_cash));
	}

	@Test
	public void assetsSummaryAndDonationsByMonth() throws Exception {
		String id = loggedIn("13600000003", "abc123");
		boundCard(id, cardNumber("622202", 19), "50");
		call("donate", "userId=" + id + "&donateSubjectId=1&describe=%E7%BB%BF%E8%89%B2%E5%85%AC%E7%9B%8A&money=20.0");
		JSONObject s = summary(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowAssetsActivity.class);
		// Copies each summary field into the extra name FlowAssetsActivity reads: allCash into
		// sumCash, cash into remainCash, allFlowTicket into sumFlowTicket, flowTicket into
		// remainflowTicket, and donate unchanged.
		for (String key : new String[] { "allCash", "cash", "allFlowTicket", "flowTicket", "donate" }) {
			intent.putExtra(key.equals("allCash") ? "sumCash" : key.equals("cash") ? "remainCash"
					: key.equals("allFlowTicket") ? "sumFlowTicket" : key.equals("flowTicket") ? "remainflowTicket" : "donate",
					s.getString(key));
		}
		FlowAssetsActivity assets = Robolectric.buildActivity(FlowAssetsActivity.class, intent).setup().get();
		// 50 bound minus the 20 donated leaves 30.00 in cash.
		assertEquals("30.00", ((TextView) assets.findViewById(R.id.remainCash)).getText().toString());
		assertEquals("20.00", ((TextView) assets.findViewById(R.id.donate)).getText().toString());
		click(assets, R.id.ll_flowDonate);
		FlowDonateActivity donations = launch(shadowOf(assets).getNextStartedActivity());
		assertEquals("- 20.00", firstAmount(donations, R.id.lv_cashdetail_list, R.id.tv_cash));
		click(assets, R.id.ll_flowTicket);
		assertEquals(FlowTicketActivity.class.getName(), started(assets));
	}

	@Test
	public void goldBabyHoldingChartRecordsAndOneRedemptionAtATime() throws Exception {
		String id = loggedIn("13600000004", "abc123");
		boundCard(id, cardNumber("622202", 19), "100");
		// 50 is invested directly, so the holdings screen must show 50.0.
		call("investGoldBabyExt", "userId=" + id + "&extSubjectId=1&money=50&flowTicket=0");
		final FlowAssetsInfo info = open(FlowAssetsInfo.class);
		until(MainTest.shows(info, R.id.tv_golden_hj, "50.0"));
		// The chart is added to its layout as one child once the data has loaded.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ((RelativeLayout) info.findViewById(R.id.goldenchartlayout)).getChildCount() == 1;
			}
		});
		click(info, R.id.ll_flow_net);
		NetWorthActivity worth = launch(shadowOf(info).getNextStartedActivity());
		firstAmount(worth, R.id.lv_new_worth_list, R.id.tv_new_worth);
		// The net-worth list holds 30 rows.
		assertEquals(30, ((ListView) worth.findViewById(R.id.lv_new_worth_list)).getAdapter().getCount());

		click(info, R.id.iv_assets_record);
		FlowCampbellDetailsActivity records = launch(shadowOf(info).getNextStartedActivity());
		assertEquals("50.0", firstAmount(records, R.id.lv_flow_gm, R.id.tv_list_1));
		click(records, R.id.rl_flow_sh);
		// The pause lets background work finish before the looper runs what it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// After the rl_flow_sh click the record list holds one row.
		assertEquals(1, ((ListView) records.findViewById(R.id.lv_flow_gm)).getAdapter().getCount());

		click(info, R.id.tv_assets_redemption);
		Intent redeem = shadowOf(info).getNextStartedActivity();
		FlowAssetsRedemptionActivity r = launch(redeem);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		// A bare dot is not a share amount and is refused with 请输入赎回份额.
		type(r, R.id.et_assets_redemption, ".");
		click(r, R.id.btn_redemption);
		assertEquals("请输入赎回份额", ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_assets_redemption, "10");
		click(r, R.id.btn_redemption);
		View dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_ok);
		assertTrue(dialog.performClick());
		assertEquals(FlowAssetsInfo.class.getName(), nextStarted(r).getComponent().getClassName());
		// Once the screen's redemption is in, a further request straight to the server answers
		// with code 2.
		assertEquals("2", call("applyGoldBabyRedemption", "userId=" + id + "&portion=1").getString("code"));

		// The same intent opens a second redemption screen, which must show the pending-review
		// dialog instead of the confirm one.
		FlowAssetsRedemptionActivity second = launch(redeem);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		type(second, R.id.et_assets_redemption, "5");
		click(second, R.id.btn_redemption);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_dialog_examine_ok) != null);
	}

	@Test
	public void welfareDonationChangesTheCountAndTheCash() throws Exception {
		final String id = loggedIn("13600000005", "abc123");
		boundCard(id, cardNumber("622202", 19), "100");
		GoldenWelfareHomeActivity home = open(GoldenWelfareHomeActivity.class);
		// No donation has been counted yet, so the home screen shows 0.
		until(MainTest.shows(home, R.id.et_home_1, "0"));
		click(home, R.id.rl_home_gy);
		GoldenWelfareActivity w = launch(shadowOf(home).getNextStartedActivity());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) w.findViewById(R.id.cb_item)).setChecked(true);
		// Choosing the other amount with the field empty is refused with 金额不能为零.
		click(w, R.id.rl_donate_other);
		click(w, R.id.bt_donate_now);
		assertEquals("金额不能为零", ShadowToast.getTextOfLatestToast());
		type(w, R.id.et_donate_count, "30");
		click(w, R.id.bt_donate_now);
		// The negative button cancels the 30 donation without sending it.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick());
		type(w, R.id.et_donate_count, "40");
		click(w, R.id.bt_donate_now);
		// The confirm text shows the typed 40 as a decimal, 确认捐赠40.0元, before it too is cancelled.
		assertEquals("确认捐赠40.0元", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick());
		click(w, R.id.rl_donate_50);
		click(w, R.id.bt_donate_now);
		// Only the preset 50 is confirmed, so cash falls from 100 to 50 and the global donation
		// count becomes 1.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		GreenflowFinancialActivity thanks = launch(nextStarted(w));
		until(MainTest.shows(thanks, R.id.tv_greenflow_day, "50.0"));
		until(MainTest.shows(thanks, R.id.tv_greenflow_count, "50.00"));
		assertEquals(50.0, summary(id).getDouble("cash"), 0.001);
		assertEquals("1", call("getAllDonateTimes", "").getJSONObject("data").getString("count"));
		GoldenWelfareHomeActivity again = open(GoldenWelfareHomeActivity.class);
		until(MainTest.shows(again, R.id.et_home_1, "1"));
	}

	@Test
	public void exchangeHubOpensChatShareAndMoreShare() throws Exception {
		loggedIn("13600000006", "abc123");
		FlowAssetBrown hub = open(FlowAssetBrown.class);
		click(hub, R.id.ll_chat);
		assertEquals(ExchangeActivity.class.getName(), started(hub));
		click(hub, R.id.ll_share);
		ShareActivity share = launch(shadowOf(hub).getNextStartedActivity());
		click(share, R.id.bt_share);
		// The share dialog offers three targets.
		assertEquals(3, ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getCount());
		click(hub, R.id.ll_moreshare);
		MoreShareActivity more = launch(shadowOf(hub).getNextStartedActivity());
		assertEquals(3, ((ListView) more.findViewById(R.id.lv_moreshare_list)).getAdapter().getCount());
	}

	@Test
	public void loanAppOpensWhenInstalledElseDownloads() throws Exception {
		loggedIn("13600000007", "abc123");
		FlowFinanceActivity f = open(FlowFinanceActivity.class);
		click(f, R.id.flow_credit_grade);
		// The loan app is not installed yet, so the positive button downloads a 64 KiB APK.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick());
		Intent install = nextStarted(f);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());

		PackageInfo loan = new PackageInfo();
		loan.packageName = "com.moreshare.goldloan";
		// The package is installed and a launcher ResolveInfo is registered for it, so a launcher
		// lookup for the package resolves to its .Main activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(loan);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(loan.packageName);
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = loan.packageName;
		main.activityInfo.name = loan.packageName + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, main);
		click(f, R.id.flow_credit_grade);
		// With the package present, the same tile launches the app instead of offering the
		// download.
		assertEquals(loan.packageName + ".Main", shadowOf(f).getNextStartedActivity().getComponent().getClassName());
	}
}
