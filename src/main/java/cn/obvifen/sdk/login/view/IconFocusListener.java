package cn.obvifen.sdk.login.view;

import android.view.View;
import android.widget.ImageView;

/**
 * The icon beside a field shows whether the field has focus.
 */
class IconFocusListener implements View.OnFocusChangeListener {
	private final ImageView icon;

	IconFocusListener(ImageView icon) {
		this.icon = icon;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Losing focus clears the selection, so only the focused field's icon is highlighted.
		icon.setSelected(hasFocus);
	}
}
