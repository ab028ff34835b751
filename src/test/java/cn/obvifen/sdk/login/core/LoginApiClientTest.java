/*
 * Calls LoginApiClient's request methods directly against an AccountServer started for each test
 * by TestSupport.startServer. Each test checks the result code a call returns and the server state
 * it leaves. The first test runs the user calls in an order that depends on earlier steps: the
 * password change relies on the preceding login, and registration reuses the code the server
 * stored for the phone. The other tests cover the pay calls, fetchLines on served and absent
 * files, and every call returning null once SdkConfig.serverUrl points at an unreachable address.
 */
package cn.obvifen.sdk.login.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.pay.entity.ChargeExtra;
import cn.obvifen.sdk.pay.entity.ChargeInfo;
import cn.obvifen.sdk.pay.entity.ChargeRequest;
import cn.obvifen.sdk.pay.entity.ChargeResult;
import cn.obvifen.sdk.pay.entity.PayListRequest;
import cn.obvifen.sdk.request.LoginRequest;
import cn.obvifen.sdk.stub.AccountServer;

/**
 * LoginApiClient's calls as a caller makes them, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginApiClientTest {
	private AccountServer server;
	private LoginApiClient client;

	@Before
	public void setUp() throws Exception {
		// The assertions read this server's users, verifyCodes and orders maps directly to see
		// what each call changed.
		server = TestSupport.startServer();
		client = LoginApiClient.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void userCallsAnswerForTheirInput() throws Exception {
		server.addUser("api01", "secret1");
		// Login answer codes as the server gives them: 1 for a wrong password, 2 for an unknown
		// name, 0 for success.
		assertEquals(1, client.doUserLogin("api01", "nope", 0, "dev-1").code);
		assertEquals(2, client.doUserLogin("nobody", "secret1", 0, "dev-1").code);
		assertEquals(0, client.doUserLogin("api01", "secret1", 0, "dev-1").code);
		// doModifyPassword takes no user name, so it acts on the account of the preceding
		// successful login; that is why api01's stored password becomes secret2.
		assertEquals(1, client.doModifyPassword("nope", "secret2", "dev-1").code);
		assertEquals(0, client.doModifyPassword("secret1", "secret2", "dev-1").code);
		assertEquals("secret2", server.users.get("api01").pwd);

		// Asks the server for a code for this phone. A wrong code gives 3, and the real one is
		// read from server.verifyCodes.
		assertEquals(0, client.doVerifyCode("13800000000", "register").code);
		assertEquals(3, client.doUserRegister("api02", "13800000000", "000").code);
		String code = server.verifyCodes.get("13800000000");
		assertEquals(0, client.doUserRegister("api02", "13800000000", code).code);
		// A name that differs from api02 only in letter case is refused with -1.
		assertEquals(-1, client.doUserRegister("API02", "13800000000", code).code);
		// The same verification code still binds a phone after it has served the registration.
		assertEquals(0, client.doBindUnbindPhone("api01", "13900000000", code, 1).code);
		assertEquals("13900000000", server.users.get("api01").phone);
		assertEquals(2, client.doBindUnbindPhone("nobody", "13900000000", code, 1).code);

		int users = server.users.size();
		// doOneKeyGame and doGeneratedAccount each add one server user, so the count grows by two.
		assertEquals(0, client.doOneKeyGame().code);
		JSONObject generated = new JSONObject(client.doGeneratedAccount().message);
		assertEquals(users + 2, server.users.size());
		assertTrue(server.users.containsKey(generated.getString("plat_user_name")));
		assertEquals(0, client.doGameLogin(new LoginRequest()).code);
		assertEquals(0, client.checkValidUser().code);

		// The image field holds Base64 PNG data; bytes 1 to 3 of every PNG signature spell PNG.
		byte[] png = Base64.decode(client.getAccountVerifyCode().image, Base64.DEFAULT);
		assertEquals("PNG", new String(png, 1, 3));
	}

	@Test
	public void payCallsAreAnsweredUnpaid() throws Exception {
		int orders = server.orders.size();
		// All three pay calls answer code 1 with the unpaid message, yet each still records one
		// order on the server.
		ChargeResult result = client.doYysCharge(new ChargeRequest(), new ChargeInfo());
		assertEquals(1, result.code);
		assertEquals("未支付", result.message);
		assertEquals(1, new JSONObject(client.getChargeOrderNo(new ChargeRequest())).getInt("code"));
		assertEquals(1, new JSONObject(client.getChargeOrderNoWithExtra(new ChargeRequest(), new ChargeExtra())).getInt("code"));
		assertEquals(orders + 3, server.orders.size());
		assertEquals(0, new JSONObject(client.getPayList(new PayListRequest())).getInt("code"));
	}

	@Test
	public void fetchLinesReadsServedFilesOnly() {
		server.files.put("notice.txt", "维护公告\n今晚停服\n");
		// Lines come back without their separators, and the trailing newline yields no empty last
		// line.
		assertEquals(List.of("维护公告", "今晚停服"), client.fetchLines(server.url() + "/files/notice.txt"));
		assertNull(client.fetchLines(server.url() + "/files/missing.txt"));
		assertNull(client.fetchLines(""));
		assertNull(client.fetchLines(null));
	}

	@Test
	public void unreachableServerGivesNull() {
		// SdkConfig.serverUrl is static. Pointing it at a loopback port that this test expects to
		// be unreachable makes each call below return null rather than a result carrying an error
		// code.
		SdkConfig.serverUrl = "http://127.0.0.1:9";
		assertNull(client.doUserLogin("api01", "secret1", 0, "dev-1"));
		assertNull(client.doUserRegister("api03", "1", "2"));
		assertNull(client.doOneKeyGame());
		assertNull(client.getAccountVerifyCode());
		assertNull(client.doYysCharge(new ChargeRequest(), new ChargeInfo()));
		assertNull(client.getPayList(new PayListRequest()));
	}
}
