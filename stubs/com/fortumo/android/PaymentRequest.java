package com.fortumo.android;

/**
 * Stand-in for a Fortumo payment request: the service, its secret and the text shown to the user.
 */
public class PaymentRequest {

	public final String serviceId;
	public final String appSecret;
	public final String displayString;

	PaymentRequest(String serviceId, String appSecret, String displayString) {
		this.serviceId = serviceId;
		this.appSecret = appSecret;
		this.displayString = displayString;
	}
}
