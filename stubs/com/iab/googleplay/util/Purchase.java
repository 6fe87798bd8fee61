package com.iab.googleplay.util;

/**
 * Stand-in for the billing helper's purchase: a purchased (state 0) SKU.
 */
public class Purchase {

	private String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public int getPurchaseState() {
		return 0;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
