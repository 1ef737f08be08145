/*
 * Drives the account screens under Robolectric against the local ShopServer set up by AppTestBase.
 * Each test seeds users or preferences directly, types into fields, taps buttons, and then waits
 * on the toast text that the screen shows. Success paths are checked on both sides: in the
 * server's users, codes and feedback maps, and in the "userInfo" preferences that the app reads
 * its login from. The tests also check which screen is started next and which ones finish.
 */
package com.sybera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Register, log in, forgotten and changed password, personal page, feedback. */
public class AccountTest extends AppTestBase {
	/**
	 * One number shared by every test, so the server seeds and the preference checks refer to the
	 * same account.
	 */
	private static final String PHONE = "13812345678";

	/**
	 * Sets the text directly with no key events, so any text watcher fires once with the whole
	 * value.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static SharedPreferences prefs() {
		// The same preferences file the app reads the login, password and nickname from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/**
	 * Seeds the account straight into the server's map, skipping the registration screens.
	 */
	private void addUser(String password) {
		Map<String, String> user = new HashMap<>();
		user.put("password", password);
		user.put("name", "老王");
		server.users.put(PHONE, user);
	}

	private MainActivity personalPage() {
		MainActivity m = Robolectric.setupActivity(MainActivity.class);
		// The fourth tab holds the personal page. Idling the main looper lets the fragment
		// transaction commit before the test looks up its views.
		m.findViewById(R.id.m_ibtfour).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	@Test
	public void registerWithSmsCode() {
		UserLog log = Robolectric.setupActivity(UserLog.class);
		log.findViewById(R.id.log_tvrig).performClick();
		Activity rig = next(log);
		Button code = rig.findViewById(R.id.rig_btyanzhengma);
		type(rig, R.id.rig_etphonenumber, PHONE);
		code.performClick();
		// The button turns disabled only on the countdown's first tick, so this waits for the code
		// request to have started the timer.
		await(() -> !code.isEnabled());
		assertTrue(code.getText().toString().endsWith("秒后重新获取"));
		type(rig, R.id.rig_etyanzhengma, "wrong");
		tap(rig.findViewById(R.id.rig_llrig));
		awaitToast("验证码输入不正确，请重新输入！");
		// Reads the code the server generated for this number, so the test needs no knowledge of
		// how codes are made.
		type(rig, R.id.rig_etyanzhengma, server.codes.get(PHONE));
		type(rig, R.id.rig_etpassword, "abc");
		type(rig, R.id.rig_ettwopassword, "abc");
		tap(rig.findViewById(R.id.rig_llrig));
		awaitToast("密码不能小于6位，请重新输入！");
		type(rig, R.id.rig_etpassword, "secret1");
		type(rig, R.id.rig_ettwopassword, "secret2");
		tap(rig.findViewById(R.id.rig_llrig));
		awaitToast("两次密码输入不一致，请重新输入！");
		// None of the three refusals started a new screen.
		assertNull(shadowOf(rig).getNextStartedActivity());
		type(rig, R.id.rig_etpassword, "secret1");
		type(rig, R.id.rig_ettwopassword, "secret1");
		tap(rig.findViewById(R.id.rig_llrig));
		awaitToast("注册成功，请登录！");
		assertEquals("secret1", server.users.get(PHONE).get("password"));
		// Registration stores the new number locally, so the login form can offer it.
		assertEquals(PHONE, prefs().getString("username", ""));
		assertEquals(UserLog.class.getName(), nextName(rig));
		// Moves the main looper's clock 61 seconds ahead, which lets the countdown run to onFinish
		// and restore the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(code.isEnabled());
		assertEquals("重新获取验证码", code.getText().toString());
	}

	@Test
	public void registeringATakenNumberIsRefused() {
		addUser("secret1");
		UserRig rig = Robolectric.setupActivity(UserRig.class);
		type(rig, R.id.rig_etphonenumber, PHONE);
		rig.findViewById(R.id.rig_btyanzhengma).performClick();
		// The code request must reach the server first, because the refusal asserted below comes
		// on registration, not when the code is requested.
		await(() -> server.codes.containsKey(PHONE));
		await(() -> !rig.findViewById(R.id.rig_btyanzhengma).isEnabled());
		type(rig, R.id.rig_etyanzhengma, server.codes.get(PHONE));
		type(rig, R.id.rig_etpassword, "other12");
		type(rig, R.id.rig_ettwopassword, "other12");
		tap(rig.findViewById(R.id.rig_llrig));
		awaitToast("用户名已存在！");
		// The refused registration left the existing password as it was.
		assertEquals("secret1", server.users.get(PHONE).get("password"));
		rig.findViewById(R.id.rig_tvlogin).performClick();
		assertEquals(UserLog.class.getName(), nextName(rig));
	}

	@Test
	public void logInAndEachRefusal() {
		addUser("secret1");
		MainActivity m = personalPage();
		tap(m.findViewById(R.id.fmf_ibtdengluanniu));
		Activity log = next(m);
		View button = log.findViewById(R.id.log_lllogin);
		// Each row gives a phone, a password and the toast expected. The rows follow the order the
		// screen checks them: number format, password length, unknown number, wrong password, and
		// finally success.
		String[][] tries = { { "12345", "secret1", "手机号码格式不正确，请重新输入！" }, { PHONE, "abc", "密码不能少于六位，请重新输入！" },
				{ "13900000000", "secret1", "用户名没有注册!" }, { PHONE, "wrong12", "密码不正确!" },
				{ PHONE, "secret1", "登陆成功" } };
		for (String[] t : tries) {
			type(log, R.id.log_etphonenumber, t[0]);
			type(log, R.id.log_etpassword, t[1]);
			tap(button);
			awaitToast(t[2]);
		}
		assertEquals(PHONE, prefs().getString("username", ""));
		assertEquals("老王", prefs().getString("nicheng", ""));
		// A successful login finishes both the personal page and the login screen and opens a new
		// MainActivity.
		assertTrue(m.isFinishing());
		assertTrue(log.isFinishing());
		assertEquals(MainActivity.class.getName(), nextName(log));
	}

	@Test
	public void serverDownSaysSo() {
		// Stopping the server before the request makes Volley's error listener fire, which shows
		// the network toast.
		server.stop();
		UserLog log = Robolectric.setupActivity(UserLog.class);
		type(log, R.id.log_etphonenumber, PHONE);
		type(log, R.id.log_etpassword, "secret1");
		tap(log.findViewById(R.id.log_lllogin));
		awaitToast("网络异常，请检查网络连接");
	}

	@Test
	public void forgottenPassword() {
		addUser("secret1");
		UserLog log = Robolectric.setupActivity(UserLog.class);
		log.findViewById(R.id.log_tvwangjimima).performClick();
		Activity f = next(log);
		type(f, R.id.for_etphonenumber, PHONE);
		f.findViewById(R.id.for_btyanzhengma).performClick();
		await(() -> !f.findViewById(R.id.for_btyanzhengma).isEnabled());
		type(f, R.id.for_etyanzhengma, server.codes.get(PHONE));
		type(f, R.id.for_etpassword, "newpass1");
		type(f, R.id.for_ettwopassword, "newpass2");
		tap(f.findViewById(R.id.for_ibtok));
		awaitToast("两次密码输入不一致，请重新输入！");
		type(f, R.id.for_etpassword, "newpass1");
		type(f, R.id.for_ettwopassword, "newpass1");
		tap(f.findViewById(R.id.for_ibtok));
		awaitToast("密码修改成功，请登陆！");
		assertEquals("newpass1", server.users.get(PHONE).get("password"));
		assertEquals(UserLog.class.getName(), nextName(f));
	}

	@Test
	public void changePassword() {
		addUser("secret1");
		logIn(PHONE, "老王");
		UserUpd u = Robolectric.setupActivity(UserUpd.class);
		type(u, R.id.upd_etpassword, "wrong12");
		type(u, R.id.upd_etnewpassword, "newpass1");
		type(u, R.id.upd_ettwonewpassword, "newpass1");
		tap(u.findViewById(R.id.upd_ibtok));
		// The expected text is compared exactly as the screen shows it.
		awaitToast("密码输入错误，清重新输入！");
		type(u, R.id.upd_etpassword, "secret1");
		type(u, R.id.upd_etnewpassword, "newpass1");
		type(u, R.id.upd_ettwonewpassword, "newpass1");
		tap(u.findViewById(R.id.upd_ibtok));
		awaitToast("密码修改成功！");
		assertEquals("newpass1", server.users.get(PHONE).get("password"));
		// The local copy of the password is updated as well, since the change screen checks the
		// old password against it.
		assertEquals("newpass1", prefs().getString("password", ""));
		assertTrue(u.isFinishing());
		// Changes the server's password behind the app's back. The stored local password now
		// matches the old-password field, but the server does not, so the server's refusal is what
		// gets tested.
		server.users.get(PHONE).put("password", "elsewhere1");
		UserUpd again = Robolectric.setupActivity(UserUpd.class);
		type(again, R.id.upd_etpassword, "newpass1");
		type(again, R.id.upd_etnewpassword, "newpass2");
		type(again, R.id.upd_ettwonewpassword, "newpass2");
		tap(again.findViewById(R.id.upd_ibtok));
		awaitToast("原密码不正确，修改失败！");
		assertEquals("newpass1", prefs().getString("password", ""));
	}

	@Test
	public void personalPageLoggedOutThenInWithNicknameAndLogOut() {
		MainActivity out = personalPage();
		assertEquals("未登录", ((TextView) out.findViewById(R.id.fmf_etname)).getText().toString());
		// While logged out, the name field cannot take focus, and the feedback entry opens
		// nothing.
		assertFalse(out.findViewById(R.id.fmf_etname).isFocusable());
		out.findViewById(R.id.fmf_llpingjiafankui).performClick();
		assertNull(shadowOf(out).getNextStartedActivity());

		addUser("secret1");
		logIn(PHONE, "老王");
		MainActivity m = personalPage();
		EditText name = m.findViewById(R.id.fmf_etname);
		assertEquals("老王", name.getText().toString());
		m.findViewById(R.id.fmf_llchangyongshouhuodizhi).performClick();
		assertEquals(Shouhuodizhi.class.getName(), nextName(m));
		// Giving the name field focus is what reveals the confirm button.
		name.requestFocus();
		View ok = m.findViewById(R.id.fmf_btquedingname);
		assertEquals(View.VISIBLE, ok.getVisibility());
		name.setText("小李");
		ok.performClick();
		awaitToast("昵称设置成功！");
		assertEquals("小李", server.users.get(PHONE).get("name"));
		assertEquals("小李", prefs().getString("nicheng", ""));
		// While logged in, the same button logs out. Reading with the default "x" and getting ""
		// shows the key was stored as empty rather than removed.
		tap(m.findViewById(R.id.fmf_ibtdengluanniu));
		assertEquals("", prefs().getString("username", "x"));
		assertTrue(m.isFinishing());
		assertEquals(MainActivity.class.getName(), nextName(m));
	}

	@Test
	public void feedbackReachesTheServer() {
		// No server user is seeded here: feedback needs only the phone stored in the preferences.
		logIn(PHONE, "老王");
		MainActivity m = personalPage();
		m.findViewById(R.id.fmf_llpingjiafankui).performClick();
		Activity p = next(m);
		type(p, R.id.pjfk_etmsg, "酒很好喝");
		p.findViewById(R.id.pjfk_ibtok).performClick();
		awaitToast("反馈成功，感谢您的建议！");
		// The first feedback entry recorded by the server carries both the text and the sender's
		// phone.
		assertEquals("酒很好喝", server.feedback.get(0).get("feedback"));
		assertEquals(PHONE, server.feedback.get(0).get("phone_num"));
		assertTrue(p.isFinishing());
	}
}
