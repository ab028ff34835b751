package cn.obvifen.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A screen of the SDK: the layout it is given, inflated. Its clicks arrive at onClick.
 */
public abstract class BaseView extends FrameLayout implements View.OnClickListener {
	protected View rootView;

	public BaseView(Context context, int layoutId) {
		super(context);
		// Inflated against this frame but added separately, so the layout root keeps the layout
		// params its XML gives it.
		rootView = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(rootView);
	}

	/**
	 * Cancels the requests the screen has running; called when it is left.
	 */
	public void cancelTasks(boolean mayInterrupt) {
	}

	/**
	 * Clicks are ignored unless a screen overrides this method.
	 */
	@Override
	public void onClick(View view) {
	}
}
