package net.sollenix.maya.ad.provider;

import android.app.Activity;

import ru.wapstart.plus1.sdk.Plus1BannerAsker;

/**
 * Plus1 banners. AdManager keeps this provider null; the image click refreshes its banner when
 * one is set.
 */
public class Plus1AdProvider {

    private Plus1BannerAsker plus1Asker;

    public Plus1AdProvider(Activity ctx) {
        plus1Asker = new Plus1BannerAsker(ctx);
    }

    public Plus1BannerAsker getPlus1Asker() {
        return plus1Asker;
    }
}
