/*
 * Connects the game to Google Play in-app billing through IabHelper, and reports results back
 * through the static GL2JNIActivity callbacks. OnStart creates the helper and starts its
 * asynchronous setup, so it must run before any other billing call. GetProductList builds a fixed
 * list of nine products and, while mPurchases is null, queries the owned purchases asynchronously
 * into it before reporting the list. StartPurchase and StartRestore answer from mPurchases when it
 * is cached and launch the store's purchase flow otherwise; their listeners then report the
 * result. _sku holds the sku of the latest request, so a second request made before the first
 * callback changes the sku reported for both.
 */
package net.sollenix.maya.payment;

import android.util.Log;
import android.widget.Toast;

import com.iab.googleplay.util.IabHelper;
import com.iab.googleplay.util.IabResult;
import com.iab.googleplay.util.Inventory;
import com.iab.googleplay.util.Purchase;

import net.sollenix.maya.Application;
import net.sollenix.maya.GL2JNIActivity;

public class GooglePlay implements IPayment {

    private Application app;

    /**
     * Only stores the activity; mHelper stays null until OnStart runs.
     */
    public GooglePlay(GL2JNIActivity _ctx) {
        Log.d("gp", "const bef");
        Log.d("gp", "const aft");
        this.ctx = _ctx;

    }

    // Debug tag, for logging
    private static final String TAG = "TheEndGooglePlay";

    //Purchases Statuses
    private static final int PURCHASE_PURCHASED = 0;
    /**
     * Sent for every failed purchase and every failed consumption.
     */
    private static final int PURCHASE_CANCELLED = 1;
    private static final int PURCHASE_REFUNDED = 2;

    // SKU of the non-consumable pro version
    private static final String SKU_THEEND_PRO_VERSION = "theend_pro_version";

    // LICENSE_KEY here is your public license key
    private static final String LICENSEKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

    // The helper object
    public  IabHelper mHelper;

