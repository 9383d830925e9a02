// Stand-in for the Snail billing SDK's pay screen (billing is not rebuilt): it logs the bundle it
// is opened with, answers "not paid" (0) and closes. Only a test may set paid.
package com.snail.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class Payment extends Activity {
	public static boolean paid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		Log.i("Payment", "gameid = " + extras.getString("gameid") + " account = " + extras.getString("account")
				+ " serverid = " + extras.getString("serverid"));
		if (PaymentListener.listener != null) {
			PaymentListener.listener.finishPayProcess(paid ? 1 : 0);
		}
		finish();
	}
}
