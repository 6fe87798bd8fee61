/*
 * Lifecycle calls every ad provider receives, plus back-key handling.
 */
package net.sollenix.maya.ad;

public interface AdProviderInterface {

    void onCreate();
    void onStart();
    void onStop();
    void onPause();
    void onResume();

    boolean handleBackButton();
}
