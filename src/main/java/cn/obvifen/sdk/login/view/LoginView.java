/*
 * Builds the login screen and drives each way of signing in from it: typed credentials, a one-key
 * generated account, an auto-login countdown and picking a saved account from a dropdown. The
 * constructor loads the login layout through BaseView, wires the widgets and prefills the fields
 * from the account database, an accounts file or an older record, starting AutoLoginTask when the
 * stored account allows it. Network work runs in LoginRequestTask, OneKeyRequestTask and
 * VcodeRequestTask, which read this view's package-private fields such as callback, accountDb and
 * loginActivity. Visibility of logo, title bar, third-party buttons and contact links is decided
 * on attach from SdkConfig and ThirdPartyConfig.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.LogUtils;
import cn.obvifen.sdk.common.utils.NetworkUtil;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.RequestParams;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.core.ServiceInfo;
import cn.obvifen.sdk.login.AutoLoginDialog;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.Account;
import cn.obvifen.sdk.login.core.AccountCenter;
import cn.obvifen.sdk.login.core.AccountDbHelper;
import cn.obvifen.sdk.login.core.InputValidator;
import cn.obvifen.sdk.login.core.LoginRecord;
import cn.obvifen.sdk.platform.ThirdPartyConfig;
import cn.obvifen.sdk.ui.BaseView;
import cn.obvifen.sdk.ui.ViewCallback;

import java.util.ArrayList;
import java.util.Map;

public class LoginView extends BaseView implements AdapterView.OnItemClickListener {
	public static final int DIALOG_WIDTH = 440;
	/**
	 * Same value as Android's LayoutParams.WRAP_CONTENT; passed as the popup height so the list
	 * sizes to its rows.
	 */
	public static final int WRAP_CONTENT = -2; 
	
	/**
	 * Static, so it is shared with AutoLoginTask, which checks it after each one-second sleep; it
	 * is set false just before a countdown starts and the task sets it false again when done.
	 */
	public static boolean autoLoginCancelled = false;
	/**
	 * The same object as callback; the constructor casts it, so the host must be a LoginActivity.
	 */
	LoginActivity loginActivity;
	Context context;
	ViewCallback callback;
	LayoutInflater inflater;

	private ImageView userIcon;
	EditText usernameEdit;
	private String pendingText = ""; 
	private ImageView passwordIcon;
	EditText passwordEdit;
	Button onekeyButton;
	Button submitButton;
	Button registerButton;
	TextView modifyPasswordText;
	TextView findPasswordText;
	TextView contactUs1Text;
	TextView contactUs2Text;
	LinearLayout contactUsLayout;
	private TextView qqText;
	private TextView hotlineText;

	Button eyeButton;
	private EditText vcodeEdit;
	ImageView vcodeImage;
	ProgressBar vcodeProgress;
	private ImageView vcodeIcon;
	/**
	 * Only the most recent login and one-key tasks are kept, so cancelTasks reaches those and not
	 * earlier ones.
	 */
	BaseTask loginTask;
	BaseTask oneKeyTask;
	private RelativeLayout vcodeLayout;

	ImageView downArrow;
	AccountDbHelper accountDb;

	AsyncTask autoLoginTask;
	AutoLoginDialog autoLoginDialog;

	private PopupWindow dropdownWindow = null;
	private RelativeLayout accountDropContainer;
	private ListView accountListView = null;
	AccountAdapter accountAdapter = null;
	/**
	 * Rebuilt from the database on every dropdown click; positions in this list are the positions
	 * onItemClick receives.
	 */
	ArrayList accountItems = new ArrayList();

	ArrayList dbAccounts = new ArrayList();
	ArrayList fileAccounts = new ArrayList();

	private RelativeLayout infoLayout;
	private RelativeLayout thirdPartyLayout;
	private Button qqButton;
	private Button sinaButton;
	TextView bindEmailText;
	private int userLayoutWidth;
	private ImageView logoImage;
	/**
	 * Time of the last accepted submit or one-key click, shared by both buttons for the two-second
	 * debounce in onClick.
	 */
	private long lastClickTime = 0;

	/**
	 * initViews must run before autoFillAccount, which writes into the edit fields and may open
	 * the auto-login dialog; any exception from the prefill is printed and swallowed so the view
	 * is still built.
	 */
	public LoginView(Context context, ViewCallback host) {
		super(context, ResUtil.getLayoutId(context, "obvifen_login_view"));
		this.context = context;
		callback = host;
		this.loginActivity = ((LoginActivity)host);

		inflater = LayoutInflater.from(getContext());
		accountDb = new AccountDbHelper(getContext());
		this.context = context;
		initViews();
		try {
			autoFillAccount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves each widget by resource name through ResUtil and makes this view the click listener
	 * for most controls, so onClick dispatches on their ids.
	 */
	private void initViews() {
		logoImage = (ImageView)findViewById(ResUtil.getId(context, "obvifen_login_logo_img"));
		userIcon = (ImageView)findViewById(ResUtil.getId(context, "obvifen_login_user_img"));
		usernameEdit = (EditText)findViewById(ResUtil.getId(context, "obvifen_login_username_et"));
		usernameEdit.setOnFocusChangeListener(new IconFocusListener(userIcon));
		usernameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		passwordIcon = (ImageView)findViewById(ResUtil.getId(context, "obvifen_login_pass_img"));
		passwordEdit = (EditText)findViewById(ResUtil.getId(context, "obvifen_login_password_et"));
		passwordEdit.setOnFocusChangeListener(new IconFocusListener(passwordIcon));
		passwordEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		
		eyeButton = (Button)findViewById(ResUtil.getId(context, "obvifen_login_eye_img"));
		eyeButton.setSelected(false);
		passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		eyeButton.setOnClickListener(new PasswordToggleListener(this));

		infoLayout = ((RelativeLayout)findViewById(ResUtil.getId(context, "obvifen_login_info_layout")));
		submitButton = ((Button)findViewById(ResUtil.getId(context, "obvifen_login_submit_bt")));
		submitButton.setOnClickListener(this);

		registerButton = ((Button)findViewById(ResUtil.getId(context, "obvifen_register_btn")));
		registerButton.setOnClickListener(this);

		modifyPasswordText = ((TextView)findViewById(ResUtil.getId(context, "obvifen_modify_password_tv")));
		modifyPasswordText.setOnClickListener(this);

		contactUsLayout = ((LinearLayout)findViewById(ResUtil.getId(context, "obvifen_login_contactus_tv1_layout")));
		contactUs1Text = ((TextView)findViewById(ResUtil.getId(context, "obvifen_login_contactus_tv1")));
		contactUs1Text.setOnClickListener(this);
		contactUs2Text = ((TextView)findViewById(ResUtil.getId(context, "obvifen_login_contactus_tv2")));
		contactUs2Text.setOnClickListener(this);

		findPasswordText = ((TextView)findViewById(ResUtil.getId(context, "obvifen_find_password_tv")));
		findPasswordText.setOnClickListener(this);
		thirdPartyLayout = ((RelativeLayout)findViewById(ResUtil.getId(context, "obvifen_login_thirdparty_layout")));

		qqText = ((TextView)findViewById(ResUtil.getId(context, "obvifen_login_qq_tv")));
		qqText.setText("");
		hotlineText = ((TextView)findViewById(ResUtil.getId(context, "obvifen_login_hotline_tv")));
		hotlineText.setText("");
		// Support lines stay blank unless a value is configured; every x in the template is
		// replaced, so a template "QQ: x" with qq 12345 becomes "QQ: 12345".
		String qq = ServiceInfo.getQq(context);
		String hotline = ServiceInfo.getHotline(context);
		
		
		if ((qq != null) && (!"".equals(qq))) {
			qqText.setText(StringUtil.getString(getContext(), ResUtil.getStringId(context, "obvifen_qq")).replace("x", qq));
		}

		if ((hotline != null) && (!"".equals(hotline)))
			hotlineText.setText(StringUtil.getString(getContext(), ResUtil.getStringId(context, "obvifen_hotline")).replace("x", hotline));

		onekeyButton = ((Button)findViewById(ResUtil.getId(context, "obvifen_onekey_bt")));
		onekeyButton.setOnClickListener(this);

		accountDropContainer = ((RelativeLayout)findViewById(ResUtil.getId(context, "obvifen_login_down_container")));
		accountDropContainer.setOnClickListener(this);
		downArrow = ((ImageView)findViewById(ResUtil.getId(context, "obvifen_login_down")));

		qqButton = ((Button)findViewById(ResUtil.getId(context, "obvifen_qq_btn")));
		qqButton.setOnClickListener(this);
		sinaButton = ((Button)findViewById(ResUtil.getId(context, "obvifen_sina_btn")));
		sinaButton.setOnClickListener(this);

		vcodeLayout = ((RelativeLayout)findViewById(ResUtil.getId(context, "obvifen_login_vcode_layout")));
		// The verification-code row and its spinner start hidden; getVcode shows the spinner when
		// the image is tapped.
		vcodeLayout.setVisibility(View.GONE);
		vcodeImage = ((ImageView)findViewById(ResUtil.getId(context, "obvifen_login_vcode_img")));
		vcodeImage.setOnClickListener(this);
		vcodeIcon = ((ImageView)findViewById(ResUtil.getId(context, "obvifen_login_vcode_icon_img")));
		vcodeEdit = ((EditText)findViewById(ResUtil.getId(context, "obvifen_login_vcode_et")));
		vcodeEdit.setOnFocusChangeListener(new IconFocusListener(vcodeIcon));
		vcodeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		vcodeProgress = ((ProgressBar)findViewById(ResUtil.getId(context, "obvifen_login_vcode_progress")));
		vcodeProgress.setVisibility(View.GONE);

		bindEmailText = (TextView)findViewById(ResUtil.getId(context, "obvifen_bind_email_tv"));
		bindEmailText.setClickable(true);
		bindEmailText.setOnClickListener(this);
	}

	/**
	 * Puts the first valid database account into the fields and leaves them untouched when there
	 * is none; it runs on every attach.
	 */
	private void fillFromDb() {
		dbAccounts = accountDb.getValidAccounts();

		if (dbAccounts.size() > 0) {
			LogUtils.info("Get Login Account from DB");
			Account account = (Account)dbAccounts.get(0);
			usernameEdit.setText(account.userName);
			passwordEdit.setText(account.password);
		}
	}

	/**
	 * Tries three sources in order and stops at the first that yields an account: valid database
	 * accounts (first entry), the accounts list read through AccountCenter (last entry), then the
	 * old record. Only the database path can start auto-login.
	 */
	private void autoFillAccount() {
		dbAccounts = accountDb.getValidAccounts();

		if (dbAccounts.size() > 0) {
			LogUtils.info("Get Login Account from DB");
			Account account = (Account)dbAccounts.get(0);
			usernameEdit.setText(account.userName);
			passwordEdit.setText(account.password);

			// Auto-login needs the account's flag set to 1, a password that is not blank after
			// trimming, and LoginActivity.skipAutoLogin false.
			if ((account.autoLogin == 1) && (!"".equals(account.password.trim())) && (!LoginActivity.skipAutoLogin)) {
				// The flag is cleared before the task starts so an earlier cancellation does not
				// stop this countdown at once, and the dialog is shown before execute because
				// AutoLoginTask writes each remaining second into it; with 3 the login is
				// submitted after about three seconds.
				autoLoginCancelled = false;
				autoLoginDialog = new AutoLoginDialog((LoginActivity)callback);
				autoLoginTask = new AutoLoginTask(this);
				autoLoginDialog.show();
				autoLoginTask.execute(new Integer[] { 3 });
			}
		} else {
			fileAccounts = AccountCenter.readAccounts(true);

			if (fileAccounts.size() > 0) {
				LogUtils.info("Get Login Account from Accounts file");
				LoginRecord tmpAccount = (LoginRecord)fileAccounts.get(fileAccounts.size() - 1);
				usernameEdit.setText(tmpAccount.userName);
				passwordEdit.setText(tmpAccount.password);
			} else {
				LoginRecord temAccount = AccountCenter.readOldAccount();
				// Used only when both name and password are non-empty; the record is stamped with
				// the current time and login type and saved through AccountCenter before filling
				// the fields.
				if ((temAccount.userName != null) && (!"".equals(temAccount.userName)) && (temAccount.password != null) && (!"".equals(temAccount.password))) {
					LogUtils.info("Get Login Account from old sdk file");
					temAccount.loginTime = System.currentTimeMillis();
					temAccount.loginType = AccountCenter.loginType;
					AccountCenter.saveLastLogin(temAccount);
					usernameEdit.setText(temAccount.userName);
					passwordEdit.setText(temAccount.password);
				} else {
					// No account from any source, so both fields are cleared.
					usernameEdit.setText("");
					passwordEdit.setText("");
					onekeyButton.setOnClickListener(this);
				}
			}
		}
	}

	/**
	 * Reached from the submit button and from AutoLoginTask when its countdown ends. Checks run in
	 * order, user name then password then network, and only the first failing check's message is
	 * shown; both fields are trimmed first and the trimmed values are what the task stores on
	 * success.
	 */
	final void submitLogin() {
		String username = usernameEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString().trim();
		String usernameResult = InputValidator.checkUserName(username, getContext());
		if (usernameResult.equals(InputValidator.VALID)) {
			String passwordResult = InputValidator.checkPassword(password, getContext());
			if (!passwordResult.equals(InputValidator.VALID)) {
				callback.showMessage(passwordResult);
			} else if (!NetworkUtil.isConnected(getContext())) {
				callback.showMessage(StringUtil.getString(getContext(), ResUtil.getStringId(context, "obvifen_no_netwrok_connected")));
			} else {
				// A null map means the parameters could not be built, so a toast is shown and no
				// request is sent.
				Map params = RequestParams.getInstance().buildParams(username, password, "", "login");
				if (params == null) {
					Toast.makeText(getContext(), "传入参数有误...", Toast.LENGTH_LONG).show();
				} else {
					// The loading indicator shown here is hidden by
					// LoginRequestTask.handleResponse when the reply arrives.
					loginTask = new LoginRequestTask(this, params, username, password);
					loginTask.execute();
					callback.showLoading();
				}
			}
		} else {
			callback.showMessage(usernameResult);
		}
	}
	
	
	
	/**
	 * Sends speed_register with empty credentials, and OneKeyRequestTask takes the user name and
	 * password from the reply; when the parameters cannot be built nothing happens and no message
	 * is shown.
	 */
	private void oneKeyLogin() {
		Map params = RequestParams.getInstance().buildParams("", "", "", "speed_register");
		if (params != null) {
			oneKeyTask = new OneKeyRequestTask(this, params);
			oneKeyTask.execute();
			callback.showLoading();
		}
	}

	private void getVcode() {
		LogUtils.debug("LoginView", "vcode img clicked");
		vcodeProgress.setVisibility(View.VISIBLE);
		VcodeRequestTask task = new VcodeRequestTask(this);
		task.execute();
	}

	/**
	 * Builds the dropdown without showing it. The popup width is read from the user-name row at
	 * this moment, but the popup is created only once, so later calls reuse the first width; the
	 * adapter and list view are likewise created once and refreshed with the new items. With no
	 * saved accounts the container is made unclickable.
	 */
	private void showAccountDropdown() {
		userLayoutWidth = findViewById(ResUtil.getId(context, "obvifen_login_user_layout")).getWidth();
		accountItems.clear();
		dbAccounts = accountDb.getValidAccounts();
		if (dbAccounts.size() > 0) {
			accountDropContainer.setClickable(true);
			for (int i = 0; i < dbAccounts.size(); ++i) {
				Account dbAccount = (Account)dbAccounts.get(i);
				accountItems.add(new AccountItem(this, dbAccount.userName, dbAccount.password, 1));
			}
		} else {
			accountDropContainer.setClickable(false);
		}

		if (accountAdapter == null) {
			accountAdapter = new AccountAdapter(this, accountItems);
		} else {
			accountAdapter.setItems(accountItems);
		}

		if (accountListView == null)
			accountListView = new ListView(context);

		accountListView.setDivider(getResources().getDrawable(ResUtil.getDrawableId(context, "obvifen_img_line")));
		accountListView.setCacheColorHint(-1052952);
		accountListView.setOnItemClickListener(this);
		accountListView.setAdapter(accountAdapter);
		if (dropdownWindow == null)
			dropdownWindow = new PopupWindow(accountListView, userLayoutWidth, WRAP_CONTENT, true);

		dropdownWindow.setFocusable(true);
		dropdownWindow.setOutsideTouchable(true);
		dropdownWindow.setBackgroundDrawable(getResources().getDrawable(ResUtil.getDrawableId(context, "obvifen_input_down")));
		dropdownWindow.setOnDismissListener(new DropdownDismissListener(this));
	}

	/**
	 * Assumes showAccountDropdown has already created the popup; it also switches the arrow to its
	 * selected drawable.
	 */
	public void showDropdown() {
		RelativeLayout anchor = (RelativeLayout)findViewById(ResUtil.getId(context, "obvifen_login_user_layout"));
		if (downArrow != null) {
			downArrow.setBackgroundResource(ResUtil.getDrawableId(context, "obvifen_arrow_down_sel"));
		}
		dropdownWindow.showAsDropDown(anchor, 0, WRAP_CONTENT);
	}

	/**
	 * Cancels only the password-login and one-key tasks, passing the flag straight to their cancel
	 * call; the auto-login countdown and verification-code requests are not touched here.
	 */
	@Override
	public void cancelTasks(boolean flag) {
		if (loginTask != null) {
			LogUtils.info("Login Request is going to be cancelled");
			loginTask.cancel(flag);
		}

		if (oneKeyTask != null) {
			LogUtils.info("OneKeyGame Request is going to be cancelled");
			oneKeyTask.cancel(flag);
		}
	}

	public void dismissDropdown() {
		dropdownWindow.dismiss();
	}

	/**
	 * Refills the fields from the database each time the view is attached, then sets the host's
	 * title bar: hidden with back disabled by default, shown with a title and back enabled only
	 * when the logo is off and SdkConfig.showTitle is 1.
	 */
	@Override
	protected void onAttachedToWindow() {
		fillFromDb();
		callback.setBackEnabled(false);
		callback.setTitleBarVisibility(View.GONE);

		if (SdkConfig.showLogo == 0) {
			logoImage.setVisibility(View.GONE);
			if (SdkConfig.showTitle == 1) {
				callback.setTitleBarVisibility(View.VISIBLE);
				callback.setBackEnabled(true);
				callback.setTitleBar(View.VISIBLE, StringUtil.getString(getContext(), ResUtil.getStringId(context, "obvifen_login_title")));
			} else if (SdkConfig.showTitle == 0) {
				callback.setTitleBarVisibility(View.GONE);
				callback.setBackEnabled(false);
			}
		} else {
			logoImage.setVisibility(View.VISIBLE);
		}

		// With any third-party login enabled, the third-party row replaces the info row and only
		// the second contact link stays visible; otherwise the info row shows and both contact
		// links are hidden.
		if ((ThirdPartyConfig.qqEnabled) || (ThirdPartyConfig.sinaEnabled)) {
			thirdPartyLayout.setVisibility(View.VISIBLE);
			contactUsLayout.setVisibility(View.GONE);
			contactUs2Text.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			if (ThirdPartyConfig.qqEnabled)
				qqButton.setVisibility(View.VISIBLE);
			else {
				qqButton.setVisibility(View.GONE);
			}

			if (ThirdPartyConfig.sinaEnabled)
				sinaButton.setVisibility(View.VISIBLE);
			else {
				sinaButton.setVisibility(View.GONE);
			}
		} else {
			thirdPartyLayout.setVisibility(View.GONE);
			contactUsLayout.setVisibility(View.GONE);
			contactUs2Text.setVisibility(View.GONE);
			infoLayout.setVisibility(View.VISIBLE);
		}

		// Checked last so it overrides the contact visibility set above.
		if (SdkConfig.hideContact == 1) {
			contactUsLayout.setVisibility(View.GONE);
			contactUs2Text.setVisibility(View.GONE);
		}

		postInvalidate();
		super.onAttachedToWindow();
	}

	/**
	 * Dispatches on the view id, resolving each candidate id by name through ResUtil on every
	 * click.
	 */
	@Override
	public void onClick(View view) {
		int id = view.getId();
		long curTime = System.currentTimeMillis();

		if (id == ResUtil.getId(context, "obvifen_login_submit_bt")) {
			// login button
			if (curTime - lastClickTime > 2000) {
				// With an accepted click at 10000 ms, a click at 11500 is ignored (1500 is not
				// over 2000) and one at 12100 is accepted; the same timestamp also gates the
				// one-key button.
				lastClickTime = curTime;
				submitLogin();
			}

		} else if (id == ResUtil.getId(context, "obvifen_onekey_bt")) {
			if (curTime - lastClickTime > 2000) {
				lastClickTime = curTime;
				oneKeyLogin();
			}
		} else if (id == ResUtil.getId(context, "obvifen_register_btn")) {
			LogUtils.info("registr");
			// The register view is given the current size of rootView.
			callback.pushView(new RegisterView(getContext(), callback, rootView.getWidth(), rootView.getHeight()));
		} else if (id == ResUtil.getId(context, "obvifen_modify_password_tv")) {
			callback.pushView(new ModifyPasswordView(getContext(), callback, usernameEdit.getText().toString().trim(), true));
		} else if (id == ResUtil.getId(context, "obvifen_find_password_tv")) {
			callback.pushView(new FindPasswordView(getContext(), callback));
		} else if ((id == ResUtil.getId(context, "obvifen_login_contactus_tv1")) || (id == ResUtil.getId(context, "obvifen_login_contactus_tv2"))) {
			callback.pushView(new ContactUsView(getContext(), loginActivity));
			
		} else if (id == ResUtil.getId(context, "obvifen_login_down_container")) {
			// The list is rebuilt before deciding: it opens only when closed and non-empty, and
			// any other click dismisses it, including a click made while the list is empty.
			showAccountDropdown();
			if ((!dropdownWindow.isShowing()) && (accountItems.size() != 0)) {
				showDropdown();
			} else {
				dismissDropdown();
			}
		} else if (id == ResUtil.getId(context, "obvifen_bind_email_tv")) {
			callback.pushView(new BindEmailView(getContext(), callback));
		} else if (id == ResUtil.getId(context, "obvifen_login_vcode_img")) {
			getVcode();
		} 
	}

	/**
	 * Leaves the host with the title bar visible and back disabled when this view is removed.
	 */
	@Override
	protected void onDetachedFromWindow() {
		callback.setBackEnabled(false);
		callback.setTitleBarVisibility(View.VISIBLE);
		super.onDetachedFromWindow();
	}

	/**
	 * Copies the chosen saved account's name and password into the fields and closes the list; the
	 * position indexes accountItems directly since the adapter was given that list.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View item, int position, long id) {
		AccountItem accountItem = (AccountItem)accountItems.get(position);
		String username = accountItem.username;
		String password = accountItem.password;
		usernameEdit.setText(username);
		passwordEdit.setText(password);
		dismissDropdown();
	}
}
