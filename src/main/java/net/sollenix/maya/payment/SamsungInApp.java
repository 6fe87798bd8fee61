/*
 * Implements the payment calls on the Samsung Plasma library, and registers itself as the
 * PlasmaListener, so every result arrives through its on... callbacks. GetProductList requests the
 * item list, and onItemInformationListReceived builds both a map from each item's getReserved1
 * value to its ItemInformation and the four-slot product array the game expects. StartPurchase
 * looks items up in that map, so a successful GetProductList must have completed first, or the
 * purchase fails at once with status 1. onPurchaseItemFinished reports 0 or 1 to the game, while
 * restore and the remaining callbacks only log.
 */
package net.sollenix.maya.payment;

import android.util.Log;
import android.widget.Toast;

import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.R;

public class SamsungInApp implements IPayment, PlasmaListener {

    private static final String ITEM_GROUP_ID = "YOUR_ITEM_GROUP_ID";
    public static final String TAG = "SamsungInApp";
    private Map<String, ItemInformation> itemInformationByItemName;
    private GL2JNIActivity ctx;
    /**
     * Post-incremented on each request, so the first request uses 0; the callbacks only log the
     * value.
     */
    private int transactionId = 0;
    private Plasma plasma;
    /**
     * Sku of the latest StartPurchase, used for failure reports, which do not read the purchased
     * item information.
     */
    private String tmpSku = "";
    private static final int NUMBER_OF_ITEMS = 8;


    /**
     * The listener is registered in the constructor, so results of any later request reach this
     * object.
     */
    public SamsungInApp(GL2JNIActivity _ctx) {
        ctx = _ctx;
        plasma = new Plasma(ITEM_GROUP_ID , ctx);
        plasma.setPlasmaListener(this);
    }

    @Override
    public void OnStart() {

    }

    @Override
    public void OnResume() {

    }

    @Override
    public void GetProductList() {
        Log.d(TAG, "GetProductList");
        // Asynchronous; the result arrives in onItemInformationListReceived.
        plasma.requestItemInformationList(transactionId++, 1 , NUMBER_OF_ITEMS);
    }

    @Override
    public void StartPurchase(String sku) {
        Log.d(TAG, "StartPurchase(" + sku + ")");

        tmpSku = sku;
        // A null map means no successful list has arrived yet, and that case also shows a toast.
        // An sku missing from the map reports failure without a toast.
        if (itemInformationByItemName != null) {
            ItemInformation itemInfo = itemInformationByItemName.get(sku);
            if (itemInfo != null) {
                plasma.requestPurchaseItem(transactionId++, itemInfo.getItemId());
            } else {
                Log.e(TAG, "ItemInformationByItemName is null");
                GL2JNIActivity.PurchaseFinished(tmpSku, 1);
            }
        } else {
            Log.e(TAG, "ItemInformationByItemName is null");
            GL2JNIActivity.PurchaseFinished(tmpSku, 1);
            showError();
        }
    }

    @Override
    public void StartRestore(String sku) {
        Log.d(TAG, "StartRestore(" + sku + ")");

    }

    @Override
    public void onItemInformationListReceived(int transactionId, int errorCode, ArrayList<ItemInformation> itemInformations) {
        Log.d(TAG, "onItemInformationListReceived(" + transactionId + ", " + errorCode + ")");
        // errorCode 0 builds a fresh map and array; three items, for example, give a 12-slot
        // array. Lookups are exact and case-sensitive on getReserved1. On an error the old map
        // stays in place, and the game gets only a toast with no list.
        if (errorCode == 0) {
            // Pass the product list to the game
            itemInformationByItemName = new HashMap<String, ItemInformation>();
            Object[] productList = new Object[itemInformations.size() * 4];
            int productListIndex = 0;

            for (int i = 0; i < itemInformations.size(); i++) {
                ItemInformation itemInformation = itemInformations.get(i);
                Log.d(TAG, "got info: " + itemInformation.getItemId() + " " + itemInformation.getReserved1());
                itemInformationByItemName.put(itemInformation.getReserved1(), itemInformation);

                productList[productListIndex++] = itemInformation.getReserved1();
                productList[productListIndex++] = itemInformation.getItemName();
                // Concatenating with "" turns the price into a String, matching the other slots.
                productList[productListIndex++] = itemInformation.getItemPrice() + "";
                productList[productListIndex++] = itemInformation.getItemDescription();

            }

            GL2JNIActivity.ProductListReceived(productList);

        } else {
            // Error occurs
            showError();
        }
    }

    @Override
    public void onPurchasedItemInformationListReceived(int transactionId, int errorCode, ArrayList<PurchasedItemInformation> purchasedItemInformationArrayList) {
        Log.d(TAG, "onPurchasedItemInformationListReceived(" + transactionId + ", " + errorCode + ")");
    }

    @Override
    public void onPurchaseItemInitialized(int transactionId, int errorCode, PurchaseTicket purchaseTicket) {
        Log.d(TAG, "onPurchaseItemInitialized(" + transactionId + ", " + errorCode + ")");
    }

    @Override
    public void onPurchaseItemFinished(int transactionId, int errorCode, PurchasedItemInformation purchasedItemInformation) {
        Log.d(TAG, "onPurchaseItemFinished(" + transactionId + ", " + errorCode + ")");
        // A success reports the item's own getReserved1 value, and a failure reports tmpSku.
        if (errorCode == 0) {
            GL2JNIActivity.PurchaseFinished(purchasedItemInformation.getReserved1(), 0);
        } else {
            GL2JNIActivity.PurchaseFinished(tmpSku, 1);
        }
    }

    /**
     * Shows the initialisation-failure message as a long toast over the activity.
     */
    private void showError() {
        Toast.makeText(ctx, R.string.samsung_inapp_init_failed, Toast.LENGTH_LONG).show();
    }
}