    private boolean isAsyncFetchProductsCallInProgress = false;
    /**
     * Set when an inventory query starts and cleared in mGotUsersPurchasesListener, so
     * GetProductList never starts a second query while one is pending.
     */
    private boolean isAsyncFetchPurchasesCallInProgress = false;
    /**
     * Starts true and is not changed in this class; while true, GetProductList may query the
     * inventory.
     */
    private boolean purchasesToBeFetched = true;
    /**
     * The sku exactly as the game passed it, before lowercasing; every PurchaseFinished and
     * RestoreFinished call echoes it back.
     */
    public String _sku;
    /**
     * Flat array holding four slots per product, in the order sku, name, price, description.
     */
    public Object[] mProductList;
    public String requestedSku;
    /**
     * Inventory from the last successful query; null means it was never fetched or was cleared
     * after a purchase or consumption.
     */
    public  Inventory mPurchases;
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A failure reports cancelled. On success the pro version is reported at once, and any
        // other sku is consumed first, so its final report comes from mConsumeFinishedListener.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (result.isFailure()) {
                GL2JNIActivity.PurchaseFinished(_sku, PURCHASE_CANCELLED);
                return;
            }

            // Clearing the cache makes the next GetProductList query again and see the new
            // purchase.
            mPurchases = null;

            // A non-consumable product: a licence to the game on the Play Store
            Log.d(TAG, "Purchase successful. Starting to consume...");
            // purchase.getSku() holds the lowercased sku that StartPurchase sent to the store.
            if (SKU_THEEND_PRO_VERSION.equals(purchase.getSku())) {
                Log.d(TAG, "A Non-consumable pro licence has been bought...");
                GL2JNIActivity.PurchaseFinished(_sku,PURCHASE_PURCHASED);
            } else {
                // A consumable product
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                Log.d(TAG, "A consumable product has been bought, starting to consume...");
            }
        }
    };
    IabHelper.OnIabPurchaseFinishedListener mRestoreFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Restore attempt callback listener finished: " + result + ", purchase: " + purchase);

            // Response 7 reports status 4 to the game; any other response code, including a plain
            // success, takes the default branch and reports 5.
            switch (result.getResponse()) {
                // response code 7: item already owned
                case 7:
                {
                    Log.d(TAG, "Restore attempt successful.");
                    GL2JNIActivity.RestoreFinished(_sku, 4);
                    break;
                }
                default:
                {
                    Log.d(TAG, "Restore attempt failed.");
                    GL2JNIActivity.RestoreFinished(_sku, 5);
                    break;
                }
            }
        }
    };
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // A successful consumption clears the cached inventory, because that cache still lists the
        // consumed item as owned, and then reports purchased.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) {
                GL2JNIActivity.PurchaseFinished(_sku, PURCHASE_CANCELLED);
                return;
            }

            Log.d(TAG, "Resetting purchases.");
            mPurchases = null;
            Log.d(TAG, "Consumption successful.");

            GL2JNIActivity.PurchaseFinished(_sku, PURCHASE_PURCHASED);

            Log.d(TAG, "End consumption flow.");
        }
    };
    /**
     * Clears the in-progress flag first, so a later GetProductList can start a new query. On
     * failure mPurchases stays null, and the next GetProductList retries.
     */
    IabHelper.QueryInventoryFinishedListener mGotUsersPurchasesListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d(TAG, "Fetching user's purchases finished.");
            isAsyncFetchPurchasesCallInProgress = false;

            if (result.isFailure()) {
                Log.w(TAG, "Failed to fetch purchases inventory: " + result);
            } else {
                Log.d(TAG, "Querying user's inventory was successful.");
                mPurchases = inventory;
            }

            // Runs on success and on failure, so the game still gets the product list when the
            // query fails.
            GL2JNIActivity.ProductListReceived(mProductList);
        }
    };
    private GL2JNIActivity ctx;

    public void OnDestroy() {
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
    }

    @Override
    public void OnStart() {
        String base64EncodedPublicKey = LICENSEKEY;

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(ctx, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        // Setup runs asynchronously. A failed setup is only logged and sends nothing to the game.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    Log.w(TAG, "Problem setting up in-app billing." + result.getMessage());
                    return;
                }
                Log.d(TAG, "Setup successful. ");
            }
        });
    }

    @Override
    public void OnResume() {

    }

    /**
     * Writes sku, name, an empty price and description into four slots starting at plusi, and
     * returns the next free index. For example, plusi 0 fills slots 0 to 3 and returns 4.
     */
    private int AddProduct(Object[] productList, int plusi, String sku, String name, String description){
        String price = "";
        productList[plusi] = sku;
        plusi++;
        productList[plusi] = name;
        plusi++;
        productList[plusi] = price;
        plusi++;
        productList[plusi] = description;
        plusi++;
        return plusi;
    }

    @Override
    public void GetProductList() {
        // 36 is nine products times four slots; another AddProduct call needs a larger array, or
        // it throws ArrayIndexOutOfBoundsException.
        mProductList = new Object[36];

        int plusi = 0;

        plusi = AddProduct(mProductList, plusi, "RUBEL1", "Rubel 1 pack", "Rubel 1 pack");
        plusi = AddProduct(mProductList, plusi, "RUBEL2", "Rubel 2 pack", "Rubel 2 pack");
        plusi = AddProduct(mProductList, plusi, "RUBEL3", "Rubel 3 pack", "Rubel 3 pack");
        plusi = AddProduct(mProductList, plusi, "RUBEL4", "Rubel 4 pack", "Rubel 4 pack");
        plusi = AddProduct(mProductList, plusi, "DOLLAR1", "Dollar 1 pack", "Dollar 1 pack");
        plusi = AddProduct(mProductList, plusi, "DOLLAR2", "Dollar 2 pack", "Dollar 2 pack");
        plusi = AddProduct(mProductList, plusi, "DOLLAR3", "Dollar 3 pack", "Dollar 3 pack");
        plusi = AddProduct(mProductList, plusi, "DOLLAR4", "Dollar 4 pack", "Dollar 4 pack");
        plusi = AddProduct(mProductList, plusi, "DOLLAR5", "Dollar 5 pack", "Dollar 5 pack");

        if(!purchasesToBeFetched){
            GL2JNIActivity.ProductListReceived(mProductList);
            return;
        }

        // With no cached inventory, the list is reported at once if a query is already pending.
        // Otherwise a query starts, and its listener reports the list.
        if(mPurchases == null){
            if(isAsyncFetchPurchasesCallInProgress){
                //purchases are being fetched, and the prices from the server are not back
                GL2JNIActivity.ProductListReceived(mProductList);
                return;
            }

            // Set before the call, so any GetProductList arriving before the listener runs takes
            // the early-return branch.
            isAsyncFetchPurchasesCallInProgress = true;
            try {
                mHelper.queryInventoryAsync(mGotUsersPurchasesListener);
            } catch (IllegalStateException e){
                // On this path the game gets only a toast and no ProductListReceived for this
                // call.
                Toast.makeText(ctx, "Google Play cannot be initialized", Toast.LENGTH_LONG).show();
            }
        }
        else{
            //purchases have already been fetched, and the callback has been received
            GL2JNIActivity.ProductListReceived(mProductList);
        }
    }

    @Override
    public void StartPurchase(String sku) {
        // The original sku is kept for callbacks, and the lowercased form is used for store
        // lookups. For example, "RUBEL1" becomes "rubel1".
        _sku = sku;
        String lowerSku = sku.toLowerCase();
        requestedSku = lowerSku;

        // An item the cache shows as purchased gets no new payment flow. The pro version is
        // reported as purchased, and a consumable is consumed, finishing in
        // mConsumeFinishedListener.
        if(mPurchases != null){
           // purchases have already been fetched, so have them readily available
            if (mPurchases.hasPurchase(lowerSku) && mPurchases.getPurchase(lowerSku).getPurchaseState() ==  PURCHASE_PURCHASED)
            {
                Purchase purchase = mPurchases.getPurchase(lowerSku);

                if (SKU_THEEND_PRO_VERSION.equals(lowerSku)) {
                    Log.d(TAG, "A non-consumable product is already bought...");
                    GL2JNIActivity.PurchaseFinished(_sku, PURCHASE_PURCHASED);
                } else {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    Log.d(TAG, "A consumable product that is already bought, starting to consume...");
                }
            }
            else{
                Log.d(TAG, "Purchases have been prefetched, but no purchase for the given sku is available - hence initiating purchase flow...");
                // RC_REQUEST tags the purchase activity, and its result is delivered to
                // mPurchaseFinishedListener.
                mHelper.launchPurchaseFlow(ctx, lowerSku, RC_REQUEST, mPurchaseFinishedListener);
            }
        }
        else{
            // purchases haven't been fetched yet - so initiate the purchase flow
            Log.d(TAG, "Purchases have not been prefetched, hence initiating purchase flow...");
            mHelper.launchPurchaseFlow(ctx, lowerSku, RC_REQUEST, mPurchaseFinishedListener);
        }
    }

    @Override
    public void StartRestore(String sku){
        // The remap runs after lowercasing, so "COIN_PACK_4" also becomes "coin_pack_4x", while
        // _sku keeps the caller's spelling.
        _sku = sku;
        String lowerSku = sku.toLowerCase();

        String newSku = lowerSku;
        if(lowerSku.equals("coin_pack_4")){
            newSku = "coin_pack_4x";
        }

        requestedSku = newSku;

        // A cached inventory answers the restore locally with status 4 or 5, without contacting
        // the store.
        if (mPurchases != null) {
            Log.d(TAG, "Checking previously fetched purchases");
            if ( mPurchases.hasPurchase(requestedSku) && mPurchases.getPurchase(requestedSku).getPurchaseState() == PURCHASE_PURCHASED)
           {
                Log.d(TAG, "Purchase already fetched, and available, so restoring");
                GL2JNIActivity.RestoreFinished(_sku, 4);
            }
                    else{
                Log.d(TAG, "No purchase available for the given sku / account");
                GL2JNIActivity.RestoreFinished(_sku, 5);
            }
        }
        else{
            // purchases haven't been fetched yet - so restore the purchase using the purchase flow.
            Log.d(TAG, "Initiating purchase flow");
            // With no cache, the purchase flow serves as the ownership check, and
            // mRestoreFinishedListener reads its response code.
            mHelper.launchPurchaseFlow(ctx, newSku, RC_REQUEST, mRestoreFinishedListener);
        }
    }
    // Request code for the purchase flow activity
    static final int RC_REQUEST = 10001;
}
