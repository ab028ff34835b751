/*
 * Receives an outcome, given as a code and message, through onPayFinish.
 */
package cn.obvifen.sdk.pay;

import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

public interface QdPayCallback {
	void onPayFinish(PayCallbackInfo callback);
}
