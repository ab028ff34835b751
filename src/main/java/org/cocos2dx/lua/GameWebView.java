/*
 * Web overlay for the game. init turns on JavaScript and DOM storage, turns off zoom and wide
 * viewport, and installs the custom view and chrome clients. Callers size it with setViewParams
 * and attach it with open, which adds it to the given frame layout once and can add a back button.
 * close removes both views, destroys the WebView and then fires the close callback. The chrome
 * client holds the pending file upload callback that the activity fulfils.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

public class GameWebView extends WebView {

	private GameWebViewClient web_view_client = null;
	private GameWebChromeClient web_chrome_client = null;
	private Button close_btn = null;
	/**
	 * True between open and close; stops the view being added twice or torn down twice.
	 */
	private Boolean is_open = false;
	private FrameLayout m_frame_layout = null;
	private ICloseWebViewCallback i_close_call_back = null;
	private float default_scale = 0;

	public GameWebView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		//屏幕缩放设置参数
		setInitialScale(0);
		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		setHorizontalScrollBarEnabled(false);

		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setDisplayZoomControls(false);
		getSettings().setSupportZoom(false);
		getSettings().setBuiltInZoomControls(false);
		getSettings().setUseWideViewPort(false); //不使用页面比例

		web_view_client = new GameWebViewClient();
		setWebViewClient(web_view_client);

		web_chrome_client = new GameWebChromeClient();
		setWebChromeClient(web_chrome_client);
	}

	public void setViewParams(int screen_width, int screen_height)
	{
		DisplayMetrics dm = new DisplayMetrics();
		AppInterface.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The width leaves a strip scaled from 150 design pixels. A 1920-wide display with
		// screen_width 1536 gives 1920/1536*150 = 187.5, truncated to 187, so the width is 1733.
		// The height term multiplies by zero, so the height is the full display height.
		int width = dm.widthPixels - (int)((float)dm.widthPixels / screen_width * 150.0f);
		int height = dm.heightPixels - (int)((float)dm.heightPixels / screen_height * 0.0f);
		FrameLayout.LayoutParams layout_params = new FrameLayout.LayoutParams(width, height);
		layout_params.topMargin = 0;
		layout_params.leftMargin = 0;
		setLayoutParams(layout_params);
	}

	@SuppressWarnings("null")
	private void addFocusChangeListen() {
		setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// zoom bug fix: 更改父类私有变量
				try {
					Field scaleField = WebView.class.getDeclaredField("mDefaultScale");
					scaleField.setAccessible(true);
					scaleField.getFloat(this);
					scaleField.setFloat(this, default_scale);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
					try {
						Field zoomManagerField = WebView.class.getDeclaredField("mZoomManager");
						zoomManagerField.setAccessible(true);
						Object zoomManager = zoomManagerField.get(this);
						Field defaultscale = zoomManagerField.getType().getDeclaredField("mDefaultScale");
						defaultscale.setAccessible(true);
						defaultscale.getFloat(zoomManager);
						defaultscale.setFloat(zoomManager, default_scale);
					} catch (SecurityException e2) {
						e2.printStackTrace();
					} catch (IllegalArgumentException | IllegalAccessException e2) {
						e.printStackTrace();
					} catch (NoSuchFieldException e2) {
						e2.printStackTrace();
						try {
							Field mProviderField = WebView.class.getDeclaredField("mProvider");
							mProviderField.setAccessible(true);
							Object webviewclassic = mProviderField.get(this);
							Field zoomManagerField = webviewclassic.getClass().getDeclaredField("mZoomManager");
							zoomManagerField.setAccessible(true);
							Object zoomManager = zoomManagerField.get(webviewclassic);
							Field defaultscale = zoomManagerField.getType().getDeclaredField("mDefaultScale");
							defaultscale.setAccessible(true);
							defaultscale.getFloat(zoomManager);
							defaultscale.setFloat(zoomManager, default_scale);
						} catch (Exception e3) {
							e3.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Returns null once close has dropped the chrome client.
	 */
	public ValueCallback<Uri> getmUploadMessage() {
		if (null == web_chrome_client) {
			return null;
		} else {
			return web_chrome_client.getmUploadMessage();
		}
	}

	private void addCloseBtn() {
		// The button is built at most once per open, and only after open has stored the layout.
		if (null == close_btn && null != m_frame_layout) {
			DisplayMetrics dm = new DisplayMetrics();
			AppInterface.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			int width = dm.widthPixels;
			int height = dm.heightPixels;

			close_btn = new Button(AppInterface.getActivity());
			close_btn.setText("返回");

			// The button is one eighth of the display each way, 100 px down, with its left edge
			// 319 px short of the right edge. On 1920x1080 that gives 240x135 at left 1601.
			FrameLayout.LayoutParams btn_params = new FrameLayout.LayoutParams(width / 8, height / 8);
			btn_params.leftMargin = width - 319;
			btn_params.topMargin = 100;

			m_frame_layout.addView(close_btn, btn_params);

			close_btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
		}
	}

	public void setCloseCallback(ICloseWebViewCallback i_close_call_back) {
		this.i_close_call_back = i_close_call_back;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void open(FrameLayout m_frame_layout, Boolean is_need_close_btn) {
		// Repeat calls while open ignore the layout argument; they only add the button if asked
		// and request focus.
		if (!is_open) {
			this.m_frame_layout = m_frame_layout;
			m_frame_layout.addView(this);
			is_open = true;
		}
		if (true == is_need_close_btn) {
			addCloseBtn();
		}
		requestFocus();
	}

	public void close() {
		if (is_open) {
			// The button is removed before the view, and destroy runs after removal. The callback
			// fires last, once the view is torn down, and only if the view was open.
			if (null != close_btn) {
				m_frame_layout.removeView(close_btn);
				close_btn = null;
			}
			m_frame_layout.removeView(this);

			destroy();

			web_view_client = null;
			web_chrome_client = null;

			m_frame_layout = null;

			is_open = false;
			if (null != i_close_call_back) {
				i_close_call_back.onClose();
			}
		}
	}
}
