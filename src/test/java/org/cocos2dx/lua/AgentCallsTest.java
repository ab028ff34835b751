/*
 * Sends the script's function names through AppInterface.handle as the game's Lua layer does, and
 * reads what comes back to the script from the static Cocos2dxLuaJavaBridge.received list.
 * AgentLogin is followed through the LoginActivity it starts. AgentPay, AgentSubmitExtendData and
 * ServerApi.requestInBackground are checked by the records the AccountServer collects. setUp
 * clears the received list and skips auto-login before building GameActivity, so each test starts
 * with no answers and a login screen that waits for typed credentials.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.ServerApi;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;
import cn.obvifen.sdk.stub.AccountServer;

/**
 * The script's calls that go through the account SDK, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentCallsTest {
	private AccountServer server;
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
		// received is static, so answers left by earlier tests are cleared first.
		Cocos2dxLuaJavaBridge.received.clear();
		LoginActivity.skipAutoLogin = true;
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void call(String fun, String arg) throws Exception {
		// None of these calls needs a key, so an empty one is passed.
		AppInterface.handle(fun, arg, "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through AgentLogin as a player would, and returns the login screen. */
	private LoginActivity agentLogin(String name, String password) throws Exception {
		call("AgentLogin", "");
		// AgentLogin only starts LoginActivity. The test builds the screen from the intent the
		// game tried to start, fills it in and submits without idling.
		Intent intent = shadowOf(game).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText)login.findViewById(ResUtil.getId(login, "obvifen_login_username_et"))).setText(name);
		((EditText)login.findViewById(ResUtil.getId(login, "obvifen_login_password_et"))).setText(password);
		login.findViewById(ResUtil.getId(login, "obvifen_login_submit_bt")).performClick();
		return login;
	}

	@Test
	public void agentLoginAnswersTheScriptOnlyAfterALogin() throws Exception {
		LoginActivity backedOut = agentLogin("", "");
		// Backing out sends the script nothing: after the next login, exactly one answer is in
		// received.
		backedOut.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(backedOut.isFinishing());

		AccountServer.User user = server.addUser("agent01", "secret1");
		agentLogin("agent01", "secret1");
		TestSupport.waitFor(() -> !Cocos2dxLuaJavaBridge.received.isEmpty());
		assertEquals(1, Cocos2dxLuaJavaBridge.received.size());
		// The answer names its function and carries the login result as a JSON string inside it.
		JSONObject answer = new JSONObject(Cocos2dxLuaJavaBridge.received.get(0));
		assertEquals("AgentLogin", answer.getString("fun"));
		JSONObject result = new JSONObject(answer.getString("result"));
		assertEquals("agent01", result.getString("userName"));
		assertEquals(user.uid, result.getString("userId"));
		assertTrue(result.getString("token").length() > 0);
		assertTrue(result.getString("time").length() > 0);
	}

	@Test
	public void agentPayPostsTheOrderWithTheUidAndIsAnsweredUnpaid() throws Exception {
		AccountServer.User user = server.addUser("payer01", "secret1");
		agentLogin("payer01", "secret1");
		TestSupport.waitFor(() -> !Cocos2dxLuaJavaBridge.received.isEmpty());
		int before = server.orders.size();

		// The first AgentPay lacks item_desc and ext. The test expects only one new order, from
		// the second call, carrying the logged-in user's uid and the amount as text.
		call("AgentPay", "{\"game_name\":\"三国\",\"amount\":600,\"propsID\":\"p6\",\"title\":\"元宝\"}");
		call("AgentPay", "{\"game_name\":\"三国\",\"amount\":600,\"propsID\":\"p6\",\"title\":\"元宝\",\"item_desc\":\"60元宝\",\"ext\":\"o-1\"}");
		TestSupport.waitFor(() -> server.orders.size() > before);
		Map<String, String> order = server.orders.get(server.orders.size() - 1);
		assertEquals(before + 1, server.orders.size());
		assertEquals(user.uid, order.get("uid"));
		assertEquals("p6", order.get("propsID"));
		assertEquals("600", order.get("amount"));
		assertEquals("60元宝", order.get("item_desc"));
		assertEquals("o-1", order.get("ext"));

		List<PayCallbackInfo> answers = new ArrayList<PayCallbackInfo>();
		// Paying directly through QdSdkManager.pay answers code 1 with the unpaid message.
		QdSdkManager.getInstance().pay(game, "p1", "三国", 100, "元宝", "10元宝", "o-2", answers::add);
		TestSupport.waitFor(() -> !answers.isEmpty());
		assertEquals(1, answers.get(0).code);
		assertEquals("未支付", answers.get(0).message);
	}

	@Test
	public void submitExtendDataSendsRoleStatisticsByType() throws Exception {
		int before = server.roleStatistics.size();
		String role = "\"serverId\":\"s1\",\"server_name\":\"一区\",\"role_id\":\"r9\",\"roleName\":\"赵云\",\"level\":\"12\",\"user_pay\":\"0\",\"pay_amount\":\"30\"";
		// Type 4 and a bare type 1 with no role fields are sent first. The loop below waits for
		// exact counts, so neither call is expected to add a record.
		call("AgentSubmitExtendData", "{" + role + ",\"type\":4}");
		call("AgentSubmitExtendData", "{\"type\":1}");
		for (int type = 1; type <= 3; type++) {
			call("AgentSubmitExtendData", "{" + role + ",\"type\":" + type + "}");
			int count = before + type;
			// Waiting for each exact count keeps the records in sending order, so the record at
			// offset type-1 belongs to that type.
			TestSupport.waitFor(() -> server.roleStatistics.size() == count);
		}
		List<Map<String, String>> sent = server.roleStatistics.subList(before, before + 3);
		// Type 1 becomes user_pay with pay_amount as its count, type 2 becomes role_level_up, and
		// type 3 becomes create_role with no count. Role fields are renamed, such as serverId to
		// server_id and roleName to role_name.
		assertEquals("user_pay", sent.get(0).get("action"));
		assertEquals("30", sent.get(0).get("count"));
		assertEquals("role_level_up", sent.get(1).get("action"));
		assertEquals("create_role", sent.get(2).get("action"));
		assertEquals(null, sent.get(2).get("count"));
		assertEquals("s1", sent.get(2).get("server_id"));
		assertEquals("一区", sent.get(2).get("server_name"));
		assertEquals("r9", sent.get(2).get("role_id"));
		assertEquals("赵云", sent.get(2).get("role_name"));
		assertEquals("12", sent.get(2).get("role_level"));
	}

	@Test
	public void requestInBackgroundPostsStatistics() throws Exception {
		int before = server.statistics.size();
		// Takes the context, a device id, an IP and a URL. The record holds the device id, the URL
		// and the app's package name.
		ServerApi.requestInBackground(game, "device-1", "127.0.0.1", "http://game.example/start");
		TestSupport.waitFor(() -> server.statistics.size() > before);
		Map<String, String> sent = server.statistics.get(before);
		assertEquals("device-1", sent.get("device_id"));
		assertEquals("http://game.example/start", sent.get("url"));
		assertEquals("org.cocos2dx.lua", sent.get("package"));
	}
}
