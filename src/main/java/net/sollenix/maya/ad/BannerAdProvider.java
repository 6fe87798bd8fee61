/*
 * Banner ads: callers check availability, then show; hiding needs no check.
 */
package net.sollenix.maya.ad;

public interface BannerAdProvider extends AdProviderInterface {

    void displayBannerAd();
    void hideBannerAd();

    boolean bannerAdIsAvailable();
}
