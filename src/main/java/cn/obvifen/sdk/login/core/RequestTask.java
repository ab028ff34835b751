package cn.obvifen.sdk.login.core;

import java.util.Map;

/**
 * Posts a statistics request off the UI thread.
 */
public class RequestTask implements Runnable {
	private final Map params;

	public RequestTask(Map params) {
		// The map is kept by reference, so later changes to it by the caller reach the request.
		this.params = params;
	}

	@Override
	public void run() {
		ServerApi.postStatistics(params);
	}
}
