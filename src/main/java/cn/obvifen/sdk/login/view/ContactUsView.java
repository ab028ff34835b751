/*
 * Builds a screen with two contact lines, each filled from a ServiceInfo setting. When attached,
 * it asks the LoginActivity for a visible title and an enabled back button.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.ServiceInfo;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.ui.BaseView;

/**
 * Customer service's QQ and hotline, from the app's settings.
 */
public class ContactUsView extends BaseView {
	private final LoginActivity loginActivity;

	public ContactUsView(Context context, LoginActivity loginActivity) {
		super(context, ResUtil.getLayoutId(context, "obvifen_contact_us_view"));
		this.loginActivity = loginActivity;
		show("obvifen_contact_qq_tv", "obvifen_qq", ServiceInfo.getQq(context));
		show("obvifen_contact_hotline_tv", "obvifen_hotline", ServiceInfo.getHotline(context));
	}

	private void show(String viewName, String textName, String value) {
		TextView text = (TextView)findViewById(ResUtil.getId(getContext(), viewName));
		// The string resource is a template in which every letter x is replaced by the setting's
		// value. For example, template "QQ: x" with value "12345" gives "QQ: 12345". A null
		// setting leaves the line blank.
		text.setText(value == null ? "" : StringUtil.getString(getContext(), ResUtil.getStringId(getContext(), textName)).replace("x", value));
	}

	@Override
	protected void onAttachedToWindow() {
		loginActivity.setTitleBar(View.VISIBLE, StringUtil.getString(getContext(), ResUtil.getStringId(getContext(), "obvifen_contact_us_title")));
		loginActivity.setBackEnabled(true);
		super.onAttachedToWindow();
	}
}
