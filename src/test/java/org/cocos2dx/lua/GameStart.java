package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.obvifen.sdk.TestSupport;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.stub.AccountServer;

/**
 * Starts the game: `mvn test -Dtest=GameStart [-Dcalls=FILE]`. GameActivity is launched as Android's
 * launcher does, with the stand-in account server on 127.0.0.1, then each line of FILE is played as
 * the Lua side would: NAME TAB ARG TAB KEY runs AppInterface.handle. Lines starting with @ act as
 * the player on the screen in front: @type TAB VIEW_ID TAB TEXT, @click TAB VIEW_ID (in the dialog in
 * front if one shows; its buttons are button1, button2, button3), @back, and @wait TAB SECONDS.
 * Results, answers to the script, toasts and started activities and services are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	private Activity front;
	private int answered = 0;
	private int toasts = 0;

	@Test
	public void start() throws Exception {
		// (leave out)
		TestSupport.installMediaScanner();
		AccountServer server = TestSupport.startServer();
		System.out.println("account server " + server.url());
		front = Robolectric.buildActivity(GameActivity.class).setup().get();
		System.out.println("launched " + front.getClass().getName());
		String calls = System.getProperty("calls");
		// An unset or empty calls property plays no lines.
		List<String> lines = calls == null || calls.isEmpty() ? List.of() : Files.readAllLines(Paths.get(calls));
		for (String line : lines) {
			// The added tabs give short lines a field[1] and field[2], and -1 keeps empty fields,
			// so "@back" gives "@back", "", "".
			String[] field = (line + "\t\t").split("\t", -1);
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			if (field[0].equals("@type")) {
				((TextView)front.findViewById(ResUtil.getId(front, field[1]))).setText(field[2]);
			} else if (field[0].equals("@click")) {
				Dialog dialog = null;
				// Shown dialogs stay listed after dismissal, so the last one still showing is
				// taken.
				for (Dialog shown : ShadowDialog.getShownDialogs()) {
					dialog = shown.isShowing() ? shown : dialog;
				}
				// 0 means the app has no id of that name, and then framework ids such as button1
				// are tried.
				int id = ResUtil.getId(front, field[1]);
				id = id != 0 ? id : front.getResources().getIdentifier(field[1], "id", "android");
				(dialog != null ? dialog.findViewById(id) : front.findViewById(id)).performClick();
			} else if (field[0].equals("@back")) {
				front.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else if (field[0].equals("@wait")) {
				settle(Double.parseDouble(field[1]));
			} else {
				// A failing call is printed and the script goes on.
				try {
					System.out.println("= " + AppInterface.handle(field[0], field[1], field[2]));
				} catch (Exception e) {
					System.out.println("! " + e);
				}
			}
			settle(1);
		}
		settle(0);
	}

	/** Lets the app run for a while, printing what reaches the script and bringing up what it starts. */
	private void settle(double seconds) {
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		// At least one pass runs, even for zero seconds.
		do {
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
			// All started activities are drained each pass, and the last buildable one becomes
			// front.
			for (Intent intent; (intent = app.getNextStartedActivity()) != null;) {
				System.out.println("started activity " + intent);
				Class<?> cls = ownClass(intent);
				if (cls != null) {
					front = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
				}
			}
			for (Intent intent; (intent = app.getNextStartedService()) != null;) {
				System.out.println("started service " + intent);
				Class<?> cls = ownClass(intent);
				if (cls != null) {
					Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
				}
			}
			// received is static and never cleared here, so answered counts the values already
			// printed.
			for (; answered < Cocos2dxLuaJavaBridge.received.size(); answered++) {
				System.out.println("answer " + Cocos2dxLuaJavaBridge.received.get(answered));
			}
			// Toasts shown in one pass are counted, but only the latest text is printed.
			if (toasts < ShadowToast.shownToastCount()) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("toast " + ShadowToast.getTextOfLatestToast());
			}
			if (front.isFinishing()) {
				front = AppInterface.getActivity();
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Null for an intent with no component or a class not on the classpath.
	 */
	private static Class<?> ownClass(Intent intent) {
		try {
			return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}
}
