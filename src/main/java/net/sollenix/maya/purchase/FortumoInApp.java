/*
 * Receives Fortumo payment broadcasts and starts Fortumo payments for two credit categories, rubel
 * and bucks. onStart turns the broadcasts on under the app's payment broadcast permission, so it
 * has to run before any payment result can be received. startPurchase builds a request for the
 * chosen service and hands it to the activity, and onReceive later credits the game with the
 * billed amount and category.
 */
package net.sollenix.maya.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fortumo.android.Fortumo;
import com.fortumo.android.PaymentRequestBuilder;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.Manifest;

public class FortumoInApp extends BroadcastReceiver{
	public static final String FORTUMO_CREDIT_NAME_BUCKS = "bucks";
	public static final String FORTUMO_CREDIT_NAME_RUBEL = "rubel";
	public static final String FORTUMO_RUBEL_SERVICE_ID = "YOUR_FORTUMO_RUBEL_SERVICE_ID";
	public static final String FORTUMO_BUCKS_SERVICE_ID = "YOUR_FORTUMO_BUCKS_SERVICE_ID";
	public static final String FORTUMO_RUBEL_IN_APP_SECRET = "YOUR_FORTUMO_RUBEL_IN_APP_SECRET";
	public static final String FORTUMO_BUCKS_IN_APP_SECRET = "YOUR_FORTUMO_BUCKS_IN_APP_SECRET";
	public static final int CATEGORY_RUBEL = 0;
	public static final int CATEGORY_BUCKS = 1;


	private static final String TAG = "Fortumo-IAP";
	static final String appkey = "net.sollenix.maya."; // SKU prefix

	public void onStart()
	{
		Fortumo.enablePaymentBroadcast(GL2JNIActivity.mActivity, Manifest.permission.PAYMENT_BROADCAST_PERMISSION);
	}

	public void startPurchase(int category) {
		PaymentRequestBuilder	 builder = new PaymentRequestBuilder();
		Log.d( TAG, "startPurchase("+category+")");
		// Only CATEGORY_RUBEL selects the rubel service; any other value, not just CATEGORY_BUCKS,
		// gets the bucks service.
		if( category == CATEGORY_RUBEL )
		{
			builder.setService(FORTUMO_RUBEL_SERVICE_ID, FORTUMO_RUBEL_IN_APP_SECRET );
			builder.setDisplayString( "Purchase rubels" );
		}
		else
		{
				builder.setService(FORTUMO_BUCKS_SERVICE_ID, FORTUMO_BUCKS_IN_APP_SECRET );
				builder.setDisplayString( "Purchase bucks" );
		}
		GL2JNIActivity.mActivity.makeFortumoPayment( builder.build() );
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		// Check the billing_status provided, 2 meaning the payment is billed
		int billingStatus = extras.getInt("billing_status");
		Log.d(TAG, "FortumoInApp: payment received! Billing status: "+billingStatus);
		
		if (billingStatus == 2){
			
			// Integer.parseInt turns "100" into 100 but throws NumberFormatException if
			// credit_amount is missing or not a whole number.
			int coin_amount = Integer.parseInt(intent.getStringExtra("credit_amount"));

			
			
			String creditName = intent.getStringExtra("credit_name");  // get credit name
			
			// Trimming lets a name such as " bucks " still match the constant below.
			if(creditName != null)
				creditName = creditName.trim();
			
			Log.d(TAG, "FortumoInApp: payment received, billing status is billed! coins: "+coin_amount+" creditName: "+creditName);


			// Any other credit name, null included, is credited as rubel.
			if (FORTUMO_CREDIT_NAME_BUCKS.equals(creditName)) // Check if credit name is bucks
				GL2JNIActivity.fortumoPurchaseFinished( CATEGORY_BUCKS, coin_amount );
			else
				GL2JNIActivity.fortumoPurchaseFinished( CATEGORY_RUBEL, coin_amount );
		}
	}
}
