package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Lets a page in the game's web view pick a file: the choice comes back through
 * GameActivity.onActivityResult with FILECHOOSER_RESULTCODE.
 */
class GameWebChromeClient extends WebChromeClient {
	/**
	 * Kept apart from the 181 to 183 codes that AppInterface.onActivityResult routes to
	 * HandleCreateAvatar.
	 */
	public static final int FILECHOOSER_RESULTCODE = 184;
	private ValueCallback<Uri> mUploadMessage = null;

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		// Only the latest callback is kept; an earlier one still waiting is replaced.
		mUploadMessage = uploadMsg;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// A null or empty accept type lets any file type be picked.
		intent.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
		AppInterface.getActivity().startActivityForResult(Intent.createChooser(intent, "选择文件"), FILECHOOSER_RESULTCODE);
	}

	/**
	 * Returns the callback of the latest pick, or null before any.
	 */
	public ValueCallback<Uri> getmUploadMessage() {
		return mUploadMessage;
	}
}
