/*
 * Builds a screen whose web view starts loading the terms URL setting during construction. When
 * attached, the screen asks the callback for a visible title and an enabled back button.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.ui.BaseView;
import cn.obvifen.sdk.ui.ViewCallback;

/**
 * The terms of service page, loaded from the terms URL setting.
 */
public class ProtocolView extends BaseView {
	private final ViewCallback callback;

	public ProtocolView(Context context, ViewCallback callback) {
		super(context, ResUtil.getLayoutId(context, "obvifen_protocol_view"));
		this.callback = callback;
		WebView web = (WebView)findViewById(ResUtil.getId(context, "obvifen_protocol_web"));
		// Loading begins before the view is attached, so the page may already be fetching by the
		// time it is shown.
		web.loadUrl(SdkConfig.getTermsUrl(context));
	}

	@Override
	protected void onAttachedToWindow() {
		callback.setTitleBar(View.VISIBLE, StringUtil.getString(getContext(), ResUtil.getStringId(getContext(), "obvifen_protocol_title")));
		callback.setBackEnabled(true);
		super.onAttachedToWindow();
	}
}
