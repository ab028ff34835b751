/*
 * Client for the SDK's login, account and payment HTTP endpoints, held as a process-wide
 * singleton. Most request methods follow one path: a RequestBuilder or PayRequestBuilder turns the
 * arguments into a JSONObject, the JSON text is posted through HttpUtils to an ApiEndpoint URL,
 * and the reply is either mapped onto a response class by JsonUtils.fromJson or handed back as a
 * raw string. Account methods use getUrl() and payment methods use getSecondaryUrl(). fetchLines
 * differs: it issues a plain GET and returns the body line by line. All methods read the shared
 * static appContext, so getInstance has to run first.
 */
package cn.obvifen.sdk.login.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

import cn.obvifen.sdk.constant.ApiEndpoint;
import cn.obvifen.sdk.model.GameLoginResponse;
import cn.obvifen.sdk.model.PayResponse;
import cn.obvifen.sdk.model.ValidUserResponse;
import cn.obvifen.sdk.common.utils.HttpClientFactory;
import cn.obvifen.sdk.common.utils.HttpUtils;
import cn.obvifen.sdk.common.utils.JsonUtils;
import cn.obvifen.sdk.common.utils.LogUtils;
import cn.obvifen.sdk.core.SdkConfig;
import cn.obvifen.sdk.request.LoginRequest;
import cn.obvifen.sdk.response.AccountVerifyCodeResponse;
import cn.obvifen.sdk.response.GeneratedAccountResponse;
import cn.obvifen.sdk.response.ModifyPasswordResponse;
import cn.obvifen.sdk.response.OneKeyGameResponse;
import cn.obvifen.sdk.response.PhoneBindResponse;
import cn.obvifen.sdk.response.RegisterResponse;
import cn.obvifen.sdk.response.UserLoginResponse;
import cn.obvifen.sdk.response.VerifyCodeResponse;
import cn.obvifen.sdk.pay.entity.ChargeExtra;
import cn.obvifen.sdk.pay.entity.ChargeInfo;
import cn.obvifen.sdk.pay.entity.ChargeRequest;
import cn.obvifen.sdk.pay.entity.ChargeResult;
import cn.obvifen.sdk.pay.entity.PayListRequest;

public class LoginApiClient {

    /**
     * Single shared instance, created lazily in getInstance.
     */
    private static LoginApiClient instance = null;
    /**
     * Public and static; every builder and HTTP helper gets this context. Setting it to null makes
     * the next getInstance call build a new instance.
     */
    public static Context appContext = null;

    /**
     * Private so that instances come only from getInstance. SdkConfig.init runs once for each new
     * instance, before any request is built.
     */
    private LoginApiClient(Context context) {
        appContext = context;
        SdkConfig.init(context);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. A later call with a
     * different context returns the existing instance and ignores that context, unless appContext
     * has been cleared.
     */
    public static synchronized LoginApiClient getInstance(Context context) {
        if (instance == null || appContext == null) {
            instance = new LoginApiClient(context);
        }
        return instance;
    }
    
    /**
     * Returns null when HttpUtils.post yields null, and otherwise the parsed GameLoginResponse.
     * checkValidUser, doBindUnbindPhone, doUserLogin, doVerifyCode, doGeneratedAccount,
     * doModifyPassword, doOneKeyGame and getAccountVerifyCode follow the same null-then-parse
     * shape.
     */
    public GameLoginResponse doGameLogin(final LoginRequest requestData) {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildGameLogin(requestData);
        LogUtils.info("doGameLogin() - Request_Jason", json.toString());
        
        String url = ApiEndpoint.GAME_LOGIN.getUrl();
        LogUtils.info("doGameLogin() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doGameLogin() - Response_Jason_String", response);
            return JsonUtils.fromJson(GameLoginResponse.class, response);
        }
    }

    /**
     * Takes no arguments, so everything sent comes from RequestBuilder's own data.
     */
    public ValidUserResponse checkValidUser() {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildValidUser();
        LogUtils.info("Request_Jason", json.toString());
        String url = ApiEndpoint.VALID_USER.getUrl();
        LogUtils.info("Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("Response_Jason_String", response);
            return JsonUtils.fromJson(ValidUserResponse.class, response);
        }
    }
    
