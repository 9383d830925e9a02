// Stand-in for the Snail register SDK's callback.
package com.snail.statistic.register;

public interface RegisterCallback {
	void onFinish(String response);

	void onError(String response);
}
