package cn.obvifen.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.stub.AccountServer;

/**
 * The parts of the Android host that Robolectric leaves out, and what the tests share: the app's meta-data as the program reads it, and waiting for work that runs
 * off the UI thread while the UI thread keeps running.
 */
public class TestSupport {
	/** The host's per-process memory figures (in kB), which Robolectric leaves null. */
	@Implements(ActivityManager.class)
	public static class ProcessMemoryShadow extends ShadowActivityManager {
		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			// One entry per pid, in the order given.
			Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
			for (int i = 0; i < pids.length; i++) {
				infos[i] = new Debug.MemoryInfo();
				// Taken from the test JVM in kB: a 64 MiB total heap gives 65536.
				infos[i].dalvikPss = (int)(Runtime.getRuntime().totalMemory() / 1024);
				// Used heap is total minus free, in kB.
				infos[i].dalvikPrivateDirty = (int)((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
			}
			return infos;
		}
	}

	/** The media scanner that turns an old app's camera output file into a content URI. */
	public static class MediaScanner extends ContentProvider {
		private int next = 1;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Each call returns a new URI, numbered 1, 2, 3 and so on per provider instance.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + next++));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	public static void installMediaScanner() {
		// Registered under the authority "media", the one the camera code asks.
		Robolectric.setupContentProvider(MediaScanner.class, "media");
	}

	public static void setMetaData(String name, Object value) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Every value goes in as text: 8080 becomes "8080".
		shadowOf(pm).getInternalMutablePackageInfo("org.cocos2dx.lua").applicationInfo.metaData.putString(name, String.valueOf(value));
	}

	private static AccountServer server = null;

	/** Starts the stand-in account server once, and points the SDK's setting at it. */
	public static AccountServer startServer() throws Exception {
		// Built once and kept for the whole test run.
		if (server == null) {
			server = new AccountServer();
		}
		// The meta-data and the SDK settings are reset on every call, even when the server already
		// exists.
		setMetaData("obvifen.server_url", server.url());
		// Must follow setMetaData, so the settings are read with the new URL.
		SdkConfig.init(RuntimeEnvironment.getApplication());
		return server;
	}

	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Waits 20 ms, then runs what is queued on the main looper, so results posted back to
			// the UI thread get delivered.
			SystemClock.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
