/*
 * Launches GameActivity through a Robolectric ActivityController, then drives it as the Lua script
 * does, calling AppInterface.handle and idling the main looper so posted work runs. Answers meant
 * for the script are read back from the static Cocos2dxLuaJavaBridge.received list, and Countly's
 * output from its log files. setUp installs TestSupport's media scanner, sets Countly's size and
 * file limits, launches, and only then clears Countly's data. Tests cover SDK setup at launch,
 * config-file overrides, device queries, dialogs, the web view, recording, avatar cropping,
 * package update, local notifications and Countly's recording limits.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jpush.android.api.JPushInterface;
import com.tencent.bugly.crashreport.CrashReport;
import cn.jpush.android.data.JPushLocalNotification;
import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.stub.AccountServer;
import yl.util.countly.Countly;

/**
 * The game shell as the script reaches it: GameActivity launched as Android launches it, then each
 * call through AppInterface.handle.
 */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
	/**
	 * Kept so tests can drive lifecycle steps such as pause and stop after setup.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity activity;

	private void launch() {
		// received is static, so every launch starts from an empty list.
		Cocos2dxLuaJavaBridge.received.clear();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	@Before
	public void setUp() {
		TestSupport.installMediaScanner();
		// Up to 65536 bytes per log file and at most 5 files, set before the launch writes
		// anything.
		Countly.sharedInstance().setSizeLimit(64 * 1024);
		Countly.sharedInstance().setFileLimit(5);
		launch();
		// Cleared after the launch, so records written while starting do not show up in the tests.
		Countly.sharedInstance().clearData();
	}

	private static String call(String fun, String arg, String key) throws Exception {
		String result = AppInterface.handle(fun, arg, key);
		// Idled after every call, so dialogs, views and answers posted to the main thread exist
		// before the assertions run.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	/** The answers that reached the script, as "fun/key/result". */
	private static List<String> answers() throws Exception {
		List<String> answers = new ArrayList<String>();
		for (String value : Cocos2dxLuaJavaBridge.received) {
			JSONObject json = new JSONObject(value);
			// fun, key and result are read with getString, so an answer missing any of them fails
			// here.
			answers.add(json.getString("fun") + "/" + json.getString("key") + "/" + json.getString("result"));
		}
		return answers;
	}

	private static String countlyLog() throws Exception {
		StringBuilder log = new StringBuilder();
		// Joins all log files, decoded as UTF-8; an empty string means nothing was recorded.
		for (File file : Countly.sharedInstance().logFiles()) {
			log.append(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		}
		return log.toString();
	}

	@Test
	public void launchSetsUpAnalyticsPushAndCrashReportsAndForwardsLifecycle() throws Exception {
		Countly countly = Countly.sharedInstance();
		// These values are set during launch; the next test shows a config file overriding them.
		assertEquals("official", countly.agentId);
		assertEquals("https://countly.game.example/report", countly.reportUrl);
		assertEquals("https://countly.game.example/upload", countly.uploadUrl);
		assertTrue(countly.enabled);
		assertTrue(JPushInterface.initialized);
		assertTrue(JPushInterface.resumed);
		assertTrue(activity.is_init_bugly);
		assertEquals("official", CrashReport.getAppChannel());
		assertEquals("1.0.0", CrashReport.getAppVer());

		// Pause and stop reach the SDKs: JPush is no longer resumed, and Countly logs one
		// lifecycle record for each step.
		controller.pause().stop();
		assertFalse(JPushInterface.resumed);
		assertTrue(countlyLog().contains("lifecycle\tpause\n"));
		assertTrue(countlyLog().contains("lifecycle\tstop\n"));
	}

	@Test
	public void configFileOverridesReportUrlAndSwitchesReportingOff() throws Exception {
		// config.txt in the app's external files dir is read at launch, so the activity is
		// launched again after writing it.
		File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config.txt");
		try (FileWriter writer = new FileWriter(config)) {
			writer.write("{\"countly_report_url\":\"http://127.0.0.1/report\",\"countly_upload_url\":\"\",\"switch_list\":{\"countly_report\":false}}\n");
		}
		launch();
		assertEquals("http://127.0.0.1/report", Countly.sharedInstance().reportUrl);
		// An empty countly_upload_url leaves the default upload URL in place.
		assertEquals("https://countly.game.example/upload", Countly.sharedInstance().uploadUrl);
		// switch_list.countly_report set to false turns Countly off, and a later log call writes
		// nothing.
		assertFalse(Countly.sharedInstance().enabled);
		call("CountlyLogInfo", "not recorded", "");
		assertEquals("", countlyLog());
	}

	@Test
	public void deviceQueries() throws Exception {
		// Test reports whether handle knows the function named in its argument.
		assertEquals("true", call("Test", "GetNetState", ""));
		assertEquals("false", call("Test", "NoSuchCall", ""));

		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 30);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 200);
		activity.sendBroadcast(battery);
		shadowOf(Looper.getMainLooper()).idle();
		// Battery level is a percentage of the scale: 30 of 200 gives 15.
		assertEquals("15", call("GetBatteryLevel", "", ""));

		ConnectivityManager connectivity = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Network state codes: 1 for Wi-Fi, 2 for mobile, 0 with no active network.
		assertEquals("1", call("GetNetState", "", ""));
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("2", call("GetNetState", "", ""));
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("0", call("GetNetState", "", ""));

		String ip = call("GetIpAddress", "", "");
		// The address must be either empty or not a loopback address.
		assertTrue(ip.isEmpty() || !InetAddress.getByName(ip).isLoopbackAddress());

		JSONObject mem = new JSONObject(call("GetMemStatus", "", ""));
		assertTrue(mem.has("pss") && mem.has("rss") && mem.has("uss"));

		JSONObject info = new JSONObject(call("GetPackageInfo", "", ""));
		assertEquals(1, info.getInt("version"));
		assertEquals("1.0", info.getString("vername"));
		assertEquals("official", info.getJSONObject("config").getString("agent_id"));
		// The config object reports the agent id but not server_url.
		assertFalse(info.getJSONObject("config").has("server_url"));
	}

	@Test
	public void clipboardAndUrl() throws Exception {
		// The text becomes the first item of the primary clip; OpenUrl then starts an ACTION_VIEW
		// intent for its URL.
		call("CopyToClipboard", "邀请码 1234", "");
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("邀请码 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		call("OpenUrl", "https://game.example/news", "");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://game.example/news", intent.getDataString());
	}

	@Test
	public void alertDialogAnswersEachCloseOnce() throws Exception {
		String arg = "{\"title\":\"提示\",\"message\":\"确定退出？\",\"positive\":\"确定\",\"negative\":\"取消\"}";
		// The key passed with each call comes back with that dialog's answer.
		call("OpenAlertDialog", arg, "k1");
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		call("OpenAlertDialog", arg, "k2");
		// Cancelling answers cancel instead of a button name.
		ShadowAlertDialog.getLatestDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();

		call("OpenAlertDialog", "{\"message\":\"no title\"}", "k3");
		// The third dialog, with only a message, stays open and has not answered; each closed
		// dialog answered exactly once.
		assertEquals(List.of("OpenAlertDialog/k1/positive", "OpenAlertDialog/k2/cancel"), answers());
	}

	@Test
	public void webViewBackKeyGoesBackThenClosesAndPassesChosenFiles() throws Exception {
		// OpenWebView returns true and adds a WebView to the content frame, loading the given URL.
		assertEquals("true", call("OpenWebView", "{\"url\":\"http://game.example/event\",\"is_need_back_btn\":1}", ""));
		WebView web = findWebView();
		assertEquals("http://game.example/event", shadowOf(web).getLastLoadedUrl());

		List<Uri> chosen = new ArrayList<Uri>();
		GameWebChromeClient chrome = (GameWebChromeClient)shadowOf(web).getWebChromeClient();
		// The chooser is started for a result with FILECHOOSER_RESULTCODE. An OK result passes its
		// data Uri to the callback, and a cancelled one passes null.
		chrome.openFileChooser(chosen::add, "image/*", "");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(GameWebChromeClient.FILECHOOSER_RESULTCODE, request.requestCode);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/1")));
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(List.of(Uri.parse("content://pics/1")), chosen.subList(0, 1));
		assertNull(chosen.get(1));

		shadowOf(web).setCanGoBack(true);
		// With history, back navigates the web view and sends the script nothing.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(answers().isEmpty());

		shadowOf(web).setCanGoBack(false);
		// Without history, back removes the web view and answers CloseWebView with an empty key
		// and result.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(findWebView());
		assertEquals(List.of("CloseWebView//"), answers());

		call("OpenWebView", "{\"url\":\"http://game.example/again\"}", "");
		assertNotNull(findWebView());
		// CloseWebView from the script also removes the view and returns true.
		assertEquals("true", call("CloseWebView", "", ""));
		assertNull(findWebView());
	}

	private WebView findWebView() {
		// Searches the direct children of the content view's first child, and returns null when no
		// WebView is among them.
		ViewGroup frame = (ViewGroup)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof WebView) {
				return (WebView)frame.getChildAt(i);
			}
		}
		return null;
	}

	/** A recorder whose prepare or stop fails, as a busy microphone or a too short recording makes them. */
	@Implements(MediaRecorder.class)
	public static class FailingRecorder extends ShadowMediaRecorder {
		/**
		 * Names the step that throws, prepare or stop; an empty string means neither does. Static
		 * so the test can set it without a reference to the shadow instance.
		 */
		static String failing = "";

		@Override
		@Implementation
		protected void prepare() {
			if (failing.equals("prepare")) {
				throw new IllegalStateException("microphone busy");
			}
		}

		@Override
		@Implementation
		protected void stop() {
			if (failing.equals("stop")) {
				throw new IllegalStateException("too short");
			}
		}
	}

	@Test
	@Config(shadows = FailingRecorder.class)
	public void mediaRecordReturnsItsFileOnlyWhileRecording() throws Exception {
		// A failing prepare propagates out of StartMediaRecord. Stop while nothing records returns
		// an empty string without reaching the failing stop.
		FailingRecorder.failing = "prepare";
		assertThrows(IllegalStateException.class, () -> call("StartMediaRecord", "", ""));
		FailingRecorder.failing = "stop";
		assertEquals("", call("StopMediaRecord", "", ""));
		// Start returns an empty string, and a failing stop then propagates. That stop still ends
		// the recording, so the next stop returns an empty string.
		assertEquals("", call("StartMediaRecord", "", ""));
		assertThrows(IllegalStateException.class, () -> call("StopMediaRecord", "", ""));
		FailingRecorder.failing = "";
		assertEquals("", call("StopMediaRecord", "", ""));
		assertEquals("", call("StartMediaRecord", "", ""));
		// A full start and stop returns the record.amr path in the external cache dir; stopping
		// again returns an empty string.
		assertEquals(AppConfig.EXTERNAL_CACHE_DIR + "record.amr", call("StopMediaRecord", "", ""));
		assertEquals("", call("StopMediaRecord", "", ""));
	}

	@Test
	public void createAvatarFromGalleryAndCamera() throws Exception {
		Intent cropIntent = new Intent("com.android.camera.action.CROP").setType("image/*");
		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.android.gallery";
		crop.activityInfo.name = "com.android.gallery.CropImage";
		// Registers an activity for the crop intent so that it resolves; the crop request is
		// expected to target that component.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(cropIntent, crop);

		call("CreateAvatar", "{\"open_camera\":false}", "a1");
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pics/7")));
		// A picked image leads to a crop request on that image's Uri.
		Intent cropRequest = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Uri.parse("content://pics/7"), cropRequest.getData());
		assertEquals("com.android.gallery.CropImage", cropRequest.getComponent().getClassName());

		new File(AppConfig.EXTERNAL_CACHE_DIR + "camera/").mkdirs();
		// A stale file in camera/ must be gone once the crop result is handled.
		new File(AppConfig.EXTERNAL_CACHE_DIR + "camera/old.jpg").createNewFile();
		Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		// A 256-pixel red bitmap with a white square from 64 to 192, delivered as the crop
		// result's data extra.
		new Canvas(picture).drawRect(64, 64, 192, 192, white);
		shadowOf(activity).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		shadowOf(Looper.getMainLooper()).idle();
		// The small avatar is scaled to 64 pixels and the big one kept at 256, and the answer for
		// key a1 is the cache dir path.
		assertRedWithWhiteCentre("avatar_small.jpg", 64);
		assertRedWithWhiteCentre("avatar_big.jpg", 256);
		assertEquals(0, new File(AppConfig.EXTERNAL_CACHE_DIR + "camera/").list().length);
		assertEquals(List.of("CreateAvatar/a1/" + AppConfig.EXTERNAL_CACHE_DIR), answers());

		call("CreateAvatar", "{\"open_camera\":true}", "a2");
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
		// A camera result carries no data; the crop request that follows points at the photo saved
		// under camera/.
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		Uri photo = shadowOf(activity).getNextStartedActivityForResult().intent.getData();
		assertTrue(photo.getPath().startsWith(AppConfig.EXTERNAL_CACHE_DIR + "camera/"));
	}

	private static void assertRedWithWhiteCentre(String name, int size) {
		Bitmap avatar = BitmapFactory.decodeFile(AppConfig.EXTERNAL_CACHE_DIR + name);
		assertEquals(size, avatar.getWidth());
		// For the 64-pixel image, the centre (32, 32) falls inside the scaled white square from 16
		// to 48, and (2, 2) falls in the red border. Thresholds of 200 and 60 leave room for JPEG
		// shifting the colours.
		int centre = avatar.getPixel(size / 2, size / 2);
		int corner = avatar.getPixel(2, 2);
		assertTrue(name, Color.red(centre) > 200 && Color.green(centre) > 200 && Color.blue(centre) > 200);
		assertTrue(name, Color.red(corner) > 200 && Color.green(corner) < 60 && Color.blue(corner) < 60);
	}

	@Test
	public void updatePackageDownloadsAndStartsTheInstaller() throws Exception {
		// The package is served from the server's /files/ path.
		AccountServer server = TestSupport.startServer();
		server.files.put("game-2.apk", "PK package bytes");
		call("UpdatePackage", server.url() + "/files/game-2.apk", "");
		// UpdatePackage only starts ServicePackageUpdate with the URL, so the test creates and
		// runs the service itself.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(ServicePackageUpdate.class.getName(), start.getComponent().getClassName());

		Robolectric.buildService(ServicePackageUpdate.class, start).create().startCommand(0, 1);
		File apk = new File(AppConfig.EXTERNAL_CACHE_DIR + "game-2.apk");
		// The installer intent only appears after the download finishes, so it is awaited.
		TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The install intent uses the APK MIME type and the downloaded file's Uri, and the file
		// holds the served bytes.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("PK package bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void localNotificationsAreScheduledAndCleared() throws Exception {
		long before = System.currentTimeMillis();
		call("AgentCreateLocalNotification", "{\"id\":\"7\",\"title\":\"体力已满\",\"content\":\"快来\",\"delay\":\"60\"}", "");
		// The id is parsed as a number and the delay as seconds. Id 7 with delay 60 fires 60000 ms
		// after the call, while id x is not scheduled at all.
		call("AgentCreateLocalNotification", "{\"id\":\"x\",\"title\":\"t\",\"content\":\"c\",\"delay\":\"1\"}", "");
		assertEquals(1, JPushInterface.localNotifications.size());
		JPushLocalNotification notification = JPushInterface.localNotifications.get(0);
		assertEquals(7, notification.notificationId);
		assertEquals("体力已满", notification.title);
		assertTrue(notification.broadcastTime >= before + 60000 && notification.broadcastTime <= System.currentTimeMillis() + 60000);

		call("AgentClearAllNotification", "", "");
		assertTrue(JPushInterface.localNotifications.isEmpty());

		// With is_open_jpush off, the call schedules nothing.
		activity.is_open_jpush = false;
		call("AgentCreateLocalNotification", "{\"id\":\"8\",\"title\":\"t\",\"content\":\"c\",\"delay\":\"1\"}", "");
		assertTrue(JPushInterface.localNotifications.isEmpty());
	}

	@Test
	public void countlyRecordsWhileEnabledWithinLimits() throws Exception {
		// Each kind of call writes a tab-separated line; crashes and script errors put the key
		// before the text.
		call("CountlyLogInfo", "info-1", "");
		call("CountlyLogWarn", "warn-1", "");
		call("CountlyLogStep", "step-1", "");
		call("CountlyNativeCrash", "backtrace", "crash-key");
		call("CountlyScriptError", "stack", "error-key");
		String log = countlyLog();
		for (String line : new String[] {"info\tinfo-1", "warn\twarn-1", "step\tstep-1", "native_crash\tcrash-key\tbacktrace",
				"script_error\terror-key\tstack"}) {
			assertTrue(line, log.contains(line + "\n"));
		}

		// With logging switched off, records are dropped until it is switched back on.
		call("CountlyEnableLog", "false", "");
		call("CountlyLogInfo", "info-2", "");
		assertFalse(countlyLog().contains("info-2"));
		call("CountlyEnableLog", "true", "");

		call("CountlyClearData", "", "");
		assertEquals("", countlyLog());
		call("CountlySetSizeLimit", "40", "");
		call("CountlySetFileLimit", "2", "");
		// Each record-i line is 28 bytes: the 32-byte record minus its 12 bytes of CJK text, plus
		// 8 for record-i. Two of them exceed 40, so every record gets its own file, and the file
		// limit of 2 keeps only record-2 and record-3.
		for (int i = 0; i < 4; i++) {
			call("CountlyLogInfo", "record-" + i, "");
		}
		File[] files = Countly.sharedInstance().logFiles();
		assertEquals(2, files.length);
		assertFalse(countlyLog().contains("record-1"));
		assertTrue(countlyLog().contains("record-3"));
		// A record of 体力已满 is 32 bytes in UTF-8 but 24 characters: the limit counts bytes.
		call("CountlyClearData", "", "");
		// With a 63-byte limit, the first record fills 32 bytes and the second, which would make
		// 64, starts a new file. Raising the limit to 64 lets the third record join that second
		// file, giving lengths 32 and 64.
		call("CountlySetSizeLimit", "63", "");
		call("CountlyLogInfo", "体力已满", "");
		call("CountlyLogInfo", "体力已满", "");
		call("CountlySetSizeLimit", "64", "");
		call("CountlyLogInfo", "体力已满", "");
		files = Countly.sharedInstance().logFiles();
		assertEquals(32, files[0].length());
		assertEquals(64, files[1].length());

		// These calls set the report URL, upload URL and push delay directly.
		call("CountlySetReportUrl", "http://127.0.0.1/r", "");
		call("CountlySetUploadUrl", "http://127.0.0.1/u", "");
		call("CountlySetPushDelay", "30", "");
		assertEquals("http://127.0.0.1/r", Countly.sharedInstance().reportUrl);
		assertEquals("http://127.0.0.1/u", Countly.sharedInstance().uploadUrl);
		assertEquals(30, Countly.sharedInstance().pushDelay);
		for (String fun : new String[] {"CountlySetSizeLimit", "CountlySetFileLimit", "CountlySetPushDelay"}) {
			try {
				// A non-numeric argument throws NumberFormatException out of handle and leaves the
				// setting unchanged, as the push delay of 30 shows.
				call(fun, "ten", "");
				fail(fun);
			} catch (NumberFormatException expected) {
			}
		}
		assertEquals(30, Countly.sharedInstance().pushDelay);
	}
}
