/*
 * Drives the account screens under Robolectric and checks them against the server that call
 * queries by API name. A test either starts StartActivity fresh or first seeds a signed-in user
 * with loggedIn, then clicks and types through the real activities and fragments. It checks
 * toasts, started intents, SPUtil preferences and the server's JSON answers. Screens answer
 * asynchronously, so each wait goes through until with a Callable, and an intent a screen starts
 * is opened with launch to carry the flow on. The seeded phone numbers differ from test to test.
 */
package com.example.appv03;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.example.appv03.fragment.GuideFragment;
import com.example.appv03.fragment.GuidePage;
import com.example.appv03.fragment.IdapAgreeFragment;
import com.example.appv03.fragment.SplashRegisterFragment;
import com.example.appv03.popwin.PersonInfoPopWin;
import com.example.appv03.utils.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The account part: first run, splash, registration, log-in, passwords, log-out, profile. */
public class AccountTest extends StandInTest {

	/**
	 * The fragment currently in StartActivity's replace container; null before any fragment has
	 * been committed there.
	 */
	private static Fragment shown(StartActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.fl_start_replace);
	}

	/**
	 * setup() runs create, start and resume, so the returned activity has already committed its
	 * first fragment.
	 */
	private static StartActivity start() {
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	/** The log-in form, as the first run's last guide page or the splash opens it. */
	private static StartActivity login() throws Exception {
		// Clearing the first-run flag skips the guide, so StartActivity shows the splash, which
		// opens the form when it has no account to sign in with.
		SPUtil.getInstance(null).save("ISFIRSTFLAG", false);
		final StartActivity a = start();
		// The form fragment arrives after an asynchronous hand-off. Its view must also exist,
		// because callers look up the phone and password fields inside it.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shown(a) instanceof SplashRegisterFragment && shown(a).getView() != null;
			}
		});
		return a;
	}

	@Test
	public void firstRunShowsTheGuideAndPullingPastItOpensLogin() throws Exception {
		StartActivity a = start();
		GuidePage guide = (GuidePage) shown(a);
		ViewPager pager = (ViewPager) guide.getView().findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Page 3 is the last of the four, and jumping to it without animation makes the next drag
		// start from the end.
		pager.setCurrentItem(3, false);
		// A drag followed by idle on the last page is the pull past the end that the guide reacts
		// to; setCurrentItem alone does not raise these callbacks.
		guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_DRAGGING);
		guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
		// Runs the fragment swap the guide posted to the main looper, before the container is
		// inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(a) instanceof SplashRegisterFragment);

		// A second start in the same test must show the splash. Leaving the guide therefore has to
		// take the app out of first-run mode.
		assertTrue(shown(start()) instanceof Splash);
	}

	@Test
	public void splashLogsInWithTheStoredAccount() throws Exception {
		loggedIn("13800000001", "abc123");
		StartActivity a = start();
		assertTrue(shown(a) instanceof Splash);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void aLoginRefusedWhileInTheBackgroundShowsTheFormOnReturn() throws Exception {
		loggedIn("13800000013", "abc123");
		// Overwriting only the stored password makes the splash's automatic sign-in come back
		// refused.
		SPUtil.getInstance(null).save("PASSWORD", "wrong1");
		ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class)
				.setup();
		// The activity is paused, has its state saved and is stopped before the refusal arrives.
		// The fragment manager no longer accepts ordinary commits in that state. The form must
		// still show once the activity is started and resumed.
		c.pause().saveInstanceState(new Bundle()).stop();
		toast("账号或密码错误");
		c.start().resume();
		assertTrue(shown(c.get()) instanceof SplashRegisterFragment);
	}

	@Test
	public void splashOffersAHigherVersionAndDownloadsIt() throws Exception {
		// The property is set before StartActivity starts so the version check sees 2. The finally
		// block clears it, so later tests in the same JVM never see it.
		System.setProperty("standin.versionCode", "2");
		try {
			SPUtil.getInstance(null).save("ISFIRSTFLAG", false);
			final StartActivity a = start();
			until(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The positive button accepts the update. The download that follows must end in a view
			// intent for an APK.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Intent install = nextStarted(a);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// 64 * 1024 is 65536 bytes, the full size the downloaded file must reach.
			assertEquals(64 * 1024, new java.io.File(install.getData().getPath()).length());
		} finally {
			System.clearProperty("standin.versionCode");
		}
	}

	@Test
	public void registerWithTheSmsCodeCreatesTheAccount() throws Exception {
		StartActivity start = login();
		click(shown(start).getView(), R.id.rl_register);
		// The register screen is launched from the intent the form started, so the test follows
		// the real navigation rather than building the activity directly.
		RegisterActivity register = launch(shadowOf(start).getNextStartedActivity());
		type(register, R.id.et_phone, "13800000002");
		type(register, R.id.et_password, "abc123");
		click(register, R.id.bt_next);
		Intent validate = nextStarted(register);
		assertEquals("13800000002", validate.getStringExtra("phone"));
		assertEquals("abc123", validate.getStringExtra("password"));

		// The device id is set on the shadow TelephonyManager before ValidateRegister is launched,
		// so it is in place when that screen starts.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		ValidateRegister v = launch(validate);
		String sms = smsSentTo("13800000002");
		// Always types a code that differs from the one sent: if the SMS was 000000, 111111 is
		// used, otherwise 000000.
		type(v, R.id.et_validation, "000000".equals(sms) ? "111111" : "000000");
		click(v, R.id.bt_next);
		toast("验证码错误");
		// After the wrong code the server must not know the phone at all; a null data field means
		// no account was created.
		assertTrue(call("getPhonePassword", "phone=13800000002").isNull("data"));

		type(v, R.id.et_validation, smsSentTo("13800000002"));
		click(v, R.id.bt_next);
		assertEquals(MainActivity.class.getName(), nextStarted(v).getComponent().getClassName());
		// The USERID the app stored must match the id the server returns for the new account's
		// sign-in.
		String id = SPUtil.getInstance(null).read("USERID", "");
		assertEquals("1", call("getLoginInfo", "account=13800000002&password=abc123").getString("code"));
		assertEquals(id, call("getLoginInfo", "account=13800000002&password=abc123").getJSONObject("data").getString("id"));
	}

	@Test
	public void loginChecksTheFormThenThePasswordWithTheStandIn() throws Exception {
		loggedIn("13800000003", "abc123");
		// The stored account is replaced before the form opens, so the form is checked with
		// numbers typed here.
		SPUtil.getInstance(null).save("ACCOUNT", "18888888888");
		StartActivity a = login();
		View form = shown(a).getView();

		// An empty phone must be rejected on the form itself, before any request.
		type(form, R.id.et_phone, "");
		click(form, R.id.bt_login);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(form, R.id.et_phone, "13800000003");
		type(form, R.id.et_password, "wrong1");
		click(form, R.id.bt_login);
		toast("账号或密码错误");
		// After the refused password no screen may start; a null next intent proves the app stayed
		// on the form.
		assertNull(shadowOf(a).getNextStartedActivity());

		type(form, R.id.et_password, "abc123");
		click(form, R.id.bt_login);
		assertEquals(MainActivity.class.getName(), nextStarted(a).getComponent().getClassName());
	}

	@Test
	public void changePasswordKnowingTheOldOne() throws Exception {
		loggedIn("13800000004", "abc123");
		// An account number the server does not know makes SettingNewPassword's submit fail. The
		// stored PASSWORD must then stay abc123.
		SPUtil.getInstance(null).save("ACCOUNT", "13800009999");
		SettingNewPassword refused = Robolectric.buildActivity(SettingNewPassword.class).setup().get();
		type(refused, R.id.newpassword, "new456");
		click(refused, R.id.complete);
		toast("设置失败账号不存在");
		assertEquals("abc123", SPUtil.getInstance(null).read("PASSWORD", ""));
		// The real account is restored before the full path from settings is walked.
		SPUtil.getInstance(null).save("ACCOUNT", "13800000004");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.rl_setting_pwd);
		ResetPasswordActivity reset = launch(shadowOf(settings).getNextStartedActivity());
		click(reset, R.id.rl_reset_pwd);
		IdentityValidationActivity identity = launch(shadowOf(reset).getNextStartedActivity());
		type(identity, R.id.oldpassword, "wrong1");
		click(identity, R.id.complete);
		toast("密码不正确");
		type(identity, R.id.oldpassword, "abc123");
		click(identity, R.id.complete);
		SettingNewPassword setting = launch(nextStarted(identity));
		type(setting, R.id.newpassword, "new456");
		click(setting, R.id.complete);
		// The new password is sent asynchronously, so the server is queried only after the screen
		// has closed itself.
		until(finished(setting));
		// Code 1 means the sign-in is accepted and 0 that it is refused: the new password works
		// and the old one no longer does.
		assertEquals("1", call("getLoginInfo", "account=13800000004&password=new456").getString("code"));
		assertEquals("0", call("getLoginInfo", "account=13800000004&password=abc123").getString("code"));
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		loggedIn("13800000005", "abc123");
		ResetPassByPhone a = Robolectric.buildActivity(ResetPassByPhone.class).setup().get();
		type(a, R.id.et_phone, "13800000005");
		click(a, R.id.tv_validate);
		toast("验证码已发送");
		type(a, R.id.newpassword, "new789");
		// The single digit 0 can never equal a sent code, so this submit must fail.
		type(a, R.id.et_validate, "0");
		click(a, R.id.complete);
		toast("验证码错误");

		type(a, R.id.et_validate, smsSentTo("13800000005"));
		click(a, R.id.complete);
		// The reset screen closes only after the server has taken the new password, which the
		// sign-in check below relies on.
		until(finished(a));
		assertEquals("1", call("getLoginInfo", "account=13800000005&password=new789").getString("code"));
	}

	@Test
	public void logOutReturnsToLogin() throws Exception {
		loggedIn("13800000007", "abc123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.btn_outlogin);
		Intent out = shadowOf(settings).getNextStartedActivity();
		// The log-out intent must carry fromset and FLAG_ACTIVITY_CLEAR_TASK. With these, the back
		// stack is cleared and StartActivity goes straight to the form.
		assertTrue(out.getBooleanExtra("fromset", false));
		assertTrue((out.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		StartActivity a = launch(out);
		assertTrue(shown(a) instanceof SplashRegisterFragment);
		// Logging out leaves 18888888888 as the stored account.
		assertEquals("18888888888", SPUtil.getInstance(null).read("ACCOUNT", ""));
	}

	@Test
	public void profileNicknameAndEmailAreShownAgain() throws Exception {
		String id = loggedIn("13800000008", "abc123");
		GoldenAccountActivity profile = Robolectric.buildActivity(GoldenAccountActivity.class).setup().get();
		// The nickname is typed on the profile screen. It is read back later through the side
		// menu, which shows it persisted beyond this activity.
		type(profile, R.id.nickname, "小明");
		click(profile, R.id.ll_email);
		ModifyEmail email = launch(shadowOf(profile).getNextStartedActivity());
		// A string without the shape of an address is refused locally with a toast.
		type(email, R.id.email, "not-an-email");
		click(email, R.id.submit);
		assertEquals("请输入合法的邮箱", ShadowToast.getTextOfLatestToast());
		type(email, R.id.email, "xm@example.com");
		click(email, R.id.submit);
		final TextView submit = (TextView) email.findViewById(R.id.submit);
		// The submit label turns to 已发送 once sending is done. Waiting for it keeps the server
		// query below from racing the request.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return "已发送".equals(submit.getText().toString());
			}
		});
		assertEquals("xm@example.com", call("getUserInfo", "userId=" + id).getJSONObject("data").getString("e_mail"));
		// The profile is finished before MainActivity is built, so the side menu has to take the
		// nickname from stored state.
		profile.finish();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonInfoPopWin menu = new PersonInfoPopWin(main, main.getWindow().getDecorView());
		assertEquals("小明", ((TextView) menu.getContentView().findViewById(R.id.tv_nickname)).getText().toString());
	}

	@Test
	public void realNameAndIdNumberAreCompleted() throws Exception {
		String id = loggedIn("13800000009", "abc123");
		Register a = Robolectric.buildActivity(Register.class).setup().get();
		type(a, R.id.ed_register_name, "王小明");
		// The ID number ends in an upper-case X check character.
		type(a, R.id.ed_register_identity, "11010519491231002X");
		type(a, R.id.ed_register_phone, "13800000009");
		click(a, R.id.tv_register_sms);
		toast("验证码已发送");
		// The server's copy of the sent code is typed so the completion goes through.
		type(a, R.id.ed_register_validation, smsSentTo("13800000009"));
		type(a, R.id.ed_register_password, "abc123");
		type(a, R.id.ed_register_repassword, "abc123");
		click(a, R.id.bt_next_withdraw);
		until(finished(a));
		assertEquals("王小明", call("getUserInfo", "userId=" + id).getJSONObject("data").getString("name"));
	}

	@Test
	public void quickLoginWithThePhonesOwnNumber() throws Exception {
		loggedIn("13800000010", "abc123");
		// The SIM number carries a +86 prefix. The checks below show the comparison ignores it:
		// 13800000010 is accepted and 13800000011 is refused.
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setLine1Number("+8613800000010");
		QuickLoginActivity a = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
		type(a, R.id.phone, "13800000011");
		type(a, R.id.password, "abc123");
		click(a, R.id.btn_login);
		assertEquals("请输入您的真实手机号", ShadowToast.getTextOfLatestToast());
		type(a, R.id.phone, "13800000010");
		click(a, R.id.btn_login);
		until(finished(a));
		// On success the screen finishes with result code 13 and stores the phone number as the
		// nickname.
		assertEquals(13, shadowOf(a).getResultCode());
		assertEquals("13800000010", SPUtil.getInstance(null).read("NICKNAME", ""));
	}

	@Test
	public void agreementOpensFromLoginAndClosesWithBack() throws Exception {
		StartActivity start = login();
		click(shown(start).getView(), R.id.tv_idap);
		IdapAgreeActivity a = launch(shadowOf(start).getNextStartedActivity());
		Fragment agreement = a.getSupportFragmentManager().findFragmentById(R.id.fl_idap_replace_view);
		assertTrue(agreement instanceof IdapAgreeFragment);
		click(agreement.getView(), R.id.iv_back_idap);
		// The back click's work is posted to the main looper, so it is run before isFinishing is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void guideOpensFromTheSideMenu() throws Exception {
		loggedIn("13800000012", "abc123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PersonInfoPopWin menu = new PersonInfoPopWin(main, main.getWindow().getDecorView());
		click(menu.getContentView(), R.id.ll_popwin_guide);
		UserGuideActivity guide = launch(shadowOf(main).getNextStartedActivity());
		Fragment f = guide.getSupportFragmentManager().findFragmentById(R.id.fl_start_replace);
		assertTrue(f instanceof GuideFragment);
		// The guide opened from the side menu is GuideFragment with five pages, not the four-page
		// first-run GuidePage.
		assertEquals(5, ((ViewPager) f.getView().findViewById(R.id.guide_viewpager)).getAdapter().getCount());
	}

	/**
	 * Adapts an activity's finishing state to the Callable shape that until polls.
	 */
	private static Callable<Boolean> finished(final android.app.Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}
}
