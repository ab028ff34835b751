/*
 * Each method serializes the request entity with Gson into a JSONObject through
 * RequestBuilder.build, and may nest a second entity, serialized the same way, under chargeInfo or
 * extra. getInstance returns one shared instance that holds no state.
 */
package cn.obvifen.sdk.login.core;

import android.content.Context;

import org.json.JSONObject;

import cn.obvifen.sdk.pay.entity.ChargeExtra;
import cn.obvifen.sdk.pay.entity.ChargeInfo;
import cn.obvifen.sdk.pay.entity.ChargeRequest;
import cn.obvifen.sdk.pay.entity.PayListRequest;

/**
 * Bodies of the account server's pay calls: what the entities hold, and each under its name.
 */
public class PayRequestBuilder {
	private static PayRequestBuilder instance = null;

	public static synchronized PayRequestBuilder getInstance(Context context) {
		if (instance == null) {
			instance = new PayRequestBuilder();
		}
		return instance;
	}

	public JSONObject buildYysCharge(ChargeRequest request, ChargeInfo info) {
		// For example, a request with fields a and b and an info with field c give {a, b,
		// chargeInfo: {c}}; a null info nests an empty object.
		return RequestBuilder.build(request, "chargeInfo", RequestBuilder.build(info));
	}

	public JSONObject buildPayList(PayListRequest request) {
		return RequestBuilder.build(request);
	}

	public JSONObject buildChargeOrder(ChargeRequest request) {
		return RequestBuilder.build(request);
	}

	public JSONObject buildChargeOrderWithExtra(ChargeRequest request, ChargeExtra extra) {
		return RequestBuilder.build(request, "extra", RequestBuilder.build(extra));
	}
}
