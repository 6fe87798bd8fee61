/*
 * Full-screen ads: callers check availability before asking for display.
 */
package net.sollenix.maya.ad;

public interface FullScreenAdProvider extends AdProviderInterface {

    void displayFullScreenAd();

    boolean fullScreenAdIsAvailable();
}
