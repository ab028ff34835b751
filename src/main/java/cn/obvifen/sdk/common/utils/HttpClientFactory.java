package cn.obvifen.sdk.common.utils;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

public class HttpClientFactory {
	private static final int TIMEOUT = 15000;

	public static HttpClient create(Context context) {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT).setSocketTimeout(TIMEOUT).build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}
}