    /**
     * type goes to buildBindUnbindPhone unchanged, and that builder decides how it is encoded.
     */
    public PhoneBindResponse doBindUnbindPhone(String username, String phone, String authCode, int type) {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildBindUnbindPhone(username, phone, authCode, type);
        LogUtils.info("doBindUnbindPhone() - Request_Jason", json.toString());
        String url = ApiEndpoint.BIND_UNBIND_PHONE.getUrl();
        LogUtils.info("doBindUnbindPhone() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doBindUnbindPhone() - Response_Jason_String", response);
            return JsonUtils.fromJson(PhoneBindResponse.class, response);
        }
    }
    
    public UserLoginResponse doUserLogin(String userName, String password, int type, String uuid) {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildUserLogin(userName, password, type, uuid);
        LogUtils.info("doUserLogin() - Request_Jason", json.toString());
        String url = ApiEndpoint.USER_LOGIN.getUrl();
        LogUtils.info("doUserLogin() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doUserLogin() - Response_Jason_String", response);
            return JsonUtils.fromJson(UserLoginResponse.class, response);
        }
    }
    
    public RegisterResponse doUserRegister(String userName, String phone, String authCode) {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildUserRegister(userName, phone, authCode);
        LogUtils.info("doUserRegister() - Request_Jason", json.toString());
        String url = ApiEndpoint.USER_REGISTER.getUrl();
        LogUtils.info("doUserRegister() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        // The response is logged and passed to JsonUtils.fromJson without a null check, so a
        // failed post yields whatever fromJson returns for null input.
        LogUtils.info("doUserRegister() - Response_Jason_String", response);
        return JsonUtils.fromJson(RegisterResponse.class, response);
    }
    
    public VerifyCodeResponse doVerifyCode(String phone, String type) {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildVerifyCode(phone, type);
        LogUtils.info("doVerifyCode() - Request_Jason", json.toString());
        String url = ApiEndpoint.GET_VERIFY_CODE.getUrl();
        LogUtils.info("doVerifyCode() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doVerifyCode() - Response_Jason_String", response);
            return JsonUtils.fromJson(VerifyCodeResponse.class, response);
        }
    }
    
    /**
     * Posts a charge request to the secondary GET_CHARGE URL and fills a ChargeResult from the
     * reply. Returns null for a null or empty response, or when the text is not valid JSON.
     */
    public ChargeResult doYysCharge(ChargeRequest chargeRequestData,
            ChargeInfo chargeInfoData) {

        PayRequestBuilder builder = PayRequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildYysCharge(chargeRequestData, chargeInfoData);
        LogUtils.info("doYysCharge() Request Jason -" + json.toString());

        String url = ApiEndpoint.GET_CHARGE.getSecondaryUrl();
        LogUtils.info("doYysCharge() Request_Url - " + url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        JsonUtils.validate(PayResponse.class, response);
        if (response == null || "".equals(response)) {
            return null;
        }
        LogUtils.info("doYysCharge() Response Jason -" + response);

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            if (jsonObject != null) {
                ChargeResult chargeResult = new ChargeResult();
                // ChargeResult reads its own fields out of the parsed object.
                chargeResult.fromJson(jsonObject);
                return chargeResult;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw response text, possibly null, for the caller to parse; JsonUtils.validate is
     * run on it against PayResponse first.
     */
    public String getPayList(PayListRequest payListData) {
        PayRequestBuilder builder = PayRequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildPayList(payListData);
        LogUtils.info("请求支付列表 Request_Jason：" + json.toString());
        String url = ApiEndpoint.GET_PAYLIST.getSecondaryUrl();
        LogUtils.info("Request_Url:" + url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        JsonUtils.validate(PayResponse.class, response);
        
        return response;
    }

    /**
     * Uses the same endpoint as doYysCharge, but the body comes from buildChargeOrder and the raw
     * text is returned instead of a ChargeResult.
     */
    public String getChargeOrderNo(ChargeRequest chargeRequestData) {
        PayRequestBuilder builder = PayRequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildChargeOrder(chargeRequestData);
        LogUtils.info("非卡类获取订单号 Request_Jason：" + json.toString());
        String url = ApiEndpoint.GET_CHARGE.getSecondaryUrl();
        LogUtils.info("Request_Url：" + url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        JsonUtils.validate(PayResponse.class, response);
        
        return response;
    }
    
    /**
     * Same as getChargeOrderNo, except that buildChargeOrderWithExtra adds the ChargeExtra data to
     * the request.
     */
    public String getChargeOrderNoWithExtra(ChargeRequest chargeRequestData, ChargeExtra extraInfoData) {
    	PayRequestBuilder builder = PayRequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildChargeOrderWithExtra(chargeRequestData, extraInfoData);
        LogUtils.info("非卡类获取订单号 Request_Jason：" + json.toString());
        String url = ApiEndpoint.GET_CHARGE.getSecondaryUrl();
        LogUtils.info("Request_Url：" + url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        JsonUtils.validate(PayResponse.class, response);
        
        return response;
    }

    
    // returns null unless the whole body was read with status 200
    public List fetchLines(String url) {
        // A null or empty URL returns null before any client is created.
        if (url == null || url.length() == 0) {
            return null;
        }
        List readLines = new ArrayList();
        // If HttpClientFactory yields null, no request is made.
        HttpClient client = HttpClientFactory.create(appContext);
        if (client == null) {
            return null;
        }
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = client.execute(get);
            int status = response.getStatusLine().getStatusCode();
            LogUtils.info("status == " + status);
            if (status != 200) {
                return null;
            }
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            // No charset is given, so the reader decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(content));
            String line;
            // readLine strips line terminators. A status-200 response with an empty body yields an
            // empty list, not null.
            while (true) {
                line = reader.readLine();
                LogUtils.info("----lx----" + line);
                if (line == null) {
                    break;
                }
                readLines.add(line);
            }
            reader.close();
            return readLines;
        } catch (ClientProtocolException e) {
            LogUtils.info(e.getMessage());
        } catch (IOException e) {
            LogUtils.info(e.getMessage());
        }
        return null;
    }
    
    /**
     * The reply is parsed into GeneratedAccountResponse.
     */
    public GeneratedAccountResponse doGeneratedAccount() {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildGeneratedAccount();
        LogUtils.info("doGeneratedAccount() - Request_Jason", json.toString());
        String url = ApiEndpoint.GET_GENERATED_ACCOUNT.getUrl();
        LogUtils.info("doGeneratedAccount() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doGeneratedAccount() - Response_Jason_String", response);
            return JsonUtils.fromJson(GeneratedAccountResponse.class, response);
        }
    }
    
    /**
     * device is sent along with both passwords, in the form buildModifyPassword produces.
     */
    public ModifyPasswordResponse doModifyPassword(String password, String newPassword, String device) {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildModifyPassword(password, newPassword, device);
        LogUtils.info("doModifyPassword() - Request_Jason", json.toString());
        String url = ApiEndpoint.MODIFY_PASSWORD.getUrl();
        LogUtils.info("doModifyPassword() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doModifyPassword() - Response_Jason_String", response);
            return JsonUtils.fromJson(ModifyPasswordResponse.class, response);
        }
    }
    
    public OneKeyGameResponse doOneKeyGame() {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildOneKeyGame();
        LogUtils.info("doOneKeyGame() - Request_Jason", json.toString());
        String url = ApiEndpoint.ONE_KEY_GAME.getUrl();
        LogUtils.info("doOneKeyGame() - Request_Url", url);
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            LogUtils.info("doOneKeyGame() - Response_Jason_String", response);
            return JsonUtils.fromJson(OneKeyGameResponse.class, response);
        }
    }
    
    /**
     * Unlike the other account calls, this one logs neither the request nor the response.
     */
    public AccountVerifyCodeResponse getAccountVerifyCode() {
        RequestBuilder builder = RequestBuilder.getInstance(appContext);
        JSONObject json = builder.buildAccountVerifyCode();
        String url = ApiEndpoint.GET_ACCOUNT_VERIFY_CODE.getUrl();
        HttpUtils client = HttpUtils.getInstance(appContext);
        String response = client.post(url, json.toString());
        if (response == null) {
            return null;
        } else {
            return JsonUtils.fromJson(AccountVerifyCodeResponse.class, response);
        }
    }
}
