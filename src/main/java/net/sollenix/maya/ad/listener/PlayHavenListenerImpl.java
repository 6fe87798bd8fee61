/*
 * Tracks PlayHaven content events for one PlayHavenAdProvider by setting its availability flag,
 * and logs request and content failures. The flag turns true when content is about to display. It
 * turns false only when a dismissal reports that no content was triggered; every other callback
 * only logs.
 */
package net.sollenix.maya.ad.listener;

import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import net.sollenix.maya.ad.provider.PlayHavenAdProvider;

import org.json.JSONObject;

public class PlayHavenListenerImpl implements PHPublisherContentRequest.ContentDelegate, PHPublisherContentRequest.FailureDelegate {

    private static final String TAG = "PlayHavenAdProviderListenerImpl";
    private PlayHavenAdProvider provider;

    public PlayHavenListenerImpl(PlayHavenAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void willGetContent(PHPublisherContentRequest phPublisherContentRequest) {
        Log.d(TAG, "willGetContent");
    }

    @Override
    public void willDisplayContent(PHPublisherContentRequest phPublisherContentRequest, PHContent phContent) {
        Log.d(TAG, "willDisplayContent");
        // Set here rather than on request success, so the flag turns true only once PlayHaven has
        // content to show.
        provider.setAvailable(true);
    }

    @Override
    public void didDisplayContent(PHPublisherContentRequest phPublisherContentRequest, PHContent phContent) {
        Log.d(TAG, "didDisplayContent");
    }

    @Override
    public void didDismissContent(PHPublisherContentRequest phPublisherContentRequest, PHPublisherContentRequest.PHDismissType phDismissType) {
        Log.d(TAG, "didDismissContent " + phDismissType);

        // Only this dismiss type clears the flag; a dismissal after content was shown leaves it
        // true.
        if (PHPublisherContentRequest.PHDismissType.NoContentTriggered.equals(phDismissType)) {
            provider.setAvailable(false);
        }
    }

    @Override
    public void requestSucceeded(PHAPIRequest phapiRequest, JSONObject jsonObject) {
        Log.d(TAG, "requestSucceeded " + jsonObject);
    }

    /**
     * Failures are logged only and leave the availability flag unchanged.
     */
    @Override
    public void requestFailed(PHAPIRequest phapiRequest, Exception e) {
        Log.d(TAG, "requestFailed", e);
    }

    @Override
    public void didFail(PHPublisherContentRequest phPublisherContentRequest, String s) {
        Log.d(TAG, "didFail " + s);
    }

    @Override
    public void contentDidFail(PHPublisherContentRequest phPublisherContentRequest, Exception e) {
        Log.d(TAG, "contentDidFail", e);
    }
}
