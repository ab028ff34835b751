/*
 * Drives LoginActivity through its views as a player would, opening each screen through
 * QdSdkManager.login from a plain host Activity and collecting every callback in the results list.
 * Helpers look up views by resource name through ResUtil, type into EditTexts and click, then idle
 * the main looper so posted work runs. Server answers arrive through background tasks, so
 * assertions on them wait with TestSupport.waitFor on a toast or on results. Auto-login is
 * switched off in setUp and back on in tearDown; only the auto-login test turns it on midway.
 * InputValidator's messages and AccountDbHelper's storage are also checked directly.
 */
package cn.obvifen.sdk.login.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringCrypto;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.Account;
import cn.obvifen.sdk.login.core.AccountCenter;
import cn.obvifen.sdk.login.core.AccountDbHelper;
import cn.obvifen.sdk.login.core.InputValidator;
import cn.obvifen.sdk.login.core.LoginRecord;
import cn.obvifen.sdk.stub.AccountServer;

/**
 * The login screen as a player uses it, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	private AccountServer server;
	/**
	 * One entry per login callback, holding its code and result in that order. loggedIn reads only
	 * the first entry, so tests clear the list before expecting a second answer.
	 */
	private final List<Object[]> results = new ArrayList<Object[]>();
	/**
	 * Static so the count survives the fresh instance JUnit creates for each test method: the
	 * first newUser call gives player100, the next player101.
	 */
	private static int users = 0;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// With this static flag set, opening the screen after a stored login starts no auto-login
		// countdown, so the test decides when a login is sent.
		LoginActivity.skipAutoLogin = true;
	}

	@After
	public void tearDown() {
		// Reset after each test so the static flag does not carry into later tests.
		LoginActivity.skipAutoLogin = false;
	}

	/** A new user of the server, with a name no other test uses. */
	private AccountServer.User newUser() {
		return server.addUser("player" + (100 + users++), "secret1");
	}

	/** Opens the login screen the way the game does, through QdSdkManager.login. */
	private LoginActivity open() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// login only asks the host to start LoginActivity; the callback records every answer the
		// screen gives.
		QdSdkManager.getInstance().login(game, (code, description, result) -> results.add(new Object[] {code, result}));
		// Robolectric does not launch started activities by itself, so the screen is built from
		// the intent the host tried to start.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	private static LoginView loginView(Activity activity) {
		// The login view is taken as the container's first child and cast, so this helper only
		// works while a LoginView sits at index 0.
		ViewGroup container = activity.findViewById(ResUtil.getId(activity, "obvifen_view_container"));
		return (LoginView)container.getChildAt(0);
	}

	private static <T extends View> T view(Activity activity, String name) {
		return activity.findViewById(ResUtil.getId(activity, name));
	}

	private static void type(Activity activity, String name, String text) {
		((EditText)view(activity, name)).setText(text);
	}

	private static void click(Activity activity, String name) {
		view(activity, name).performClick();
		// Idling runs what the click posted to the main thread. Answers from the server come
		// later, so tests still wait for them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(LoginActivity activity, String name, String password) {
		type(activity, "obvifen_login_username_et", name);
		type(activity, "obvifen_login_password_et", password);
		click(activity, "obvifen_login_submit_bt");
	}

	private static void waitForToast(String text) {
		// Polls because the toast follows a server answer delivered by a background task.
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private QdLoginResult loggedIn() {
		// Waits for the first callback and requires code 0, the success code in these tests.
		TestSupport.waitFor(() -> !results.isEmpty());
		assertEquals(0, results.get(0)[0]);
		return (QdLoginResult)results.get(0)[1];
	}

	@Test
	public void loginStoresTheAccountAndAnswersTheCaller() {
		AccountServer.User user = newUser();
		LoginActivity activity = open();
		login(activity, user.name, "secret1");
		QdLoginResult result = loggedIn();
		assertEquals(user.uid, result.userId);
		assertEquals(user.name, result.userName);
		assertFalse(result.token.isEmpty());
		assertFalse(result.time.isEmpty());
		// A successful login closes the screen and stores the account with its password and
		// autoLogin set to 1.
		assertTrue(activity.isFinishing());
		Account stored = new AccountDbHelper(activity).getAccount(user.name);
		assertEquals(user.uid, stored.userId);
		assertEquals("secret1", stored.password);
		assertEquals(1, stored.autoLogin);

		results.clear();
		// Logging in again with the name in upper case still leaves a single stored account, so
		// stored names are matched without regard to case.
		login(open(), user.name.toUpperCase(), "secret1");
		loggedIn();
		assertEquals(1, new AccountDbHelper(activity).getAllAccounts().size());
	}

	@Test
	public void loginFailuresShowTheirMessages() {
		AccountServer.User user = newUser();
		// The wrong-password failure comes from the server, so its toast is awaited. The two rule
		// failures below are asserted immediately, because validation refuses them before any
		// answer could arrive.
		login(open(), user.name, "wrong-password");
		waitForToast("登录失败，请重试...");

		login(open(), "ab", "secret1");
		assertEquals("用户名为4-20位字母、数字或下划线", ShadowToast.getTextOfLatestToast());
		login(open(), user.name, "123");
		assertEquals("密码长度为6-20位", ShadowToast.getTextOfLatestToast());
		// A freshly opened screen keeps its loading indicator hidden.
		assertEquals(View.GONE, view(open(), "obvifen_loading").getVisibility());

		// The obvifen.server_url meta-data sends the screen's requests to an address this test
		// expects to be unreachable. The network-error toast follows, and none of this test's
		// failures reaches the caller as a callback.
		TestSupport.setMetaData("obvifen.server_url", "http://127.0.0.1:9");
		login(open(), user.name, "secret1");
		waitForToast("网络错误，请重试...");
		assertTrue(results.isEmpty());
	}

	@Test
	public void anAnswerArrivingAfterTheScreenClosedIsDropped() {
		AccountServer.User user = newUser();
		LoginActivity activity = open();
		// The screen is finished before the submit, yet the login task still runs to FINISHED.
		// Idling then delivers its result, which must neither answer the caller nor store the
		// account.
		activity.finish();
		login(activity, user.name, "secret1");
		TestSupport.waitFor(() -> loginView(activity).loginTask.getStatus() == AsyncTask.Status.FINISHED);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(results.isEmpty());
		// For a name it does not hold, getAccount returns an Account with a null userName, not
		// null.
		assertNull(new AccountDbHelper(activity).getAccount(user.name).userName);
	}

	@Test
	public void inputRulesGiveTheFirstBrokenRulesMessage() {
		LoginActivity context = open();
		// Each check returns InputValidator.VALID or the message of the rule broken. Names need 4
		// to 20 letters, digits or underscores, so abc (3 characters), player-01 (hyphen) and the
		// 21-character name all fail. Passwords need 6 to 20 characters, so 21 digits fail.
		assertEquals(InputValidator.VALID, InputValidator.checkUserName("Player_01", context));
		assertEquals("请输入用户名", InputValidator.checkUserName("", context));
		assertEquals("用户名为4-20位字母、数字或下划线", InputValidator.checkUserName("abc", context));
		assertEquals("用户名为4-20位字母、数字或下划线", InputValidator.checkUserName("player-01", context));
		assertEquals("用户名为4-20位字母、数字或下划线", InputValidator.checkUserName("p23456789012345678901", context));
		assertEquals(InputValidator.VALID, InputValidator.checkPassword("123456", context));
		assertEquals("请输入密码", InputValidator.checkPassword("", context));
		assertEquals("密码长度为6-20位", InputValidator.checkPassword("123456789012345678901", context));
		assertEquals(InputValidator.VALID, InputValidator.checkEmail("me.name@mail.example.cn", context));
		// An address whose domain has no dot is refused.
		assertEquals("请输入正确的邮箱地址", InputValidator.checkEmail("me@mail", context));
	}

	@Test
	public void backingOutCancelsTheLogin() {
		LoginActivity activity = open();
		// Back is handled synchronously: the screen finishes and the caller gets code -1 with a
		// null result.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(-1, results.get(0)[0]);
		assertNull(results.get(0)[1]);
	}

	@Test
	public void oneKeyLoginStoresTheGeneratedAccount() {
		LoginActivity activity = open();
		// One-key login needs no typing; the generated name is taken from the result to look the
		// user up on the server.
		click(activity, "obvifen_onekey_bt");
		QdLoginResult result = loggedIn();
		AccountServer.User user = server.users.get(result.userName);
		assertEquals(user.uid, result.userId);
		assertEquals(user.pwd, new AccountDbHelper(activity).getAccount(user.name).password);
		// The generated name and password also read back as the first record of
		// AccountCenter.readAccounts(true).
		LoginRecord record = (LoginRecord)AccountCenter.readAccounts(true).get(0);
		assertEquals(user.name, record.userName);
		assertEquals(user.pwd, record.password);
	}

	@Test
	public void nextOpeningAutoLogsInTheLastAccountUnlessCancelled() {
		AccountServer.User user = newUser();
		login(open(), user.name, "secret1");
		loggedIn();
		results.clear();

		// Switched on only now, so the login above stays manual while the next two openings try
		// the stored account.
		LoginActivity.skipAutoLogin = false;
		LoginActivity cancelled = open();
		// The screen fills in the last account's name while the countdown dialog is shown.
		assertEquals(user.name, ((EditText)view(cancelled, "obvifen_login_username_et")).getText().toString());
		// Cancelling in the dialog lets autoLoginTask finish without any callback.
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(cancelled, "obvifen_auto_login_cancel")).performClick();
		TestSupport.waitFor(() -> loginView(cancelled).autoLoginTask.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(results.isEmpty());
		LoginActivity activity = open();
		TextView countdown = ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(activity, "obvifen_auto_login_text"));
		// The countdown text is set by the running task, so it is awaited before its seconds
		// suffix is checked.
		TestSupport.waitFor(() -> countdown.getText().length() > 0);
		assertTrue(countdown.getText().toString().endsWith("秒后自动登录"));
		assertEquals(user.uid, loggedIn().userId);
		// Only the second opening logs in: the cancelled screen stays open and exactly one
		// callback arrives.
		assertTrue(activity.isFinishing());
		assertFalse(cancelled.isFinishing());
		assertEquals(1, results.size());
	}

	@Test
	public void withNoStoredAccountTheFieldsComeFromTheAccountsFiles() throws Exception {
		LoginActivity empty = open();
		// With no stored account, the name field starts empty.
		assertEquals("", ((EditText)view(empty, "obvifen_login_username_et")).getText().toString());

		File old = new File(Environment.getExternalStorageDirectory(), "obvifen/account.txt");
		old.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(old)) {
			// Writes one tab-separated line to obvifen/account.txt on external storage: the
			// encrypted name, the encrypted password, then the fields 1 and 5. The next screen
			// fills both fields from this line.
			writer.write(StringCrypto.encrypt("olduser") + "\t" + StringCrypto.encrypt("oldpass1") + "\t1\t5\n");
		}
		LoginActivity fromOld = open();
		assertEquals("olduser", ((EditText)view(fromOld, "obvifen_login_username_et")).getText().toString());
		assertEquals("oldpass1", ((EditText)view(fromOld, "obvifen_login_password_et")).getText().toString());
		assertEquals("olduser", ((LoginRecord)AccountCenter.readAccounts(true).get(0)).userName);

		// Adds two newer records: one of AccountCenter.loginType and a later one of type 2. The
		// screen picks newer rather than the later other. readAccounts(true) counts two records
		// against three for readAccounts(false), so the flag leaves out the type-2 record.
		AccountCenter.saveLastLogin(new LoginRecord("newer", "newpass1", AccountCenter.loginType, System.currentTimeMillis() + 1000));
		AccountCenter.saveLastLogin(new LoginRecord("other", "otherpass", 2, System.currentTimeMillis() + 2000));
		LoginActivity fromFile = open();
		assertEquals("newer", ((EditText)view(fromFile, "obvifen_login_username_et")).getText().toString());
		assertEquals(2, AccountCenter.readAccounts(true).size());
		assertEquals(3, AccountCenter.readAccounts(false).size());
	}

	@Test
	public void dropdownListsStoredAccountsAndPickingOneFillsTheFields() {
		// Accounts are inserted through the first screen's database before a second screen opens,
		// so that screen's dropdown holds both.
		AccountDbHelper db = new AccountDbHelper(open());
		db.insertAccount(account("first", "first-pass"));
		db.insertAccount(account("second", "second-pass"));
		LoginActivity activity = open();
		LoginView loginView = loginView(activity);
		click(activity, "obvifen_login_down_container");
		assertEquals(2, loginView.accountAdapter.getCount());
		ImageView arrow = view(activity, "obvifen_login_down");
		// Opening the dropdown switches the arrow to its _sel drawable; picking an item switches
		// it back to the plain one.
		assertEquals(ResUtil.getDrawableId(activity, "obvifen_arrow_down_sel"), shadowOf(arrow.getBackground()).getCreatedFromResId());
		View row = loginView.accountAdapter.getView(1, null, null);
		// Row order is not asserted, only that the row shows one of the two names.
		assertTrue(List.of("first", "second").contains(((TextView)row).getText().toString()));

		// Picking position 1 fills both fields from the accountItems entry at that position.
		loginView.onItemClick(null, row, 1, 1);
		AccountItem item = (AccountItem)loginView.accountItems.get(1);
		assertEquals(item.username, loginView.usernameEdit.getText().toString());
		assertEquals(item.password, loginView.passwordEdit.getText().toString());
		assertEquals(ResUtil.getDrawableId(activity, "obvifen_arrow_down"), shadowOf(arrow.getBackground()).getCreatedFromResId());
	}

	@Test
	public void registerRefusesATakenNameAndLogsInANewOne() {
		AccountServer.User taken = newUser();
		LoginActivity activity = open();
		click(activity, "obvifen_register_btn");
		type(activity, "obvifen_reg_name_input", taken.name);
		type(activity, "obvifen_reg_password_input", "newpass1");
		click(activity, "obvifen_reg_submit_bt");
		// A taken name is refused with the already-registered toast. The typed password stays in
		// its field, so only the name is changed for the retry.
		waitForToast("用户名已注册，请修改用户名重新注册...");

		type(activity, "obvifen_reg_name_input", "fresh" + taken.name);
		click(activity, "obvifen_reg_submit_bt");
		QdLoginResult result = loggedIn();
		assertEquals(server.users.get("fresh" + taken.name).uid, result.userId);
		assertEquals("newpass1", new AccountDbHelper(activity).getAccount("fresh" + taken.name).password);
		// No log message may contain the new password or the login token.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("newpass1") || item.msg.contains(result.token));
		}
	}

	@Test
	public void modifyPasswordChangesTheStoredPassword() {
		AccountServer.User user = newUser();
		login(open(), user.name, "secret1");
		loggedIn();
		LoginActivity activity = open();
		click(activity, "obvifen_modify_password_tv");
		// The modify screen fills in the last logged-in name.
		assertEquals(user.name, ((EditText)view(activity, "obvifen_modify_name_input")).getText().toString());
		type(activity, "obvifen_modify_old_password_input", "wrong11");
		type(activity, "obvifen_modify_new_password_input", "changed1");
		click(activity, "obvifen_modify_submit_bt");
		waitForToast("密码错误");
		type(activity, "obvifen_modify_old_password_input", "secret1");
		click(activity, "obvifen_modify_submit_bt");
		waitForToast("密码修改成功");
		assertEquals("changed1", server.users.get(user.name).pwd);
		// A successful change updates both the server and the local account, and the screen
		// returns to the login view.
		assertEquals("changed1", new AccountDbHelper(activity).getAccount(user.name).password);
		assertNotNull(loginView(activity));
	}

	@Test
	public void bindEmailThenFindPassword() throws Exception {
		AccountServer.User user = newUser();
		login(open(), user.name, "secret1");
		loggedIn();
		LoginActivity activity = open();
		click(activity, "obvifen_bind_email_tv");
		// The bind screen also fills in the last logged-in name.
		assertEquals(user.name, ((EditText)view(activity, "obvifen_bind_name_input")).getText().toString());
		type(activity, "obvifen_reg_pass_input", "wrong11");
		type(activity, "obvifen_bind_email_input", "me@mail.example");
		click(activity, "obvifen_bind_submit_bt");
		// Asserted without waiting, so the wrong password is refused by the screen itself rather
		// than by a server answer.
		assertEquals("输入的密码不正确，请重新输入...", ShadowToast.getTextOfLatestToast());

		Thread.sleep(1600);
		type(activity, "obvifen_reg_pass_input", "secret1");
		click(activity, "obvifen_bind_submit_bt");
		waitForToast("邮箱绑定成功");
		assertEquals("me@mail.example", server.users.get(user.name).email);

		// goBack returns to the login view, from which the find-password screen opens.
		activity.goBack();
		click(activity, "obvifen_find_password_tv");
		type(activity, "obvifen_find_name_input", user.name);
		type(activity, "obvifen_find_email_input", "other@mail.example");
		click(activity, "obvifen_find_submit_bt");
		// An email that differs from the bound one is refused; the bound one gets the
		// sent-to-email toast.
		waitForToast("用户名或邮箱不正确");
		type(activity, "obvifen_find_email_input", "me@mail.example");
		click(activity, "obvifen_find_submit_bt");
		waitForToast("密码已发送到邮箱");
	}

	@Test
	public void contactTermsEyeAndVerifyCode() {
		LoginActivity activity = open();
		click(activity, "obvifen_login_contactus_tv1");
		assertEquals("客服QQ：800012345", ((TextView)view(activity, "obvifen_contact_qq_tv")).getText().toString());
		assertEquals("客服电话：400-800-1234", ((TextView)view(activity, "obvifen_contact_hotline_tv")).getText().toString());
		activity.goBack();

		LoginView loginView = loginView(activity);
		EditText password = loginView.passwordEdit;
		click(activity, "obvifen_login_eye_img");
		// The first click on the eye hides the password as TYPE_CLASS_TEXT |
		// TYPE_TEXT_VARIATION_PASSWORD; the second click shows it with the visible-password
		// variation.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
		click(activity, "obvifen_login_eye_img");
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());

		click(activity, "obvifen_login_vcode_img");
		// The image loads from the server off the main thread. The progress view going GONE marks
		// its arrival, and the server keeps the 4-character code it drew.
		TestSupport.waitFor(() -> loginView.vcodeProgress.getVisibility() == View.GONE);
		assertEquals(68, ((ImageView)view(activity, "obvifen_login_vcode_img")).getDrawable().getIntrinsicWidth());
		assertEquals(4, server.imageCode.length());

		click(activity, "obvifen_bind_email_tv");
		// With no logged-in account, the bind name starts empty. An unknown name is refused with
		// the same wrong-password toast, again without waiting.
		assertEquals("", ((EditText)view(activity, "obvifen_bind_name_input")).getText().toString());
		type(activity, "obvifen_bind_name_input", "nobody1");
		type(activity, "obvifen_reg_pass_input", "secret1");
		type(activity, "obvifen_bind_email_input", "me@mail.example");
		click(activity, "obvifen_bind_submit_bt");
		assertEquals("输入的密码不正确，请重新输入...", ShadowToast.getTextOfLatestToast());
		activity.goBack();
		click(activity, "obvifen_bind_email_tv");
		// The protocol link loads the terms page into obvifen_protocol_web.
		click(activity, "obvifen_bind_txt_protocal");
		assertEquals("https://sdk.user.example/terms.html", shadowOf((WebView)view(activity, "obvifen_protocol_web")).getLastLoadedUrl());
	}

	private static Account account(String name, String password) {
		Account account = new Account();
		account.userName = name;
		account.password = password;
		// userId is derived from the name, so first gets u-first.
		account.userId = "u-" + name;
		return account;
	}

	@Test
	public void accountDbHelperKeepsAccountsByCaseInsensitiveName() {
		AccountDbHelper db = new AccountDbHelper(open());
		// insertAccount returns a positive row id, or -1 for an Account with no name.
		assertTrue(db.insertAccount(account("Alice", "pass-a")) > 0);
		assertTrue(db.insertAccount(account("bob", "pass-b")) > 0);
		assertEquals(-1, db.insertAccount(new Account()));
		// exists compares names without regard to case.
		assertTrue(db.exists(account("ALICE", "")));
		assertFalse(db.exists(account("carol", "")));

		// Updating by the lower-case name changes Alice's row, and the stored name takes the new
		// spelling: getAccount("Alice") returns alice with pass-a2.
		Account changed = account("alice", "pass-a2");
		changed.lastLoginTime += 1000;
		assertEquals(1, db.updateAccount(changed));
		Account alice = db.getAccount("Alice");
		assertEquals("alice", alice.userName);
		assertEquals("pass-a2", alice.password);
		assertEquals("alice", ((Account)db.getValidAccounts().get(0)).userName);
		// An empty name gives null, while an unknown name gives an Account whose userName is null.
		assertNull(db.getAccount(""));
		assertNull(db.getAccount("carol").userName);

		// invalidate also ignores case and marks one row. That row leaves getValidAccounts but
		// stays in getAllAccounts.
		assertEquals(1, db.invalidate("BOB"));
		assertEquals(1, db.getValidAccounts().size());
		assertEquals(2, db.getAllAccounts().size());
		// deleteAccount reports whether a row was removed, so a second delete of alice returns
		// false.
		assertTrue(db.deleteAccount("alice"));
		assertFalse(db.deleteAccount("alice"));
		assertTrue(db.deleteAll());
		assertEquals(0, db.getAllAccounts().size());
	}
}
