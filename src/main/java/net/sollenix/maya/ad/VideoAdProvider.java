/*
 * Video ads: callers check availability before asking for display.
 */
package net.sollenix.maya.ad;

public interface VideoAdProvider extends AdProviderInterface {

    void displayVideoAd();
    boolean videoAdIsAvailable();

}
