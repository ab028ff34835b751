/*
 * Shows the form that binds an email address to a locally stored account and starts the request
 * that does it. The constructor loads the layout, and initViews wires the inputs, the terms link
 * and the submit button, and prefills the user name from the account store. A click on submit runs
 * submit, which validates the input in order and then starts a BindEmailTask. That task reads this
 * view's callback, context and loginActivity fields, and it, not this view, hides the loading
 * indicator again. cancelTasks stops any running task, and attaching or detaching the view turns
 * the back button and title bar on or off.
 */
package cn.obvifen.sdk.login.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.NetworkUtil;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.core.RequestParams;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.login.LoginActivity;
import cn.obvifen.sdk.login.core.Account;
import cn.obvifen.sdk.login.core.AccountDbHelper;
import cn.obvifen.sdk.login.core.InputValidator;
import cn.obvifen.sdk.ui.BaseView;
import cn.obvifen.sdk.ui.ViewCallback;

import java.util.ArrayList;
import java.util.Map;

public class BindEmailView
  extends BaseView
{
  /**
   * Equals the value of ViewGroup.LayoutParams.WRAP_CONTENT.
   */
  public  static  final int WRAP_CONTENT = -2;
  public static final int DIALOG_WIDTH = 440;
  LayoutInflater inflater;
  private EditText nameInput;
  private EditText passwordInput;
  private EditText emailInput;
  private TextView protocolText;
  private CheckBox agreeCheckBox;
  private ImageView nameIcon;
  private ImageView passwordIcon;
  private ImageView confirmIcon;
  Button submitButton;
  /**
   * Time in milliseconds of the last click seen by onClick, whether it was ignored or not; it
   * starts at zero so the first click passes.
   */
  private long lastClickTime = 0L;
  private static boolean firstRun = true;
  String pendingMessage;
  Context context;
  ViewCallback callback;
  LoginActivity loginActivity;
  private int mode;
  AccountDbHelper accountStore;
  /**
   * Holds the last bind task started by submit so that cancelTasks can cancel it.
   */
  BaseTask activeTask = null;
  private LinearLayout termsLayout;
  private ImageView termsIcon;

  
  BaseTask secondaryTask = null;
  
  public BindEmailView(Context context, ViewCallback callback)
  {

    super(context, ResUtil.getLayoutId(context, "obvifen_bind_email_view"));
    this.context = context;
    this.callback = callback;
    // The callback must also be a LoginActivity, otherwise this cast throws ClassCastException.
    this.loginActivity = ((LoginActivity)callback);
    this.inflater = LayoutInflater.from(getContext());
    this.accountStore = new AccountDbHelper(getContext());
    initViews();
  }
  


  private void initViews()
  {
    this.nameInput = ((EditText)findViewById(ResUtil.getId(this.context, "obvifen_bind_name_input")));
    this.nameIcon = ((ImageView)findViewById(ResUtil.getId(this.context, "obvifen_bind_email_usericon")));
    this.nameInput.setOnFocusChangeListener(new IconFocusListener(this.nameIcon));
    this.nameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    this.passwordInput = ((EditText)findViewById(ResUtil.getId(this.context, "obvifen_reg_pass_input")));
    this.passwordIcon = ((ImageView)findViewById(ResUtil.getId(this.context, "obvifen_bind_pass_icon")));
    this.passwordInput.setOnFocusChangeListener(new IconFocusListener(this.passwordIcon));
    this.passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    this.emailInput = ((EditText)findViewById(ResUtil.getId(this.context, "obvifen_bind_email_input")));
    this.confirmIcon = ((ImageView)findViewById(ResUtil.getId(this.context, "obvifen_bind_cpass_icon")));
    // The email field's focus listener drives the icon kept in confirmIcon.
    this.emailInput.setOnFocusChangeListener(new IconFocusListener(this.confirmIcon));
    this.emailInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    this.termsLayout = ((LinearLayout)findViewById(ResUtil.getId(this.context, "obvifen_bind_terms_layout")));
    // The terms row is shown only when SdkConfig supplies a non-null, non-empty terms URL.
    String termsUrl = SdkConfig.getTermsUrl(this.context);
    if ((termsUrl != null) && (!"".equals(termsUrl))) {
      this.termsLayout.setVisibility(View.VISIBLE);
    } else {
      this.termsLayout.setVisibility(View.GONE);
    }
    this.protocolText = ((TextView)findViewById(ResUtil.getId(this.context, "obvifen_bind_txt_protocal")));
    this.protocolText.setOnClickListener(this);
    this.protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    this.submitButton = ((Button)findViewById(ResUtil.getId(this.context, "obvifen_bind_submit_bt")));
    this.submitButton.setOnClickListener(this);
    this.agreeCheckBox = ((CheckBox)findViewById(ResUtil.getId(this.context, "obvifen_bind_cb_sele")));
    this.agreeCheckBox.setOnCheckedChangeListener(new TermsCheckListener(this));
    // Prefill the user name with the first stored account, if there is one
    ArrayList accounts = new AccountDbHelper(this.context).getAllAccounts();
    if (!accounts.isEmpty()) {
      this.nameInput.setText(((Account)accounts.get(0)).userName);
    }
  }
  
  /**
   * Checks, in this order, the user name, a non-empty password, the email format and network
   * connectivity, showing the first failure and stopping there. Only then is the entered password
   * compared with the one stored locally for that user name, and the request is built with the
   * stored password.
   */
  private void submit()
  {
    String userName = this.nameInput.getText().toString().trim();
    String enteredPassword = this.passwordInput.getText().toString().trim();
    String email = this.emailInput.getText().toString().trim();
    Log.e("tag", email + "");
    String checkResult = InputValidator.checkUserName(userName, getContext());
    // The validators return InputValidator.VALID on success and otherwise a message that is shown
    // as it is.
    if (checkResult.equals(InputValidator.VALID)) {
      if ((enteredPassword != null) && (!enteredPassword.equals("")))
      {
        checkResult = InputValidator.checkEmail(email, getContext());
        if (!checkResult.equals(InputValidator.VALID)) {
          this.callback.showMessage(checkResult);
        } else if (!NetworkUtil.isConnected(getContext())) {
          this.callback.showMessage(StringUtil.getString(getContext(),ResUtil.getStringId(this.context, "obvifen_no_netwrok_connected")));
        } else {
          String password = new AccountDbHelper(getContext()).getAccount(userName).password;
          if (!enteredPassword.equals(password))
          {

            Toast.makeText(this.context, "输入的密码不正确，请重新输入...", Toast.LENGTH_SHORT).show(); 
          }
          else{
          // The last argument names the request action for buildParams; a null map means the
          // parameters could not be built.
          Map params = RequestParams.getInstance().buildParams(userName, password, email , "fill_user");
          if (params == null) {
            Toast.makeText(this.context, "传入参数有误...", Toast.LENGTH_SHORT).show();
          } else {
            this.activeTask = new BindEmailTask(this, params);
            // The loading indicator is shown right after the task starts;
            // BindEmailTask.processResponse hides it.
            this.activeTask.execute();
            this.callback.showLoading();
          }
        }
      }
      } else {
        this.callback.showMessage("密码输入为空，请输入密码");
      }
    } else {
      this.callback.showMessage(checkResult);
    }
  }
  

  /**
   * Cancels whichever of the two tasks is set; async is passed straight to BaseTask.cancel.
   */
  @Override
  public void cancelTasks(boolean async)
  {
    if (this.activeTask != null) {
      this.activeTask.cancel(async);
    }
    if (this.secondaryTask != null) {
      this.secondaryTask.cancel(async);
    }
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    // While attached, the back button is enabled and the title bar shows the bind-email title;
    // onDetachedFromWindow undoes both.
    this.callback.setBackEnabled(true);
    this.callback.setTitleBar(View.VISIBLE, StringUtil.getString(
      getContext(), ResUtil.getStringId(this.context, "obvifen_bind_email_title")));
    super.onAttachedToWindow();
    postInvalidate();
  }
  
  @Override
  public void onClick(View v)
  {
    // Ignore clicks that follow the previous one within 1.5 seconds
    long currClickTime = System.currentTimeMillis();
    // The stored time is refreshed even for ignored clicks, so steady tapping keeps being ignored:
    // clicks at 0, 1000 and 2000 ms run only the first, because each later one comes 1000 ms after
    // the one before.
    if (currClickTime - this.lastClickTime < 1500L) {
      this.lastClickTime = currClickTime;
    } else {
      this.lastClickTime = currClickTime;
      int id = v.getId();
      if (id == ResUtil.getId(this.context, "obvifen_bind_submit_bt")) {
        submit();
      } else if (id == ResUtil.getId(this.context, "obvifen_bind_txt_protocal")) {
        // The protocol link opens ProtocolView on top of this view through the callback.
        this.callback.pushView(new ProtocolView(getContext(), this.callback));
      }
    }
  }
  
  @Override
  protected void onDetachedFromWindow()
  {
    this.callback.setBackEnabled(false);
    this.callback.setTitleBar(View.GONE, "");
    super.onDetachedFromWindow();
  }
}
