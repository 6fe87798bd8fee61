package com.fortumo.android;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Fortumo's phone payment activity, answering unpaid: a payment broadcasts
 * PAYMENT_STATUS_CHANGED under the enabled permission with billing_status 3 (failed). Only a
 * test's own call to billNextPayment makes the next payment billed (2), with its credit.
 */
public class PaymentActivity extends Activity {

	public static final String ACTION_PAYMENT_STATUS_CHANGED = "com.fortumo.android.PAYMENT_STATUS_CHANGED";
	public static final int MESSAGE_STATUS_BILLED = 2;
	public static final int MESSAGE_STATUS_FAILED = 3;

	private static String nextCreditName;
	private static String nextCreditAmount;

	/** For a test only: the next payment is billed with this credit. */
	public static void billNextPayment(String creditName, int creditAmount) {
		nextCreditName = creditName;
		nextCreditAmount = String.valueOf(creditAmount);
	}

	public static PaymentRequest lastRequest;

	public void makePayment(PaymentRequest request) {
		lastRequest = request;
		if (Fortumo.broadcastPermission == null)
			return;
		Intent status = new Intent(ACTION_PAYMENT_STATUS_CHANGED);
		status.setPackage(getPackageName());
		status.putExtra("service_id", request.serviceId);
		if (nextCreditAmount != null) {
			status.putExtra("billing_status", MESSAGE_STATUS_BILLED);
			status.putExtra("credit_name", nextCreditName);
			status.putExtra("credit_amount", nextCreditAmount);
			nextCreditName = null;
			nextCreditAmount = null;
		} else {
			status.putExtra("billing_status", MESSAGE_STATUS_FAILED);
		}
		sendBroadcast(status, Fortumo.broadcastPermission);
	}
}
