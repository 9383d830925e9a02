// Stand-in for the Snail billing SDK's listener holder: keeps the one listener that Payment answers.
package com.snail.pay;

public class PaymentListener {
	public interface OnFinishListener {
		void finishPayProcess(int result);
	}

	static OnFinishListener listener;

	public static void setOnFinishListener(OnFinishListener onFinishListener) {
		listener = onFinishListener;
	}
}
