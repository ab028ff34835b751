/*
 * Appends timestamped, tab-separated records to numbered .log files under files/countly, only
 * while enabled and after init has set the directory. A record that would push a non-empty file
 * past sizeLimit starts the next index, and after each write the lowest-indexed files beyond
 * fileLimit are deleted; init resumes at the highest existing index.
 */
package yl.util.countly;

import android.content.Context;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Small replacement for the game's Countly analytics client. Records are appended to log files
 * under the app's files dir (countly/), each file kept within the size limit and the oldest files
 * dropped past the file limit, and only while reporting is enabled. Nothing is uploaded: the report
 * and upload URLs and the push delay are kept for the uploader.
 */
public class Countly {
	private static final Countly instance = new Countly();

	public String agentId;
	public int appVersion;
	public String reportUrl;
	public String uploadUrl;
	public boolean enabled = true;
	public int sizeLimit = 64 * 1024;
	public int fileLimit = 5;
	public int pushDelay = 60;
	private File logDir;
	private int fileIndex = 0;

	public static Countly sharedInstance() {
		return instance;
	}

	public synchronized void init(Context context, String agentId, int appVersion, String reportUrl, String uploadUrl) {
		this.agentId = agentId;
		this.appVersion = appVersion;
		this.reportUrl = reportUrl;
		this.uploadUrl = uploadUrl;
		logDir = new File(context.getFilesDir(), "countly");
		logDir.mkdirs();
		File[] files = logFiles();
		if (files.length > 0) {
			fileIndex = index(files[files.length - 1]);
		}
	}

	public File[] logFiles() {
		File[] files = logDir == null ? null : logDir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, (a, b) -> Integer.compare(index(a), index(b)));
		return files;
	}

	private static int index(File file) {
		String name = file.getName();
		return Integer.parseInt(name.substring(0, name.indexOf('.')));
	}

	private synchronized void record(String level, String text) {
		if (!enabled || logDir == null) {
			return;
		}
		byte[] line = (System.currentTimeMillis() + "\t" + level + "\t" + text + "\n").getBytes(StandardCharsets.UTF_8);
		File file = new File(logDir, fileIndex + ".log");
		if (file.length() > 0 && file.length() + line.length > sizeLimit) {
			file = new File(logDir, ++fileIndex + ".log");
		}
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(line);
		} catch (IOException e) {
			e.printStackTrace();
		}
		File[] files = logFiles();
		for (int i = 0; i < files.length - fileLimit; i++) {
			files[i].delete();
		}
	}

	public synchronized void clearData() {
		for (File file : logFiles()) {
			file.delete();
		}
		fileIndex = 0;
	}

	public void setEnable(boolean enable) {
		enabled = enable;
	}

	public void setSizeLimit(int limit) {
		sizeLimit = limit;
	}

	public void setFileLimit(int limit) {
		fileLimit = limit;
	}

	public void setPushDelay(int delay) {
		pushDelay = delay;
	}

	public void setReportUrl(String url) {
		reportUrl = url;
	}

	public void setUploadUrl(String url) {
		uploadUrl = url;
	}

	public void info(String text) {
		record("info", text);
	}

	public void warn(String text) {
		record("warn", text);
	}

	public void step(String text) {
		record("step", text);
	}

	public void nativeCrash(String text, String key) {
		record("native_crash", key + "\t" + text);
	}

	public void scriptError(String key, String text) {
		record("script_error", key + "\t" + text);
	}

	public void onKeyDown(int keyCode, KeyEvent event) {
		record("key", String.valueOf(keyCode));
	}

	public void onCreate() {
		record("lifecycle", "create");
	}

	public void onStart() {
		record("lifecycle", "start");
	}

	public void onResume() {
		record("lifecycle", "resume");
	}

	public void onPause() {
		record("lifecycle", "pause");
	}

	public void onStop() {
		record("lifecycle", "stop");
	}

	public void onDestroy() {
		record("lifecycle", "destroy");
	}
}
