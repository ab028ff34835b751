/*
 * Sends the bind-email request built by BindEmailView and reports the server's reply to the user.
 * doInBackground posts the stored params through ServerApi.postUserCenter, and onPostExecute casts
 * the result to a String and hands it to processResponse, which uses the owner view's callback,
 * context and loginActivity.
 */
package cn.obvifen.sdk.login.view;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cn.obvifen.sdk.common.utils.BaseTask;
import cn.obvifen.sdk.common.utils.ResUtil;
import cn.obvifen.sdk.common.utils.StringUtil;
import cn.obvifen.sdk.login.core.ServerApi;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class BindEmailTask
  extends BaseTask
{
  final Map params;
  final BindEmailView owner;
  BindEmailTask(BindEmailView owner, Map params)
  {
    this.owner = owner;
    this.params = params;
  }
  
  @Override
  public Activity getActivity()
  {
    return this.owner.loginActivity;
  }
  
  @Override
  protected void onPostExecute(Object result)
  {
    processResponse((String)result);
  }
  
  /**
   * Hides the loading indicator first on every path. A non-empty reply is parsed for code and
   * message, and the message is toasted whatever the code is. An empty message or unparsable JSON
   * gives the generic retry toast, and a null or empty reply shows the network-error string
   * through the callback.
   */
  protected void processResponse(String s)
  {
    this.owner.callback.hideLoading();
    if ((s != null) && (!s.equals(""))) {
      try
      {
        JSONObject jsonObject = new JSONObject(s);
        int code = jsonObject.getInt("code");
        String msg = jsonObject.getString("message");
        Log.e("tag", "code: " + code);
        Log.e("tag", "msg: " + msg);
        if ((msg != null) && (!msg.equals(""))) {
          Toast.makeText(this.owner.context, "" + msg, Toast.LENGTH_LONG).show();
        } else {
          Toast.makeText(this.owner.context, "操作失败，请重试...", Toast.LENGTH_LONG).show();
        }
      } catch (JSONException e) {
        e.printStackTrace();
        Toast.makeText(this.owner.context, "操作失败，请重试...", Toast.LENGTH_LONG).show();
      }
    } else {
      this.owner.callback.showMessage(StringUtil.getString(
        this.owner.getContext(), ResUtil.getStringId(this.owner.context, "obvifen_netwrok_error")));
    }
  }
  
  @Override
  protected Object doInBackground()
  {
    return postParams();
  }
  
  @Override
  protected void onCancelled() {}
  
  protected String postParams()
  {
    return ServerApi.postUserCenter(this.params);
  }
}
