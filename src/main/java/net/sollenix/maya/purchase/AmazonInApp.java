/*
 * Bridges the Amazon in-app purchasing SDK to the game through static calls on GL2JNIActivity. The
 * instance registers itself as the SDK observer when constructed; requests start from the
 * IPurchaseInterface methods and from onSdkAvailable, and the SDK answers through the
 * on...Response callbacks. A purchase stores its request id against the unprefixed product id, so
 * the response can be reported under that id. Item data and purchase outcomes are handled further
 * in AsyncTask subclasses, whose doInBackground runs on a worker thread.
 */
package net.sollenix.maya.purchase;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.PurchasingObserver;
import com.amazon.inapp.purchasing.Receipt;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.sollenix.maya.GL2JNIActivity;

public class AmazonInApp extends PurchasingObserver implements
		IPurchaseInterface {
	private static final String TAG = "Amazon-IAP";
	/**
	 * Maps each purchase request id returned by the SDK to the product identifier without the
	 * appkey prefix; StartPurchase writes it, and onPurchaseResponse and PurchaseAsyncTask read
	 * it, getting null for an id that was never stored.
	 */
	public Map<String, String> requestIds = new HashMap<String, String>();
	/**
	 * Every store SKU built here is this prefix plus a product id, and ItemDataAsyncTask strips
	 * the prefix again before passing ids to the game.
	 */
	static final String appkey = "net.sollenix.maya."; // SKU prefix

	private void printReceipt(Receipt r) {
		Log.v(TAG,
				String.format(
						"Receipt: ItemType: %s Sku: %s SubscriptionPeriod: %s",
						r.getItemType(), r.getSku(), r.getSubscriptionPeriod()));
	}

	private void storeRequestId(String rId, String sku) {
		requestIds.put(rId, sku);
	}

	public AmazonInApp(Context context) {
		super(context); // Pass the context through to the
		// PurchasingObserver class.
		PurchasingManager.registerObserver(this); // Register the observer.
	}

	@Override
	public void OnStart() {

	}

	/**
	 * A user id request is sent on every resume, and also when the SDK reports itself available in
	 * onSdkAvailable.
	 */
	@Override
	public void OnResume() {
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void StartRestore(String identifier) {

	}

	@Override
	public void StartPurchase(String identifier) {
		// Initiating a purchase request; the result arrives in onPurchaseResponse.
		// The store SKU is the app key prefix followed by the identifier.
		String rId = PurchasingManager.initiatePurchaseRequest(appkey
				+ identifier);
		// For example, identifier DOLLAR2 is bought as net.sollenix.maya.DOLLAR2 but stored as
		// DOLLAR2 under the returned request id.
		storeRequestId(rId, identifier);

	}

	/**
	 * Requests data for nine fixed SKUs, four rubel and five dollar; the answer arrives in
	 * onItemDataResponse.
	 */
	@Override
	public void GetProductList() {
		Set<String> skus = new HashSet<String>();
		skus.add(appkey + "RUBEL1");
		skus.add(appkey + "RUBEL2");
		skus.add(appkey + "RUBEL3");
		skus.add(appkey + "RUBEL4");
		skus.add(appkey + "DOLLAR1");
		skus.add(appkey + "DOLLAR2");
		skus.add(appkey + "DOLLAR3");
		skus.add(appkey + "DOLLAR4");
		skus.add(appkey + "DOLLAR5");

		PurchasingManager.initiateItemDataRequest(skus);
	}

	@Override
	public void onSdkAvailable(boolean isSandboxMode) {
		Log.v(TAG, "onSdkAvailable recieved: Response -" + isSandboxMode);
		PurchasingManager.initiateGetUserIdRequest();
	}

	@Override
	public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
		Log.v(TAG, "onGetUserIdResponse recieved: Response -"
				+ getUserIdResponse);
		Log.v(TAG, "RequestId:" + getUserIdResponse.getRequestId());
		Log.v(TAG,
				"IdRequestStatus:"
						+ getUserIdResponse.getUserIdRequestStatus());

		GetUserIdAsyncTask getuseridTask = new GetUserIdAsyncTask();
		getuseridTask.execute(getUserIdResponse);
	}

	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		Log.v(TAG, "onPurchaseResponse recieved");
		Log.v(TAG,
				"PurchaseRequestStatus:"
						+ purchaseResponse.getPurchaseRequestStatus());
		String sku = requestIds.get(purchaseResponse.getRequestId());
		// Only SUCCESSFUL reports status 0 to the game; every other status, ALREADY_ENTITLED
		// included, reports 1.
		if (purchaseResponse.getPurchaseRequestStatus() == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
			GL2JNIActivity.PurchaseFinished(sku, 0);
		} else {
			GL2JNIActivity.PurchaseFinished(sku, 1);
		}

		// The task starts after the game has already been told the outcome, so its result does not
		// affect what the game receives.
		PurchaseAsyncTask task = new PurchaseAsyncTask();
		task.execute(purchaseResponse);
	}

	@Override
	public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		Log.v(TAG, "onItemDataResponse recieved");
		Log.v(TAG,
				"ItemDataRequestStatus"
						+ itemDataResponse.getItemDataRequestStatus());
		Log.v(TAG, "ItemDataRequestId" + itemDataResponse.getRequestId());
		ItemDataAsyncTask itemDataTask = new ItemDataAsyncTask();
		itemDataTask.execute(itemDataResponse);
	}

	/**
	 * Purchase updates are only logged; no task is started for them.
	 */
	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdatesResponse) {
		Log.v(TAG, "onPurchaseUpdatesRecived recieved: Response -"
				+ purchaseUpdatesResponse);
		Log.v(TAG,
				"PurchaseUpdatesRequestStatus:"
						+ purchaseUpdatesResponse
								.getPurchaseUpdatesRequestStatus());
		Log.v(TAG, "RequestID:" + purchaseUpdatesResponse.getRequestId());

	}

	/**
	 * Logs each revoked SKU in the response and returns false in every case.
	 */
	private class PurchaseUpdatesAsyncTask extends
			AsyncTask<PurchaseUpdatesResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(
				PurchaseUpdatesResponse... purchaseUpdatesResponse) {
			PurchaseUpdatesResponse response = purchaseUpdatesResponse[0];
			Iterator<String> iter = response.getRevokedSkus().iterator();
			while (iter.hasNext()) {
				String item = iter.next();
				Log.v(TAG, "Revoked Sku:" + item);
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean results) {
			super.onPostExecute(results);
		}
	}

	private class ItemDataAsyncTask extends
			AsyncTask<ItemDataResponse, Void, Void> {

		@Override
		protected Void doInBackground(ItemDataResponse... itemDataResponse) {
			ItemDataResponse response = itemDataResponse[0];

			switch (response.getItemDataRequestStatus()) {
			// After the unavailable SKUs are logged, this case falls into SUCCESSFUL, so the items
			// that are available still reach the game.
			case SUCCESSFUL_WITH_UNAVAILABLE_SKUS:
				// Skus that you can not purchase through this account
				Iterator<String> iterUnavail = response
						.getUnavailableSkus().iterator();
				while (iterUnavail.hasNext()) {
					String item = iterUnavail.next();
					Log.v(TAG, "Unavailable SKU:" + item);
				}
				// fall through
			case SUCCESSFUL:
				// Process the successful result
				Map<String, Item> items = response.getItemData();
				// The TreeMap orders items by full SKU string, so the game receives DOLLAR1 to
				// DOLLAR5 before RUBEL1 to RUBEL4.
				TreeMap<String, Item> sortedItems = new TreeMap<String, Item>();
				for (String key : items.keySet()) {
					Item i = items.get(key);
					sortedItems.put(i.getSku(), i);
					Log.v(TAG, String.format(
							"Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
							i.getTitle(), i.getItemType(), i.getSku(),
							i.getPrice(), i.getDescription()));
				}
				// four entries per item: sku, title, price, description
				Object productList[] = new Object[items.size() * 2 * 2];
				// idx advances by four for each accepted item; nine items give a 36-slot array
				// filled from 0 to 35.
				int idx = 0;
				for (Item mitem : sortedItems.values()) {
					String sku = mitem.getSku();
					// An item is kept only if its SKU starts with appkey, and the prefix is then
					// cut off, so net.sollenix.maya.RUBEL3 is sent as RUBEL3.
					if (sku.substring(0, appkey.length()).equals(appkey)) {
						productList[idx++] = sku.substring(appkey.length());
						productList[idx++] = mitem.getTitle();
						productList[idx++] = mitem.getPrice();
						productList[idx++] = mitem.getDescription();
					} else {
						Log.i("sku", "bad sku" + sku);
					}
				}
				// This call runs inside doInBackground, so the game receives the list on the
				// AsyncTask worker thread, not the UI thread.
				GL2JNIActivity.ProductListReceived(productList);
				break;
			// A FAILED request shows the player a connection alert instead of sending a list; a
			// status with no case does nothing.
			case FAILED:
				Log.v(TAG, "ItemDataAsyncTask failed" + response.toString());
				GL2JNIActivity.CustomAlert("Connection Error",
						"Unable to connect to the store!", "Ok");
				break;
			}
			return null;
		}
	}

	private class PurchaseAsyncTask extends
			AsyncTask<PurchaseResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(
				PurchaseResponse... purchaseResponseList) {
			PurchaseResponse purchaseResponse = purchaseResponseList[0];
			// Returns true for SUCCESSFUL and ALREADY_ENTITLED and false otherwise; FAILED and
			// INVALID_SKU also log the stored identifier.
			switch (purchaseResponse.getPurchaseRequestStatus()) {
			case SUCCESSFUL:
				Receipt receipt = purchaseResponse.getReceipt();
				return true;
			case ALREADY_ENTITLED:
				// Indicates a duplicate purchase request.
				String requestId = purchaseResponse.getRequestId();
				return true;
			case FAILED:
				Log.v(TAG, "Failed purchase for request"
						+ requestIds.get(purchaseResponse.getRequestId()));
				break;
			case INVALID_SKU:
				Log.v(TAG, "Invalid Sku for request "
						+ requestIds.get(purchaseResponse.getRequestId()));
				break;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean results) {
			super.onPostExecute(results);
		}
	}

	private class GetUserIdAsyncTask extends
			AsyncTask<GetUserIdResponse, Void, Boolean> {

		@Override
		protected Boolean doInBackground(GetUserIdResponse... getUserIdResponse) {
			// Returns true when the SDK reports a user id; otherwise it logs the failure and
			// returns false.
			GetUserIdResponse guir = getUserIdResponse[0];
			if (guir.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL) {
				String userId = guir.getUserId();
				return true;
			} else {
				// Unable to get user ID.
				Log.v(TAG, "onGetUserIdResponse: Unable to get user ID.");
			}

			return false;
		}
	}
}
