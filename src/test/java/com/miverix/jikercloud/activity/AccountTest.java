package com.miverix.jikercloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.miverix.jikercloud.sina.AccessTokenKeeper;
import com.miverix.jikercloud.util.PubSharedPreferences;
import com.miverix.jikeryun.R;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;

import stubs.AccountServer;

/** The account screens against the account stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static final String PHONE = "13800000001", OTHER = "13900000002";
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void start() {
		AccountServer.start();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	static void toast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until the screen starts the next one, checks which, and starts it as Android would. */
	static Activity next(Activity from, Class<? extends Activity> to) throws InterruptedException {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(to, intent).setup().get();
	}

	static Activity open(Class<? extends Activity> c) {
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The phone number, the code sent for it, then the password twice: ends on the login screen. */
	static void codeThenPassword(Activity first, int phoneField, int getCode, String phone, String pwd)
			throws InterruptedException {
		type(first, phoneField, phone);
		click(first, getCode);
		Activity code = next(first, FindPwdEditCodeActivity.class);
		type(code, R.id.find_pwd_edit_code_et_code, "000000");
		click(code, R.id.find_pwd_edit_code_btn_next);
		toast("验证码错误");
		String sent = AccountServer.lastCode(phone);
		click(code, R.id.find_pwd_edit_code_tv_reget); // resend: a new code from the server of the first
		await(() -> !sent.equals(AccountServer.lastCode(phone)));
		type(code, R.id.find_pwd_edit_code_et_code, AccountServer.lastCode(phone));
		click(code, R.id.find_pwd_edit_code_btn_next);
		Activity reset = next(code, ResetPwdActivity.class);
		type(reset, R.id.reset_pwd_et_pwd, "");
		click(reset, R.id.reset_pwd_btn_submit);
		toast("密码最少为6位");
		type(reset, R.id.reset_pwd_et_pwd, pwd);
		type(reset, R.id.reset_pwd_et_repwd, pwd);
		click(reset, R.id.reset_pwd_btn_submit);
		if (first instanceof BindingMobileActivity) {
			toast("绑定手机号码成功");
		} else {
			next(reset, LoginAvtivity.class);
		}
		assertTrue(first.isFinishing());
	}

	Activity login(String name, String pwd) throws InterruptedException {
		Activity login = open(LoginAvtivity.class);
		type(login, R.id.log_phonenumber1, name);
		type(login, R.id.log_password1, pwd);
		click(login, R.id.log_log1);
		return login;
	}

	@Test
	public void registerThenLogin() throws InterruptedException {
		AccountServer.addUser(OTHER, "secret1", "other");
		Activity reg = open(RegActivity.class);
		type(reg, R.id.register_new_et_phone_num, OTHER);
		click(reg, R.id.register_new_btn_get_code);
		toast("您的手机号码已经注册");
		codeThenPassword(reg, R.id.register_new_et_phone_num, R.id.register_new_btn_get_code, PHONE, "pass123");
		assertEquals("pass123", AccountServer.user(PHONE).pwd);

		login(PHONE, "wrong12");
		toast("用户名或密码错误");
		assertEquals("", app.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", ""));

		Activity login = login(PHONE, "pass123");
		await(login::isFinishing);
		assertEquals(AccountServer.user(PHONE).uid, app.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", ""));
		// the password is kept only in the form that find-my-phone checks it against
		assertEquals(LoginAvtivity.pwdHash("pass123", AccountServer.user(PHONE).uid), app.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("pwd", ""));
		assertEquals(PHONE, PubSharedPreferences.getValue(app, "U_PHONE", "String"));
		assertTrue(PubSharedPreferences.getUserValue(app, "oss", "String").contains("ACCESS_ID"));
	}

	@Test
	public void findPasswordThenLoginWithTheNewOne() throws InterruptedException {
		AccountServer.addUser(PHONE, "old1234", "me");
		Activity login = open(LoginAvtivity.class);
		click(login, R.id.login_new2_tv_find_pwd);
		Activity find = next(login, FindPwdActivity.class);
		type(find, R.id.find_pwd_et_phone_num, OTHER);
		click(find, R.id.find_pwd_btn_get_code);
		toast("您的手机号尚未注册");
		codeThenPassword(find, R.id.find_pwd_et_phone_num, R.id.find_pwd_btn_get_code, PHONE, "new1234");
		await(login(PHONE, "new1234")::isFinishing);
	}

	@Test
	public void bindingMobileBindsAPhoneToTheAccount() throws InterruptedException {
		AccountServer.User user = AccountServer.addUser(null, "mail123", "mail user");
		user.mail = "me@mail.example";
		await(login(user.mail, "mail123")::isFinishing); // signed in without a phone
		assertEquals("", PubSharedPreferences.getValue(app, "U_PHONE", "String"));
		codeThenPassword(open(BindingMobileActivity.class), R.id.binding_mobile_et_phone_num,
				R.id.binding_mobile_btn_get_code, OTHER, "bind123");
		assertEquals(OTHER, user.phone);
		assertEquals(OTHER, PubSharedPreferences.getValue(app, "U_PHONE", "String"));
	}

	@Test
	public void personalCenterShowsTheAccountAndLogsOut() throws InterruptedException {
		AccountServer.User user = AccountServer.addUser(PHONE, "pass123", "me");
		user.premium = 30;
		await(login(PHONE, "pass123")::isFinishing);
		user.premium = 29; // the profile request brings the new count
		IJetty.tv_selectDevice = new TextView(app);
		Activity pc = open(PersonalCenterActivity.class);
		assertEquals("手机号：" + PHONE, ((TextView) pc.findViewById(R.id.tv_cellphonenumber)).getText().toString());
		await(() -> "距离会员到期还有:29天".equals(((TextView) pc.findViewById(R.id.tv_expirationtime)).getText().toString()));
		click(pc, R.id.btn_logout);
		assertEquals("", app.getSharedPreferences("SP", Context.MODE_PRIVATE).getString("u_id", ""));
		assertEquals("", PubSharedPreferences.getValue(app, "U_PHONE", "String"));
		assertEquals(View.VISIBLE, pc.findViewById(R.id.ll_btn_login).getVisibility());
	}

	@Test
	public void pagesAndLinks() throws InterruptedException {
		Activity reg = open(RegActivity.class);
		click(reg, R.id.register_new_tv_user_agreement);
		Activity page = next(reg, UserAgreementAndDisclaimerActivity.class);
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.user_agreement_and_disclaimer_tv_title)).getText());
		assertEquals("http://www.portal.example/xieyi.html",
				shadowOf((WebView) page.findViewById(R.id.user_agreement_and_disclaimer_wv)).getLastLoadedUrl());

		Activity buy = open(BuyActivity.class);
		click(buy, R.id.jingdong);
		Activity shop = next(buy, AccountWebViewActivity.class);
		assertEquals("http://www.portal.example/shop.html", shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());

		Activity attend = open(AttendActivity.class);
		click(attend, R.id.attend_weibo); // the Weibo stand-in signs in with a token of its own, then the follow page reports
		next(attend, WeiboSdkBrowser.class);
		toast("关注成功!");
		assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid());
		click(attend, R.id.attend_qq);
		toast("QQ版本不支持!");
		assertEquals("关注我们", ((TextView) attend.findViewById(R.id.top_title)).getText().toString());
	}
}
