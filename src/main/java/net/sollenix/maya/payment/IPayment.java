/*
 * Lifecycle and store operations that each payment backend implements.
 */
package net.sollenix.maya.payment;

public interface IPayment {

    void OnStart();

    void OnResume();

    void GetProductList();

    void StartPurchase(String sku);

    void StartRestore(String sku);
}
