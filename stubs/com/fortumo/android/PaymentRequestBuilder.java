/*
 * Chained setters store the values that build() hands to a new PaymentRequest.
 */
package com.fortumo.android;

/**
 * Stand-in for the Fortumo SDK's request builder.
 */
public class PaymentRequestBuilder {

	private String serviceId;
	private String appSecret;
	private String displayString;

	public PaymentRequestBuilder setService(String serviceId, String appSecret) {
		this.serviceId = serviceId;
		this.appSecret = appSecret;
		return this;
	}

	public PaymentRequestBuilder setDisplayString(String displayString) {
		this.displayString = displayString;
		return this;
	}

	public PaymentRequest build() {
		return new PaymentRequest(serviceId, appSecret, displayString);
	}
}
