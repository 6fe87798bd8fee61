package net.sollenix.maya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fortumo.android.PaymentActivity;
import com.iab.googleplay.util.IabHelper;

import java.util.Arrays;

import net.sollenix.maya.payment.GooglePlay;
import net.sollenix.maya.purchase.FortumoInApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Google Play and Fortumo, through the static calls as the engine makes them; results are read
 * where the engine receives them, after a frame.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	private GL2JNIActivity activity;

	@Before
	public void startBilling() {
		IabHelper.clearStore();
		activity = Game.start();
		activity.InitInAppBilling();
	}

	/**
	 * Draws a frame so queued results reach the engine, then joins every recorded call of that
	 * name with spaces; earlier calls of the name stay in the list.
	 */
	private static String afterFrame(String name) {
		Game.frame();
		return String.join(" ", Game.calls(name));
	}

	@Test
	public void productListReachesTheEngine() {
		GL2JNIActivity.GetProducts();
		String products = afterFrame("getProductsFinished");
		// Thirty-six comma-separated fields make nine products of four fields each, such as
		// RUBEL1, Rubel 1 pack, an empty field, Rubel 1 pack.
		assertEquals(36, products.split(", ").length);
		assertTrue(products, products.startsWith("getProductsFinished([RUBEL1, Rubel 1 pack, , Rubel 1 pack, RUBEL2,"));
		assertTrue(products, products.endsWith("DOLLAR5, Dollar 5 pack, , Dollar 5 pack])"));
		GL2JNIActivity.GetProducts();
		// Calls are not cleared between frames, so a second request leaves two getProductsFinished
		// calls.
		assertEquals(2, afterFrame("getProductsFinished").split("getProductsFinished").length - 1);
	}

	@Test
	public void unpaidPurchaseFails() {
		GL2JNIActivity.PurchaseItem("RUBEL1");
		// Nothing is marked paid, so the result is 1, where paid items give 0.
		assertEquals("purchaseFinished(RUBEL1, 1)", afterFrame("purchaseFinished"));
	}

	@Test
	public void paidPurchasesSucceed() {
		// Marks use the store's lowercase ids, so the engine's RUBEL2 is marked as rubel2.
		IabHelper.markPaid("rubel2");
		IabHelper.markPaid("theend_pro_version");
		GL2JNIActivity.PurchaseItem("RUBEL2");
		GL2JNIActivity.PurchaseItem("theend_pro_version");
		assertEquals("purchaseFinished(RUBEL2, 0) purchaseFinished(theend_pro_version, 0)", afterFrame("purchaseFinished"));
		// consumed, so no longer owned; the pro version is kept
		GL2JNIActivity.RestoreItem("RUBEL2");
		GL2JNIActivity.RestoreItem("theend_pro_version");
		// Restore gives 5 for the consumed RUBEL2 and 4 for the kept pro version.
		assertEquals("restoreFinished(RUBEL2, 5) restoreFinished(theend_pro_version, 4)", afterFrame("restoreFinished"));
	}

	@Test
	public void ownedConsumableIsConsumedOnceTheInventoryIsKnown() {
		// GetProducts fetches the inventory, which consumes the owned consumable; buying it then
		// succeeds, and a later restore finds it no longer owned.
		IabHelper.markOwned("rubel3");
		GL2JNIActivity.GetProducts();
		GL2JNIActivity.PurchaseItem("RUBEL3");
		assertEquals("purchaseFinished(RUBEL3, 0)", afterFrame("purchaseFinished"));
		GL2JNIActivity.RestoreItem("RUBEL3");
		assertEquals("restoreFinished(RUBEL3, 5)", afterFrame("restoreFinished"));
	}

	@Test
	public void restoreAnswersOwnedOrNot() {
		// The engine's coin_pack_4 is marked under the store id coin_pack_4x, and answers are the
		// same before and after GetProducts loads the inventory.
		IabHelper.markOwned("dollar1");
		IabHelper.markOwned("coin_pack_4x");
		GL2JNIActivity.RestoreItem("DOLLAR1");
		GL2JNIActivity.RestoreItem("DOLLAR2");
		GL2JNIActivity.RestoreItem("coin_pack_4");
		GL2JNIActivity.GetProducts();
		GL2JNIActivity.RestoreItem("DOLLAR1");
		GL2JNIActivity.RestoreItem("DOLLAR2");
		GL2JNIActivity.RestoreItem("coin_pack_4");
		assertEquals(String.join(" ", Arrays.asList("restoreFinished(DOLLAR1, 4)", "restoreFinished(DOLLAR2, 5)",
				"restoreFinished(coin_pack_4, 4)", "restoreFinished(DOLLAR1, 4)", "restoreFinished(DOLLAR2, 5)",
				"restoreFinished(coin_pack_4, 4)")), afterFrame("restoreFinished"));
	}

	@Test
	public void activityResultGoesToGooglePlayOrElseFacebook() {
		// A request code the helper does not handle is passed on and brings userEvent(5); once the
		// helper claims a result, nothing more reaches the engine.
		activity.onActivityResult(GooglePlay.class.hashCode(), Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("userEvent(5)"), Game.calls("userEvent"));
		((GooglePlay) activity.mPurchaseInterface).mHelper = new IabHelper(activity, "") {
			@Override
			public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
				return true;
			}
		};
		activity.onActivityResult(10001, Activity.RESULT_OK, new Intent());
		assertEquals(Arrays.asList("userEvent(5)"), Game.calls("userEvent"));
	}

	private static AlertDialog paymentDialog(int category) {
		GL2JNIActivity.CheckFortumo(category);
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void checkFortumoOffersThePaymentMethods() {
		AlertDialog dialog = paymentDialog(FortumoInApp.CATEGORY_BUCKS);
		assertEquals("Google Play", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Phone bill", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Google Play gives userEvent(301); the phone bill button gives 300 and starts a Fortumo
		// request with the bucks service id.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Game.idle();
		paymentDialog(FortumoInApp.CATEGORY_BUCKS).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Game.idle();
		assertEquals(Arrays.asList("userEvent(301)", "userEvent(300)"), Game.calls("userEvent"));
		assertEquals(FortumoInApp.FORTUMO_BUCKS_SERVICE_ID, PaymentActivity.lastRequest.serviceId);
	}

	@Test
	public void withoutFortumoGooglePlayIsChosen() {
		// Without Fortumo no dialog is shown and Google Play is chosen at once.
		activity.mFortumoInApp = null;
		GL2JNIActivity.CheckFortumo(FortumoInApp.CATEGORY_RUBEL);
		assertEquals(Arrays.asList("userEvent(301)"), Game.calls("userEvent"));
	}

	@Test
	public void billedFortumoPaymentReachesTheEngine() {
		// Each billed payment answers one purchase: bucks reports 1 with 50 and rubel reports 0
		// with 30. The third purchase, with nothing billed, brings no result, yet its request is
		// the last one made.
		PaymentActivity.billNextPayment("bucks ", 50);
		activity.mFortumoInApp.startPurchase(FortumoInApp.CATEGORY_BUCKS);
		PaymentActivity.billNextPayment("rubel", 30);
		activity.mFortumoInApp.startPurchase(FortumoInApp.CATEGORY_RUBEL);
		activity.mFortumoInApp.startPurchase(FortumoInApp.CATEGORY_RUBEL);
		Game.idle();
		assertEquals(Arrays.asList("fortumoPurchaseFinished(1, 50)", "fortumoPurchaseFinished(0, 30)"),
				Game.calls("fortumoPurchaseFinished"));
		assertEquals(FortumoInApp.FORTUMO_RUBEL_SERVICE_ID, PaymentActivity.lastRequest.serviceId);
	}
}
