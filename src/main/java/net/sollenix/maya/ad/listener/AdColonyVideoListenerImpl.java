/*
 * Forwards AdColony video start and finish to the app as user events through
 * GL2JNIActivity.SendUserEvent.
 */
package net.sollenix.maya.ad.listener;

import android.util.Log;

import com.jirbo.adcolony.AdColonyVideoListener;

import net.sollenix.maya.GL2JNIActivity;
import net.sollenix.maya.GL2JNILib;

public class AdColonyVideoListenerImpl implements AdColonyVideoListener {

    public static final String TAG = "AdColonyVideoAdProviderListenerImpl";

    public void onAdColonyVideoStarted() {
        Log.i(TAG, "onAdColonyVideoStarted method called");

        GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_AC_VIDEOSTATECHANGED);

    }

    /**
     * Finishing the video sends the reward event; starting sends only a state-change event.
     */
    public void onAdColonyVideoFinished() {
        Log.i(TAG, "onAdColonyVideoFinished method called");

        GL2JNIActivity.SendUserEvent(GL2JNILib.USEREVENT_AC_REWARDEARNED);
    }
}
