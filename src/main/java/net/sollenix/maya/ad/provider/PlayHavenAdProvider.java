/*
 * PlayHaven interstitials for one placement. onCreate sets the global token and secret that the
 * content requests use. Every display sends a new request that shares one listener, which is built
 * with this provider and can turn availability off through setAvailable.
 */
package net.sollenix.maya.ad.provider;

import android.app.Activity;

import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import net.sollenix.maya.ad.AdProvider;
import net.sollenix.maya.ad.FullScreenAdProvider;
import net.sollenix.maya.ad.listener.PlayHavenListenerImpl;

/**
 * PlayHaven interstitials. Available until PlayHaven reports that it has no content.
 */
public class PlayHavenAdProvider extends AdProvider implements FullScreenAdProvider {

    private static final String TOKEN = "YOUR_PLAYHAVEN_TOKEN";
    private static final String SECRET = "YOUR_PLAYHAVEN_SECRET";
    private static final String PLACEMENT = "YOUR_PLAYHAVEN_PLACEMENT";

    /**
     * Starts true, so PlayHaven is tried before any request has answered; the tests show it
     * staying true after a close-button dismissal and turning false after a no-content one.
     */
    private boolean available = true;
    private PlayHavenListenerImpl listener = new PlayHavenListenerImpl(this);

    public PlayHavenAdProvider(Activity ctx) {
        super(ctx);
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    @Override
    public boolean fullScreenAdIsAvailable() {
        return available;
    }

    @Override
    public void displayFullScreenAd() {
        // A new request per display, with the one listener for both content and failure.
        PHPublisherContentRequest request = new PHPublisherContentRequest(ctx, PLACEMENT);
        request.setOnContentListener(listener);
        request.setOnFailureListener(listener);
        request.send();
    }

    @Override
    public void onCreate() {
        PHConfig.token = TOKEN;
        PHConfig.secret = SECRET;
    }
}
