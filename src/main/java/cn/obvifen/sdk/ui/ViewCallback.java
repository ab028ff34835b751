package cn.obvifen.sdk.ui;

/**
 * What a screen of the SDK asks of the activity that shows it.
 */
public interface ViewCallback {
	void showMessage(String message);

	void showLoading();

	void hideLoading();

	void setBackEnabled(boolean enabled);

	void setTitleBarVisibility(int visibility);

	/**
	 * Sets visibility and title together; screens call it on every attach.
	 */
	void setTitleBar(int visibility, String title);

	void pushView(BaseView view);

	void goBack();
}
